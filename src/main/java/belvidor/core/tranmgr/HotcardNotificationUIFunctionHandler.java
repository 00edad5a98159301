/*
 * Turns a user-interface hotcard function into transactions for the sink nodes of the named
 * issuer. process validates the container and gathers every sink node whose issuer name matches.
 * For each node that is not skipped, it builds a transaction through
 * constructForwardHotcardNotification and appends it to that transaction's mem.sfwd_queue. It then
 * passes the last transaction it built to one HotcardNotification. Each normal exit records a
 * result on the container through setProcessingOutcome, and failures are sent to EventRecorder
 * first. The builder fills the transaction's db fields and only then calls initOtherDbFields and
 * mem.init, and it needs a container that has passed validation.
 */
package belvidor.core.tranmgr;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.UIFunctionFormatFailure;
import belvidor.core.eventrecorder.events.UIFunctionNoSinkNodeFound;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

public class HotcardNotificationUIFunctionHandler extends AUIFunctionHandler
{
    public HotcardNotificationUIFunctionHandler()
    {
        super(1);
    }

    /**
     * Sets outcome 1 on either early return and 2 once the notification has been performed.
     * Exceptions from node lookup, transaction building or the notification propagate without
     * setting an outcome.
     */
    public void process(UIFunctionContainer uifc) throws Exception
    {
        // A non-null result is the reason text. It goes into detail 1 of the event, beside the
        // function number in detail 0.
        String validation_result = validateUIFunction(uifc);
        if (validation_result != null)
        {
            // could not process this function
            AEventRecord event_record = new UIFunctionFormatFailure();
            event_record.setDetail(0, String.valueOf(uifc.getFunctionNr()));
            event_record.setDetail(1, validation_result);
            EventRecorder.recordEvent(event_record);
            uifc.setProcessingOutcome(1);
            return;
        }
        
        Vector sink_nodes      = new Vector();
        // Issuer names are compared ignoring case, so a node with issuer "iss1" matches a
        // container issuer of "ISS1". Nodes whose issuer name is null are never matched.
        // Validation has already ensured that the container's issuer name is not null.
        Enumeration                          sink_node_list = 
            Config.sink_node_mgr.getNodes();
        for (; sink_node_list.hasMoreElements();)
        {
            SinkNode e_sinknode = (SinkNode) sink_node_list.nextElement();
            String snk_issuername = e_sinknode.getIssuerName();
            if (snk_issuername != null &&
                snk_issuername.equalsIgnoreCase(uifc.getIssuerName()))
            {
                sink_nodes.addElement(e_sinknode);
            }
        }

        if (sink_nodes.size() == 0)
        {
            // issuer either did not exist, or has not got a sink node 
            // associated
            AEventRecord event_record = new UIFunctionNoSinkNodeFound();
            event_record.setDetail(0, String.valueOf(uifc.getFunctionNr()));
            event_record.setDetail(1, uifc.getIssuerName());
            EventRecorder.recordEvent(event_record);

            uifc.setProcessingOutcome(1);
            uifc.setProcessingOutcome(3);
            
            return;
        }

        Enumeration    sn_enum      = sink_nodes.elements();
        // Each pass of the loop overwrites this variable, so only the transaction for the last
        // node that was not skipped reaches HotcardNotification. The earlier transactions are only
        // queued.
        Tran forward_notification = null;

        while(sn_enum.hasMoreElements())
        {
            SinkNode sn_e = (SinkNode) sn_enum.nextElement();
            
            // A node is skipped only when its auth capability is 2 and shouldNotifyForFullAuth is
            // false. A node with any other capability value always gets a transaction.
            if (sn_e.getAuthCapability() == 2 
                    && !sn_e.shouldNotifyForFullAuth())
            {
                continue;  // do this stuff only for non-authorising nodes
            }

            // A transaction is built only for the nodes that are not skipped above.
            forward_notification = constructForwardHotcardNotification(uifc, sn_e);
            
            // else add the notification to the send queue of the node tran mgr
            forward_notification.mem.sfwd_queue.append(forward_notification);
        }
        
        // When every matching node was skipped, a transaction is still built for the last node in
        // the list, so the notification below goes out all the same.
        if (forward_notification == null)
        {
            // sink_nodes cannot be empty here because of the earlier size check, so lastElement
            // does not fail. This fallback transaction is built but is not appended to any queue.
            forward_notification = constructForwardHotcardNotification(uifc, (SinkNode) sink_nodes.lastElement());
        }
        HotcardNotification notification = new HotcardNotification(
                forward_notification);
        // Runs once per UI function, however many transactions were queued above.
        notification.performNotification(null);
        uifc.setProcessingOutcome(2);
    }
    
    /**
     * Returns null when valid, otherwise the first reason found, and data is checked before the
     * issuer name. Null data passes and is later treated as "00". Only non-null data whose length
     * is not 2, such as "5" or "051", is rejected.
     */
    private String validateUIFunction(UIFunctionContainer uifc)
    {
        // check data
        if (uifc.getData() != null && uifc.getData().length() != 2)
        {
            return "Response code (data) not valid";
        }
        if (uifc.getIssuerName() == null)
        {
            return "Issuer name not set";
        }
        return null;
    }

