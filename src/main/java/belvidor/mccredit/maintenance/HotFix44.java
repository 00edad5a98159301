/*
 * Declares a maintenance hot fix built on AHotFix with three methods. getVersionString returns a
 * fixed identifier string. doValidation makes a long run of checkFileDate calls, each pairing a
 * file path with one shared date string. The paths cover compiled class files, including
 * nested-class files whose names contain a dollar sign, plus a help file and a .dll library. A
 * private helper asks the database, through the sp_helptext procedure, whether a named stored
 * procedure has any text, and turns every failure into false.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields of its own, so its methods share no state through this class; each call
 * starts from nothing but its arguments and literals.
 */
public class			HotFix44
	extends AHotFix
{
	/**
	 * Returns the same literal on every call with no lookup or computation, so changing the
	 * identifier this hot fix reports means editing this string.
	 */
	protected String		getVersionString() {
								return "D001-00-009271";
							}

	/**
	 * Runs every check in source order, with no branching, loop or return value. doValidation
	 * itself collects nothing, so whatever a failing check produces comes from checkFileDate.
	 * Every call passes the identical date string, so moving to a new date means editing each
	 * line.
	 */
	protected void			doValidation() {
								// Paths use Windows separators, written as doubled backslashes in
								// the Java literal, and begin with a percent-delimited token that
								// is passed to checkFileDate exactly as written. A class and each
								// of its nested classes are listed separately because each nested
								// class compiles to its own Outer$Inner.class file.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/11/26");

								// Standalone top-level class with no nested types, so it needs
								// only a single entry.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2012/11/26");

								// Entries for one outer class and all its nested classes are kept
								// together, which makes it easier to see that adding a nested type
								// needs its own line.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/11/26");

								// Another single top-level class file, checked on its own between
								// two groups of nested-class entries.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2012/11/26");

								// Starts the largest group: the outer class file followed by one
								// entry per nested class, all checked against the same date.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/11/26");
								// Two dollar signs mark a class nested two levels deep, so the
								// types inside PosEntryModeMcAuth get their own files alongside
								// PosEntryModeMcAuth.class, which is listed two lines further
								// down.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/11/26");
								// Same two-level nesting as above: ServiceAvailability lives
								// inside ServiceRestrictionCode, so both the inner and the middle
								// class files are listed.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/11/26");

								// Group for another outer class and its nested indicator types,
								// one entry per compiled file.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/11/26");

								// Two separate top-level classes in the same directory, each
								// checked once.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/11/26");

								// These classes sit one directory deeper, so each path adds an ipm
								// segment before the file name. Two outer classes and their nested
								// types are listed back to back.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/11/26");

								// Entries from the eventrecorder events directory appear here and
								// again a few lines below, mixed with other classes. Searching for
								// one directory therefore means checking both places.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/11/26");

								// Mixes a class from the main directory with files from the events
								// directory, so the grouping here does not follow folder
								// boundaries.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2012/11/26");

								// Each of the two xml subdirectories has its own
								// ObjectFactory.class entry. The two files share a name and are
								// told apart only by the directory segment before it.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/11/26");

								// Single top-level class file, checked on its own.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/11/26");

								// Single top-level class file, checked on its own before the run
								// of numbered hot fix classes.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/11/26");

								// Checks the compiled files of the numbered hot fix classes in
								// this same package, up to and including this class's own file on
								// the last line of the run. Each is checked against the same date
								// as every other entry.
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2012/11/26");
								checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2012/11/26");

								// The last two entries use a different leading token and point at
								// files that are not Java classes, here a compiled help file. The
								// check therefore applies to any file path, not just class files.
								checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/11/26");

								// A .dll library checked the same way as the class files, ending
								// the list. Nothing runs after it in doValidation.
								checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/11/26");
							}

	/**
	 * Reports whether the database returns any text for the named stored procedure. It calls
	 * sp_helptext with the name as its only parameter and treats at least one result row as
	 * present. Any exception from connecting, preparing, executing, reading or committing is
	 * swallowed and yields false. False therefore means either that no row came back or that the
	 * check itself failed.
	 */
	private boolean			isStoredProcedurePresent(String stored_procedure) {
								// Starts false so that every path which does not reach a returned
								// row, including any exception, leaves the answer negative.
								boolean		is_present = false;

								// Declared outside the try so the finally block can see them. Any
								// of the three still null there was never created, because the
								// step that assigns it failed or was not reached.
								Connection		cn = null;
								CallableStatement	stmt = null;
								ResultSet		rs = null;

								try {
									// The connection comes from JdbcUtils rather than being opened
									// here, so which database is queried is decided there.
									cn = JdbcUtils.getConnection();
									// JDBC call escape syntax lets the driver translate this into
									// the database's own procedure call. The single placeholder is
									// bound to the procedure name on the next line, so the name is
									// never concatenated into the SQL text.
									stmt = cn.prepareCall("{call sp_helptext(?)}");
									stmt.setString(1, stored_procedure);
									rs = stmt.executeQuery();
									// Only the first row is examined. One row is enough to decide
									// presence, so the rest of the returned procedure text is
									// never read.
									if (rs.next()) {
										is_present = true;
									}
									// Commits and closes on the success path. The finally block
									// then calls cleanup on the same three objects too, so cleanup
									// is reached on success and on failure alike.
									JdbcUtils.commitAndClose(cn, stmt, rs);
								} catch (Exception e) {
									// Setting false here matters when the exception comes after
									// the flag was already set. For example, if commitAndClose
									// throws after a row was found, is_present goes from true back
									// to false and the method reports absent.
									is_present = false;
								} finally {
									try {
										// Cleanup sits in its own try because it can throw
										// SQLException. Catching it here stops a cleanup failure
										// from escaping the finally block and replacing the result
										// already decided above.
										JdbcUtils.cleanup(cn, stmt, rs);
									} catch (SQLException e) {
										// A cleanup failure is only reported: the message with the
										// procedure name goes to standard output and the stack
										// trace to standard error. Nothing is rethrown, so the
										// caller still receives is_present.
										System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
										e.printStackTrace();
									}
								}

								// Reached on every path, because both catch blocks swallow their
								// exceptions. The value is true only when a row came back and
								// nothing threw afterwards inside the try.
								return is_present;
							}
}
