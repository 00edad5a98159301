package belvidor.irp;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.irp.eventrecorder.events.PinVerificationFailed;

/**
 * This class performs all integration-driver logic for Pin at Pos functionality.
 * <p>
 * <b>Pin at Pos decline rule (for authorization and financial transactions)</b>
 * A transaction is declined when all of the following hold:
 * <ul>
 * <li>The message type is 0x0100, 0x0101, 0x0200 or 0x0201.
 * <li>The Field 52 (PIN Data) is not set.
 * <li>The Processing code (Field 3) tran type code (i.e. the first two digits)
 *     is 00, 01, 09 or 40.
 * <li>The PAN entry mode is 05, 07 or 95.
 * <li>The service restriction code (Field 40) indicates a chip card, or the service
 *     restriction code in Track2 Data (Field 35) starts with 2 or 6, or neither is available.
 * <li>The Field 43 (card acceptor name location) country code is "AU".
 * <li>The operating environment in the POS data code is not 2, 4 or 5.
 * <li>The card data input capability in the POS data code is 5, 8, 9 or A.
 * <li>The ICC data contains a Terminal Verification Result whose bit 4 of byte 3 is zero.
 * <li>The merchant category code (field 18) is present and not in the list of excluded codes
 *     loaded from the pin_at_pos_mcc_exclusions table.
 * </ul>
 * </p>
 * A declined request from the remote gets tran type 13 and response code 63 and is
 * then processed as usual. A declined request from the transaction manager is turned into
 * a 0110/0210 response with response code 63 and returned to the transaction manager.
 * In both cases a Pin Verification Failed event is recorded.
 * <p>
 * Responses (0110/0210) from the remote with response code 81 get response code 55.
 * </p>
 */
