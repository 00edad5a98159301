package belvidor.irp;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;

/**
 * An Integration Driver for the dead-end sink node of the Auto-Fuel Dispense setup.
 * 0620 advices that were originated by the NID (marked in structured data) are answered
 *    here with an approved 0630 response.  All other messages are passed on to the remote.
 */

public class AFDDeadEndIntegrationDriver extends AIntegrationDriver
{
	// ---------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------

	private static final String AFD_SD_TAG = "AFD";									// structured data type

	private static final String SOURCE_ORIGINATED_MSG = "1";
	private static final String NID_ORIGINATED_MSG = "2";

	// ---------------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------------


	/**
	 *	Check whether the received message was originated by the NID (according to the AFD structured data tag).
	 * 
	 */
	private boolean isNIDOriginatedMsg (Iso8583Post msg) throws Exception
	{
		boolean return_value = false;

		// Structured data is read only when private field 22 is set, so a message without that
		// field is never treated as NID-originated.
		if (msg.isPrivFieldSet (22))
		{			
			StructuredData struct_data = msg.getStructuredData();
			String afd_data = struct_data.get (AFD_SD_TAG);

			if (afd_data != null)
			{
				// Only the exact value "2" counts. The "1" stamped on messages from the remote
				// leaves them to be forwarded.
				return_value = NID_ORIGINATED_MSG.equals (afd_data);
			}
		}

		return return_value;
	}

	// ---------------------------------------------------------------------------
	// AS Callbacks
	// ---------------------------------------------------------------------------

	
	/**
	 * Called for each message received from the transaction manager for the sink node.
	 */
	public Action processMessageFromTranmgrSinkNode (AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception
	{
		// 0x620 is message type 0620 written as hex digits. && short-circuits, so other message
		// types never have their structured data parsed.
		if ((msg.getMsgType() == 0x620) && isNIDOriginatedMsg (msg))
		{
			// we've received an advice originated by the NID; send back a positive response
			//  instead of passing the advice on to the remote

			Iso8583Post rsp_msg = new Iso8583Post();

			rsp_msg.putMsgType (0x630);
			rsp_msg.putField (39, "00");
			// Private field 2 carries the switch key of the advice, which ties the response to the
			// advice it answers.
			rsp_msg.copyPrivFieldFrom (2, msg);

			// The first Action slot goes back to the transaction manager and the second to the
			// remote.
			return new Action (rsp_msg, null, null, null);
		}
		else
		{
			return new Action (null, msg, null, null);
		}
	} 

} // class
