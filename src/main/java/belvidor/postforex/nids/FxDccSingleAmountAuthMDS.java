package belvidor.postforex.nids;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;

/**
 * Variant of FxDccSingleAmountAuth that also keeps the original transaction amount and
 * currency in the structured data.
 * 
 * @see FxDccSingleAmountAuth
 * 
 */
public class FxDccSingleAmountAuthMDS extends FxDccSingleAmountAuth
{
	/**
	 * This method works in exactly the same way as its corresponding method in the parent class with the following exception:
	 * <ol>
	 * 	<li>For cardholder billing messages it puts the amount and currency fields from 004 and 049 into the structured data fields as 004_TRANSACTION_AMOUNT and 049_CURRENCY_CODE_TRANS</li>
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
		// check for fields
		String card_amount = msg.getField (6);
		String card_currency = msg.getField (51);

		// fall back to structured data
		StructuredData stdata = msg.getStructuredData();

		if (stdata != null) 
		{
			if (card_amount == null)
			{
				card_amount = stdata.get ("006_AMOUNT_CARDHOLDER_BILL");
			}
			if (card_currency == null)
			{
				card_currency = stdata.get ("051_CURRENCY_CODE_BILL");
			}				
		}

		// used to recognise a DCC reversal where the cardholder bill amount or currency doesn't exist
		String echo_data = msg.getField (59);
		
		// then cardholder originated message
		if (msg.getMsgClass() == 4 && echo_data != null && echo_data.length() > 21 && echo_data.startsWith(DCC)
			|| (card_amount != null && card_currency != null))
		{
			// copy 4 and 49 values to structured data so we can use later
			if (stdata == null)
			{
				// A new structured data element is made only when the transaction values must be
				// stored.
				stdata = new StructuredData();
			}

			// && binds tighter than ||: this runs for a class-4 message with DCC echo data longer
			// than 21 characters, or when both card values are present. Fields 4 and 49 still hold
			// the original transaction values here, before the parent replaces them.
			stdata.put ("004_TRANSACTION_AMOUNT", msg.getField (4));
			stdata.put ("049_CURRENCY_CODE_TRANS", msg.getField (49));
			
			msg.putStructuredData (stdata);
		}

		// The parent edits msg in place. Its Action is not used, and the one built here has the
		// same shape.
		super.processMessageFromTranmgrSinkNode (node_application, msg);

		return new Action (null, msg, null, null);
	}
}
