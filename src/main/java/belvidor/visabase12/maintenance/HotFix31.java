/*
 * Defines a maintenance hot fix that describes itself through getVersionString and, in
 * doValidation, checks a fixed list of installed files against one expected date through the
 * inherited checkFileDate. The overridden methods are hooks of AHotFix, which decides when they
 * run and what a failed check leads to. A private helper asks the database, through the
 * sp_helptext system procedure, whether a named stored procedure exists, and answers false
 * whenever the query fails or returns no row. Nothing is kept between calls: each method works
 * only on its literals and its local variables.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix whose behaviour lies wholly in the overrides below; it declares no fields,
 * so an instance holds no state of its own.
 */
public class HotFix31 extends AHotFix
{
  /**
   * Returns the description of this fix as a single constant string. The two literals are joined
   * at compile time, so no concatenation happens at run time.
   */
  protected String getVersionString()
  {
    return "D106-12-003792: The Interface has been updated to now accept "
      + "subfield 21 in Visa's private-use field 63.";
  }

  /**
   * Checks every file this fix delivers, one call per file, in listing order. The paths use
   * Windows separators, written as doubled backslashes because a single backslash starts a Java
   * escape. Each begins with a percent-delimited placeholder rather than an absolute directory, so
   * no install location is fixed here. Java compiles each nested class to its own
   * Outer$Inner.class file, so every nested type is listed on its own line. Adding a nested class
   * to a delivered type therefore needs a matching entry here, or the new class file goes
   * unchecked.
   */
  protected void doValidation()
  {
    // Every entry passes the same date literal in year/month/day form, with slashes. A file
    // rebuilt for a later fix needs its literal changed here, and a literal in another format
    // would no longer match the rest of the list.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",     "2011/02/21");
    // The main class and each of its nested types are listed separately. Deleting one of these
    // lines leaves that compiled file unchecked while the others still pass.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",     "2011/02/21");
    // The additional-data and fleet-card classes follow, again with their nested Field and
    // enumeration-like types given separately.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",     "2011/02/21");
    // Each nested type of Iso8583Base1 has its own entry, covering message, response, terminal and
    // code types; all of them are tied to the same date as the outer class.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",     "2011/02/21");
    // Classes in the xml subpackages sit one or two directories below the package root. The
    // subdirectory must match the package path exactly, including its case (BaseI,
    // AdjustmentComponent).
    checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",     "2011/02/21");
    // Event classes in the eventrecorder.events subpackage are checked the same way as the
    // package's own classes.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",     "2011/02/21");
    // The package's maintenance classes are included too, so the hot-fix classes on disk must
    // match the same build as the interface classes.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",     "2011/02/21");
    // The compliancy checker and private-use field classes close the class list; each nested type
    // again has its own line.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",     "2011/02/21");
    checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",     "2011/02/21");
    // This class's own compiled file is in the list, so a rebuild of this fix alone still has to
    // carry the expected date.
    checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",     "2011/02/21");
    // The last two checks are for files that are not Java classes, a compiled help document and a
    // native library. They sit under a different placeholder root from the class files, so that
    // root must also resolve on the target machine.
    checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",     "2011/02/21");
    checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",     "2011/02/21");
  }
  
  /**
   * Returns true when sp_helptext returns at least one row for the given name, and false
   * otherwise. sp_helptext is a SQL Server system procedure that returns an object's definition
   * text, one row per line, and raises an error for a name it cannot find. Because every exception
   * is caught, a missing procedure, a failed connection and a malformed name all give the same
   * false result.
   */
  private boolean isStoredProcedurePresent(String stored_procedure)
  {
      // Starts false so that both the no-row path and the exception path return false without
      // setting it again.
      boolean     is_present = false;
      // The connection, statement and result set are declared outside the try so the finally block
      // can reach them. Each stays null until its step succeeds, so cleanup may receive nulls if
      // getConnection or prepareCall throws.
      Connection  cn = null;
      CallableStatement stmt = null;
      ResultSet   rs = null;
      
      try
      {
          cn = JdbcUtils.getConnection();
          // Uses the JDBC escape syntax {call ...}, which the driver turns into its native
          // procedure call. The single question mark is the object name, bound next by position
          // starting at 1.
          stmt = cn.prepareCall("{call sp_helptext(?)}");
          // The name is bound as a parameter rather than spliced into the call text, so quotes or
          // brackets in it are passed to sp_helptext as data.
          stmt.setString(1, stored_procedure);
          // executeQuery expects the call to produce a result set. An error raised by sp_helptext
          // surfaces here as an SQLException and leads to the catch below.
          rs = stmt.executeQuery();
          
          // Only the first row is examined. A procedure whose text spans many rows counts the same
          // as a one-line one, and the remaining rows are never read.
          if (rs.next())
          {
              is_present = true;              
          }
          
          // On the success path the work is committed and the resources closed here. The finally
          // block still calls cleanup afterwards on the same three references.
          JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
          // Any failure is folded into a false result, with nothing logged. A caller cannot tell
          // "absent" from "could not check".
          is_present = false;
      }
      
      finally
      {
          try
          {
              // Runs on both the success and the failure path. It is the only release point when
              // an exception skipped commitAndClose.
              JdbcUtils.cleanup(cn, stmt, rs);
          }
          catch (SQLException e)
          {

              // A cleanup failure is reported on standard output with a stack trace and then
              // dropped. It does not change is_present, so the method still returns the result of
              // the query.
              System.out.println("      An unexpected " 
                  + "exception has occurred during the cleanup after " 
                  + "testing for stored procedure '" + stored_procedure 
                  + "'.");
              
              e.printStackTrace();
          }
      }
      
   // Returns true only when the query ran and produced at least one row; every other path returns
   // false.
   return is_present;
 }

}
