package belvidor.amexcas;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.amexcas.eventrecorder.events.AcquirerCountryCode;
import belvidor.amexcas.eventrecorder.events.AcquirerCountryCodeUnknown;
import belvidor.amexcas.eventrecorder.events.CountryCodesLoadFailed;
import belvidor.amexcas.eventrecorder.events.CountryCodesLoaded;
import belvidor.amexcas.eventrecorder.events.EchoTestFromRemoteUnsuccessful;
import belvidor.amexcas.eventrecorder.events.FormatErrorMsgFromTranmgr;
import belvidor.amexcas.eventrecorder.events.InterchangeStarted;
import belvidor.amexcas.eventrecorder.events.InvalidCountryCode;
import belvidor.amexcas.eventrecorder.events.MessageReasonCodesDefaultsLoaded;
import belvidor.amexcas.eventrecorder.events.MessageReasonCodesLoaded;
import belvidor.amexcas.eventrecorder.events.MultiCountryAcquiringEnabled;
import belvidor.amexcas.eventrecorder.events.PartialReversalReceived;
import belvidor.amexcas.eventrecorder.events.UnknownTimer;
import belvidor.amexcas.eventrecorder.events.UnsupportedTranType;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.core.xml.purchasingcarddata.Contact;
import belvidor.core.xml.purchasingcarddata.ObjectFactory;
import belvidor.core.xml.purchasingcarddata.PurchasingCardData;

/**
 * Interchange driver that turns transaction manager messages (Iso8583Post) into remote messages
 * (Iso8583AmexCas) and back. init must run before any handler, because the switch key table, the
 * reason codes and the country codes are only loaded there.
 */
public class AmexCas extends AInterchangeDriver
{
	// ---------------------------------- Connection management members ----------------------------------
	private boolean is_sign_on = false;

	/**
	 * Counts echo requests sent from timer expiries without a network management response since.
	 * Any such response, a close, a disconnect from either side or a fourth-send overflow resets
	 * it to 0.
	 */
	private int echo_test_counter = 0;

	// --------------------------------- Configurable system property members ----------------------------
	private AmexCasHashTableManager amex_switch_key_ht = null;

	/**
	 * Defaults to true. loadSystemProperties overwrites it from
	 * belvidor.amexcas.set_retention_data.
	 */
	private boolean set_retention_data = true;

	/**
	 * Range 0 to 3, enforced by getUserParams. It selects the field 24 value in
	 * constructFunctionCodeToRemote.
	 */
	protected int prepaid_support;		// set from user params

	private boolean icc_emv_support = true;

	private boolean sign_on_off_support = false;

	// == the interchange context that shall be used for the entire duration of the application
	public InterchangeContext interchange_context;

	/**
	 * Empty means multi-country acquiring: field 19 is then looked up per transaction from the
	 * field 43 country. A non-empty value is sent as is, even when it is not in country_codes.
	 */
	private String acquirer_country_code;

	/**
	 * Keys are upper-case alpha-2 codes and values are three-character numeric codes. It must be
	 * loaded before getUserParams, which calls contains() on it. Hashtable.contains matches
	 * values, so the configured acquirer code is checked against the numeric codes.
	 */
	private Hashtable country_codes;

	/**
	 * Either empty or three characters that pass Validator.isValidN. Only used when
	 * prepaid_support is 0.
	 */
	private String function_code;		// set from user params

	/**
	 * Holds the three MessageReasonCode keys. It must be loaded before any request to the remote
	 * is built, since every request sets field 25 from it.
	 */
	private Hashtable message_reason_codes = null;

	// === the time for which the node waits for an echo reply from
	// === the host before taking the connection down
	private static final Integer ECHO_TEST_TIME = new Integer(120000);
	// === Timer name - Echo test message
	private static final String ECHO_TEST_TIMER = "Echo test message";

	// ==== A fixed 10 second timeout which does nothing but perform a reconnect
	private static final Integer RECONNECT_TIMEOUT = new Integer(10000);
	private static final String	RECONNECT_TIMER = "Reconnect Timer";

	// === the time for which the node waits for an login reply from
	// === the host.
	private static final Integer SIGN_ON_TIME = new Integer(120000);
	private static final String SIGN_ON_TIMER = "Sign on message";

	/**
	 * Eleven zeroes as acquiring institution code in field 56 are replaced by a single backslash.
	 */
	private static final String _11_ZEROES = "00000000000";

	// === separator between the issuer scripts passed to the transaction manager
	private static final String BELVIDOR_SCRIPT_SEPERATOR = "|";

	/**
	 * getUserParams rejects any other count, so a new parameter means changing this and the
	 * positions read there.
	 */
	private static final int _NUMBER_OF_USER_PARAMS = 6;

	/**
	 * Default field 25 values plus the Hashtable keys. The keys use the same names as the columns
	 * read by getMessageReasonCodes.
	 */
	private static final class MessageReasonCode
	{
		static final String _1900_AUTH_REQ = "1900";
		static final String _1400_REVERSAL_REQ = "1400";
		static final String _8700_ECHO_TEST = "8700";

		static final String _AUTH_REQ = "auth_req";
		static final String _REVERSAL_REQ = "reversal_req";
		static final String _ECHO_TEST = "echo_test";
	}

	public static class AmexCasSystemProperties
	{
		// === belvidor.amexcas.set_retention_data
		public static final String SET_RETENTION_DATA = "belvidor.amexcas.set_retention_data";
	}

	public static final class StructuredDataTags
	{
		// === the result pertaining to the AVS check
		public static final String AVS_RESULT_CODE      = "AVS_RESULT_CODE";
	}

	/**
	 * Field 25 value that makes prepaid support mode 3 send function code 181 instead of 182.
	 */
	private static final class PosConditionCode
	{
		static final String _041_PARTIAL_APPROVAL_ALLOWED = "41";
	}

	/**
	 * Builds the authorization response for the transaction manager. Field 4 and field 2 depend on
	 * the switch key table entry stored when the request was sent, and this method does not remove
	 * that entry. Field 44 here is filled from remote field 31, while the AVS and card
	 * verification results are read from remote field 44.
	 */
	private Action processAuthReqRspFromInterchange(IInterchange interchange, Iso8583AmexCas msg_from_remote) throws Exception
	{
			Iso8583Post msg_to_tranmgr = new Iso8583Post();

			// == determine the mti
			msg_to_tranmgr.putMsgType(272);

	        // == copy the authorization id response
	        msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);

			// == construction of field 4
			constructAmountTransactionToTranmgr(msg_from_remote, msg_to_tranmgr);

	        // == construction of field 39
			constructResponseCodeToTranmgr(msg_from_remote, msg_to_tranmgr);

			// == construction of field 44
			constructAdditionalRspDataToTranmgr(msg_from_remote, msg_to_tranmgr);

			// == construction of the additional amounts
			constructAdditionalAmountsToTranmgr(msg_from_remote, msg_to_tranmgr);

	       	// == construct the echo data
			constructEchoDataToTranmgr(msg_from_remote, msg_to_tranmgr);

			constructSwitchKeyToTranmgr(msg_from_remote, msg_to_tranmgr);

	        // == construct the retention data
			constructRetentionDataToTranmgr(msg_from_remote, msg_to_tranmgr);

	        // == construct the address verification result
			constructAddressVerificationResultToTranmgr(msg_from_remote, msg_to_tranmgr);

			// == construct the structure data
			constructStructuredDataToTranmgr(msg_from_remote, msg_to_tranmgr);

			// == construct the icc data result
			constructIccDataResultToTranmgr(msg_from_remote, msg_to_tranmgr);

			// == construct the card verification result
			constructCardVerificationResultToTranmgr(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
		}

	/**
	 * Dispatches on timer name. An unrecognised name only records UnknownTimer and returns an
	 * empty action.
	 */
	public Action processTimeout
	(
		IInterchange interchange
		, String timer_name
		, Object echo_data
	) throws Exception
	{
		Action action = new Action();

		if (SIGN_ON_TIMER.equals(timer_name))
		{
			action.putMsgToRemote(constructNwrkMngReqToRemote(interchange, "801"));

			Action.Timer timer = new Action.Timer
			(
				SIGN_ON_TIMER
				, SIGN_ON_TIME
				, null
			);
			action.putTimerAction(timer);
		}
		else if (ECHO_TEST_TIMER.equals(timer_name))
		{
			// With a 120000 ms timer, four sends take 4 x 120000 = 480000 ms. The fifth expiry
			// without a network management response disconnects, then reconnects after 10000 ms.
			if (echo_test_counter < 4)
			{
				// == increment the counter each time an echo message is sent out
				echo_test_counter++;

				// === Send an echo request
				action.putMsgToRemote(constructNwrkMngReqToRemote(interchange, "831"));

				// === Set the echo test timer action
				Action.Timer timer = new Action.Timer
				(
					ECHO_TEST_TIMER
					, ECHO_TEST_TIME
					, null
				);
				action.putTimerAction(timer);
			}
			// === If reached here, we have tried to send 4 echo tests w/o success
			else
			{
				// === reset the counter
				echo_test_counter = 0;

				// === disconnect the connection
				action.putConnectionAction(Action.Comms.DISCONNECT);

				// === Start the reconnect timer
				action.putTimerAction(new Action.Timer(RECONNECT_TIMER, RECONNECT_TIMEOUT, echo_data) );

				EventRecorder.recordEvent
				(
					new EchoTestFromRemoteUnsuccessful
					(
						new AContext[]{ new InterchangeContext(interchange.getName()) }
					)
				);
			}
		}
		// === if the reconnect timer
		else if (RECONNECT_TIMER.equals(timer_name))
		{
			// === issue a connect command to the interchange
			action.putConnectionAction(Action.Comms.CONNECT);
		}
		else
		{
			/** ERROR - Unknown Timer */
			EventRecorder.recordEvent
			(
				new UnknownTimer
				(
					new AContext[]{ new InterchangeContext(interchange.getName()) }
					, new String[] {timer_name}
				)
			);
		}
		return action;
	}

	/**
	 * Stops the echo and reconnect timers only; the sign-on timer and is_sign_on are left as they
	 * are.
	 */
	public Action processTranmgrDisconnected() throws Exception
	{
		Action action = new Action();

		// === stop the echo test timer and reset the echo test counter
		action.putTimerAction(new Action.Timer(ECHO_TEST_TIMER, Action.Timer.STOP, null) );
		echo_test_counter = 0;

		// ==== Stop the reconnect timer
		action.putTimerAction(new Action.Timer(RECONNECT_TIMER, Action.Timer.STOP, null) );

		return action;
	}

