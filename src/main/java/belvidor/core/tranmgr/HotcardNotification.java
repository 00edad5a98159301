/*
 * Builds hotcard notification advices from a base transaction and queues them for the source nodes
 * configured for hotcard notifications. The constructor copies card, terminal and trace fields
 * from the base transaction and parses its request structured data. It then derives the file
 * update code, and after that the hold response code, which depends on it. performNotification
 * walks the notified source nodes and skips the originating one; for each remaining node it builds
 * a new 802-type transaction with createTran and appends it to that node's store-and-forward
 * queue. Construction throws when no hold response code can be derived.
 */
package belvidor.core.tranmgr;

import java.sql.SQLException;
import java.util.Enumeration;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.DateTime;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class is used to construct a hotcard notification advice to all
 * source nodes that have been configured to receive hot card notifications.
 */

class HotcardNotification
{
	// PRIVATE

	private String 			pan;
	private String			sink_node_sys_trace;
	private String 			source_node_sys_trace;
	private String 			source_node_key_base;
	private SinkNode 		sink_node;
	private String 			expiry_date;
	private String 			card_seq_nr;
	private String 			local_date;
	private String 			local_time;
	private String			acquiring_inst_id;
	private String			forwarding_inst_id;
	private String			ret_ref_nr;
	private String			card_acceptor_term_id;
	private String			card_acceptor_id_code;
	private String			card_acceptor_name_loc;
	private String			msg_reason_code_adv;
	private String			file_update_code;
	private String			hold_response_code;
	private StructuredData	structured_data;

	// PUBLIC
	
	HotcardNotification ( Tran base_tran )
	  throws Exception
	{
		sink_node 								= base_tran.mem.sink_node;
		source_node_key_base 					= base_tran.getSinkNodeSwitchKey();
		pan										= base_tran.db.pan;
		// The two trace numbers are stored crosswise, matching createTran, where the base sink
		// node becomes the notification's source node and each target source node its sink.
		sink_node_sys_trace						= base_tran.db.source_node_sys_trace;
		source_node_sys_trace 					= base_tran.db.sink_node_adv_sys_trace;
		local_date								= base_tran.db.date_local;
		local_time								= base_tran.db.time_local;
		expiry_date 							= base_tran.db.expiry_date;
		card_seq_nr 							= base_tran.db.card_seq_nr;
		acquiring_inst_id 						= base_tran.db.sink_node_acquiring_inst;	
		forwarding_inst_id 						= base_tran.db.sink_node_forwarding_inst;	
		ret_ref_nr 								= base_tran.db.ret_ref_no;
		card_acceptor_term_id 					= base_tran.db.card_acceptor_term_id;
		card_acceptor_id_code					= base_tran.db.card_acceptor_id_code;
		card_acceptor_name_loc 					= base_tran.db.card_acceptor_name_loc;	
		msg_reason_code_adv						= base_tran.db.msg_reason_code_adv;
		
		// The structured data is parsed once here; createTran later strips the card management
		// entry from this same object before copying it into each notification.
		structured_data = new StructuredData ();
		
		if (base_tran.db.structured_data_req != null)
			structured_data.fromMsgString (base_tran.db.structured_data_req);
		
		// The file update code is derived first because constructHoldResponseCode branches on the
		// resolved value ("1" or "3"), not on the base transaction's own code.
		file_update_code = constructFileUpdateCode (base_tran, structured_data);
		hold_response_code = constructHoldResponseCode (base_tran, file_update_code, structured_data);		
	}

	// PUBLIC
	
	String getFileUpdateCode()
	{
		return file_update_code;
	}
	
	// PRIVATE
	
	private String constructFileUpdateCode ( Tran base_tran, StructuredData struct_data )
	  throws Exception
	{
		// Message types 1568 and 1569 give "1". Types 800 to 803 turn a base code of "2" into "1"
		// or "3" and pass any other base code through unchanged. Every other type yields null.
		String file_update_code = null;
		
		if (    base_tran.db.msg_type == 1568
			 || base_tran.db.msg_type == 1569)
		{
			file_update_code = "1";
		}
		else if (    base_tran.db.msg_type == 800
				  || base_tran.db.msg_type == 801
				  || base_tran.db.msg_type == 802
				  || base_tran.db.msg_type == 803)
		{
			if ("2".equals (base_tran.db.file_update_code))
			{
				// Sort out the original action whether it was a block or an unblock

				String rsp_code;
				
				// Example: with file update code "2", name HOTCARDS and a reversal response code
				// present, that code decides: "3" if isApprove accepts it, otherwise "1". Without
				// a reversal code, the base transaction's hold response code decides.
				if ("CARD_MANAGEMENT".equals (base_tran.db.file_update_name))
					rsp_code = getHoldResponseCodeFromUpdateData (struct_data);
				else if (base_tran.db.rsp_code_rev != null)
					rsp_code = base_tran.db.rsp_code_rev;
				else
					rsp_code = base_tran.db.getHoldResponseCode();
				
				if (Iso8583.RspCode.isApprove (rsp_code))
				{
					// An approving hold response code deletes the entry
					
					file_update_code = "3";
				}
				else
				{
					// Any other hold response code adds it
					
					file_update_code = "1";
				}
			}
			else
			{
				file_update_code = base_tran.db.file_update_code;
			}
		}

		return file_update_code;
	}

