package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.BinSignOnSent;
import belvidor.mccredit.eventrecorder.events.GroupSignOffSent;
import belvidor.mccredit.eventrecorder.events.MalformedUcafDataFromTm;

/**
 * This subclass adds to the 8583 interchange driver: field 48 building, track and POS error tags,
 * advice mapping, and BIN and group sign on/off handling.
 */
public class McAuth extends AInterchangeDriver8583
{
	//-----------------------------------------------------------------------------------------------------------------------------
	boolean signing_on = false;
	boolean signing_off = false;
	boolean group_sign_in_id = false;
	protected String group_id = "";
    String sign_on_timer = "sign on timer";
    String sign_off_timer = "sign off timer";
	/**
	 * Entries alternate low, high, low, high..., so even indexes are range starts and the next odd
	 * index is the matching end.
	 */
	private Vector online_checkout_account_range = new Vector();
    /**
     * This is shared between the sign-on and sign-off paths. Every access is synchronized on the
     * vector itself.
     */
    Vector bins_to_log_on_off = new Vector();
    private ITrack1 track1converter = null;
	private InterchangeContext interchange_context = null;
	//-----------------------------------------------------------------------------------------------------------------------------
	static Integer SIGN_ON_OFF_TIMEOUT = null;
	//-----------------------------------------------------------------------------------------------------------------------------

