/*
 * A maintenance hotfix that plugs into the AHotFix base class by overriding two protected hooks.
 * getVersionString returns a fixed description of the change, and doValidation passes a list of
 * installed file paths, each with the same date literal, to the inherited checkFileDate. The paths
 * cover compiled classes, nested-class files, earlier hotfix classes, a help file and a native
 * library. A private helper asks the database through sp_helptext whether a named stored procedure
 * exists, and reports any failure on that path as absent. The two hooks share no state; the helper
 * opens and releases its own JDBC resources on every call.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that supplies only the hook bodies. When these hooks run, and what happens
 * when a check fails, is decided by the inherited code rather than by anything in this class.
 */
public class HotFix42 extends AHotFix
{
	//---------------------------------------------------------------------------------------------
	protected String getVersionString()
	{
		// Returns a constant literal, so every call yields exactly the same text. Changing the
		// description of what this hotfix addresses means editing only this string.
		return "D106-12-005168: Visabase12 - missing 0420 reversal to Vision+ after STIP downstream.";
	}

	//---------------------------------------------------------------------------------------------
	protected void doValidation()
	{
		// Every check below passes the same date literal, so moving the required date means
		// editing each call, not one shared value. The doubled backslashes are Java string
		// escapes. The runtime path here is %CLASSES%\postilion\visabase12\Track1Converter.class,
		// with single separators and the percent-delimited placeholder left in the string as
		// written.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2012/03/01");
		// A name containing a dollar sign is the compiled file of a nested type.
		// CustomPaymentService$Bit.class is the type Bit declared inside CustomPaymentService.
		// Java writes each nested type to its own class file, so every one is listed on its own
		// line next to its outer class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2012/03/01");
		// Outer classes are listed before their nested types. For example, VisaBase2Incoming.class
		// comes first and its four $-suffixed files follow, so a newly added nested type needs its
		// own line here to be checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2012/03/01");
		// Deeper folders such as xml\BaseI and xml\AdjustmentComponent mirror sub-package nesting
		// under the same placeholder root, so a class moved into another sub-package changes its
		// path here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2012/03/01");
		// Classes in the eventrecorder\events sub-package follow the same folder-per-package rule.
		// Each is checked against the same date as the rest.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class"   , "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2012/03/01");
		// The maintenance classes of earlier hotfixes sit in the same package as this class and
		// are checked in numeric order.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2012/03/01");
		// HotFix9 is not checked
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2012/03/01");
		// After the hotfix series, the list resumes with further package classes and their nested
		// types.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2012/03/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2012/03/01");
		// The list includes this class's own compiled file, so the hotfix validates its own
		// installed copy as well.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2012/03/01");
		// The last two checks cover files that are not class files: a compiled help file and a
		// Windows DLL. They sit under a different percent-delimited root, and the dates they are
		// checked against are the same as for the classes.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2012/03/01");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2012/03/01");
	}

	//---------------------------------------------------------------------------------------------
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false and becomes true only when the call returns at least one row. Every failure
		// path leaves or resets it to false.
		boolean is_present = false;

		// All three resources are declared null outside the try so the finally block can reach
		// them. If getConnection throws, cleanup receives three nulls. If prepareCall throws, it
		// receives a connection and two nulls.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection();

			// Uses the JDBC escape syntax for calling a procedure, with a single bound parameter.
			// sp_helptext is a SQL Server system procedure that returns an object's definition
			// text as rows. An error raised by the call lands in the catch below.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			// The name is bound as a parameter rather than concatenated into the call text, so it
			// is passed to the server as a value.
			stmt.setString (1, stored_procedure);
			rs = stmt.executeQuery();

			// Only the existence of a first row matters; the returned text is never read. A
			// procedure whose definition comes back as, for example, 12 rows gives true, and an
			// empty result set gives false.
			if (rs.next())
			{
				is_present = true;
			}

			// The commit and close happen only when the query completed normally. When an
			// exception skips this line, resource release is left to the finally block.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Any Exception counts as absent, including a failed connection, a failed call or an
			// error raised for an unknown name. An unreachable database therefore also yields
			// false instead of propagating.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on both the success and the failure path, so resources are released even
				// when the query threw.
				JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed to standard output with its stack trace. It
				// neither changes is_present nor propagates, so the caller still gets the result
				// worked out above.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// The value reflects only the try and catch outcome. By this point the finally block has
		// already run.
		return is_present;
	}
}