	void performNotification ( String originating_node_name )
	  throws Exception
	{
		// If no source nodes are configured, or only the originating node is, nothing is queued.
		Enumeration    hcn_sourcenodes = Config.source_node_mgr.getHotcardNotifiedSourceNodes();
		SourceNode		src_n;
		Tran			tran = null;
		
		for (; hcn_sourcenodes.hasMoreElements();)
		{
			src_n = (SourceNode) hcn_sourcenodes.nextElement();

			// The node named by originating_node_name gets no notification; every other notified
			// node gets its own transaction.
			if (!src_n.getNodeName().equals (originating_node_name))
			{
				tran = createTran (src_n);
				// The target is a source node, whose queue mem.init does not look up.
				tran.mem.sfwd_queue = src_n.getStoreAndForwardQueue();
				tran.mem.sfwd_queue.append (tran);
			}
		}
	}
	
	private String getHoldResponseCodeFromUpdateData ( StructuredData struct_data)
	  throws Exception
	{
		String rsp_code;
		
		try {
			// Any null link in this chain raises a NullPointerException, which is rethrown as
			// XSoftwareFailure. A null code at the end throws separately, and an empty code is
			// read as "00".
			rsp_code = struct_data.getCardManagementUpdateDataRequest().getRequest().getCard().getHoldResponseCode();
		} catch	(NullPointerException npe) {
			throw new XSoftwareFailure ("Invalid Hotcard notification", npe);
		}

		if (rsp_code == null)
		{
			throw new XSoftwareFailure ("Cannot construct a Hotcard notification from a message that does not set the <HoldResponseCode/>");
		}
		else if (rsp_code.equals (""))
		{
			rsp_code = "00";
		}
		
		return rsp_code;
	}

	private String constructHoldResponseCode ( Tran base_tran, 
											   String file_update_code, 
											   StructuredData struct_data )
	  throws Exception
	{
		String hrc = null;
		
		// For types 800 to 803 with HOTCARDS, a block ("1") uses a declining reversal code if
		// there is one, otherwise the base hold response code. An unblock ("3") uses an approving
		// reversal code if there is one, otherwise "00". Any other file update code or name leaves
		// hrc null.
		if (    base_tran.db.msg_type == 1568
			 || base_tran.db.msg_type == 1569)
		{
			hrc = base_tran.db.getHoldResponseCode();
		}
		else if (    base_tran.db.msg_type == 800
				  || base_tran.db.msg_type == 801
				  || base_tran.db.msg_type == 802
				  || base_tran.db.msg_type == 803)
		{
			if ("HOTCARDS".equals (base_tran.db.file_update_name))
			{
				if ("1".equals (file_update_code))  // if block
				{
					// Use the declining reversal response code if there is one
					
					if (    base_tran.db.rsp_code_rev != null 
						 && !Iso8583.RspCode.isApprove (base_tran.db.rsp_code_rev))
					{
						hrc = base_tran.db.rsp_code_rev;
					}
					else
					{
						hrc = base_tran.db.getHoldResponseCode();
					}
				}
				else if ("3".equals (file_update_code))  // if unblock
				{
					// Use the approving reversal response code if there is one
					
					if (    base_tran.db.rsp_code_rev != null 
						 &&  Iso8583.RspCode.isApprove (base_tran.db.rsp_code_rev))
					{
						hrc = base_tran.db.rsp_code_rev;
					}
					else
					{
						hrc = "00";
					}
				}
			}
			else if ("CARD_MANAGEMENT".equals (base_tran.db.file_update_name))
			{
				hrc = getHoldResponseCodeFromUpdateData (struct_data);
			}
		}

		// A null result, from a message type, file update name or file update code not handled
		// above, aborts construction with XSoftwareFailure.
		if (hrc == null)
			throw new XSoftwareFailure ("Failure constructing Hold Response Code for 0322");
		
		return hrc;
	}

