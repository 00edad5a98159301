/*
 * Declares a hotfix that supplies its identifier and description and validates its installation by
 * checking the date stamp of each delivered compiled class and resource against one shared date
 * string. doValidation makes one inherited checkFileDate call per file, with paths built on
 * percent-delimited placeholder roots. A private helper also tests over JDBC whether a named
 * stored procedure exists, by asking the database for its definition text and treating any
 * returned row as proof that it exists. The class keeps no fields, so the methods share no state
 * and need no call order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * 
 * Hotfix D001-00-003600. The doValidation() method checks the date stamps of
 * the classes and resources that belong to this hotfix.
 * 
 */
public class HotFix25 extends AHotFix
{     
  /**
   * Returns the identifier and description of this hotfix.
   * 
   * @return The hotfix identifier and description
   */
  protected String getVersionString()
  {
    // The identifier and the human-readable description are returned as one string, joined by a
    // colon and a space.
    return "D001-00-003600: Visa Cashback Reversal has different cash amount to original";
  }

  /**
   * Does the validation of the hotfix. Checks the date stamps of the compiled
   * classes and resources of the product that are delivered with this hotfix.
   */
  protected void doValidation()
  {
    // Each call passes a path whose root is a percent-delimited placeholder token, left unresolved
    // here, and a date string in year/month/day form. The doubled backslashes are Java escapes, so
    // the path at run time has single Windows-style separators.
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Track1Converter.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class","2010/12/15");
    // A nested class compiles to its own Outer$Inner.class file, so each inner class needs its own
    // entry. Adding, renaming or removing an inner class in the shipped source means editing this
    // list to match.
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12.class","2010/12/15");
    // VisaBase12 has many nested types, and each one is listed separately for the reason given
    // above; the list must match the inner classes actually shipped.
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\FleetCards.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class","2010/12/15");
    // Iso8583Base1 and its nested types follow the same one-entry-per-class-file rule.
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class","2010/12/15");
    // Classes in subpackages such as xml and eventrecorder need the matching deeper directory in
    // the path, because each package segment maps to one directory under the classes root.
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\Mappings.class","2010/12/15");
    // The hotfix classes in the maintenance package, this one included, are themselves among the
    // checked files, so a new hotfix that ships them again must list them.
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class","2010/12/15");
    checkFileDate
    ( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class","2010/12/15");
    // Non-class resources, a help file and a native library, sit under a different placeholder
    // root from the compiled classes but take the same date argument.
    checkFileDate
    ( "%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/12/15");
    checkFileDate
    ( "%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/12/15");
  }

  /**
   * Determines if a stored procedure is present in the database.
   * 
   * @param stored_procedure
   *          The stored procedure to look for
   * 
   * @return True if the stored procedure is found else false
   * 
   */
  private boolean isStoredProcedurePresent(String stored_procedure)
  {   
    // The result starts false and becomes true only when the query returns at least one row. Every
    // failure path leaves it false.
    boolean is_present = false;
    // The three JDBC handles start null so the finally block can pass them to cleanup even when an
    // earlier step failed before they were assigned.
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {      
         // JdbcUtils supplies the connection, and this method is responsible for releasing it
         // through the calls below.
         cn  = JdbcUtils.getConnection();
         // This is JDBC call-escape syntax for running the SQL Server system procedure sp_helptext
         // with one bound parameter. That procedure returns the object's definition text as rows
         // and raises an error when no object of that name exists.
         stmt =   cn.prepareCall("{call sp_helptext(?)}");
         // The procedure name is bound as a parameter rather than placed into the SQL text; index
         // 1 is the single placeholder.
         stmt.setString(1,stored_procedure);
         
         rs  = stmt.executeQuery();
         // Only the existence of a first row matters; the definition text in it is never read.
         if (rs.next()==true)
         {
          is_present =true;
         }
         // On success the work is committed and the handles are closed here. The finally block
         // still runs cleanup afterwards, and it is the only release step when an exception skips
         // this line.
         JdbcUtils.commitAndClose(cn,stmt,rs);
    }    
    catch (Exception e) // catch all exceptions
    {
     // Any exception lands here, whether an error for an unknown name, a failed connection or a
     // driver fault. The caller therefore cannot tell a missing procedure from a database failure:
     // both give false.
     is_present  = false;  
    }
    finally
    {
      try
      {
        // Cleanup runs on both the success and failure paths and may throw SQLException. Catching
        // it here keeps a cleanup failure from replacing the computed result.
        JdbcUtils.cleanup(cn, stmt, rs);
      }
      catch (SQLException e)
      {
      	// The cleanup failure is only reported on standard output with the procedure name,
      	// followed by a stack trace on standard error. is_present keeps whatever value the try
      	// block set.
      	StringBuffer sb = new StringBuffer()
         .append("      An unexpected exception has occurred during the cleanup after testing for stored procedure '")
         .append(stored_procedure)
         .append("'.");
        System.out.println(sb.toString());
        e.printStackTrace();
      }
    }

    // Returns true only if sp_helptext ran and returned at least one row. For example, an unknown
    // name raises an error, lands in the catch block and gives false.
    return is_present;
  }
}
