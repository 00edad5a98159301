/*
 * Describes one maintenance hot fix by extending AHotFix and filling in two of its hooks: a fixed
 * text saying what the fix changes, and a validation step. The validation step passes the
 * inherited checkFileDate a list of compiled class files, a help file and a native library, each
 * with the same expected date. A private helper asks the database, through the sp_helptext system
 * procedure, whether a named stored procedure exists, and reduces every failure to a false answer.
 * No state is shared between these members, and the shown code requires no order of calls.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix5 extends AHotFix
{
	/**
	 * Returns the same constant text on every call; nothing is computed. The text says the DE 43
	 * option now copies only positions 1 to 23, the location part, from the incoming field 43
	 * rather than the whole field.
	 */
	@Override
	protected String getVersionString()
	{
		return "D105-10-000982: In patch 4 an optional user parameter was added so that the user could specify how the field DE 43 (Card Acceptor Name/Location) should be populated.  The methods that were enabled by this user parameter has been updated to only copy location information (positions 1 - 23) from TM's field 43 and not the entire field.";
	}
	
	/**
	 * Makes one inherited checkFileDate call per artifact, each with the expected date written as
	 * "yyyy/MM/dd". Paths begin with a percent-delimited root placeholder and use escaped
	 * backslashes, so each literal "\\" is one Windows separator. To add an artifact to the fix,
	 * add another call in the same form.
	 */
	@Override
	protected void doValidation()
	{
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",									 "2011/04/11");
		// The Java compiler writes each nested class to its own Outer$Inner.class file. Each such
		// file is therefore listed on its own line next to its outer class, and none is covered by
		// the outer class's entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",									 "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",                         "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",                                                       "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",                                                      "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",                                                 "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",                                                           "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",                                                "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",                                      "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",                                                        "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",                                                                  "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",                                                             "2011/04/11");
		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",                                                       "2011/04/11");	
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",                                                     "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",                                                "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",                                                      "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",                                                         "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",                                                             "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",                                                "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",                                            "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",                                                   "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",                                                         "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",                                                 "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",                                                  "2011/04/11");
		// These classes are nested two levels deep, so the file name carries two '$' separators.
		// PanEntryMode, for example, sits inside PosEntryModeMcAuth, which sits inside
		// Iso8583McAuth.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",                                          "2011/04/11");
	    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",                                    "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",                                              "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",                                         "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",                                                         "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",                     "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",                                          "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",                                                             "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",                                         "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",                                                        "2011/04/11");

		// Same pattern for PosDataMcAuth: the outer class file first, then one entry for each
		// nested type.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",                                                       "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",              		  "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",                                                           "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",                             "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",                                  "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",                                        "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",                                  "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",                             "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",                                     "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",                                     "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",                                   "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",                                  "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",                                    "2011/04/11");
		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",                                                               "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker$CompliancyLevel.class",                                               "2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",						"2011/04/11");
		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",									"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",								"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",							"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",									"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",								"2011/04/11");
		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",				"2011/04/11");
		
		// The earlier hot-fix classes HotFix1 to HotFix4 are listed with the same date as this
		// fix's own class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",								"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",								"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",								"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",								"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",								"2011/04/11");
		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",							"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",								"2011/04/11");
		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",								"2011/04/11");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",           			"2011/04/11");
		
		// These two entries are not class files: a compiled help file and a native DLL. They sit
		// under a different root placeholder from the class entries above.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",						"2011/04/11");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",						"2011/04/11");

	}
	   /**
	    * Opens a connection from JdbcUtils and calls sp_helptext with the given name. It answers
	    * true only when that call returns at least one row. sp_helptext raises an error for a name
	    * it cannot find; that error goes to the catch block, so a missing procedure yields false
	    * instead of an exception.
	    */
	   private boolean isStoredProcedurePresent(String stored_procedure)
		{
			// Starts false so that every path that does not reach the rs.next() check returns
			// false.
			boolean is_present = false;
			// Declared outside the try and set to null, so the finally block can hand whichever of
			// them were actually created to cleanup.
			Connection 		cn = null;
			CallableStatement stmt = null;
			ResultSet		rs = null;
			
			try
			{
				cn = JdbcUtils.getConnection();
				// The JDBC escape syntax {call ...} lets the driver turn this into the database's
				// own procedure-call form, with the name bound as the single parameter.
				stmt = cn.prepareCall("{call sp_helptext(?)}");
				stmt.setString(1, stored_procedure);
				rs = stmt.executeQuery();
				// Only the first row is read; how many rows of text the procedure has does not
				// matter.
				if (rs.next())
					is_present = true;
				// The commit happens only when every earlier step succeeded. cleanup in the
				// finally block is still called afterwards on both the success and the failure
				// path.
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			catch (Exception e)
			{
				// Any failure here, such as no connection, a failed prepare, or the error for an
				// unknown name, gives the same false answer. The caller therefore cannot tell
				// "absent" from "could not check".
				is_present = false;
			}
			finally
			{
				try
				{
					// Called on every path, with whichever of the three references are non-null at
					// that point.
					JdbcUtils.cleanup(cn, stmt, rs);
				}
				catch (SQLException e)
				{
					// A failure during cleanup is only printed with its stack trace. It does not
					// change is_present, which was already set by the try or catch block.
					System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
					e.printStackTrace();
				}
			}	
			
			
			// True only if the try block reached rs.next() and it returned a row. Every other
			// outcome leaves false.
			return is_present;
		}
	

}