	private Tran createTran ( SourceNode target_source_node )
		throws Exception, SQLException
	{
		String target_source_node_name = target_source_node.getNodeName();
						
		// Example: a 28-character base key plus ":" and a 7-character node name gives 36
		// characters; substring(4, 36) keeps the last 32, dropping the start of the base key.
		String source_node_key = source_node_key_base + ":" + target_source_node_name;									
		
		// keep only the last 32 characters of the key
		if (source_node_key.length() > 32)
		{
			int len = source_node_key.length();
			source_node_key = source_node_key.substring (len - 32, len);
		}
		
		Tran notify_tran = Config.tran_cache.createNewTran (sink_node.getNodeName(), source_node_key);

		notify_tran.db.source_node_key					= notify_tran.getSinkNodeSwitchKey();		
		notify_tran.db.msg_class 						= 3;
		notify_tran.db.msg_type 						= 802;
		notify_tran.db.source_node						= sink_node.getNodeName();
		notify_tran.db.sink_node						= target_source_node_name;
		notify_tran.db.source_node_sys_trace 			= source_node_sys_trace;
		notify_tran.db.totals_group						= null;
		notify_tran.db.state							= 5;
		notify_tran.db.pan								= pan;
		notify_tran.db.sink_node_adv_sys_trace			= sink_node_sys_trace;
		
		String gmt_date_time 							= (new DateTime(0)).get ("MMddHHmmss");
		
		notify_tran.db.gmt_date_time					= gmt_date_time;
		notify_tran.db.time_local						= local_time;
		notify_tran.db.date_local 						= local_date;
		notify_tran.db.expiry_date 						= expiry_date;
		notify_tran.db.card_seq_nr 						= card_seq_nr;
		notify_tran.db.acquiring_inst 					= acquiring_inst_id;	
		notify_tran.db.forwarding_inst 					= forwarding_inst_id;
		
		// Without a retrieval reference number from the base transaction, one is generated for the
		// new transaction.
		if (ret_ref_nr == null)
			notify_tran.db.ret_ref_no = notify_tran.getRetrievalReferenceNumber();
		else
			notify_tran.db.ret_ref_no	= ret_ref_nr;

		notify_tran.db.card_acceptor_term_id 			= card_acceptor_term_id;
		notify_tran.db.card_acceptor_id_code 			= card_acceptor_id_code;
		notify_tran.db.card_acceptor_name_loc 			= card_acceptor_name_loc;
		notify_tran.db.msg_reason_code_adv				= msg_reason_code_adv;

		// Every notification is sent as HOTCARDS, whatever the base file update name, with the
		// hold response code carried in the reversal response code field.
		notify_tran.db.file_update_code 				= file_update_code;
		notify_tran.db.rsp_code_rev			 			= hold_response_code;
		notify_tran.db.file_update_name 				= "HOTCARDS";
				
		//-- Add the modified Structured Data:

		structured_data.remove ("Belvidor:CardManagementUpdateData");
		// structured_data is shared by every createTran call, so the removal just above stays in
		// effect for later targets. An empty string leaves structured_data_req unset.
		String struct_data_str = structured_data.toMsgString();
		
		if (struct_data_str.length() > 0)
			notify_tran.db.structured_data_req = struct_data_str;
		
		//-- Populate recon-specific fields in the database:

		ReconEntity recon_ent = target_source_node.getReconEntity (notify_tran, null);
		ReconEntity sink_recon_ent = sink_node.getReconEntity (notify_tran, null);
		
		// The notification's source side is the sink node
		Batch current_source_batch = sink_recon_ent.getCurrentBatch();
		notify_tran.db.source_node_settlement_entity 	= sink_recon_ent.getId();
		notify_tran.db.source_node_batch 				= current_source_batch.getNr();
		notify_tran.db.source_node_date_settlement 		= current_source_batch.getSettlementDateAsString();
		notify_tran.db.source_node_batch_settlement_date = current_source_batch.getSettlementDateAsTimestamp();		
		
		// The notification's sink side is the target source node
		Batch current_sink_batch = recon_ent.getCurrentBatch();
		notify_tran.db.sink_node_settlement_entity 		= recon_ent.getId();
		notify_tran.db.sink_node_batch 					= current_sink_batch.getNr();
		notify_tran.db.sink_node_date_settlement 		= current_sink_batch.getSettlementDateAsString();
		notify_tran.db.sink_node_batch_settlement_date = current_sink_batch.getSettlementDateAsTimestamp();		

		// These initializations run only after all the db fields above are set.
		notify_tran.initOtherDbFields();
		notify_tran.mem.init (true);
		
		return notify_tran;
	}
	
	String getHoldResponseCode()
	{
		return hold_response_code;
	}
}
