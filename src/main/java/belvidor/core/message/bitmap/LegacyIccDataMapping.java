/*
 * Converts EMV chip data between the IccData object model (an IccRequest or an IccResponse) and
 * legacy ICC structures that each carry their fields as one Hashtable row keyed by field name.
 * Each construct...FromIccData method copies getter values into a new row and stores it with
 * putRow. Each constructIccData... method reads row 0 back into setters. Issuer application data
 * and issuer authentication data travel as nested Hashtables, and the two map... helpers convert
 * serial numbers in each direction. The reverse builders that take an Iso8583Post fill some values
 * from that message's fields, and failures inside the mapping are rethrown as XStructFormatError.
 */
package belvidor.core.message.bitmap;

import java.util.Hashtable;

import belvidor.core.message.Validator;
import belvidor.core.message.struct.IccEmvAuthorisationRequestData;
import belvidor.core.message.struct.IccEmvFinancialTransactionRequestData;
import belvidor.core.message.struct.IccEmvOnLineAdviceData;
import belvidor.core.message.struct.IccEmvResponseData;
import belvidor.core.message.struct.IccEmvReversalAdviceData;
import belvidor.core.message.struct.XStructFormatError;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.Log;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.iccdata.IssuerActionCode;

/**
 * A class for all Mapping between IccData and the Legacy ICC  Data.
 */
