/*
 * Declares one maintenance hot fix by overriding two hooks of AHotFix: getVersionString returns a
 * fixed identifier, and doValidation calls the inherited checkFileDate once for each file the fix
 * installs, passing a path and an expected date string. Every path in doValidation starts with a
 * percent-delimited placeholder token that is never expanded here; each string goes to
 * checkFileDate exactly as written. The private helper isStoredProcedurePresent is separate from
 * these hooks: it opens its own JDBC connection through JdbcUtils, asks the database for a
 * procedure's text and reports whether any row came back.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hot fix for the belvidor.visabase12 package. It supplies its version identifier and the list of
 * installed files, with their expected dates, for the AHotFix base class to validate.
 */
public class HotFix57 extends AHotFix
{

	/**
	 * Supplies this fix's identifier to the base class; the value is a fixed literal, so each call
	 * returns the same string and nothing is read from the environment.
	 */
	protected String getVersionString()
	{
		// Keep this literal exactly as it is, since it is opaque text rather than something built
		// from other values.
		return "D106-12-013111";
	}

	/**
	 * Performs the validation by calling checkFileDate on each expected file, one after another;
	 * this method computes nothing and returns nothing, so any result is whatever checkFileDate
	 * records or throws.
	 */
	protected void doValidation()
	{

		// The doubled backslashes in the Java literal each become one backslash, and the value
		// ends in a separator, so appending a bare file name yields a complete path.
		String dir = "%CLASSES%\\postilion\\visabase12\\";

		// For example, dir + "InterchangeHelper.class" joins the two parts with no extra separator
		// in between, and the date argument is a slash-separated text string rather than a date
		// object.
		checkFileDate(dir + "InterchangeHelper.class", "2013/10/25");
		checkFileDate(dir + "VisaPrivateUseFields.class", "2013/10/25");
		// Java stores each nested type in its own class file named Outer$Inner, so every nested
		// type of a shipped class needs its own entry next to its outer class.
		checkFileDate(dir + "VisaPrivateUseFields$Bit.class", "2013/10/25");
		checkFileDate(dir + "VisaPrivateUseFields$PosEnvironment.class", "2013/10/25");
		checkFileDate(dir + "Base2ToPostFields.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$AccountType.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$AmountType.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$Bit.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$Cvv2ResultCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$CvvResultCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$MerchantType.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$MsgType.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$NwrkMngInfoCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$PanEntryMode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$PosCondCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$RecordType.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$ResponseSourceReasonCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$RspCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$TerminalEntryCap.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$TerminalType.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Base1$TranType.class", "2013/10/25");
		checkFileDate(dir + "Mappings.class", "2013/10/25");
		checkFileDate(dir + "Tcr0.class", "2013/10/25");
		checkFileDate(dir + "Tcr0$Field.class", "2013/10/25");
		checkFileDate(dir + "Tcr0$Settlement.class", "2013/10/25");
		checkFileDate(dir + "Tcr0$TransactionCodeQualifier.class", "2013/10/25");
		checkFileDate(dir + "Tcr3.class", "2013/10/25");
		checkFileDate(dir + "Tcr3$Field.class", "2013/10/25");
		// A class with many nested types, such as this one, needs one line per nested type; adding
		// or removing a nested type in that source means editing this list to match.
		checkFileDate(dir + "VisaBase12.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$Base12SystemProperty.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$Base2SystemProperty.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$BusinessApplicationIdentifier.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$CurrencyCode.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$Cvv2ResultCode.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$CvvResultCode.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$EmvDataTransport.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$ExtendedPaymentCode.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$ExtendedTranType.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$Iso8583PostExtendedTranType.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$MCCodes.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$OriginalNodeHelper.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$ReturnBalances.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$ReversalContainer.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$StructuredDataKeys.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$SwitchKeyTableFieldLengths.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$SwitchKeyTableFields.class", "2013/10/25");
		checkFileDate(dir + "VisaBase12$SwitchKeyTableFieldsOld.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2Incoming.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2Incoming$DateFormat.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2Incoming$ExtendedTranType.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2Incoming$PanEntryMode.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2Incoming$TransactionCode.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2PostIncoming.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2PostIncoming$Constant.class", "2013/10/25");
		checkFileDate(dir + "VisaBase2PostIncoming$DateFormat.class", "2013/10/25");
		// The entries follow no alphabetical or package order, so a new file can be added anywhere
		// in the list without changing what gets checked.
		checkFileDate(dir + "SmsPrivateUse.class", "2013/10/25");
		checkFileDate(dir + "SmsPrivateUse$Bit.class", "2013/10/25");
		checkFileDate(dir + "SmsPrivateUse$MsgReasonCode.class", "2013/10/25");
		checkFileDate(dir + "SmsPrivateUse$NetworkIdCode.class", "2013/10/25");
		checkFileDate(dir + "SmsPrivateUse$SwitchReasonCode.class", "2013/10/25");
		// Classes in subpackages are addressed by folder path relative to dir, mirroring their
		// package below belvidor.visabase12.
		checkFileDate(dir + "xml\\BaseII\\BaseII.class", "2013/10/25");
		// Subfolder names use the same doubled-backslash escaping, so "xml\\VEAS\\VEAS.class"
		// resolves to dir followed by xml, VEAS and the file name, joined by single backslashes.
		checkFileDate(dir + "xml\\VEAS\\VEAS.class", "2013/10/25");
		checkFileDate(dir + "xml\\FinancialFraudData\\FinancialFraudData.class", "2013/10/25");
		checkFileDate(dir + "xml\\VEAS\\ObjectFactory.class", "2013/10/25");
		checkFileDate(dir + "xml\\OriginalMsgFields\\ObjectFactory.class", "2013/10/25");
		checkFileDate(dir + "xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/10/25");
		checkFileDate(dir + "xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/10/25");
		checkFileDate(dir + "xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/10/25");
		checkFileDate(dir + "Track1Converter.class", "2013/10/25");
		checkFileDate(dir + "CustomPaymentService.class", "2013/10/25");
		checkFileDate(dir + "CustomPaymentService$AuthCharIndicator.class", "2013/10/25");
		checkFileDate(dir + "CustomPaymentService$Bit.class", "2013/10/25");
		checkFileDate(dir + "CustomPaymentService$CardLevelResults.class", "2013/10/25");
		checkFileDate(dir + "PersistentIncomingFileData.class", "2013/10/25");
		checkFileDate(dir + "PersistentIncomingFileData$Field.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataCCTR.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataCCTR$CommercialCardType.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataCCTR$Field.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataMasterCardFleetCard.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataVisaFleetService.class", "2013/10/25");
		checkFileDate(dir + "CompliancyChecker.class", "2013/10/25");
		checkFileDate(dir + "CompliancyChecker$CompliancyLevel.class", "2013/10/25");
		checkFileDate(dir + "StreamFormatterFieldFixedToStringBinary.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataFinFraud.class", "2013/10/25");
		checkFileDate(dir + "AdditionalDataFinFraud$Field.class", "2013/10/25");
		checkFileDate(dir + "FleetCards.class", "2013/10/25");
		checkFileDate(dir + "FleetCards$FleetCardGroup.class", "2013/10/25");
		checkFileDate(dir + "GatewayTransactionIdentifier.class", "2013/10/25");
		checkFileDate(dir + "GatewayTransactionIdentifier$Field.class", "2013/10/25");
		checkFileDate(dir + "GatewayTransactionIdentifier$FinancialNetworkCode.class", "2013/10/25");
		checkFileDate(dir + "Iso8583Enhanced.class", "2013/10/25");
		checkFileDate(dir + "ValidatorAdditionalAmountsVb12.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$Field.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$FuelType.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$ServiceType.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$TLVTags.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$TypeOfPurchase.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataUsage2$UnitOfMeasure.class", "2013/10/25");
		checkFileDate(dir + "XFleetCardTotalsGroupdLoadFailed.class", "2013/10/25");
		// This subfolder also shows up later in the list with other files, so files from one
		// folder may appear at more than one point in the list.
		checkFileDate(dir + "xml\\BaseI\\BaseI.class", "2013/10/25");
		checkFileDate(dir + "xml\\AdjustmentComponent\\AdjustmentComponent.class", "2013/10/25");
		checkFileDate(dir + "xml\\AdjustmentComponent\\ObjectFactory.class", "2013/10/25");
		// Entries can go two folders deep below dir; each folder level in the string is one more
		// backslash-separated name.
		checkFileDate(dir + "eventrecorder\\events\\EchoTestMessageTimedOut.class", "2013/10/25");
		checkFileDate(dir + "eventrecorder\\events\\InvalidPan.class", "2013/10/25");
		checkFileDate(dir + "eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2013/10/25");
		checkFileDate(dir + "eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2013/10/25");
		checkFileDate(dir + "eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2013/10/25");
		checkFileDate(dir + "Tcr5.class", "2013/10/25");
		checkFileDate(dir + "Tcr5$Field.class", "2013/10/25");
		checkFileDate(dir + "Tlv.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataTlv.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataTlv$DataSet.class", "2013/10/25");
		checkFileDate(dir + "TransactionSpecificDataTlv$Tag.class", "2013/10/25");
		checkFileDate(dir + "XUnableToExtractDataPresentationTlv.class", "2013/10/25");
		checkFileDate(dir + "XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2013/10/25");
		checkFileDate(dir + "CachedSource.class", "2013/10/25");
		checkFileDate(dir + "RetentionDataSink.class", "2013/10/25");
		checkFileDate(dir + "RetentionDataSink$Field.class", "2013/10/25");
		checkFileDate(dir + "xml\\BaseI\\MoneyTransferSenderData.class", "2013/10/25");
		checkFileDate(dir + "xml\\BaseI\\TranSpecificData.class", "2013/10/25");
		// This list of earlier hot fix class files pins every listed fix class to the same
		// expected date string as the rest of the delivery.
		checkFileDate(dir + "maintenance\\HotFix1.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix2.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix3.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix4.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix5.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix6.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix7.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix8.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix10.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix11.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix12.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix13.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix14.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix15.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix16.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix17.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix18.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix19.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix20.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix21.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix22.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix23.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix24.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix25.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix26.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix27.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix28.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix29.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix30.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix31.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix32.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix33.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix34.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix35.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix36.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix37.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix38.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix39.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix40.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix41.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix42.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix43.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix44.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix45.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix46.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix47.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix48.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix49.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix50.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix51.class", "2013/10/25");
		// HotFix52 is not checked.
		checkFileDate(dir + "maintenance\\HotFix53.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix54.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix55.class", "2013/10/25");
		checkFileDate(dir + "maintenance\\HotFix56.class", "2013/10/25");
		// This fix also lists its own class file, so the file holding this code is validated
		// together with the files it describes.
		checkFileDate(dir + "maintenance\\HotFix57.class", "2013/10/25");
		// This path and the next start from a different placeholder token than dir, so they point
		// outside the class folder tree, here at a help file.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/10/25");
		// A native library is checked the same way as the class files, which shows that
		// checkFileDate is handed plain file paths and does not treat class files specially.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/10/25");
	}