	protected void constructAdditionalDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception
	{
		String additional_data = getAdditionalDataFromSourceHash(msg_from_tranmgr);
		String additional_data_orig = additional_data;

		// Message types 272 and 1552 with no additional data return here and leave field 48 unset.
		// Every other type goes on with an empty string, so the code below never sees null.
		if (additional_data == null)
		{
			if ((msg_from_tranmgr.getMsgType() == 272)
				|| (msg_from_tranmgr.getMsgType() == 1552))
			{
				return;
			}

			additional_data_orig = "";
			additional_data = "";
		}

		// if the additional data already holds a "U" result in tag 87, the CVC result is not added again

		boolean issuer_unregistered = additional_data.indexOf("8701U") > 0;

		if (!issuer_unregistered)
		{
			//copy CVC to TAG 87

			if (msg_from_tranmgr.isPrivFieldSet(27))
			{
				String cvc_result = msg_from_tranmgr.getPrivField(27);
				// The length is fixed at "01", so private field 27 is taken to hold a single
				// character.
				additional_data = additional_data + "87" + "01" + cvc_result;
			}
		}

		//copy CAVV_RESULT to TAG 45

		if (msg_from_tranmgr.isPrivFieldSet(30))
		{
			String cavv_result = msg_from_tranmgr.getPrivField(30);
			// The length of the CAVV result is padded with '0' to two digits, so only results
			// under 100 characters fit.
			additional_data = additional_data + "45" + Convert.resize(Integer.toString(cavv_result.length()), 2, '0', false) + cavv_result;
		}

		//copy AddVerifService to TAG 83

		if (msg_from_tranmgr.isPrivFieldSet(16))
		{
			String add_verif_result = msg_from_tranmgr.getPrivField(16);

			// Only Y, Z and E are remapped (to X, W and S). Any other value is passed through
			// unchanged.
			if (add_verif_result.equals("Y"))
				add_verif_result = "X";
			else if (add_verif_result.equals("Z"))
				add_verif_result = "W";
			else if (add_verif_result.equals("E"))
				add_verif_result = "S";

			additional_data = additional_data.concat("83" + "01" + add_verif_result);
		}

		//if an ecommerce transaction is detected, then construct the security indicator and include any ucaf data that is present.

		if (isECommerceTransaction(msg_from_tranmgr) || isTelephoneTransaction(msg_from_tranmgr))
		{
			String ecsli = null;
			String ucafci = null;
			String ucaf_data = null;

			// The telephone check comes first, so a telephone order always gets "91", whatever the
			// terminal type.
			if (isTelephoneTransaction(msg_from_tranmgr))
				ecsli = "91";
			else
			{
				String terminal_type = msg_from_tranmgr.getPosDataCode().getTerminalType();
				if ("95".equals(terminal_type) || "96".equals(terminal_type))
					ecsli = "21";
				else
					ecsli = "91";
			}

			if (msg_from_tranmgr.isPrivFieldSet(32))
			{
				// The first character of private field 32 is the UCAFCI and the rest is the UCAF
				// data.
				ucafci = msg_from_tranmgr.getPrivField(32).substring(0, 1);
				if (ucafci.equals("2") || ucafci.equals("3") || ucafci.equals("5"))
				{
					ucaf_data = msg_from_tranmgr.getPrivField(32).substring(1);
					// For UCAFCI 2, 3 or 5 the data must be non-empty, at most 32 characters and
					// ans. Otherwise an event is recorded and UCAFCI drops to "0", so tag 43 is
					// left out.
					if ((ucaf_data == null) || ucaf_data.equals("") || (ucaf_data.length() > 32) || !Validator.isValidAns(ucaf_data))
					{
						recordEvent(
							new MalformedUcafDataFromTm(
								new AContext[] { new MessageContext(msg_from_tranmgr.getMsgType())},
									new String[] { msg_from_tranmgr.getPrivField(2), ucaf_data},
									msg_from_tranmgr.toMsg()));
						ucafci = "0";
					}
				}
				else if (ucafci.equals("1"))
				{
					ucaf_data = msg_from_tranmgr.getPrivField(32).substring(1);
					// UCAFCI 1 may carry no data. Invalid data is blanked, but the indicator stays
					// "1".
					if ((ucaf_data == null) || (ucaf_data.length() > 32) || !Validator.isValidAns(ucaf_data))
					{
						ucaf_data = "";
					}
				}
			}

			else
			{
				// Any other first character of field 32 is kept as the UCAFCI, with null data, so
				// no tag 43 is written for it.
				ucafci = "0";
			}

			AdditionalDataMcAuth add_data_mcauth = new AdditionalDataMcAuth(interchange_context);
			// This parses the string built so far, so the tags 87, 45 and 83 appended above
			// survive into the rebuilt field.
			add_data_mcauth.fromMsg(msg_from_tranmgr.getMsgType(), Convert.getData(additional_data));

			// Security indicator is mandatory.
			SecurityIndicator si = new SecurityIndicator();
			si.putField(SecurityIndicator.Field.SUBFIELD_ID, "01");
			si.putField(SecurityIndicator.Field.ECSLI, ecsli);
			si.putField(SecurityIndicator.Field.UCAFCI, ucafci);
			add_data_mcauth.putSubElement("42", Convert.getString(si.toMsg()));
			// Tag 43 is mandatory if UCAFCI == 2, 3 or 5 - but also good to include it if UCAFCI == 1
			if (ucafci.equals("2") || ucafci.equals("3") || ucafci.equals("5"))
			{
				add_data_mcauth.putSubElement("43", ucaf_data);
			}
			else if (ucafci.equals("1"))
			{
				// for UCAFCI == 1, tag 43 is only added when ucaf data is present
				if (ucaf_data != null && ucaf_data.trim().length() != 0)
				{
					add_data_mcauth.putSubElement("43", ucaf_data);
				}
			}
			// The rebuilt string replaces the hand-built one for every step below.
			additional_data = Convert.getString(add_data_mcauth.toMsg(msg_from_tranmgr.getMsgType()));
		}

		// set field 38 of msg_to_remote using subelement 38 from
		// the additional data received from tran mgr.

		AdditionalDataMcAuth tag_checking = new AdditionalDataMcAuth(interchange_context);
		// This re-parses on every path, e-commerce or not, only to read tags 38 and 13.
		tag_checking.fromMsg(msg_from_tranmgr.getMsgType(), Convert.getData(additional_data));

		String account_category = tag_checking.getSubElement("38");

		if (account_category != null)
		{
			StringBuffer sb = new StringBuffer();
			if (msg_from_tranmgr.isFieldSet(38))
			{
				// The first five characters of field 38 are kept, or five spaces when it is
				// absent, followed by the account category from tag 38.
				sb.append(msg_from_tranmgr.getField(38).substring(0, 5));
			}
			else
			{
				sb.append("     ");
			}

			sb.append(account_category);

			msg_to_remote.putField(38, sb.toString());
		}

		// Choose between the current and the original additional data for field 48
		String original_data = getOriginalAdditionalDataFromSourceHash(msg_from_tranmgr);
		// Field 48 is chosen in this order: the current data when tag 13 is present, the data is
		// unchanged from the original and private field 33 is "6403"; otherwise the current data
		// if it differs from the original; otherwise the original, if there is one.
		if (tag_checking.getSubElement("13") != null && additional_data.equals(original_data)
			&& msg_from_tranmgr.getPrivField(33) != null
			&& msg_from_tranmgr.getPrivField(33).equals("6403"))
		{
			msg_to_remote.putField(48, additional_data);
		}
		else if (additional_data != null && !additional_data.equals(original_data))
		{
			msg_to_remote.putField(48, additional_data);
		}
		else if (original_data != null)
		{
			msg_to_remote.putField(48, original_data);
		}
	}

