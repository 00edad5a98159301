/*
 * Checks a fixed list of installed files via the inherited checkFileDate, each paired with one
 * shared date literal, and returns a constant description from getVersionString. The list covers
 * the mccredit top-level classes and the class files of their nested types, an integration driver
 * class, the maintenance classes numbered one through nine, and two non-class files. A private
 * helper asks the database through JdbcUtils whether a named stored procedure answers to
 * sp_helptext, mapping any failure to false. No fields are declared, so nothing is shared between
 * calls.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Plugs into AHotFix by overriding its two protected hooks: one supplies the description text, the
 * other issues the file checks.
 */
public class HotFix9 extends AHotFix
{

	@Override
    protected String getVersionString()
	{
		// Constant literal made of a leading identifier, a colon, then a one-sentence description;
		// nothing is read or computed, so every call returns the same text.
		return "D106-12-005164: Acquirer 0120 approved messages should be forwarded to MC.";
	}
	
	@Override
    protected void doValidation()
    {
		// Each call hands a path and the shared date literal to checkFileDate; the path starts
		// with a percent-delimited token, and the doubled backslashes are Java escapes that become
		// single separators in the string.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/06/29");
		// A file name containing '$' holds a nested type of the class named before it, so a class
		// that declares nested types compiles to several files, and each is listed separately.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/06/29");
		// Two '$' signs mean a type nested inside a nested type, here within PosEntryModeMcAuth,
		// which is itself inside Iso8583McAuth.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/06/29");
		// Compiled maintenance classes are listed too, from the first through this one, each with
		// the same date literal as the message-handling classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/06/29");
		// This entry brings the integration driver class into the checked set alongside the
		// message-handling classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/06/29");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/06/29");
		// The last two entries point at a help file and a native library under the second
		// percent-delimited token, checked with the same call and date literal as the class files.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/06/29");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/06/29");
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
	    // False is the default, so every path that does not find a row, including a failure before
	    // the query runs, reports absence.
	    boolean is_present = false;
	    
	    // Declared before the try and initialised to null so that the finally block can pass all
	    // three to cleanup even when the failure came before some were assigned.
	    Connection cn = null;
	    CallableStatement stmt = null;
	    ResultSet rs = null;
	    
	    try
	    {
	        cn = JdbcUtils.getConnection();
	        // The name is bound to the single '?' placeholder of a JDBC call escape for
	        // sp_helptext rather than spliced into the SQL string.
	        stmt = cn.prepareCall("{call sp_helptext(?)}");
	        stmt.setString(1, stored_procedure);
	        rs = stmt.executeQuery();
	        // One row is enough to count as present; no column is read.
	        if (rs.next()) 
	        {
	            is_present = true;
	        }
	        
	        // Commit and close happen only when every step above succeeded; the finally block then
	        // runs cleanup on the same handles as well.
	        JdbcUtils.commitAndClose(cn, stmt, rs);
        }
	    catch (Exception e)
	    {
	        // Every exception type is caught, so a missing procedure, a refused connection and a
	        // failed commit all end up as false with nothing logged.
	        is_present = false;
        }
	    finally
	    {
	        try
	        {
	           // Runs whether the try finished or threw; a SQLException from cleanup prints a
	           // message and its stack trace, but the method still returns the value already set.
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