	/**
	 * Determines if the given stored procedure is already present in the
	 * database.
	 * 
	 * @param stored_procedure
	 *            the name of the stored procedure.
	 * @return true if the given stored procedure is already present in the
	 *         database, false otherwise.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false so that every path that does not reach the successful row check,
		// including an exception thrown before the query runs, returns false.
		boolean is_present = false;
		// The three resources are declared outside the try block and set to null so the finally
		// block can pass them to cleanup even when acquiring one of them throws.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// get a connection to the database, create the statement and
			// execute.
			cn = JdbcUtils.getConnection();
			// Calls the database's sp_helptext system procedure through JDBC call escape syntax,
			// with the procedure name bound as a parameter instead of pasted into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1, so this binds the only placeholder in the call
			// string.
			stmt.setString(1, stored_procedure);
			// Any failure here, such as the database rejecting an unknown procedure name, leaves
			// is_present false, because the exception goes to the catch block below.
			rs = stmt.executeQuery();

			// check if this result set contains a row.
			if (rs.next())
			{
				// A single row is enough; the procedure text in the rows is never read, so the
				// method only answers whether the query produced any output.
				is_present = true;
			}

			// Runs only on the success path; the finally block below calls cleanup on every path,
			// so the resources are also released when an exception skips this line.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// an error occurred indicating that this stored procedure is not
			// present.
			is_present = false;
		}
		finally
		{
			// The cleanup call has its own try, so an SQLException while releasing resources
			// cannot replace the computed result or escape from the method.
			try
			{
				// Receives the same three references on every path, some of which may still be
				// null when the failure happened early, for example if no connection was obtained.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed to standard output, with the procedure name
				// included, and does not change the returned value.
				System.out.println("      An unexpected exception has occurred " + "during the cleanup after testing " + "for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error, so it may appear apart from the message
				// line above depending on how the two streams are captured.
				e.printStackTrace();
			}
		}
		// Returns true only when the query ran and produced at least one row; a cleanup failure
		// after that point still returns true.
		return is_present;
	}
}
