package belvidor.mccredit;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.ValueNoLongerInDictionary;

public class McAuth extends AInterchangeDriver8583 
{
	
	/**
	 * When true, every transaction gets the currency filtering and type recoding used for balance
	 * enquiries, not only 30 and 31.
	 */
	boolean always_send_additional_amounts = false; // override filter behavior of sending additional amounts only for Balance Enquiry

	/**
	 * Compared case-insensitively with the trimmed routing totals group; the default "none" keeps
	 * the prepaid branch off, even for a group actually named none.
	 */
	String prepaid_totals_group_name = "none";

	public final class SourceHashValue
	{
		String  inf_data;
		String  original_additional_data;
		String  additional_data;
		String  record_data;
		String  amount_cardholder_billing;
		String  conv_rate_cardholder_billing;
		String  date_conversion;
		String  priv_data;
		String  acc_status;
		String  additional_amounts;
		String  add_data_national_use;
	}

	/**
	 * Entries expire after DICTIONARY_TIMEOUT, so a lookup by switch key can return null for an
	 * entry that was once stored.
	 */
	TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

	private InterchangeContext interchange_context = null;

	protected static String _27_MOBILE_POS_ACCEPTANCE_DEVICE;

	protected void constructProcessingCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		// by initializing this here, and then calling putProcessingCode, it is guaranteed that it will be formatted correctly.

		ProcessingCode processing_code  = new ProcessingCode(msg_from_remote.getField(3));

		// Account type 39 becomes 00 for both the from and the to account.
		if("39".equals(processing_code.getFromAccount()))
		{
			processing_code.putFromAccount("00");
		}

		if("39".equals(processing_code.getToAccount()))
		{
			processing_code.putToAccount("00");
		}

		String  tran_type = processing_code.getTranType();
		int     msg_type  = msg_from_remote.getMsgType();

