/*
 * Watches messages whose field 18 holds merchant type 5542 on both paths through the node. Fuel
 * messages from the remote are tagged as source-originated in their structured data. When a fuel
 * 0230 comes from the transaction manager, the driver looks up the earlier 0220 and then the 0100
 * in the transaction extract, rebuilds that 0100 from the stored values, and turns a clone of it
 * into a 0620 advice. That advice, tagged as built here, goes back to the transaction manager
 * while the 0230 still goes on to the remote. A fuel 0630 whose private field 33 holds 5542 is
 * dropped.
 */
package belvidor.irp;

import java.util.Enumeration;

import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranExtract;
import belvidor.core.extract.XExtractTranNotFound;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * An Integration Driver for the node handling Automated Fuel Dispense (merchant type 5542) transactions.
 * For 0230 messages of fuel transactions a reconciliation 0620 advice, built from the original 0100,
 * is sent to the transaction manager.
 */

public class AFDIntegrationDriver
	extends AIntegrationDriver
{
	// ---------------------------------------------------------------------------
	// Constants
	// --------------------------------------------------------------------------- 

	private static final String MC_ORIGINAL_MSG_FIELDS				= "MasterCard:OriginalMsgFields";
	private static final String VB12_ORIGINAL_MSG_FIELDS			= "Visa:OriginalMsgFields";

	/**
	 * The value under this tag tells the two origins apart: processMsgFromRemote writes
	 * SOURCE_ORIGINATED_MSG, and advices built here get NID_ORIGINATED_MSG, which is what the
	 * dead-end driver tests before answering an advice itself.
	 */
	private static final String AFD_SD_TAG							= "AFD";
	private static final String AFD_REPLACEMENT_AMOUNTS_SD_TAG		= "AFDReplacementAmounts";

	/**
	 * Besides field 18, this value is written into private field 33 of every rebuilt 0100, so each
	 * advice cloned from it carries it there too; the 0630 check in
	 * processMessageFromTranmgrSourceNode tests that field.
	 */
	private static final String	_5542_AUTO_FUEL_DISPENSE			= "5542";

	private static final String SOURCE_ORIGINATED_MSG				= "1";
	private static final String NID_ORIGINATED_MSG					= "2";

	// ---------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------


	/**
	 * Get a reconciliation message, based on the original 0100 message.
	 */
	protected Iso8583Post getFuelReconciliationMsg (AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		// Any broken link in the 0230 to 0220 to 0100 chain gives null here, and then no advice is
		// built at all.
		Iso8583Post original_0100_msg = getOriginal0100Msg (node_application, msg);
		if (original_0100_msg == null)
		{
			return null;
		}

		Iso8583Post fuel_msg = (Iso8583Post) original_0100_msg.clone();
		if (fuel_msg != null)
		{
			fuel_msg.putMsgType (0x620);										// advice message type

			ProcessingCode processing_code = fuel_msg.getProcessingCode();
			// Only the tran type of the processing code copied from the 0100 is replaced; the
			// account types are kept.
			processing_code.putTranType ("91");
			fuel_msg.putProcessingCode (processing_code);

			fuel_msg.copyFieldFrom (4, msg);									// overwrite the amount with the one from the advice
			fuel_msg.putField (18, _5542_AUTO_FUEL_DISPENSE);
			// Field 28 and the amount come from the 0230, while every other field stays as rebuilt
			// from the 0100.
			fuel_msg.copyFieldFrom (28, msg);
			// A new switch key is made for the advice instead of keeping the one from the 0230.
			fuel_msg.putPrivField (2, get0620SwitchKey (msg));

			// get the structured data...

			StructuredData struct_data = original_0100_msg.getStructuredData();

			// Entries from the 0230 are only added for type names the 0100 data lacks, so on a
			// duplicate name the 0100 value wins; for example, if both carry type X, the advice
			// keeps the 0100's X.
			if (msg.isPrivFieldSet (22))
			{
				StructuredData struct_data_0230 = msg.getStructuredData();

				Enumeration e = struct_data_0230.getTypeNames();
				if (e.hasMoreElements())	// else struct_data is empty, don't bother
				{
					String type_name;

					// The 0100 may have had no structured data, so a container is only created
					// once there is something to put in it.
					if (struct_data == null)
					{
						struct_data = new StructuredData();
					}

					do 
					{
						type_name = (String) e.nextElement();

						if (struct_data.get (type_name) == null)
						{
							struct_data.put (type_name, struct_data_0230.get (type_name));
						}
					}
					while (e.hasMoreElements());
				}
			}

			// Add the replacement amounts...

			if (msg.isFieldSet (95))
			{
				ReplacementAmounts replacement_amounts = null;

				// If field 95 cannot be parsed, the advice is still sent, just without the
				// replacement amounts.
				try
				{
					replacement_amounts = msg.getReplacementAmounts();
				}
				catch (XFieldUnableToConstruct x)
				{
					// the replacement amounts are simply left out
				}

				if (replacement_amounts != null)
				{
					if (struct_data == null)
					{
						struct_data = new StructuredData();
					}

					// This put comes after the merge, so it replaces any entry of the same name
					// taken from the 0100 or the 0230.
					struct_data.put (AFD_REPLACEMENT_AMOUNTS_SD_TAG, replacement_amounts.toString());
				}
			}

			// ok, now copy the new/updated structured data to the advice...
			
			if (struct_data != null)
			{
				// Any AFD value carried over from the 0100 or the 0230 is overwritten here. The
				// tag is only set when some structured data exists, so an advice with none carries
				// no AFD entry.
				struct_data.put (AFD_SD_TAG, NID_ORIGINATED_MSG);
				fuel_msg.putStructuredData (struct_data);
			}
		}

		return fuel_msg;
	}


	/**
	 * Allows the integration driver to process and manipulate each request from the source node.
	 */
	public Action processMessageFromTranmgrSourceNode (AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception
	{
		// The Action starts empty; only the branches below add the advice for the transaction
		// manager.
		Action action = new Action();

		if (isFuelTransaction (msg))
		{
			if ((msg.getMsgType() == 0x630) && _5542_AUTO_FUEL_DISPENSE.equals (msg.getPrivField (33)))
			{
				// a 0630 response to one of our own reconciliation advices; consume it
				
				return new Action (null, null, null, null);
			}
			else if (msg.getMsgType() == 0x230)
			{
				// introduce a reconciliation advice based on the original 0100...

				Iso8583Post fuel_msg = getFuelReconciliationMsg (node_application, msg);

				if (fuel_msg != null)
				{
					// The advice and the 0230 leave in the same Action. With no advice, only the
					// 0230 goes on to the remote.
					action.putMsgToTranmgr (fuel_msg);
				}
			}
		}

		// Every message except a fuel 0630 with 5542 in private field 33 reaches this line and is
		// passed on to the remote, whether or not it is a fuel message.
		action.putMsgToRemote (msg);

		return action;
	}


	/**
	 * Retrieve the original 0100 message from the transaction extract
	 */
	private Iso8583Post getOriginal0100Msg (AIntegrationDriverEnvironment node_application, Iso8583Post msg_0230) 
		throws Exception
	{
		// Default to our source node; use the routing info if present...

		String source_node_0220 = node_application.getSourceNodeName();

		// Routing info in private field 3 takes precedence over the node's own source name when
		// finding the 0220.
		if (msg_0230.isPrivFieldSet (3))
		{
			RoutingInfo routing_info = new RoutingInfo (msg_0230.getPrivField (3));
			source_node_0220 = routing_info.getSourceNode();
		}

		String switch_key_0220 = msg_0230.getPrivField (2);
		if ((source_node_0220 == null) || (switch_key_0220 == null))
		{
			return null;
		}

		// The 0230 switch key finds the 0220 under its source node, and the 0220's previous
		// transaction number points to the 0100. As with the 0100 lookup below, a missing 0220
		// gives null.
		ATranProxy extracted_0220_proxy		= null;

		try
		{
			extracted_0220_proxy = TranExtract.getTran (source_node_0220, switch_key_0220); 
		}
		catch (XExtractTranNotFound x)
		{
			return null;
		}

		// A previous transaction number of 0 is treated as meaning there is no linked 0100.
		long tran_nr_0100					= extracted_0220_proxy.getTranNrPrev();

		if (tran_nr_0100 == 0)
		{
			return null;
		}

		ATranProxy extracted_0100_proxy	= null;

		try
		{
			// This lookup uses only the transaction number, without a node name.
			extracted_0100_proxy = TranExtract.getTran (tran_nr_0100);
		}
		catch (XExtractTranNotFound x)
		{
			return null;
		}

		// The 0100 is rebuilt field by field from the extract values, not taken from a stored copy
		// of the message.
		Iso8583Post original_0100_msg = new Iso8583Post();
		original_0100_msg.putMsgType (0x100);
	
		original_0100_msg.putField (2, extracted_0100_proxy.getPan());
		original_0100_msg.putField (3, extracted_0100_proxy.getProcessingCode().toString());	
		// The stored amount is converted to a string using 12 as the length argument, so it has
		// the same width as the other amount fields.
		original_0100_msg.putField (4, Convert.fromDoubleToUnsignedLongString (extracted_0100_proxy.getAmountTranRequested(), 12));	
		original_0100_msg.putField (7, extracted_0100_proxy.getGmtDateTime());
		original_0100_msg.putField (11, extracted_0100_proxy.getSourceNodeSysTrace());
		original_0100_msg.putField (12, extracted_0100_proxy.getTimeLocal());
		original_0100_msg.putField (13, extracted_0100_proxy.getDateLocal());
		original_0100_msg.putField (18, extracted_0100_proxy.getMerchantType());
		original_0100_msg.putField (22, extracted_0100_proxy.getPosEntryMode().toString());
		original_0100_msg.putField (23, extracted_0100_proxy.getCardSeqNr());
		original_0100_msg.putField (25, extracted_0100_proxy.getPosConditionCode());
		original_0100_msg.putField (32, extracted_0100_proxy.getSourceNodeAcquiringInst());
		original_0100_msg.putField (33, extracted_0100_proxy.getSourceNodeForwardingInst());
		original_0100_msg.putField (37, extracted_0100_proxy.getRetrievalRefNr());
		original_0100_msg.putField (41, extracted_0100_proxy.getCardAcceptorTermId());
		original_0100_msg.putField (42, extracted_0100_proxy.getCardAcceptorIdCode());
		original_0100_msg.putField (43, extracted_0100_proxy.getCardAcceptorNameLocation());
		original_0100_msg.putField (49, extracted_0100_proxy.getCurrencyCodeTran());

		original_0100_msg.putPosDataCode (extracted_0100_proxy.getPosDataCode());

		original_0100_msg.putPrivField (11, extracted_0100_proxy.getSourceNodeKey());
		original_0100_msg.putPrivField (13, extracted_0100_proxy.getPosGeographicDataAsString());
		original_0100_msg.putPrivField (32, extracted_0100_proxy.getUcafData());
		original_0100_msg.putPrivField (33, _5542_AUTO_FUEL_DISPENSE);

		// get the IccData, then copy it over...

		if (extracted_0100_proxy.getIccDataReq() != null)
		{
			StructuredIccData structured_icc_data = new StructuredIccData();
			structured_icc_data.putIccData (extracted_0100_proxy.getIccDataReq());
			original_0100_msg.putStructuredIccData (structured_icc_data);
		}

		// set up the structured data request...

		StructuredData structured_data_req = null;

		if (extracted_0100_proxy.getStructuredDataReq() != null)
		{
			structured_data_req = new StructuredData();
			structured_data_req.fromMsgString (extracted_0100_proxy.getStructuredDataReq());
		}

		// From the stored response data only the two OriginalMsgFields entries are kept, and they
		// overwrite entries of the same name in the request data.
		if (extracted_0100_proxy.getStructuredDataRsp() != null)
		{
			if (structured_data_req == null)
			{
				structured_data_req = new StructuredData();
			}

			StructuredData structured_data_rsp = new StructuredData();
			structured_data_rsp.fromMsgString (extracted_0100_proxy.getStructuredDataRsp());

			if (structured_data_rsp.get (MC_ORIGINAL_MSG_FIELDS) != null)
			{
				structured_data_req.put (MC_ORIGINAL_MSG_FIELDS, structured_data_rsp.get (MC_ORIGINAL_MSG_FIELDS));
			}

			if (structured_data_rsp.get (VB12_ORIGINAL_MSG_FIELDS) != null)
			{
				structured_data_req.put (VB12_ORIGINAL_MSG_FIELDS, structured_data_rsp.get (VB12_ORIGINAL_MSG_FIELDS));
			}
		}

		// if we have added anything, then add it...

		if (structured_data_req != null)
		{
			original_0100_msg.putStructuredData (structured_data_req);
		}

		return original_0100_msg;
	}


	/**
	 * Fuel messages get the source-originated AFD value, which replaces any AFD value already
	 * present. Every message, changed or not, is returned in the first Action slot.
	 */
	public Action processMsgFromRemote (AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		if (isFuelTransaction (msg))
		{
			StructuredData struct_data = null;

			if (msg.isPrivFieldSet (22))
			{
				struct_data = msg.getStructuredData();
			}

			if (struct_data == null)
			{
				struct_data = new StructuredData();
			}

			struct_data.put (AFD_SD_TAG, SOURCE_ORIGINATED_MSG);				// mark this message as from source, not us
			msg.putStructuredData (struct_data);
		}

		return new Action (msg, null, null, null);
	}


	private String get0620SwitchKey (Iso8583Post msg)
		throws XBelvidor
	{
		// The current time in milliseconds is used as a string so that repeated advices for the
		// same fields 7 and 11 still get different keys.
		String randomTimeStamp	=	Long.toString (System.currentTimeMillis());

		// The key is "0620", then field 7 and field 11 of the 0230, then the last 12 digits of the
		// time value; for a 13-digit millisecond value, its leading digit is dropped.
		String switch_key =	new StringBuffer ()
								.append ("0620")
								.append (msg.getField (7))
								.append (msg.getField (11))
								.append (randomTimeStamp.substring (randomTimeStamp.length() - 12)) 
								.toString(); 

		return switch_key;
	}


	protected boolean isFuelTransaction (Iso8583Post msg)
		throws XBelvidor
	{
		// The constant is on the left of equals, so a message with no field 18 simply gives false.
		return _5542_AUTO_FUEL_DISPENSE.equals (msg.getField (18));
	}
} // class
