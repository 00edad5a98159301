package belvidor.amexpos;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Sink node interchange driver for the Amex POS interface.
 */
public class AmexPos extends AInterchangeDriver8583
{ // cl_start

	// --------- constants ---------------

	private static final  class SignOn
	{
		/**
		 * PENDING blocks a second sign-on request while one is outstanding. It is reset by a
		 * response, a MANUAL_SIGN_ON timeout or a disconnect.
		 */
		static final int IDLE    = 0;
		static final int PENDING = 1;
	} // SignOn

	/**
	 * Set by the close or SIGNOFF command. It is reset by a response, a MANUAL_SIGN_OFF timeout or
	 * a disconnect.
	 */
	private static final  class SignOff
	{
		static final int IDLE    = 0;
		static final int PENDING = 1;
	} // SignOff
	
	/**
	 * Set by the ECHO command. It is reset by a response, a MANUAL_ECHO_TEST timeout or a
	 * disconnect.
	 */
	private static final class EchoTest
	{
		static final int IDLE    = 0;
		static final int PENDING = 1;
	} // EchoTest

	private static final class Status
	{
		private static final byte NOT_USED               = (byte)-2;

		/**
		 * init sets this first, which moves last_status off its default of 0. Without it, a first
		 * SIGNED_ON status would count as unchanged and never reach the console.
		 */
		static final byte INITIALISE                     = (byte)-1;
		
		static final byte SIGNED_ON                      = (byte)0;
		static final int  SIGNED_ON_SEVERITY             = 0;
		static final String SIGNED_ON_TEXT               = "Signed-on from locally issued command";
		
		static final byte SIGNED_ON_INTERCHANGE          = (byte)1;
		static final int  SIGNED_ON_I_SEVERITY           = 0;
		static final String SIGNED_ON_I_TEXT             = "Signed-on from command received from interchange";
		
		static final byte INITIALLY_SIGNED_OFF           = (byte)2;
		static final int INI_SIGNED_OFF_SEVERITY         = 2;
		static final String INI_SIGNED_OFF_TEXT          = "Signed-off (due to start-up or disconnection)";
		
		static final byte MANUALLY_SIGNED_OFF            = (byte)3;
		static final int MAN_SIGNED_OFF_SEVERITY         = 2;
		static final String MAN_SIGNED_OFF_TEXT          = "Manually signed-off by operator locally";
		
		static final byte INTERCHANGE_SIGNED_OFF         = (byte)4;
		static final int INTERCHANGE_SIGNED_OFF_SEVERITY = 2;
		static final String INTERCHANGE_SIGNED_OFF_TEXT  = "signed-off received from interchange";
		
		static final byte SIGN_ON_FAILURE                = (byte)5;
		static final int SIGN_ON_FAIL_SEVERITY           = 2;
		static final String SIGN_ON_FAIL_TEXT            = "Signed-off:  sign-on rejected by remote host";
		
		static final byte AUTO_SIGN_ON_FAILURE           = (byte)6;
		static final int AUTO_FAIL_SEVERITY              = 2;
		static final String AUTO_FAIL_TEXT               = "Signed-off:  auto-sign-on attempt repeated";
		
	} // Status

	// --------- end constants ---------------

	/**
	* Process authorisation request / reponse from interchange
	*/
	public Action processAuthReqRspFromInterchange (IInterchange oi, Iso8583Amex msg_from_remote)
		throws Exception
	{
		Action action         = new Action();
		Iso8583Post msg_to_tm = new Iso8583Post();

		// A response missing mandatory fields is dropped with an empty action. Its record is left
		// in sink_hashtable and the transaction manager gets no reply.
		if (isProtocolViolation(msg_from_remote))
		{
			return action;
		}

		// Remote Host
		AmexSinkSaveData rec = getRecordFromSinkHashtable(msg_from_remote);

		// rec is null for late, repeated or unknown responses; getRecordFromSinkHashtable has
		// already logged them.
		if (rec != null) // not a duplicate message
		{

			//the reply message type that infer from the request message type  
			int msg_type = rec.getReplyMsgType();
			msg_to_tm.putMsgType(msg_type);

			// echo data items (F 38 - Authorization id response) and switch key
			msg_to_tm.copyFieldFrom(38, msg_from_remote);

			// change the AMEX response code value to belvidor response code
			String result_code = (String)result_code_mapping.get(msg_from_remote.getField(39));
			
			// Amex codes missing from result_code_mapping are passed on as "05".
			if (result_code == null) {
				result_code = "05";
			}			

			msg_to_tm.putField(39, result_code);
			
			constructEchoDataToTranMgrSink(msg_from_remote, msg_to_tm);

			// The switch key comes from the stored request so the transaction manager can match
			// the reply.
			msg_to_tm.putPrivField(2, rec.getSwitchKey());

			// On a 107 response, the phone number text in field 44 is
			// prefixed with the configured Amex telephone number.
			String add_rsp_data = msg_from_remote.getField(44);

			// When no digit is found, start_position stays 0 and the whole text is appended. With
			// amex_telephone_nbr "0800123" and field 44 "CALL 555123", the result is
			// "0800123555123".
			if (amex_telephone_nbr != null && // telephone number configured
				msg_from_remote.getField(39).equals("107"))
			{
				int start_position = 0;
				String temp        = "";

				// find the position of the first digit
				for (int i=0; i<add_rsp_data.length();i++)
				{
					temp = add_rsp_data.substring(i,i+1);
					if (isNumeric(temp))
					{
						start_position = i;
						// Ends the loop at the first digit.
						i = add_rsp_data.length();
					}
				}

				// amalgamate phone number(s)
				add_rsp_data = amex_telephone_nbr +
								add_rsp_data.substring(start_position);
			}

			msg_to_tm.putField(44, add_rsp_data);

			action.putMsgToTranmgr(msg_to_tm);

		} // endif

		return action;

	} // processAuthReqRspFromInterchange
	
