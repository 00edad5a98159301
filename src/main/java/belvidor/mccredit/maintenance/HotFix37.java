/*
 * Describes a maintenance step that plugs into the AHotFix base class by supplying a fixed
 * identifier string and a list of installed files to validate. getVersionString returns three
 * comma-separated identifiers, and doValidation passes each expected file path to the inherited
 * checkFileDate together with one shared expected date string. The paths carry %CLASSES% and
 * %POSTILIONDIR% placeholders as literal text, so expanding them is left to checkFileDate. A
 * private helper asks the database, through JdbcUtils and the sp_helptext system procedure,
 * whether a named stored procedure exists, and turns any exception raised while querying into a
 * false result.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that fills in the base class hooks; the order in which these hooks run is
 * set by AHotFix, not here.
 */
public class HotFix37 extends AHotFix {
	/**
	 * Returns a constant string of three identifiers separated by commas with no spaces, so
	 * anything splitting it on commas gets exactly three entries.
	 */
	protected String getVersionString() {		
		return "D106-12-009897,D106-12-010045,D106-12-010036";
	}

	/**
	 * Makes one checkFileDate call per expected file and catches nothing, so the outcome of each
	 * check, and any exception thrown by checkFileDate, is handled by the base class or its
	 * callers.
	 */
	protected void doValidation() {
		// Paths use Windows backslash separators, doubled inside Java literals, and a $ in a file
		// name marks the class file the Java compiler emits for a nested type, so each nested type
		// is listed and checked on its own.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/09/19");
		// Same pattern for the next outer class: the outer class file first, then one entry per
		// nested type.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/09/19");
		// Each nested type of Iso8583McAuth has its own class file, and leaving one out of this
		// list means that file is not checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/09/19");
		// Two $ signs mark a type nested two levels deep, here inside
		// Iso8583McAuth$PosEntryModeMcAuth, which is itself checked separately below.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/09/19");
		// The outer class and each of its nested types are listed one by one, exactly as for the
		// classes above.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/09/19");
		// Top-level classes with no nested types need only a single entry each.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/09/19");
		// Files under subpackages are reached by adding further backslash-separated directory
		// levels beneath %CLASSES%.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/09/19");
		// Event classes live in a deeper eventrecorder\events directory, so their paths differ
		// from the same-named X-prefixed classes in the package root.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/09/19");
		// Classes under the xml directories are checked the same way; the two ObjectFactory
		// entries are distinct files in different directories.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/09/19");
		// The maintenance classes in this package are validated as well, all against the same
		// expected date string.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/09/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/09/19");
		// This step's own class file is part of the list, so the check also covers the class that
		// runs it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/09/19");
		// The last two entries are rooted at %POSTILIONDIR% instead of %CLASSES%, covering a
		// compiled help file and a native DLL outside the class tree.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/09/19");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/09/19");

	}

	/**
	 * Reports whether the database holds a stored procedure with the given name by running
	 * sp_helptext on it and treating any returned row as proof that it exists.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
			// Starts false so that every path that throws before a row is read returns false.
			boolean is_present = false;
			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;
			
			try {
				// The connection comes from JdbcUtils; which database it targets is decided there.
				cn = JdbcUtils.getConnection();		
				// The JDBC {call ...} escape lets the driver issue a native procedure call;
				// sp_helptext is a SQL Server system procedure that returns an object's definition
				// text as a set of rows.
				stmt = cn.prepareCall("{call sp_helptext(?)}");
				// Parameter indexes are 1-based, and the name is bound as a parameter rather than
				// concatenated into the call text.
				stmt.setString(1, stored_procedure);
					
				// If the named object does not exist, SQL Server raises an error here, which
				// reaches the catch block as an exception and yields false.
				rs = stmt.executeQuery();
				
					// A single row is enough; the rest of the result set is never read.
					if (rs.next())
						is_present = true;
						
				// Commits and closes only on the success path; the finally block below releases
				// resources on both paths.
				JdbcUtils.commitAndClose(cn, stmt, rs);
			} catch (Exception e) {
				// Any exception, whether from obtaining the connection, preparing the call or
				// running it, is reported as the procedure being absent, so false cannot tell a
				// missing procedure apart from a database failure.
				is_present = false;
			} finally {
				// Runs whether or not the try block threw; variables not reached are still null
				// when passed to cleanup, and how JdbcUtils treats those nulls is decided there.
				try {
					JdbcUtils.cleanup(cn, stmt, rs);
				} catch (SQLException e) {
					// Only a SQLException raised by cleanup lands here; it is printed to standard
					// output with a stack trace and does not change is_present.
					System.out.println("      An unexpected exception has occurred during the cleanup" +
							" after testing for stored procedure '" + stored_procedure + "'.");
					e.printStackTrace();
				}
			}
			// Returns true only when sp_helptext returned at least one row and no exception
			// occurred before is_present was set.
			return is_present;
		}
}
