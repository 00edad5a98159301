/*
 * Declares a maintenance hot fix that plugs into the AHotFix base class by overriding two hooks:
 * one returns a fixed text describing the change, and one checks a long list of installed class
 * files and two other installed files by passing each path to checkFileDate with the same cutoff
 * string. The class keeps no fields, so the hooks share no state; when and in what order they run
 * is up to the base class. A private helper asks the database, through JDBC, whether a named
 * stored procedure exists. It opens and releases its own connection on each call and reports false
 * when any step fails.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Adds no fields or constructor; everything it contributes comes through the two overridden hooks
 * and the private database helper below.
 */
public class HotFix39 extends AHotFix
{
	/**
	 * The base class obtains this hot fix's identifying text from this override, so this method is
	 * the only place to change that text.
	 */
	protected String getVersionString()
	{
		// Both parts are string literals joined with +, so the compiler folds them into one
		// constant and each call returns the same text with nothing built at run time.
		return "D105-10-001686: Unpack field 54 for Visa balance "
			+"enquiry. Add to Request Respond messages.";
	}
	
	/**
	 * Makes one checkFileDate call per installed file, in the order written, each with the same
	 * second argument; adding a file to the hot fix means adding one more call here with that same
	 * value.
	 */
	protected void doValidation()
	{
		// Paths start with the %CLASSES% token and use backslash separators, escaped as \\ inside
		// the Java literals, so each line names one compiled class under the visabase12 package
		// tree.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class"
			,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class"
				,"2011/12/01");
		// Names containing $ are nested classes; Java compiles each nested class into its own
		// .class file, so every nested class must be listed next to its outer class for the whole
		// class to be checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class"
				,"2011/12/01");	
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class"
				,"2011/12/01");
		// From here the list moves to helper and data classes of the same package. Each outer
		// class is again followed by its nested-class files, in the same pattern as above.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class"
				,"2011/12/01");	
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class"
				,"2011/12/01");
		// Entries with xml in the path reach into subpackages below visabase12, so every folder
		// level appears as another escaped backslash in the path.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class"
				,"2011/12/01");
		// Classes under eventrecorder\events are checked with the same cutoff value as the rest,
		// so they sit under the same rule as the main classes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class"
				,"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class"
				,"2011/12/01");
	    // The package's own maintenance classes are also checked, so the installed hot fix classes
	    // are held to the same cutoff as the code they deliver.
	    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",
			"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",
				"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",
			"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",
					"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",
			"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",
			"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",
			"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",
			"2011/12/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",
					"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",
			"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",
				"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",
				"2011/12/01");		 	
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",
				"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",
				"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",
				"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",
				"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",
				"2011/12/01");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
				"2011/12/01");
		// This class's own compiled file is in the list too, so the validation also covers the
		// class that is running it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",
				"2011/12/01");		 	
		// The last two checks use the %POSTILIONDIR% token instead of %CLASSES%, because they name
		// an installed help file and a native library rather than compiled Java classes.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm"
					,"2011/12/01");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll"
					,"2011/12/01");
	}

	// sp_helptext only returns rows when the stored procedure exists.
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false, so any path that never reaches a row, including an exception, gives the
		// result "not present".
		boolean is_present = false;
		// The connection, statement and result set start as null so that the finally block can
		// always pass all three to cleanup, even when getConnection throws before any of them is
		// created.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// Each call gets its own connection from JdbcUtils rather than keeping one in a field,
			// so the helper holds no connection between calls.
			cn = JdbcUtils.getConnection();	
			// Uses JDBC call escape syntax, so the driver turns it into the database's own form of
			// calling sp_helptext, with the procedure name bound as a parameter instead of pasted
			// into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1, so this fills the single ? placeholder in the
			// call string.
			stmt.setString(1,stored_procedure);
			rs = stmt.executeQuery();
			// Only whether a first row exists matters; the returned text is never read. For
			// example, a name with a one-line body gives one row and true, while a name that does
			// not exist gives no rows and false.
			if(rs.next())
			{
				is_present = true;
			}
			
			// This runs only when every earlier step succeeded; if any of them throws, this line
			// is skipped and release is left to the finally block.
			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		catch(Exception e)
		{
			// Any failure counts as absence, whether it comes from connecting, preparing,
			// executing or the commit, so a database that cannot be reached looks the same to the
			// caller as a missing procedure.
			is_present = false;
		}
		finally
		{
			// The finally block runs on both the success path and the exception path, so cleanup
			// is always attempted, even after commitAndClose has already been called on success.
			try {
				// Receives whichever of the three resources were created; any not yet created are
				// still null.
				JdbcUtils.cleanup(cn,stmt,rs);
			} 
			catch(SQLException e)
			{
				// A cleanup failure is only printed to standard output with its stack trace; it
				// does not change is_present, so a procedure that was found is still reported as
				// present.
				System.out.println("      An unexpected exception has occurred "
					+"during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
				e.printStackTrace();
			}
		}
		// Returns true only when the query returned at least one row and no exception was thrown
		// before the commit finished.
		return is_present;
	}
}
