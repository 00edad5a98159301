package belvidor.base24;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.base24.eventrecorder.events.AtmMsgFromTmNotSupported;
import belvidor.base24.eventrecorder.events.DeclinedAcquirerReversalRequestMessage;
import belvidor.base24.eventrecorder.events.KeyExchangeFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeSuccessful;
import belvidor.base24.eventrecorder.events.RuntimeParametersLoadedBem;
import belvidor.base24.eventrecorder.events.WorkingKeyNotDefined;
import belvidor.core.crypto.DesKwp;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
* <P>This class handles interchange-specific data formatting, encryption and encoding
* logic between the TM and the interchange.
*/
public class Base24Bem extends AInterchangeDriver8583
{
	//converted 0400s kept by switch key, entries time out after 300 seconds
	TimedHashtable sink_converted_0400_hashtable = new TimedHashtable(300000L);
	/**
	 * Elements 4, 11, 12 and 13 are logged by logInitializationSuccessful.
	 */
	protected Vector mandatory_user_params = null;
	boolean cfg_initiate_sign_on = true;
	boolean cfg_init_xkeys = true;
	boolean cfg_macing_on = false;
	boolean cfg_init_x_mac_keys = true;
	String cfg_is_key_generator_descr = "";
	String cfg_sharing_group_id = null;
	String cfg_card_fiid = null;
	String cfg_card_nwk = null;
	String cfg_term_fiid = null;
	String cfg_term_nwk = null;
	String cfg_settlement_currency = null;
	String release_number_sink = Iso8583Base24.Constant.REL_NR_60;
	private boolean has_xkey_source = false;
	/**
	 * 14 hex digits, raised by one on each successful source key load.
	 */
	private String key_exchange_source_ctp = "00000000000001";
	/**
	 * This and the ORG value are put into every source key exchange reply.
	 */
	private String key_exchange_source_rcv = "1111";
	private String key_exchange_source_org = "0000";
	protected InterchangeContext interchange_context = null;
	static Header default_header;
	/**
	 * Compared with binary PIN blocks from the remote in constructPinDataToTranmgr.
	 */
	static final String FFFFFFFFFFFFFFFF = Convert.getString(Base24Bem.F);
	private static Hashtable valid_post_cavv_rslt_codes;

   /**	<P>
	* This method handles acquirer reversal requests (0400) from the TM.
	*
	* <P>The property belvidor.base24.acquirer_reversal_request_indicator decides
	* what happens to the request:
	* <P>	* "0" (the default): the request is declined back to the TM in an 0410.
	* <P>	* "1": the POS reversal is constructed and sent to the remote.
	* <P>	* "2": the POS reversal is sent to the remote as an 0420 and kept in the
	*	converted 0400 hashtable under the switch key.
	*
	* <P>ATM reversal requests from the TM are not supported and nothing is sent
	* to the remote for them.
	*
	* <P>@return The action holding the message to the remote.
	*  @exception   Exception   Any Exception that might occur.
	*/
	public Action processAcquirerRevReqFromTranmgr(	IInterchange m_i,
													Iso8583Post	msg)
		throws Exception
	{
		//local instance variables
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		// The property is read on each request.
		String indicator = get0400IndicatorProperty();


		//if acquirer reversal's are not allowed
		if ("0".equals(indicator))
		{
			recordEvent
			(
				new DeclinedAcquirerReversalRequestMessage
				(
					new AContext[]
					{
						new InterchangeContext(m_i.getName())
					},
					msg.toMsg()
				)
			);
			// The decline test comes before the ATM test. With indicator "0", ATM requests also
			// get the 0410, with no unsupported event and no sink hashtable record.
			return constructDeclined0410MessageToTranMgr(msg);
		}

		if (isAtmMsgFromTranmgr(msg))
		{
			recordEvent
			(
				new AtmMsgFromTmNotSupported
				(
					new AContext[]
					{
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(m_i.getName())
					},
					msg.toMsg()
				)
			);
			// The action then carries no message to the remote. The request is still recorded in
			// the sink hashtable below.
			msg_to_remote = null;
		}
		//send the pos reversal request to the remote
		else if ("1".equals(indicator))
		{
			msg_to_remote = processPosAcquirerRevReqFromTranmgr(msg);
		}
		else if ("2".equals(indicator))
		{
			//send the pos reversal to the remote as a 0420
			//and remember it by switch key
			msg_to_remote = processPosAcquirerRevReqFromTranmgr(msg);
			// 1056 is 0x420, so the reversal goes out as an 0420. The type is changed before the
			// MAC step further down, so any MAC is built on the 0420.
			msg_to_remote.putMsgType(1056);

			// Keyed by the switch key in private field 2. The entry expires after 300000 ms (300
			// seconds) and holds the message after its type was changed to 0420.
			sink_converted_0400_hashtable.put(msg.getPrivField(2), msg_to_remote);
		}
		//keep a record of the request in the sink node hashtable
		putRecordIntoSinkHashtable(msg);

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		// Only the remote slot of the action is filled; nothing goes back to the TM here.
		Action action = new Action(null,msg_to_remote,null,null);
		return action;
	}

