/*
 * Describes one maintenance hot fix to the installer framework it extends, in the same shape as
 * the other hot fix classes. getVersionString returns the description shown for the fix.
 * doValidation makes one inherited checkFileDate call per delivered file, and every call passes
 * the same expected date string, so each file shows up as its own dated line in the validation
 * report. The files checked are class files, several earlier hot fix classes, a help file and a
 * native library. A private helper runs a stored-procedure lookup against the database and reports
 * false whenever the lookup fails.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * A hot fix that will be applied during maintenance installation.
 */
public class HotFix10 extends AHotFix 
{
	/**
	 * Returns a short description of this hot fix.
	 * 
	 * @return A short description of this hot fix.
	 */
	protected String getVersionString() 
	{
		// The five literals are constants joined at compile time into one string. The text is only
		// reported and does not drive which files are validated.
		return "HEAT 24081,29896: The VisaBase12 interface has been updated to add partial " +
				"support for Real Time Clearing for self service fuel based transactions. Visabase12 " +
				"will now set the FeeProgramInd element in BaseI Structured Data (Field 127.22) in " +
				"messages to Transaction Manager if the Fee Program Indicator (Subfield 19) of the " +
				"Sms Private Use field (Field 63) is set.";
	}

	/**
	 * Performs validation on all affected files. Each file modified by this hot
	 * fix will be represented by a file date report in the Validation Utility's 
	 * report.
	 */
	protected void doValidation() 
	{
		// The order of these calls only sets the order of lines in the report. Adding a file the
		// fix delivers means adding one more call with the same date string, or that file goes
		// unchecked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/03/25");
		// The outer class and each of its nested ($) classes are separate class files, so each
		// needs its own entry. A stale nested class would otherwise go unnoticed even when the
		// outer one is current.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/03/25");
		// These two classes are checked together with all of their nested classes. Each nested
		// class is listed, because leaving one out would hide a mismatched file within the same
		// source.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/03/25");
		// This block of classes is checked against the same date, so these files are expected to
		// ship together with the rest of the fix.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/03/25");
		// The class and both of its nested classes are listed. A partial copy would show up as
		// differing dates in the report.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/03/25");
		// This class has the largest group of nested classes in the list. Each inner type compiles
		// to its own file, so each has an entry.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/03/25");
		// The outer class and every nested class are listed, in the same pattern as the earlier
		// groups.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/03/25");
		// Classes in the xml subpackages are located by nested folder paths under the same classes
		// placeholder.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/03/25");
		// Classes in the event recorder package are checked the same way as the other class files.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/03/25");
		// The class files of earlier hot fixes are checked against this fix's date too, so the
		// report shows whether they were redelivered with this fix.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/03/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/03/25");
		// The fix lists its own class file, so the report shows whether this hot fix itself was
		// installed.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/03/25");
		// Files outside the classes tree use a different directory placeholder. The help file and
		// the native library are checked like the class files, so a partial install shows up for
		// them too.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/03/25");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/03/25");
	}
	
	/**
	 * Tests if a stored procedure is present.
	 * 
	 * @param stored_procedure the stored procedure to test.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{	
		// Starts false so that any path that does not reach a returned row reports the procedure
		// as absent.
		boolean is_present = false;
		
	 	Connection	cn		= null;
		CallableStatement stmt		= null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax. sp_helptext returns the procedure's definition as
			// rows of text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			
			stmt.setString(1,stored_procedure);
			rs = stmt.executeQuery();
			
			// One row is enough: the lookup only cares whether text exists, not what it says.
			if(rs.next())
				is_present = true;
			
			// Commits and closes on the success path.
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch (Exception e)
		{			
			// Any exception is read as "not present" and is not passed on to the installer. This
			// covers a missing connection or an error raised for an unknown name.
			is_present = false;
		}
		finally
		{
			try
			{
			      // Runs on every path, so the resources are released even when getConnection,
			      // prepareCall or executeQuery throws after some of them were opened.
			      JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{				
				// A cleanup failure is only printed with the procedure name. It does not change
				// is_present, so the caller still receives the earlier result.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				
				e.printStackTrace();
			}
		}
		
		return is_present;				
	}
}