/* package */class LegacyIccDataMapping
{
	/**
	 * Field lengths used by the legacy ICC data mapping.
	 */
	public static final int SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH  = 30;
	public static final int ISSUER_DISCRETIONARY_DATA_RFU_FIELD_LENGTH   = 30;
	/**
	 * Length of every non-null TerminalSerialNumber produced by
	 * mapInterfaceDeviceSerialNumberToTerminalSerialNumber. Converted values of another length are
	 * resized to it, and a failed conversion yields a fill string of this length.
	 */
	public static final int TERMINAL_SERIAL_NUMBER_FIELD_LENGTH         = 16;
	/**
	 * Length of every non-null interface device serial returned by
	 * mapTerminalSerialNumberToInterfaceDeviceSerialNumber, whether converted, resized or filled
	 * after a failed conversion.
	 */
	public static final int INTERFACE_DEVICE_SERIAL_NUMBER_LENGTH       =  8;
	
	/**
	 * Private method for constructing the Issuer Application Data for a Legacy ICC Data Message 
	 * from the Scheme Disc. Data Rfu and Issuer Disc. Data Rfu fields. 
	 * @param  sddr the Scheme Discretionary Data Rfu
	 * @param  iddr the Issuer Discretionary Data Rfu
	 * @return the Issuer Application Data
	 * @throws XStructFormatError thrown if the Issuer Application Data is incorrectly formatted
	 */
	private static String getIssuerApplicationDataField(String sddr, String iddr) throws XStructFormatError
	{
		//
		// Check the lengths
		//
		checkSchemeDiscretionaryDataRfuFieldLength(sddr);
		// Cut off at max length.
		if(iddr!=null && iddr.length()>ISSUER_DISCRETIONARY_DATA_RFU_FIELD_LENGTH)
		    iddr = iddr.substring(0, ISSUER_DISCRETIONARY_DATA_RFU_FIELD_LENGTH);		    
		// Both checks run before nulls are replaced. A scheme part longer than 30 characters
		// throws XStructFormatError, a longer issuer part was cut to 30 above, and a null part passes.
		checkIssuerDiscretionaryDataRfuFieldLength(iddr);
		
		// A missing scheme part becomes 30 fill characters through the resize below, and a missing
		// issuer part adds nothing to the result.
		if (sddr == null) sddr = ""; 
		if (iddr == null) iddr = "";
		// Only a short scheme part is padded, so the issuer part always begins at offset 30, which
		// is where the forward builders split IssuerApplicationData.
		if (sddr.length() < SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH ) 
			sddr = Convert.resize(sddr, SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH ,'0', true);
		
		// Example: a 30-character scheme part and a 10-character issuer part give 40 characters,
		// the same split the forward builders make on a 40-character value. A lone 20-character
		// scheme part comes back as 30 characters, and the longest result is 60.
		return sddr + iddr;             
	}
	
	/**
	 * Construct the IccEmvOnLineAdviceData data structure from the data
	 * in the IccData data object.
	 * @param icc_data the ICC data
	 * @return the IccEmvOnLineAdviceData
	 * @throws XStructFormatError thrown if an error occurs while constructing
	 *                 the IccEmvOnLineAdviceData from the IccData
	 */
	public static IccEmvOnLineAdviceData constructIccEmvOnLineAdviceDataFromIccData( IccData icc_data ) throws XStructFormatError
	{
		// A null IccData, or one without a request, yields null rather than an empty structure, so
		// callers must check the result.
		if ( icc_data == null || null == icc_data.getIccRequest() ) 
        {
            return null; 
        }
		
		// All fields are gathered in this row and stored with putRow only after the try block
		// succeeds, so no partly filled structure is ever returned.
		Hashtable tmp_hash_table = new Hashtable();		
		IccEmvOnLineAdviceData icc_emv_online_adv_data = new IccEmvOnLineAdviceData();
		
        try
		{
			IccRequest icc_request = icc_data.getIccRequest(); 
			
			// The request's cryptogram is stored under TransactionCertificate here, while the
			// authorisation and financial builders use AuthorisationRequestCryptogram.
			// constructIccDataFromIccEmvOnLineAdviceData reads it back from
			// TransactionCertificate.
			insertIntoHashtable(  "TransactionCertificate",
					icc_request.getCryptogram(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationInterchangeProfile",
					icc_request.getApplicationInterchangeProfile(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationTransactionCounter",
					icc_request.getApplicationTransactionCounter(),tmp_hash_table ); 
				
			insertIntoHashtable(  "UnpredictableNumber",
					icc_request.getUnpredictableNumber(),tmp_hash_table ); 
			
			insertIntoHashtable(  "TerminalVerificationResult",
					icc_request.getTerminalVerificationResult(),tmp_hash_table ); 
			
			insertIntoHashtable(  "CryptogramTransactionType",
					icc_request.getTransactionType(),tmp_hash_table ); 
			
			// A null IssuerApplicationData leaves the nested table out of the row entirely.
			String tmp_str = icc_request.getIssuerApplicationData();			
			
			if ( null != tmp_str ) //if it  is NULL, assume the message is still valid...
			{
				Hashtable tmp_iad_hash_table = new Hashtable(); 
				
				// A value longer than 30 is split: the first 30 characters become the scheme part
				// and the rest become the issuer part, so 36 characters give 30 and 6. A value of
				// 30 or fewer goes whole into the scheme part, and no issuer key is stored.
				if ( tmp_str.length() > SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH )
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
											tmp_str.substring(0,SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH),
											tmp_iad_hash_table );
					
					insertIntoHashtable( 	"IssuerDiscretionaryDataRfu",
											tmp_str.substring(SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH,tmp_str.length()),
											tmp_iad_hash_table );
				}
				else
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
											tmp_str,
											tmp_iad_hash_table );				
				}
				
				// The nested table is added even when it holds only the scheme part. The reverse
				// builders rejoin it through getIssuerApplicationDataField.
				insertIntoHashtable(  "IssuerApplicationData",
						tmp_iad_hash_table,tmp_hash_table ); 
			}
			
			insertIntoHashtable(  "ApplicationIdentifier",
					icc_request.getApplicationIdentifier(),tmp_hash_table ); 
			
			insertIntoHashtable(  "TerminalApplicationVersionNumber",
					icc_request.getTerminalApplicationVersionNumber(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationUsageControl",
					icc_request.getApplicationUsageControl(),tmp_hash_table ); 
			
			IssuerActionCode iac = icc_request.getIssuerActionCode();
			
			// Without an IssuerActionCode the three code keys are simply absent, and the online
			// advice reverse builder then sets no action codes.
			if(null != iac)
			{
				insertIntoHashtable(  "DefaultCode",
						iac.getDefault(),tmp_hash_table );    					
				insertIntoHashtable(  "DenialCode",
						iac.getDenial(),tmp_hash_table );
				insertIntoHashtable(  "OnlineCode",
						iac.getOnline(),tmp_hash_table );
			}		
			
			insertIntoHashtable(  "TerminalCapabilityProfile",
					icc_request.getTerminalCapabilities(),tmp_hash_table );
			
			// The interface device serial is converted to a 16-character TerminalSerialNumber. A
			// null serial maps to null and so adds no key.
			insertIntoHashtable( 
					"TerminalSerialNumber",
					mapInterfaceDeviceSerialNumberToTerminalSerialNumber(icc_request.getInterfaceDeviceSerialNumber()),
					tmp_hash_table );
		}
		catch( StringIndexOutOfBoundsException e )
		{
			// Both handlers rethrow as XStructFormatError with the stack trace appended. The
			// generic one also catches XInputParameterError from insertIntoHashtable and any
			// runtime exception from the getters.
			throw new XStructFormatError(
            		"constructIccEmvOnLineAdviceDataFromIccData: data from IccData incorrectly formatted"
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccEmvOnLineAdviceDataFromIccData: data from IccData incorrectly formatted"
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_emv_online_adv_data.putRow( tmp_hash_table );
		
		return icc_emv_online_adv_data;		
	}
	
	/**
	 * Construct the IccEmvResponseData data structure from the data
	 * in the IccData data object.
	 * Construct the data for an EMV Response structure 	 
	 * @param icc_data the ICC data
	 * @return the IccEmvResponseData
	 * @throws XStructFormatError thrown if an error occurs while constructing
	 *                 the IccEmvResponseData from the IccData
	 */
	public static IccEmvResponseData constructIccEmvResponseDataFromIccData( IccData icc_data ) throws XStructFormatError
	{
		// Needs a response part; IccData that holds only a request gives null.
		if ( icc_data == null || null == icc_data.getIccResponse() ) 
        {
            return null; 
        }
		
		Hashtable tmp_hash_table = new Hashtable();		
		IccEmvResponseData icc_emv_resp_data = new IccEmvResponseData();
		
        try
		{
            String tmp = null;
            
			IccResponse icc_response = icc_data.getIccResponse();				

			// A missing IssuerAuthenticationData is treated as empty, so it becomes 32 fill
			// characters and both nested parts are still stored.
			String tmp_str = icc_response.getIssuerAuthenticationData();			
			
			if ( null == tmp_str )
				tmp_str = "";
			
			// Only short values are padded. A value longer than 32 keeps its extra characters
			// here, but the two substrings below take only the first 32.
			if ( tmp_str.length() < 32 )
				tmp_str = Convert.resize(tmp_str, 32, '0', true);
				
			Hashtable tmp_iad_hash_table = new Hashtable();
			
			insertIntoHashtable(  "AuthorizationResponseCryptogram",
					tmp_str.substring(0, 16 ),tmp_iad_hash_table ); 
    					
			// The cryptogram takes characters 0 to 15 of the padded 32-character value and the
			// optional data takes 16 to 31, which is 16 characters.
			insertIntoHashtable(  "OptionalAdditionalData",
					tmp_str.substring(16, 32 ),tmp_iad_hash_table );									  							
					
			// IssuerAuthenticationData is always in the row as a nested table of two 16-character
			// parts, which constructIccDataIccEmvResponseData joins back together.
			insertIntoHashtable(  "IssuerAuthenticationData",tmp_iad_hash_table,tmp_hash_table ); 			
				        						
			insertIntoHashtable(  "IssuerScriptData",
					icc_response.getIssuerScriptTemplate1(),tmp_hash_table ); 
			
			insertIntoHashtable(  "CardAuthentificationResultsCode",
					icc_response.getCardAuthenticationResultsCode(),tmp_hash_table ); 
			
			// A missing counter becomes a 4-character fill, so this key is always present in the
			// row.
			tmp = icc_response.getApplicationTransactionCounter(); 
			
			if ( tmp == null )
				tmp = Convert.resize("", 4, '0', true);
			
			insertIntoHashtable(  "ApplicationTransactionCounter",tmp,tmp_hash_table );
			
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccEmvResponseDataFromIccData: data from IccData incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccEmvResponseDataFromIccData: data from IccData incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_emv_resp_data.putRow( tmp_hash_table );
		
		return icc_emv_resp_data;		
	}
	
	/**
	 * Construct the data for an ICC request from an IccEmvFinancialTransactionRequestData object.
	 * @param struct_message the IccEmvFinancialTransactionRequestData object
	 * @param msg the message supplying fallback values
	 * @return the IccData structure for an ICC request
	 */
	public static IccData constructIccDataFromIccEmvFinancialTransactionRequestData( IccEmvFinancialTransactionRequestData  struct_message, Iso8583Post msg ) throws XStructFormatError, XInputParameterError
	{
		// A null structure yields null, but a null message is a parameter error because the
		// currency, amount, date and country fallbacks below read it.
		if ( struct_message == null ) 
		{
			return null; 
		}
		if ( msg == null ) 
		{
			throw new XInputParameterError( "constructIccDataFromIccEmvFinancialTransactionRequestData", "msg", "null" );
		}
		
		// Only row 0 is read; a structure without that row yields null.
		Hashtable tmp_hash_table = struct_message.getRow( 0 );
		IccData icc_data = new IccData();  
		IccRequest iccrequest = new IccRequest();
		IssuerActionCode issuer_action_code = new IssuerActionCode();
		
		if ( tmp_hash_table == null ) 
		{
			return null; 
		}
		
        try
		{
            String tmp = null;
            
			// Each value is cast to String, so a value of another type raises ClassCastException,
			// which the generic catch turns into XStructFormatError. A missing key passes null to
			// the setter.
			iccrequest.setCryptogram( (String)tmp_hash_table.get( "AuthorisationRequestCryptogram")); 
			iccrequest.setApplicationInterchangeProfile( (String)tmp_hash_table.get( "ApplicationInterchangeProfile")); 
			iccrequest.setApplicationTransactionCounter( (String)tmp_hash_table.get( "ApplicationTransactionCounter")); 
			iccrequest.setUnpredictableNumber( (String)tmp_hash_table.get( "UnpredictableNumber")); 
			iccrequest.setTerminalVerificationResult( (String)tmp_hash_table.get( "TerminalVerificationResult")); 
			iccrequest.setTransactionType( (String)tmp_hash_table.get( "CryptogramTransactionType")); 
			
			// The nested table is optional; when it is absent, no issuer application data is set.
			Hashtable iad = (Hashtable) tmp_hash_table.get( "IssuerApplicationData");
			
			if ( iad != null )
			{
				String sddr = (String)  iad.get( "SchemeDiscretionaryDataRfu" ); 
				String iddr = (String)  iad.get( "IssuerDiscretionaryDataRfu" ); 
				// The parts are rejoined by getIssuerApplicationDataField, which rejects a scheme
				// part over 30 characters and cuts an issuer part to 30.
				iccrequest.setIssuerApplicationData( getIssuerApplicationDataField( sddr, iddr ) );
			}
			
			iccrequest.setApplicationIdentifier( (String)tmp_hash_table.get( "ApplicationIdentifier")); 
			iccrequest.setTerminalApplicationVersionNumber( (String)tmp_hash_table.get( "TerminalApplicationVersionNumber")); 
			iccrequest.setCryptogramInformationData( (String)tmp_hash_table.get( "CryptogramInformationData")); 
			iccrequest.setCvmResults( (String)tmp_hash_table.get( "CvmResults")); 
			iccrequest.setApplicationUsageControl( (String)tmp_hash_table.get( "ApplicationUsageControl")); 
			
			//Issuer Action Codes
			issuer_action_code.setDefault( (String)tmp_hash_table.get( "DefaultCode")); 
			issuer_action_code.setDenial( (String)tmp_hash_table.get( "DenialCode")); 
			issuer_action_code.setOnline( (String)tmp_hash_table.get( "OnlineCode")); 
			// An IssuerActionCode is always attached here, even when all three codes are missing
			// from the row.
			iccrequest.setIssuerActionCode( issuer_action_code );
							
			iccrequest.setTerminalCapabilities( (String)tmp_hash_table.get( "TerminalCapabilityProfile")); 
	
			// The TerminalSerialNumber is converted back to an 8-character interface device
			// serial; null stays null.
			iccrequest.setInterfaceDeviceSerialNumber( 
					mapTerminalSerialNumberToInterfaceDeviceSerialNumber( (String)tmp_hash_table.get( "TerminalSerialNumber")));
			
			// The currency comes from the row first, then from message field 49, and otherwise is
			// three fill characters.
			tmp = (String)tmp_hash_table.get( "CryptogramCurrencyCode");
			
			if ( tmp == null )
			{
				if ( msg.isFieldSet( 49 ) ) 
					tmp = msg.getField( 49 );
				else
					tmp = Convert.resize("", 3, '0', true);
			}
			iccrequest.setTransactionCurrencyCode(tmp); 
			
			// Unlike the currency, the amount has no fill: without CryptogramAmount, message field
			// 4 is used as returned.
			tmp = (String)tmp_hash_table.get( "CryptogramAmount");			
			
			if ( tmp == null )			
				tmp = msg.getField( 4 );
			
			iccrequest.setAmountAuthorized(tmp); 
			iccrequest.setAmountOther((String)tmp_hash_table.get( "CryptogramCashbackAmount")); 
			// The date falls back to getDate, which builds it from the message or from the current
			// date.
			tmp = (String)tmp_hash_table.get( "TerminalTransactionDate");
			
			if ( tmp == null )	
			{		
				tmp = getDate( msg );
			}
			iccrequest.setTransactionDate(tmp); 
			iccrequest.setChipConditionCode((String)tmp_hash_table.get( "ChipConditionCode")); 
			iccrequest.setCardAuthenticationResultsCode((String)tmp_hash_table.get( "CardAuthentificationResultsCode")); 
			iccrequest.setCardAuthenticationReliabilityIndicator((String)tmp_hash_table.get( "CardAuthenticationReliabilityIndicator")); 
		
			//terminal_country_code
            tmp = getTerminalCountryCode( msg );  
            // The country code is taken from the message through getTerminalCountryCode, never
            // from the row.
            iccrequest.setTerminalCountryCode(tmp); 
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvFinancialTransactionRequestData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvFinancialTransactionRequestData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_data.setIccRequest( iccrequest );
		
		return icc_data; 
		
	}
	
	/**
	 * Rebuilds an IccRequest from an online advice row. The amount and date always come from the
	 * message, the cryptogram comes from TransactionCertificate, and currency and country come
	 * from the message. A null structure or a missing row yields null, and a null message throws
	 * XInputParameterError.
	 */
	public static IccData constructIccDataFromIccEmvOnLineAdviceData( IccEmvOnLineAdviceData struct_message, Iso8583Post msg ) throws XStructFormatError, XInputParameterError
	{
		if ( struct_message == null ) 
		{
			return null; 
		}
		if ( msg == null ) 
		{
			throw new XInputParameterError( "constructIccDataFromIccEmvOnLineAdviceData", "msg", "null" );
		}
		
		// Only row 0 is read; it is checked after the message, so a null message fails first.
		Hashtable tmp_hash_table = struct_message.getRow( 0 );
		
		if ( tmp_hash_table == null ) 
		{
			return null; 
		}
		
		IccData icc_data = new IccData();  
		IccRequest iccrequest = new IccRequest();
		IssuerActionCode issuer_action_code = new IssuerActionCode();
		
        try
		{
            String tmp = null;
            
			// The advice row written by constructIccEmvOnLineAdviceDataFromIccData has no amount
			// or date keys, so the message is the only source for these two.
			iccrequest.setAmountAuthorized( msg.getField( 4 ) );
			iccrequest.setTransactionDate( getDate( msg ) );
			
			iccrequest.setCryptogram((String)tmp_hash_table.get( "TransactionCertificate" )); 
			iccrequest.setApplicationInterchangeProfile((String)tmp_hash_table.get( "ApplicationInterchangeProfile")); 
			iccrequest.setApplicationTransactionCounter((String)tmp_hash_table.get( "ApplicationTransactionCounter")); 
			iccrequest.setUnpredictableNumber((String)tmp_hash_table.get( "UnpredictableNumber")); 
			iccrequest.setTerminalVerificationResult((String)tmp_hash_table.get( "TerminalVerificationResult")); 
			iccrequest.setTransactionType((String)tmp_hash_table.get( "CryptogramTransactionType")); 
			
			Hashtable iad = (Hashtable) tmp_hash_table.get( "IssuerApplicationData");
			
			if ( iad != null )
			{
				String sddr = (String)  iad.get( "SchemeDiscretionaryDataRfu" ); 
				String iddr = (String)  iad.get( "IssuerDiscretionaryDataRfu" ); 
				iccrequest.setIssuerApplicationData( getIssuerApplicationDataField( sddr, iddr ) );
			}
			
			// A missing application identifier becomes 12 fill characters rather than null.
			tmp = (String)tmp_hash_table.get( "ApplicationIdentifier"); 
			if ( tmp == null ) tmp = Convert.resize("", 12, '0', true);
			
			iccrequest.setApplicationIdentifier( tmp );
			iccrequest.setTerminalApplicationVersionNumber((String)tmp_hash_table.get( "TerminalApplicationVersionNumber")); 
			iccrequest.setApplicationUsageControl((String)tmp_hash_table.get( "ApplicationUsageControl")); 
						
			// Issuer action codes are read from a nested IssuerActionCodes table, or else from the
			// flat DefaultCode, DenialCode and OnlineCode keys that the forward builder writes. When
			// neither is present, no IssuerActionCode is set on the request.
			Hashtable tmp_iac_hash_table = (Hashtable)tmp_hash_table.get( "IssuerActionCodes" );
			if(null == tmp_iac_hash_table && (tmp_hash_table.containsKey( "DefaultCode" ) || tmp_hash_table.containsKey( "DenialCode" ) || tmp_hash_table.containsKey( "OnlineCode" )))
				tmp_iac_hash_table = tmp_hash_table;
			
			if(null != tmp_iac_hash_table)
			{
				issuer_action_code.setDefault( (String)tmp_iac_hash_table.get( "DefaultCode")); 					
				issuer_action_code.setDenial( (String)tmp_iac_hash_table.get( "DenialCode")); 
				issuer_action_code.setOnline( (String)tmp_iac_hash_table.get( "OnlineCode"));
				iccrequest.setIssuerActionCode( issuer_action_code );
			}
			
			iccrequest.setTerminalCapabilities((String)tmp_hash_table.get( "TerminalCapabilityProfile")); 
			
			// The serial is converted back to 8 characters, with a fill string when the conversion
			// fails.
			iccrequest.setInterfaceDeviceSerialNumber( 
					mapTerminalSerialNumberToInterfaceDeviceSerialNumber( 
							(String)tmp_hash_table.get( "TerminalSerialNumber" )));
						
			// The advice row has no currency key, so field 49 is used, or three fill characters
			// when it is unset.
			if ( msg.isFieldSet( 49 ) ) 
				tmp = msg.getField( 49 );
			else
				tmp = Convert.resize("", 3, '0', true);
			
			iccrequest.setTransactionCurrencyCode(tmp);
			
            // Country code lookup as in the financial and authorisation builders.
            tmp = getTerminalCountryCode( msg );  
            iccrequest.setTerminalCountryCode(tmp); 
			
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvOnLineAdviceData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvOnLineAdviceData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_data.setIccRequest( iccrequest );
		
		return icc_data; 
	}	
	
	// ====================================================================================
	// Private utility methods
	// ====================================================================================
	
	/**
	 * Helper function which checks the length of the SchemeDiscretionaryDataRfu field.
	 * @param field the field value and also length test field.
	 * @throws XStructFormatError thrown if the length is incorrect
	 */
	private static void checkSchemeDiscretionaryDataRfuFieldLength( String field ) throws XStructFormatError
	{
		// A null field passes, because the caller replaces null only after both checks.
		if ( field == null ) return;		
		
		// Exactly 30 characters is accepted; 31 throws.
		if ( field.length() > SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH )
		{
			throw new XStructFormatError( "Legacy ICC Data mapping error: the " + "SchemeDiscretionaryDataRfu"  + " field's length was incorrect, it was " + field.length() + " characters but should have been " +
				"less than or equal to " + SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH );
		}
	}

	/**	
	 * Helper function which checks the length of the IssuerDiscretionaryDataRfu field.
	 * @param field the field value and also length test field.
	 * @throws XStructFormatError thrown if the length is incorrect
	 */
	private static void checkIssuerDiscretionaryDataRfuFieldLength( String field ) throws XStructFormatError
	{
		// Null passes, as for the scheme check.
		if ( field == null ) return;		
		
		// Called after the caller has cut the value to 30, so within this class this branch does
		// not throw.
		if ( field.length() > ISSUER_DISCRETIONARY_DATA_RFU_FIELD_LENGTH )
		{
			throw new XStructFormatError( "Legacy ICC Data mapping error: the " + "IssuerDiscretionaryDataRfu"  + " field's length was incorrect, it was " + field.length() + " characters but should have been " +
				"less than or equal to " + ISSUER_DISCRETIONARY_DATA_RFU_FIELD_LENGTH );
		}		
	}

	/**
	 * Get the date string.  Use that from the message, if available.  If unavailable, get 
	 * the current date.
	 * @param msg the Iso8583Post object which contains the message data
	 * @return yyMMdd formatted date
	 */
	private static String getDate( Iso8583Post msg ) throws XBelvidor
	{
		// The current time is captured up front but used only when the message lacks field 7 or
		// field 13.
		DateTime dt = new DateTime();  
		
		// Both fields must be set; with only one of them the current date is used.
		if ( msg != null &&
				msg.isFieldSet( 7 ) &&
				msg.isFieldSet( 13 ) )
		{
			// The first two characters of field 7 go to DateTime.getYY for the year digits, and
			// field 13 is appended unchanged. A field 7 shorter than two characters throws
			// StringIndexOutOfBoundsException, which the calling builders wrap.
			String yy = DateTime.getYY( msg.getField( 7 ).substring( 0, 2 ) ); 			   
			return yy + msg.getField( 13 ) ;
		}
		// Fallback in yyMMdd form, for example 6 characters such as year, month and day digits.
		return dt.get( "yyMMdd" );
	}

	/**
	 * Adds a key only when the value is non-null. Hashtable rejects null values with
	 * NullPointerException, so this lets the builders pass getters straight through and leaves
	 * absent fields out of the row. A null key or table is a parameter error.
	 */
	private static void insertIntoHashtable(Object key, Object value, Hashtable ht ) throws XInputParameterError
	{
		if(null == key)
		{
			throw new XInputParameterError("insertIntoHashtable", "key", "null");
		}
		
		if(null == ht)
		{
			throw new XInputParameterError("insertIntoHashtable", "ht", "null");
		}
		
		if(null != value)
			ht.put( key, value );
	}
	
	/**
	 * Converts an interface device serial with Convert.fromBinToHex and normalises the result to
	 * 16 characters. Null input returns null. A conversion that throws or returns null yields a
	 * 16-character fill string instead of an error, so a bad serial does not stop the calling
	 * builder.
	 */
	protected static String  mapInterfaceDeviceSerialNumberToTerminalSerialNumber( String ids_num )
	{
		if(null==ids_num)
			return null;
		
		String ts_num=null;
		
		try{
			ts_num = Convert.fromBinToHex(ids_num);
			
			// A null result is sent to the same fill path as an exception.
			if(null==ts_num)
				throw new Exception();
		}
		catch(Exception e)
		{
			return Convert.resize("", TERMINAL_SERIAL_NUMBER_FIELD_LENGTH , '0', true);			
		}
		
		// A converted value of another length is resized to 16 with '0', passing false as the last
		// resize argument, unlike the fill strings, which pass true.
		if(ts_num.length()==TERMINAL_SERIAL_NUMBER_FIELD_LENGTH )			
			return ts_num;
		else
			return Convert.resize(ts_num, TERMINAL_SERIAL_NUMBER_FIELD_LENGTH , '0', false);		
		
	}	
	
	/**
	 * Converts a TerminalSerialNumber with Convert.fromHexToBin and requires the result to pass
	 * Validator.isValidAns; otherwise 8 fill characters are returned. Null input returns null.
	 */
	protected static String  mapTerminalSerialNumberToInterfaceDeviceSerialNumber( String ts_num )
	{
		if(null==ts_num)
			return null;
		
		String ids_num=null;
		
		try{
			ids_num = Convert.fromHexToBin(ts_num);
			
			if(null==ids_num)
				throw new Exception();
			
			// Text that fails the ans check is handled like a failed conversion, so only values
			// accepted by Validator.isValidAns reach the request.
			if(!Validator.isValidAns(ids_num)){
				throw new Exception();
			}
		}
		catch(Exception e)
		{
			return Convert.resize("", INTERFACE_DEVICE_SERIAL_NUMBER_LENGTH , '0', true);			
		}
		
		// Other lengths are resized to 8 with '0', using false as the last argument, as in the
		// forward mapping.
		if(ids_num.length()==INTERFACE_DEVICE_SERIAL_NUMBER_LENGTH )			
			return ids_num;
		else
			return Convert.resize(ids_num, INTERFACE_DEVICE_SERIAL_NUMBER_LENGTH , '0', false);
		
		
	}

	/**
	 * Builds the reversal advice row from a request. Three fields get zero fills when missing,
	 * IssuerApplicationData is split at 30 characters, and the capability profile, script results
	 * and serial are copied when present. A null IccData, or one without a request, yields null.
	 */
	public static IccEmvReversalAdviceData constructIccEmvReversalAdviceDataFromIccData( IccData icc_data ) throws XStructFormatError
	{
		if ( icc_data == null || null == icc_data.getIccRequest() ) 
        {
            return null; 
        }
		
		Hashtable tmp_hash_table = new Hashtable();		
		IccEmvReversalAdviceData icc_emv_rev_adv_data = new IccEmvReversalAdviceData();
		
        try
		{
            String tmp = null;
            
			IccRequest icc_request = icc_data.getIccRequest(); 
			
			// ApplicationInterchangeProfile and ApplicationTransactionCounter default to 4 fill
			// characters, and TerminalVerificationResult defaults to 10, so these three keys are
			// always in the row.
			tmp = icc_request.getApplicationInterchangeProfile();
			
			if(tmp==null)
				tmp = Convert.resize("", 4, '0', true);
				
			insertIntoHashtable(  "ApplicationInterchangeProfile", tmp, tmp_hash_table ); 
			
			tmp = icc_request.getApplicationTransactionCounter();
			
			if(tmp==null)
				tmp = Convert.resize("", 4, '0', true);				
				
			insertIntoHashtable( "ApplicationTransactionCounter",tmp, tmp_hash_table );

			tmp = icc_request.getTerminalVerificationResult();
			
			if(tmp==null)
				tmp = Convert.resize("", 10, '0', true);			
			
			insertIntoHashtable(  "TerminalVerificationResult",tmp, tmp_hash_table ); 		
					
			// Split into scheme and issuer parts at 30 characters, exactly as in the online advice
			// builder.
			String tmp_str = icc_request.getIssuerApplicationData();			
			
			if ( null != tmp_str ) //if it  is NULL, assume the message is still valid...
			{
				Hashtable tmp_iad_hash_table = new Hashtable(); 
				
				if ( tmp_str.length() > SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH )
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
							tmp_str.substring(0,SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH),
							tmp_iad_hash_table );
					
					insertIntoHashtable( 	"IssuerDiscretionaryDataRfu",
							tmp_str.substring(SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH,tmp_str.length()),
							tmp_iad_hash_table );
				}
				else
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
							tmp_str,
							tmp_iad_hash_table );				
				}
				
				insertIntoHashtable(  "IssuerApplicationData",
						tmp_iad_hash_table,tmp_hash_table ); 
			}
					
			
			insertIntoHashtable(  "TerminalCapabilityProfile",
					icc_request.getTerminalCapabilities(),tmp_hash_table );
			
			// IssuerScriptResults appears only in this builder's row.
			insertIntoHashtable(  "IssuerScriptResults",
					 icc_request.getIssuerScriptResults(),tmp_hash_table );
			
			insertIntoHashtable( 
					"TerminalSerialNumber",
					mapInterfaceDeviceSerialNumberToTerminalSerialNumber(icc_request.getInterfaceDeviceSerialNumber()),
					tmp_hash_table );
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccEmvReversalAdviceDataFromIccData: data from IccData incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccEmvReversalAdviceDataFromIccData: data from IccData incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_emv_rev_adv_data.putRow( tmp_hash_table );
		
		return icc_emv_rev_adv_data;		
	}

	/**
	 * Rebuilds an IccRequest from a reversal advice row. It takes no Iso8583Post, so no currency,
	 * amount, date or country values are filled. A null structure or a missing row yields null.
	 */
	public static IccData constructIccDataFromIccEmvReversalAdviceData( IccEmvReversalAdviceData struct_message) throws XStructFormatError
	{
		if ( struct_message == null ) 
		{
			return null; 
		}
		Hashtable tmp_hash_table = struct_message.getRow( 0 );
		IccData icc_data = new IccData();  
		IccRequest iccrequest = new IccRequest();
		
		if ( tmp_hash_table == null ) 
		{
			return null; 
		}
		
        try
		{            
			// Only the fields written by constructIccEmvReversalAdviceDataFromIccData are read
			// back; missing keys pass null.
			iccrequest.setApplicationInterchangeProfile((String)tmp_hash_table.get( "ApplicationInterchangeProfile")); 
			
			iccrequest.setApplicationTransactionCounter((String)tmp_hash_table.get( "ApplicationTransactionCounter")); 
			
			iccrequest.setTerminalVerificationResult((String)tmp_hash_table.get( "TerminalVerificationResult")); 			
			
			Hashtable iad = (Hashtable) tmp_hash_table.get( "IssuerApplicationData");
			
			if ( iad != null )
			{
				String sddr = (String)  iad.get( "SchemeDiscretionaryDataRfu" ); 
				String iddr = (String)  iad.get( "IssuerDiscretionaryDataRfu" ); 
				iccrequest.setIssuerApplicationData( getIssuerApplicationDataField( sddr, iddr ) );
			}
				
			iccrequest.setTerminalCapabilities( (String)tmp_hash_table.get( "TerminalCapabilityProfile")); 						
	
			// The serial is converted back to 8 characters, with a fill string when the conversion
			// fails.
			iccrequest.setInterfaceDeviceSerialNumber( 
					mapTerminalSerialNumberToInterfaceDeviceSerialNumber( (String)tmp_hash_table.get( "TerminalSerialNumber")));
			
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvReversalAdviceData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvReversalAdviceData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_data.setIccRequest( iccrequest );
		
		return icc_data;
	}

	/**
	 * Rebuilds an IccResponse from a response row. The nested IssuerAuthenticationData parts are
	 * checked and joined, and the script data, results code and counter are copied. A null
	 * structure or a missing row yields null.
	 */
	public static IccData constructIccDataIccEmvResponseData(IccEmvResponseData struct_message) throws XStructFormatError
	{
		if ( struct_message == null ) 
		{
			return null; 
		}
		Hashtable tmp_hash_table = struct_message.getRow( 0 );
		IccData icc_data = new IccData();  
		IccResponse iccresponse = new IccResponse();
		
		if ( tmp_hash_table == null ) 
		{
			return null; 
		}
		
        try
		{        
			// Without the nested table, no issuer authentication data is set.
			Hashtable iad = (Hashtable) tmp_hash_table.get( "IssuerAuthenticationData");
			
			if(iad !=null)
			{
				String arc = (String)iad.get("AuthorizationResponseCryptogram");
				String oad = (String)iad.get("OptionalAdditionalData");
				String tmp_str;
				
				// A present cryptogram must be exactly 16 characters. Any other length raises an
				// Exception, which the generic catch turns into XStructFormatError.
				if(arc!=null && 16 != arc.length())
				{
					throw new Exception("constructIccDataForResponseFromStructMessage: the " 
							  + "AuthorizationResponseCryptogram" 
							  + " field's length was" + arc.length() + " but should have been " 
							  + 16);
				}
				
				// Optional data may be up to 16 characters; 17 or more is rejected the same way.
				if(oad!=null && 16 < oad.length())
				{
					throw new Exception("constructIccDataForResponseFromStructMessage: the " 
							  + "OptionalAdditionalData"
							  + " fields length was " + oad.length() 
							  + " but should have been less than "
							  + 16);
				}
				
				// Absent parts become empty only after the checks, so null never fails them.
				if(arc==null)
					arc="";
				if(oad==null)
					oad="";
				
				// The cryptogram is padded with '0' to 16 characters before the optional data is
				// appended, so the optional data starts at offset 16 and all 16 characters survive.
				arc = Convert.resize(arc, 16 , '0', true);

				// Example: a 16-character cryptogram and 10 characters of optional data give 26
				// characters, and a missing cryptogram with the same optional data also gives 26.
				tmp_str = arc.concat(oad);

				//truncate what is not needed...
				if( tmp_str.length() > 32 )
					tmp_str = tmp_str.substring(0, 32);
				
				iccresponse.setIssuerAuthenticationData(tmp_str);
			}
			
			// These three are copied as they are, null included.
			iccresponse.setIssuerScriptTemplate1( (String)tmp_hash_table.get( "IssuerScriptData")); 
			
			iccresponse.setCardAuthenticationResultsCode( (String)tmp_hash_table.get( "CardAuthentificationResultsCode")); 						
			
			iccresponse.setApplicationTransactionCounter( (String)tmp_hash_table.get( "ApplicationTransactionCounter")); 						
			
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccDataIccEmvResponseData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccDataIccEmvResponseData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_data.setIccResponse( iccresponse );
		
		return icc_data;
	}

	/**
	 * Builds the authorisation request row. Request fields are copied under their legacy names,
	 * IssuerApplicationData is split at 30 characters, ApplicationIdentifier defaults to "0", and
	 * the serial is converted. No issuer action codes or ApplicationUsageControl are written. A
	 * null IccData, or one without a request, yields null.
	 */
	public static IccEmvAuthorisationRequestData constructIccEmvAuthorizationFromIccData(IccData icc_data) throws XStructFormatError
	{
		if ( icc_data == null || null == icc_data.getIccRequest() ) 
        {
            return null; 
        }
		
		Hashtable tmp_hash_table = new Hashtable();		
		IccEmvAuthorisationRequestData icc_emv_auth_req_data = new IccEmvAuthorisationRequestData();
		
        try
		{
            String tmp_str = null;
            
			IccRequest icc_request = icc_data.getIccRequest(); 
			
			// The cryptogram goes under AuthorisationRequestCryptogram, the key that
			// constructIccDataFromIccEmvAuthorisationRequestData reads.
			insertIntoHashtable(  "AuthorisationRequestCryptogram",
					icc_request.getCryptogram(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationInterchangeProfile",
					icc_request.getApplicationInterchangeProfile(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationTransactionCounter",
					icc_request.getApplicationTransactionCounter(),tmp_hash_table ); 
				
			insertIntoHashtable(  "UnpredictableNumber",
					icc_request.getUnpredictableNumber(),tmp_hash_table ); 
			
			insertIntoHashtable(  "TerminalVerificationResult",
					icc_request.getTerminalVerificationResult(),tmp_hash_table ); 
			
			insertIntoHashtable(  "CryptogramTransactionType",
					icc_request.getTransactionType(),tmp_hash_table ); 
			
			// Split into scheme and issuer parts at 30 characters, as in the other forward
			// builders.
			tmp_str = icc_request.getIssuerApplicationData();			
			
			if ( null != tmp_str ) //if it  is NULL, assume the message is still valid...
			{
				Hashtable tmp_iad_hash_table = new Hashtable(); 
				
				if ( tmp_str.length() > SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH )
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
											tmp_str.substring(0,SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH),
											tmp_iad_hash_table );
					
					insertIntoHashtable( 	"IssuerDiscretionaryDataRfu",
											tmp_str.substring(SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH,tmp_str.length()),
											tmp_iad_hash_table );
				}
				else
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
											tmp_str,
											tmp_iad_hash_table );				
				}
				
				insertIntoHashtable(  "IssuerApplicationData",
						tmp_iad_hash_table,tmp_hash_table ); 
			}
			
			tmp_str = icc_request.getApplicationIdentifier();
			
			// A missing identifier becomes the one-character "0" here, unlike the 12 fill
			// characters used by the online advice reverse builder.
			if(tmp_str==null)
				tmp_str="0";
			
			insertIntoHashtable(  "ApplicationIdentifier",
					tmp_str,tmp_hash_table ); 
			
			insertIntoHashtable(  "TerminalApplicationVersionNumber",
					icc_request.getTerminalApplicationVersionNumber(),tmp_hash_table ); 		
			
			insertIntoHashtable(  "CryptogramInformationData",
					icc_request.getCryptogramInformationData(),tmp_hash_table ); 
			
			insertIntoHashtable(  "CvmResults",
					icc_request.getCvmResults(),tmp_hash_table ); 		
			
			insertIntoHashtable(  "TerminalCapabilityProfile",
					icc_request.getTerminalCapabilities(),tmp_hash_table );
			
			// The serial becomes 16 characters, or the key is left out when the request has no
			// serial.
			insertIntoHashtable(  "TerminalSerialNumber",
								  mapInterfaceDeviceSerialNumberToTerminalSerialNumber(icc_request.getInterfaceDeviceSerialNumber()),
								  tmp_hash_table );
			
			// Currency, amounts and date are written only when set in the request. The reverse
			// builder falls back to the message for currency, amount and date when they are
			// missing.
			insertIntoHashtable(  "CryptogramCurrencyCode",
								  icc_request.getTransactionCurrencyCode(),tmp_hash_table );
						
			insertIntoHashtable(  "CryptogramAmount",
								  icc_request.getAmountAuthorized(),tmp_hash_table );
			
			insertIntoHashtable(  "CryptogramCashbackAmount",
					  icc_request.getAmountOther(),tmp_hash_table );
			
			insertIntoHashtable(  "TerminalTransactionDate",
								  icc_request.getTransactionDate(),tmp_hash_table );
			
			insertIntoHashtable(  "ChipConditionCode",
								  icc_request.getChipConditionCode(),tmp_hash_table );			
			
			insertIntoHashtable(  "CardAuthentificationResultsCode",
					  icc_request.getCardAuthenticationResultsCode(),tmp_hash_table );
			
			insertIntoHashtable(  "CardAuthenticationReliabilityIndicator",
					  icc_request.getCardAuthenticationReliabilityIndicator(),tmp_hash_table );	
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccEmvAuthorizationFromIccData: data from IccData incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccEmvAuthorizationFromIccData: data from IccData incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		
		icc_emv_auth_req_data.putRow( tmp_hash_table );
		
		return icc_emv_auth_req_data;		
	
	}

	/**
	 * Rebuilds an IccRequest from an authorisation row, mirroring
	 * constructIccEmvAuthorizationFromIccData. Row values take priority, and message fields fill
	 * the currency, amount, date and country. A null structure or a missing row yields null, and a
	 * null message throws.
	 */
	public static IccData constructIccDataFromIccEmvAuthorisationRequestData( IccEmvAuthorisationRequestData struct_message, Iso8583Post msg ) throws XStructFormatError, XInputParameterError
	{
		if ( struct_message == null ) 
		{
			return null; 
		}
		
		// Checked before the row is read, so a null message fails even when row 0 is missing.
		if ( msg == null ) 
		{
			throw new XInputParameterError( "constructIccDataFromIccEmvAuthorisationRequestData", "msg", "null" );
		}
		
		// Only row 0 is read; without it the result is null.
		Hashtable tmp_hash_table = struct_message.getRow( 0 );
		
		IccData icc_data = new IccData();  
		IccRequest iccrequest = new IccRequest();
		
		if ( tmp_hash_table == null ) 
		{
			return null; 
		}
		
        try
		{
            String tmp = null;
            
			iccrequest.setCryptogram((String)tmp_hash_table.get( "AuthorisationRequestCryptogram")); 
			iccrequest.setApplicationInterchangeProfile((String)tmp_hash_table.get( "ApplicationInterchangeProfile")); 
			iccrequest.setApplicationTransactionCounter((String)tmp_hash_table.get( "ApplicationTransactionCounter")); 
			iccrequest.setUnpredictableNumber((String)tmp_hash_table.get( "UnpredictableNumber")); 
			iccrequest.setTerminalVerificationResult((String)tmp_hash_table.get( "TerminalVerificationResult")); 
			iccrequest.setTransactionType((String)tmp_hash_table.get( "CryptogramTransactionType")); 
			
			// Optional nested table; it is rejoined by getIssuerApplicationDataField when present.
			Hashtable iad = (Hashtable)tmp_hash_table.get( "IssuerApplicationData");
			
			if ( iad != null )
			{
				String sddr = (String)  iad.get( "SchemeDiscretionaryDataRfu" ); 
				String iddr = (String)  iad.get( "IssuerDiscretionaryDataRfu" ); 
				iccrequest.setIssuerApplicationData( getIssuerApplicationDataField( sddr, iddr ) );
			}
			
			iccrequest.setApplicationIdentifier((String)tmp_hash_table.get( "ApplicationIdentifier")); 
			iccrequest.setTerminalApplicationVersionNumber((String)tmp_hash_table.get( "TerminalApplicationVersionNumber")); 
			iccrequest.setCryptogramInformationData((String)tmp_hash_table.get( "CryptogramInformationData")); 
			iccrequest.setCvmResults((String)tmp_hash_table.get( "CvmResults")); 
			
			iccrequest.setTerminalCapabilities((String)tmp_hash_table.get( "TerminalCapabilityProfile")); 
	
			iccrequest.setInterfaceDeviceSerialNumber( 
					mapTerminalSerialNumberToInterfaceDeviceSerialNumber( (String)tmp_hash_table.get( "TerminalSerialNumber")));
			
			// The currency comes from the row, then from field 49, and otherwise is three fill
			// characters.
			tmp = (String)tmp_hash_table.get( "CryptogramCurrencyCode");
			
			if ( tmp == null )
			{
				if ( msg.isFieldSet( 49 ) ) 
					tmp = msg.getField( 49 );
				else
					tmp = Convert.resize("", 3, '0', true);
			}
			iccrequest.setTransactionCurrencyCode(tmp); 
			
			// A missing amount falls back to message field 4 without padding.
			tmp = (String)tmp_hash_table.get( "CryptogramAmount");			
			
			if ( tmp == null )			
				tmp = msg.getField( 4 );
			
			iccrequest.setAmountAuthorized(tmp); 
			iccrequest.setAmountOther((String)tmp_hash_table.get( "CryptogramCashbackAmount")); 
			// A missing date falls back to getDate.
			tmp = (String)tmp_hash_table.get( "TerminalTransactionDate");
			
			if ( tmp == null )	
			{		
				tmp = getDate( msg );
			}
			iccrequest.setTransactionDate(tmp); 
			iccrequest.setChipConditionCode((String)tmp_hash_table.get( "ChipConditionCode")); 
			iccrequest.setCardAuthenticationResultsCode((String)tmp_hash_table.get( "CardAuthentificationResultsCode")); 
			iccrequest.setCardAuthenticationReliabilityIndicator((String)tmp_hash_table.get( "CardAuthenticationReliabilityIndicator")); 
		
			//terminal_country_code
            tmp = getTerminalCountryCode( msg );  
            iccrequest.setTerminalCountryCode(tmp);             
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvAuthorisationRequestData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccDataFromIccEmvAuthorisationRequestData: data from StructMessage incorrectly formatted, "
            		+ Log.getStackBackTrace( e ) );
		}		
		icc_data.setIccRequest( iccrequest );		
		return icc_data;
	}

	/**
	 * Reads the country code from characters 14 to 16 of private field 13. When that field is
	 * unset, or those characters equal a blank value built by Convert.resize with ' ', field 49 is
	 * used, or three fill characters otherwise. A private field shorter than 17 characters throws
	 * StringIndexOutOfBoundsException, which the calling builders wrap in XStructFormatError.
	 */
	private static String getTerminalCountryCode( Iso8583Post msg ) throws XInputParameterError, XBelvidor
	{
		if ( msg == null ) 
		{
			throw new XInputParameterError( "getTerminalCountryCode", "msg", "null" );
		}
   	
        String tmp = "";      
        
        if (msg.isPrivFieldSet(13))
        {
        	tmp = msg.getPrivField(13);    				
        	// The end index is exclusive, so this takes three characters: offsets 14, 15 and 16.
        	tmp = tmp.substring(14, 17); //Country Code
        }
            
        // The isPrivFieldSet test is needed because tmp is still the empty string when private
        // field 13 is unset.
        if ( ( tmp.equals( Convert.resize("", 3, ' ', true) ) ) ||
            	!msg.isPrivFieldSet(13) )
        {
        	// Field 49 serves as the country fallback here, as well as the currency fallback in
        	// the builders.
        	if ( msg.isFieldSet( 49 ) ) 
        		tmp = msg.getField( 49 );
        	else
        		tmp = Convert.resize("", 3, '0', true);
        }
        
        return tmp;
	}

	/**
	 * Builds the financial transaction request row, mirroring
	 * constructIccDataFromIccEmvFinancialTransactionRequestData. It writes what the authorisation
	 * builder writes, plus ApplicationUsageControl and the three issuer action codes as flat keys.
	 * A null IccData, or one without a request, yields null.
	 */
	public static IccEmvFinancialTransactionRequestData constructIccEmvFinancialTransactionFromIccData(IccData icc_data) throws XStructFormatError
	{
		if ( icc_data == null || null == icc_data.getIccRequest() ) 
        {
            return null; 
        }
		
		Hashtable tmp_hash_table = new Hashtable();		
		IccEmvFinancialTransactionRequestData icc_emv_fin_tran_req_data = new IccEmvFinancialTransactionRequestData();
		
        try
		{
			IccRequest icc_request = icc_data.getIccRequest();
			
			// The action code object may be null. Each of the three codes below then resolves to
			// null and is left out by insertIntoHashtable.
			IssuerActionCode issuer_action_code = icc_request.getIssuerActionCode();
			
			insertIntoHashtable(  "AuthorisationRequestCryptogram",
					icc_request.getCryptogram(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationInterchangeProfile",
					icc_request.getApplicationInterchangeProfile(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationTransactionCounter",
					icc_request.getApplicationTransactionCounter(),tmp_hash_table ); 
				
			insertIntoHashtable(  "UnpredictableNumber",
					icc_request.getUnpredictableNumber(),tmp_hash_table ); 
			
			insertIntoHashtable(  "TerminalVerificationResult",
					icc_request.getTerminalVerificationResult(),tmp_hash_table ); 
			
			insertIntoHashtable(  "CryptogramTransactionType",
					icc_request.getTransactionType(),tmp_hash_table ); 
			
			// Split into scheme and issuer parts at 30 characters, as in the other forward
			// builders.
			String tmp_str = icc_request.getIssuerApplicationData();			
			
			if ( null != tmp_str ) //if it  is NULL, assume the message is still valid...
			{
				Hashtable tmp_iad_hash_table = new Hashtable(); 
				
				if ( tmp_str.length() > SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH )
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
											tmp_str.substring(0,SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH),
											tmp_iad_hash_table );
					
					insertIntoHashtable( 	"IssuerDiscretionaryDataRfu",
											tmp_str.substring(SCHEME_DISCRETIONARY_DATA_RFU_FIELD_LENGTH,tmp_str.length()),
											tmp_iad_hash_table );
				}
				else
				{
					insertIntoHashtable( 	"SchemeDiscretionaryDataRfu",
											tmp_str,
											tmp_iad_hash_table );				
				}
				
				insertIntoHashtable(  "IssuerApplicationData",
						tmp_iad_hash_table,tmp_hash_table ); 
			}
			
			// A missing identifier becomes "0", as in the authorisation builder.
			tmp_str = icc_request.getApplicationIdentifier();
			
			if(tmp_str==null)
				tmp_str="0";
			
			insertIntoHashtable(  "ApplicationIdentifier",
					tmp_str,tmp_hash_table ); 
			
			insertIntoHashtable(  "TerminalApplicationVersionNumber",
					icc_request.getTerminalApplicationVersionNumber(),tmp_hash_table ); 		
			
			insertIntoHashtable(  "CryptogramInformationData",
					icc_request.getCryptogramInformationData(),tmp_hash_table ); 
			
			insertIntoHashtable(  "CvmResults",
					icc_request.getCvmResults(),tmp_hash_table ); 
			
			insertIntoHashtable(  "ApplicationUsageControl",
					icc_request.getApplicationUsageControl(),tmp_hash_table ); 
			
			// These flat keys are the ones the financial reverse builder reads, and the online
			// advice reverse builder accepts them as well.
			insertIntoHashtable(  "DefaultCode",
				  (null==issuer_action_code?null:issuer_action_code.getDefault()),tmp_hash_table );
			
			insertIntoHashtable(  "DenialCode",
					(null==issuer_action_code?null:issuer_action_code.getDenial()),tmp_hash_table );
			
			insertIntoHashtable(  "OnlineCode",
					(null==issuer_action_code?null:issuer_action_code.getOnline()),tmp_hash_table );
			
			insertIntoHashtable(  "TerminalCapabilityProfile",
					icc_request.getTerminalCapabilities(),tmp_hash_table );
			
			insertIntoHashtable(  "TerminalSerialNumber",
					mapInterfaceDeviceSerialNumberToTerminalSerialNumber(icc_request.getInterfaceDeviceSerialNumber()),
					tmp_hash_table );
			
			insertIntoHashtable(  "CryptogramCurrencyCode",
								  icc_request.getTransactionCurrencyCode(),tmp_hash_table );
						
			insertIntoHashtable(  "CryptogramAmount",
								  icc_request.getAmountAuthorized(),tmp_hash_table );
			
			insertIntoHashtable(  "CryptogramCashbackAmount",
					  icc_request.getAmountOther(),tmp_hash_table );
			
			insertIntoHashtable(  "TerminalTransactionDate",
								  icc_request.getTransactionDate(),tmp_hash_table );
			
			insertIntoHashtable(  "ChipConditionCode",
								  icc_request.getChipConditionCode(),tmp_hash_table );			
			
			insertIntoHashtable(  "CardAuthentificationResultsCode",
					  icc_request.getCardAuthenticationResultsCode(),tmp_hash_table );
			
			insertIntoHashtable(  "CardAuthenticationReliabilityIndicator",
					  icc_request.getCardAuthenticationReliabilityIndicator(),tmp_hash_table );
			
		}
		catch( StringIndexOutOfBoundsException e )
		{
			throw new XStructFormatError(
            		"constructIccEmvFinancialTransactionFromIccData: data from IccData incorrectly formatted," + Log.getStackBackTrace( e ) );
		}
		catch ( Exception e )
		{
			throw new XStructFormatError(
            		"constructIccEmvFinancialTransactionFromIccData: data from IccData incorrectly formatted," + Log.getStackBackTrace( e ) );
		}		
    	
		// The row is stored only after every key has been written. On failure the structure is
		// dropped and XStructFormatError is thrown instead.
		icc_emv_fin_tran_req_data.putRow( tmp_hash_table );		
		return icc_emv_fin_tran_req_data;		
	}
}
