/*
 * Declares one maintenance step, a subclass of AHotFix, that carries a fixed text describing the
 * change and a long list of file-date checks for the installed component's compiled classes,
 * generated XML classes, event classes, the class files of earlier numbered maintenance steps, a
 * help document and a message library. Neither protected method is called from inside this class.
 * They only return or register data through inherited members, and the base class code decides
 * when they run. A private helper asks the database over JDBC whether a named stored procedure
 * exists. The class has no fields, so no state is shared between the methods, and they can run in
 * any order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Has no fields or constructor of its own, so every instance behaves the same. All checking goes
 * through the inherited checkFileDate and the JdbcUtils helpers.
 */
public class HotFix43 extends AHotFix 
{
	/**
	 * Returns a string literal, so the result is the same on every call and is never null. Edit
	 * this text together with the checks below when the step's content changes.
	 */
	protected String getVersionString()
	{
		return "D106-12-008502: The Interface has been updated to allow for the Transaction Data Retention Period to be set to a value more than 24 days.";
	}
	
	
	/**
	 * Makes one checkFileDate call per expected file. Each call passes a path that starts with a
	 * percent-delimited placeholder, uses backslash separators as on a Windows file system, and
	 * passes the same expected date string for every entry. Shipping a further file in this step
	 * means adding a line here with that same date, or the list no longer describes the release.
	 */
	protected void doValidation()
	{
		// Names containing a dollar sign are nested types. The Java compiler writes each nested
		// type to its own .class file, so a changed outer class needs a check for the outer file
		// and one for each of its nested files.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12.class"                              , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class"          , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class" , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class"              , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class"           , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class"              , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class"   , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class"                       , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class"            , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class"             , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class"            , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class"    , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class" , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class"         , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class"      , "2012/04/20" );
		// Top-level classes of the same package follow, each listed with the nested-class files
		// the compiler produces for it, for example CustomPaymentService with its Bit and
		// CardLevelResults inner files.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Track1Converter.class"                         , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class"                       , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class"                    , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class"   , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class"              , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class"        , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class"                       , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class"            , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class"      , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class"          , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class"       , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class"                   , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class"          , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class"        , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class"                      , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class"   , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class"       , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class"          , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\FleetCards.class"                               , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class"             , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class"       , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class"       , "2012/04/20" );
		// This class produces more nested-type files than any other in the list. If a nested type
		// is added to or removed from it, the matching line here must change too, or the check
		// targets a file that the build does or does not produce.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class"                            , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class"                        , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class"             , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class"              , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class"               , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class"                    , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class"            , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class"               , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class"                , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class"   , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class"                    , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class"           , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class"               , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class"                   , "2012/04/20" );
		// Single files with no nested types, so one line each is enough.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class"                         , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class"          , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class"           , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class"     , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2012/04/20" );
		
		// Classes from sub-packages under xml. The package levels appear as folder levels in the
		// path, which is why each segment is separated by a backslash instead of a dot.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2012/04/20" );
		
		// Class files from the eventrecorder events sub-package, checked the same way as the main
		// package's classes.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2012/04/20" );

		// Unlike the other calls, this one has no space before the closing parenthesis; the
		// arguments and the check are the same.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Mappings.class", "2012/04/20");

		// Tcr5 and its nested Field type are listed together, because each compiles to a separate
		// file.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2012/04/20" );
		
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tlv.class", "2012/04/20" );
		
		// The outer class and its two nested types DataSet and Tag give three separate files, each
		// needing its own line.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2012/04/20" );
		
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2012/04/20" );
		
		// Exception-style classes in the main package, kept next to the event classes with similar
		// names higher up.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2012/04/20" );
		
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2012/04/20" );
		
		// Two further files from the same xml sub-package as BaseI above, listed apart from it but
		// checked against the same date.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2012/04/20" );
		
		// Checks the class files of the earlier numbered maintenance steps against this step's
		// date. Each earlier step listed here is therefore expected to be present with the same
		// date as this one. A new later step would extend this run with a line for HotFix43.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class"                 , "2012/04/20" );
		// CompliancyChecker and its nested CompliancyLevel, then SmsPrivateUse with its four
		// nested types, each a separate compiled file.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class"                 , "2012/04/20" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2012/04/20" );
		
		// The step checks its own class file along with the rest. After the class lines, the
		// checks move to a second placeholder for the help document and the message library.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2012/04/20" );

		//doc
		checkFileDate( "%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm" , "2012/04/20" );
				
		//bin
		checkFileDate( "%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll" , "2012/04/20" );
	}
	
	
    /**
     * This function checks if a  stored procedure is present.
     *
     * @param stored_procedure The stored procedure to search for.
     *
     * @return boolean TRUE if stored procedure found, FALSE if not.
     */
    private boolean isStoredProcedurePresent( String stored_procedure)
    {		
        // Starts as false, so any path that never reaches a returned row reports the procedure as
        // absent.
        boolean is_present = false;
        
        // The three handles start as null so the finally block can pass them to cleanup even when
        // getConnection or prepareCall throws before they are assigned.
        Connection  cn   = null;
        CallableStatement stmt = null;
        ResultSet         rs   = null;
        try
        {
			cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax to run the SQL Server system procedure sp_helptext,
            // with one input parameter holding the object name.
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            // The name is bound as a parameter rather than concatenated into the call text, so
            // quotes in the name are sent as data.
            stmt.setString(1, stored_procedure);
            
            // executeQuery expects the call to produce a result set. A call that produces none, or
            // that the server rejects, raises an exception that is handled below.
            rs = stmt.executeQuery();
            // A single row is enough; the returned text is never read. For example, a procedure
            // whose definition spans forty lines returns forty rows, but only the first is
            // fetched.
            if ( rs.next() )
            {
                is_present = true;
            }
			// Commits and closes inside the try. If this step throws after a row was found, the
			// catch below still turns the result into false, so a commit failure reports the
			// procedure as absent.
			JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Every exception, not only SQLException, gives false. A missing procedure, a failed
            // connection and a failed commit therefore all look the same to the caller.
            is_present = false;
        }
        finally
        {
            // Runs on both the success and failure paths with the same three references, including
            // any that are still null.
            try           { JdbcUtils.cleanup(cn, stmt, rs); }
            catch (SQLException e) {
            	// A cleanup failure is only printed to standard output with its stack trace. It
            	// does not change the result or reach the caller.
            	System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
            	e.printStackTrace(); 
            }
        }
		// Returns true only when the query ran, gave at least one row and the commit step finished
		// without an exception; in every other case it returns false.
		return is_present;
    }
}