	/***************************************************************************
	 * Loads the online checkout account ranges into a vector.
	 **************************************************************************/
	private void loadOnlineCheckoutAccountRange() throws SQLException
	{
	  Connection cn = null;
	  CallableStatement stmt = null;
	  ResultSet rs = null;

	  try
	  {
	    // The vector is cleared first, so a reload replaces the ranges rather than adding to them.
	    // If the query fails, the list is left empty or partly filled.
	    online_checkout_account_range.removeAllElements();

	    cn = JdbcUtils.getConnection();

	    stmt = cn.prepareCall(
	        "SELECT account_range_low, account_range_high FROM mccredit_online_checkout_account_range ORDER BY account_range_low");

	    rs = stmt.executeQuery();

	    while (rs.next())
	    {
	      String account_range_low = rs.getString(1);
	      String account_range_high = rs.getString(2);

	      // Both bounds are padded to 19 characters with '0', so they compare as equal-length
	      // strings.
	      online_checkout_account_range.addElement(Convert.resize(account_range_low, 19, '0', true));
	      online_checkout_account_range.addElement(Convert.resize(account_range_high, 19, '0', true));
	    }

	    JdbcUtils.commitAndClose(cn, stmt, rs);
	  }
	  finally
	  {
		// This runs on every path, including after a successful commit.
		JdbcUtils.cleanup(cn, stmt, rs);
	  }
	}

