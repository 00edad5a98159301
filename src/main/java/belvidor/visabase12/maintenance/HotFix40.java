/*
 * Describes one hot fix built on the inherited AHotFix: it supplies a fixed description text and
 * checks an installation by passing a long, fixed list of file paths, each with the same date
 * string, to the inherited checkFileDate. The paths start from placeholder roots written between
 * percent signs. Most are compiled class files, including nested classes stored as separate
 * Outer$Inner files; the last two are a help file and a native library. A private helper asks the
 * database, through the shared JdbcUtils connection source, whether a named stored procedure
 * exists by running sp_helptext and checking for a result row. Every failure in that helper is
 * reported as not present.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields of its own, so any state lives in AHotFix. The work is in two protected
 * methods and one private database probe.
 */
public class HotFix40 extends AHotFix
{
   
   /**
    * Returns one constant string holding two change descriptions, each led by its own identifier
    * and ended by a period. Nothing is computed, so every call yields the same text.
    */
   protected String getVersionString()
   {
      // Editing this text changes only what callers of getVersionString receive. The file list in
      // doValidation does not depend on it.
      return ("D106-12-007177: DCC indicator (field 126.19) should be EBCDIC. D105-10-001686: Unpack field 54 for Visa balance enquiry.");
   }

   
   /**
    * Makes one checkFileDate call per expected file, in a fixed order, and uses no return value,
    * so whatever happens on a mismatch is decided inside the inherited method. Each path literal
    * doubles its backslashes as Java escapes, so the runtime string holds single backslashes, as
    * in a Windows path. A single backslash before a letter such as t would instead become a tab
    * character or a compile error.
    */
   protected void doValidation()
   {
            // Every entry passes the same date string, so a file rebuilt at another time needs its
            // own date here. Each nested class compiles to its own Outer$Inner file, and each such
            // file that is present gets a separate call.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2011/12/05");
            // Each nested type of the incoming-file classes is listed on its own line, because
            // each has its own class file and none is covered by its outer class's entry.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2011/12/05");
            // From here the list mixes top-level data classes with their nested Field and code
            // types, again one call per class file.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2011/12/05");
            // Every nested class listed for Iso8583Base1 is a separate file and is checked
            // independently, so removing one of those types means removing its line too.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2011/12/05");
            // A class with no nested types needs only a single entry, as here.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2011/12/05");
            // Paths can go more than one folder below the class root; each extra folder is joined
            // with another escaped backslash.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2011/12/05");
            // The event classes sit two folders deeper, under eventrecorder and then events, and
            // are checked like any other class file.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2011/12/05");
            // The earlier hot-fix classes of this package are also checked, in ascending number,
            // each against the same date string as the rest of the list.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2011/12/05");
            // The remaining class entries go back to the package root and its nested types before
            // the list ends with this class itself.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2011/12/05");
            checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2011/12/05");
            // The list includes this class's own compiled file, checked against the same date
            // string.
            checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2011/12/05");

            // The last two entries use a different placeholder root and are not class files: a
            // compiled help file and a native library. Both are checked against the same date
            // string.
            checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/12/05");
            checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/12/05");
   }
   

   /**
    * Returns true only when the call yields at least one row. It gives false for an empty result
    * and for any exception from connecting, preparing, executing or committing. The name is bound
    * as given, with no check for null or blank values.
    */
   private boolean isStoredProcedurePresent(String stored_procedure)
   {
      // Starts false, so the method reports absence unless a row is actually read.
      boolean      is_present   = false;
      // The three resources are declared outside the try and set to null so the finally block can
      // pass all three to cleanup even when an early step throws before they are assigned.
      Connection   cn      = null;
      CallableStatement stmt      = null;
      ResultSet   rs      = null;

      try
      {
         // The connection comes from the shared JdbcUtils source. If this throws, control goes
         // straight to the catch with cn, stmt and rs still null.
         cn = belvidor.core.util.JdbcUtils.getConnection();

         // sp_helptext returns the procedure's text only when it exists
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         // Binds the name as a parameter of the JDBC escape-syntax call instead of splicing it
         // into the SQL text, so quotes in the name stay part of the value.
         stmt.setString(1, stored_procedure);
         
         // Under JDBC, executeQuery throws when the statement produces no result set, and that
         // path also ends with a false result.
         rs = stmt.executeQuery();
         
         // Only the first row is fetched and its content is ignored, since one row is enough to
         // count the procedure as present.
         if (rs.next())
         {
            is_present = true;
         }
         
         // Commits and closes on the success path. The finally block still runs afterwards and
         // passes the same three references to cleanup.
         belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Resets the flag because an exception can arrive after it was set. For example, if
         // rs.next() returned true and commitAndClose then threw, the method still returns false.
         is_present = false;
      }
      finally
      {
         // Runs after both the normal path and the catch, so cleanup is attempted whatever
         // happened in the try.
         try
         {
            // Receives whichever of the three resources were assigned; the rest are still null at
            // this point.
            belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // A cleanup failure is only printed, with the message on standard output and the stack
            // trace on standard error. It does not change the returned flag.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure  + "'.");
            e.printStackTrace();
         }
      }

      // Returns the flag as the try or catch left it, since nothing in the finally block assigns
      // it.
      return is_present;
   }
}
