/*
 * Describes one maintenance patch for the VisaBase12 interface by overriding two hooks of AHotFix.
 * getVersionString supplies a fixed identifier and description, and doValidation runs a fixed list
 * of checkFileDate calls, each pairing an installed file path with one expected date string. The
 * checks cover the interface's compiled classes (including nested classes), the patch classes of
 * this package, a help file and a message library. A private helper queries the database through
 * JdbcUtils with sp_helptext to report whether a named stored procedure exists, turning any
 * failure into false.
 */
package belvidor.visabase12.maintenance;

import belvidor.core.maintenance.AHotFix;

public class HotFix15 extends AHotFix
{
	/**
	 * Returns a constant string: the text before the colon is an identifier and the text after it
	 * describes the change, with nothing computed at run time.
	 */
	protected String getVersionString()
	{
		return "D106-12-001132: The VisaBase12 Interface now caters for reversals received at a different source node to the original request message.";
	}

	/**
	 * Makes one checkFileDate call per file in a fixed order, passing the path and the expected
	 * date as plain strings. Every call here passes the same date value, so changing the expected
	 * date means editing each line.
	 */
	protected void doValidation()
	{
		// Paths start with a %CLASSES% placeholder and use doubled backslashes, which Java reads
		// as single backslash separators. Each nested class compiles to its own Outer$Inner.class
		// file, so every inner class gets a check of its own.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",												"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",											"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",														"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",												"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",						"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",												"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",											"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",												"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",														"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",													"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",												"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",											"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",											"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",										"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",											"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",									"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",					"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",		"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",						"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",					"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",					"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",								"2010/06/01");
		// Classes in the xml and eventrecorder subpackages are checked the same way as the
		// top-level ones, with each directory level written as an escaped backslash.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",												"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",					"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",							"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",					"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",								"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",		"2010/06/01");
		// The patch classes of this package are listed too, including HotFix15 itself, so the
		// validation also confirms that the patch classes carry the expected date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",
				"2010/06/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",
				"2010/06/01");

		// Two files that are not classes, a compiled help file and a DLL, sit under a second
		// directory placeholder and are checked against the same date, so the validation is not
		// limited to Java classes.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm"								,	"2010/06/01");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll"									,	"2010/06/01");

	}

    /**
     * Reports whether the database returns any definition text for the named stored procedure,
     * using the SQL Server system procedure sp_helptext through a JDBC callable statement. A
     * missing name, a lost connection or any other exception yields false rather than propagating
     * to the caller.
     */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Stays false unless a row is read, so every exit path that skips the assignment below
        // reports absence.
        boolean  is_present = false;
        // The three resources are declared outside the try and start as null, so the finally block
        // can release whichever of them were actually opened.
        java.sql.Connection   cn   = null;
        java.sql.CallableStatement  stmt = null;
        java.sql.ResultSet  rs   = null;
        try
        {
            cn    = belvidor.core.util.JdbcUtils.getConnection ();
            // The JDBC escape syntax {call ...} lets the driver translate the call, and the name
            // is bound as a parameter rather than concatenated into the SQL text.
            stmt = cn.prepareCall ("{call sp_helptext(?)}");
            stmt.setString (1, stored_procedure);
            rs = stmt.executeQuery ();
            // One row is enough: a procedure whose text spans twenty rows and one that spans a
            // single row both give true, and no further rows are read.
            if (rs.next() == true)
            {
                is_present = true;
                 }
            // Commit and close happen inside the try, so if they throw, the catch below turns an
            // already true result back to false.
            belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        catch (Exception ex)
        {
            // Catches Exception broadly, so errors from opening the connection, preparing,
            // executing or committing all end here without any message.
            is_present = false;
        }
        finally
        {
            // clean up database resources
            try
            {
                // Runs on both success and failure, releasing resources left open when an
                // exception skipped commitAndClose. Its own SQLException is printed and swallowed,
                // so the method still returns a result.
                belvidor.core.util.JdbcUtils.cleanup (cn, stmt, rs);
            }
            catch (java.sql.SQLException ex)
            {
                // Writes an indented console line naming the procedure, and the stack trace that
                // follows goes to standard error.
                System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                ex.printStackTrace ();
            }
        }
        // Returned only after cleanup has finished, and a cleanup failure never changes the
        // answer.
        return is_present;
    }
}