	/**
	* This method handles acquirer reversal request responses from the TM.
	*
	* <P>ATM messages from the TM are not supported and nothing is sent to the
	* remote for them. For POS messages the response to the remote is constructed.
	*
	* @return The action holding the message to the remote.
	*  @exception   Exception   Any Exception that might occur.
	*/
	public Action processAcquirerRevReqRspFromTranmgr(	IInterchange m_i,
														Iso8583Post	msg)
		throws Exception
	{

		//local instance variables
		Iso8583Base24 msg_to_remote = new Iso8583Base24();

		if (isAtmMsgFromTranmgr(msg))
		{
			recordEvent
			(
				new AtmMsgFromTmNotSupported
				(
					new AContext[]
					{
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(m_i.getName())
					},
					msg.toMsg()
				)
			);
			// ATM responses likewise leave the action with no message to the remote.
			msg_to_remote = null;
		}
		else
		{
			msg_to_remote = processPosAcquirerRevReqRspFromTranmgr(msg);
		}

		if (shouldProcessMAC(msg_to_remote))
		{
			constructMACToRemote(msg_to_remote);
		}

		Action action = new Action(null,msg_to_remote,null,null);
		return action;
	}

	/**	<P>
	* This method handles the inclusion of ATM Additional Amounts.
	*
	* <P>The Additional Amounts are taken from the ATM echo data in field 59.
	*
	*
	*  @exception   Exception   Any Exception that might occur.
	*/
	protected
	void addATMAdditionalAmountsToRemoteMessage (	Iso8583Post msg_from_tranmgr,
													Iso8583Base24 msg_to_remote)
		throws Exception
	{
		//local instance variables
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();

		// For ATM messages the whole Additional Amounts echo field is copied unchanged into field
		// 54.
		atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(54, atm_echo_data.getField("Additional Amounts"));
	}

