/*
 * Handles a control node's response to a notification advice for a transaction. processTran first
 * checks for a sink-node-unavailable message, which may reset the control node's transmit count
 * and clear the stored notification response, then updates the cache and stops. Otherwise an
 * approved advice is recorded and moves the transaction out of state 97 to 98 or 99. A declined
 * advice is recorded, removed from the control node's store-and-forward queue and aborted with the
 * field 39 response code. After either outcome the control node's queue is told the response was
 * processed.
 */
package belvidor.core.tranmgr;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrAbortNodeDeclinedAdvice;
import belvidor.core.eventrecorder.events.TranmgrIgnoreResponseMsg;
import belvidor.core.eventrecorder.events.TranmgrTransactionApproved;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XBelvidor;

/**
*  Event handler class for control node notification responses.
*  <p>
*/
class EventHandlerNotifyRsp extends EventHandlerAdvRspMessage
{
    /**
     * Declined path: records the response code as an event, then takes the transaction off the
     * control node's store-and-forward queue and aborts it.
     */
    protected void handleDeclinedAdvice (TranmgrMsg msg, Tran tran) throws Exception
    {
        // Field 39 is used twice, as the event parameter and as the abort response code.
        String rsp_code = msg.getField (39);

        // create an event to record the response code
        EventRecorder.recordEvent (new TranmgrAbortNodeDeclinedAdvice (
            new AContext[] {
                new NodeContext (tran.db.control_node),
                new MessageContext (msg.getMsgType ()),
                new TransactionContext (tran.db)
            },
            new String[] {rsp_code},
            msg.getBinaryData ()));

        // remove the transction from any pending S&F queues and abort it with the response code
        tran.removeFromApplicableStoreAndForwardQueues
            (tran.mem.control_node.getStoreAndForwardQueue ());
        // Queue removal comes first, so the queue no longer holds the transaction when it is
        // aborted.
        Config.tran_cache.abort (tran, 1, rsp_code, msg.getMsgType (), 0);        
    }
    
    /**
     * Picks the state after an approved notification; the only possible results are 98 or 99.
     */
    protected void moveTranIntoNextState (TranmgrMsg msg, Tran tran) throws Exception
    {
        // Only a transaction still waiting in state 97 is moved; any other state is left
        // unchanged.
        if (tran.db.state != 97)
        {
            return; // this should never happen
        }

        // Defaults to 99; only draft_capture 2 can lead to 98.
        int final_tran_state = 99;

        if (tran.db.draft_capture == 2)
        {
            // For example, draft_capture 2 with msg_class 2 gives 98. With msg_class 4 it gives 98
            // only if the original transaction exists and has msg_class 2; a null original leaves
            // 99.
            if (tran.db.msg_class == 2)
            {
                final_tran_state = 98;
            }
            else if (tran.db.msg_type != 1568 && tran.db.msg_type != 1569)
            {
                if (tran.db.msg_class == 4)
                {
                    // only a completion of an authorization moves on
                    Tran original_tran = tran.mem.getOriginalTran ();
                    if (original_tran != null
                        && original_tran.db.msg_class == 2) 
                    {
                        final_tran_state = 98;
                    }
                }
            }
            else if (! SystemProperties.getTranMgrOnlinePdcAdminAdvices ())
            {
                final_tran_state = 98;
            }
        }

        tran.db.state = final_tran_state;
    }

    /**
     * validateNode sits outside the try, so its exceptions reach the caller. Anything thrown by
     * createTran is recorded and turned into a null return, which callers must handle.
     */
    protected Tran initTran (Node node, TranmgrMsg msg) throws Exception
    {
        validateNode (node);

        try
        {
            return createTran (node, msg);
        }
        catch (Throwable e)
        {
            EventRecorder.recordEvent (e);
            return null;
        }
    }

    protected void notifyAdviceResponseProcessed (TranmgrMsg msg, Tran tran) throws Exception
    {
        tran.mem.control_node.getStoreAndForwardQueue ().responseProcessed (tran);
    }

    /**
     * Always accepts, whatever the node or expected node.
     */
    protected boolean isValidResponseNode (Tran tran, TranmgrMsg msg, Node node, 
        String expected_node) throws XBelvidor
    {
        // I accept a response from that specific node given by I asked for
        // the response.  There is no need for a "response_node" field.
        return true;
    }

    /**
     * Maps msg_class 1, 2, 4 and 6 to the request type the response must answer. Any other class
     * leaves -1, which isValidResponseMessage treats as a mismatch and ignores. The expected state
     * passed on is 97.
     */
    protected boolean isValidResponse (Node node, TranmgrMsg msg, Tran tran) throws Exception
    {
        int original_request_message_type = -1;

        switch (tran.db.msg_class)
        {
        case 1:
            original_request_message_type = 37152;
            break;

        case 2:
            original_request_message_type = 37408;
            break;

        case 4:
            original_request_message_type = 37920;
            break;

        case 6:
            original_request_message_type = 38432;
            break;
        }

        return super.isValidResponse (node, msg, tran, 97, 
            original_request_message_type);
    }
    
