package belvidor.postforex.nids;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.TimedHashtable;

/**
 * Rewrites outgoing messages so that fields 4 and 49 carry one converted amount, and records the
 * offer in the response's echo data.
 */
public class FxDccSingleAmountAuth extends AIntegrationDriver
{
	// cache for translations
	TimedHashtable msgs_out = new TimedHashtable (5 * 60 * 1000L);

	public final static String FXD = "FXD";
	public final static String DCC = "DCC";
	public final static String SCH = "SCH";
	public final static String DEBIT = "D";
	public final static String CREDIT = "C";

	/**
	 * Translates a message sent to the remote entity into a single amount message:
	 * <ol>
	 * 	<li>Reversals of DCC/FXD translated messages are restored from the echo data.</li>
	 * 	<li>Reversals of scheme conversion messages get the echo data prefix and FX fields removed.</li>
	 * 	<li>Other messages carry the DCC or FXD amount in fields 4 and 49 and are cached by switch key.</li>
	 * </ol>
	 * 
	 * @param   node_application    An AIntegrationDriverEnvironment object which allows the 
	 * integration driver to interact with the Belvidor infrastructure.
	 * @param   msg  an Iso8583Post containing the ISO message passed to the integration driver from a
	 * Belvidor node.
	 * @return      Action which describes to what node and queue this message is to be forwarded.
	 * @throws      Exception if there was an error transforming the message or if the node_application
	 * has been closed.
	 */
	public Action processMessageFromTranmgrSinkNode (AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		String echo_data = msg.getField (59);

		// reversal of a DCC or FXD translated message
		if (msg.getMsgClass() == 4 && echo_data != null && echo_data.length() >= 21 && (echo_data.startsWith (DCC) || echo_data.startsWith (FXD)))
		{
			// Echo data prefix as built by processMsgFromRemote: a three-letter type, "|", a
			// 12-digit amount, "|", a 3-character currency, "|", then the original echo data. For
			// example, "DCC|000000012000|123|abc" restores 4 as "000000012000" and 49 as "123" and
			// leaves "abc". The length check of 21 keeps substring(21) in range. Field 4 is read
			// before it is overwritten because the scaling below needs it.
			String tran_amount = msg.getField (4);
			String card_amount = echo_data.substring(4, 16);
			String card_currency_code = echo_data.substring(17, 20);
			echo_data = echo_data.substring(21);

			msg.putField (4, card_amount);
			msg.putField (49, card_currency_code);
			msg.putField (59, echo_data);

			// null fx fields
			msg.clearField (5);
			msg.clearField (50);
			msg.clearField (9);
			msg.clearField (16);
			msg.clearField (29);
			msg.clearField (31);

			// ra
			ReplacementAmounts ra = msg.getReplacementAmounts();
			if (ra != null)
			{
				if (ra.getTranAmountAsDouble() != 0)
				{
					// get amounts
					double tran_completion_amount = ra.getTranAmountAsDouble();
					double tran_original_amount = Long.parseLong (tran_amount);
					double card_original_amount = Long.parseLong (card_amount);

					// Scales the completion by the same ratio in card currency: an original of
					// 10000, a completion of 5000 and a card amount of 12000 give 6000.
					double completion_card_amount = (tran_completion_amount / tran_original_amount) * card_original_amount;

					ra.putTranAmount (completion_card_amount);
				}

				// The settlement replacement amount is zeroed whenever replacement amounts exist,
				// even when the transaction amount is zero.
				ra.putSettlementAmount (0.0);
			}
		}
		// reversal of a scheme conversion message
		else if (msg.getMsgClass() == 4 && echo_data != null && echo_data.length() >= 21 && echo_data.startsWith (SCH))
		{
			// Drops the 21-character prefix and leaves fields 4 and 49 as they are.
			echo_data = echo_data.substring(21);
			msg.putField (59, echo_data);

			msg.clearField (5);
			msg.clearField (50);
			msg.clearField (9);
			msg.clearField (16);
			msg.clearField (29);
			msg.clearField (31);
		}
		else
		{
			// take the FX/DCC values from the fields,
			// falling back to the structured data
			String card_amount = null;
			String card_currency = null;
			String card_fee = null;
			String settle_amount = null;
			String settle_currency = null;
			String settle_fee  = null;

			settle_amount = msg.getField (5);
			settle_currency = msg.getField (50);
			settle_fee = msg.getField (29);

			card_amount = msg.getField (6);
			card_currency = msg.getField (51);
			card_fee = msg.getField (8);

			StructuredData stdata = msg.getStructuredData();

			if (stdata != null)
			{
				if (settle_amount == null)
				{
					settle_amount = stdata.get ("005_AMOUNT_SETTLE");
				}
				if (settle_currency == null)
				{
					settle_currency = stdata.get ("050_CURRENCY_CODE_SETTLE");
				}
				if (settle_fee == null)
				{
					settle_fee = stdata.get ("029_AMOUNT_SETTLE_FEE");
				}
				if (card_amount == null)
				{
					card_amount = stdata.get ("006_AMOUNT_CARDHOLDER_BILL");
				}
				if (card_currency == null)
				{
					card_currency = stdata.get ("051_CURRENCY_CODE_BILL");
				}
				if (card_fee == null)
				{
					card_fee = stdata.get ("008_AMOUNT_CARDHOLDER_BILL_FEE");
				}
			}

			// scheme conversion
			if (card_amount == null && (settle_amount == null || (settle_amount != null && settle_amount.equals ("000000000000"))))
			{
				// No card amount, plus a settle amount that is absent or the twelve-zero scheme
				// marker, means scheme conversion. It is cached as SCH so the response still gets
				// a prefix.
				msg.clearField (5);
				msg.clearField (50);
				msg.clearField (9);
				msg.clearField (16);
				msg.clearField (29);
				msg.clearField (31);

				String switch_key = msg.getPrivField(2);

				msgs_out.put (switch_key, new MsgCache (SCH, msg.clone()));
			}
			else
			{
				// DCC takes precedence over FXD
				boolean altered_msg = false;
				String offer_type = null;

				// do DCC
				if (card_currency != null)
				{
					// DCC wins whenever a card currency is found, even if an FX settle currency is
					// also present.
					msg.putField (4, card_amount);
					msg.putField (49, card_currency);

					if (card_fee != null)
					{
						// Credit transactions get C in class 1 or 2, other transactions get C only
						// in class 4, and everything else stays D. For example, "00000150" becomes
						// "D00000150".
						String sign = DEBIT;
						if (Iso8583.TranType.isCredit (msg.getProcessingCode().getTranType()))
						{
							if (msg.getMsgClass() == 2 || msg.getMsgClass() == 1)
							{
								sign = CREDIT;
							}
						}
						else if (msg.getMsgClass() == 4)
						{
							sign = CREDIT;
						}
						
						card_fee = sign + card_fee;
						msg.putField (28, card_fee);
					}

					altered_msg = true;
					offer_type = DCC;
				}
				// do FXD
				else if (settle_currency != null && ! "000000000000".equals (settle_amount))
				{
					msg.putField (4, settle_amount);
					msg.putField (49, settle_currency);
					msg.putField (28, settle_fee);

					altered_msg = true;
					offer_type = FXD;
				}

				// put in subtypes cache now
				if (altered_msg)
				{
					// The clone is taken after fields 4 and 49 hold the converted values, which
					// processMsgFromRemote reads back into the echo data prefix.
					String switch_key = msg.getPrivField(2);
	
					// store a full clone so that the response from remote can be matched
					msgs_out.put (switch_key, new MsgCache (offer_type, msg.clone()));
				}

				// get rid of FX/DCC here so that message routes correctly
				msg.clearField (5);
				msg.clearField (50);
				msg.clearField (9);
				msg.clearField (16);
				msg.clearField (29);
				msg.clearField (31);

				msg.clearField (6);
				msg.clearField (51);
				msg.clearField (10);
				msg.clearField (8);

				// get rid of FX/DCC elements from structured data (if they exist)
				if (stdata != null)
				{
					// fx fields
					stdata.remove ("005_AMOUNT_SETTLE");
					stdata.remove ("009_CONV_RATE_SETTLE");
					stdata.remove ("050_CURRENCY_CODE_SETTLE");
					stdata.remove ("029_AMOUNT_SETTLE_FEE");

					// dcc fields
					stdata.remove ("006_AMOUNT_CARDHOLDER_BILL");
					stdata.remove ("010_CONV_RATE_CARDHOLDER_BILL");
					stdata.remove ("051_CURRENCY_CODE_BILL");
					stdata.remove ("008_AMOUNT_CARDHOLDER_BILL_FEE");

					// Cleaned structured data is stored back. A message that had none gets none
					// added.
					msg.putStructuredData (stdata);
				}
			}
		}

		return new Action (null, msg, null, null);
	}
	