	//-----------------------------------------------------------------------------------------------------------------------------
	/**
	* Judge if the transaction is a CAT7 transaction.
	* @return True if the transaction is a CAT7 transaction.
	*/
	private boolean isCAT7(Iso8583Post msg_from_tranmgr, String c_h_auth_method) throws XBelvidor, Exception
	{
		PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();

		if (pos_data_code == null)
		{
			return false;
		}

		if (!isUnattendedPosTerminal(pos_data_code))
		{
			return false;
		}

		// Auth methods 0, 1 and 2 exclude CAT7. A null method on an unattended terminal counts as
		// CAT7.
		if ("0".equals(c_h_auth_method)
			|| "1".equals(c_h_auth_method)
			|| "2".equals(c_h_auth_method))
		{
			return false;
		}

		return true;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected void constructPosEntryModeToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Every 0120 advice gets entry mode "99"/"0", whatever the remote sent.
		PosEntryMode pos_entry_mode = new PosEntryMode("99", "0");
		msg_to_tranmgr.putPosEntryMode(pos_entry_mode);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected void constructMessageReasonCodeToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		// Reason codes 100 to 103 map to 1000 to 1003. Any other value becomes 1007.
		String adv_reason_code = msg_from_remote.getField(60).substring(0, 3);
		String msg_reason_code = null;

		if (adv_reason_code.equals("100"))
			msg_reason_code = "1000";
		else if (adv_reason_code.equals("101"))
			msg_reason_code = "1001";
		else if (adv_reason_code.equals("102"))
			msg_reason_code = "1002";
		else if (adv_reason_code.equals("103"))
			msg_reason_code = "1003";
		else
			msg_reason_code = "1007";

		msg_to_tranmgr.putField(56, msg_reason_code);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	private Action processNwrkConnectionStatusFromInterchange(IInterchange interchange, Iso8583McAuth msg) throws XBelvidor
	{
		// The incoming message is reused, so every field it carried is echoed back in the 2064
		// response.
		msg.putMsgType(2064);
		msg.putField(39, "00");

		return new Action(null, msg, null, null);
	}

	/**
	 * Returns tag 89 with length "01" and one code letter, or null when no check fails. The checks
	 * run in a fixed order and the first failure wins, so a malformed track reports its own code
	 * before "B" (both tracks present) is reached.
	 */
	private String generateTrackDataOrPosOrTccErrorTag(Iso8583McAuth	msg_from_remote,
													   String			track2_from_track1) throws XBelvidor
	{
		String element_89 = new StringBuffer().append("89").append("01").toString();

		if (msg_from_remote.isFieldSet(45))
		{
			String track1 = msg_from_remote.getField(45);
			// Track 1 without a separator
			if (track1.indexOf("^") == -1)
				return new StringBuffer().append(element_89).append("F").toString();

			// Track 1 exceeding its maximum lengths
			int first_sep_index = track1.indexOf("^");
			// This index is counted from just after the first '^', so it is the length of the name
			// part; -1 (no second '^') passes the limit.
			int second_sep_index = track1.substring(first_sep_index + 1).indexOf("^");
			// The limits are at most 20 characters before the first '^', at most 29 in the name
			// part and at most 76 in total; anything longer gives "G".
			if (first_sep_index > 20 || second_sep_index > 29 || track1.length() > 76)
				return new StringBuffer().append(element_89).append("G").toString();
			// Track 1 PAN mismatch
			if (track2_from_track1 == null)
				track2_from_track1 = track1converter.convertTrack1ToTrack2(track1);
			Track2 converted_track_1 = new Track2(track2_from_track1);
			if (msg_from_remote.isFieldSet(2) &&
				!msg_from_remote.getField(2).equals(converted_track_1.getPan()))
				return new StringBuffer().append(element_89).append("C").toString();
			// Track 1 expiry date mismatch
			if (msg_from_remote.isFieldSet(14) &&
				!msg_from_remote.getField(14).equals(converted_track_1.getExpiryDate()))
				return new StringBuffer().append(element_89).append("D").toString();
			// Track 1 invalid service restriction code
			if (!checkServiceRestrictionCodeValid(converted_track_1.getServiceRestrictionCode()))
				return new StringBuffer().append(element_89).append("E").toString();
		}
		// Track 2 format checks
		int separator_index = -1;
		if (msg_from_remote.isFieldSet(35))
		{
			String track2 = msg_from_remote.getField(35);
			if (track2.indexOf("=") == -1 && track2.indexOf("D") == -1)
				return new StringBuffer().append(element_89).append("F").toString();
			separator_index = track2.indexOf("=");
			separator_index = separator_index == -1 ? track2.indexOf("D") : separator_index;
			// The separator may be '=' or 'D', with at most 19 characters before it and at most 37
			// in total.
			if (separator_index > 19 ||
				track2.length() > 37)
				return new StringBuffer().append(element_89).append("G").toString();
			// Track 2 PAN mismatch
			if (msg_from_remote.isFieldSet(2) &&
				!msg_from_remote.getField(2).equals(msg_from_remote.getTrack2Data().getPan()))
				return new StringBuffer().append(element_89).append("C").toString();
			if (msg_from_remote.isFieldSet(14) &&
				!msg_from_remote.getField(14).equals(msg_from_remote.getTrack2Data().getExpiryDate()))
				return new StringBuffer().append(element_89).append("D").toString();
			if (!checkServiceRestrictionCodeValid(msg_from_remote.getTrack2Data().getServiceRestrictionCode()))
				return new StringBuffer().append(element_89).append("E").toString();
		}
		// Additional data starting with "T"
		if (msg_from_remote.isFieldSet(48) &&
			msg_from_remote.getField(48).startsWith("T"))
			return new StringBuffer().append(element_89).append("H").toString();
		// No track data provided
		if (!msg_from_remote.isFieldSet(35) &&
			!msg_from_remote.isFieldSet(45))
		{
			return new StringBuffer().append(element_89).append("A").toString();
		}

		// Both track 1 and track 2 provided
		if (msg_from_remote.isFieldSet(35) &&
		   msg_from_remote.isFieldSet(45))
			return new StringBuffer().append(element_89).append("B").toString();
		// Check the cardholder and card presence indicators of the POS data
		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(msg_from_remote.getField(61));
		if (pos_data_mcauth.isFieldSet("Pos cardholder presence indicator")) {
			int cardholder_pres_code = Integer.parseInt( pos_data_mcauth.getField("Pos cardholder presence indicator"));
			// Presence codes 1 to 5 give "I". A non-numeric value makes parseInt throw instead.
			if ((cardholder_pres_code > 0) && (cardholder_pres_code < 6)) {
				return new StringBuffer().append(element_89).append("I").toString();
			}
		}
		if ("1".equals(pos_data_mcauth.getField("Pos card presence indicator")))
		{
			return new StringBuffer().append(element_89).append("J").toString();
		}
		return null;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected boolean isApprovedResponse(Iso8583 msg) throws XBelvidor
	{
		boolean is_ar = false;

		if (Iso8583.MsgType.isResponse(msg.getMsgType()))
		{
			String rsp_code = msg.getField(39);

			// A response with no field 39 counts as not approved, and so does any message that is
			// not a response.
			if ((rsp_code != null) && (Iso8583.RspCode.isApprove(rsp_code)))
			{
				is_ar = true;
			}
		}

		return is_ar;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action sendBinSignOffToRemote(IInterchange interchange, String value) throws Exception
	{
		Action action = new Action();
		// The first character of the value is skipped, and the rest is a comma-separated list of
		// BINs. Duplicates are queued only once.
		StringTokenizer tokens = new StringTokenizer(value.substring(1), ",");

		// A sign-off arriving during a sign-on drops the BINs still waiting to sign on.
		if (signing_on)
		{
			synchronized(bins_to_log_on_off)
			{
				bins_to_log_on_off.removeAllElements();
			}
		}

		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();

			synchronized(bins_to_log_on_off)
			{
				if (!bins_to_log_on_off.contains(token))
				{
					bins_to_log_on_off.addElement(token);
				}
			}
		}

		// While a sign-off is already running, the BINs are only queued and no new message is
		// sent.
		if (signing_on || !signing_off)
		{
			action = constructBinSignOffToRemote(interchange);
		}

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action sendGroupSignOffToRemote(IInterchange interchange) throws Exception
	{
		Action action = new Action();
		Iso8583McAuth msg_to_remote = null;

		// The network code is "066" when group_sign_in_id is set and "062" otherwise.
		if (group_sign_in_id)
		{
			msg_to_remote = constructNwrkMngReqToInterchange(group_id, "066");
		}
		else
		{
			msg_to_remote = constructNwrkMngReqToInterchange(group_id, "062");
		}

		action.putMsgToRemote(msg_to_remote);
		// Both timers are stopped before the sign-off timer restarts carrying this message, so at
		// most one of them is active.
		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(sign_on_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(sign_off_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));

		signing_off = true;
		signing_on = false;

		recordEvent(new GroupSignOffSent());

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected boolean isPinMgmtMsgFromRemote(Iso8583McAuth msg) throws XBelvidor
	{
		String tran_type = msg.getProcessingCode().getTranType();

		if (
			("91".equals(tran_type)) ||
			("92".equals(tran_type)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action constructInvalidMessageResponseToRemote(Iso8583McAuth msg_from_remote) throws XBelvidor
	{
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(272);

		msg_to_remote.copyFieldFrom(2, msg_from_remote);
		msg_to_remote.copyFieldFrom(3, msg_from_remote);
		msg_to_remote.copyFieldFrom(4, msg_from_remote);
		msg_to_remote.copyFieldFrom(5, msg_from_remote);
		msg_to_remote.copyFieldFrom(6, msg_from_remote);
		msg_to_remote.copyFieldFrom(7, msg_from_remote);
		msg_to_remote.copyFieldFrom(9, msg_from_remote);
		msg_to_remote.copyFieldFrom(10, msg_from_remote);
		msg_to_remote.copyFieldFrom(11, msg_from_remote);
		msg_to_remote.copyFieldFrom(15, msg_from_remote);
		msg_to_remote.copyFieldFrom(16, msg_from_remote);
		msg_to_remote.copyFieldFrom(20, msg_from_remote);
		msg_to_remote.copyFieldFrom(32, msg_from_remote);
		msg_to_remote.copyFieldFrom(33, msg_from_remote);
		msg_to_remote.copyFieldFrom(37, msg_from_remote);
		msg_to_remote.copyFieldFrom(41, msg_from_remote);
		msg_to_remote.copyFieldFrom(48, msg_from_remote);
		msg_to_remote.copyFieldFrom(49, msg_from_remote);
		msg_to_remote.copyFieldFrom(50, msg_from_remote);
		msg_to_remote.copyFieldFrom(51, msg_from_remote);
		msg_to_remote.copyFieldFrom(62, msg_from_remote);
		msg_to_remote.copyFieldFrom(63, msg_from_remote);
		msg_to_remote.copyFieldFrom(120, msg_from_remote);

		msg_to_remote.putField(39, "30");

		return new Action(null, msg_to_remote, null, null);
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action constructTrack1Or2AuthReqErrorRspToRemote(IInterchange interchange, Iso8583McAuth msg) throws XBelvidor
	{
		Action action = new Action();

		// construct msg to remote
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));

		msg_to_interchange.copyFieldFrom(2, msg);
		msg_to_interchange.copyFieldFrom(3, msg);
		msg_to_interchange.copyFieldFrom(4, msg);
		msg_to_interchange.copyFieldFrom(6, msg);
		msg_to_interchange.copyFieldFrom(7, msg);
		msg_to_interchange.copyFieldFrom(10, msg);
		msg_to_interchange.copyFieldFrom(11, msg);
		msg_to_interchange.copyFieldFrom(15, msg);
		msg_to_interchange.copyFieldFrom(16, msg);
		msg_to_interchange.copyFieldFrom(32, msg);
		msg_to_interchange.copyFieldFrom(37, msg);
		msg_to_interchange.copyFieldFrom(41, msg);
		msg_to_interchange.copyFieldFrom(49, msg);
		msg_to_interchange.copyFieldFrom(51, msg);
		msg_to_interchange.copyFieldFrom(63, msg);
		msg_to_interchange.putField(39, "30");

		if (msg.isFieldSet(48))
		{
			String new_add_data = "R8701Y";
			String add_data = msg.getField(48);
			// The first character of field 48 is replaced by "R8701Y". For example, "T9201A"
			// becomes "R8701Y9201A", and a one-character field becomes just "R8701Y".
			if (add_data.length() > 1)
			{
				new_add_data = new_add_data + add_data.substring(1);
			}
			msg_to_interchange.putField(48, new_add_data);
		}

		action.putMsgToRemote(msg_to_interchange);

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	private boolean isValidOriginalTransactionRspCode(Iso8583Post msg_from_tranmgr) throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(59))
		{
			EchoDataSink echo_data = new EchoDataSink();

			try
			{
				echo_data.fromMsg(msg_from_tranmgr.getField(59));
				if (echo_data != null)
				{
					String echo_response_code = echo_data.getField(EchoDataSink.Field.RESPONSE_CODE);

					if (echo_response_code != null)
					{
						// The code is valid if it appears in either the sink list or the source
						// list of 0110 response codes.
						if (RspCodesFromTranmgrSink.mcc_rsp_codes_0110_mcauth.contains(echo_response_code) ||
								RspCodesFromTranmgrSource.rsp_codes_0110_mcauth.contains(echo_response_code))
						{
							return true;
						}

					}
				}
			}
			catch (Exception e)
			{
				// Malformed echo data counts as an invalid original response code rather than an
				// error.
				return false;
			}
		}

		return false;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	protected Action constructTrack1Or2AuthAdvErrorRspToRemote(IInterchange interchange, Iso8583McAuth msg) throws XBelvidor
	{
		Action action = new Action();

		// construct msg to remote
		Iso8583McAuth msg_to_interchange = new Iso8583McAuth();
		msg_to_interchange.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
		msg_to_interchange.copyFieldFrom(2, msg);
		msg_to_interchange.copyFieldFrom(3, msg);
		msg_to_interchange.copyFieldFrom(4, msg);
		msg_to_interchange.copyFieldFrom(7, msg);
		msg_to_interchange.copyFieldFrom(11, msg);
		msg_to_interchange.copyFieldFrom(15, msg);
		msg_to_interchange.copyFieldFrom(32, msg);
		msg_to_interchange.copyFieldFrom(37, msg);
		msg_to_interchange.copyFieldFrom(41, msg);
		msg_to_interchange.copyFieldFrom(49, msg);
		msg_to_interchange.copyFieldFrom(63, msg);
		msg_to_interchange.putField(39, "30");

		action.putMsgToRemote(msg_to_interchange);

		return action;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	private Action constructBinSignOnToRemote(IInterchange interchange) throws Exception
	{
		Action action = new Action();
		signing_on = true;
		signing_off = false;
		String bin = null;

		synchronized(bins_to_log_on_off)
		{
			// At least one BIN must be queued, or elementAt(0) throws. Each call takes the oldest
			// BIN and removes it.
			bin = (String)bins_to_log_on_off.elementAt(0);
			bins_to_log_on_off.removeElementAt(0);
		}

		Iso8583McAuth msg_to_remote = constructNwrkMngReqToInterchange(bin, "001");

		recordEvent(new BinSignOnSent(new String[] {bin}));

		action.putMsgToRemote(msg_to_remote);
		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		// The sign-off timer is stopped and the sign-on timer starts carrying this message,
		// mirroring the group sign-off.
		action.putTimerAction(new Action.Timer(sign_on_timer, SIGN_ON_OFF_TIMEOUT, msg_to_remote));

		return action;
	}

}
