package belvidor.mccredit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.ValueNoLongerInDictionary;

public class McAuth extends AInterchangeDriver8583 {
    boolean signed_on = false;
    boolean signing_on = false;
    boolean signing_off = false;
    int state = 0;
    String sign_on_timer = "sign on timer";
    String sign_off_timer = "sign off timer";
    String saf_timer = "saf timer";
    String activation_on_timer = "activation on timer";
    String activation_recurring_timer = "activation recurring timer";
    String deactivation_timer = "deactivation timer";
    /**
     * Request fields needed for the response are held here, keyed by switch key, until the timeout
     * removes them.
     */
    TimedHashtable source_hash = new TimedHashtable(McAuth.DICTIONARY_TIMEOUT);
	private InterchangeContext interchange_context = null;
	private static Hashtable atm_rsp_mapping;
	
	/**
	 * These are values from the request kept for building the response. Any of them may stay null.
	 */
	public final class SourceHashValue {
	    public SourceHashValue() {
	    }
	    String inf_data = null;
	    String original_additional_data = null;
	    String additional_data = null;
	    String record_data = null;
	    String amount_cardholder_billing = null;
	    String conv_rate_cardholder_billing = null;
	    String date_conversion = null;
	    String priv_data = null;
	    String acc_status = null;
	    String additional_amounts = null;
	    String add_data_national_use = null;
	}

