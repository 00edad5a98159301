/*
 * Supplies a hot-fix subclass with an identifier string and a validation step that checks the
 * dates of a fixed list of installed files. The validation step calls the inherited checkFileDate
 * once per file, all against the same expected date. The files are compiled classes, including
 * each nested class file, the maintenance classes for the earlier hot fixes and for this one, a
 * help file and a native library. A private helper asks the database, through a JDBC connection,
 * whether a named stored procedure has a definition, and turns any failure into false. The class
 * holds no fields, so each method works only from its arguments and constants.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Fills in the protected hooks of the base hot-fix type; it adds no state of its own, so instances
 * are interchangeable.
 */
public class HotFix36 extends AHotFix
{

	/**
	 * Returns the same constant on every call; the text is an opaque identifier and nothing in
	 * this class parses or compares it.
	 */
	protected String getVersionString()
	{
		return "D106-12-009941";
	}
	
	/**
	 * Makes one checkFileDate call per file, each with a path and an expected date string in
	 * year/month/day form. The paths begin with a percent-delimited placeholder, and Windows
	 * backslashes are written doubled because of Java string escaping. Adding a file means adding
	 * a call here with the same date. A file left off this list is simply not checked.
	 */
	protected void doValidation()
	{		
		// Each nested or inner type compiles to its own Outer$Inner.class file. That is why a
		// single source type such as McAuth needs one entry for the outer class and one for every
		// nested class; checking only the outer file would leave its nested classes unverified.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/09/11");
		// Two levels of nesting give two '$' separators: a class nested in PosEntryModeMcAuth,
		// itself nested in Iso8583McAuth, compiles to
		// Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/09/11"); 
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/09/11");
		// Classes in subpackages are checked through deeper folders under the same placeholder
		// root; the folder path mirrors the package path, so a package change needs the matching
		// path changed here.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/09/11");
		// The maintenance classes of the earlier hot fixes are listed alongside this class itself,
		// so every one of those compiled files is expected to carry the same date as the rest of
		// this install.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/09/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/09/11");
		// These two entries use a different placeholder root from the class files and point at
		// non-class resources, a compiled help file and a DLL, which are checked in the same way.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/09/11");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/09/11");	
	}
	
	/**
	 * Reports whether the named stored procedure has a definition the database can return. It runs
	 * sp_helptext with the name as its single parameter, and any row coming back counts as
	 * present. Any exception, whether from getting the connection, preparing or running the call,
	 * or reading the result, yields false rather than propagating, so callers cannot tell "absent"
	 * from "database unavailable".
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)  
	{
		// Starts at false so that every path not reaching the row check returns false.
		boolean is_present = false;
		
		// Declared outside the try and set to null so the finally block can reach all three
		// handles even when an early step throws and later ones were never assigned.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			// The JDBC escape syntax {call ...} lets the driver translate the call into the
			// database's native form. The name is bound as a parameter rather than concatenated
			// into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			
			rs = stmt.executeQuery();
			
			// A single row is enough: sp_helptext returns the procedure text split over rows, so a
			// procedure with a definition yields at least one, and the remaining rows are not
			// read.
			if (rs.next())
			{
				is_present = true;
			}
			
			// Commits and closes on the success path; it sits inside the try so that a failure
			// here also falls to the catch and makes the result false.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} 
		catch (Exception e)
		{			
			// Resets the flag, because an exception thrown after the row check, from the commit
			// and close for example, would otherwise leave true in place.
			is_present = false;
		} 
		finally
		{		
			// Cleanup runs on both paths. It gets its own try because it declares SQLException,
			// and a failure here must not replace the value already decided above.
			try 
			{
				JdbcUtils.cleanup(cn, stmt, rs);  
			} 
			catch (SQLException e) 
			{
				// A cleanup failure is only printed to standard output with the procedure name; it
				// does not change the returned value.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}	
		}
		
		// True only when a row came back and the commit and close afterwards did not throw.
		return is_present;
	}
}