	public Action processAcquirerRevAdvFromTranmgr(IInterchange oi, Iso8583Post msg_from_tm)
		throws Exception
	{
		Action action = new Action();
		Iso8583Amex msg_to_remote = new Iso8583Amex();

		// determine the action based on reversal reason
		// (f56 field of the reversal request)
		AuthProfile authProfile
			= msg_from_tm.getAuthProfile();

		String reason = authProfile.getReason();

		// Only reversal reason "3" is sent to Amex. Any other reason is approved locally with "00"
		// and never reaches the remote.
		if(!reason.equals("3"))
		{
			Iso8583Post msg_to_tm = new Iso8583Post();

			// approve the reversal locally
			msg_to_tm.putMsgType(1072);
			msg_to_tm.putField(39,"00");
			msg_to_tm.putPrivField(2,msg_from_tm.getPrivField(2));
			action.putMsgToTranmgr(msg_to_tm);

			return action;
		}

		//attempt a reversal
		msg_to_remote.putMsgType(5152);
		if(msg_from_tm.isFieldSet(2))
			msg_to_remote.copyFieldFrom(2, msg_from_tm); // PAN
		else msg_to_remote.putField(2, msg_from_tm.getTrack2Data().getPan());
		msg_to_remote.putField(3, "000000");

		msg_to_remote.copyFieldFrom(4, msg_from_tm);
		msg_to_remote.copyFieldFrom(11, msg_from_tm); // trans number

		// transmission date/time
		constructTranDateTime(msg_from_tm, msg_to_remote);

		msg_to_remote.putField(24, "400"); //function code (reversal)

		// acquiring institution id code
		if (msg_from_tm.isFieldSet(32))
		{
			msg_to_remote.copyFieldFrom(32, msg_from_tm);
		} // endif
		else
		{
			msg_to_remote.putField(32,String.valueOf(acquiring_inst_id));
		} // endel

		// retrieval reference id (Auth system reference number)
		msg_to_remote.copyFieldFrom(37, msg_from_tm);

		// authorisation id response
		msg_to_remote.copyFieldFrom(38, msg_from_tm);

		// currency code (transaction currency code)
		msg_to_remote.copyFieldFrom(49, msg_from_tm);

		// the reversal is only sent when original data elements are present
		if(msg_from_tm.isFieldSet(90))
		{
			 // original data elements (for what to reverse)
			 OriginalDataElements ode = msg_from_tm.getOriginalDataElements();

			 // build the original data elements with the 1100 message type
			 String mm = ode.getTransmissionDateTime().substring(0, 2);
			 // The original transmission date/time begins with the month, so it is prefixed with
			 // the two-digit year DateTime.getYY returns for that month. "0315143022" becomes YY +
			 // "0315143022".
			 String orig_date_time  = DateTime.getYY (mm) + ode.getTransmissionDateTime();
			 Iso8583Rev93.OriginalDataElements new_ode = new Iso8583Rev93.OriginalDataElements(
											4352,
											ode.getSysTraceAuditNr(),
											orig_date_time,
											ode.getAcquiringInstIdCode());

			msg_to_remote.putOriginalDataElements(new_ode);

			// some processing of reversal data
			addRecordToSinkHashtable(msg_to_remote, msg_from_tm);

			// ship reversal over the wire
			action.putMsgToRemote(msg_to_remote);
		}
		else {
			// Without field 90 nothing is sent and the transaction manager gets no reply; only
			// this event is logged.
			Log.reportEvent(-1073731818, new String[] {interchange_name, msg_from_tm.getField(2), msg_from_tm.getField(56)}, msg_from_tm.toMsg());

		}

		return action;

	} // processAcquirerRevAdvFromTranmgr

	/**
	* Process authorisation request from transaction manager
	*/
	public Action processAuthReqFromTranmgr (IInterchange oi, Iso8583Post msg_from_tm)
		throws Exception
	{
		Action action         = new Action();
		Iso8583Amex msg_to_remote = new Iso8583Amex();
		String amex_caid = null;
		
		amex_caid  = (String)amex_caid_info.get
					(msg_from_tm.getField(42)); //maintain in memory
		
		if (amex_caid != null) {
			// Resized to 15 characters with '0' fill before it goes into field 42.
			amex_caid = Convert.resize(amex_caid, 15, '0', false);
			msg_to_remote.putField(42, amex_caid);
		}
		else {
			amex_caid = getAmexMerchantDetails(msg_from_tm.getField(42)); //get merchant details AmexPos function (Amex CAID)
			// An unconfigured merchant is declined to the transaction manager with "03" and
			// nothing is sent to Amex.
			if (amex_caid == null) {
				String output_string = "This merchant : " +  msg_from_tm.getField(42) +
								" has not been configured to Amex Card Transactions. The " +
								"transaction has been reject by AmexPos Sink node itself";
				Log.reportEvent(-1073731803,output_string);
				
				Iso8583Post msg_to_tm = new Iso8583Post();
		
				msg_to_tm.putMsgType(272); 
				msg_to_tm.putField(39,"03");
				msg_to_tm.putPrivField(2,msg_from_tm.getPrivField(2));
				
				action.putMsgToTranmgr(msg_to_tm);
				return action;				
			}
			else
			{
				amex_caid = Convert.resize
						(amex_caid, 15, '0', false);
				msg_to_remote.putField(42, amex_caid);				
			} 
		}


		// Remote Host
		// AMEX 1100 Message type
		msg_to_remote.putMsgType(4352);

		// PAN
		if (msg_from_tm.isFieldSet(2)) {
				msg_to_remote.copyFieldFrom(2, msg_from_tm);
		}
		else {
				msg_to_remote.putField(2,msg_from_tm.getTrack2Data().getPan());
		} // endel

		// processing code (transaction type code/account from/account to)
		msg_to_remote.putField(3,"000000");

		// transaction amount
		msg_to_remote.copyFieldFrom(4, msg_from_tm);

		// systems trace audit number
		msg_to_remote.copyFieldFrom(11, msg_from_tm); // trans number

		// transmission date/time
		constructTranDateTime(msg_from_tm, msg_to_remote);

		// expiry date is only copied when no track 2 data is present
		if (!msg_from_tm.isFieldSet(35)) {
		// The expiry date is sent only when there is no track 2 data, which carries its own.
		msg_to_remote.copyFieldFrom(14, msg_from_tm); // date of expiry
		} // endif

		// POS data code
		constructPosDataCode(msg_from_tm, msg_to_remote);

		msg_to_remote.putField(24, "100"); //function code (authorisation request)

		// merchant type
		if (msg_from_tm.isFieldSet(18)) {
			msg_to_remote.putField(26, msg_from_tm.getField(
				18));
		} // endif
		else {
			msg_to_remote.putField(26, "0000");
		} // endel

		// acquiring institution id code
		if (msg_from_tm.isFieldSet(32)) {
			msg_to_remote.copyFieldFrom(32, msg_from_tm);
		} // endif
		else {
			msg_to_remote.putField(32,String.valueOf(acquiring_inst_id));
		} // endel

		// track2 data
		if (msg_from_tm.isFieldSet(35)) {
			// change D to equal sign
			String t2 = msg_from_tm.getField(35);
			// Track 2 separator 'D' becomes '=', so "…D2512…" is sent as "…=2512…".
			msg_to_remote.putField(35, t2.replace('D', '='));
		} // endif

		// retrieval reference id
		msg_to_remote.copyFieldFrom(37, msg_from_tm);

		// card acceptor terminal number
		msg_to_remote.copyFieldFrom(41, msg_from_tm);

		// currency code (transaction currency code)
		msg_to_remote.copyFieldFrom(49, msg_from_tm);

		// add the record to the hashtable
		addRecordToSinkHashtable(msg_to_remote, msg_from_tm);

		// ship authorisation request over the wire
		action.putMsgToRemote(msg_to_remote);

		return action;

	} // processAuthReqFromTranmgr

