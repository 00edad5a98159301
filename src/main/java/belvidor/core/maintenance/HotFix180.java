/*
 * Checks that a hot fix was installed by passing a fixed list of class files, native binaries and
 * libraries, each with the same date string, to the inherited checkFileDate, and then probing the
 * database for twenty stored procedures. Each probe in isStoredProcedurePresent opens its own
 * connection and asks sp_helptext for the procedure's text, treating any returned row as "present"
 * and any exception as "absent". The probes are joined with short-circuit && in doValidation, so
 * they run in order and stop at the first absent one. The overall database result is reported only
 * as one of two printed lines; nothing is thrown or returned.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Hot fix descriptor whose validation step combines file checks, done through the inherited
 * checkFileDate, with the stored procedure checks defined below.
 */
public class HotFix180 extends AHotFix
{
    /**
     * Returns a fixed description text for this fix; nothing in it is computed.
     */
    protected String getVersionString()
    {
        return "HEAT 509290: SQLException on transaction insertion when transaction number is";
    }

    /**
     * The file checks all run first and unconditionally; the database checks follow, and their
     * outcome reaches the caller only as printed text.
     */
    protected void doValidation()
    {
        // Paths start with a percent-delimited token instead of an absolute directory and are
        // handed unchanged to checkFileDate, which receives the same date string for every entry
        // in this list.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage.class"                                                     , "2008/04/08");
        // Each nested class compiles to its own Outer$Inner.class file, so every nested class of a
        // checked type needs its own entry; a nested class added or renamed in the source needs
        // this list changed to match.
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyFromSourceAmountsHandler.class"             , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ConvertCurrencyToSinkAmountsHandler.class"               , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\EventHandlerRequestMessage$ProcessingExceptionHandler.class"                        , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue.class"                                                         , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranInFlightContainer.class"                                   , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue$ReservationCounter.class"                            , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranQueue.class"                                               , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\StoreAndForwardQueue$TranTerminalMap.class"                                         , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran.class"                                                                         , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$AbortReason.class"                                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$DatabaseImage.class"                                                           , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$MemoryImage.class"                                                             , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$SensitiveDataHandler.class"                                                    , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$StandIn.class"                                                                 , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$State.class"                                                                   , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\Tran$Timestamp.class"                                                               , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\contexts\\TransactionContext.class"                                           , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\SupportOperationTimeLimitExceeded.class"                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\ApplicationSupportStrategy.class"                                             , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\InterchangeSupportStrategy.class"                                             , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\PosEntitySupportStrategy.class"                                               , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend.class"                                                          , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\ATrend$TrendGranularity.class"                                         , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport.class"                                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\InterchangeSupport$LegacySupportEvent.class"                                           , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport.class"                                                                , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntitySupport$LegacySupportEvent.class"                                             , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support.class"                                                                      , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$EventCategory.class"                                                        , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$LegacySupportEvent.class"                                                    , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$MessageParams.class"                                                         , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$PinMethod.class"                                                             , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$BelvidorSdkEvent.class"                                                     , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$Severity.class"                                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\support\\Support$VerifyCardResult.class"                                                     , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\TransactionManager.class"                                                           , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils.class"                                                                       , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$CallableStatementWrapper.class"                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$ConnectionWrapper.class"                                                     , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$PreparedStatementWrapper.class"                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$SqlState.class"                                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementPool.class"                                                         , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcUtils$StatementWrapper.class"                                                      , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\SystemProperties.class"                                                                 , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool.class"                                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionInfo.class"                                               , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\util\\JdbcConnectionPool$ConnectionStack.class"                                              , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\crypto\\impl\\rg7000\\RG7000DesKwaImpl.class"                                                , "2008/04/08");
		checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache.class"                                                      , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\SupportEventCache$EntityInterfacePair.class"                                  , "2008/04/08");        
        checkFileDate("%CLASSES%\\postilion\\core\\card\\FileLoader.class"                                                                      , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader.class"                                                                    , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\PosbalLoader$LoadType.class"                                                           , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\card\\HotcardLoader.class"                                                                   , "2008/04/08");        
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend.class"                                               , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$Counter.class"                                       , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\trend\\SafQueueSizeTrend$SamplingThread.class"                                , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp.class"                                                                       , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\env\\ServiceApp$StatusUpdateEventEnqueueThread.class"                                        , "2008/04/08");
		checkFileDate("%CLASSES%\\postilion\\core\\util\\Processor.class"                                                                        , "2008/04/08");
        checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\HotcardNotificationUIFunctionHandler.class"                                         , "2008/04/08");
        // This class's own compiled file is on the list, so the fix checks itself in the same way
        // as every other class it ships.
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix180.class"                                                                , "2008/04/08");
        
        // From here the entries sit under a second root token and cover executables, help files,
        // DLLs and a jar instead of Java classes.
        checkFileDate("%POSTILIONDIR%\\core\\bin\\q_Transactions.exe"                                                                        , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.CNT"                                                                              , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\m_Belvidor.exe"                                                                              , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\M_BELVIDOR.HLP"                                                                              , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\go_postal.exe"                                                                                , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_Base.exe"                                                                                   , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.cnt"                                                                                   , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\c_base.hlp"                                                                                   , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\postal.dll"                                                                                   , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\java\\lib\\jtds-1.2.jar"                                                                           , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\ntlmauth.dll"                                                                                 , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\JSQLTrustedAuthentication.dll"                                                                , "2008/04/08");
        checkFileDate("%POSTILIONDIR%\\core\\bin\\post_hsm.exe"                                                                                 , "2008/04/08");
        
		// Twenty procedures are probed; most carry the rollback_rtf_4_3_01_Patch180_ prefix, while
		// three sp_support_ names are checked directly. Because && short-circuits, the first
		// absent procedure stops the chain, so later ones are never queried, and the message does
		// not say which one failed.
		if (    isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_tm_tran_update_original_tran")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_tm_tran_get_sf_trans")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_tm_tran_get_pending_notifications")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_sp_support_close_events")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_sp_support_close_entity_events")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_sp_support_event_log_and_close")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_sp_support_log_application_event_and_close")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_sp_support_close_open_trend_events")
            &&  isStoredProcedurePresent("sp_support_get_entity_desc")
            &&  isStoredProcedurePresent("sp_support_get_operation_time_limit")
            &&  isStoredProcedurePresent("sp_support_check_operation_time_limit")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_interface_delete")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_close_all_terminal_events")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_close_specific_terminal_events")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_log_terminal_event_and_close")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_close_all_interchange_events")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_close_specific_interchange_events")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_log_interchange_event_and_close")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_delete_trig")
            &&  isStoredProcedurePresent("rollback_rtf_4_3_01_Patch180_node_support_log_interchange_event_and_close_by_event_nr")
            )
        {
            // Printed only when every one of the twenty probes returned true.
            System.out.println("      Stored Procedure changes applied successfully."); 
        }
        else 
        {
            // Printed when any probe returned false, which also covers a failed connection or
            // query, since the probe maps every exception to false.
            System.out.println("      Stored Procedure changes were NOT applied successfully."); 
        }            
   }
    
    /**
     * Reports whether sp_helptext returns at least one row for the given name. No exception leaves
     * this method: failures in the query become false, and failures in cleanup are printed and
     * swallowed.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false and becomes true only after a row is seen, so every early exit through the
        // catch block yields false.
        boolean                 is_present      = false;
        // The three resources start as null so the finally block can hand them to cleanup even
        // when an exception comes before they are created.
        Connection              cn              = null;
        CallableStatement       stmt            = null;
        ResultSet               rs              = null;
       
        try
        {
            // A separate connection is obtained for every call, so one validation run acquires up
            // to twenty connections one after another.
            cn      = JdbcUtils.getConnection();
            // JDBC call escape syntax with one bound parameter; the name is sent as a parameter
            // value, not pasted into the SQL text.
            stmt    = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs      = stmt.executeQuery();
            
            // Only the existence of a first row matters; the returned text lines are never read. A
            // procedure whose definition comes back as several rows gives true just as one with a
            // single row does.
            if (rs.next())
            {
                is_present = true;
            }
               
            // Commit and close run only on the success path; if this call throws, control goes to
            // the catch block even though a row was already found.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            // The explicit reset matters because is_present may already be true: a row found
            // followed by an exception from commitAndClose still produces false.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on both the success and the failure path, and receives null for any
                // resource not yet created when the exception occurred, for example the statement
                // and result set if prepareCall failed.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                // A cleanup failure is only logged with the procedure name; it does not change the
                // value already decided above.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        // The result is true only if a row was found and the commit-and-close step completed
        // without an exception.
        return is_present;
    }
}
