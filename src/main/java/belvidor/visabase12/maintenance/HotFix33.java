/*
 * Declares a maintenance step that describes one patch and checks the files it ships, built on a
 * base class that supplies the shared hot-fix flow. The description method returns fixed text that
 * explains a new matching option. The validation method hands each installed artifact's path, with
 * one shared reference date, to an inherited file-date check. The order of those checks follows
 * the package layout and has no bearing on the result. A private helper asks the database whether
 * a named stored procedure exists and turns any failure into a plain false.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass whose two protected overrides supply the text and the file list that the inherited
 * hot-fix flow works with; none of its own methods call each other.
 */
public class HotFix33
extends AHotFix
{
	/**
	 * Builds one string from constant parts: a tab-separated identifier, then prose. The prose
	 * says that a new system property, when set to true, matches 0220 advice messages built from
	 * batch files to online 0100 authorization requests by PAN and authorization ID response
	 * alone. It also says this property overrides the other minimum-matching properties.
	 */
	protected String getVersionString()
	{
		// The pieces are joined with "+", and each piece ends with its own trailing space so the
		// sentences do not run together. If a fragment is edited, keep that space at the fragment
		// boundary or two words will fuse in the output.
		return "D106-12-004018: \t" +
			   "A new system property, belvidor.visabase2.do_dateless_min_matching, has been added to the Interface. " +
                               "If this system property is set (to true), Transaction Advice 0220) messages constructed from " +
		           "Base II files will be matched to Authorization Request 0100) messages received online using the " +
		           "PAN and Authorization ID Response.  This system property will take precedent over similar properties " +
		           "such as do_min_matching; as this setting currently takes the smallest subset of variables into " +
		           "account.";
	}
	
	/**
	 * Calls the inherited checkFileDate once for each artifact this patch replaces: the main
	 * classes, their nested classes, generated XML binding classes, event classes, earlier
	 * maintenance classes, this class itself, a help file and a native library. Each call passes
	 * the same date string, so one release date covers all of them.
	 */
	protected void doValidation()
	{
		// Paths are written with Windows backslashes escaped as "\\" and begin with a
		// percent-delimited token that is passed through unchanged. Nested classes are listed by
		// their compiled file names with "$", for example the outer class followed by
		// "$Bit.class". Any nested class added or renamed in the shipped code needs its own line
		// here.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2011/04/06");
		// Generated XML classes sit in subfolders under an xml folder, so their paths carry extra
		// directory levels beyond the flat class folder used above.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2011/04/06");
		// Event classes sit in a deeper eventrecorder\events folder and are checked like any other
		// class file.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2011/04/06");
		// Earlier maintenance classes are checked alongside the functional classes, so this list
		// also covers the hot-fix classes that ship in the same folder.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2011/04/06");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2011/04/06");
		// Lists this class itself, so its own compiled file is checked against the same date.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2011/04/06");
		// The last two checks use a different leading token than the class entries, so they point
		// at the documentation and binary folders rather than the class folder; both take the same
		// date.
		checkFileDate ("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/04/06");		
		checkFileDate ("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/04/06");
	}
	
	
	/**
	 * Returns true only when the database call succeeds and yields at least one row; every
	 * exception along the way gives false. It opens its own connection and closes it before
	 * returning, so callers need no open connection.
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// Starts at false so that every path that fails before the row check leaves the answer
		// negative.
		boolean is_present = false;
		
		// The three resources start as null so the finally block can hand them to cleanup whether
		// or not each was ever created.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			
			// Uses the JDBC call escape for SQL Server's sp_helptext, which returns the
			// procedure's text as rows. Example: for an existing procedure, the first row holds
			// its first source line, rs.next() is true and the result is true. For an unknown name
			// the server raises an error instead of returning rows, and the catch turns that into
			// false.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			// The name is bound as a parameter rather than concatenated into the call text, so
			// quotes in it do not change the statement.
			stmt.setString (1, stored_procedure);			
			rs = stmt.executeQuery();
			// Only the first row is read: one row is enough to prove the procedure exists, and the
			// text itself is never used.
			if (rs.next())
			{
				is_present = true;
			}
			
			// Commits and closes on the success path. The finally block then calls cleanup on the
			// same references, so cleanup must tolerate resources that are already closed.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception e) 
		{
			// Catches Exception, not just SQLException, so a failure to get a connection or a
			// runtime error also ends in false instead of propagating.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on both the success and the failure path so the connection is released even
				// when the query throws.
				JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed to standard output with a stack trace and is
				// not rethrown. The value already decided in the try or catch is still returned.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		// Reflects only the try/catch outcome; an error during cleanup never changes it.
		return ( is_present );		
	}

        
}
