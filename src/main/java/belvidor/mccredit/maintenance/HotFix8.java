/*
 * Checks a fixed list of installed files through the inherited checkFileDate, one call per file,
 * each paired with the same date literal, and supplies a constant description through
 * getVersionString. The checked set covers the top-level classes of the mccredit package, the
 * class files of their nested types, the maintenance classes numbered one through eight, and two
 * non-class files. A private helper can ask the database, through JdbcUtils, whether a named
 * stored procedure answers to sp_helptext, and turns any failure into false. No state is kept in
 * fields, so each method works only from its literals and arguments.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Determine if the hotfix has been correctly applied.
 */
public class HotFix8 extends AHotFix
{
	/**
	 * Returns one constant literal, the same on every call: a leading identifier, a colon and a
	 * tab, then a sentence describing the change; nothing is read or computed.
	 */
	@Override
    protected String getVersionString()
	{
		return "D106-12-004686:	Previously Chip Card pin change requests sent to the network would fail if DE 4 Amount Transaction) and DE 49 (Currency Code, Transaction) was not present in the 0100 (Authorization Request) messages sent to the Network.";
	}
	
	/**
	 * Makes one checkFileDate call per path in source order, with no loops or branches; a file
	 * added to this fix needs its own line here, carrying the same date literal as the others.
	 */
	@Override
    protected void doValidation()
    {
		// Paths begin with a percent-delimited token rather than an absolute directory, and every
		// backslash is doubled because it is the escape character in Java string literals, so each
		// pair in source becomes one separator in the value passed on.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/06/28");
		// A '$' in a class file name marks the compiled form of a nested type, so each such line
		// checks one type declared inside the class named before the '$'.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/06/28");
		// Two '$' signs mark a type nested two levels deep, here inside PosEntryModeMcAuth, which
		// itself sits inside Iso8583McAuth; that middle type gets its own line after these two.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/06/28");
		// The compiled maintenance classes numbered one to seven are checked as well, and this
		// class's own file follows further down the list.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/06/28");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/06/28");
		// These last two entries use the second percent-delimited token and point at a help file
		// and a native library rather than class files, yet they go through the same checkFileDate
		// call and date literal.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/06/28");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/06/28");
    }



    /**
     * Test for the existence of a stored procedure.
     * 
     * @param stored_procedure  The name of the stored procedure to look for.
     * 
     * @return true if the stored procedure exists, otherwise false.
     */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
	    // Starts false so that any path that never reaches a row, including an exception before
	    // the query runs, returns false.
	    boolean is_present = false;
	    
	    // The three handles are declared outside the try and set to null so the finally block can
	    // reach whichever of them were opened before a failure; those never reached stay null when
	    // passed to cleanup.
	    Connection cn = null;
	    CallableStatement stmt = null;
	    ResultSet rs = null;
	    
	    try
	    {
	        cn = JdbcUtils.getConnection();
	        // Uses the JDBC call escape syntax with one parameter placeholder, so the procedure
	        // name is bound as a parameter and not concatenated into the SQL text.
	        stmt = cn.prepareCall("{call sp_helptext(?)}");
	        stmt.setString(1, stored_procedure);
	        rs = stmt.executeQuery();
	        // Presence is judged only by whether the result has at least one row; the row contents
	        // are not read.
	        if (rs.next()) 
	        {
	            is_present = true;
	        }
	        
	        // On the normal path the connection is committed and closed here, before the finally
	        // block runs cleanup on the same three handles.
	        JdbcUtils.commitAndClose(cn, stmt, rs);
        }
	    catch (Exception e)
	    {
	        // Any exception, whether from getting the connection, preparing, executing or
	        // committing, is swallowed and reported only as absence, so a database failure and a
	        // missing procedure both give false.
	        is_present = false;
        }
	    finally
	    {
	        try
	        {
	           // Runs on every exit path, including after an exception, so handles opened before a
	           // failure still reach cleanup; a SQLException here is printed but leaves the
	           // returned value unchanged.
	           JdbcUtils.cleanup(cn, stmt, rs);
	        }
	        catch (SQLException e)
	        {
	            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+ stored_procedure + "'.");
	            e.printStackTrace();
	        }
	    }
	    
	    return is_present;
	}

}