	/**
	 * Processes messages from the remote entity, enroute back to the transaction management node.<br>
	 * Prepends the cached offer type, amount and currency to the echo data and drops the cache
	 * entry once the response has been seen.
	 * @param node_application  An AIntegrationDriverEnvironment object which allows the integration driver to interact with the Belvidor infrastructure.
	 * @param msg    An Iso8583 object containing the ISO 8583 message passed to the integration driver from a Belvidor node.
	 * @return Action object describing further processing required for this message.
	 * @throws Exception 
	 */
	public
	Action processMsgFromRemote (AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		// switch key of the translated request
		String switch_key = msg.getPrivField(2);
		// Stays empty, and field 59 is left alone, when the switch key isn't cached or the class
		// is not 1 or 2.
		String prepend = "";

		// authorization or financial messages
		if (msg.getMsgClass() == 1 || msg.getMsgClass() == 2)
		{
			if (msgs_out.containsKey (switch_key))
			{
				MsgCache msg_cache = (MsgCache) msgs_out.get (switch_key);
				Iso8583Post request = (Iso8583Post) msg_cache.msg;

				prepend = msg_cache.offer_type + "|" + request.getField (4) + "|" + request.getField (49) + "|";

				// prepend <TYPE>|<AMOUNT>|<CURRENCY CODE>
				if (msg.isFieldSet (59))
				{
					String echo_data = msg.getField (59);
					echo_data = prepend + echo_data;					
					msg.putField (59,echo_data);
				}
				else
				{
					msg.putField (59, prepend);
				}

				// copy back settlement details from FXD
				if (FXD.equals (msg_cache.offer_type))
				{
					// only populate if account issuer didn't already populate the fields
					if (! msg.isFieldSet (5))
					{
						// The settlement values come from the cached request's fields, or else its
						// structured data, not from the response.
						StructuredData stdata = request.getStructuredData();
						copySettleField (request, stdata, msg, 5, "005_AMOUNT_SETTLE");
						copySettleField (request, stdata, msg, 9, "009_CONV_RATE_SETTLE");
						copySettleField (request, stdata, msg, 16, "016_DATE_CONV");
						copySettleField (request, stdata, msg, 29, "029_AMOUNT_SETTLE_FEE");
						copySettleField (request, stdata, msg, 50, "050_CURRENCY_CODE_SETTLE");
					}
				}
			}
		}

		// responses: 0110, 0130, 0210, 0230, 0410, 0430
		if (msg.getMsgType() == 272
			|| msg.getMsgType() == 304
			|| msg.getMsgType() == 528
			|| msg.getMsgType() == 560
			|| msg.getMsgType() == 1040
			|| msg.getMsgType() == 1072)
		{
			// The types are decimal forms of the hex MTIs, e.g. 272 is 0x110 and 1072 is 0x430.
			// Reversal responses also clear 4 and 49 and drop the cache entry, though they get no
			// prefix.
			msg.clearField (4);
			msg.clearField (49);

			// response seen, cached request no longer needed
			msgs_out.remove (switch_key);
		}

		return new Action (msg, null, null, null);
	}

	private void copySettleField (Iso8583Post request, StructuredData stdata, Iso8583Post msg, int field, String key)
		throws Exception
	{
		String value = request.getField (field);
		if (value == null && stdata != null)
		{
			value = stdata.get (key);
		}
		if (value != null)
		{
			msg.putField (field, value);
		}
	}

	/**
	 * Not static, so each instance holds its enclosing FxDccSingleAmountAuth. msg is kept as
	 * Object and cast back to Iso8583Post when read.
	 */
	public class MsgCache
	{
		public String offer_type;
		public Object msg;

		public MsgCache (String offer_type, Object msg)
		{
			this.offer_type = offer_type;
			this.msg = msg;
		}
	}
}