	// returns the address verification result from field 044; null if it can't find anything
	private String getAddressVerificationResultFromRemote
	(
       Iso8583AmexCas msg_from_remote
    ) throws Exception
    {
		if (msg_from_remote.isFieldSet(44) )
		{
			String additional_rsp_data = msg_from_remote.getField(44);
			if
			(
				(1 == additional_rsp_data.length())
				||
				(2 == additional_rsp_data.length())
			)
			{
				// take the first index if the length is 1 or 2
				return additional_rsp_data.substring(0, 1);
			}
		}
        return null;
    }
        
	/** == determination of field 019 - Acquirer Country Code */
	private void constructAcquirerCountryCodeToRemote
    (
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
    ) throws Exception
	{
		String country_code = "840";

		if (! "".equals(acquirer_country_code))
		{
			country_code = acquirer_country_code;
		}
		else
		{
			String code_alpha_2 = msg_from_tranmgr.getCardAcceptorNameLocation().getCountry();
			// Upper-cased because getCountryCodes stores its keys upper-case.
			country_code = (String) country_codes.get(code_alpha_2.toUpperCase() );
		}

		if (country_code == null || "".equals(country_code))
		{
	        // == Invalid country code - Field not constructed
	        EventRecorder.recordEvent
	        (
	            new InvalidCountryCode
	            (
	                new AContext[] { interchange_context }
	                , new String[0]
	            )
	        );
		}
		else
		{
			msg_to_remote.putField(19,country_code);
		}
	}
	
	/**
	 * == determination of field 035
	 * == returns true if track 2 data is required but neither track 2 nor track 1 data is present
	 */
	private boolean constructTrack2DatatoRemote(Iso8583Post msg_from_tranmgr, Iso8583AmexCas msg_to_remote) throws Exception
	{		 
		if (msg_from_tranmgr.isFieldSet(35) )
		{
			msg_to_remote.copyFieldFrom(35,msg_from_tranmgr);
		}
		else
			// === check if we're swipe reading
		{
			String card_data_input_mode_to_remote = msg_from_tranmgr.getPosDataCode().getCardDataInputMode();
			if
			(
				"2".equals(card_data_input_mode_to_remote)
				|| "5".equals(card_data_input_mode_to_remote)
				|| "7".equals(card_data_input_mode_to_remote)
			)
			{
				if ( ! msg_from_tranmgr.isFieldSet(45))
				{
					// == Invalid field type - Field not constructed
					return true;				
				}
			}
		}
		return false;
	}
	 
	/**
	 * == determination of the field 043
	 */
	private void constructCardAcceptorNameLocationToRemote
	(
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
	) throws Exception
	{
		if
		(
			msg_from_tranmgr.isPrivFieldSet(12)
			&& msg_from_tranmgr.isFieldSet(43)
		)
		{
			CardAcceptorNameLocation canl = msg_from_tranmgr.getCardAcceptorNameLocation();

			PosGeographicData pgd = msg_from_tranmgr.getPosGeographicData();

			String postal_code;

			if (msg_from_tranmgr.isPrivFieldSet(13) )
			{
				postal_code = Convert.resize(pgd.getPostalServiceCode(), 10, ' ', true);
			}
			else
			{
				postal_code = Convert.resize("", 10, ' ', true);
			}

			msg_to_remote.putField
			(
				43
				, new StringBuffer()
					.append(msg_from_tranmgr.getPrivField(12) )
					.append("\\")
					.append(canl.getLocationInfo() )
					.append("\\")
					.append(canl.getCity() )
					.append("\\")
					.append(postal_code)
					.append("\\")
					.append("\\")
					.toString()
			);
		}
	}
	
	/**
	 *  == determination of the field 053
	 */
	private void constructSecurityRelatedControlInfoToRemote
	(
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
	) throws Exception
	{
		if (msg_from_tranmgr.isPrivFieldSet(28))
		{
			msg_to_remote.putField
			(
				53
				, msg_from_tranmgr.getPrivField(28)
			);
		}
	}
	
	/**
	* == constructs field 063 the private data from:
	*			private data 33 - service identifier, request type identifier, postal code and other data
	*			private data 78 - first name and last name
	*			private data 205 - phone number and ship-to details
	*/
	private void constructPrivateDataToRemote
	(
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
	) throws Exception
	{
		PrivateData data33 = (PrivateData) PrivateData.getInstanceOfPrivateData33();
		PrivateData data78 = (PrivateData) PrivateData.getInstanceOfPrivateData78();
		PrivateData data205 = (PrivateData) PrivateData.getInstanceOfPrivateData205();
		data78.fromMsg(Convert.getData(Convert.resize("",45,' ',true)));
		data205.fromMsg(Convert.getData(Convert.resize("",127,' ',true)));
		data33.fromMsg(Convert.getData(Convert.resize("",33,' ',true)));
		// == Private Field 15 - address verification data is passed in private data 33
		if (msg_from_tranmgr.isPrivFieldSet(15))
		{
			String address_verific_data = msg_from_tranmgr.getPrivField(15);
			// == If the postal service code is not set, there is no need to construct private data 33.
			if( !Convert.resize("", 5, ' ', true).equals(address_verific_data.substring(0, 5)) )
			{
			// == Service Identifier data
				data33.putField("Service Identifier","AX");
			// == Request Type Identifier data 
				data33.putField("Request Type Identifier","AD");
			// == Other data
				String code = address_verific_data.substring(0, 9);
				data33.putField("Postal Service Code",code);
				if (address_verific_data.length()>9)
				{
					// Characters after the ninth are sent as Other Data, resized to 20.
					String address = address_verific_data.substring(9, address_verific_data.length() );
					data33.putField("Other Data",Convert.resize(address,20,' ', true)  );
				}
				else
				{
					data33.putField("Other Data",Convert.resize("",20,' ', true));
				}
			}
		}
		// first name, last name, phone number
		PurchasingCardData pcd = getPurchasingCardData(msg_from_tranmgr);

		if( pcd != null && pcd.getContactCount() > 0 )
		{
			// Only the first contact is used. A BILL_TO contact fills the phone number and the
			// names in block 78, while a SHIP_TO contact fills only block 205.
			Contact contact = pcd.getContactAt(0);
			if(contact != null)
			{
				String fname = "";
				String lname = "";
				String name = contact.getName();
				name = name==null?"":name;
				// Example: a 20-character name gives its first 15 characters as first name and its
				// last 5, resized to 30, as last name.
				if( name.length()>=15)
				{
					fname = Convert.resize(name, 15, ' ', true);
					lname = Convert.resize(name.substring(15), 30, ' ', true);;
				}
				else
				{
					fname = Convert.resize(name, 15, ' ', true);
					lname = Convert.resize("", 30, ' ', true);;
				}
				String telephone = "";
				telephone = contact.getTelephone();
				telephone = telephone==null?"":telephone;
				if( "BILL_TO".equals(contact.getType()) )
				{
					data205.putField("Phone No", Convert.resize(telephone,10,' ', true));
					data78.putField("First Name", Convert.resize(fname, 15, ' ', true));
					data78.putField("Last Name", Convert.resize(lname, 30, ' ', true));
				}
				if( "SHIP_TO".equals(contact.getType()) )
				{
					String ship_to_postal_code = "";
					ship_to_postal_code = contact.getPostalCode();
					ship_to_postal_code = ship_to_postal_code==null?"":ship_to_postal_code;
					data205.putField("Ship To Postal Code", Convert.resize(ship_to_postal_code,9,' ',true));
					String ship_to_address = "";
					ship_to_address = contact.getAddress();
					ship_to_address = ship_to_address==null?"":ship_to_address;
					data205.putField("Ship To Address", Convert.resize(ship_to_address,50,' ',true));
					String ship_to_first_name = "";
					ship_to_first_name = fname;
					String ship_to_last_name = "";
					ship_to_last_name = lname;
					data205.putField("Ship To First Name", Convert.resize(ship_to_first_name,15,' ',true));
					data205.putField("Ship To Last Name", Convert.resize(ship_to_last_name,30,' ',true));
					String ship_to_phone_no = "";
					ship_to_phone_no = telephone;
					data205.putField("Ship To Phone No", Convert.resize(ship_to_phone_no,10,' ',true));
					String ship_to_country_code = "";
					ship_to_country_code = contact.getCountry();
					ship_to_country_code = ship_to_country_code==null?"":ship_to_country_code;
					data205.putField("Ship To Country Code", Convert.resize(ship_to_country_code,3,' ',true));
				}
			}
		}
		//construct private data string
		if (Convert.getString(data205.toMsg()).equals(Convert.resize("",127,' ',true)))
		{
			if (Convert.getString(data78.toMsg()).equals(Convert.resize("",45,' ',true)))
			{
				if ( "AD".equals(data33.getField("Request Type Identifier")) )
				{
					String field_63 = Convert.getString(data33.toMsg()) ;
					msg_to_remote.putField(63,field_63);
				}
				return;
			}
			// Name or ship-to data forces the service and request type identifiers, even without
			// AVS data. Postal Service Code and Other Data then stay as spaces.
			data33.putField("Service Identifier","AX");
			data33.putField("Request Type Identifier","AD");
			String field_63 = new StringBuffer().append(Convert.getString(data33.toMsg())).append(Convert.getString(data78.toMsg())).toString();
			msg_to_remote.putField(63,field_63);
			return;
		}
		data33.putField("Service Identifier","AX");
		data33.putField("Request Type Identifier","AD");
		String field_63 = new StringBuffer()
		                   .append(Convert.getString(data33.toMsg()))
		                   .append(Convert.getString(data78.toMsg()))
		                   .append(Convert.getString(data205.toMsg()))
		                   .toString();
		msg_to_remote.putField(63,field_63);
	}

	/**
	 * Local answer to an authorization request that is not forwarded. Tran type 00 reaches here
	 * only after a track format error and gets 30; a void (20) is approved with 00; anything else
	 * gets 12.
	 */
	private Iso8583Post constructAuthReqRspToTranmgr
	(
		Iso8583Post msg_from_tranmgr
	) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(Iso8583.MsgType.getResponse(msg_from_tranmgr.getMsgType()));

