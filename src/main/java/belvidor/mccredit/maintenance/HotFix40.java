/*
 * Defines one maintenance step that plugs into the AHotFix base class by overriding two hooks.
 * getVersionString supplies a fixed identifier for the step, and doValidation checks a long list
 * of installed files by passing each path, with the same date string, to the inherited
 * checkFileDate. A private helper asks the database, through sp_helptext, whether a named stored
 * procedure exists. It opens its own connection, so it shares no state with the other two methods.
 * The order in which the base class calls these hooks is set by AHotFix, not here.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Adds no fields, so every instance behaves the same and all of its state comes from AHotFix; the
 * base class decides when getVersionString and doValidation run.
 */
public class HotFix40 extends AHotFix
{
	/**
	 * Returns the same literal on every call and never looks at the environment, so changing this
	 * string is the only way to change the identifier this step reports.
	 */
	protected String getVersionString()
	{
		// The value is opaque here; keep it exactly as written, since nothing in this class parses
		// or checks it.
		return "D105-10-002452";
	}

	/**
	 * Each call hands checkFileDate a path and the date string that every entry shares, so adding
	 * a file to this step means adding one more line with the same date. Paths begin with a
	 * percent-delimited placeholder rather than a fixed directory, so the base class must expand
	 * it before the file can be located; this method performs no expansion itself.
	 */
	protected void doValidation()
	{
		// Each nested class compiles to its own file named Outer$Inner.class, so every inner type
		// that ships must have its own line, or only the outer class file gets checked.
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/10/11" );
		// Entries are grouped by outer class, and that grouping is only for reading; each call
		// stands alone, so reordering the lines does not change what gets checked.
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/10/11" );
		// A name with two dollar signs is a class nested two levels deep, here inside
		// PosDataMcAuth's sibling PosEntryModeMcAuth within Iso8583McAuth, and it is listed apart
		// from its enclosing class file.
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/10/11" );
		// Subpackages map to subdirectories under the same placeholder, so a class in package ipm
		// is looked up one folder deeper.
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/10/11" );
		// The maintenance classes for the numbered steps, including this class's own file, are
		// checked the same way as the runtime classes.
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2012/10/11" );
		checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2012/10/11" );
		// The last two entries are not class files and use a different placeholder root, which
		// shows that checkFileDate receives plain file paths rather than class names.
		checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/10/11" );
		checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/10/11" );
	}
	
	//
	// Tests whether the stored procedure already exists in the database.
	//
	private boolean isStoredProcedurePresent( String stored_procedure )
	{
		// Starts false so that any path that does not reach the row test, including every
		// exception, reports the procedure as absent.
		boolean is_present = false;
		
		// All three resources are declared outside the try and set to null so the finally block
		// can pass them to cleanup even when an early step throws and some are never assigned.
		Connection			cn			= null	;
		CallableStatement	stmt			= null	;
		ResultSet			rs			= null	;
		
		try
		{
			// Takes a new connection from JdbcUtils on each call, so this method does not depend
			// on any connection held by the base class.
			cn = JdbcUtils.getConnection();
			
			// Uses JDBC call escape syntax to run the sp_helptext system procedure with the object
			// name as its one parameter, which returns the definition text as rows.
			stmt = cn.prepareCall( "{call sp_helptext(?)}" );
			stmt.setString( 1, stored_procedure );
			
			rs = stmt.executeQuery();
			
			// Only the first row is read; one row is enough to decide, so the rest of the
			// definition text is never fetched.
			if ( rs.next() )
			{
				// If the stored procedure exists, then its text will be
				// returned.
				is_present = true;
			} // if
			
			// Runs on the success path only; if executeQuery or next throws, control skips this
			// line and goes straight to the catch and then the finally.
			JdbcUtils.commitAndClose( cn, stmt, rs );
		} // try
		catch ( Exception e )
		{
			// Every exception is turned into false, whether it comes from getting a connection,
			// preparing the call or running it. A caller therefore gets the same answer for an
			// absent procedure and a failed lookup, and no exception escapes this method.
			is_present = false;
		} // catch
		finally
		{
			// The finally runs on both the success and the failure path, so cleanup is called even
			// after commitAndClose has already run.
			try
			{
				// Receives whichever of the three resources were assigned; on an early failure
				// some of them are still null.
				JdbcUtils.cleanup( cn, stmt, rs );
			} // try
			catch ( SQLException e )
			{
				// A failure during cleanup is only printed to standard output with its stack trace
				// and never changes the result, so a procedure found before cleanup fails is still
				// reported as present.
				System.out.println( "      An unexpected exception has occurred during the cleanup after testing " +
									"for stored procedure '" + stored_procedure + "'."							  );
				e.printStackTrace();
			} // catch
		} // finally
		// The return comes after the finally block, so the value reflects only the query outcome
		// and the catch above, never the result of cleanup.
		return is_present;
	} // isStoredProcedurePresent( String stored_procedure )
}