	/**
	* Process network management request from interchange / remote host
	*/
	public Action processNwrkMngReqFromInterchange(IInterchange oi, Iso8583Amex msg_from_remote) throws Exception
	{
		Action action                    = new Action();
		Iso8583Amex msg_to_remote = new Iso8583Amex();
		String response_code             = null;

		if (msg_from_remote.getField(24).equals("801")) // sign-on request
		{

			// A repeated sign-on from the remote changes nothing and is not logged again, but is
			// still answered with "800".
			if (!is_signed_on) // Is there a successful sign-on?
			{
				// If not perform sign-on procedures
				setSignedOnOff(oi, Status.SIGNED_ON_INTERCHANGE, REPORT);

				// Log the sign-on
				Log.reportEvent(1073751825, interchange_name);

			} // endif

			response_code = "800";

		} // endif sign-on
		else if (msg_from_remote.getField(24).equals("802")) // sign-off request
		{

			setSignedOnOff(oi, Status.INTERCHANGE_SIGNED_OFF, REPORT);

			// Log the sign-off
			Log.reportEvent(1073751829, interchange_name);

			response_code = "800";

		} // endif sign-off
		else if (msg_from_remote.getField(24).equals("831")) // echo test request
		{

			response_code = "800";

		} // endif echo
		else
		{
			// function code not recognised
			response_code = "904";
		} // endel

		// The reply echoes fields 11, 12, 93 and 94 from the request.
		msg_to_remote.putMsgType(6164);

		// systems trace audit number
		msg_to_remote.copyFieldFrom(11, msg_from_remote);

		// transmission date/time
		msg_to_remote.copyFieldFrom(12, msg_from_remote);

		// destination institution id code
		msg_to_remote.copyFieldFrom(93, msg_from_remote);

		// source institution id code
		msg_to_remote.copyFieldFrom(94, msg_from_remote);

		// response code
		msg_to_remote.putField(39, response_code);

		// ship network management response over the wire
		action.putMsgToRemote(msg_to_remote);

		return action;

	} // processNwrkMngReqFromInterchange

	public Action processAcquirerRevAdvRspFromInterchange(IInterchange oi, Iso8583Amex msg_from_remote)
		throws Exception
	{
		Action action         = new Action();
		Iso8583Post msg_to_tm = new Iso8583Post();

		if (isProtocolViolation(msg_from_remote))
		{
			return action; // empty action
		}

		// remove record from hashtable and return it (don't keep it hanging around)
		AmexSinkSaveData rec = getRecordFromSinkHashtable(msg_from_remote);

		// if it's a duplicate then nothing will returned
		if (rec != null)
		{
			//the reply message type that infer from the request message type
			int msg_type = rec.getReplyMsgType();
			msg_to_tm.putMsgType(msg_type);

			// change the AMEX response code value to belvidor response code
			String result_code = (String)result_code_mapping.get(msg_from_remote.getField(39));
			
			if (result_code == null) {
				result_code = "05";
			}

			msg_to_tm.putField(39, result_code);
			msg_to_tm.putPrivField(2, rec.getSwitchKey());
			action.putMsgToTranmgr(msg_to_tm);
		}

		return action;
	} // processAcquirerRevAdvRspFromInterchange

	/**
	* Process network management request / response from interchange / remote host
	*/
	public Action processNwrkMngReqRspFromInterchange(IInterchange oi,Iso8583Amex msg_from_remote) throws Exception
	{

		if (isProtocolViolation(msg_from_remote))
		{
			return new Action(); // empty action
		} // endif

		AmexSinkSaveData rec = getRecordFromSinkHashtable(msg_from_remote);

		if (rec == null)
		{
			// failure to get record
			return new Action(); // empty action
		} // endif

		// Dispatch uses the function code of the stored request. A response with no matching
		// record is dropped without a log entry, because getRecordFromSinkHashtable skips logging
		// for 6164.
		if (rec.getFunctionCode().equals("801")) // sign_on from record received status
		{
			// process accordingly
			return processSignOnReqRspFromInterchange(oi,msg_from_remote);
		} // endif sign-on response
		else if (rec.getFunctionCode().equals("802"))
		{
			// process accordingly
			return processSignOffReqRspFromInterchange(oi,msg_from_remote);
		} // endif sign-off response
		else if (rec.getFunctionCode().equals("831"))
		{
			// process accordingly
			return processEchoTestReqRspFromInterchange(oi,msg_from_remote);
		} // endif
		else
		{
			Log.reportEvent(-2147473635, new String[] {interchange_name, rec.getFunctionCode()}, msg_from_remote.toMsg());
			return new Action(); // empty action
		} // endel

	} // processNwrkMngReqRspFromInterchange

	/*
	* return new Iso8583Amex message
	*/
	public IMessage newMsg(byte[] msg_bytes) throws Exception
	{
		Iso8583Amex message = new Iso8583Amex();

		message.fromMsg(msg_bytes);

		return message;
	} // newMsg

	/**
	* Process message from the remote host / interchange
	*/
	public Action processMsgFromRemote(IInterchange oi, IMessage msg) throws Exception {

		Action action      = new Action();
		Iso8583Amex msg_from_remote = new Iso8583Amex();
		msg_from_remote = (Iso8583Amex)msg;

		int msg_type = msg_from_remote.getMsgType();

		// Unknown message types are logged and return an empty action.
		if (msg_type == 4368) { // Authorisation request response

			action = processAuthReqRspFromInterchange(oi,msg_from_remote);
		} // endif
		else if (msg_type == 5168) { // Authorisation reversal resopnse

			action = processAcquirerRevAdvRspFromInterchange(oi,msg_from_remote);
		} // endif
		else if (msg_type == 6148) { // Network Management Request

			action = processNwrkMngReqFromInterchange(oi,msg_from_remote);
		} // endif
		else if (msg_type == 6164) { // Network Management Request Response

			action = processNwrkMngReqRspFromInterchange(oi,msg_from_remote);
		} // endif
		else {
			Log.reportEvent(-1073731804, new String[] {Convert.fromIntToMsgType(msg_from_remote.getMsgType()), interchange_name});

		} // endel

		return action;

	} // processMsgFromRemote

	/**
	* The driver is not free threaded.
	*/
	public boolean isFreeThreaded()
	{
		// Fields such as sign_on, counter and last_status are read and written without
		// synchronization.
		return false;
	}

	private  String getAmexMerchantDetails(String belvidor_caid) throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String amex_caid = null;
		
		try {
			
			cn = JdbcUtils.getConnection();		
			stmt = cn.prepareCall("{call amexpos_get_merchant_details (?,?)}");
			
			stmt.setString(1, interchange_name);
			stmt.setString(2, belvidor_caid);
			
			rs = stmt.executeQuery();
			if (rs.next())
			{
				amex_caid = rs.getString(1);
				// Only hits are cached. A merchant with no row is looked up in the database again
				// on every request.
				amex_caid_info.put(belvidor_caid, amex_caid);				
			} 
			else
			{
				amex_caid = null;
			}
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception E ){
			String output_string = "Error while executing read amexpos_get_merchant_details store procedure." +
					" Error occured for Belvidor Caid : " + belvidor_caid + ". If error persist please contact " +
					"your primary support provider";
			
			// Database errors are logged and null is returned, so the caller treats the merchant
			// as unconfigured and declines it locally.
			Log.reportEvent(-1073731803,output_string);
	
		}
		finally {
			JdbcUtils.cleanup(cn,stmt,rs);
		}
		