	/**	<P>
	* This method handles an inclusion of an Additional Amounts.
	*
	* <P>If field 54 holds an additional amount of type 40, its amount is set
	* in field 54 of the message to the remote.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void addAdditionalAmountsToRemoteMessage (	Iso8583Post msg,
												Iso8583Base24 msg_to_remote)
		throws Exception
	{
		if (msg.isFieldSet(54))
		{
			AdditionalAmounts tm_addn_amts = new AdditionalAmounts(msg.getField(54));
			// Only the amount of the additional amount found for type 40 goes into field 54, not
			// the whole structure. If none is found, field 54 stays unset.
			AdditionalAmount cash_addn_amt = tm_addn_amts.searchAdditionalAmount(null, "40", null,0);

			if (cash_addn_amt != null)
			{
				msg_to_remote.putField(54, cash_addn_amt.getAmount());
			}
		}
	}

	/**	<P>
	* This method handles constructing a PinManagementProcessingCode.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructPinManagementProcessingCodeToTranmgr (Iso8583 msg,
														Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		ProcessingCode proc_code = null;

		// 1536 and 1537 are 0x600 and 0x601. Only tran type 96 in those messages becomes 92; every
		// other case becomes 91. The accounts are kept in both cases.
		if (msg.getProcessingCode().getTranType().equals(Iso8583Base24.TranType._96_PIN_CHANGE) &&
			(msg_to_tranmgr.getMsgType() == 1536 ||
		    msg_to_tranmgr.getMsgType() == 1537))
		{
			proc_code = new ProcessingCode
			(
				"92",
				msg.getProcessingCode().getFromAccount(),
			 	msg.getProcessingCode().getToAccount()
			);
		}
		else
		{
			proc_code = new ProcessingCode
			(
				"91",
				msg.getProcessingCode().getFromAccount(),
			 	msg.getProcessingCode().getToAccount()
			);
		}
		msg_to_tranmgr.putProcessingCode(proc_code);
	}

	/**	<P>
	* This method handles constructing or converting a message amount transaction from the RCM.
	*
	* <P>If the TM message has a processing code and the remote message has replacement
	* amounts (field 95), for tran types 02 and 22 field 4 is set to the difference between
	* the transaction amount and the actual transaction amount. A negative difference swaps
	* the tran type between 02 and 22 and swaps the accounts. Otherwise field 4 is copied.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructAmountTransactionToTranmgr (Iso8583 msg,
											  Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String tran_amt = msg.getField(4);

		//replacement amounts present
		if (msg_to_tranmgr.isFieldSet(3) &&
			msg.isFieldSet(95))
		{
			//local instance variables;
			ProcessingCode tm_proc_code = msg_to_tranmgr.getProcessingCode();
			String tran_type = tm_proc_code.getTranType();

			//only tran types 02 and 22 are recalculated
			if (tran_type.equals("02") ||
				tran_type.equals("22"))
			{
				//local instance variables
				Base24ReplacementAmounts replace_amt = ((Iso8583Base24)msg).getBase24ReplacementAmounts();
				String actual_amt = replace_amt.getField(Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT);
				// Both amounts are parsed as int, so a value above 2147483647 throws
				// NumberFormatException. Example: field 4 "000000010000" and an actual amount of
				// "000000002500" give 7500, and field 4 becomes "000000007500".
				int calc_amt = Integer.parseInt(tran_amt) - Integer.parseInt(actual_amt);

				//negative difference
				if (calc_amt < 0)
				{
					//use the absolute value
					calc_amt = -calc_amt;

					//swap the tran type and the accounts
					if (tran_type.equals("02"))
					{
						tran_type = "22";
					}
					else
					{
						tran_type = "02";
					}

					// Example: 2500 against an actual 10000 gives -7500. It is sent as 7500, with
					// 02 turned into 22 (or 22 into 02) and the from and to accounts swapped.
					msg_to_tranmgr.putProcessingCode
					(
						new ProcessingCode
						(
							tran_type,
							tm_proc_code.getToAccount(),
							tm_proc_code.getFromAccount()
						)
					);
				}

			//always pad to 12 digits
			msg_to_tranmgr.putField
			(
				4,
				Convert.resize(Integer.toString(calc_amt),
					        12, '0',false)
			);
			// This return sits inside the tran type check, so only 02 and 22 skip the plain copy
			// below. Other tran types, or a missing field 3 or 95, get field 4 unchanged.
			return;
			}
		}

		//just set the tran amount
		msg_to_tranmgr.putField(4, tran_amt);
	}

	/**
	* This method handles constructing a card acceptor termial id for the TM.
	*
	* <P> The last 8 characters of the trimmed field 41 are used, or it is padded
	* to 8 characters with spaces.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructCardAcceptorTermIdToTranmgr (Iso8583 msg,
										 Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		// Eight spaces are sent when field 41 is absent.
		String card_acceptor = Convert.resize
		(
			"",
			8,
			' ',
			true
		);

		if (msg.isFieldSet(41))
		{
			String card_acceptor_trim = msg.getField(41).trim();

			int card_acceptor_length = card_acceptor_trim.length();
			if (card_acceptor_length >= 8)
			{
				// Example: "ABCD12345678" gives "12345678". Trimming happens first, so surrounding
				// spaces are not counted.
				card_acceptor = card_acceptor_trim.substring
				(
					card_acceptor_length -
					8,
					card_acceptor_length);
			}
			else
			{
				card_acceptor = Convert.resize
				(
					card_acceptor_trim,
					8,
					' ',
					true
				);
			}
		}
		msg_to_tranmgr.putField
		(
			41,
			card_acceptor
		);
	}

	/**
	* This method handles stripout for Pin Data from the RCM and set it to the TM.
	*
	* <P> It is converted from hex to binary.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructPinDataToTranmgr (Iso8583 msg,
								    Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		//if PIN data is included
		if (msg.isFieldSet (52))
		{
			// The hex text is turned into binary first, so the all-F check is made on the binary
			// block.
			String pin_block = Convert.fromHexToBin(msg.getField(52));

			// Only credit tran types drop the all-F block; for other tran types it is passed on.
			if (Iso8583.TranType.isCredit(msg.getProcessingCode().getTranType()))
			{
				//an all-F pin block on a credit is not passed on
				if (pin_block.equals(FFFFFFFFFFFFFFFF))
				{
					return;
				}
			}
			msg_to_tranmgr.putField(52, pin_block);
		}
	}

	/**
	* This method handles the Auth life cyle.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public
	void constructAuthLifeCycleToTranmgr (Iso8583 msg,
										  Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		if (!msg.isFieldSet(126))
		{
			// Without field 126, field 57 is not set.
			return;
		}
		Base24PosPreauthData preauth_data = ((Iso8583Base24)msg).getBase24PosPreauthData();
		String preauth_hold = null;

		if (preauth_data.isFieldSet(Base24PosPreauthData.Field.PREAUTH_HOLD))
		{
			preauth_hold = preauth_data.getField(Base24PosPreauthData.Field.PREAUTH_HOLD);

			//the first digit is inverted as 3 minus its value for the TM
			String preauth_hold_time_interval =Integer.toString(3-Integer.parseInt(preauth_hold.substring(0,1)));

			// Only the first three characters are used. The hold needs at least three characters
			// with a digit first, or parsing throws. Example: a hold starting "204" gives 3-2=1,
			// so field 57 is "104".
			preauth_hold = new StringBuffer().append(preauth_hold_time_interval).append(preauth_hold.substring(1,3)).toString();
			msg_to_tranmgr.putField(57, preauth_hold);
		}
	}

	/**
	* This method handles the AccountId1 data.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructAccountId1ToTranmgr (Iso8583 msg,
											  Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		if (msg.isFieldSet(102))
		{
			// Surrounding spaces are removed before field 102 goes to the TM.
			msg_to_tranmgr.putField(102, msg.getField(102).trim());
		}
	}

	/**
	* This method handles the SwitchKey from the Sink hashtable.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructSwitchKeyFromSinkHashTableToTranmgr (	Iso8583Post msg_to_tranmgr,
																Base24SinkSaveData  sink_save_data)
		throws Exception
	{
		// The switch key saved with the sink record goes into private field 2.
		msg_to_tranmgr.putPrivField(2, sink_save_data.getSwitchKey());
	}

	/**
	* This method handles the CVV data.
	*
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructCVV2ToTranmgr (Iso8583  msg,
									    Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		//the instance variables
		String token_field;

		//if the message contains field 63 (token raw data)
		if(msg.isFieldSet(63))
		{
			//get the token field as a string value
			token_field = msg.getField(63);

			//if field 63 was set
			if(token_field != null)
			{
				//instance variables
				Pos51Token pos51_token;
				String cvv2 = null;
				TokenData token_data;


		pos51_token = new Pos51Token();
				token_data  = new TokenData();
				//populate token data
				token_data.fromMsg(Convert.getData(token_field),0);

				//if the token was present
				if(token_data.getTokenData("C0") != null)
				{
					//retrieve the data
					pos51_token.fromMsg(token_data.getTokenData("C0"));
					cvv2 = pos51_token.getField("CVD Field");
					cvv2 = Convert.strip(cvv2, ' ', true, 3);

					//keep the full value for Amex, the first 3 characters otherwise
					String cvv2_four_characters = cvv2;
					if(cvv2.length() > 3)
					{
						cvv2 = cvv2.substring(0,3);
					}

					//unless blank, set P28 for Amex or P10 otherwise
					if(cvv2 != null &&  !cvv2.equals("   "))
					{
						// The blank test is made on the first three characters only, so a value
						// blank there is dropped for Amex too. Amex gets the untruncated value in
						// P28, other cards the three characters in P10.
						if (isAmexCard(msg.getField(2)))
						{
							msg_to_tranmgr.putPrivField(28, cvv2_four_characters);
						}
						else
						{
							msg_to_tranmgr.putPrivField(10, cvv2);
						}
					}
				}
			}
		}
	}

	/**
	* This method derives the POS terminal type from the ECI in token C0 and the
	* terminal type in token CH.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public String constructPosTerminalType (	Iso8583  msg)
		throws Exception
	{
		//local instance variables
		String  term_type = null;

		//if the message contains field 63 (token raw data)
		if(msg.isFieldSet(63))
		{
			String token_field = msg.getField(63);
			if(token_field != null)
			{
				Pos51Token pos51_token = new Pos51Token();
				POSData1Token posdata1_token = new POSData1Token();
				String eci =null;
				TokenData token_data  = new TokenData();

				//populate token data
				token_data.fromMsg(Convert.getData(token_field),0);

				//if the token was present
				if(token_data.getTokenData("C0") != null)
				{
					//retrieve the data
					pos51_token.fromMsg(token_data.getTokenData("C0"));
					eci = pos51_token.getField("Ecom Flag");

					if(eci.equals(Iso8583Base24.VisaEci._8_NONSECURE))
					{
						term_type = "90";
					}
					else if(eci.equals(Iso8583Base24.VisaEci._6_NONAUTH_WITH_SET))
					{
						term_type = "91";
					}
					else if(eci.equals(Iso8583Base24.VisaEci._5_SECURE_WITH_SET))
					{
						term_type = "92";
					}
					else if(eci.equals(Iso8583Base24.VisaEci._7_NONAUTH_WITHOUT_SET))
					{
						term_type = "95";
					}
				}

				if(token_data.getTokenData("CH") != null)
				{
					posdata1_token.fromMsg(token_data.getTokenData("CH"));

					String terminal_type = posdata1_token.getField("Terminal Type");

					// Token CH is read after C0, so terminal type "9" gives "27" and overrides any
					// value set from the ECI.
					if("9".equals(terminal_type))
					{
						term_type = "27";
					}
				}
			}
		}

		//if we did not find a match, build the default
		if(term_type ==  null)
		{
			// Reached when field 63 is missing, when neither token matches, or when the ECI is
			// none of the four values.
			term_type = "01";
		}

		//return the term type
		return term_type;
	}

	/**
	* This method will retrieve the 3DSecure data from C6
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void construct3DSecureDataToTranmgr(	Iso8583  msg,
												Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String secure3D_data = null;

		//if the message contains field 63 (token raw data)
		if(msg.isFieldSet(63))
		{
			String token_field = msg.getField(63);
			if(token_field != null)
			{
				TokenData token_data  = new TokenData();
				//populate token data
				token_data.fromMsg(Convert.getData(token_field),0);
				secure3D_data = token_data.getTokenData("C6");

				if (secure3D_data != null)
				{
					// C6 arrives as hex and goes to P29 in binary. Without C6, P29 is not set.
					secure3D_data = Convert.fromHexToBin(secure3D_data);
					msg_to_tranmgr.putPrivField(29, secure3D_data);
				}
			}
		}
	}

	/**
	* This method handles the POS geographic data.
	*
	* <P> For ATM messages with field 48 the state, county and country come from the
	* Atm Additional Data, else the state comes from field 43 if it is numeric.
	* <P> The postal code comes from field 62.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructPosGeographicDataToTranmgr (	Iso8583  msg,
		                                                Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String term_state       = null;
		String term_county      = null;
		String term_country     = null;
		String term_postal_code = null;

		Iso8583Base24 msg_base24 = (Iso8583Base24)msg;
		// For an ATM message with field 48, field 43 is not consulted.
		if(isAtmMsgFromInterchange(msg_base24.getHeader()) && msg.isFieldSet(48))
		{
			Base24AtmAdditionalData additional_data = new Base24AtmAdditionalData();
			additional_data.fromMsg(msg.getField(48));
			term_state       = additional_data.getField("State");
			term_county      = additional_data.getField("County");
			term_country     = additional_data.getField("Country");
		}
		else
		{
			if(msg.isFieldSet(43))
			{
				Base24CardAcceptorNameLocation acceptor_name = ((Iso8583Base24)msg).getBase24CardAcceptorNameLocation();
				// The State field needs at least 2 characters. A non-numeric state leaves
				// term_state null.
				if(Validator.isValidN(acceptor_name.getField("State").substring(0,2)))
				{
					term_state       = acceptor_name.getField("State").substring(0,2);
				}
			}
		}

		if(msg.isFieldSet(62))
		{
			// Field 62 must hold at least 9 characters or substring throws. Only the first 9 are
			// used.
			term_postal_code = msg.getField(62).substring(0,9);
		}

		// Geographic data goes to the TM only if at least one part was found.
		if(term_state != null || term_county != null || term_postal_code != null || term_country != null)
		{
			msg_to_tranmgr.putPosGeographicData
			(
				new PosGeographicData
				(
					term_state,
					term_county,
					term_postal_code,
					term_country
				)
			);
		}
	}

	/**
	* This method will retrieve the CAVV Result Code data from C0
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	public void constructCAVVResultCodeToTranmgr (	Iso8583  msg,
		                                            Iso8583Post msg_to_tranmgr)
		throws Exception
	{
		String rslt_to_tm;

		//if the message contains field 63 (token raw data)
		String token_field = msg.getField(63);

		// Without field 63 nothing is set. Without token C0, P30 is left unset rather than
		// defaulted.
		if(token_field != null)
		{
			String cavv_rslt = null;
			TokenData token_data  = new TokenData();

			//populate token data
			token_data.fromMsg(token_field);

			//retrieve the cavv data if token is present
			if(token_data.getTokenData("C0") != null)
			{
				//populate data to token
				Pos51Token pos51_token = new Pos51Token();
				pos51_token.fromMsg(token_data.getTokenData("C0"));

				//get cavv result
				cavv_rslt = pos51_token.getField("CAVV Result Code");

				//translate a valid code from the switch to the TM
				rslt_to_tm = (String)valid_post_cavv_rslt_codes.get(cavv_rslt);

				//valid code found, set it to the tranmgr
				if(rslt_to_tm != null)
				{
					msg_to_tranmgr.putPrivField(30, rslt_to_tm);
				}
				//no valid code, set P30 with the default 0 code
				else
				{
					msg_to_tranmgr.putPrivField(30, "0");
				}
			}
		}
	}

	//--------------------------------------------------------------
	//	Initialization helpers
	//--------------------------------------------------------------
	/**
	* Logs successful initialization to the event log.
	*/
	protected
	void logInitializationSuccessful ()
	{
		// mandatory_user_params must hold at least 14 elements, since elements 4, 11, 12 and 13
		// are read. The values form one comma-separated string in this fixed order.
		recordEvent
		(
			new RuntimeParametersLoadedBem
			(
				new AContext[]
				{
					interchange_context
				},
				new String[]
				{
					"" + cfg_initiate_sign_on +
					", "  + cfg_init_xkeys +
					", "  + cfg_init_x_mac_keys +
					", "  + cfg_macing_on +
					", "  + mandatory_user_params.elementAt(4).toString() +
					", "  + cfg_sharing_group_id +
					", "  + cfg_card_fiid +
					", "  + cfg_card_nwk +
					", "  + cfg_term_fiid +
					", "  + cfg_term_nwk +
					", "  + cfg_settlement_currency +
					", "  + mandatory_user_params.elementAt(11).toString() +
					", "  + mandatory_user_params.elementAt(12).toString()+
					", "  + mandatory_user_params.elementAt(13).toString()+
					", "  + cfg_is_key_generator_descr
				}
			)
		);
	}

