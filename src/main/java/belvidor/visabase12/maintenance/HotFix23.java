/*
 * Defines one maintenance hotfix step with three parts: a label string, a validation routine and a
 * database helper. The validation routine calls the inherited checkFileDate once per shipped file,
 * passing a placeholder-rooted path and a fixed date string. The helper opens a connection through
 * JdbcUtils, runs sp_helptext for a stored procedure name through a JDBC call escape, and turns a
 * returned row into true and any failure into false. Resources are released in a finally block, so
 * the helper leaves nothing open whichever way it ends. No state is shared between the methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields, so each method works only on its own locals and constants, and repeated calls
 * on one instance do not affect each other.
 */
public class HotFix23 extends AHotFix
{
	/**
	 * Returns the same constant on every call: two identifiers joined by a comma, then a colon, a
	 * tab and a short description of the change.
	 */
	protected String getVersionString() 
	{
		return "D106-12-002962, D106-12-002963:	DE 25 response code mapping changes";
	}
	
	/**
	 * Only calls checkFileDate in sequence, with the same date string for every entry. A rebuild
	 * that changes the shipped files therefore means updating all entries together. Backslashes
	 * are escaped as pairs in the Java literals. Each path begins with a percent-delimited
	 * placeholder token, which this code passes through unexpanded.
	 */
	protected void doValidation() 
	{
		// Nested types compile to separate Outer$Inner.class files, so each one needs its own
		// entry. Adding, renaming or removing a nested type in the shipped classes means changing
		// its line here too.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Track1Converter.class" 														, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class" 														, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12.class" 															, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class" 								, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class" 														, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\FleetCards.class" 															, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class" 					, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class" 															, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class" 														, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class" 											, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class" 												, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class" 													, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class" 								, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class" 						, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class" 				, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class" 						, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class" 								, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class" 									, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class" 							, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class" 							, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class" 										, "2010/11/18" );
		// Entries in subpackages follow the same pattern, with one escaped backslash pair per
		// directory level between the placeholder and the class file name.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class" 														, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class" 							, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class" 								, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class" 						, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class" 										, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class" 				, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\Mappings.class" 																, "2010/11/18" );
		
		// hotfix classes
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class"	, "2010/11/18" );
		// The earlier hotfix classes are listed by number. Each is checked against the same date
		// as the main classes, not against a date of its own.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class"	, "2010/11/18" );
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class"	, "2010/11/18" );
		// This class checks its own compiled file alongside the earlier hotfix classes.
		checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class"	, "2010/11/18" );
		
		// other files
		checkFileDate( "%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm" , "2010/11/18" );
		// Non-class files under a second placeholder root, a help file and a native library, are
		// held to the same date rule as the compiled classes.
		checkFileDate( "%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll" , "2010/11/18" );		
	}

	/**
	 * Determine if the custom stored procedure is present in our database
	 * 
	 * @param stored_procedure
	 *      the stored procedure
	 * @return true if the stored procedure is present
	 */
	private boolean isStoredProcedurePresent( String stored_procedure )
	{
	    // Starts false, so every path that does not reach a returned row, including any exception,
	    // reports the procedure as absent.
	    boolean is_present = false;
        // The three resources are declared outside the try and set to null. This lets the finally
        // block pass whichever ones were actually opened to cleanup, even when setup fails
        // partway.
        Connection cn = null;
        CallableStatement stmt = null;
		ResultSet rs = null;
		
        try
        {   
            // The helper obtains its own connection from the shared utility, so a caller needs no
            // connection to ask the question.
            cn = JdbcUtils.getConnection();

            // check for presence of sp by checking for the text of the sp using sp_helptext
            stmt = cn.prepareCall( "{call sp_helptext(?)}" );
			// The name is bound as the single parameter of the call escape rather than spliced
			// into the call text.
			stmt.setString( 1, stored_procedure );
			// sp_helptext returns the definition text of the named object as rows. When no object
			// has that name, the server raises an error, which arrives here as an SQLException and
			// is handled by the catch below.
			rs = stmt.executeQuery();
			// Only the first row is inspected: one row of definition text is enough to count as
			// present. For example, a procedure whose text spans 40 lines yields 40 rows, but
			// rs.next() is called once and is_present becomes true. An empty result leaves it
			// false.
			if( rs.next() )
			    is_present = true;
 
			// This call sits inside the try, so a failure while committing or closing sends
			// control to the catch. That catch resets is_present to false even after a row was
			// found. On success, the finally block still runs afterwards with the same three
			// references.
			JdbcUtils.commitAndClose( cn, stmt, rs );
        }
        catch( Exception e )
        {
    		// any exception is treated as the stored procedure not being present
            is_present = false;
        }
      	finally
        {
            try
            {
                // Runs on every path, including when getConnection, prepareCall or executeQuery
                // threw. Any of the three arguments may therefore still be null here.
                JdbcUtils.cleanup( cn, stmt, rs );
            }
            catch( SQLException e )
            {
                // A cleanup failure is written to standard output, with its stack trace on
                // standard error. It does not change is_present, so a procedure already detected
                // is still reported as present.
                System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
                e.printStackTrace();
            }
        }
        
        // True only when the call ran, returned at least one row, and committing and closing in
        // the try succeeded. Exceptions raised in the try never reach the caller.
        return is_present;
	}
}