		/*
		 * Any tx with tran type 30 is mapped to tran type 31.
		 */
		if(tran_type.equals("30"))
		{
			processing_code.putTranType("31");
		}
		else if(tran_type.equals("17"))
		{
			processing_code.putTranType("01");
		}
		else if(tran_type.equals("28"))    // Account Funding
		{
			AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
			add_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));
			// Concatenating with an empty string gives the TCC as a String for the comparison;
			// only P turns account funding into tran type 21.
			if("P".equals(""+add_data.getTCC()))
			{
				processing_code.putTranType("21");
			}
		}
		else if(tran_type.equals("92") && (msg_type == 1024 || msg_type == 1056)) //Card activation	via POS / Card activation via POS reversal
		{
			processing_code.putTranType("91");
		}

		// This runs after the tran type mapping above, so an account status inquiry always leaves
		// with tran type 37 whatever its incoming type was, including a 30 already mapped to 31.
		if(isAccountStatusInquiryServiceMessage(msg_from_remote))
		{
			processing_code.putTranType("37");
		}
		msg_to_tranmgr.putProcessingCode(processing_code);
	}

	protected void constructDateLocalToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post   msg_to_tranmgr)
	throws XBelvidor
	{
		if(msg_from_remote.isFieldSet(13))
		{
			msg_to_tranmgr.copyFieldFrom(13, msg_from_remote);
		}
		else
		{
			// Without field 13 from the remote, the current date is used as four digits, month
			// then day.
			msg_to_tranmgr.putField(13, new DateTime().get("MMdd"));
		}
	}

	protected void constructPosConditionCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post   msg_to_tranmgr)
	throws XBelvidor
	{
		String pos_cond_code                     = null;

		String pos_data                          = msg_from_remote.getField(61);

		if(pos_data == null)
		{
			// Without field 61 there are no POS subfields to test, so the condition code defaults
			// to 00.
			msg_to_tranmgr.putField(25, "00");
			return;
		}

		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(pos_data);

		String c_h_activated_term_level_ind      = pos_data_mcauth.getField("Cardholder-activated terminal level indicator");

		// The checks run in order and the first match wins, e.g. an e-commerce indicator of 6
		// gives 00 even when the cardholder presence indicator says not present.
		if(c_h_activated_term_level_ind.equals("6"))                                                                           // E-COM
		{
			pos_cond_code = "00";
		}
		else if((pos_data_mcauth.getField("Pos cardholder presence indicator")).equals("1"))                      // CH NOT PRESENT
		{
			pos_cond_code = "01";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("1") &&
				(pos_data_mcauth.getField("Pos card capture capabilities indicator")).equals("1")) // TERMINAL UNATTENDED, CAN CAPTURE CARD
		{
			pos_cond_code = "02";
		}
		else if((pos_data_mcauth.getField("Pos cardholder presence indicator")).equals("0") &&
				(pos_data_mcauth.getField("Pos card presence indicator")).equals("1"))              // RECURRING TRANSACTION
		{
			pos_cond_code = "05";
		}
		else if(isPartialApprovalAllowed(msg_from_remote))
		{
			pos_cond_code = "41";
		}
		else if((pos_data_mcauth.getField("Pos transaction status indicator")).equals("4"))               // MAIL, OR TELE-ORDER
		{
			pos_cond_code = "06";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("0") &&              // UNATTENDED TERMINAL
				(pos_data_mcauth.getField("Pos terminal location indicator")).equals("1"))               // ON CARDHOLDER PREMISES
		{
			pos_cond_code = "07";
		}
		else if((pos_data_mcauth.getField("Pos transaction security indicator")).equals("2"))             // SUSPECTED FRAUD
		{
			pos_cond_code = "10";
		}
		else if((pos_data_mcauth.getField("Pos transaction security indicator")).equals("1"))             // MERCHANT SUSPICIOUS OF THIS CARD
		{
			pos_cond_code = "11";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("1") &&              // POS TERM_LOCATN = OFF PREMISES
				(pos_data_mcauth.getField("Pos terminal location indicator")).equals("2"))
		{
			pos_cond_code = "15";
		}
		else if((pos_data_mcauth.getField("Pos terminal attendance indicator")).equals("1") &&              // MERCHANT DEVICE
				(pos_data_mcauth.getField("Pos card capture capabilities indicator")).equals("0"))        // NO CAPTURE CAPABILITY
		{
			pos_cond_code = "27";
		}
		else if((pos_data_mcauth.getField("Pos cardholder presence indicator")).equals("4") &&
				(pos_data_mcauth.getField("Pos transaction status indicator")).equals("2"))               // PREAUTHORIZED REQUEST
		{
			pos_cond_code = "08";
		}
		else
		{
			pos_cond_code = "00";
		}

		msg_to_tranmgr.putField(25, pos_cond_code);
	}

	protected void constructAmountSettleFeeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		constructAmountSettleFeeToTranmgr(msg_from_remote, msg_to_tranmgr, 51, 10);
	}

	protected void constructCardAcceptTermIdToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws Exception
	{
		if(msg_from_remote.isFieldSet(41))
		{
			if(!Validator.isValidAns(msg_from_remote.getField(41)))
			{
				// The entry is inserted before field 41 is converted, and only when the raw
				// terminal ID fails the ANS check.
				insertEntryInHash(msg_from_remote);
			}
			msg_to_tranmgr.putField(41, InterchangeHelper.convertToAns(msg_from_remote.getField(41)));
		}
		else
		{
			// With no field 41 the terminal ID is eight zeros, "00000000".
			msg_to_tranmgr.putField(41, Convert.resize("0", 8, '0', true));
		}
	}
	protected void constructCurrencyCodeSettlementToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post   msg_to_tranmgr)
	throws XBelvidor
	{
		String currency_code_cardholder_billing = msg_from_remote.getField(51);
		// The cardholder billing currency from field 51 becomes the settlement currency in field
		// 50.
		msg_to_tranmgr.putField(50, currency_code_cardholder_billing);
	}

	protected void constructPosDataCodeToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		String             pos_term_input_capab_mcauth           = null;
		String             card_data_input_capability            = null;
		String             cardholder_authentication_capability  = "6";       // manual
		String             card_capture_capability               = null;
		String             operating_environment                 = null;
		String             cardholder_present                    = null;
		String             card_present                          = null;
		String             card_data_input_mode                  = "0";       // inidcator not used
		String             cardholder_authentication_method      = "5";       // not authenticated
		String             cardholder_authentication_entity      = "5";       // not authenticated
		String             card_data_output_capability           = "0";       // corresponding output filas are not set
		String             terminal_output_capability            = "0";       // corresponding output filas are not set
		String             pin_capture_capability                = "1";       // PIN can be captured
		String             terminal_operator                     = "1";       // carriied by financial institution
		String             terminal_type                         = null;

		PosDataMcAuth      pos_data_mcauth                       = null;    // 61

		AdditionalDataMcAuth additional_data = null;
		boolean              pos_data_is_null = false;

		// With no field 61 every derived value falls back: input capability 0, capture capability
		// 0, operating environment 0, cardholder present 1, card present 0, and terminal type 00
		// unless subelement 42 sets it.
		pos_data_is_null = msg_from_remote.getField(61) == null;

		if(!pos_data_is_null)
		{
			pos_data_mcauth = new PosDataMcAuth();
			pos_data_mcauth.fromMsg(msg_from_remote.getField(61));
		}
		if(pos_data_is_null)
		{
			pos_term_input_capab_mcauth = "0";
		}
		else
		{
			pos_term_input_capab_mcauth = pos_data_mcauth.getField("Pos terminal input capability indicator");
		}
		// Only 3, 4, 5 and 8 are recoded, to A, B, 8 and 5; any other indicator passes through
		// unchanged.
		if("3".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "A";
		}
		else if("4".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "B";
		}
		else if("5".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "8";
		}
		else if("8".equals(pos_term_input_capab_mcauth))
		{
			card_data_input_capability = "5";
		}
		else
		{
			card_data_input_capability = pos_term_input_capab_mcauth;
		}

		if(pos_data_is_null)
		{
			card_capture_capability = "0";
		}
		else
		{
			card_capture_capability = pos_data_mcauth.getField("Pos card capture capabilities indicator");
		}

		String pos_term_att = "";
		String pos_term_loc = "";

		if (!pos_data_is_null)
		{
			pos_term_att = pos_data_mcauth.getField("Pos terminal attendance indicator");
			pos_term_loc = pos_data_mcauth.getField("Pos terminal location indicator");
		}

		if(pos_term_att.equals("0") && pos_term_loc.equals("0"))                            // not ATTENDED TERMINAL ON PREMISES OF CARD ACCEPTOR
		{
			operating_environment = "1";
		}
		else if(pos_term_att.equals("1") && pos_term_loc.equals("0"))                       // ATTENDED TERMINAL ON PREMISES OF CARD ACCEPTOR
		{
			operating_environment = "2";
		}
		else if(pos_term_att.equals("0") && pos_term_loc.equals("1"))                       // not ATTENDED TERMINAL ON PREM OF CARDHOLDER
		{
			operating_environment = "3";
		}
		else if(pos_term_att.equals("1") && pos_term_loc.equals("1"))                       // ATTENDED TERMINAL ON PREM OF CARDHOLDER
		{
			operating_environment = "4";
		}
		else if(pos_term_loc.equals("2"))                                                   // TERMIAL OFF PREM
		{
			operating_environment = "5";
		}
		else if (pos_term_att.equals("0") && pos_term_loc.equals("4"))
		{
			operating_environment = "1";
		}
		else if (pos_term_att.equals("1") && pos_term_loc.equals("4"))
		{
			operating_environment = "2";
		}
		else
		{                                                                                   // ALL UNSPECIFIED
			operating_environment = "0";
		}

		if(pos_data_is_null)
		{
			cardholder_present = "1";
		}
		else
		{
			cardholder_present = pos_data_mcauth.getField("Pos cardholder presence indicator");
		}

		// 1 = CARD NOT PRESENT
		if(!pos_data_is_null && pos_data_mcauth.getField("Pos card presence indicator").equals("1") == false)
		{
			card_present = "1";
		}
		else
		{
			card_present = "0";
		}

		if(msg_from_remote.isFieldSet(52))  // if we've determined that pin was entered
		{
			cardholder_authentication_method = "1";     // pin
		}

		if(msg_from_remote.isFieldSet(48))  // get info from additional data
		{
			additional_data = new AdditionalDataMcAuth(interchange_context); 
			additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));

			String SE80 = additional_data.getSubElement("80");
			// Either field 52 or one of these subelement 80 values sets the method to PIN; nothing
			// resets it to 5 afterwards.
			if(SE80 != null && ("PI".equals(SE80) || "PV".equals(SE80) || "TV".equals(SE80)))
			{
				cardholder_authentication_method = "1";     // pin
			}
		}

		String c_h_activated_term_level_ind = "";

		if(!pos_data_is_null)
		{
			c_h_activated_term_level_ind = pos_data_mcauth.getField("Cardholder-activated terminal level indicator");
		}

		String merchant_type = msg_from_remote.getField(18);
		// This is the raw tran type from the remote message, not the mapped one sent to tranmgr,
		// so a 17 is still seen as 17 in the checks below.
		String tran_type     = msg_from_remote.getProcessingCode().getTranType();
		String tcc           = "";

		if (additional_data != null)
		{
			tcc = ""+additional_data.getTCC();

			String SE42 = additional_data.getSubElement("42");

			if(SE42 != null)
			{
				SecurityIndicator si = new SecurityIndicator();
				si.fromMsg(SE42);

				String ecsli = si.getField(SecurityIndicator.Field.ECSLI);

				if ("22".equals(ecsli))
				{
					terminal_type = "95";
				}
				else if ("92".equals(ecsli))
				{
					terminal_type = "90";
				}
			}
		}
		// An ECSLI of 22 or 92 in subelement 42 fixes the terminal type before any of these
		// checks; they only decide when that left it unset.
		if(terminal_type == null)
		{
			if(pos_data_is_null)
			{
				terminal_type = "00";
			}
			else if("5542".equals(merchant_type) && ("1".equals(c_h_activated_term_level_ind) || "2".equals(c_h_activated_term_level_ind)))
			{
				terminal_type = "07";
			}
			else if(merchant_type.equals("6011") || (tran_type.equals("17") && tcc.equals("Z")) || isMoneySendAtATM(c_h_activated_term_level_ind, msg_from_remote) == true)
			{
				terminal_type = "02";
			}
			else if(c_h_activated_term_level_ind.equals("6"))
			{
				String eci = additional_data.getSubElement("42");

				if(eci == null)
				{
					eci = "";
				}
				else
				{
					SecurityIndicator si = new SecurityIndicator();
					si.fromMsg(eci);
					eci = si.getField(SecurityIndicator.Field.ECSLI);
				}

				// Only 21 gives 95 here, since 22 and 92 were already handled above; any other
				// value or an absent subelement 42 gives 90.
				if (eci.equals("21"))
				{
					terminal_type = "95";
				}
				else
				{
					terminal_type = "90";
				}
			}
			else if(c_h_activated_term_level_ind.equals("9"))
			{
				// Takes whatever the static holds at call time; it is shared by all instances.
				terminal_type = _27_MOBILE_POS_ACCEPTANCE_DEVICE;
			}
			else
			{
				terminal_type = "01";
			}
		}
		PosDataCode pos_data_code = new PosDataCode
		(card_data_input_capability, 
				cardholder_authentication_capability, 
				card_capture_capability, 
				operating_environment,
				cardholder_present, 
				card_present, 
				card_data_input_mode,
				cardholder_authentication_method,
				cardholder_authentication_entity,
				card_data_output_capability, 
				terminal_output_capability, 
				pin_capture_capability,
				terminal_operator, 
				terminal_type);
		msg_to_tranmgr.putPosDataCode(pos_data_code);
	}

	protected void constructCvc2DataToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws Exception
	{
		if(!msg_from_remote.isFieldSet(48))
		{
			return;
		}

		AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context); 
		additional_data.fromMsg(msg_from_remote.getMsgType(), Convert.getData(msg_from_remote.getField(48)));
		// Private field 10 takes subelement 92; with no field 48 it is left unset.
		msg_to_tranmgr.putPrivField(10, additional_data.getSubElement("92"));
	}

	protected void constructAdviceDateTimeToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(48, echo_data.getField(EchoDataSource.Field.ADVICE_DATE_TIME));
	}

	protected void constructRetrievalRefNrToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));

		if(echo_data.isFieldSet(EchoDataSource.Field.RET_REF_NO))
		{
			String ret_ref_no = echo_data.getField(EchoDataSource.Field.RET_REF_NO);

			// The echoed reference number is sized to 12 characters with space fill; field 37
			// stays unset when it was not echoed.
			msg_to_remote.putField(37, Convert.resize(ret_ref_no, 12, ' ', true));
		}
	}

	protected void constructCurrencyCodeCardholderBillingToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(51, echo_data.getField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING));
	}

	/*
		From    50 Cardholder Billing Currency Code
		From    49 Currency Code Settlement (only if 50 is not present)
		To    DE 54 Additional Amounts

		At most two additional amounts are sent.
	 */
	protected void constructAdditionalAmountsToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		String ch_curr;

		// cardholder currency, falling back to the transaction currency

		if(msg_from_tranmgr.isFieldSet(50))
		{
			ch_curr = msg_from_tranmgr.getField(50);
		}
		else
		{
			ch_curr = msg_from_tranmgr.getField(49);
		}

		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();

		int additional_amount_counter = 0;
		boolean is_balance_enquiry = "30".equals(tran_type) || "31".equals(tran_type);
		boolean is_cash_back       = "09".equals(tran_type);

		AdditionalAmounts tranmgr_additional_amounts = msg_from_tranmgr.getAdditionalAmounts();

		// Balance enquiries (30 or 31, which also covers an incoming 30 mapped to 31) and the
		// always_send_additional_amounts setting take the else branch; all other transactions send
		// only cash back amounts and the prepaid case.
		if(!is_balance_enquiry && !always_send_additional_amounts)
		{
			if(is_cash_back && tranmgr_additional_amounts != null)
			{
				AdditionalAmounts remote_additional_amounts = new AdditionalAmounts();

				for(int i=0; i<tranmgr_additional_amounts.getNrAdditionalAmounts(); i++)
				{
					AdditionalAmount additional_amount = tranmgr_additional_amounts.getAdditionalAmount(i);

					String amount_type = additional_amount.getAmountType();
					String amount_curr = additional_amount.getCurrencyCode();// filter: only include cash back amounts and in the cardholder currency

					if(amount_type.equals("40") && ch_curr.equals(amount_curr))
					{
						remote_additional_amounts.addAdditionalAmount(additional_amount);
						additional_amount_counter++;
					}
					// at most 2 amounts are sent
					if(additional_amount_counter >= 2) break;                  
				}

				if(remote_additional_amounts.getNrAdditionalAmounts() > 0)
				{
					msg_to_remote.putAdditionalAmounts(remote_additional_amounts);
				}
			}

			// When the response code is 10 and the routing totals group matches the configured
			// prepaid group, this block replaces any cash back amounts put above and the method
			// returns.
			if(msg_to_remote.getField(39).equals("10"))
			{
				RoutingInfo   routing_info   = new RoutingInfo(msg_from_tranmgr.getPrivField(3));
				if(prepaid_totals_group_name.equalsIgnoreCase(routing_info.getTotalsGroup().trim()) && (prepaid_totals_group_name.equalsIgnoreCase("none") == false))
				{
					if(tranmgr_additional_amounts != null)
					{
						// prepaid totals group: send up to 2 amounts in the cardholder currency

						additional_amount_counter = 0;

						AdditionalAmounts remote_additional_amounts = new AdditionalAmounts();
						for (int i=0; i < tranmgr_additional_amounts.getNrAdditionalAmounts(); i++)
						{
							AdditionalAmount additional_amount = tranmgr_additional_amounts.getAdditionalAmount(i);
							String amount_curr = additional_amount.getCurrencyCode();
							if(ch_curr.equals(amount_curr))
							{
								String amount_type = additional_amount.getAmountType();
								if(amount_type.equals("01") || amount_type.equals("02"))
								{
									additional_amount.putAmountType(amount_type);
								}
								remote_additional_amounts.addAdditionalAmount(additional_amount);
								additional_amount_counter++;
							}

							if(additional_amount_counter >= 2) break;
						}
						if(remote_additional_amounts.getNrAdditionalAmounts() > 0)
						{
							msg_to_remote.putAdditionalAmounts(remote_additional_amounts);
						}
					}
					return;
				}
			}
		}
		else
		{
			if(tranmgr_additional_amounts != null)
			{
				AdditionalAmounts remote_additional_amounts = new AdditionalAmounts();

				for(int i=0; i<tranmgr_additional_amounts.getNrAdditionalAmounts(); i++)
				{
					AdditionalAmount additional_amount = tranmgr_additional_amounts.getAdditionalAmount(i);

					String amount_type;

					// only include additional amounts in the cardholder currency

					if(ch_curr.equals(additional_amount.getCurrencyCode()))
					{
						amount_type = additional_amount.getAmountType();

						if(amount_type.equals("20") || 
								amount_type.equals("90") ||
								amount_type.equals("91"))
						{
							additional_amount.putAmountType("02"); 
						}

						if(amount_type.equals("41") || amount_type.equals("53") || amount_type.equals("56"))
						{
							additional_amount.putAmountType("04");
						}

						remote_additional_amounts.addAdditionalAmount(additional_amount);
						additional_amount_counter++;
					}
					else if(tranmgr_additional_amounts.getNrAdditionalAmounts() == 1) // if only one amount sent and not in same curr as cardholder, send it anyway
					{
						amount_type = additional_amount.getAmountType();

						if(amount_type.equals("20") || 
								amount_type.equals("90") ||
								amount_type.equals("91"))
						{
							additional_amount.putAmountType("02"); 
						}

						if(amount_type.equals("41") || amount_type.equals("53") || amount_type.equals("56"))
						{
							additional_amount.putAmountType("04");
						}

						remote_additional_amounts.addAdditionalAmount(additional_amount);
						additional_amount_counter++;
					}

					// at most 2 amounts are sent
					if(additional_amount_counter >= 2) break;                  
				}

				if(remote_additional_amounts.getNrAdditionalAmounts() > 0)
				{
					msg_to_remote.putAdditionalAmounts(remote_additional_amounts);
				}
			}
		}
	}

	protected void constructInfDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));

		String inf_data_flag = echo_data.getField(EchoDataSource.Field.INF_DATA_FLAG);

		if(inf_data_flag != null && inf_data_flag.equals("1"))
		{
			String switch_key          = msg_from_tranmgr.getPrivField(2);

			SourceHashValue dict_value = (SourceHashValue)source_hash.get(switch_key);

			// The entry can be missing because it expired; the event carries field number 62 and
			// the field 11 value.
			if(dict_value == null)
			{
				String[] event_params = new String[] {String.valueOf(62), msg_from_tranmgr.getField(11)};

				recordEvent(new ValueNoLongerInDictionary(event_params));

				return;
			}
			if(dict_value.inf_data != null)
			{
				msg_to_remote.putField(62, dict_value.inf_data);
			}
		}
	}

	protected void constructPrivateDataToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor
	{
		// 304 is 0x130; other message types get no field 127.
		if(msg_to_remote.getMsgType() == 304)
		{
			// look up the stored data by the switch key of the original message

			String switch_key          = msg_from_tranmgr.getPrivField(2);

			SourceHashValue dict_value = (SourceHashValue)source_hash.get(switch_key);

			// Unlike the inf data case, a missing entry here is skipped without recording an
			// event.
			if(dict_value != null)
			{
				msg_to_remote.putField(127, dict_value.priv_data);
			}
		}
	}
}
