/*
 * Supplies one maintenance patch by filling in two hooks of the inherited AHotFix: a version
 * string that names the patch, and a validation pass that checks the dates of a fixed list of
 * class files, a help file and a library. The validation pass hands each path to the inherited
 * checkFileDate, always with the same date string. What counts as a failure, and how it is
 * reported, is decided in the base class. A private helper asks the database through a JDBC
 * callable statement whether a named stored procedure can be read back, and turns any error into a
 * false answer. No fields are kept, so each method works only from its arguments and the base
 * class.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The two protected methods override hooks of AHotFix and are not called anywhere in this class,
 * so when they run and in what order is up to the base class.
 */
public class HotFix28 extends AHotFix
{
	/**
	 * Returns the same literal on every call: four comma-separated identifiers, then a colon and a
	 * free-text description. Nothing in this class parses it, so its layout is only a convention
	 * of the string itself.
	 */
	protected String getVersionString() {
		return "D001-00-003958,D001-00-003957,D001-00-003942,D001-00-003600: This patch contains changes required for the April 2011 VisaNet Business Enhancements.";
	}

	/**
	 * Makes one checkFileDate call per path with no branching or loops, and passes 2011/02/01 in
	 * year/month/day order as the date every time. Each doubled backslash in the source is one
	 * backslash in the actual Windows-style path, because a single backslash is an escape
	 * character in Java string literals. Shipping one more file means adding one more call here
	 * with the same date. Changing the date means editing every line, because it is repeated
	 * rather than held in a constant.
	 */
	protected void doValidation()
	{
		// This method does not expand the %CLASSES% token; it passes it as part of the literal
		// path, and checkFileDate receives the string exactly as written.
		checkFileDate   ("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",																"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",															"2011/02/01");
		// Names containing a $ are nested classes, which the JVM loads from their own class files.
		// Each nested type therefore needs its own entry beside its outer class, and leaving one
		// out would leave that nested file unchecked even though its outer class passes.
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",											"2011/02/01");
		checkFileDate   ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",																"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",												"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",																		"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",										"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",																"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",												"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",																"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",												"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",												"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",												"2011/02/01");
		
		// The blank line above only groups the calls. Every call takes the same date, so moving an
		// entry between groups does not change what is checked.
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",																"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",														"2011/02/01");
		checkFileDate   ("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",										"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\FleetCards.class",																		"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",														"2011/02/01");
		checkFileDate   ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",												"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",								"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",																	"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",																"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",														"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",															"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",													"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",												"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",									"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",							"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",								"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",										"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",											"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",									"2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",										"2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",														"2011/02/01");
        // Paths under xml and eventrecorder go one or two directories deeper, following the nested
        // packages of those classes. The separator there is still a doubled backslash, and a
        // single one would be read as an escape sequence.
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",																"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",																"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",														"2011/02/01");

        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\Mappings.class",                                                    "2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\Tcr5.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",														"2011/02/01");

        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\Tlv.class",                                                "2011/02/01");

        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",														"2011/02/01");

        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",														"2011/02/01");
        
        // These X-prefixed class names are checked like any other class file; the prefix has no
        // special handling here.
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",														"2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",														"2011/02/01");
        
        checkFileDate  ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",														"2011/02/01");
        checkFileDate   ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",														"2011/02/01");

		
		// The numbered HotFix class files listed from here on are checked with the same date as
		// everything above. A different date for this patch would therefore have to be set on each
		// of these lines as well as on the earlier ones.
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class" , "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2011/02/01");		
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2011/02/01");
		checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2011/02/01");
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2011/02/01");
        // The list includes this class's own file. The two checks after it use the %POSTILIONDIR%
        // token instead of %CLASSES%, for a compiled help file and a DLL, and they take the same
        // date.
        checkFileDate	("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2011/02/01");

        //docs
        checkFileDate   ("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",                "2011/02/01");
        
        //dlls
        checkFileDate   ("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",                        "2011/02/01");
	}
    
    /**
     * Reports whether sp_helptext, the SQL Server system procedure that returns an object's
     * definition text, yields at least one row for the given name. For a name that does not exist,
     * sp_helptext raises an error, which lands in the catch and gives false. A failed connection
     * or any other exception gives the same answer, so a caller cannot tell an absent procedure
     * from an unreachable database.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) 
    {
        // Starts false, so only a query that ran and produced a row can turn it true.
        boolean is_present = false;
        // All three handles start as null so that the finally block can pass on whatever was
        // opened before a failure. For example, if getConnection throws, cleanup receives three
        // nulls.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax, so the driver turns it into a stored procedure
            // call. The name is bound as a parameter rather than pasted into the SQL text, which
            // keeps quotes in the name from changing the statement.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // Only the first row is looked at. sp_helptext may split the text across several rows,
            // and one row is enough to show the procedure exists.
            if (rs.next()) {
                is_present = true;
            }
            // On the success path the handles are committed and closed here, and cleanup in
            // finally still runs afterwards on the same handles. When an exception is thrown
            // earlier, this line is skipped and only cleanup runs.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e) {
            // Catches Exception, not only SQLException, so runtime errors also read as not
            // present. If commitAndClose throws after a row was found, this line resets a true
            // result to false. For example, a row is read, is_present becomes true, closing fails,
            // and the method returns false.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on both paths, so resources opened before a failure are still handed back
                // to JdbcUtils. Its own SQLException is caught separately so that it cannot
                // replace the result worked out above.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is reported with the procedure name, the message going to
                // standard output and the stack trace to standard error. It is then swallowed, so
                // it never changes the value returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // True only when the query ran, returned a row, and commitAndClose finished without
        // throwing; every other path gives false.
        return is_present;
    }
}
