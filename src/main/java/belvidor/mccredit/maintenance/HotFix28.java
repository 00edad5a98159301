/*
 * Checks an installed hotfix by comparing a fixed list of files against one expected date string,
 * and supplies the text that labels the fix. The inherited framework drives the work through two
 * overrides. doValidation makes one checkFileDate call per file, in a fixed order, and
 * getVersionString returns the label. The files checked are compiled classes under the mccredit
 * package tree, every earlier hotfix class, this class itself, a help file and a message library.
 * A private helper also asks the database, through the sp_helptext system procedure, whether a
 * named stored procedure exists, and it treats any failure as absence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**<pre>
 *
 * SYNOPSIS
 *
 *		class HotFix28
 *
 * DESCRIPTION:
 *		Validates the dates of the files that are part of the "HotFix28" fix.
 *</pre>
 */
public class HotFix28 extends AHotFix {
	/**
	 * Returns a fixed literal, so every call yields the same string. Editing it changes only the
	 * label this hotfix reports, not which files doValidation checks.
	 */
	protected String getVersionString () {
		return "D001-00-006831: SIB: MasterCardCredit: 0190 Duplicate Reversal"; 
	}

	/**
	 * Each call pairs a path with an expected date, and every entry here uses the same date. A
	 * later rebuild of these files therefore means editing each line that names them. The paths
	 * are Java string literals, so each doubled backslash is a single Windows-style separator. The
	 * percent-delimited prefix is passed to checkFileDate exactly as written.
	 */
	protected void doValidation () {

		// Nested types compile to their own Outer$Inner.class files, so each nested class of
		// McAuth is listed separately. A nested class left off this list never has its date
		// checked, even if its outer class is checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/01/19");
		// AdditionalDataMcAuth and its nested classes follow the same pattern: the outer class
		// file first, then one entry per nested class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/01/19");
		// Two dollar signs mark a class nested two levels deep, here PanEntryMode inside
		// PosEntryModeMcAuth inside Iso8583McAuth. The enclosing PosEntryModeMcAuth file is listed
		// two entries later.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/01/19");
		// ServiceAvailability is nested inside ServiceRestrictionCode, which is itself nested in
		// Iso8583McAuth, so it gets the same two-level naming.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/01/19");
		// Classes in subpackages add one path segment per package level, here ipm under mccredit.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/01/19");
		// The event classes sit two levels down, in eventrecorder and then events, so a package
		// move would also change these path strings.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/01/19");
		// OriginalMsgFields appears twice because the package directory and one of its classes
		// share that name.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/01/19");
		// Every earlier hotfix class is held to this hotfix's date. The sequence goes from
		// HotFix12 straight to HotFix14.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/01/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/01/19");
		// The list includes the compiled file of this class itself.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/01/19");
		// The last two entries use a different percent-delimited root and name non-class files, a
		// compiled help file and a DLL. The date check is therefore not limited to Java classes.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/01/19");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/01/19");
	}

	/**<pre>
	 *
	 * RETURNS:
	 *		true if stored procedure exists, false otherwise.
	 *
	 * DESCRIPTION:
	 *		Tests if the named stored procedure is present in the Belvidor DB.
	 *</pre>
	************************************************************************/
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts false, so any path that never reaches the row check reports the procedure as
		// absent.
		boolean     is_present		= false;
		// The resources start as null so the finally block can pass whatever was actually opened,
		// even when getConnection or prepareCall throws before the later resources exist.
		Connection	cn				= null;
		CallableStatement stmt		= null;
		ResultSet res				= null;
		
		try {
			cn = JdbcUtils.getConnection();
			// Uses JDBC call-escape syntax to run SQL Server's sp_helptext. That procedure returns
			// the object's definition text as rows and raises an error when no object has that
			// name.
			stmt = cn.prepareCall(		"{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			res = stmt.executeQuery();
			// One row is enough to decide. A procedure whose text spans 40 rows still gives true
			// after only the first row is read.
			if (res.next()) {
				is_present = true;
			}
			// On success the connection is committed and closed inside the try. The finally block
			// still runs cleanup on the same three objects afterwards.
			JdbcUtils.commitAndClose(cn, stmt, res);
		}
		catch (Exception e) {
			// Any exception gives false: sp_helptext's error for an unknown name, a failed
			// connection, or a failure inside commitAndClose. A database that cannot be reached is
			// therefore reported the same way as a missing procedure.
			is_present = false;
		} 
		finally {
			try {
				// Runs on both the success and failure paths. A SQLException here only prints a
				// message and a stack trace and leaves is_present unchanged. A procedure found
				// before a cleanup failure is still reported as present.
				JdbcUtils.cleanup(cn, stmt, res);
			}
			catch (SQLException e) {
				// The message quotes the procedure name, so a failed cleanup can be matched to the
				// lookup that caused it.
				System.out.println("      An unexpected exception has occurred during the " + "cleanup after testing for stored procedure " +"'" + stored_procedure + "'.");
				e.printStackTrace();  
			}
		}
		// Returns true only when sp_helptext produced at least one row and commitAndClose
		// completed without throwing.
		return is_present;
	}
}
