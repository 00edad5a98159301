/*
 * Defines one maintenance hot fix that gives its base class a version label and a validation
 * routine. The validation passes each listed installed file to the inherited checkFileDate with
 * the same expected date: compiled classes under the %CLASSES% root, then a help file and a native
 * library under a second root placeholder. A private helper asks the database for the text of a
 * named stored procedure and reports whether any row came back. Any failure in that probe counts
 * as absence, so the helper returns a boolean rather than throwing.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Supplies the two hooks that AHotFix asks for. When those hooks are called, and what happens to
 * their results, is decided by the base class.
 */
public class HotFix35 extends AHotFix
{
	/**
	 * Returns one string that holds an identifier before the colon and a short description after
	 * it. Change it together with the file list below so that the label matches the files it
	 * checks.
	 */
	protected String getVersionString()
	{
		return "D106-12-005370:New tag in Field 104, Dataset 5f";
	}

	/**
	 * Each entry is one checkFileDate call with the same expected date string. Adding a file to
	 * this hot fix means adding one more line with that date. Paths are Windows style, so each
	 * separator is written as an escaped double backslash in the Java literal, and the placeholder
	 * before the first separator names an install root.
	 */
	protected void doValidation()
	{
		// Java compiles every nested class to its own Outer$Inner.class file. A class with nested
		// types therefore appears here once for the outer class and once for each nested class.
		// Dropping one of those lines would leave that compiled file unchecked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class","2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2011/08/10");
		// The Iso8583Base1 block lists the outer class and then each of its nested classes,
		// following the same outer-then-nested pattern as the VisaBase12 block above.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2011/08/10");
		// Classes in subpackages such as xml and eventrecorder keep their package folders in the
		// path under the same %CLASSES% root, so the path has to mirror the full package name.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2011/08/10");
		// The earlier maintenance classes are checked with the same date as the rest, so every
		// class in this list is expected to carry that one date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2011/08/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class","2011/08/10");
		// This hot fix's own compiled class is in the list, so the check also covers the class
		// that runs it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2011/08/10");
		// The last two entries are not class files and sit under a different root placeholder.
		// Either can be replaced or extended by changing its path and keeping the same date
		// argument.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm","2011/08/10");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/08/10");
	}

	/**
	 * Calls the database procedure sp_helptext with the given name and returns true only if the
	 * call produces a result set with at least one row. Any exception on the way, from getting a
	 * connection through to reading the first row, makes the result false. The method does not
	 * tell a missing procedure apart from a connection failure.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)

	{
		// Starts false, so a run that never reaches the row check still reports absence.
		boolean is_present = false;

		// All three resources are declared before the try and start as null so that the finally
		// block can refer to them. Whichever steps never ran leave their variable null when
		// cleanup is called.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try

		{
			// The connection comes from JdbcUtils, not from a data source passed in. The probe
			// uses whatever database that utility is set up for.
			cn = JdbcUtils.getConnection();
			// The braces are standard JDBC escape syntax for calling a procedure. The driver turns
			// this into its own call form, with one parameter placeholder.
			stmt = cn.prepareCall("{call sp_helptext(?)}");

			// JDBC parameter indexes start at 1, so this binds the procedure name to the single
			// placeholder. The name is sent as a parameter value and is never pasted into the SQL
			// text.
			stmt.setString(1, stored_procedure);

			rs = stmt.executeQuery();
			// Only the first row is read. One row of definition text is enough to set true. An
			// empty result set leaves the flag false.
			if (rs.next())

			{
				is_present = true;
			}

			// On success, the connection, statement and result set are handed to commitAndClose.
			// If anything earlier throws, this line is skipped, and the catch block and then the
			// finally block decide the outcome.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}

		catch(Exception e)

		{
			// If we could not retrieve help text for the stored procedure, then the stored procedure does not exist.
			is_present = false;

		}

		finally
		{
			// Runs on every path, after success, after a caught exception, and after an early
			// failure that left some variables null. Resources are released even when the probe
			// fails.
			try

			{

				// Cleanup gets the same three variables that commitAndClose was given. On the
				// success path it therefore follows the commit-and-close step.
				JdbcUtils.cleanup(cn, stmt, rs);

			}

			catch(SQLException e)

			{
				// A SQLException during cleanup is only reported, and it does not change
				// is_present. For example, a procedure found on the first row still returns true
				// even if cleanup then fails. The message goes to standard output and the stack
				// trace to standard error.
				System.out
						.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"

								+ stored_procedure + "'.");

				e.printStackTrace();

			}
		}

		// Returns the flag as it stood when the try or catch block finished. The finally block
		// only releases resources and never assigns the flag.
		return (is_present);
	}
}