    /**
     * Returns true only on acceptance; a late or ignored response returns false.
     */
    protected boolean isValidResponseMessage (Tran tran, TranmgrMsg msg, Node node, 
        int expected_state, int orig_req_msg_type) throws Exception
    {
        if (orig_req_msg_type != -1
            && Iso8583.MsgType.getResponse (orig_req_msg_type) == msg.getMsgType ())
        {
            // By Java precedence this reads (state < 97 && early notify) || state == expected. For
            // example, state 50 on an early-notifying node is accepted. The SinkNode cast is only
            // evaluated when state is below 97.
            if (tran.db.state < 97
                && ((SinkNode) node).shouldNotifyEarlyForAdvices ()
                || tran.db.state == expected_state)
            {
                return true;
            }
            else if (tran.getSentTimestamp (orig_req_msg_type) != null)
            {
                // A response arriving in the wrong state counts as late only if the original
                // request type was actually sent, meaning its sent timestamp is non-null.
                processLateResponse (tran, msg, node); // will handle incorrect state
            }
            else
            {
                // Otherwise the response is dropped, and the current state is logged as the event
                // parameter.
                EventRecorder.recordEvent (new TranmgrIgnoreResponseMsg (
                    new AContext[] {
                        node.getAsContext (),
                        new MessageContext (msg.getMsgType ()),
                        new TransactionContext (tran.db)
                    },
                    new String[] {
                        Integer.toString (tran.db.state)
                    },
                    msg.getBinaryData ()));
            }
        }
        else
        {
            EventRecorder.recordEvent (new TranmgrIgnoreResponseMsg (
                new AContext[] {
                    node.getAsContext (),
                    new MessageContext (msg.getMsgType ()),
                    new TransactionContext (tran.db)
                },
                new String[] {
                    Integer.toString (tran.db.state)
                },
                msg.getBinaryData ()));
        }
        return false;
    }

    /**
     * Called instead of the approved and declined paths, so the queue is not told the response was
     * processed.
     */
    protected void handleSinkNodeUnavailableMsg (TranmgrMsg msg, Tran tran) 
        throws Exception
    {
        AuthProfile auth_profile = msg.getAuthProfile ();
        if (auth_profile != null)
        {
            String auth_reason = auth_profile.getReason ();
            // Only auth reason "A" resets the transmit count on the control node's queue.
            if (auth_reason.equals ("A"))
            {
                tran.mem.control_node.getStoreAndForwardQueue ().resetTransmitCount (tran);
            }
        }

        // if the node notifies early for advices and the transaction is not
        //  waiting for the notification advice, clear the notification response
        if (tran.mem.control_node.shouldNotifyEarlyForAdvices ()
            && tran.db.state != 97)
        {
            // A transaction in state 97 keeps its notification response.
            tran.db.in_notify_adv_rsp = null;
        }

        // update the database entry
        Config.tran_cache.update (tran);        
    }

    /**
     * Trace flags are set before any branching so every path below uses them.
     */
    protected void processTran (TranmgrMsg msg, Tran tran) throws Exception
    {
        initTraceFlags (msg, tran);

        // check for unavailable sink node
        if (isSinkNodeUnavailableMsg (msg, tran))
        {
            handleSinkNodeUnavailableMsg (msg, tran);
            return;
        }

        // check for approved/declined advice
        if (isApprovedTransaction (msg, tran))
        {
            // Initialization finishes before the state is chosen, and the state is set before the
            // approved event is recorded.
            completeTranInitialization (tran);

            // set the next state for the transaction
            moveTranIntoNextState (msg, tran);

            handleApprovedAdvice (msg, tran);
        }
        else
        {
            handleDeclinedAdvice (msg, tran);
        }

        notifyAdviceResponseProcessed (msg, tran);        
    }

    /**
     * Records the approved event with the field 39 code; it changes no transaction fields.
     */
    protected void handleApprovedAdvice (TranmgrMsg msg, Tran tran) throws XBelvidor
    {
        String rsp_code = msg.getField (39);

        // create an event to record the response code
        EventRecorder.recordEvent (new TranmgrTransactionApproved (
            new AContext[] {
                new NodeContext (tran.db.control_node),
                new MessageContext (msg.getMsgType ()),
                new TransactionContext (tran.db)
            },
            new String[] {
                rsp_code
            },
            msg.getBinaryData ()));

    }
}
