package belvidor.mccredit;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.ValidatorTrack2;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.BinSignOffSent;
import belvidor.mccredit.eventrecorder.events.Track1FormatFailure;
import belvidor.mccredit.eventrecorder.events.Track2FormatFailure;
import belvidor.mccredit.eventrecorder.events.ValueNoLongerInDictionary;

public class McAuth extends AInterchangeDriver8583
{
	boolean signed_on=false;
	boolean signing_on=false;
	boolean signing_off=false;
	int state=0;
	boolean activation_manual_sign_on=false; 
	boolean activation_automatic_sign_on=false; 
	int  saf_timeout=600000;
	String sign_off_timer="sign off timer";
	String saf_timer="saf timer";

	TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);
	
	private TimedHashtable card_acceptor_term_id_hash = new TimedHashtable(600000L);

	Vector bins_to_log_on_off = new Vector();

	private InterchangeContext interchange_context = null;

	private boolean saf_processing = true;
	
	private boolean deactivation_command_set = false;

	private static Hashtable country_code_3_to_2;

	static Integer SIGN_ON_OFF_TIMEOUT;

	public final class SourceHashValue
	{
		String inf_data=null;
		String original_additional_data=null;
		String additional_data=null;
		String record_data=null;
		String amount_cardholder_billing=null;
		String conv_rate_cardholder_billing=null;
		String date_conversion=null;
		String priv_data=null;
		String acc_status=null;
		String additional_amounts=null;
		String add_data_national_use=null;
		public SourceHashValue()
		{
		}
	}

	private class SwitchData
	{
		String card_acceptor_term_id;
		public SwitchData(String card_acceptor_term_id)
		{
			this.card_acceptor_term_id = card_acceptor_term_id;
		}
	}
	
	public Action processInterchangeConnected(IInterchange interchange) throws Exception 
	{
		if ( (activation_manual_sign_on || activation_automatic_sign_on) && !deactivation_command_set)
		{
			return sendActivationToRemote(interchange);
		}
		return doSignOnProcessing(interchange); 

	}
	
	private Action processBinSignOffReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote) throws Exception
	{
		Action action=null;		
		action = constructNwrkMngReqRspToInterchange(msg_from_remote);
		signed_on = false;
		state = 0;
		if (interchange.isSourceNode() && saf_processing)
		{
			// Restart the SAF timer
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));	
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));		
		}
		return action;
	}	
	
	private Action processBinSignOffReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote) throws Exception 
	{
		Action action = new Action();
		if(signing_on)
		{
			return action;
		}
		String bin = null;
		synchronized (bins_to_log_on_off)
		{
			if(bins_to_log_on_off.size()>0)
			{
				bin = ((String)bins_to_log_on_off.elementAt(0));
				bins_to_log_on_off.removeElementAt(0);
			}
		}
		if(bin!=null)
		{
			Iso8583McAuth msg_to_remote = constructNwrkMngReqToInterchange(bin, "002");
			String [] args = {"Off", bin};
			recordEvent(new BinSignOffSent(new String[] {bin}));
			signing_off = true;
			action.putMsgToRemote(msg_to_remote);
			action.putTimerAction(new Action.Timer(sign_off_timer,Action.Timer.STOP, null));
			action.putTimerAction(new Action.Timer(sign_off_timer,SIGN_ON_OFF_TIMEOUT,msg_to_remote));
		}
		else
		{
			signing_off = false;
			state = 0;
			action.putTimerAction(new Action.Timer(sign_off_timer,Action.Timer.STOP, null));
		}
		return action;
	}
	
	private Action constructNwrkMngReqRspToInterchange(Iso8583 msg) throws Exception
	{
		Action action = new Action();
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType(2064);
		msg_to_remote.copyFieldFrom(2, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(33, msg);
		msg_to_remote.copyFieldFrom(63, msg);
		msg_to_remote.copyFieldFrom(70, msg);
		msg_to_remote.putField(39, "00");
		action.putMsgToRemote(msg_to_remote);
		return action;
	}

	protected void constructDateExpireToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		msg_to_tranmgr.copyFieldFrom(14, msg_from_remote);
	}
	
	protected void constructPosEntryModeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		PosEntryMode pos_entry_mode = new PosEntryMode(msg_from_remote.getField(22)); //Field 22

		String pan_entry_mode = pos_entry_mode.getPanEntryMode();
		if (pan_entry_mode.equals("09")) { pos_entry_mode.putPanEntryMode("01"); }
		if (pan_entry_mode.equals("79")) { pos_entry_mode.putPanEntryMode("01"); }
		if (pan_entry_mode.equals("80")) { pos_entry_mode.putPanEntryMode("90"); }
		if (pan_entry_mode.equals("81")) { pos_entry_mode.putPanEntryMode("01"); }
		if (pan_entry_mode.equals("82")) { pos_entry_mode.putPanEntryMode("01"); }
		String pin_entry_capability = pos_entry_mode.getPinEntryCapability();
		if (pin_entry_capability.equals("8") || pin_entry_capability.equals("9")) { pos_entry_mode.putPinEntryCapability("0"); }

		msg_to_tranmgr.putPosEntryMode(pos_entry_mode); //Field 22
		
	}
	
	protected void constructRspCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg_from_remote.isFieldSet(39))
		{
			if ("82".equals(msg_from_remote.getField(39)))
			{
				msg_to_tranmgr.putField(39, "91");
			}
			else if ("87".equals(msg_from_remote.getField(39)))
			{
				msg_to_tranmgr.putField(39, "10");
			}
			else
			{
				msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
			}
		}
	}
	
	protected void constructCardAcceptIdToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{	
		if (msg_from_remote.isFieldSet(42)) //Field 42
		{
			msg_to_tranmgr.putField(42, msg_from_remote.getField(42));
		}
		else
		{
			msg_to_tranmgr.putField(42, Convert.resize("0",15,'0',true));
		}
	}
	
	protected void constructCardAcceptNameLocationToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if (msg_from_remote.isFieldSet(43)) //Field 43
		{
			CardAcceptorNameLocationMcAuth card_acc_name_loc_mcauth = new CardAcceptorNameLocationMcAuth();
			byte card_acc_name_loc_data[] = Convert.getData(msg_from_remote.getField(43));
			String card_acc_name_loc_str = cleanNonAnsCharacters(card_acc_name_loc_data);
			card_acc_name_loc_mcauth.fromMsg(InterchangeHelper.convertToAns(card_acc_name_loc_str));
			
			String delimiter1 = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_1);
			String delimiter2 = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_2);
			
			if (!(delimiter1.equals(" ")&&(delimiter2.equals(" "))))
			{ // Not in the delimited layout: pass the field through as is
				msg_to_tranmgr.putField(43, InterchangeHelper.convertToAns(card_acc_name_loc_str));
			} else
			{
				String location_info = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME);
				location_info = Convert.resize(location_info, 23, ' ', true);
				String city = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_CITY_OR_TERM_LOCATION);
				String state_or_country_mcauth = card_acc_name_loc_mcauth.getField(CardAcceptorNameLocationMcAuth.Field.STATE_OR_COUNTRY_CODE);
				String state;
				String country;

				if (country_code_3_to_2.containsKey(state_or_country_mcauth))
				{
					state = "  ";
					country = (String) country_code_3_to_2.get(state_or_country_mcauth);
				} else
				{
					state = state_or_country_mcauth.substring(0, 2);
					country = "US";
				}
				msg_to_tranmgr.putCardAcceptorNameLocation(new CardAcceptorNameLocation(location_info, city, state, country));
			}
		}
		else
		{
			msg_to_tranmgr.putField(43,Convert.resize(" ", 40, ' ', true)); 
		}
	}
	
	protected void constructReplacementAmountsToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor
	{
		if (msg_from_tranmgr.isFieldSet(95)) //Field 95
		{
			ReplacementAmounts replacement_amounts = msg_from_tranmgr.getReplacementAmounts();
			String actual_amount_tran = ""; //mandatory
			String actual_amount_settlement = ""; //mandatory
			
			actual_amount_tran = replacement_amounts.getTranAmount();
			actual_amount_settlement = replacement_amounts.getSettlementAmount();
			
			ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN, actual_amount_tran); //MANDATORY
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_SETTLEMENT, "");			
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING, actual_amount_settlement); //MANDATORY
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ZERO_FILL, "000000");
			
			msg_to_remote.putField(95, Convert.getString(replacement_amounts_mcauth.toMsg()));
		}
	}
	
	protected void constructProcessingCodeToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(3, echo_data.getField(EchoDataSource.Field.PROC_CODE));
	}
	
	protected void constructDateSettleToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(15, echo_data.getField(EchoDataSource.Field.DATE_SETTLEMENT));	
	}
	
	protected void constructDateConvToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		String switch_key = msg_from_tranmgr.getPrivField(2);//Field 126.2 
		
		SourceHashValue dict_value =(SourceHashValue) source_hash.get(switch_key);
		if (dict_value==null)
		{
			String [] event_params = {String.valueOf(16), msg_from_tranmgr.getField(11)};
			recordEvent(new ValueNoLongerInDictionary(event_params));
			if (msg_from_tranmgr.isFieldSet(16))
			{
				msg_to_remote.copyFieldFrom(16, msg_from_tranmgr);
			}
			else
			{
				msg_to_remote.putField(16, msg_from_tranmgr.getField(13)); 
			}
		}
		else
		{
			msg_to_remote.putField(16, dict_value.date_conversion);	
		}
	}
	
	protected void constructCardAcceptTermIdToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception 
	{
		String key = constructHashtableKey(msg_from_tranmgr);
		SwitchData data = getEntryFromHash(key);

		String card_acceptor_term_id_hash = null;
		if(data != null)
			card_acceptor_term_id_hash = data.card_acceptor_term_id;

		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		String card_acceptor_term_id_echo = echo_data.getField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG);
		
		if (card_acceptor_term_id_hash != null)
			msg_to_remote.putField(41, card_acceptor_term_id_hash); //Field 41
		else if (card_acceptor_term_id_echo != null && card_acceptor_term_id_echo.equals("1"))
			msg_to_remote.copyFieldFrom(41, msg_from_tranmgr); //Field 41
	}
	
	protected void constructCurrencyCodeSettlementToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(50, echo_data.getField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT));	//Field 50
	}

	protected void constructBanknetDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor 
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(63, echo_data.getField(EchoDataSource.Field.NETWORK_DATA));	//Field 63
	}

	protected void constructSecurityRelatedControlInformation(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)throws XBelvidor
	{
		if ("92".equals(msg_from_remote.getProcessingCode().getTranType()))
		{
			byte security_byte[] = {1};
			msg_to_tranmgr.putField(53, Convert.getString(security_byte) + (msg_from_remote.getField( 125))+ Convert.resize("", 39, '\u0000', false));
		}
	}
	protected void constructEchoDataToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		
		echo_data.putField(EchoDataSource.Field.PROC_CODE, msg_from_remote.getField(3)); 
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRANSACTION, msg_from_remote.getField(4)); 
		echo_data.putField(EchoDataSource.Field.AMOUNT_SETTLEMENT, msg_from_remote.getField(5)); 
		echo_data.putField(EchoDataSource.Field.CONV_RATE_SETTLEMENT, msg_from_remote.getField(9)); 
		echo_data.putField(EchoDataSource.Field.DATE_SETTLEMENT, msg_from_remote.getField(15)); 
		echo_data.putField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, msg_from_remote.getField(20)); 
		echo_data.putField(EchoDataSource.Field.AMOUNT_TRAN_FEE, msg_from_remote.getField(28)); 
		echo_data.putField(EchoDataSource.Field.RET_REF_NO, msg_from_remote.getField(37)); 

		// Flag whether field 41 was set by the remote
		echo_data.putField(EchoDataSource.Field.CARD_ACCEPTOR_TERM_ID_FLAG, msg_from_remote.isFieldSet(41) ? "1" : "0");

		String advice_date_time = getSubElementOfAdditionalData(msg_from_remote, "15");
		if (advice_date_time != null)
			echo_data.putField(EchoDataSource.Field.ADVICE_DATE_TIME, advice_date_time);
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_SETTLEMENT, msg_from_remote.getField(50)); 
		echo_data.putField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING, msg_from_remote.getField(51)); 
		
		echo_data.putField(EchoDataSource.Field.INF_DATA_FLAG, msg_from_remote.isFieldSet(62) ? "1" : "0"); 
		echo_data.putField(EchoDataSource.Field.NETWORK_DATA, msg_from_remote.getField(63)); 

		msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg())); 

	}
	
	protected void constructReplacementAmountsToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Make Replacement amounts = 0 if rsp code is not 00
		String rsp_code = msg_from_remote.getField(39); //Field39		
		if (!"00".equals(rsp_code))
		{
				String zeros_12 = Convert.resize("0",12,'0',true);
				String str2 = Convert.resize("0",8,'0',true);
				msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(zeros_12,zeros_12,"D",str2,"D", str2)); //Replacement amounts
		}
	}
	
	
	protected boolean isInvalidTrack1Or2(Iso8583McAuth msg_from_remote) throws Exception 
	{ 
		//Track2
		try 
		{
			if (msg_from_remote.isFieldSet(35)) //Track2
			{
				String track2 = msg_from_remote.getField(35);
				if (!Validator.isValid(new ValidatorTrack2(), track2))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			recordEvent(new Track2FormatFailure(new String[] {getPrintableTrackData(msg_from_remote.getField(35))}));
			return true;
		}
		
		//Track1 
		try 
		{
			if (msg_from_remote.isFieldSet(45)) //Track1
			{
				if (!Validator.isValidAns(msg_from_remote.getField(45)))
					return true;

				//Start to validate track1
				String track1 = msg_from_remote.getField(45);
				StringTokenizer st = new StringTokenizer(track1.substring(1), "^");
				if (st.countTokens() != 3) 
				{
					return true;
				}
				String converted_track2;
				try 
				{
					converted_track2 = new Track1().convertTrack1ToTrack2(track1);
				} catch (XFormatFailure xff)
				{
					 return true;
				}
				if (!Validator.isValid(new ValidatorTrack2(), converted_track2))
				{
					return true;
				}
				
				//If Field 14 is set it must equal the date expiry in Track1
				Track2 t2 = new Track2(converted_track2);
				if (msg_from_remote.isFieldSet(14))
				{
					if (!(t2.getExpiryDate()).equals(msg_from_remote.getField(14)))
						return true;
				}
			}			
			return false;
		}
		catch (Exception e)
		{
			String exception_parameter = getPrintableTrackData(msg_from_remote.getField(45));
			if (exception_parameter.length() ==0)
			{
				exception_parameter="Field 45 set with an empty string";
			}
			recordEvent(new Track1FormatFailure(new String[] {exception_parameter}));
			return true;
		}
		

	}
	
	public void constructStructuredDataToTranmgrSource0120(Iso8583Post msg_to_tranmgr, Iso8583McAuth msg) throws Exception
	{
		StructuredData struct_data= null;

		AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context); // Create an Additional Data field object
		if (msg.isFieldSet(48)) //Additional Data
		{
			additional_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));
			if (additional_data.getSubElement("71") != null)
			{
				if(struct_data==null)
				{
					struct_data = new StructuredData();
				}
				struct_data.put("OBS", additional_data.getSubElement("71"));
			}
		}
		if (struct_data!=null){
			msg_to_tranmgr.putStructuredData(struct_data);
		}
	}
	
	private boolean isCAT6(Iso8583Post msg_from_tranmgr) throws Exception
	{
		return (isECommerceTransaction(msg_from_tranmgr));
	}

	private void insertEntryInHash(Iso8583McAuth msg_from_remote) throws Exception
	{	
		String key = constructHashtableKey(msg_from_remote);
		SwitchData switch_data = new SwitchData(msg_from_remote.getField(41));
		card_acceptor_term_id_hash.put(key, switch_data);
	}

}
