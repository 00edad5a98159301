/*
 * Checks that a fixed list of installed files meets one shared expectation, and provides a helper
 * that asks a SQL database whether a named stored procedure exists. The checks are made by calling
 * the inherited checkFileDate once per file, in the order listed in doValidation. Each path starts
 * with a percent-delimited placeholder root rather than an absolute directory, and every call
 * passes the same second argument. The stored-procedure helper opens its own connection and
 * returns a plain boolean, turning every failure into false. The two parts share no state, so they
 * can be called in any order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that supplies a version identifier and a list of file checks, and adds a
 * database lookup helper. It declares no fields, so every call works only from its arguments,
 * constants and inherited methods.
 */
public class HotFix47 extends AHotFix
{


	/**
	 * Returns the same literal on every call with no computation. Any caller that compares or
	 * stores this value depends on the exact characters, so editing it changes what this class
	 * reports as its identifier.
	 */
	protected String getVersionString()										{ return "D105-10-002490"; }


	/**
	 * Runs checkFileDate once per expected file, one statement after another, with no branching or
	 * collected result in this method. Whatever happens when a check does not match is decided
	 * inside checkFileDate, not here. To cover a new file, add one more call with the same
	 * argument shape. In the Java source each doubled backslash is a single backslash in the
	 * resulting string, so a path written as "%CLASSES%\\a\\B.class" reaches checkFileDate as
	 * %CLASSES%\a\B.class.
	 */
	protected void doValidation()
	{
		// Every path in this group sits under the %CLASSES% root. Names containing a dollar sign
		// are the class files Java writes for nested classes, named Outer$Inner.class. Such a file
		// is listed next to its outer class whenever the list includes it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2012/11/07");
		// These paths go one level deeper, into an xml subdirectory split into named folders.
		// Several of those folders list an ObjectFactory.class next to the data classes, so each
		// folder must be named exactly or the wrong file is checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2012/11/07");
		// The checks continue in the same single-directory form. The nested-class entries for
		// TransactionSpecificDataUsage2 run through the nine $-suffixed names listed here, which
		// must match the nested class files that exist on disk.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2012/11/07");
		// This group is under an eventrecorder\events subdirectory, so its paths have two extra
		// levels compared with the surrounding entries.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2012/11/07");

		// hotfix classes
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2012/11/07");
		// The numbered maintenance classes follow in rising order from HotFix1 through HotFix46,
		// but the sequence has no HotFix9 entry, so no file by that name is checked. If a number
		// is added or removed, the list must be changed by hand, since nothing here builds the
		// names in a loop.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2012/11/07");

		// After the numbered maintenance classes, the list goes back to ordinary classes in the
		// main directory, including a nested class written with the dollar-sign form.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2012/11/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2012/11/07");

		// hotfix classes
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2012/11/07");

		// These last two entries use a different placeholder root, %POSTILIONDIR%, and name files
		// that are not class files. One is a compiled help file under a doc folder and the other
		// is a native library under a bin folder, so the check covers more than the class tree.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2012/11/07");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2012/11/07");
	}


	/**
	 * Reports whether the database reached through JdbcUtils.getConnection can return the text of
	 * the named stored procedure. It returns true only if the call yields at least one row. Any
	 * exception thrown while connecting, preparing, executing or reading, including the error the
	 * server raises for an unknown name, makes the result false. A null or empty name is passed
	 * through unchanged, so what it returns in that case depends on the server.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// The result starts as false, so any path that never reaches the row check returns false.
		boolean      is_present = false;
		// The three resources start as null so that the finally block can run cleanup even when
		// the failure happened before some of them were assigned. For example, if getConnection
		// throws, stmt and rs are still null when cleanup receives them.
		Connection   cn         = null;
		CallableStatement stmt       = null;
		ResultSet    rs         = null;

		try
		{
			// The connection is fetched anew on each call and is not kept in a field, so this
			// method owns it and must release it before returning.
			cn   = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax to run the system procedure sp_helptext with one
			// bound parameter. On SQL Server this procedure returns the stored definition of the
			// named object as rows of text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as a parameter at index 1 rather than joined into the call text,
			// so quotes or brackets inside the name do not change the statement.
			stmt.setString(1, stored_procedure);

			// executeQuery expects the call to produce a result set. If the procedure returns none
			// or the server reports an error, the exception goes to the catch block and the result
			// stays false.
			rs = stmt.executeQuery();
			// Only the first row is looked at. A procedure whose text spans many rows gives the
			// same answer as one with a single row, and an empty result set leaves the result
			// false.
			if (rs.next())
			{
				is_present = true;
			}

			// On the success path the resources are committed and closed here, inside the try
			// block. If this step throws, the catch block resets the result to false even though a
			// row was already found.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Every exception type is caught here, not only SQLException. Runtime failures such as
			// a null connection therefore also produce false instead of reaching the caller.
			is_present = false;
		}
		finally
		{
			// The finally block runs on both the success and the failure paths. On success,
			// cleanup receives resources that commitAndClose has already handled.
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A SQLException during cleanup is printed to standard output and its stack trace
				// is printed too, but it is not rethrown. It therefore never changes the value
				// returned below.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		// The value returned here is the one fixed in the try or catch block. The finally block
		// never assigns to is_present, so cleanup failures cannot change it.
		return is_present;
	}


}