	/**
	* This method determines if transaction was EMV by checking for existence of
	* EMV token B2 or B3 in field 126 (ATM messages) or field 63 (other messages)
	* and returning a boolean value.
	*
	*  @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	protected boolean isEmvTransaction(	Iso8583Base24 msg)
		throws Exception
	{
		//local instance variables
		boolean is_emv_transaction = false;
		String token_field;

		//ATM messages carry the tokens in field 126
		if(isAtmMsgFromInterchange(msg.getHeader()))
		{
			token_field = msg.getField(126);
		}
		else
		{
			token_field = msg.getField(63);
		}

		if(token_field != null)
		{
			TokenData token_data = new TokenData();
			token_data.fromMsg(Convert.getData(token_field),0);

			// Either token B2 or token B3 alone is enough.
			if(token_data.getTokenData("B2") != null ||
			   token_data.getTokenData("B3") != null )
			{
				is_emv_transaction = true;
			}
		}

		return is_emv_transaction;
	}

	/**
	* This method will retrieve the value of acquirer_reversal_request_indicator
	* property from our properties class.
	*
	* @return The value of the acquirer_reversal_request_indicator property as a String.
	*/
	private
	static
	String get0400IndicatorProperty ()
	{
		// With the property unset, "0" is returned, so acquirer reversals are declined by default.
		return(SystemProperties.getAsString("belvidor.base24." + "acquirer_reversal_request_indicator", "0"));
	}