	/**
	 * All six timers are stopped so none fires against the dropped connection. Sign-on must start
	 * again from state 0.
	 */
	public Action processInterchangeDisconnected (IInterchange source)  throws Exception {
		Action action = new Action ();			
		signed_on = false;
		state = 0;
		signing_on = false;
		signing_off = false;
		action.putTimerAction (new Action.Timer (sign_on_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (sign_off_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (saf_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (activation_recurring_timer,	Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (deactivation_timer, Action.Timer.STOP, null));
		action.putTimerAction (new Action.Timer (activation_on_timer, Action.Timer.STOP, null));
		
		return action;
	}
	
	/**
	 * Construct Tran Mgr conversion rate settlement.
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor, Exception 
	 */
	protected void constructConvRateSettlementToTranmgrSource (Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor, Exception {
		String modified_conversion_rate = null;

		if (shouldUpdateConversionRateToTransactionManager()) {
			// Correct the remote conversion rate by the power of ten implied by the amounts
			if (msg_from_remote.isFieldSet(10)
					&& msg_from_remote.isFieldSet(4)
					&& msg_from_remote.isFieldSet(6)) {
				String visa_conv_rate_str = msg_from_remote.getField(10);
				
				double visa_tran_amount = getFieldAsDouble(msg_from_remote, 4);		
				double visa_billing_amount = getFieldAsDouble(msg_from_remote, 6);
				
				// A zero or negative transaction amount skips the correction, which also avoids
				// dividing by it. Field 9 then falls back to the raw field 10.
				if (visa_tran_amount > 0) {
					double visa_rate = Currency.getRate(visa_conv_rate_str);		
					int currency_diffs = 0;
					double calc_rate = visa_billing_amount / visa_tran_amount;
		
					if (visa_rate > calc_rate) {
						// The remote rate and the rate implied by the amounts (field 6 / field 4)
						// can differ by powers of ten. Each pass of this loop counts one such
						// power. A ratio that rounds to 9 already counts as tenfold. For example,
						// field 4 = 10000 and field 6 = 150000 give calc_rate 15. A remote rate of
						// 1500 then takes two passes, so currency_diffs = 2.
						while (Math.round(visa_rate / calc_rate) >= 9) {
							currency_diffs++;
							visa_rate = visa_rate / 10;
						}
					} else {
						while (Math.round(calc_rate / visa_rate) >= 9) {
							currency_diffs--;
							calc_rate = calc_rate / 10;
						}
					}
		
					if (currency_diffs != 0) {
						// This scales the unmodified remote rate by 10^-currency_diffs. In the
						// example, 1500 * 10^-2 = 15. A negative count from the else branch scales
						// the rate up instead.
						double tm_rate = Currency.getRate(visa_conv_rate_str) * Math.pow(10, -currency_diffs);
						modified_conversion_rate = Currency.getRate(tm_rate);
					}
				}						
			}
		}

		if (modified_conversion_rate != null) {
			msg_to_tranmgr.putField(9, modified_conversion_rate);
		} else {
			// Without a correction, field 10 is passed through unchanged.
			msg_to_tranmgr.putField(9, msg_from_remote.getField(10));
		}
	}
	
	/**
	 * Construct Tran Mgr Time Local
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor
	 */
	protected void constructTimeLocalToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		if (msg_from_remote.isFieldSet(12)) {
			msg_to_tranmgr.copyFieldFrom(12, msg_from_remote);
		} else {
			// If the remote gives no local time, the current time in HHmmss is used.
			msg_to_tranmgr.putField(12, (new DateTime()).get("HHmmss"));
		}
	}

	/**
	 * Construct Tran Mgr Auth Life Cycle
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor
	 */
	protected void constructAuthLifeCycleToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(msg_from_remote.getField(61));
		
		if (pos_data_mcauth.isFieldSet("Authorization life cycle")) {
			String auth_life_cycle = pos_data_mcauth.getField("Authorization life cycle");	
			// construct AuthLifeCycle 
			if (!auth_life_cycle.equals("00")) {
				// "00" is not forwarded. Other values get a leading "1", so "03" becomes "103".
				msg_to_tranmgr.putField(57, "1" + auth_life_cycle);
			}
		}
	}
	
	/**
	 * Construct Tran Mgr Authorization Profile
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws XBelvidor
	 */
	protected void constructAuthorizationProfileToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor {
		// Only an all-zero field 121 sets the authorization profile.
		if (msg_from_remote.isFieldSet(121) && 
				(msg_from_remote.getField(121).equals("000000"))) {
			AuthProfile auth_profile = new AuthProfile("9", "0");
			msg_to_tranmgr.putAuthProfile(auth_profile);
		}
	}
	
	/**
	 * Construct Tran Mgr Pos Geographic Data.
	 * @param msg_from_remote from remote msg
	 * @param msg_to_tranmgr to tranmgr msg
	 * @throws Exception
	 */
	protected void constructPOSGeographicDataToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception {
		if (!msg_from_remote.isFieldSet(61))
			return;

		String pos_data = msg_from_remote.getField(61);
		// Field 61 shorter than 14 characters carries no location, so geographic data is left
		// unset.
		if (pos_data.length() < 14)
            return;

		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.fromMsg(pos_data);

		String country = pos_data_mcauth.getField("Pos country code");
		String postal = pos_data_mcauth.getField("Pos postal code");
		
		if (country != null) {
			// The country is padded on the left with zeros to 3 digits before mapping.
			country = Convert.resize(country, 3, '0', false);	
	     	// map country
			country = getMappedCountryCodeToTranmgr(country);
		}

		if (postal != null) {
			postal = Convert.resize(postal, 9, ' ', true);
		} else {
			// A missing postal code becomes nine spaces so the value still passes validation.
			postal = Convert.resize("", 9, ' ', true);
		}
		
		// validate fields
		if (Validator.isValidAns(postal) && Validator.isValidN(country)) {
			PosGeographicData pg_data = new PosGeographicData (null, null, postal, country);
			msg_to_tranmgr.putPosGeographicData(pg_data);
		}
	}
	
	/**
	 * Construct amount cardholder billing.
	 * @param msg_from_tranmgr tranmgr msg
	 * @param msg_to_remote to remote msg
	 * @throws XBelvidor
	 */
	protected void constructAmountCardholderBillingToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		// Private field 2 keys the request values stored in source_hash. Entries expire after
		// DICTIONARY_TIMEOUT, and a lookup then returns null.
		String switch_key = msg_from_tranmgr.getPrivField(2);
		SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

		// if values not found in dictionary, the entry has already timed out
		if (dict_value == null) {
		    // The event records the field that could not be built and field 11 of the message.
		    String event_params[] = new String[] {String.valueOf(6), msg_from_tranmgr.getField(11) };
		    recordEvent (new ValueNoLongerInDictionary(event_params));
			// With the entry gone, field 6 falls back to field 5 of the Tran Mgr message.
			msg_to_remote.putField(6, msg_from_tranmgr.getField(5));
		} else {
			if (dict_value.amount_cardholder_billing != null) {
			    String rsp_code = msg_from_tranmgr.getField (39);
	            if (rsp_code.equals ("10") && !msg_from_tranmgr.getProcessingCode ().getTranType ().equals ("09")) {
	                // partial approval: field 6 from the approved amount
	                double new_field_6 = constructAmountCardHolderBilling(msg_from_tranmgr, dict_value);
	                // The value is left-padded with zeros to 12 digits.
	                msg_to_remote.putField(6, Convert.resize(Convert.fromDoubleToString (new_field_6, 12), 12, '0', false));
                    } else if (msg_from_tranmgr.getProcessingCode ().getTranType ().equals ("09") && msg_from_tranmgr.isFieldSet(54) && rsp_code.equals ("10")) {

                    	    boolean is_cash_back = false;
			                  double consolidated_amount = 0;
			                  EchoDataSource echo_data = new EchoDataSource();
				              echo_data.fromMsg (msg_from_tranmgr.getField(59));
			                  String currency_code_cardholder_billing = echo_data.getField(EchoDataSource.Field.CURRENCY_CODE_CARDHOLDER_BILLING);
			                  String conv_rate_cardholder_billing = dict_value.conv_rate_cardholder_billing;
		                    double new_field_6 = constructAmountCardHolderBilling(msg_from_tranmgr, dict_value);

                        // Sum the cash back amounts (amount type 40), converted to the billing currency where needed
			                  String additional_amounts = dict_value.additional_amounts;
                        Vector amounts_list = new Vector ();
                        double cash_amount = 0, additional_amount_correct_currency=0;

                        // Additional amounts are taken as 20-character blocks. Characters 2-4 hold
                        // the amount type, 4-7 the currency, and 8 onward the amount. A length
                        // that is not a multiple of 20 makes substring throw.
                        for (int i = 0; i < additional_amounts.length (); i += 20) 
					            	  amounts_list.addElement (additional_amounts.substring(i, i + 20));

				              if (amounts_list.size () > 0) {
				                String amount = null;
			                    for (Enumeration e = amounts_list.elements ();e.hasMoreElements ();) {
							   				amount = (String)e.nextElement();
					                if (amount.substring (2, 4).equals("40")) {
								   				is_cash_back= true;
					                		// Only amounts in a currency other than the billing
					                		// one are converted, using the billing conversion rate
					                		// stored with the request.
					                		if (currency_code_cardholder_billing != null && !amount.substring(4, 7).equals(currency_code_cardholder_billing)) {
						                	double conv_rate = Currency.getRate(conv_rate_cardholder_billing);
						                	additional_amount_correct_currency = Currency.convert(Convert.fromStringToDouble(amount.substring (8)), conv_rate);
							   			}
					                	if (additional_amount_correct_currency == 0) 
								   			cash_amount +=Convert.fromStringToDouble(amount.substring (8));
							   			else 
							   				cash_amount +=additional_amount_correct_currency;
								   		// This is reset for every block, so a block in the billing
								   		// currency, or one that converts to zero, adds its raw
								   		// amount.
								   		additional_amount_correct_currency = 0;
					                }
				                }
		                  }
		                			
                        if (is_cash_back) {
			   			      // get transaction fee from Field 28 and convert to billing
		                	double tran_fee = 0;
		                	double tran_fee_correct_currency = 0;
		                	if (msg_from_tranmgr.isFieldSet (28)) {
		                		// This drops the leading debit/credit character of field 28 before
		                		// parsing.
		                		tran_fee = Convert.fromStringToDouble(msg_from_tranmgr.getField(28).substring(1));
		                		if (currency_code_cardholder_billing != null && !msg_from_tranmgr.getField(49).equals(currency_code_cardholder_billing)) {
			                		double conv_rate = Currency.getRate(conv_rate_cardholder_billing);
			                		tran_fee_correct_currency += Currency.convert(tran_fee, conv_rate);
		                		}
		                		
		                		// A fee already in the billing currency, or one that converts to
		                		// zero, is used unconverted.
		                		if (tran_fee_correct_currency == 0)
		                			tran_fee_correct_currency = tran_fee;
		                	} 
		                	// The cash back and the fee come off the approved billing amount. For
		                	// example, 10000 - 3000 - 50 = 6950.
		                	consolidated_amount = new_field_6 - cash_amount - tran_fee_correct_currency;	
		                }
		                					
                    // field 6 as the partial approval amount
                    if (consolidated_amount>=0 && is_cash_back)
                    	msg_to_remote.putField(6, Convert.resize(Convert.fromDoubleToString (consolidated_amount, 12), 12, '0', false));
                    else
                    	msg_to_remote.putField(6, Convert.resize(Convert.fromDoubleToString (new_field_6, 12), 12, '0', false));
                } else {
                    // field 6 as received in the original request
                    msg_to_remote.putField(6, dict_value.amount_cardholder_billing);
                }
            }
		    }
    }

	/**
	 * Construct conversion rate cardholder billing to remote.
	 * @param msg_from_tranmgr transmgr msg
	 * @param msg_to_remote to remote msg
	 * @throws XBelvidor
	 */
	protected void constructConvRateCardholderBillingToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		String switch_key = msg_from_tranmgr.getPrivField(2);
		SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

		// if values not found in dictionary, the entry has already timed out
		if (dict_value == null) {
		    String event_params[] = new String[] {String.valueOf(10), msg_from_tranmgr.getField(11) };
		    recordEvent (new ValueNoLongerInDictionary(event_params));
		} else {
		    // If the entry has expired, field 10 is left unset.
		    msg_to_remote.putField(10, dict_value.conv_rate_cardholder_billing);
		}        
	}

	/**
     * Construct Amount Transaction Fee - From EchoDataSource
	 * @param msg_from_tranmgr transmgr msg
	 * @param msg_to_remote to remote msg
	 * @throws Exception
	 */
	protected void constructAmountTransactionFeeToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg (msg_from_tranmgr.getField(59));

		if (echo_data != null) {
		    if (echo_data.isFieldSet(EchoDataSource.Field.AMOUNT_TRAN_FEE))
	            msg_to_remote.putField(28, echo_data.getField(EchoDataSource.Field.AMOUNT_TRAN_FEE));
	    }		        
	}