        // == copy private field 2
        msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);

		// == determine the response code
		if ("00".equals( msg_from_tranmgr.getProcessingCode().getTranType() ) )
		{
			msg_to_tranmgr.putField
			(
				39
				, "30"
			);
		}
		// == note in the case of a void the transaction is approved
		else
			if ("20".equals( msg_from_tranmgr.getProcessingCode().getTranType() ) )
			{
				msg_to_tranmgr.putField
				(
					39
					, "00"
				);
			}
			else
			{
				msg_to_tranmgr.putField
				(
					39
					, "12"
				);
			}

		return msg_to_tranmgr;
	}


	/** == determination of field 039 - Action Code */
	private void constructResponseCodeToTranmgr
    (
		Iso8583AmexCas msg_from_remote
		, Iso8583Post msg_to_tranmgr
    ) throws Exception
	{
		if (msg_from_remote != null)
		{
			switch (msg_from_remote.getMsgType())
			{
				case 4368:
					{
						String action_code = msg_from_remote.getField(39);
						msg_to_tranmgr.putField
						(
							39
							, Mappings.mapActionCodeToTranmgr(action_code)
						);
					}
					break;
				case 5168:
					msg_to_tranmgr.putField
		            (
		               39
		               , "00"
		            );
					break;
				default:
					msg_to_tranmgr.putField
		            (
		               39
		               , "12"
		            );
					throw new XUnsupportedTranType();
			}
		}
	}

    /**
     * == Echo Data
     */
	private void constructEchoDataToTranmgr
	(
       Iso8583AmexCas msg_from_remote
       , Iso8583Post msg_to_tranmgr
    ) throws Exception
    {
       EchoData echo_data = new EchoData();

       // == Local date and time is mandatory
       echo_data.putField
       (
          "Date Time, Local Transaction"
          , msg_from_remote.getField(12)
       );

       // == add the acquirer reference data if it is set
       if (msg_from_remote.isFieldSet(31) )
       {
          // == Acquirer Reference Data
          echo_data.putField
          (
             "Acquirer reference data"
             , msg_from_remote.getField(31)
          );
       }
       
       // == now put the echo data into the message
       msg_to_tranmgr.putField
       (
          59
          , Convert.getString(echo_data.toMsg())
       );
    }

	// == adds the structured data to the msg (if any exists)
	private void constructStructuredDataToTranmgr
	(
       Iso8583AmexCas msg_from_remote
       , Iso8583Post msg_to_tranmgr
    ) throws Exception
    {
		StructuredData sd = new StructuredData();

		// == add the AVS result code if it was received
		String avs_from_remote = getAddressVerificationResultFromRemote(msg_from_remote);

		if (avs_from_remote != null)
		{
			sd.put(StructuredDataTags.AVS_RESULT_CODE, avs_from_remote);
		}

		// Structured data is added only when something was put in it, so no AVS result leaves the
		// outgoing structured data unset.
		if (sd.getTypeNames().hasMoreElements() )
		{
			msg_to_tranmgr.putStructuredData(sd);
		}
	}
	
	/**
	 * Uses the second character of a two-character field 44: Y becomes private field 27 M and N
	 * stays N. U and any other character leave private field 27 unset.
	 */
	private void constructCardVerificationResultToTranmgr
	(
		Iso8583AmexCas msg_from_remote
		, Iso8583Post msg_to_tranmgr
	) throws Exception
	{
		if (msg_from_remote.isFieldSet(44) )
		{
			String additional_rsp_data = msg_from_remote.getField(44);
			if (2 == additional_rsp_data.length() )
			{
				// take the second index if the length is 2
				additional_rsp_data = additional_rsp_data.substring(1, 2);
				if ("Y".equals(additional_rsp_data) )
				{
					msg_to_tranmgr.putPrivField(27, "M");
				}
				else if ("N".equals(additional_rsp_data) )
				{
					msg_to_tranmgr.putPrivField(27, "N");
				}
				else if ("U".equals(additional_rsp_data) )
				{
					// == Card verification value not valid/not present
				}
			}
		}
	}

	/*************************************************************************************************/
    /** == reads in user parameters. Expected params: <expiry_time>, <prepaid_support>, <icc_emv_support>, <sign_on_off_support>, <acquirer_country_code>, <function_code> */
    protected int getUserParams(IInterchange interchange, boolean is_resync) throws Exception
    {
       String user_param = interchange.getUserParameter();
       String [] user_param_string = Convert.splitParams(user_param);
		int expiry_time = 0;
		int icc_emv_usr_param;
		int sign_on_off_usr_param;
       if (null == user_param || user_param_string.length < 1)
       {
          throw new XNoUserParamsAtStartup(interchange.getName());
       }
       if (user_param_string.length != _NUMBER_OF_USER_PARAMS)
       {
          throw new XIncorrectNumberOfUserParameters
          (
             new InterchangeContext(interchange.getName())
             , new Integer(_NUMBER_OF_USER_PARAMS).toString()
             , new Integer(user_param_string.length).toString()
          );
       }
       
       // == expiry period
       String exp_time = user_param_string[0];
       
       // == if it is an invalid expiry time:
	   if (! Validator.isValidN(exp_time))
	   {
	      // Resync and startup report an invalid expiry time with different exceptions.
	      if (is_resync == true)
	      {
	        throw new XInvalidExpiryTime(interchange.getName(), exp_time);
	      }
	      else
	      {
	        throw new XInvalidExpiryTimeAtStartup(interchange.getName(), exp_time);
	      }
	   }
       else
       {
       		expiry_time = Integer.parseInt(exp_time);
       }
       
       // == prepaid_support
       try
       {
    	   prepaid_support = new Integer(user_param_string[1]);
       }
       catch (NumberFormatException e)
       {
          throw new XInvalidPrepaidSupport(new InterchangeContext(interchange.getName()), user_param_string[1]);
       }
       
       // Only 0 to 3 have a branch in constructFunctionCodeToRemote.
       if (prepaid_support < 0 || prepaid_support > 3)
       {
          throw new XInvalidPrepaidSupport(new InterchangeContext(interchange.getName()), user_param_string[1]);
       }
       
       // == icc_emv_support
       try
       {
    	   icc_emv_usr_param = new Integer(user_param_string[2]);
       }
       catch (NumberFormatException e)
       {
          throw new XInvalidICCEMVSupport(new InterchangeContext(interchange.getName()), user_param_string[2]);
       }
       
       if (!(icc_emv_usr_param==0 || icc_emv_usr_param==1))
       {
         throw new XInvalidICCEMVSupport(new InterchangeContext(interchange.getName()), user_param_string[2]);
       }
       
       if (icc_emv_usr_param==0)
       {
    	   icc_emv_support=false;
       }
       else
       {
    	   icc_emv_support=true;
       }
       
       // == sign_on_off_support
       try
       {
    	   sign_on_off_usr_param = new Integer(user_param_string[3]);
       }
       catch (NumberFormatException e)
       {
          throw new XInvalidSignONSignOFFSupport(new InterchangeContext(interchange.getName()), user_param_string[3]);
       }
       
       if (!(sign_on_off_usr_param==0 || sign_on_off_usr_param==1))
       {
         throw new XInvalidSignONSignOFFSupport(new InterchangeContext(interchange.getName()), user_param_string[3]);
       }
       
       if (sign_on_off_usr_param==1)
       {
    	   sign_on_off_support=true;
       }
       else
       {
    	   sign_on_off_support=false;
       }
       
       // == acquiring country code
       acquirer_country_code  = user_param_string[4];

		if ("".equals(acquirer_country_code) )
		{
			EventRecorder.recordEvent
			(
				new MultiCountryAcquiringEnabled
				(
					new AContext[]{ new InterchangeContext(interchange.getName()) }
					, new String[0]
				)
			);
		}
		else
			if (country_codes.contains(acquirer_country_code) )
			{
				EventRecorder.recordEvent
				(
					new AcquirerCountryCode
					(
						new AContext[]{ new InterchangeContext(interchange.getName()) }
						, new String[] { acquirer_country_code }
					)
				);
			}
			else
			{
				EventRecorder.recordEvent
				(
					new AcquirerCountryCodeUnknown
					(
						new AContext[]{ new InterchangeContext(interchange.getName()) }
						, new String[] { acquirer_country_code }
					)
				);
			}

        // == get function code
        function_code = user_param_string[5];
   
        // Three characters must pass Validator.isValidN; empty means no field 24 when
        // prepaid_support is 0.
        if (  function_code.length() == 0
           || (function_code.length() == 3 && Validator.isValidN(function_code) )
        )
        {
           //empty function_code is ok
           //valid function code ok
        }
        else
        {
           throw new XInvalidFunctionCode(interchange.getName(), function_code);
        }

        // return the expiry_time, so that the node may refresh the hash table with the new expiry
        return expiry_time;
    }

	/**
	 * Only the first row is read. Defaults apply when the table has no rows or all three values
	 * are empty strings; when only some values are empty, those empty values are kept. The finally
	 * block releases the connection also when the query throws.
	 */
	private Hashtable getMessageReasonCodes(IInterchange interchange) throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String query =
			"SELECT auth_req, reversal_req, echo_test \n"
			+ "FROM cfg_amexcas_msg_reason_codes";

		Hashtable msg_codes = new Hashtable();

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement(query);
			rs = stmt.executeQuery();

			if (rs.next() )
			{
				msg_codes.put(MessageReasonCode._AUTH_REQ, rs.getString(1) );
				msg_codes.put(MessageReasonCode._REVERSAL_REQ, rs.getString(2) );
				msg_codes.put(MessageReasonCode._ECHO_TEST, rs.getString(3) );
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// == use default message reason code if none can be found in the DB.
		// == also check if all are blank
		if
		(
			msg_codes.isEmpty()
			|| ("".equals( (String) msg_codes.get(MessageReasonCode._AUTH_REQ) )
				&& "".equals( (String) msg_codes.get(MessageReasonCode._REVERSAL_REQ) )
				&& "".equals( (String) msg_codes.get(MessageReasonCode._ECHO_TEST) ) )
		)
		{
			msg_codes.put(MessageReasonCode._AUTH_REQ, MessageReasonCode._1900_AUTH_REQ);
			msg_codes.put(MessageReasonCode._REVERSAL_REQ, MessageReasonCode._1400_REVERSAL_REQ);
			msg_codes.put(MessageReasonCode._ECHO_TEST, MessageReasonCode._8700_ECHO_TEST);

			EventRecorder.recordEvent
			(
				new MessageReasonCodesDefaultsLoaded
				(
					new AContext[] { new InterchangeContext(interchange.getName()) }
					, new String[]
					{
						(String) msg_codes.get(MessageReasonCode._AUTH_REQ),
						(String) msg_codes.get(MessageReasonCode._REVERSAL_REQ),
						(String) msg_codes.get(MessageReasonCode._ECHO_TEST)
					}
				)
			);

			return msg_codes;
		}
		else
		{
			EventRecorder.recordEvent
			(
				new MessageReasonCodesLoaded
				(
					new AContext[] { new InterchangeContext(interchange.getName()) }
					, new String[]
					{
						(String) msg_codes.get(MessageReasonCode._AUTH_REQ),
						(String) msg_codes.get(MessageReasonCode._REVERSAL_REQ),
						(String) msg_codes.get(MessageReasonCode._ECHO_TEST)
					}
				)
			);

			return msg_codes;
		}
	}

	/**
	 * The switch key must be read before removeEntry, or field 2 would be lost. Field 39 is always
	 * 00 here, via the 5168 branch of constructResponseCodeToTranmgr.
	 */
	private Action processAcquirerRevAdvRspFromInterchange
	(
		IInterchange interchange
		, Iso8583AmexCas msg_from_remote
	) throws Exception
	{
		Iso8583Post msg_to_tranmgr= new Iso8583Post();

		// == determine the mti
		msg_to_tranmgr.putMsgType(1072);

		// == construct add response data
		constructAdditionalRspDataToTranmgr(msg_from_remote, msg_to_tranmgr);

        // == construction of field 039
		constructResponseCodeToTranmgr(msg_from_remote, msg_to_tranmgr);

		constructSwitchKeyToTranmgr(msg_from_remote, msg_to_tranmgr);
		
		amex_switch_key_ht.removeEntry(msg_from_remote);

		return new Action(msg_to_tranmgr, null, null, null);
	}

    /**
     * Runs the field 22 mapping on a sample message. It needs no init because
     * constructPosDataCodeToRemote reads no instance state.
     */
    public static void main(String args[])
    {
		Iso8583Post msg = new Iso8583Post();
		try
		{
			msg.putField(123,"222222115120000");
	    	msg.putField(22,"070");
		} catch (XBelvidor e)
		{
			e.printStackTrace();
		}
		
		AmexCas node = new AmexCas();
		try
		{
			node.constructPosDataCodeToRemote(msg, new Iso8583AmexCas() );
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	    
    }

	// ***************************************************************************************************
	// ***************************************************************************************************
	// * INTERCHANGE command handlers
	// ***************************************************************************************************
	// ***************************************************************************************************

	/** == Node is able to close the connection on receiving this command */
	public Action processCloseCommand(IInterchange interchange) throws Exception
	{
		Action action = new Action();
		// === Echo test is stopped, since it is useless anyway if we are trying to go down
		action.putTimerAction(new Action.Timer(ECHO_TEST_TIMER, Action.Timer.STOP, null) );
		// === Reset the echo test counter
		echo_test_counter = 0;
		// ==== Stop the reconnect timer since we are disconnecting.
		action.putTimerAction(new Action.Timer(RECONNECT_TIMER, Action.Timer.STOP, null) );
		// ==== Disconnect from remote
		action.putConnectionAction(Action.Comms.DISCONNECT);

		return action;
	}

	/** == do any interchange disconnection clean up that this interchange should perform. */
   public Action processInterchangeDisconnected(IInterchange interchange) throws Exception
   {
	   Action action = new Action();

	   if(sign_on_off_support){
		   action.putTimerAction(new Action.Timer(SIGN_ON_TIMER, Action.Timer.STOP, null) );
		   is_sign_on = false;
		}
		action.putTimerAction(new Action.Timer(ECHO_TEST_TIMER, Action.Timer.STOP, null) );
		echo_test_counter = 0;
		action.putTimerAction(new Action.Timer(RECONNECT_TIMER, Action.Timer.STOP, null) );

		return action;
   }

	/**
	 * Only tran type 00 is forwarded, as message type 4352. A void (20) is approved locally and
	 * any other type is declined locally with an UnsupportedTranType event. The returned action
	 * carries either the remote request or the local response, never both.
	 */
	public Action processAuthReqFromTranmgr
	(
		IInterchange interchange
		, Iso8583Post msg_from_tranmgr
	) throws Exception
	{
		Iso8583AmexCas msg_to_remote = null;

		Iso8583Post msg_to_tranmgr = null;

		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();
		if ("00".equals(tran_type) )
		{
			msg_to_remote = new Iso8583AmexCas();

			// == determine the mti
			msg_to_remote.putMsgType(4352);

			// == copy required fields
			msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(7, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(14, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(41, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(42, msg_from_tranmgr);
			msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);

			// == construction of field 003 - Processing Code
			constructProcessingCodeToRemote1100(msg_from_tranmgr, msg_to_remote);

			// == construction of field 004
			constructAmountTransactionToRemote(msg_from_tranmgr, msg_to_remote);

			// == construction of field 012 - Date and Time, Local Transaction
			constructDateAndTimeLocalTransactionToRemote1100(msg_from_tranmgr, msg_to_remote);

			// == Determination of field 019 - Acquirer Country Code
			constructAcquirerCountryCodeToRemote(msg_from_tranmgr, msg_to_remote);

			// == construction of field 022 - Pos Data Code
			constructPosDataCodeToRemote(msg_from_tranmgr, msg_to_remote);

			// Field 24 depends on prepaid_support and, in mode 3, on field 25 of the request.
			constructFunctionCodeToRemote(msg_from_tranmgr, msg_to_remote);

			// == construction of field 025 - Message Reason Code
			constructMsgReasonCodeToRemote(interchange, msg_to_remote);

			// == construction of field 026 - Card Acceptor Business Code
			constructCardAcceptorBusinessCodeToRemote(msg_from_tranmgr, msg_to_remote);

			//     == construction of field 027 - Approval Code Length
			constructApprovalCodeLengthToRemote(msg_from_tranmgr, msg_to_remote);

			boolean format_error = constructTrack2DatatoRemote(msg_from_tranmgr, msg_to_remote);

			// The partly built remote message is dropped and no switch key entry is stored, so no
			// response is expected for it.
			if (format_error)
			{
				// == Invalid field type - Field not constructed
				EventRecorder.recordEvent
				(
					new FormatErrorMsgFromTranmgr
					(
						new AContext[]{ new InterchangeContext(interchange.getName()) }
						, new String [] {"Track 2 data (field 35)"}
					)
				);
				msg_to_tranmgr = constructAuthReqRspToTranmgr(msg_from_tranmgr);

				return new Action(msg_to_tranmgr, null, null, null);
			}
			else
			{
				constructCardAcceptorNameLocationToRemote(msg_from_tranmgr, msg_to_remote);

				format_error = constructTrack1DatatoRemote(msg_from_tranmgr, msg_to_remote);
				if (format_error)
				{
					// == Invalid field type - Field not constructed
					EventRecorder.recordEvent
					(
						new FormatErrorMsgFromTranmgr
						(
							new AContext[]{ new InterchangeContext(interchange.getName()) }
							, new String [] {"Track 1 data (field 45)"}
						)
					);
					msg_to_tranmgr = constructAuthReqRspToTranmgr(msg_from_tranmgr);

					return new Action(msg_to_tranmgr, null, null, null);
				}

				constructSecurityRelatedControlInfoToRemote(msg_from_tranmgr, msg_to_remote);

				// == ICC Data
				constructICCDataToRemote(msg_from_tranmgr, msg_to_remote);

		        // == construct Private Data 63
		        constructPrivateDataToRemote(msg_from_tranmgr, msg_to_remote);

	            // ==  store the switch key in the hashtable
	            amex_switch_key_ht.putEntry(msg_from_tranmgr);
			}
		}
		else
		{
			if (! ("20".equals(tran_type)))
			{
				EventRecorder.recordEvent
				(
					new UnsupportedTranType
					(
						new AContext[]{ new InterchangeContext(interchange.getName()) }
						, new String[] {tran_type}
					)
				);
			}

			// == respond directly to the transaction manager
			msg_to_tranmgr = constructAuthReqRspToTranmgr(msg_from_tranmgr);
		}
		return new Action(msg_to_tranmgr, msg_to_remote, null, null);
	}

	/** == determination of field 054 - Additional Amounts */
	private void constructAdditionalAmountsToTranmgr
	(
       Iso8583AmexCas msg_from_remote
       , Iso8583Post msg_to_tranmgr
    ) throws Exception
    {
		if (msg_from_remote.isFieldSet(54) )
		{
			AdditionalAmounts additional_amounts = new AdditionalAmounts();

			AdditionalAmount available_balance_amount = msg_from_remote.getAdditionalAmounts().getAdditionalAmount(0);
			available_balance_amount.putAmountType("02");
			additional_amounts.addAdditionalAmount(available_balance_amount);

			msg_to_tranmgr.putAdditionalAmounts(additional_amounts);
		}
	}

    /** == determination of private field 002 - Switch Key */
	private void constructSwitchKeyToTranmgr
	(
      Iso8583AmexCas msg_from_remote
      , Iso8583Post msg_to_tranmgr
    ) throws Exception
    {
    	String switch_key = null;
    	
    	switch_key = amex_switch_key_ht.getSwitchKey(msg_from_remote);
    	
      msg_to_tranmgr.putPrivField(2, switch_key);
    }
	
	/**
	 * Only with the property on, and only when the stored value is not four spaces, private field
	 * 8 is set to three spaces followed by Y.
	 */
	private void constructRetentionDataToTranmgr
	(
		Iso8583AmexCas msg_from_remote
		, Iso8583Post msg_to_tranmgr

	) throws Exception
	{
		if (set_retention_data)
		{
			String amex_cid = amex_switch_key_ht.getAmexCID(msg_from_remote);
			
			if (! "    ".equals(amex_cid) )
			{
				msg_to_tranmgr.putPrivField
				(
					8
					, "   Y"
				);
			}
		}
	}
	
	private void constructAddressVerificationResultToTranmgr
	(
		Iso8583AmexCas msg_from_remote
		, Iso8583Post msg_to_tranmgr
	) throws Exception
	{
		String avs_from_remote = getAddressVerificationResultFromRemote(msg_from_remote);

		if (avs_from_remote != null)
		{
			String avs_rsp_code_to_tm = Mappings.mapAVSCodeToTranmgr(avs_from_remote);
			msg_to_tranmgr.putPrivField
			(
				16
				, avs_rsp_code_to_tm
			);
		}
	}

	// == validate and construct the icc data result
	private void constructIccDataResultToTranmgr
	(
		Iso8583AmexCas msg_from_remote
		, Iso8583Post msg_to_tranmgr
	) throws Exception
	{

		if (! icc_emv_support )
		{
			return;
		}

		// == determine if the icc response field was received
		if (! msg_from_remote.isFieldSet(55) )
		{
			return;
		}

		String icc_response_from_remote = msg_from_remote.getField(55);
		IccDataAmexRsp icc_data_amex_rsp = new IccDataAmexRsp();
		icc_data_amex_rsp.fromMsg(icc_response_from_remote);

		// == Issuer Authentication data is mandatory
		if (! icc_data_amex_rsp.isFieldSet("ISSUER AUTHENTICATION DATA"))
		{
		    return;
		}
		String issuer_auth_data = icc_data_amex_rsp.getField("ISSUER AUTHENTICATION DATA");

		IccData icc_data = new IccData();
		IccResponse icc_response = new IccResponse();

		// == the issuer authentication data
		icc_response.setIssuerAuthenticationData
		(
			Convert.fromBinToHex(issuer_auth_data)
		);
	    
		if (icc_data_amex_rsp.isFieldSet("ISSUER SCRIPT DATA"))
		{
			Vector amex_issuer_scripts = null;
			String belvidor_scripts = null;
			
			String issuer_script_data = icc_data_amex_rsp.getField("ISSUER SCRIPT DATA");

			AmexIccTlvData icc_data_from_remote = new AmexIccTlvData(interchange_context);
			icc_data_from_remote.fromMsg(Convert.getData(issuer_script_data));

			// == Issuer Script Template 1
			amex_issuer_scripts = icc_data_from_remote.getFields(Tlv.Tag._71_ISSUER_SCRIPT_TEMPLATE_1);
			if (amex_issuer_scripts != null)
			{
				belvidor_scripts = constructIssuerScriptsToTranmgr(amex_issuer_scripts);
				if (belvidor_scripts != null)
				{
					// == Issuer script Template 1
					icc_response.setIssuerScriptTemplate1 (belvidor_scripts);
				}
			}

			// == Issuer Script 2
			amex_issuer_scripts = icc_data_from_remote.getFields(Tlv.Tag._72_ISSUER_SCRIPT_TEMPLATE_2);
			if (amex_issuer_scripts != null)
			{
				belvidor_scripts = constructIssuerScriptsToTranmgr(amex_issuer_scripts);
				if (belvidor_scripts != null)
				{
					// == Issuer script Template 2
					icc_response.setIssuerScriptTemplate2 (belvidor_scripts);
				}
			}
		}
		icc_data.setIccResponse (icc_response);
		StructuredIccData structured_icc_data = new StructuredIccData();
		structured_icc_data.putIccData (icc_data);
		msg_to_tranmgr.putStructuredIccData(structured_icc_data);
	}

	/**
	 * An empty vector gives null so the caller leaves the template unset. Each script is hex
	 * encoded and joined with "|". For example, scripts made of the bytes 01 02 and 03 give
	 * "0102|03".
	 */
	protected String constructIssuerScriptsToTranmgr(Vector script_template)
	{
		if (script_template.size() == 0)
		{
			return null;
		}

		StringBuffer buffer = new StringBuffer();

		for(Enumeration i = script_template.elements(); i.hasMoreElements(); )
		{
			String script = (String) i.nextElement();
			if (buffer.length() > 0)
			{
				buffer.append(BELVIDOR_SCRIPT_SEPERATOR);
			}
			buffer.append(Convert.fromBinToHex(script));
		}
		return buffer.toString();
	}

	/**
	 * Process a message from the host
	 * @param interchange 
	 * @param msg 
	 * @return Action to be taken on the connection back to host
	 * @throws Exception
	 */
	public Action processMsgFromInterchange
	(
		IInterchange interchange
		, IMessage msg
	) throws Exception
	{		
		// == cast the message received from the remote to the message type used in the node (i.e. "Iso8583AmexCas")
		Iso8583AmexCas msg_from_remote = (Iso8583AmexCas) msg;

		switch (msg_from_remote.getMsgType())
		{
			case 4368:
				return processAuthReqRspFromInterchange(interchange, msg_from_remote);

			case 5168:
				return processAcquirerRevAdvRspFromInterchange(interchange, msg_from_remote);

			case 6164:
	         return processNwrkMngReqRspFromInterchange(interchange, msg_from_remote);

			default:
				throw new XUnsupportedMsgFromRemote
	            (
	               interchange.getName()
	               , Convert.fromIntToMsgType(msg_from_remote.getMsgType())
	            );
		}
	}

	/**
	 * Any network management response resets the echo counter and restarts the echo timer. With
	 * sign-on support, this is where echo testing first starts, after the sign-on reply. Only
	 * function code 801 changes the sign-on state.
	 */
	private Action processNwrkMngReqRspFromInterchange
	(
	  IInterchange interchange
	  , Iso8583AmexCas msg_from_remote
	) throws Exception
	{
	  Action action = new Action();

	  if(sign_on_off_support){
		  // === check if it was a login reply
		  final String function_code = msg_from_remote.getField(24);
		  if ("801".equals(function_code) )
		  {
			  is_sign_on = true;

			  // == Stop the sign on timer
			  Action.Timer sign_on_timer = new Action.Timer
			  (
				SIGN_ON_TIMER
				, Action.Timer.STOP
				, null
			  );
			  action.putTimerAction(sign_on_timer);
		  }
	  }
	  
	   // == Reset the echo test counter since we have just received a network management response
	   echo_test_counter = 0;

	   // == restart the echo test timer
	   Action.Timer timer = new Action.Timer
	   (
		ECHO_TEST_TIMER
		, ECHO_TEST_TIME
		, null
	   );
	   action.putTimerAction(timer);

	   return action;
	}

	/**
	 * Build an IMessage from a byte array
	 * @param data byte array
	 * @return IMessage object
	 * @throws Exception
	 */
	public IMessage newMsg(byte[] data) throws Exception
	{
		Iso8583AmexCas msg_from_remote = new Iso8583AmexCas();

		msg_from_remote.fromMsg(data);

		return msg_from_remote;
	}

	/** == determination of field 031 - Acquirer Reference Data */
	private void constructAcquirerReferenceDataToRemote
	(
	   Iso8583Post msg_from_tranmgr
	   , Iso8583AmexCas msg_to_remote
	) throws Exception
	{
	   EchoData echo_data = new EchoData();
	
	   if (! "4021".equals(msg_from_tranmgr.getField(56))
		   &&	msg_from_tranmgr.isFieldSet(59))
	   {
	      echo_data.fromMsg(msg_from_tranmgr.getField(59));
	
	      String acquirer_ref_data = echo_data.getField("Acquirer reference data");
	
	      if (acquirer_ref_data != null)
	      {
	         msg_to_remote.putField
	         (
	            31
	            , acquirer_ref_data
	         );
	      }
	   }
	}
	
	 /** == Determine field 022 - PosDataCode */
	 public void constructPosDataCodeToRemote
	 (
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
	) throws Exception
	{
	    PosDataCode pos_data_code_tm = msg_from_tranmgr.getPosDataCode();
	    String card_data_input_cap, cardholder_auth_cap, card_capture_cap, operating_environment,
	           cardholder_present, card_present, card_data_input_mode, cardholder_auth_method,
	           cardholder_auth_entity, card_data_output_cap, terminal_output_cap, pin_capture_cap;
	           
	    String card_data_input_cap_tm = pos_data_code_tm.getCardDataInputCapability();
	
		if  (
	             "0".equals(card_data_input_cap_tm)
	             || "1".equals(card_data_input_cap_tm)
	             || "2".equals(card_data_input_cap_tm)
	             || "5".equals(card_data_input_cap_tm)
	             || "6".equals(card_data_input_cap_tm)
	         )
		{
			// == copy the value from the transaction manager
	    	card_data_input_cap = card_data_input_cap_tm;
	    }
		else if
        	(
                "8".equals(card_data_input_cap_tm)
                || "9".equals(card_data_input_cap_tm)
                || "A".equals(card_data_input_cap_tm)
            )
	      {
	         // == contactless capability, so replace value with '5'
	         card_data_input_cap = "5";
	      }
	    else
	    {
	    	// == default value of 0 must be set for invalid received values
	    	card_data_input_cap = "0";
	    }

	    // == determining field 123 - Cardholder Auth. Capability
	    String cardholder_auth_cap_tm = pos_data_code_tm.getCardholderAuthCapability();

	    if  (
	             "0".equals(cardholder_auth_cap_tm)
	             || "1".equals(cardholder_auth_cap_tm)
	         )
	    {
	    	// == copy the value from the transaction manager
	    	cardholder_auth_cap = cardholder_auth_cap_tm;
	    }
	    else
	    {
	    	// == default value of 6 must be set for invalid received values
	    	cardholder_auth_cap = "6";
	    }

	    // == determining field 123 - Card Capture Capability
	    card_capture_cap = pos_data_code_tm.getCardCaptureCapability();

	    // == determining field 123 - Operating Environment
	    operating_environment = pos_data_code_tm.getOperatingEnvironment();

	    // == determining value of field 123 - Cardholder Present
	    String cardholder_present_tm = pos_data_code_tm.getCardholderPresent();

	      // == valid values from the transaction manager
	      if  (
	             "0".equals(cardholder_present_tm)
	             || "1".equals(cardholder_present_tm)
	             || "2".equals(cardholder_present_tm)
	             || "3".equals(cardholder_present_tm)
	             || "4".equals(cardholder_present_tm)
	         )
	      {
	    	  // == copy the value from the transaction manager
	    	  cardholder_present = cardholder_present_tm;
	      }
	      // == internet order
	      else if
	      (
	    		  "5".equals(cardholder_present_tm)
	      )
	      {
	    	  // Input 5 is sent as S.
	    	  cardholder_present = "S";
	      }
	      else
	      {
	    	  // == default value of 1 must be set for invalid received values
	    	  cardholder_present = "1";
	      }

	    // == determining value of field 123 - Card Present
	    card_present = pos_data_code_tm.getCardPresent();
	    String pan_entry_mode = msg_from_tranmgr.getPosEntryMode().getPanEntryMode();
	    // PAN entry mode 07 or 91 overrides the card present value with W.
	    if
	    (
	    	"07".equals(pan_entry_mode)
	    	|| "91".equals(pan_entry_mode)
	    )
		{
	    	card_present = "W";
		}

	    // == determining value of field 123 - Card Data Input Mode
	    String card_data_input_mode_tm = pos_data_code_tm.getCardDataInputMode();

	    // == Valid values from the transaction manager
	    if  (   msg_from_tranmgr.isPrivFieldSet(28)
	    		&& "2".equals(card_data_input_mode_tm))
	    {
		   //EMV Fall back transaction
		   card_data_input_mode = "W";
	    }
	    else if ( msg_from_tranmgr.isPrivFieldSet(28)
	    		&& "1".equals(card_data_input_mode_tm))
	       {
		   card_data_input_mode = "S";
	       }
	    else if  ( 
			           "0".equals(card_data_input_mode_tm)
	                   || "1".equals(card_data_input_mode_tm)
	                   || "2".equals(card_data_input_mode_tm)
	                   || "5".equals(card_data_input_mode_tm)
	                   || "6".equals(card_data_input_mode_tm)
	         )
	    {
	    	// == copy the value from the transaction manager
	    	card_data_input_mode = card_data_input_mode_tm;
	    }
	    // == contactless magstripe
	    else if ("7".equals(card_data_input_mode_tm))
	    {
	    	// Input 7 is sent as 5.
	    	card_data_input_mode = "5";
	    }
	    else
	    {
	    	card_data_input_mode = "0";
	    }

		// == determining value of field 123 - Cardholder Auth. Method
	    String cardholder_auth_method_tm = pos_data_code_tm.getCardholderAuthMethod();

	    if  (
	             "1".equals(cardholder_auth_method_tm)
	             || "2".equals(cardholder_auth_method_tm)
	             || "3".equals(cardholder_auth_method_tm)
	         )
		{
	    	// == copy the value from the transaction manager
	    	cardholder_auth_method = cardholder_auth_method_tm;
	    }
	    else
	    {
	    	// == default value of 0 for other received values
	    	cardholder_auth_method = "0";
	    }

	    // == determining value of field 123 - Cardholder Auth. Entity
	    String cardholder_auth_entity_tm = pos_data_code_tm.getCardholderAuthEntity();

	    if  (
	             "0".equals(cardholder_auth_entity_tm)
	             || "1".equals(cardholder_auth_entity_tm)
	             || "2".equals(cardholder_auth_entity_tm)
	             || "4".equals(cardholder_auth_entity_tm)
	             || "5".equals(cardholder_auth_entity_tm)
	         )
	    {
	      	// == copy the value from the transaction manager
	    	cardholder_auth_entity = cardholder_auth_entity_tm;
	    }
	    else
	    {
	      	// == default value of 0 for other received values
	    	cardholder_auth_entity = "0";
	    }

	    // == determining value of field 123 - Card Data Output Capability
	    String card_data_output_cap_tm = pos_data_code_tm.getCardDataOutputCapability();

	    if  ("1".equals(card_data_output_cap_tm))
	    {
	      	// == copy the value from the transaction manager
	    	card_data_output_cap = card_data_output_cap_tm;
	    }
	    else
	    {
	      	// == default value of 0 for other received values
	    	card_data_output_cap = "0";
	    }

	    // == determining value of field 123 - Terminal Output Capability
	    terminal_output_cap = pos_data_code_tm.getTerminalOutputCapability();

	    // == determining value of field 123 - PIN Capture Capability
	    pin_capture_cap = pos_data_code_tm.getPinCaptureCapability();

	    // == putting field 022
        msg_to_remote.putPosDataCode
        (
           new Iso8583Rev93.PosDataCode
           (
           		card_data_input_cap
              , cardholder_auth_cap
              , card_capture_cap
              , operating_environment
              , cardholder_present
              , card_present
              , card_data_input_mode
              , cardholder_auth_method
              , cardholder_auth_entity
              , card_data_output_cap
              , terminal_output_cap
              , pin_capture_cap
           )
        );
	}
	
	/**
	 * Mode 0 sends the configured function code, or nothing when it is empty. Mode 1 always sends
	 * 181, mode 2 always sends 182, and mode 3 sends 181 only when field 25 is 41. No default
	 * branch is needed because getUserParams limits the mode to 0 to 3.
	 */
	protected void constructFunctionCodeToRemote
    (
       Iso8583Post msg_from_tranmgr
       , Iso8583AmexCas msg_to_remote
    ) throws Exception
    {
       String pos_condition_code;
       
       switch (prepaid_support)
       {
          case 0: 
             if (! "".equals(function_code))
             {
                msg_to_remote.putField(24, function_code);
             }
          break;
          
          case 1: 
             // == all prepaid transactions
             msg_to_remote.putField(24, "181");
          break;
          
          case 2: 
             // == reloads only
             msg_to_remote.putField(24, "182");
          break;
          
          case 3: 
             // == check if partial approval is allowed
             pos_condition_code = msg_from_tranmgr.getField(25);
             if(PosConditionCode._041_PARTIAL_APPROVAL_ALLOWED.equals(pos_condition_code))
             {
                msg_to_remote.putField(24, "181");
             }
             else
             {
                msg_to_remote.putField(24, "182");
             }
          break;
       }   
    }

	/** == determination of field 003 - Processing Code */
    private void constructProcessingCodeToRemote1100
    (
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
    ) throws Exception
    {
		ProcessingCode processing_code;

		// The same test as the AVS step in constructPrivateDataToRemote: a non-blank postal code
		// in private field 15 selects 004800, so field 3 and field 63 agree.
		if (
			msg_from_tranmgr.isPrivFieldSet(15)
			&& ! Convert.resize(
					"",
					5,
					' ',
					true
				)
				.equals(msg_from_tranmgr.getPrivField(15).substring(0, 5)) 
			)
		{
			processing_code = new ProcessingCode("004800");		
			msg_to_remote.putProcessingCode(processing_code);
		} else
		{		
			processing_code = new ProcessingCode("004000");		
			msg_to_remote.putProcessingCode(processing_code);
		}
    }

    /** == determination of field 012 - Date and Time, Local Transaction */
    private void constructDateAndTimeLocalTransactionToRemote1100
    (
       Iso8583Post msg_from_tranmgr
       , Iso8583AmexCas msg_to_remote
    ) throws Exception
    {
       String date_time =
          // == add the current year
          new StringBuffer()
             .append
             (
                new DateTime().get("yy")
             )
                // == add the local date
                .append
                (
                    msg_from_tranmgr.getField(13)
                )
                   // == add the local time
                   .append
                   (
                        msg_from_tranmgr.getField(12)
                   )
                      .toString();
       msg_to_remote.putField
       (
          12
          , date_time
       );
    }
	
	/**
     * == Construct acquirer reversal advice response to tran manager
     */
	private Iso8583Post constructAquirerRevAdvRespToTranmgr
	(
	  Iso8583Post msg_from_tranmgr
	) throws Exception
	{            
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType
		(
			Iso8583.MsgType.getResponse(msg_from_tranmgr.getMsgType())
		);

        msg_to_tranmgr.copyPrivFieldFrom
        (
            2
            , msg_from_tranmgr
        );

		msg_to_tranmgr.putField(39, "00");
		
		return msg_to_tranmgr;
	}

	/** == determination of field 044 - Additional Rsp Data */
	private void constructAdditionalRspDataToTranmgr
	(
		Iso8583AmexCas msg_from_remote
		, Iso8583Post msg_to_tranmgr
	) throws Exception
	{
		msg_to_tranmgr.putField
		(
			44
			, msg_from_remote.getField(31)
		);
	}

	/**
	 * Field 4 is adjusted by the fee: a debit adds a D fee and subtracts a C fee, and a credit
	 * does the reverse. Message type 1056 flips the sign first. Example: debit 1000 with fee D 500
	 * gives 1500, sent as "000000001500"; as a 1056 the fee counts as C and gives 500. Both values
	 * are parsed as int, so values above 2147483647 throw NumberFormatException.
	 */
	private void constructAmountTransactionToRemote
     (
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
     ) throws Exception
	{
		SignedAmount amount_tran_fee = msg_from_tranmgr.getAmountTranFee();
		
		int amount_fee = Integer.parseInt(amount_tran_fee.getAmount());
     	String sign = amount_tran_fee.getSign();

     	// == change sign for acquirer reversals
     	if (msg_from_tranmgr.getMsgType() == 1056)
     	{
	     	if ("D".equals(sign) )
	     	{
	     		sign = "C";
	     	}
	     	else
	     	{
	     		sign = "D";
	     	}
     	}

        int amount_tran = Integer.parseInt(msg_from_tranmgr.getField(4));

    	String final_amount = null;

        if (Iso8583.TranType.isDebit(msg_from_tranmgr.getProcessingCode().getTranType()) )
        {	
          	if ("D".equals(sign) )
        	{
    			final_amount = Integer.toString(amount_tran + amount_fee);
    		}
        	else
        	{
        		final_amount = Integer.toString(amount_tran - amount_fee);
        	}
        }
        else //credit transaction
        {
         	if ("C".equals(sign) )
        	{
        		final_amount = Integer.toString(amount_tran + amount_fee);
        	}
        	else
        	{
        		final_amount = Integer.toString(amount_tran - amount_fee);
        	}
        }

		msg_to_remote.putField
		(
			4
			, Convert.resize
			(
				final_amount
				, 12
				, '0'
				, false
			)
		);
	}

	public Action processTranmgrConnected() throws Exception
	{
		Action action = new Action();

		return action;
	}

	// ***************************************************************************************************
	// ***************************************************************************************************
	// * TOOLKIT command handlers
	// ***************************************************************************************************
	// ***************************************************************************************************

	/**
	 * This method handles resync commands received from the switch.
	 * @param interchange 
	 * @return an empty action
	 * @throws Exception
	 */
	public Action processResyncCommand(IInterchange interchange) throws Exception
	{
	   // == refresh the country codes
       country_codes = getCountryCodes(interchange);

       // == refresh the params
       int expiry_time = getUserParams(interchange, true);

       // == refresh the hash table expiry rate
       if (0 != expiry_time )
       {
          amex_switch_key_ht.setRetentionPeriod(expiry_time);
       }

	  // == refresh the message reasoncode table:
	  message_reason_codes = getMessageReasonCodes(interchange);

		return new Action();
	}

	/** == determination of field 027 - Approval code length */
	private void constructApprovalCodeLengthToRemote
	(
		Iso8583Post msg_from_tranmgr
		, Iso8583AmexCas msg_to_remote
	) throws Exception
	{
		// == if isFieldSet = true then copy received field to remote field
		if (msg_from_tranmgr.isFieldSet(27) )
		{
			msg_to_remote.copyFieldFrom(27, msg_from_tranmgr);
		}
		else
		{
			// Without field 27 from the request, an approval code length of 6 is sent.
			msg_to_remote.putField(27,"6");
		}
	}

	/** == determination of field 045
	 * == returns true if track 1 data is required but neither track 1 nor track 2 data is present
	 */
	private boolean constructTrack1DatatoRemote(Iso8583Post msg_from_tranmgr, Iso8583AmexCas msg_to_remote) throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(45) )
		{
			msg_to_remote.copyFieldFrom(45,msg_from_tranmgr);
		}
		else
		{
			if ( ! msg_from_tranmgr.isFieldSet(35))
			{
				String card_data_input_mode_to_remote = msg_from_tranmgr.getPosDataCode().getCardDataInputMode();
				if
				(
					"2".equals(card_data_input_mode_to_remote)
					|| "5".equals(card_data_input_mode_to_remote)
					|| "7".equals(card_data_input_mode_to_remote)
				)
				{
					// == Invalid field type - Field not constructed
		            return true;
				}
			}
		}

		return false;
	}

	/** == reads in system properties */
    public void loadSystemProperties() throws Exception
    {
       set_retention_data = SystemProperties.getAsBoolean(AmexCasSystemProperties.SET_RETENTION_DATA, true);
    }

	/**
	 * Without sign-on support the interchange always counts as signed on.
	 */
	public boolean isSignedOn
	(
		IInterchange interchange
	)
	{
		if (sign_on_off_support){
			return is_sign_on;
		}
		else{
			return true;
		}
	}

   // == construct the new message that will be sent off to the remote end
   private Iso8583AmexCas constructNwrkMngReqToRemote
   (
      IInterchange interchange
      , String network_management_function_code
   ) throws Exception
   {
       DateTime date = new DateTime();

       String system_trace_audit_nr = date.get("HHmmss");

       String local_tran_date_time = date.get("yyMMddHHmmss");

       Iso8583AmexCas msg_to_remote = new Iso8583AmexCas();

       msg_to_remote.putMsgType
       (
          6148
       );

      // == the sign on/ off request / ECHO field 003 - Processing Code
      String processing_code = new StringBuffer()
         .append
         (
            "00"
         )
            .append
            (
               "00"
            )
            .append
            (
               "00"
            )
       .toString();

      msg_to_remote.putField
      (
         3
         , processing_code
      );

      // == field 011 - System Trace Audit NR
      msg_to_remote.putField
      (
         11
         , system_trace_audit_nr
      );

      // == field 012 - Date and Time, Local Transaction
      msg_to_remote.putField
      (
         12
         , local_tran_date_time
      );

      // == the sign on/ off request / ECHO field 024 - Function Code
      msg_to_remote.putField
      (
         24
         ,  network_management_function_code
      );

      constructMsgReasonCodeToRemote(interchange, msg_to_remote);

      return msg_to_remote;
   }

   /** == determination of field 025 - Message Reason Code */
   private void constructMsgReasonCodeToRemote
   (
      IInterchange interchange
      , Iso8583AmexCas msg_to_remote
   ) throws Exception
   {
	   switch (msg_to_remote.getMsgType())
		{
			case 4352:
			case 4353:
				msg_to_remote.putField
				(
					25
					, (String) message_reason_codes.get(MessageReasonCode._AUTH_REQ)
				);
			break;

			case 5152:
			case 5153:
				msg_to_remote.putField
				(
					25
					, (String) message_reason_codes.get(MessageReasonCode._REVERSAL_REQ)
				);
			break;

			case 6148:
			case 6149:

				// == only the echo test carries a message reason code
				{
					final String function_code = msg_to_remote.getField(24);
					if ("831".equals( function_code ))
					{
						msg_to_remote.putField
						(
							25
							, (String) message_reason_codes.get(MessageReasonCode._ECHO_TEST)
						);
					}
				}
			break;

			default:
				throw new XUnsupportedMsgToRemote
				(
					interchange.getName()
					, Convert.fromIntToMsgType
					(
						msg_to_remote.getMsgType() )
				);
	   	}
   }

   /** == determination of field 026 - Card Acceptor Business Code */
   private void constructCardAcceptorBusinessCodeToRemote
   (
      Iso8583Post msg_from_tranmgr
      , Iso8583AmexCas msg_to_remote
   ) throws Exception
   {
      if (msg_from_tranmgr.isFieldSet(18))
      {
         msg_to_remote.putField
         (
            26
            , msg_from_tranmgr.getField(18)
         );
      }
      else
      {
         msg_to_remote.putField
         (
            26
            , "6012"
         );
      }
   }

   /** == determine field 055 - ICC Data */
   private void constructICCDataToRemote
   (
     Iso8583Post msg_from_tranmgr
     , Iso8583AmexCas msg_to_remote
   ) throws Exception
   {

	   if (!icc_emv_support)
	   {
		   return;
	   }
	   
	   // == extract the new pos data from the request
      PosDataCode pdc_from_tm = msg_from_tranmgr.getPosDataCode();
      String      card_data_input_cpb = pdc_from_tm.getCardDataInputCapability();
      String      card_data_input_mode = pdc_from_tm.getCardDataInputMode();
      String      cardholder_auth_entity = pdc_from_tm.getCardholderAuthEntity();

      // == check if the card data input capability is applicable.
      if
         (
            !("5".equals(card_data_input_cpb)
               || "8".equals(card_data_input_cpb)
               || "9".equals(card_data_input_cpb)
               || "A".equals(card_data_input_cpb)
            )
         )
      {
         return;
      }
      // == check if the card data input mode is applicable
      if
      (
         !("5".equals(card_data_input_mode)
         || "7".equals(card_data_input_mode))
      )
      {
         return;
      }
      // == check if the cardholder authentication entity is applicable
      if (!"1".equals(cardholder_auth_entity))
      {
         return;
      }

      StructuredIccData icc_data_tranmgr = msg_from_tranmgr.getStructuredIccData();
      if (icc_data_tranmgr == null)
      {
          return;
      }
         
      IccData icc_data = icc_data_tranmgr.getIccData();
      if (icc_data == null)
      {
          return;
      }

      IccRequest icc_request = icc_data.getIccRequest();
      if(icc_request == null)
      {
    	  return;
      }
	  IccDataAmex icc_amex = new IccDataAmex();

      // == the header fields
      icc_amex.putField("ICC HEADER VERSION NAME", "AGNS");
      icc_amex.putField("ICC HEADER VERSION NUMBER", "0001");

      // == the next putField group
      String cryptogram = Convert.fromHexToBin(icc_request.getCryptogram());
      icc_amex.putField("APPLICATION CRYPTOGRAM", cryptogram);

      String issuer_application_data = Convert.fromHexToBin(icc_request.getIssuerApplicationData());

      if (issuer_application_data != null)
      {
         icc_amex.putField("ISSUER APPLICATION DATA", issuer_application_data);
      }

      String unpredictable_number = Convert.fromHexToBin(icc_request.getUnpredictableNumber());
      icc_amex.putField("UNPREDICTABLE NUMBER", unpredictable_number);

      String app_tran_counter = Convert.fromHexToBin(icc_request.getApplicationTransactionCounter());
      icc_amex.putField("APPLICATION TRANSCATION COUNTER", app_tran_counter);

      String tml_vrf_result = Convert.fromHexToBin(icc_request.getTerminalVerificationResult());
      icc_amex.putField("TERMINAL VERIFICATIONS RESULTS", tml_vrf_result);

      String tran_date = icc_request.getTransactionDate();
      icc_amex.putField("TRANSACTION DATE", tran_date);

      String tran_type = icc_request.getTransactionType();
      icc_amex.putField("TRANSCATION_TYPE", tran_type);

      String amount_auth = icc_request.getAmountAuthorized();
      icc_amex.putField("AMOUNT AUTHORIZED", amount_auth);

      String tran_curr_code = icc_request.getTransactionCurrencyCode();
      // Zero filled to four characters, for example "123" becomes "0123".
      tran_curr_code = Convert.resize(tran_curr_code,4,'0',false);
      icc_amex.putField("TRANSACTION CURRENCY CODE", tran_curr_code);

      String tml_country_code = icc_request.getTerminalCountryCode();
      tml_country_code = Convert.resize(tml_country_code,4,'0',false);
      icc_amex.putField("TERMINAL COUNTRY CODE", tml_country_code);

      String app_interchange_profile  = Convert.fromHexToBin(icc_request.getApplicationInterchangeProfile());
      icc_amex.putField("APPLICATION INTERCHANGE PROFILE", app_interchange_profile);

      // == the last fields
      String amount_other = icc_request.getAmountOther();
      if(amount_other==null)
      {
    	  // A missing amount other is sent as twelve zeroes.
    	  amount_other="000000000000";
      }
      icc_amex.putField("AMOUNT OTHER", amount_other);

      String card_seq_num = msg_from_tranmgr.getField(23);

      // == the app PAN sequence is the card sequence number without its first digit
      String app_pan_seq_num = card_seq_num.substring(1);
      icc_amex.putField("APPLICATION PAN SEQUENCE NUMBER", app_pan_seq_num);

      String cryptogram_inf_data = icc_request.getCryptogramInformationData();
      if (cryptogram_inf_data == null)
      {
    	  // A missing cryptogram information data is sent as two spaces.
    	  cryptogram_inf_data = "  ";
      }
      else
      {
    	  cryptogram_inf_data = Convert.fromHexToBin(cryptogram_inf_data);
      }
      icc_amex.putField("CRYPTOGRAM INFORMATION DATA",cryptogram_inf_data);

      String icc_sys_related_data = Convert.getString(icc_amex.toMsg());

      msg_to_remote.putField(55, icc_sys_related_data);

   }

   /** == determination of field 056 - Original Data Elements */
   private void constructOriginalDataElementsToRemote
   (
      Iso8583Post msg_from_tranmgr
      , Iso8583AmexCas msg_to_remote
   ) throws Exception
   {
      String local_date_time = null;
      if (msg_from_tranmgr.isFieldSet(59))
      {
         EchoData echo_data = new EchoData();
         echo_data.fromMsg(msg_from_tranmgr.getField(59));
         local_date_time = echo_data.getField("Date Time, Local Transaction");
      }
      else // otherwise get the original local transaction date and time from memory
      {
         local_date_time = amex_switch_key_ht.getLocalTransactionDateAndTime(msg_from_tranmgr, "11");
      }
      
      OriginalDataElements orig_data = msg_from_tranmgr.getOriginalDataElements();
      String acq_inst_code = orig_data.getAcquiringInstIdCode();
      if(_11_ZEROES.equals(acq_inst_code))
    	  acq_inst_code = "\\";
      
      Iso8583AmexCas.OriginalDataElements new_orig = new Iso8583AmexCas.OriginalDataElements
      (
         4352
         , orig_data.getSysTraceAuditNr()
         , local_date_time
         , acq_inst_code
      );

      msg_to_remote.putOriginalDataElements(new_orig);
   }
   

   /**
    * Records an event when a partial reversal is received, i.e. when the replacement
    * amounts (field 095) are set and neither the transaction amount nor the fee is zero.
    */
   private void checkForPartialReversal(Iso8583Post msg_from_tranmgr) throws Exception
   {
	   ReplacementAmounts rep_amount = msg_from_tranmgr.getReplacementAmounts();

	   // The transaction amount is compared with 12 zeroes and the fee with 8 zeroes. Only an
	   // event is recorded; the reversal is forwarded unchanged.
	   if
	   (
		  msg_from_tranmgr.isFieldSet(95)
	      && ! Convert.resize("", 12, '0', true).equals(rep_amount.getTranAmount())
		  && ! Convert.resize("", 8, '0', true).equals(rep_amount.getTranFee())
	   )
	   {
	      EventRecorder.recordEvent
	      (
	         new PartialReversalReceived
	         (
	            new String[] { rep_amount.toString() }
	         )
	      );
	   }
   }
   
   /** == determination of field 003 - Processing Code */
   private void constructProcessingCodeToRemote1420
   (
      Iso8583Post msg_from_tranmgr
      , Iso8583AmexCas msg_to_remote
   ) throws Exception
   {
      ProcessingCode processing_code = new ProcessingCode("004000");
      if ( ! "4021".equals(msg_from_tranmgr.getField(56)))
      {
         processing_code = new ProcessingCode("024000");      
      }
      
      msg_to_remote.putProcessingCode(processing_code);
   }

   /** == determination of field 012 - Date and Time, Local Transaction */
   private void constructDateAndTimeLocalTransactionToRemote1420
   (
      Iso8583Post msg_from_tranmgr
      , Iso8583AmexCas msg_to_remote
   ) throws Exception
   {
      String date_and_time_local_transaction = null;
      if (msg_from_tranmgr.isFieldSet(59))
      {
         EchoData echo_data = new EchoData();
         echo_data.fromMsg(msg_from_tranmgr.getField(59));
         date_and_time_local_transaction =
            echo_data.getField("Date Time, Local Transaction");
        }
      else
      {
         date_and_time_local_transaction =
            amex_switch_key_ht.getLocalTransactionDateAndTime
            (
               msg_from_tranmgr
               , "11"
            );
      }
      msg_to_remote.putField
      (
         12
         , date_and_time_local_transaction
      );
   }
   
                
    // == Read in the purchasing card data from the received structured data object
    public PurchasingCardData getPurchasingCardData( Iso8583Post msg ) throws XBelvidor
    {
            // == attempt to get structured data from xml
            StructuredData sd = msg.getStructuredData();
            if( sd != null )
            {
                    // == check if the purchasing card data is set and get it, otherwise return null
                    String purchasing_card_data_str = sd.get( "PurchasingCardData" );
                    if( purchasing_card_data_str != null )
                    {
                            PurchasingCardData purchase_data = (PurchasingCardData) 
                                    ObjectFactory.createObjectFromString( purchasing_card_data_str );

                            if( purchase_data == null )
                            {
                                    return null;
                            }
                            return purchase_data;
                    }
                    
            }
            
            return null;
    }
    
    /**
     * Reads every row, upper-cases the alpha-2 code and zero pads the numeric code to three
     * characters, for example 7 becomes "007". Rows with an empty or two-space alpha-2 code are
     * skipped, and a later duplicate overwrites an earlier one. An empty result is recorded as an
     * event but still returned, so later field 19 lookups record InvalidCountryCode.
     */
    private Hashtable getCountryCodes(IInterchange interchange) throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String query =
			"SELECT code_alpha_2, code_numeric \n" +
			"FROM tm_countries";

		Hashtable cc = new Hashtable();

		// == connect to the database and query the country codes
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement(query);
			rs = stmt.executeQuery();

			while (rs.next() )
			{
			  // == The ISO8583 standard specifies that field 019 contains the three digit country number.
			  // == Therefore, if any of the country code numbers contain 1 or 2 digits, ensure that they
			  // == are resized to a three-digit string.

			  String code_alpha_2 = rs.getString(1).toUpperCase();
			  String code_numeric_padded =
					 Convert.resize
					 (
						rs.getString(2)
						, 3
						, '0'
						, false
					 );
			   if ("  ".equals(code_alpha_2) || code_alpha_2.length() == 0)
				 continue;

			  cc.put(code_alpha_2, code_numeric_padded);
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		if (cc.isEmpty() )
		{
			EventRecorder.recordEvent
			(
				new CountryCodesLoadFailed
				(
					new AContext[] { new InterchangeContext(interchange.getName()) }
					, new String[0]
				)
			);
		}
		else
		{
			EventRecorder.recordEvent
			(
				new CountryCodesLoaded
				(
					new AContext[] { new InterchangeContext(interchange.getName()) }
					, new String[] { String.valueOf(cc.size() ) }
				)
			);
		}

		return cc;
	}
    
	// ============================= Initialisation and the user params loader ===============================
	public void init(IInterchange interchange) throws Exception
	{
		loadSystemProperties();

		country_codes = getCountryCodes(interchange);

		int expiry_time = getUserParams(interchange, false);

		message_reason_codes = getMessageReasonCodes(interchange);

		amex_switch_key_ht = new AmexCasHashTableManager(expiry_time);

		// == extract the interchange context which shall be used for the
		// == entire duration
		interchange_context = new InterchangeContext(interchange.getName() );

		// == Ready to go!
		EventRecorder.recordEvent
		(
			new InterchangeStarted
			(
				new AContext[] { new InterchangeContext(interchange.getName() ) }
			)
		);
	}

	// ***************************************************************************************************
	// ***************************************************************************************************
	// * Driver-level event handlers containing the driver's functional logic
	// *
	// ***************************************************************************************************
	// ***************************************************************************************************

	/** This method handles event of the interchange connecting. */
	public Action processInterchangeConnected(IInterchange interchange) throws Exception
	{
	   Action action = new Action();
	   if(sign_on_off_support){
	       is_sign_on = false;

	       // == Start the sign on timer
	       Action.Timer timer = new Action.Timer
	       (
	          SIGN_ON_TIMER
	          , SIGN_ON_TIME
	          , null
	       );
	       action.putTimerAction(timer);

	       action.putMsgToRemote(constructNwrkMngReqToRemote(interchange, "801"));
	   }
	   else{
		   // == Otherwise start the echo test timer and send an echo message to the remote
		   Action.Timer timer = new Action.Timer
		   (
			   ECHO_TEST_TIMER
			   , ECHO_TEST_TIME
			   , null
		   );
		     action.putTimerAction(timer);
		     action.putMsgToRemote(constructNwrkMngReqToRemote(interchange, "831"));
	   }

	   return action;
	}

	/** This method handles open commands from the switch. */
	public Action processOpenCommand(IInterchange interchange) throws Exception
	{
		Action action = new Action();

		// == Stop the sign on timer
		if(sign_on_off_support){
			Action.Timer sign_on_timer = new Action.Timer
			(
			  SIGN_ON_TIMER
			  , Action.Timer.STOP
			  , null
			);
	        action.putTimerAction(sign_on_timer);
	        is_sign_on = false;
		}

	   // == Stop the echo test timer
	   Action.Timer timer = new Action.Timer
	   (
		ECHO_TEST_TIMER
		, Action.Timer.STOP
		, null
	   );

	   action.putTimerAction(timer);

	   // == Stop the reconnect timer
	   Action.Timer reconnect_timer = new Action.Timer
	   (
		 RECONNECT_TIMER
		 , Action.Timer.STOP
		 , null
	   );

	   action.putTimerAction(reconnect_timer);

	   // == Connect to Amex CAS
	   action.putConnectionAction(Action.Comms.CONNECT);

	   return action;
	}
	
	/**
	 * A void (20) is approved locally without reaching the remote. Other types go out as 5152 and
	 * get a switch key entry. When the original data cannot be found, the answer is 25, and
	 * neither an entry is stored nor the partial reversal check run. Any other exception
	 * propagates.
	 */
	public Action processAcquirerRevAdvFromTranmgr
	(
		IInterchange interchange, Iso8583Post msg_from_tranmgr
	) throws Exception
	{
		Iso8583AmexCas msg_to_remote = null;

		Iso8583Post msg_to_tranmgr = null;

		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();
		if ("20".equals(tran_type) )
		{
			msg_to_tranmgr = constructAquirerRevAdvRespToTranmgr(msg_from_tranmgr);
		}
		else
		{
			try
			{	
				msg_to_remote = new Iso8583AmexCas();

				// == Message type
				msg_to_remote.putMsgType(5152);

				// == Fields
				msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(14, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(37, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(41, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(42, msg_from_tranmgr);
				msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);

				// == Construction of field 003 - Processing Code
				constructProcessingCodeToRemote1420(msg_from_tranmgr, msg_to_remote);

				// == construction of field 004
				constructAmountTransactionToRemote(msg_from_tranmgr, msg_to_remote);
				
		        // == construction of field 012 - Date and Time, Local Transaction
		        constructDateAndTimeLocalTransactionToRemote1420(msg_from_tranmgr, msg_to_remote);

				// == determination of field 019 - Acquirer Country Code
				constructAcquirerCountryCodeToRemote(msg_from_tranmgr, msg_to_remote);

				// == construction of field 022 - Pos Data Code
				constructPosDataCodeToRemote(msg_from_tranmgr, msg_to_remote);

				// == construction of field 025 - Message Reason Code
				constructMsgReasonCodeToRemote(interchange, msg_to_remote);
				
				// == construction of field 026 - Card Acceptor Business Code
				constructCardAcceptorBusinessCodeToRemote(msg_from_tranmgr, msg_to_remote);

				// == construction of field 031 - Acquirer Reference Data
				constructAcquirerReferenceDataToRemote(msg_from_tranmgr, msg_to_remote);
				
				// == construction of field 056 - Original Data Elements
				constructOriginalDataElementsToRemote(msg_from_tranmgr, msg_to_remote);		
					
				// == Store the entry in the hashtable
	            amex_switch_key_ht.putEntry(msg_from_tranmgr);
			}
			// == could not retrieve data for f56
	        catch (XUnableToRetrieveData ex)
	        {            
	        	// The built remote message is dropped here, so nothing is sent to the remote.
	        	msg_to_tranmgr = constructAquirerRevAdvRespToTranmgr(msg_from_tranmgr);
				msg_to_tranmgr.putField(39, "25");
	            return new Action(msg_to_tranmgr, null, null, null);
	        }
		}
		
		// Runs for both local voids and forwarded reversals.
		checkForPartialReversal(msg_from_tranmgr);	
		
		return new Action(msg_to_tranmgr, msg_to_remote, null, null);
	}
	
	/** == determination of field 004 - Amount Transaction */
	private void constructAmountTransactionToTranmgr(Iso8583AmexCas msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
        if (msg_from_remote != null)
        {
            int amount_tran = 0;

            // == Amount Transaction		
           	amount_tran = Integer.parseInt(msg_from_remote.getField(4));

	     	SignedAmount amount_tran_fee = new SignedAmount(amex_switch_key_ht.getTransactionFee(msg_from_remote));
	     	String sign = amount_tran_fee.getSign();
	     	
	     	// == change sign for acquirer reversal advice responses
	     	if (msg_from_remote.getMsgType() == 5168)
	     	{
		     	if ("D".equals(sign) )
		     	{
		     		sign = "C";
		     	}
		     	else
		     	{
		     		sign = "D";
		     	}
	     	}

        	String final_amount = null;

	        if (Iso8583.TranType.isDebit(msg_from_remote.getProcessingCode().getTranType()) )
	        {
	        	if ("D".equals(sign) )
	        	{
		        	final_amount = Integer.toString(amount_tran - Integer.parseInt(amount_tran_fee.getAmount()));
	        	}
	        	else
	        	{
	        		final_amount = Integer.toString(amount_tran + Integer.parseInt(amount_tran_fee.getAmount()));
	        	}
	        }
	        else //credit transaction
	        {
	        	if ("C".equals(sign) )
	        	{
	        		final_amount = Integer.toString(amount_tran - Integer.parseInt(amount_tran_fee.getAmount()));
	        	}
	        	else
	        	{
	        		final_amount = Integer.toString(amount_tran + Integer.parseInt(amount_tran_fee.getAmount()));
	        	}
	        }

            // == Ensure that the final amount is displayed using 12 characters
            msg_to_tranmgr.putField
            (
                    4
                    , Convert.resize
                    (
                            final_amount
                            , 12
                            , '0'
                            , false
                    )
            );
       }
	}
}