	protected void constructPOSEchoDataToTranmgr0100(Iso8583 msg_from_remote,
												  Iso8583Post msg_to_tranmgr)
													throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		Header hdr = new Header();

		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		pos_echo_data.putField("Header",                         hdr.getHeaderExcludingISOLiteral());
		pos_echo_data.putField("Transaction Type",               msg_from_remote.getProcessingCode().getTranType());
		pos_echo_data.putField("Capture Date",                   msg_from_remote.getField( 17));
		pos_echo_data.putField("Retrieval Reference Number",     msg_from_remote.getField( 37));
		pos_echo_data.putField("Card Acceptor Terminal ID",      msg_from_remote.getField( 41));
		pos_echo_data.putField("Retailer Data",                  msg_from_remote.getField( 48));
		pos_echo_data.putField("Additional Amounts",             msg_from_remote.getField( 54));
		pos_echo_data.putField("Terminal Data",                  msg_from_remote.getField( 60));
		pos_echo_data.putField("Card Issuer Data",               msg_from_remote.getField( 61));
		pos_echo_data.putField("Authorization Indicators",       msg_from_remote.getField( 121));
		pos_echo_data.putField("Settlement Data",                msg_from_remote.getField( 125));

		// POS Entry Mode is set only when field 22 is present. Bit Flags is always set: 1 if field
		// 25 is present, 0 if not.
		if(msg_from_remote.isFieldSet(22))
		{
			pos_echo_data.putField("POS Entry Mode", msg_from_remote.getField(22));
		}
		//flag 1 when field 25 is set
		if(msg_from_remote.isFieldSet(25))
		{
			pos_echo_data.putField("Bit Flags", "1");
		}
		//flag 0 otherwise
		else
		{
			pos_echo_data.putField("Bit Flags", "0");
		}

