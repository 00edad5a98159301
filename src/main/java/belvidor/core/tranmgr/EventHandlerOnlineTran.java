/*
 * Online transaction variant: completion checks delegate to Tran, source completion sets state 2,
 * and sink completion queues with state 3. Final amounts also get a signed impact, and
 * draft_capture selects both the original message type and the final state.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;

/**
*  Event handler class used to handle online transactions.
*  <p>
*/
class EventHandlerOnlineTran extends EventHandlerOnline
{   
    /**
     * Sets response code "68", reason "4021" and state 3 before queueing, so the queued completion
     * carries them.
     */
    protected void appendSinkNodeCompletion (Tran tran) throws Exception
    {
        tran.db.rsp_code_cmp = "68";
        tran.db.msg_reason_code_rev = "4021";
        tran.db.state = 3;
        tran.mem.sfwd_queue.append (tran);
    }

    protected boolean isSinkNodeCompletionRequired (Tran tran) throws Exception
    {
        return tran.isSinkNodeCompletionRequiredForTranReq ();
    }
    
    protected void handleSourceNodeCompletionRequired (Tran tran) throws Exception
    {
        tran.db.state = 2;
    }
    
    /**
     * Credit types and "51" and "53" give positive impacts, while debit types and "50" give
     * negative ones. Type "04" and all other types give zero. For example, a debit with final 2500
     * gives an impact of -2500.
     */
    protected void updateFinalAmounts (Tran tran) throws Exception
    {
        super.updateFinalAmounts (tran);

        // check the final amounts

        if (Iso8583.TranType.isCredit (tran.db.tran_type)
            || "51".equals (tran.db.tran_type)
            || "53".equals (tran.db.tran_type))
        {
            // impact is positive
            tran.db.source_node_amount_impact = tran.db.source_node_amount_final;
            tran.db.sink_node_amount_impact = tran.db.sink_node_amount_final;
            tran.db.amount_tran_impact = tran.db.amount_tran_final;
        }
        else if (Iso8583.TranType.isDebit (tran.db.tran_type)
            || "50".equals (tran.db.tran_type)) 
        {
            // tran type 04 has no impact
            if (! tran.db.tran_type.equals ("04"))
            {
                // impact is negative
                tran.db.source_node_amount_impact = - tran.db.source_node_amount_final;
                tran.db.sink_node_amount_impact = - tran.db.sink_node_amount_final;
                tran.db.amount_tran_impact = - tran.db.amount_tran_final;
            }
            else
            {
                // impact is not set
                tran.db.source_node_amount_impact = 0;
                tran.db.sink_node_amount_impact = 0;
                tran.db.amount_tran_impact = 0;            
            }
        }
        else
        {
            // impact is not set
            tran.db.source_node_amount_impact = 0;
            tran.db.sink_node_amount_impact = 0;
            tran.db.amount_tran_impact = 0;
        }
    }

    protected void setSinkNodeOriginalDataElements (Tran tran) throws XFieldUnableToConstruct
    {
        int original_msg_type = -1;
        // draft_capture 0 uses original type 512; every other value uses 256.
        if (tran.db.draft_capture == 0)
        {
            original_msg_type = 512;
        }
        else
        {
            original_msg_type = 256;
        }
        
        OriginalDataElements data = new OriginalDataElements (original_msg_type,
            tran.db.sink_node_req_sys_trace,
            tran.db.gmt_date_time,
            tran.db.sink_node_acquiring_inst,
            tran.db.sink_node_forwarding_inst);
        tran.db.sink_node_original_data = data.toString ();
    }

    protected void moveTranToFinalState (Tran tran) throws Exception
    {
        // Only draft_capture 2 gives state 98; all others give 99.
        switch (tran.db.draft_capture)
        {
        case 2:
            tran.db.state = 98;
            break;

        default:
            tran.db.state = 99;
            break;
        }
    }

    protected boolean isSourceNodeCompletionRequired (Tran tran) throws Exception
    {
        return tran.isSourceNodeCompletionRequiredForTranReq ();
    }
}