		return amex_caid;		
	}
	
	private Iso8583Amex constructPosDataCode (Iso8583Post msg_from_tm, Iso8583Amex msg_to_interchange) throws Exception 
	{
		
		/*
		 * Positon 01 - Card data input capability
		 * Positon 02 - Cardholder authentication capability
		 * Positon 03 - Card capture capability
		 * Positon 04 - Operating environment
		 * Positon 05 - Cardholder present
		 * Positon 06 - Card present
		 * Positon 07 - Card data input mode
		 * Positon 08 - Cardholder authentication method
		 * Positon 09 - Cardholder authentication entity
		 * Positon 10 - Card data output capability
		 * Positon 11 - Terminal output capability
		 * Positon 12 - PIN capture capability
		 */
		PosDataCode pdc 								= msg_from_tm.getPosDataCode();
		String card_data_input_cap						= pdc.getCardDataInputCapability();
		String cardholder_auth_cap						= pdc.getCardholderAuthCapability();
		String card_capture_cap							= pdc.getCardCaptureCapability();
		String oper_env									= pdc.getOperatingEnvironment();
		String cardholder_present						= pdc.getCardholderPresent();
		String card_present							 	= pdc.getCardPresent();
		String card_data_input_mode					    = pdc.getCardDataInputMode();
		String card_auth_method 						= pdc.getCardholderAuthMethod();
		String card_auth								= pdc.getCardholderAuthEntity();
		String card_data_output_cap					    = pdc.getCardDataOutputCapability();
		String terminal_output_cap 						= pdc.getTerminalOutputCapability();
		String pin_capture_cap							= pdc.getPinCaptureCapability();
		
		// Field 22 is the twelve positions joined in the order listed above.
		String pos_data_code_outgoing = card_data_input_cap + cardholder_auth_cap + card_capture_cap + oper_env +
									   cardholder_present + card_present + card_data_input_mode + card_auth_method +
									   card_auth + card_data_output_cap + terminal_output_cap + pin_capture_cap;
		
		msg_to_interchange.putField(22, pos_data_code_outgoing);					
		return msg_to_interchange;
	}
		
	/**
	* Constructs the transmission date/time field from message received.
	*/
	private Iso8583Amex constructTranDateTime(Iso8583Post msg_from_tm, Iso8583Amex msg_to_interchange)
		throws Exception
	{

		// Field 13 begins with the month, which picks the year. With field 13 "0315" and field 12
		// "143022", field 12 out is YY + "0315" + "143022".
		String mm = msg_from_tm.getField(13).substring(0, 2);
		msg_to_interchange.putField(
		12,
		DateTime.getYY(mm) +
		msg_from_tm.getField(13) +
		msg_from_tm.getField(12));

		return msg_to_interchange;

	} // constructTranDateTime

	private Iso8583Post constructEchoDataToTranMgrSink( Iso8583Amex msg_from_interchange,
														Iso8583Post msg_to_tm) throws XBelvidor
	{
			AmexEchoDataSink echo_data = new AmexEchoDataSink();

			echo_data.putField("AMEX CAID", msg_from_interchange.getField(42));

			// The Amex card acceptor id from field 42 is returned to the transaction manager in
			// field 59 under "AMEX CAID".
			msg_to_tm.putField(59 , Convert.getString(echo_data.toMsg()));

			return msg_to_tm;

	} // constructEchoDataToTranMgrSink

	public AmexSinkSaveData getRecordFromSinkHashtable(Iso8583Amex amex_rsp_msg)
		throws Exception
	{
		AmexRemoteHostKey ai_key    = new AmexRemoteHostKey(amex_rsp_msg);
		String key                     = ai_key.getPrintableKey();
		// remove, not get, so each record is consumed by one response. A second response with the
		// same key finds nothing and is treated as a duplicate.
		AmexSinkSaveData rec = (AmexSinkSaveData)sink_hashtable.remove(key);

		// if record not found and not a network management response
		// message log ...
		if(rec == null && amex_rsp_msg.getMsgType() != 6164)
		{
			String text[] = {
					interchange_name,
					key,
					amex_rsp_msg.getField(2),
					amex_rsp_msg.getField(4),
					amex_rsp_msg.getField(11),
					amex_rsp_msg.getField(12)};
			Log.reportEvent(-2147473634, text, amex_rsp_msg.toMsg());

		} // endif

		return rec;

	} // getRecordFromSinkHashtable

	public void close() throws Exception
	{ // nothing to do here
	}

	// ------------------ private methods and classes ----------------------

	private void initAmexCaidInformation() throws Exception
	{ 
	
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		String belvidor_caid = null;
		String amex_caid = null;
		
		Hashtable new_amex_caid_info = new Hashtable();

		try {
			cn = JdbcUtils.getConnection();		
			stmt = cn.prepareCall("{call amexpos_get_caid_information (?)}");
			
			stmt.setString(1, interchange_name);
			
			rs = stmt.executeQuery();
			
			while (rs.next())
			{	 
				belvidor_caid = rs.getString(1); //belvidor caid
				amex_caid = rs.getString(2); //amex caid							
				
				new_amex_caid_info.put(belvidor_caid, amex_caid); //belvidor_caid is belvidor caid
			} 

			// The new table is filled completely before it replaces the old one, so lookups never
			// see a half-loaded table. On any error, including a null column that Hashtable.put
			// rejects, the previous table is kept; at first start that is empty.
			amex_caid_info = new_amex_caid_info;
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception E ){			
			String output_string = "Error while executing read amexpos_get_caid_information store procedure." +
									" Check if the amexpos_sink_config table and amexpos_get_caid_information" +
									" store procedure and has created. If error persist please contact " +
									"your primary support provider";
			Log.reportEvent(-1073731803,output_string);
	
		}
		finally {
			JdbcUtils.cleanup(cn,stmt,rs);
		}			
	}

	/**
	* Indicate sign-on status
	*/
	private boolean is_signed_on;

	private byte last_status;

	private int system_initialised = 0;

	/**
	* For a map between the Amex response code and the Amex internal
	* code to the post response code.
	*/
	private static Hashtable result_code_mapping = new Hashtable();

	/**
	* Sink hashtable - used to store authorisation request. AMEX hashtable
	* stores the auth data and some initial (request) message data.
	*/
	TimedHashtable sink_hashtable = new TimedHashtable(2 * 60 * 1000L);

	/**
	* AMEX Acceptor id details
	*/
	Hashtable amex_caid_info = new Hashtable();
	
	/**
	* Interchange passed to init.
	*/
	IInterchange my_interchange;

	/**
	* Caches interchange name.
	*/
	private String interchange_name;

	/**
	* the destination, originating and acquiring inst id
	*/
	private long trx_dest_inst_id;
	private long trx_orig_inst_id;
	/**
	 * Used for field 32 when the transaction manager message has none.
	 */
	private long acquiring_inst_id;
	
	/**
	* Sign on automatically when the interchange connects
	*/
	private boolean auto_sign_on_required;
	
	/**
	* Host Phone Number
	*/
	private String amex_telephone_nbr = null;

	/**
	* time of the first failed auto sign-on and number of auto sign-on attempts
	*/
	private String timestamp = null;
	private int counter = 0;

	/**
	* pending state of the sign on / sign off / echo test procedures
	*/
	private int sign_on, sign_off, echo_test;

	/**
	* Boolean - is the driver connected over ip at this nbr?
	* True if connected. Note - echo and siign-on messages are
	* not sent if not connected.
	*/
	private boolean is_connected;

	//
	// driver parameters
	//
	private static final int NBR_PARAMS_EXPECTED = 4;
	private static final int MAX_LEN_IIC         = 11;
	private static final int MAX_TELEPHONE_NBR   = 25;
	private static final String MERCHANT         = "0000";
	private static final String NAME             = "Belvidor AmexPos Interface ";
	
	private static final int  ZERO                       = 0;
	private static final int  ONE                        = 1;
	/**
	 * After the first auto sign-on failure, every third timeout logs the repeated-attempt event.
	 */
	private static final int LOGGING_COUNTER             = 3;
	private static final String TOO_LONG                 = "Too long";
	private static final String NOT_NUMERIC              = "Not numeric";
	private static final String NOT_POSITIVE             = "Must not be negative";
	private static final String INVALID_VALUE            = "Invalid value";
	private static final String INVALID_TYPE_OR_LEN      = "Must be numeric with length exactly ";
	private static final String AUTO_SIGN_ON                             = "Auto Sign-on";
	private static final String MANUAL_SIGN_ON                           = "Manual Sign-on";
	private static final String MANUAL_SIGN_OFF                          = "Manual Sign-off";
	private static final String MANUAL_ECHO_TEST                         = "Manual Echo Test";	
	/**
	 * Console actions for setSignedOnOff: NONE leaves the status line untouched.
	 */
	private static final byte   NONE    = 0;
	private static final byte   BLANK   =  1;
	private static final byte   REPORT =   2;	
	/**
	 * Process Action process time out
	 */
	public Action processTimeout (IInterchange oi, String timer_name, Object data)
			            		  throws Exception
	{
		Action action = new Action();

		String[] text = {interchange_name, timer_name};
    	// For the timed-out request's record to be removed here, this string has to equal the key
    	// AmexRemoteHostKey.getPrintableKey gave that request; the timer data is the request's
    	// field 11.
    	String key = 6164 + "," + data;		
		AmexSinkSaveData rec = (AmexSinkSaveData)sink_hashtable.remove(key); 
		
		if (timer_name.equals(AUTO_SIGN_ON)) {
		// counter counts every auto sign-on timeout and is reset only when a locally started
		// sign-on succeeds. With six timeouts in a row, the status is reported at 1 and the
		// repeated-attempt event is logged at 3 and 6.
		counter ++;
		
		if (counter == 1)
		
		{

		    Log.reportEvent (-2147473637,text);
		    setSignedOnOff (oi, Status.AUTO_SIGN_ON_FAILURE, REPORT);		    
		    
		    // Gets the timestamp
			TimeZone time_zone                  = TimeZone.getDefault ();
			Calendar calendar                  = new GregorianCalendar(time_zone);
			DateTime dt                         = new DateTime();
			String month                        = Convert.resize(((calendar.get(Calendar.MONTH) + 1) + ""), 2, '0', false);
					
			timestamp = DateTime.getYY (month) + "/" + dt.get ("MM") + "/" + dt.get ("dd") +
				"  " + dt.get ("HH") + ":" + dt.get ("mm") + ":" + dt.get ("ss");
			} 
		else if(counter % LOGGING_COUNTER  == 0)
			 Log.reportEvent (-2147473636, new String[]{interchange_name, AUTO_SIGN_ON, timestamp});
					
		// Re-try Sign-on
		Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("801");
		action.putMsgToRemote(msg_to_interchange);

		// See processSignOnReqRspFromInterchange for details
		sign_on = SignOn.PENDING; 
		// Sign-on  timer
		action.putTimerAction(new Action.Timer(AUTO_SIGN_ON,
											   Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
											   msg_to_interchange.getField(11)));	
		}
		else
		{
		// send report to log module
		Log.reportEvent (-2147473640, text);
		}
				
		if ( timer_name.equals(MANUAL_SIGN_ON ))
	    {
	    	 // Sign_on  procedure is terminated
             sign_on = SignOn.IDLE;
	    }     
	    else if (timer_name.equals (MANUAL_SIGN_OFF))
	    {
	    	sign_off = SignOff.IDLE;
	    }
	    else if (timer_name.equals (MANUAL_ECHO_TEST))
	    {
	    	echo_test = EchoTest.IDLE;	        
	    }
	   			
		return action;

	} // processTimeout

	/**
	 * Process Transaction manager or Sink disconnected message
	 */
	public Action processTranmgrDisconnected ()
	{

		Action action = null;

		try
		{
			// Handled like an interchange disconnect. Any exception is swallowed and null is
			// returned.
			action = processInterchangeDisconnected (my_interchange);
		}
		catch (Exception e)
		{
		}

		return action;

	} // processTranmgrDisconnected

	/*****************************************************************
	 * Process sign on Request (response). Statuses:              	  *
	 * Sign-on sequence:                                              *
	 * - SignOn.PENDING set when request sent. Reset after receiving  *
	 * response or due to time-out. This prevents multiple sign-on    *
	 * sequences being sent.                                          *
	 *****************************************************************/
	public Action processSignOnReqRspFromInterchange
						(IInterchange oi,Iso8583Amex msg)
			throws Exception
	{

		Action action = new Action();

		// set sign-on procedure to terminated
		sign_on = SignOn.IDLE;

		// remove sign-on timer
		action.putTimerAction(new Action.Timer(MANUAL_SIGN_ON, Action.Timer.STOP, null));

		if (!"800".equals(msg.getField(39)))
		{

			// Sign-on failed
			setSignedOnOff (oi, Status.SIGN_ON_FAILURE, REPORT);

			// The AUTO_SIGN_ON timer is not stopped on a rejection, so an auto sign-on in progress
			// keeps retrying from processTimeout.
			Log.reportEvent (-2147473639, new String[]{interchange_name, msg.getField (39)});

		} // endif
		else
		{
			// Remove auto sign-on timer (if any)
			action.putTimerAction(new Action.Timer(AUTO_SIGN_ON, Action.Timer.STOP, null));
			
			setSignedOnOff (oi, Status.SIGNED_ON, REPORT);
			
			Log.reportEvent (1073751824, interchange_name);

		} // endel

		return action;

	} // processSignOnReqRspFromInterchange
	
	/**
	 * Process Sign off Request  and  Response
	 */
	public Action processSignOffReqRspFromInterchange (IInterchange oi,Iso8583Amex msg)
		throws Exception
	{

		Action action = new Action();

		// stop timer
		action.putTimerAction(new Action.Timer(MANUAL_SIGN_OFF, Action.Timer.STOP, null));

		if (!"800".equals(msg.getField(39)))
		{

			// sign-off failed
			Log.reportEvent (-2147473638, new String[]{interchange_name, msg.getField (39)});

		} // endif
		else
		{

			Log.reportEvent (1073751828, interchange_name);

		} // endel

		// The status becomes manually signed-off whether or not the remote accepted the sign-off.
		setSignedOnOff (oi, Status.MANUALLY_SIGNED_OFF, REPORT);

		sign_off = SignOff.IDLE;

		return action;

	} // processSignOffReqRspFromInterchange

	/**
	 * Process Echo request and response from remote host
	 */
	public Action processEchoTestReqRspFromInterchange
						(IInterchange oi,Iso8583Amex msg)
			throws Exception
	{

		Action action = new Action();

		// stop timer
		action.putTimerAction(new Action.Timer(MANUAL_ECHO_TEST, Action.Timer.STOP, null));
		// Only the response code is logged; the sign-on status is unchanged.
		echo_test = EchoTest.IDLE;

		Log.reportEvent (1073751826, new String[]{interchange_name, msg.getField (39)});

		return action;

	} // processEchoTestReqRspFromInterchange
	
	/**
	 * processGetCommand if any
	 */
	public String processGetCommand(IInterchange oi,String cmd) throws XNodeParameterUnknown, Exception
	{		
		String output_string = null;
		if (cmd.toUpperCase().equals(Iso8583Amex.Command.PENDING))
			output_string = "The AmexPos Interface has at this moment " + Integer.toString(sink_hashtable.size()) +
							" records in the hashtable with the retention period "+ 
							"set to " + Convert.fromLongToString(120L, 4) + " seconds"; 
		else if (cmd.toUpperCase().equals(Iso8583Amex.Command.AMEXCAID))
			output_string = "The number of Amex CAID merchant held in memory is " +
							Integer.toString(amex_caid_info.size()) +
							" records in the hashtable";
		// Commands other than the two above return null.
		return output_string;			
	} //getCommand	
	
	/**
	 * Process Interchange disconnected message
	 */
	public Action processInterchangeDisconnected (IInterchange oi) throws Exception
	{

		is_connected = false;
		
		// update user initialization status
		setSignedOnOff (oi, Status.INITIALLY_SIGNED_OFF, REPORT);

		// reset procedure initiated indicators
		sign_on = SignOn.IDLE;
		sign_off = SignOff.IDLE;
		echo_test = EchoTest.IDLE;

		Action action = new Action();
		// All pending flags are reset and all four timers stopped, so a reconnect starts clean.
		action.putTimerAction(new Action.Timer(AUTO_SIGN_ON,Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(MANUAL_SIGN_ON,Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(MANUAL_SIGN_OFF,Action.Timer.STOP, null));		
		action.putTimerAction(new Action.Timer(MANUAL_ECHO_TEST,Action.Timer.STOP, null));

		return action;

	} // processInterchangeDisconnected

	/*****************************************************************
	 * Process close command if any
	 *****************************************************************/
	public Action processCloseCommand (IInterchange oi) throws Exception
	{

		Action action = new Action();

		// sign-off if not already processed and connection
		// established
		if (sign_off == SignOff.IDLE && is_connected)
		{
			// The status is set before the sign-off response arrives.
			setSignedOnOff (oi, Status.MANUALLY_SIGNED_OFF, REPORT);

			// Send sign_off  to remote
			Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("802");
			action.putMsgToRemote(msg_to_interchange);

			action.putTimerAction (
								new Action.Timer(MANUAL_SIGN_OFF,
												 Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
												 msg_to_interchange.getField(11)));

			// sign-off initiated
			sign_off = SignOff.PENDING;

		} // endif

		// remove auto sign-on timer
		action.putTimerAction(new Action.Timer (AUTO_SIGN_ON, Action.Timer.STOP, null));

		return action;

	} // processCloseCommand

	/**
	* Reports successful set up of driver
	*/
	public void init(IInterchange oi) throws Exception
	{

		this.my_interchange   = oi;
		this.interchange_name = oi.getName(); 

		// Update the on_off_line status variable and status of interchange
		setSignedOnOff(oi, Status.INITIALISE, BLANK);

		if (!oi.isSinkNode())
		{
			// NODE only designed for sink operations
			throw new XBelvidor(-1073731809, interchange_name);
		} // endif

		// parse space separated parameter list - See NBR_PARAMS_EXPECTED
		StringTokenizer tokens = new StringTokenizer(oi.getUserParameter(), " ");
		if(tokens.countTokens()==0) {
			
			// State that the parameter string is esseintial
			throw new XBelvidor(-1073731806 ,interchange_name);
		}
		if (tokens.countTokens() != NBR_PARAMS_EXPECTED)
		{
			throw new XBelvidor (-1073731808, new String[] {interchange_name, NBR_PARAMS_EXPECTED + "",
													   tokens.toString(), oi.getUserParameter()});
		} // endif
		String[] log_parms = new String[4];
		log_parms[0] = interchange_name;
		
			log_parms[1] = "Transaction Destination Institution Id Code";
			log_parms[2] = tokens.nextToken();
			// At most 11 characters, and it must parse as a long.
			if (log_parms[2].length() > MAX_LEN_IIC)
			{
				log_parms[3] = TOO_LONG;
				throw new XBelvidor (-1073731807, log_parms);
			} // endif
			try
			{
				trx_dest_inst_id = Long.parseLong(log_parms[2]);
			}

			catch (Exception e)
			{
				log_parms[3] = NOT_NUMERIC;
				throw new XBelvidor (-1073731807, log_parms);
			} // endcatch
			if (acquiring_inst_id < ZERO)
			{
				log_parms[3] = NOT_POSITIVE;
				throw new XBelvidor (-1073731807, log_parms);
			} // endif	
			
			log_parms[1] = "Transaction Originator Institution Id Code";
			log_parms[2] = tokens.nextToken();
			if (log_parms[2].length() > MAX_LEN_IIC)
			{
				log_parms[3] = TOO_LONG;
				throw new XBelvidor (-1073731807, log_parms);
			} // endif
			try
			{
				trx_orig_inst_id = Long.parseLong(log_parms[2]);
			}

			catch (Exception e)
			{
				log_parms[3] = NOT_NUMERIC;
				throw new XBelvidor (-1073731807, log_parms);
			} // endcatch
			if (acquiring_inst_id < ZERO)
			{
				log_parms[3] = NOT_POSITIVE;
				throw new XBelvidor (-1073731807, log_parms);
			} // endif		

			log_parms[1] = "Auto Sign-on at startup";
			log_parms[2] = tokens.nextToken();
			log_parms[3] = INVALID_VALUE;
			
			if ("1".equals(log_parms[2])) {
				auto_sign_on_required = true;
			}
			else if ("0".equals(log_parms[2])) {
				auto_sign_on_required = false;
			}
			else {
				throw new XBelvidor (-1073731807, log_parms);
			} // endel
			
			log_parms[1] = "Amex Telephone number";
			log_parms[2] = tokens.nextToken();
			log_parms[3] = INVALID_VALUE;

			// "0" means no Amex telephone number is configured
			String log_parameter = null;
			// "0" means no telephone number. Anything else must be shorter than MAX_TELEPHONE_NBR,
			// so at most 24 characters; digits are not checked.
			if (log_parms[2].equals("0"))
			{
				amex_telephone_nbr = null;
				log_parameter = ". No Amex Telephone number is set";
			}
			else if (log_parms[2].length() < MAX_TELEPHONE_NBR)
			{
				amex_telephone_nbr = log_parms[2];
				log_parameter = ". The Amex Telephone number has been set to : " + amex_telephone_nbr;
			}
			else
			{
				throw new XBelvidor (-1073731807, log_parms);
			}
	
		// let Log module know Sink is initialised.
		Log.reportEvent(1073751827,
		new String[]{
			interchange_name,
			"" + trx_dest_inst_id,
			"" + trx_orig_inst_id,
			"" + auto_sign_on_required + ""+ log_parameter});

		// initialise result code table for amex response and
		// pos response codes
		initResultCodeTable();

		// load the Amex CAID information
		initAmexCaidInformation();

	} // init

	/*****************************************************************
	 * Process connected message.
	 *****************************************************************/
	public Action processInterchangeConnected (IInterchange oi) throws Exception
	{

		is_connected = true;
		Action action = new Action();

		// Update sign-on status
		setSignedOnOff (oi, Status.INITIALLY_SIGNED_OFF, REPORT);

		// Auto Sign-on required?
		if (auto_sign_on_required)
		{
		
			// Early sign-on
			Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("801");
			action.putMsgToRemote(msg_to_interchange);

			// See processSignOnReqRspFromInterchange for details
			sign_on = SignOn.PENDING; 
			// Sign-on  timer
			action.putTimerAction(new Action.Timer(AUTO_SIGN_ON,
												   Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
												   msg_to_interchange.getField(11)));
			
		}   

		return action;

	} // processInterchangeConnected

	/*****************************************************************
	 * Process open command
	 *****************************************************************/
	public Action processOpenCommand (IInterchange oi) throws Exception
	{

		// Send sign-on request
		Action action = new Action();

		// if not signed on
		if (sign_on == SignOn.IDLE && is_connected)
		{
			
			Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("801");
			action.putMsgToRemote(msg_to_interchange);
			
			// Sign-on procedure initiated and waiting for response 
			sign_on=SignOn.PENDING;				
			// The MANUAL_SIGN_ON timer only resets the pending flag on timeout; there is no retry.
			action.putTimerAction(new Action.Timer(MANUAL_SIGN_ON,
												   Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
												   msg_to_interchange.getField(11)));
			
		}

		return action;

	} // processOpenCommand

	/**
	 * Process Set List
	 */
	public Action processSetCommand (IInterchange oi, String cmd, String arg)
		throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
	{

		Action action = new Action();

		// Commands are compared upper-cased. A known command is ignored silently while one of its
		// kind is pending or the link is down.
		if (cmd.toUpperCase().equals(Iso8583Amex.Command.ECHO))
		{

			// send echo test request
			if (echo_test == EchoTest.IDLE && is_connected)
			{				
				Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("831");
				action.putMsgToRemote(msg_to_interchange);
				
				echo_test = EchoTest.PENDING;
				action.putTimerAction(new Action.Timer(MANUAL_ECHO_TEST,
													   Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
												       msg_to_interchange.getField(11)));
			}

		}
		else if (cmd.toUpperCase().equals(Iso8583Amex.Command.SIGNON))
		{

			if (sign_on == SignOn.IDLE && is_connected) {
				
				Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("801");
				action.putMsgToRemote(msg_to_interchange);

				sign_on = SignOn.PENDING; 
				action.putTimerAction(new Action.Timer(MANUAL_SIGN_ON,
													   Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
												       msg_to_interchange.getField(11)));
			}

		}
		else if (cmd.toUpperCase().equals(Iso8583Amex.Command.SIGNOFF))
		{

			if (sign_off == SignOff.IDLE && is_connected)
			{
				Iso8583Amex msg_to_interchange = constructNwrkMngReqToRemote("802");
				action.putMsgToRemote(msg_to_interchange);
				
				sign_off = SignOff.PENDING;
				action.putTimerAction(new Action.Timer(MANUAL_SIGN_OFF,
								    				   Iso8583Amex.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
												       msg_to_interchange.getField(11)));
			}

		}
		else
		{
			Log.reportEvent(1073751831,  new String[]{ interchange_name, cmd, arg });			
		}

		return action;

	} // processSetCommand

	/**
	 * Is Sink signed on?
	 */
	public boolean isSignedOn (IInterchange oi)
	{
		return is_signed_on;
	} // isSignedOn

	// ------------------ private methods and classes  ------------------

	/**
	 * isNumeric will return true if the input string is indeed numeric, false if not.
	 */
	private static boolean isNumeric (String in)
	{
		boolean ret = true;
		
		try
		{
			// Called with single characters, so only '0' to '9' give true; "+" and "-" fail to
			// parse.
			new Long(in);
		}
		catch (Exception e)
		{
			ret = false;
		}
		return ret;
	}

	/**
	* Set on-off status and update interface status tool thro tran mgr
	* communication link.
	*/
	private void setSignedOnOff (IInterchange oi, byte new_status, byte action_console) throws Exception
	{
		// set variables down here:
		String at_dt                = "  @  " + new DateTime().get("dd MMM yyyy  HH:mm:ss");
		String text_msg     = null;
		text_msg = " ";
		int severity        = 0;
		byte console    = NONE; // note: don't notify operator by default
		
        // only notify the operator when the status changes
		if (last_status == new_status){
		console = NONE;
		}
		else
		{
		console = action_console;
		last_status = new_status;
		}
		
        // determine appropriate action

		switch (new_status)
		{

			case Status.INITIALISE:
				is_signed_on    = false;
				break;

			case Status.SIGNED_ON:
				is_signed_on    = true; 
				// counter is cleared only on a locally started sign-on. A sign-on initiated by the
				// interchange leaves it as it is.
				counter = 0;
				text_msg = Status.SIGNED_ON_TEXT; 
				break;

			case Status.SIGNED_ON_INTERCHANGE:
				is_signed_on    = true;
				text_msg = Status.SIGNED_ON_I_TEXT;
				break;

			case Status.INITIALLY_SIGNED_OFF:
				is_signed_on            = false;
				text_msg = Status.INI_SIGNED_OFF_TEXT;
				severity = Status.INI_SIGNED_OFF_SEVERITY;
				break;

			case Status.MANUALLY_SIGNED_OFF:
				is_signed_on            = false;
				text_msg = Status.MAN_SIGNED_OFF_TEXT;
				severity = Status.MAN_SIGNED_OFF_SEVERITY;
				break;

			case Status.INTERCHANGE_SIGNED_OFF:
				is_signed_on            = false;
				text_msg = Status.INTERCHANGE_SIGNED_OFF_TEXT;
				severity = Status.INTERCHANGE_SIGNED_OFF_SEVERITY;
				break;

			case Status.SIGN_ON_FAILURE:
				is_signed_on            = false;
				text_msg = Status.SIGN_ON_FAIL_TEXT;
				severity = Status.SIGN_ON_FAIL_SEVERITY;
				break;

			case Status.AUTO_SIGN_ON_FAILURE:
				is_signed_on            = false;
				text_msg = Status.AUTO_FAIL_TEXT;
				severity = Status.AUTO_FAIL_SEVERITY;
				
				// Overrides the unchanged-status suppression above, so every first auto sign-on
				// failure is reported.
				console = action_console;
				break;

		} // endel
		
		// update user interface
		switch (console)
		{
		
			case BLANK:
				oi.updateStatus(0, " ");
				break;

			case REPORT:
				oi.updateStatus(severity, text_msg + at_dt);
				break;

		} // endel    
	} // setSignedOnOff

	/*****************************************************************
	 * resync the caid information
	 *****************************************************************/
	public Action processResyncCommand (IInterchange oi) throws Exception
	{
		// update amex caid information
		initAmexCaidInformation();
		
		// Reloads the whole cache; on a database error the previous table stays.
		return new Action();
	} // processResyncCommand

	/*****************************************************************
	 * Process trasaction manager connected message - take no acion   *
	 *****************************************************************/
	public Action processTranmgrConnected ()
	{
		return null;

	} // processTranmgrConnected

	/*****************************************************************
	* Returns true if message violates protocol.
	* Return false if no violation.
	*****************************************************************/
	public boolean isProtocolViolation(Iso8583Amex Amex_msg)
		throws Exception
	{

		int msg_type = Amex_msg.getMsgType();
	
		//Declare mandatory bits Vector
		Vector missing_bits = new Vector(0, 1);
		int  mandatory_bits[];
	
		switch(msg_type) {
			case 4368   :
				mandatory_bits = Iso8583Amex.MandatoryBits.MT1110;
				break;
			case 5168 :
				mandatory_bits = Iso8583Amex.MandatoryBits.MT1430;
				break;
			case 6148   :
				mandatory_bits = Iso8583Amex.MandatoryBits.MT1804;
				break;
			case 6164   :
				mandatory_bits = Iso8583Amex.MandatoryBits.MT1814;
				break;
			default     :
			// Only the four inbound types are checked; any other type counts as no violation.
			return false;
		}
	
		// Inspect message bit map
		for(int i = 0; i < mandatory_bits.length; i++)
		{
			if(!Amex_msg.isFieldSet(mandatory_bits[i]))
			{
				missing_bits.addElement(String.valueOf(mandatory_bits[i]));
			} // endif
		} // endfor
	
		// check if there are any missing bits
		if(!missing_bits.isEmpty())
		{
			// All missing fields are reported in one event.
			Log.reportEvent(
				-1073731805,
				new String[]{
				interchange_name,
				Convert.fromIntToMsgType(msg_type),
				missing_bits.toString()},
				Amex_msg.toMsg()); // endcall
			return true;
		} // endif
	
		return false;
	
	} // isProtocolVioltion

	/**
	 * Construct network manegement request to remote
	 */
	public Iso8583Amex constructNwrkMngReqToRemote(String function_code) throws Exception
	{
		Iso8583Amex msg_to_interchange = new Iso8583Amex();

		msg_to_interchange.putMsgType(6148);
		
		TimeZone time_zone      = TimeZone.getDefault();
		Calendar calendar       = new GregorianCalendar(time_zone);
		// The month is taken from the default time zone to pick the year; field 12 is then YY +
		// MMddHHmmss.
		String month            = Convert.resize(((calendar.get(Calendar.MONTH) + 1) + ""), 2, '0', false);
			
		// systems trace audit number & transmission date & time
		msg_to_interchange.putField(11, 
									new DateTime().get("HHmmss"));
		
		msg_to_interchange.putField(12, 
									DateTime.getYY(month)+ new DateTime().get("MMddHHmmss"));		
		msg_to_interchange.putField(24, function_code);
	
		// destination & source institution id code
		msg_to_interchange.putField(93, Long.toString(trx_dest_inst_id));
		msg_to_interchange.putField(94, Long.toString(trx_orig_inst_id));
		
		// Network management requests are stored with no Post message. The function code saved
		// here, not field 24 of the response, later decides which handler the response goes to.
		addRecordToSinkHashtable(msg_to_interchange, null);	
		
		return msg_to_interchange;

	} //constructNwrkMngReqToRemote

	/**
	 * Add record to the hashtable
	 */
	public void addRecordToSinkHashtable(Iso8583Amex interchange_msg,
										 Iso8583Post post_msg)
		throws Exception
	{
		AmexRemoteHostKey ai_key = new AmexRemoteHostKey(interchange_msg);
		String key = ai_key.getPrintableKey();

		if (post_msg == null)
		{

		sink_hashtable.put(key,new AmexSinkSaveData(interchange_msg));

		} // endif
		else
		{

		// A record with the same key replaces the earlier one.
		sink_hashtable.put(key,new AmexSinkSaveData(post_msg, interchange_msg));
		
		} // endel

	}

	/**
	* Construct amex - amex/belvidor result code mapping
	*/
	private static void initResultCodeTable()
		
	{
		// Codes not listed reach the transaction manager as "05". "107" maps to "01" and also
		// triggers the telephone prefix in field 44.
		result_code_mapping.put("000", "00");
		result_code_mapping.put("001", "01");
		result_code_mapping.put("100", "05");
		result_code_mapping.put("101", "01");
		result_code_mapping.put("107", "01");
		result_code_mapping.put("109", "01");
		result_code_mapping.put("110", "01");
		result_code_mapping.put("111", "01");
		result_code_mapping.put("125", "01");
		result_code_mapping.put("200", "04");
		result_code_mapping.put("903", "01");
		result_code_mapping.put("904", "01");
		result_code_mapping.put("909", "01");
		result_code_mapping.put("911", "01");
		result_code_mapping.put("912", "01");
		result_code_mapping.put("923", "05");

	} // initResultCodeTable
 
} // AmexPos