	/**
	 * Construct remote rsp code
	 * @param msg_from_tranmgr tran mgr msg
	 * @param msg_to_remote to remote msg
	 * @throws XBelvidor
	 */
	protected void constructRspCodeToRemoteSource (Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		String rsp_code;
		int msg_type = msg_from_tranmgr.getMsgType ();
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg (msg_from_tranmgr.getField(59));

		try {
			// "11" is rewritten in the Tran Mgr message too, so the later checks ("85" at
			// subelement 82 and isApprovedResponse) see it as "00".
			if ("11".equals (msg_from_tranmgr.getField (39))) {	
				msg_from_tranmgr.putField (39, "00");
				msg_to_remote.putField (39, "00");
			}
			
			if ("10".equals (msg_from_tranmgr.getField (39))) {
			     // A partial approval on transaction type 09 goes to the remote as "87". Other
			     // partial approvals keep "10".
			     if (msg_from_tranmgr.getProcessingCode ().getTranType ().equals ("09"))
				        msg_to_remote.putField(39, "87");
			     else
				        msg_to_remote.putField (39, msg_from_tranmgr.getField (39));
			} else {
                // referrals on recurring transactions are declined
                // (message types: 272 = 0110, 304 = 0130, 1040 = 0410, 1072 = 0430)
                if (isDeclineReferralResponseCodes () && msg_type == 272
                    && isRecurringTransaction(msg_from_tranmgr)
                    && isReferralResponseCode(msg_from_tranmgr)) {
                    // Referrals on recurring 0110 responses are declined as "05" when that option
                    // is on.
                    msg_to_remote.putField(39, "05");
                } else {
                    if (msg_type == 272) {
                        /*
                         * If the additional data flag is 1, additional data
                         * subelement 82 is 51 and the response is 00, send 85.
                         */
                		String add_data_flag = echo_data.getField(EchoDataSource.Field.ADDITIONAL_DATA_FLAG);
                        if (add_data_flag != null && add_data_flag.equals("1")) {
                                String switch_key1 = msg_from_tranmgr.getPrivField(2);
                                SourceHashValue dict_value1 = (SourceHashValue) source_hash.get(switch_key1);
                                if (dict_value1 != null) {
                                        if (dict_value1.additional_data != null) {
                                        		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
                                        		add_data.fromMsg(272, Convert.getData(dict_value1.additional_data));

                                                String subelement_value = add_data.getSubElement("82");
                                                if (subelement_value != null) {
                                                        if (subelement_value.equals("51")) {
                                                                String rsp_code1 = msg_from_tranmgr.getField (39);
                                                                if (rsp_code1.equals ("00")) {
                                                                        msg_to_remote.putField(39, "85");
                                                                        // This returns before the 38/list checks so "85" is
                                                                        // not replaced there. The finally block still runs.
                                                                        return;
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                        // response code 38 is sent as 75
                        if (msg_from_tranmgr.getField(39).equals("38")) {
                        	msg_to_remote.putField(39, "75");
                        } else {
                            // Codes outside the allowed 0110 list are sent as "05".
                            if (RspCodesFromTranmgrSource.rsp_codes_0110_mcauth.contains(msg_from_tranmgr.getField(39))) {
                                msg_to_remote.copyFieldFrom (39, msg_from_tranmgr);
                            } else {
                                msg_to_remote.putField (39, "05");
                            }
                        }
                    } else if (msg_type == 304 || msg_type == 1072) {
                        // Unlisted codes on 0130 and 0430 become "96". The same applies to 0410
                        // below.
                        if (RspCodesFromTranmgrSource.rsp_codes_0130_0430_mcauth.contains(msg_from_tranmgr.getField(39))) {
                            msg_to_remote.copyFieldFrom (39, msg_from_tranmgr);
                        } else {
                            msg_to_remote.putField (39, "96");
                        }
                    } else if (msg_type == 1040) {
                        if (RspCodesFromTranmgrSource.rsp_codes_0410_mcauth.contains(msg_from_tranmgr.getField(39))) {
                            msg_to_remote.copyFieldFrom (39, msg_from_tranmgr);
                        } else {
                            msg_to_remote.putField (39, "96");
                        }
                    }
                }
            }
		} finally {
			// This block runs after every path, including the early return after "85" and any
			// exception. It may overwrite field 39 chosen above.
			PosDataCode pos_data_code = msg_from_tranmgr.getPosDataCode();
			String switch_key = msg_from_tranmgr.getPrivField(2);
			SourceHashValue dict_value = (SourceHashValue) source_hash.get(switch_key);

			// Account status and the ATM mapping exclude each other. The ATM mapping applies only
			// when there is no stored entry or no account status.
			if ((dict_value != null) && (dict_value.acc_status != null)) {
	            // account status 8 on an approved response is sent as 85
				if ("8".equals(dict_value.acc_status)
						&& isApprovedResponse(msg_from_tranmgr)) {
					msg_to_remote.putField(39, "85");
				}
			} else {
	            // ATM and mobile top-up responses use the ATM response code mapping
	            if ("02".equals(pos_data_code.getTerminalType()) || isValidAtmMobileTopUpTransactionRsp(msg_from_tranmgr, msg_to_remote)) {
		            // now get corresponding rsp code from atm_rsp_mapping Hashtable
		            if ((rsp_code = (String) atm_rsp_mapping.get(msg_to_remote.getField(39))) != null)
		            	msg_to_remote.putField(39, rsp_code);
                }
			}
		}
	
	}
}