    // pre-cond: uifc was validated.
    private Tran constructForwardHotcardNotification(UIFunctionContainer uifc, SinkNode sink_node) throws Exception
    {
        Tran notify_tran = null;
        
        String function_nr_s = String.valueOf(uifc.getFunctionNr());
        // The key joins the function number and the node name, so function 42 for node HOSTA gives
        // "42:HOSTA". Each node therefore gets its own key for the same UI function.
        String source_node_key = new StringBuffer().append(function_nr_s)
                .append(":").append(sink_node.getNodeName()).toString();
        notify_tran = Config.tran_cache.createNewTran(null, source_node_key);
        
        notify_tran.db.card_acceptor_term_id = "00000000";
        notify_tran.db.card_acceptor_id_code = "000000000000000";

        // This one recon entity supplies the trace number, the current batch and the settlement
        // entity id used further down.
        ReconEntity recon_ent = sink_node.getReconEntity(notify_tran, null);
        
        notify_tran.db.pan = uifc.getPan();

        // When the node does not allocate its own trace numbers, the trace is derived from the
        // function number instead.
        if (sink_node.shouldAllocSysTrace())
        {
            notify_tran.db.sink_node_adv_sys_trace = recon_ent.getNextSysTraceNumber();
        }
        else
        {
            // The function number is resized with '0' to 6 characters. If the result is still
            // longer than 6, only the rightmost six are kept, so "1234567" becomes "234567".
            String formatted_snkb = Convert.resize(function_nr_s,  // string to resize
                6,      // length to resize to
                '0',    // character to pad/truncate with
                false   // left justify ? on truncate, keep left or keep right if too long
            );
            if (formatted_snkb.length() > 6)
            {
                int len = formatted_snkb.length();
                formatted_snkb = formatted_snkb.substring(len-6,len);
            }
            notify_tran.db.sink_node_adv_sys_trace = formatted_snkb;
        }

        // The source node is set to null further down, so the source trace just copies the
        // sink_node_adv_sys_trace value.
        notify_tran.db.source_node_sys_trace = notify_tran.db.sink_node_adv_sys_trace;

        String gmt_date_time = new DateTime(0).get("MMddHHmmss");
        notify_tran.db.gmt_date_time = gmt_date_time;
        // The local time and date come from when the container was logged, while gmt_date_time
        // above comes from DateTime(0).
        DateTime date_logged = new DateTime();
        date_logged.fromSqlTimestamp(uifc.getDateLogged());
        notify_tran.db.time_local = date_logged.get("HHmmss");
        notify_tran.db.date_local = date_logged.get("MMdd");
        notify_tran.db.expiry_date = uifc.getExpiryDate();
        Batch batch = recon_ent.getBatchByBatchNr(recon_ent.getCurrentBatchNr());
        notify_tran.db.sink_node_date_settlement = batch.getSettlementDateAsString();

        notify_tran.db.card_seq_nr = uifc.getSeqNr();
        sink_node.setTranInstIdCodes(notify_tran);
        // The retrieval reference is the function number resized with '0' to 12 characters.
        String formatted_function_nr = Convert.resize(function_nr_s,  // string to resize
            12,     // length to resize to
            '0',    // character to pad/truncate with
            false   // left justify ? on truncate, keep left or keep right if too long
        );      
        notify_tran.db.ret_ref_no = formatted_function_nr;
        String destination_response_code = uifc.getData();
        // Null data becomes "00". "00" gives file update code "3", and any other two-character
        // code gives "1".
        if (destination_response_code == null)
        {
            destination_response_code = "00";
        }
        notify_tran.db.rsp_code_rev = destination_response_code;
        if ("00".equals(destination_response_code))
        {
            notify_tran.db.file_update_code = "3";
        }
        else
        {
            notify_tran.db.file_update_code = "1";
        }
        notify_tran.db.file_update_name = "HOTCARDS";
        notify_tran.db.source_node = null;  // Initiator of notification was the UI...
        notify_tran.db.sink_node = sink_node.getNodeName();
        notify_tran.db.totals_group = null;
        
        String user_domain = uifc.getUserDomain();
        String user_id     = uifc.getUserId();
        // Structured data is added only when at least one of the two values is set. The other
        // value may still be put as null.
        if (user_domain != null || user_id != null)
        {
            StructuredData struct_data = new StructuredData();
            struct_data.put("Belvidor:UserDomain", user_domain);
            struct_data.put("Belvidor:UserID",     user_id);
            notify_tran.db.structured_data_req = struct_data.toMsgString();
        }

        notify_tran.db.sink_node_settlement_entity = recon_ent.getId();
        notify_tran.db.sink_node_batch = recon_ent.getCurrentBatchNr();

        // Looks up the current batch again by the number just stored. Both the string and the
        // timestamp form of its settlement date are taken from it.
        Batch recon_batch = recon_ent.getBatchByBatchNr(notify_tran.db.sink_node_batch);
        notify_tran.db.sink_node_date_settlement = recon_batch.getSettlementDateAsString();
        notify_tran.db.sink_node_batch_settlement_date = recon_batch.getSettlementDateAsTimestamp();
      
        // The built transaction is left in state WF_ADV_RSP (5) with message class 3 and message
        // type 800.
        notify_tran.db.state = ITran.State.WF_ADV_RSP;

        notify_tran.db.msg_class = 3;
        notify_tran.db.msg_type = 800;
    
        // Runs last, after every db field above has been filled, followed by mem.init(true).
        notify_tran.initOtherDbFields();
        notify_tran.mem.init(true);
        
        return notify_tran;
    }

}
