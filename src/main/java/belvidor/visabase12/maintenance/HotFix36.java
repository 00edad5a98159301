/*
 * Checks that each file a maintenance hot fix ships carries an expected date, and supplies the
 * fix's descriptive text. doValidation makes one checkFileDate call per file, all with the same
 * date string. Most are class files under the %CLASSES% root; two more sit under a different root
 * token. The date checks themselves are inherited from AHotFix. A private helper asks the
 * database, through the sp_helptext system procedure, whether a named stored procedure has text it
 * can return, and reports any failure as false.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * D106-12-006172: VisaBase12 passes incorrect Conversion rate for multicurrency re-calculation
 */
public class HotFix36 extends AHotFix
{
	/**
	 * Returns the fix's identifying text as a constant; it takes no input and reads no state, so
	 * every call returns the identical string.
	 */
	protected String getVersionString()
	{
		return "D106-12-006172: VisaBase12 passes incorrect Conversion rate for multicurrency re-calculation";
	}

	/**
	 * Walks a fixed list of files in source order, passing each path and the expected date to the
	 * inherited checkFileDate. The method keeps no state of its own and returns nothing, so what
	 * happens when a check fails is decided by checkFileDate. To ship a new or changed file with
	 * this fix, add a matching call that uses the same date literal as every other call here.
	 */
	protected void doValidation()
	{
		// Paths use Windows separators, each doubled because a backslash starts an escape in a
		// Java string literal. They start from the %CLASSES% token rather than a fixed directory,
		// and the date is written as a year/month/day string.
		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Track1Converter.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",
			"2011/09/23");

		// Each nested type is stored in its own class file named Outer$Inner, so every nested type
		// shipped with an outer class needs its own check, as the Bit type does here.
		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\FleetCards.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",
			"2011/09/23");

		// Classes in subpackages such as xml, eventrecorder and maintenance are checked with their
		// package folders spelled out as further backslash-separated path segments.
		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Mappings.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Tcr5.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\Tlv.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",
			"2011/09/23");

		// The fix also checks the class files of the maintenance classes in this same package,
		// including the one for this class itself.
		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
			"2011/09/23");

		checkFileDate(
			"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",
			"2011/09/23");

		//documentation
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/09/23");
		
		// Besides class files, the help document above and this native library are checked too.
		// Both sit under a different root token from the class files, one in the doc folder and
		// one in the bin folder.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/09/23");
	}

	/**
	 * Tests if the given string is a valid stored procedure
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false, so any path that does not reach a successful row read, including every
		// exception, reports the procedure as absent.
		boolean is_present = false;

		/*
		 * Connect
		 */
		Connection cn = null;
		// The connection, statement and result set start as null and are declared outside the try,
		// so the finally block can hand all three, whichever were opened, to cleanup.
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// Obtains a connection from the shared JDBC utility; if this throws, the catch below
			// returns false before any query has run.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax, which the driver turns into a call of sp_helptext,
			// the SQL Server system procedure that returns the stored definition text of a named
			// object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Binds the name as the single parameter instead of concatenating it into the call
			// text, so the name is sent as a value; a qualified name such as dbo.MyProc is passed
			// as given.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to produce a result set. An error the server raises
			// for an unknown name surfaces as an SQLException and is handled by the catch.
			rs = stmt.executeQuery();
			// Only the presence of a first row matters and its content is never read, so a
			// definition of one line or of hundreds gives the same true result.
			if (rs.next())
			{
				is_present = true;
			}

			// Commits and closes on the normal path. An exception thrown here still lands in the
			// catch and resets a found procedure to false: rs.next() returning true followed by a
			// failing commit yields false.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Any exception type, checked or runtime, is swallowed here without logging and mapped
			// to an absent result, so the caller cannot tell an unknown procedure from a lost
			// connection.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on every exit path, after either the normal commitAndClose or an exception,
				// and receives whichever of the three references were assigned, some possibly
				// still null.
				belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed to standard output with its stack trace; it
				// does not change is_present, so the value decided in the try or catch is still
				// returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
					+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// True only when getConnection, the call, the row read and commitAndClose all completed
		// and at least one row came back.
		return is_present;
	}

}
