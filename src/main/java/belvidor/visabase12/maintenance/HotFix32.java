/*
 * Defines a maintenance fix class built on AHotFix that supplies a fixed description string and a
 * list of installed files, each paired with the same expected date for checkFileDate. The
 * validation method is one flat run of calls with no branching or loops, so the paths are handed
 * over in the written order unless a call throws. A private helper asks the database for a stored
 * procedure's text through a callable statement and reports true when at least one row comes back,
 * or false on any exception. The helper opens and releases its own connection, and the class
 * declares no fields, so its methods share no state.
 */
package belvidor.visabase12.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * The class adds no fields or constructors, so its behaviour comes only from the two protected
 * methods and the private helper below.
 */
public class HotFix32 extends AHotFix
{
    /**
     * Builds nothing at run time and returns the same constant literal on each call.
     */
    protected String getVersionString()
    {
        // The text is one literal, so editing it changes only what this method reports, not which
        // files doValidation checks or what dates it expects.
        return ("D001-00-004290: Visabase12 v4.5 throws exception when unpacking field 14 for RTC transaction completions.");
    }

    /**
     * Each line passes two string arguments, a relative path and an expected date. No call reads a
     * result from another, so adding a file means adding one more call with its own path and date,
     * and reordering lines does not change which files are covered.
     */
    protected void doValidation()
    {
        //validate the files
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class","2011/03/03") ;
        // Each doubled backslash in a Java literal is one backslash at run time. The argument
        // therefore reads as a percent-delimited placeholder followed by backslash-separated
        // folders and a file name, not as escape sequences.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class","2011/03/03") ;
        // A name containing $ is a separate file from the outer class listed above it. Removing
        // one of these lines leaves that file unchecked even though the outer class entry is still
        // present.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class","2011/03/03") ;
        // The nested names under this class follow the same pattern as the entries above: one call
        // per file, all using the same date argument.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class","2011/03/03") ;
        // Paths can go several folders deep. The whole relative path, subfolders included, travels
        // as a single literal in the first argument.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class","2011/03/03") ;
        // These entries sit in a deeper events folder. Each still needs its own call because the
        // list names individual files, not folders.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class","2011/03/03") ;
        // The maintenance classes from other fixes in the same package are listed one by one
        // beside the regular code files, with the same date argument as everything else.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class","2011/03/03") ;
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class","2011/03/03") ;
        // The class's own file is part of the list it validates, alongside the earlier fixes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class","2011/03/03") ;
        // The last two entries use a second percent-delimited placeholder instead of the classes
        // one, and they name a help file and a library file. The checks are therefore not limited
        // to class files.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm","2011/03/03") ;
        // This final call uses the same date argument as the rest. A file that should carry a
        // different date needs its own date string here; otherwise the shared value is what gets
        // checked.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll","2011/03/03") ;
    }

    /**
     * Checks whether the given stored procedure exists in the database.
     *
     * @param stored_procedure name of the stored procedure
     * @return true if the stored procedure was found
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false so that any path that does not reach the assignment after a found row
        // returns false.
        boolean is_present = false;

        // These three references are declared outside the try so the finally block can reach them.
        // Any of them can still be null there if an earlier step fails, for example when getting
        // the connection throws.
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        java.sql.ResultSet rs = null;

        try
        {
            // The connection is obtained here and owned by this method. It is released before the
            // method returns, on both the success and the failure path.
            cn = belvidor.core.util.JdbcUtils.getConnection();

            // The JDBC escape form {call name(?)} lets the driver turn the call into the
            // database's native syntax. It declares exactly one positional parameter, filled in on
            // the next line.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Index 1 is the only parameter. The name is bound as a value, not concatenated into
            // the SQL text, so quotes or other characters in it do not alter the statement.
            stmt.setString(1, stored_procedure);
            // If the database raises an error during the call, for instance because no object with
            // that name exists, the exception goes to the catch below and the method returns false
            // instead of propagating it.
            rs = stmt.executeQuery();

            // Only the first row matters, and its content is never read. A procedure whose text
            // comes back as 20 rows is reported the same as one that returns a single row.
            if (rs.next())
            {
                is_present = true;
            }

            // Commit and close happen inside the try on the success path. If this step throws, the
            // catch resets the flag, so a procedure whose row was already found is still reported
            // as absent.
            belvidor.core.util.JdbcUtils.commitAndClose(cn,
                stmt, rs);
        }
        catch (Exception e)
        {
            // Any Exception, SQL or otherwise, is turned into false without logging. A caller
            // cannot tell "not present" from "could not ask".
            is_present = false;
        }
        finally
        {
            // Runs on both paths and hands cleanup the same three references. Some may be null,
            // and on the success path they have already been passed to commitAndClose.
            try
            {
                // Only a SQLException from cleanup is caught here. Other exception types thrown by
                // cleanup would leave the method instead of returning the flag.
                belvidor.core.util.JdbcUtils.cleanup(cn, stmt,
                    rs);
            }
            catch (java.sql.SQLException e)
            {
                // The message goes to standard output and includes the procedure name. The leading
                // spaces indent it under whatever output precedes it.
                System.out.println(""
                    + "      An unexpected exception has occurred during "
                    + "the cleanup after testing for stored "
                    + "procedure '" + stored_procedure + "'.");

                // The stack trace is printed for diagnosis only. The flag decided in the try or
                // catch is left unchanged.
                e.printStackTrace();
            }
        }

        // Returns the flag as set in the try or catch. A failure during cleanup has already been
        // reported above and does not alter the result.
        return is_present;
    }

}