		//now populate that field 59
		msg_to_tranmgr.putField(59, Convert.getString(pos_echo_data.toMsg()));
	}

	/**
	 * This method will create a header to be used when
	 * constructing messages to be sent to the sink node.
	*/
	public Header constructAtmHeaderSinkNode()
	{
		// default_header is static and shared by all driver instances. ATM and POS sink headers
		// differ only in product indicator, and both use release_number_sink.
		Header atm_header = new Header(default_header);
		atm_header.putField(Header.Field.PRODUCT_INDICATOR,Header.ProductIndicator.ATM);
		atm_header.putField(Header.Field.RELEASE_NUMBER,release_number_sink);

		return atm_header;
	}

	public Header constructPosHeaderSinkNode()
	{
		Header pos_header = new Header(default_header);
		pos_header.putField(Header.Field.PRODUCT_INDICATOR,Header.ProductIndicator.POS);
		pos_header.putField(Header.Field.RELEASE_NUMBER,release_number_sink);

		return pos_header;
	}

	/**
	* This method will retrieve the AmountTransaction from the POS echo data
	* in field 59.
	*
	* @param  msg_from_tranmgr  Message from TranMan.
	*/
	public String getPosAmountTransactionFromEchoData(	Iso8583Post 	msg_from_tranmgr)
	 throws Exception
	{
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));
		return(pos_echo_data.getField("Amount Transaction"));
	}

	/**
	 * This method will handle the key exchange messages destined for the source node.
	 * If a key exchange is unsuccessful, an error crypto service message is put
	 * in the message to the remote.
	 *
	 * @param m_i Interchange driver interface
	 * @param new_key The new key to be exchanged.
	 * @param check_digits The check digits of the new key.
	 * @param msg_to_remote The message to the remote
	 * @param outgoing_action The outgoing action message
	*/
	private void processNewIncomingSourceKWP(IInterchange m_i,
										 	 String new_key,
										 	 String check_digits,
										 	 Iso8583Base24 msg_to_remote,
										 	 Action outgoing_action)
	 throws XBelvidor
	{
		Hashtable crypto_service_message = new Hashtable();

		//create the key exchange crypto service message
		crypto_service_message.put("RCV", key_exchange_source_rcv);
		// RCV and ORG are put before the branch, so the reply carries them in every outcome.
		crypto_service_message.put("ORG", key_exchange_source_org);

		DesKwp source_node_key             = m_i.getSourceNodeKwp();

		// With no source key the reply is ESM with error flag C, and field 39 is left unset. The
		// counter and has_xkey_source do not change.
		if (source_node_key == null)
		{
			recordEvent(
						 new WorkingKeyNotDefined(
										new AContext[]{
														interchange_context
													},
										new String[]{
														"source node key (Issuer Working Key)"
													 }
										  )
					   );

			//send crypto error to remote
			crypto_service_message.put("MCL", "ESM");
			crypto_service_message.put("ERF", "C");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
		}
		else if (m_i.loadSourceNodeKey(new_key, check_digits))
		{
			//set to success
			has_xkey_source = true;

			recordEvent(
						 new KeyExchangeSuccessful(
										new AContext[]{
														interchange_context
													   },
										new String[]{
														"source node key (Issuer Working Key)"
													 }
										  )
			);

			//increment the hex counter, keeping its length
			int temp = Integer.parseInt(key_exchange_source_ctp, 16);
			temp++;
			// Example: "00000000000001" becomes "00000000000002", and "000000000000FF" becomes
			// "00000000000100". The length stays 14 and the hex stays upper case. Parsing as int
			// throws NumberFormatException once the counter passes 7FFFFFFF.
			key_exchange_source_ctp = Convert.resize(Integer.toString(temp, 16).toUpperCase(),key_exchange_source_ctp.length(), '0', false);

			// Only a successful load answers with RSM and response code 00 in field 39.
			crypto_service_message.put("MCL", "RSM");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
			msg_to_remote.putField(39, "00");
		}
		else
		{
			// A rejected key gets the same ESM reply as a missing key, and the counter is not
			// raised.
			recordEvent(
						 new KeyExchangeFailed(
										new AContext[]{
														interchange_context
													},
										new String[]{
														"source node key (Issuer Working Key)"
													}
			)
			);

			//loading the key failed, send crypto error to remote
			crypto_service_message.put("MCL", "ESM");
			crypto_service_message.put("ERF", "C");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
		}
	}

	/**
	*
	* Constructs an acquirer reversal 0410 decline response to the TM
	*
	* @param msg_from_tm the original 0400 from tran mgr
	* @exception   Exception   Any Exception (refer to specific descendant for details)
	*/
	protected Action constructDeclined0410MessageToTranMgr(	Iso8583Post msg_from_tm)
	 throws Exception
	{
		//create a new post instance to TM
		Iso8583Post msg_to_tm = new Iso8583Post();

		// 1040 is 0x410, the response type for the 0400.
		msg_to_tm.putMsgType(1040);

		//decline the acquirer reversal request always
		msg_to_tm.putField(39, "06");


		//copy the switch key from the request
		msg_to_tm.copyPrivFieldFrom(2, msg_from_tm);


		//new action to TM
		return new Action(msg_to_tm, null,null,null);
	}
}