public class PinAtPosIntegrationDriver
										extends AIntegrationDriver
{
	// private members
	
	private String interchange_name;
	/**
	 * Keyed by merchant category code. It is filled once in init, so later changes to the table
	 * are not seen until the driver is initialised again.
	 */
	private Hashtable mcc_exclusions = new Hashtable ();
	
	private static final String _13_DECLINED = "13";
	
	// private classes
	
	private static class CountryCode {
		static final String _AU_AUSTRALIA = "AU";
	}
	
	private static class AuthorizationProfile {
		static final String _A0_DECLINED= "A0";
	}

	private static class ResponseCode {
		static final String _81_CRYPTOGRAPHIC_ERROR = "81";
	}

	private static class ServiceRestrictionCodePinAtPos {
		static final String _2_INTERNATIONAL_ICC_CARD = "2";
		static final String _6_INTERNATIONAL_ICC_CARD = "6";
	}

	//================================================================================	
	// All private methods follow
	//================================================================================


	/**
	 * Load the excluded merchant category codes from the
	 * pin_at_pos_mcc_exclusions database table. 
	 */
	private void loadCategoryCodeExclusions () throws SQLException
	{
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		String mcc_retrieve_query = "SELECT merchant_category_code, merchant_category" +
									" FROM pin_at_pos_mcc_exclusions";
		try
		{
			connection = JdbcUtils.getConnection();
			stmt = connection.createStatement ();
			rs = stmt.executeQuery (mcc_retrieve_query);

			while (rs.next())
			{
				// Hashtable rejects nulls, so a row with a null code or category makes put throw
				// and init fail. A repeated code overwrites the earlier row.
				mcc_exclusions.put (rs.getString ("merchant_category_code"), rs.getString ("merchant_category"));
			}
		}
		finally
		{
			// This runs even when the query throws, so the connection is released on every path.
			JdbcUtils.cleanup (connection, stmt, rs);
		}

	}	
	
	/**
	 * Mark the message from the remote as declined and log it to Event Recorder.
	 */
	private Iso8583Post constructDeclinedResponseToRemote ( Iso8583Post msg ) throws XBelvidor
	{
		// set the processing code tran type to 13
		ProcessingCode processing_code = msg.getProcessingCode();
		// The request is changed in place. Tran type 13 replaces the first two digits of the
		// processing code.
		processing_code.putTranType (_13_DECLINED);
		msg.putProcessingCode (processing_code);
		
		// decline it
		msg.putField (39, "63");
		
		// Log a Pin Verification Failed event in the Event Recorder...
		EventRecorder.recordEvent (new PinVerificationFailed (new AContext[] {
				        new InterchangeContext (interchange_name) },
				        new Object[] { msg.getPrivField (2) }));		

		return msg;
	}

	/**
	 * Check whether card data input capability in POS data code is
	 * one of the following:
	 * <ul>
	 * <li>5
	 * <li>8
	 * <li>9
	 * <li>A
 	 * </ul>
 	 * 
	 * @param msg incoming message to analyse
	 * @return true if check successful (e.g. passed), otherwise false (e.g. failed).
	 * @throws XFieldUnableToConstruct thrown if error with parsing PosDataCode
	 */
	private boolean isCardDataInputCapabilityCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XFieldUnableToConstruct
	{
		boolean return_value = false;

		// check card data input capability
		PosDataCode pos_data_code = msg.getPosDataCode();
   	 	String card_data_input_capability = pos_data_code.getCardDataInputCapability(); 

   	 	// equals is called on the constants, so a null capability fails the check.
   	 	if (	("5".equals (card_data_input_capability)) ||
	 			("8".equals (card_data_input_capability)) ||
				("9".equals (card_data_input_capability)) ||
				("A".equals (card_data_input_capability)) )
   	 	{
   	 		return_value = true;
   	 	}

		return return_value;
	}
	
	/**
	 * Check the Terminal Verification Result in the ICC request data.
	 * 
	 * @param msg incoming message to analyse
	 * @return true if a TVR is present and bit 4 of its third byte is not set, otherwise false.
	 * @throws XBelvidor thrown if error with parsing the ICC data
	 */
	private boolean isTVRAuthenticationResultsCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XBelvidor
	{
		boolean return_value = false;

		// check TVR result from ICC Tag95
		StructuredIccData structured_icc_data = msg.getStructuredIccData();

		if (structured_icc_data != null)
		{
			IccData icc_data = structured_icc_data.getIccData();

			if (icc_data != null)
			{
				IccRequest icc_request = icc_data.getIccRequest();

				if (icc_request != null)
				{
					String terminal_verification_results = icc_request.getTerminalVerificationResult();
					// For example, TVR "0000880000" gives byte three 0x88 = 136. 136 >> 3 is 17,
					// which is odd, so the 0x08 bit is set and the check fails.
					if (terminal_verification_results != null)
					{
						// third byte of the hex encoded TVR
						int byte_three_value = Integer.parseInt (terminal_verification_results.substring (4, 6), 16);
						
						// fail if the 0x08 bit is set
						if (((byte_three_value >> 3) & 1) != 0)
						{
							return false;
						}
						return true;
					}
				}
			}
		}

		// This is reached only when the ICC data, the request or the TVR is missing. That case
		// fails the check and so prevents a decline.
		return return_value;
	}
	
	//================================================================================
	// All public methods follow
	//================================================================================
	
	/**
	 * See interface documentation for details.
	 */
	public Action processMessageFromTranmgrSinkNode (AIntegrationDriverEnvironment node_application, Iso8583Post msg) 
		throws Exception
	{
		// First check if this transaction is invalid (see isInvalidTransaction).
		// If invalid then return the appropriate response to transaction manager.
		
		if ( isInvalidTransaction (msg) )
		{
			// The request itself becomes the 0110/0210 decline and goes back to the transaction
			// manager, so the remote never sees it.
			msg = constructDeclinedResponseToTransactionManager (msg);
			return new Action ( msg, null, null, null );
		}
		// Messages that are not declined get the base class behaviour.
		return super.processMessageFromTranmgrSinkNode (node_application, msg);
	}
	
	/**
	 * Check whether the PAN entry mode equals one
	 * of the following:
	 * <ul>
	 * <li>05
	 * <li>07
	 * <li>95
	 * </ul>

	 * @param msg incoming message to analyse
	 * @return true if POS entry mode code is the above values, otherwise false.
	 * @throws XFieldUnableToConstruct thrown if error with parsing posEntryMode
	 */
	private boolean isPosEntryModeCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XFieldUnableToConstruct
	{
		boolean return_value = false;
		
		// only allow POS Entry Modes: 05, 07 or 95
		PosEntryMode pos_entry_mode = msg.getPosEntryMode();
		String pan_entry_mode = pos_entry_mode.getPanEntryMode();

		// A null PAN entry mode fails the check.
		if (	"05".equals (pan_entry_mode) ||
				"07".equals (pan_entry_mode) ||
				"95".equals (pan_entry_mode) )
   	 	{
   	 		return_value = true;
   	 	}

		return return_value;
	}
	
	/**
	 * Evaluate whether the incoming transaction is an auth or tran request
	 * with *no* PIN data that passes all the Pin at Pos decline checks.
	 * See called methods for a more detailed explanation.
	 *     
	 * @param msg incoming message to analyse
	 * @return boolean to indicate if declined (true) or not (false)
	 * @throws XBelvidor if the fields cannot be parsed
	 */

	private boolean isInvalidTransaction (Iso8583Post msg)
		throws XBelvidor
	{
		// && stops at the first false check, so later checks parse fields only for PIN-less
		// requests of a matching type. Any parse exception propagates out of the calling callback.
		return (	isAuthReqOrTranReq (msg) &&
					!msg.isFieldSet (52) &&
					isProcessingCodeCheckSuccessfulForPinPosDecline (msg) &&
					isPosEntryModeCheckSuccessfulForPinPosDecline (msg) &&
					isServiceRestrictionCodeCheckSuccessfulForPinPosDecline (msg) &&
					isCardAcceptorNameLocationCheckSuccessfulForPinPosDecline (msg) &&
		 			isOperatingEnvironmentCheckSuccessfulForPinPosDecline (msg) &&
		 			isCardDataInputCapabilityCheckSuccessfulForPinPosDecline (msg) &&
	 				isTVRAuthenticationResultsCheckSuccessfulForPinPosDecline (msg) &&
		 			isMerchantTypeCheckSuccessfulForPinPosDecline (msg)
				);
	}
	
	/**
	 * Check whether the processing code tran type is 00, 01, 09 or 40.
	 * 
	 * @param msg incoming message to analyse
	 * @return true if check successful, otherwise false
	 * @throws XFieldUnableToConstruct if the processing code cannot be parsed
	 */
	
	private boolean isProcessingCodeCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XFieldUnableToConstruct
	{
		boolean return_value = false;

		// ==> Check processing code
		ProcessingCode processing_code = msg.getProcessingCode();
		String transaction_type = processing_code.getTranType ();
		if ( "00".equals (transaction_type) ||
			 "01".equals (transaction_type) ||
		     "09".equals (transaction_type) ||
			 "40".equals (transaction_type) )
		{
			return_value = true;
		}
		
		return return_value;
	}
	
	private boolean isOperatingEnvironmentCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XFieldUnableToConstruct
	{
		boolean return_value = false;
		PosDataCode pos_data_code = msg.getPosDataCode();
   	 	// A null operating environment is not in the excluded list and therefore passes.
   	 	String operating_environment = pos_data_code.getOperatingEnvironment(); 
		//  Fail if the operating environment is 2, 4 or 5
		if ( !("2".equals (operating_environment) ||
			   "4".equals (operating_environment) ||
			   "5".equals (operating_environment) ))
		{
			return_value = true;
		}
		return return_value;
	}

	
	/**
	 * @param msg incoming message to analyse
	 * @return true if the merchant type is present and not excluded, otherwise false
	 */
	private boolean isMerchantTypeCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XBelvidor
	{
		String merchant_type = msg.getField (18);

		if ( merchant_type != null )
		{
			// A code listed in the exclusions table prevents the decline. A missing field 18
			// prevents it too.
			return !(mcc_exclusions.containsKey (merchant_type));
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Turns an invalid Pin at Pos request into a decline
	 * response that is sent back to the transaction manager,
	 * and logs it to the Event Recorder.
	 * 
	 * @param msg incoming message to analyse
	 * @return message to return back to the transaction manager
	 */
	private Iso8583Post constructDeclinedResponseToTransactionManager ( Iso8583Post msg )
		throws XBelvidor
	{

		msg.putField (39, "63");
		// the request's ICC data is no response ICC data
		msg.clearPrivField (25);
		
		// Authorization profile A0 goes with response code 63 on the decline.
		msg.putPrivField (6, AuthorizationProfile._A0_DECLINED);
		
		// Log a Pin Verification Failed event in the Event Recorder...
		EventRecorder.recordEvent (new PinVerificationFailed (new AContext[] {
				        new InterchangeContext (interchange_name) },
				        new Object[] { msg.getPrivField (2) }));		
		
		// now that decline response code is set, set the response message type:
		// 0110 for authorisation requests, 0210 otherwise.

		int msg_type = msg.getMsgType ();
		// Only request types reach here, so 0100/0101 map to 0110 and 0200/0201 map to 0210.
		if ( (0x0100 == msg_type) || (0x0101 == msg_type) )
		{
			msg.putMsgType (0x0110);
		}
		else
		{
			msg.putMsgType (0x0210);
		}
		
		return msg;
	}

	/**
	 * Check whether the message type is an authorisation/transaction request
	 */
	private boolean isAuthReqOrTranReq (Iso8583Post msg)
	{
		int msg_type = msg.getMsgType();
		return ( ( 0x0100 == msg_type) ||
				 ( 0x0101 == msg_type) ||
				 ( 0x0200 == msg_type) ||
				 ( 0x0201 == msg_type) );
	}

	/**
	 * Check whether the message type is an authorisation/transaction request response
	 */
	private boolean isAuthReqRspOrTranReqRsp (Iso8583Post msg)
	{
		int msg_type = msg.getMsgType();
		return ( ( 0x0110 == msg_type) ||
				 ( 0x0210 == msg_type) );
	}

	/**
	 * Check whether service restriction code in Field 40 exists.
	 * If it is set then check if it indicates a chip card.
	 * If Field 40 is *not* set, then use the service restriction code in
	 * Track2 Data (Field 35) and check that it starts with 2 or 6.
	 * If neither provides a service restriction code the check passes.
	 * 
	 * @param msg incoming message to analyse
	 * @return boolean to indicate true/on
	 */
	private boolean isServiceRestrictionCodeCheckSuccessfulForPinPosDecline (Iso8583Post msg)
		throws XFieldUnableToConstruct
	{
		// The check starts as true. With neither field 40 nor field 35, or with a track 2 that has
		// no service restriction code, it passes.
		boolean return_value = true;

		// ==> Get service restriction code
		String service_restriction_code;
		if (msg.isFieldSet (40))
		{
			// Field 40 takes precedence. Track 2 is examined only when field 40 is absent.
			return_value = msg.getServiceRestrictionCode().isChipOnCard();
		}
		else if (msg.isFieldSet (35))
		{
			// get Track2
			Track2 track2_data = msg.getTrack2Data();
			// get service restriction code from Track2
			service_restriction_code = track2_data.getServiceRestrictionCode();
			if (service_restriction_code != null)
			{
				// For example, "201" or "601" passes and "101" fails.
				return_value = service_restriction_code.startsWith (ServiceRestrictionCodePinAtPos._2_INTERNATIONAL_ICC_CARD) ||
					service_restriction_code.startsWith (ServiceRestrictionCodePinAtPos._6_INTERNATIONAL_ICC_CARD);
			}
		}
		
		return return_value;
	}
	
	/**
	 * Check whether country element in card acceptor name location is
	 * "AU" (Australia)
	 * 
	 * @param msg incoming message to analyse
	 * @return boolean to indicate true/on
	 */
	private boolean isCardAcceptorNameLocationCheckSuccessfulForPinPosDecline ( Iso8583Post msg )
		throws XFieldUnableToConstruct
	{
		// check if country element exists and equals "AU"
		boolean return_value = false;

		// Without field 43 the country is unknown, so the check fails and there is no decline.
		if (msg.isFieldSet (43))
		{
			String country_code = msg.getCardAcceptorNameLocation().getCountry();
   	 		if ( CountryCode._AU_AUSTRALIA.equals (country_code) )
   	 		{
   	 			return_value = true;
   	 		}
		}
		
		return return_value;
	}
	
	// ==> sink/source node callbacks follow
	
	/**
	 * Called once each time the class that is extending AIntegrationDriver is constructed to allow 
 	 *   implementations to perform driver-specific setup.
	 */
	public void init (AIntegrationDriverEnvironment node_application, String integration_driver_parameters, String custom_class_parameters)
		throws Exception
	{
		// set the interchange name that this integration driver
		// is running under for use when logging
		// to the event recorder...
		interchange_name = node_application.getName ();

		// load all excluded category codes from table pin_at_pos_mcc_exclusions
		loadCategoryCodeExclusions ();
	}
	

	/**
	 * See interface documentation for details.
	 */
	public Action processMsgFromRemote (AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		// First check if this transaction is invalid (see isInvalidTransaction).
		// If invalid then mark it as declined and allow
		// processing to proceed as usual.
		
		if ( isInvalidTransaction(msg) )
		{
			// Declined requests stay on the normal path with tran type 13 and code 63 instead of
			// being answered here.
			msg = constructDeclinedResponseToRemote(msg);
		}
		
		// map response code 81 on responses to 55
		if ( isAuthReqRspOrTranReqRsp (msg) && ResponseCode._81_CRYPTOGRAPHIC_ERROR.equals (msg.getField (39)) )
		{ 
			// This applies only to 0110/0210, so a request declined just above keeps its 63.
			msg.putField (39, "55");
		}
		
		return super.processMsgFromRemote (node_application, msg);
	}
}	// class
