/*
 * Handles responses that come back from a sink node. createTran looks up the transaction by the
 * switch key in private field 2 and runs the subclass's isValidResponse, which
 * EventHandlerRevAdvRsp routes to the five-argument version. That version checks the sink node
 * name and the transaction state, and records a host-decline event for declines. If the checks
 * pass, createTran stores the message on the transaction and notifies the sink node. A response
 * whose state no longer matches is handled as late if the original request was sent, and logged
 * and ignored otherwise. Currency work goes through one lazily created handler per instance, whose
 * empty hook methods subclasses override.
 */
package belvidor.core.tranmgr;

import java.sql.SQLException;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TerminalIdContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIgnoreResponseMsg;
import belvidor.core.eventrecorder.events.TranmgrInvalidSinkNode;
import belvidor.core.eventrecorder.events.TranmgrTransactionDeclinedByHost;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

abstract class EventHandlerResponseMessage extends EventHandlerMessage
{
    
    /**
     * This is filled on the first call to getConvertCurrencyFromSinkAmountsHandler and then reused
     * for every later conversion by this handler instance.
     */
    private ConvertCurrencyFromSinkAmountsHandler cached_from_sink_currency_handler =
            null;

    /**
     * The class is resolved by name the first time a decline event needs it, then cached for all
     * instances. It is only used to test whether the event already holds a source node context.
     */
    private static Class source_node_context_class;
    private static Class sink_node_context_class;
    
    /**
     * Only response codes 91 and 96 in field 39 count. A missing field 39 gives false, so
     * processing goes on normally.
     */
    protected boolean isSinkNodeUnavailableMsg(TranmgrMsg msg, Tran tran)
            throws Exception
    {
        String rsp_code = msg.getField(39);

        boolean rsp_code_indicates_inoperative = ( 
                rsp_code != null && ( rsp_code.equals("91") || rsp_code.equals("96") ) );

        return rsp_code_indicates_inoperative;
    }
    
    protected void notifyResponseReceived(Tran tran)
            throws Exception
    {
        tran.mem.sink_node.notifyResponseReceived(tran);
    }
    
    /**
     * This overload has no cause. Subclasses may override this one without changing the
     * four-argument form.
     */
    protected void handleTranNotFound(String switch_key, Node node, TranmgrMsg msg)
            throws Exception
    {
        handleTranNotFound(switch_key, node, msg, null);
    }
    
    /**
     * Always ends by throwing XTmSinkInvalidSwitchKey carrying the node name, the switch key and
     * the message text. When a cause is given it is attached, so the lookup failure stays in the
     * stack trace.
     */
    protected void handleTranNotFound(String switch_key, Node node, TranmgrMsg msg, Throwable exception) 
            throws Exception
    {
        XTmSinkInvalidSwitchKey x = new XTmSinkInvalidSwitchKey(
                node.getNodeName(), switch_key, msg.toMsg());
        if (exception != null)
        {
            x.initCause(exception);
        }
        throw x;
    }
    
    /**
     * createTran does not call this directly. getConvertCurrencyFromSinkAmountsHandler calls it
     * once, so an override here decides which handler subclass all conversions use.
     */
    protected ConvertCurrencyFromSinkAmountsHandler newConvertCurrencyFromSinkAmountsHandler()
    {
        return new ConvertCurrencyFromSinkAmountsHandler();
    }
    
    /**
     * Any node that is not a SinkNode raises an unchecked XSoftwareFailure instead of returning a
     * result.
     */
    protected void validateNode(Node node)
    {
        if (!(node instanceof SinkNode))
        {
            throw new XSoftwareFailure("This message type can only be sent to a sink node.");
        }
    }
    
    /**
     * Passes only when the receiving node's name equals the expected name, so a null expected name
     * always fails. On failure it records TranmgrInvalidSinkNode with the raw message bytes and
     * returns false rather than throwing.
     */
    protected boolean isValidResponseNode(Tran tran, TranmgrMsg msg, 
            Node node, String expected_node)
    throws XBelvidor
    {
        if (expected_node != null && expected_node.equals(node.getNodeName()) )
        {
            return true;
        }

        //event: invalid sink node
        EventRecorder.recordEvent(new TranmgrInvalidSinkNode(
            new AContext[]
            { 
                node.getAsContext(), 
                new MessageContext(msg.getMsgType()), 
                new TransactionContext(tran.db) 
            },
            new String[] { expected_node },
            msg.getBinaryData()));

        return false;
    }
    
    /**
     * Each node that is set updates its reconciliation data, sink first and then source. Null
     * nodes are skipped.
     */
    protected void updateReconEntityInfo(TranmgrMsg msg, Tran tran) throws Exception
    {
        if (tran.mem.sink_node != null)
        {
            tran.mem.sink_node.updateReconEntityInfo(tran, msg);
        }
        if (tran.mem.source_node != null)
        {
            tran.mem.source_node.updateReconEntityInfo(tran, msg);
        }
    }
    
    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so the lookup
     * can sit inside the conditional expressions in isValidResponse.
     */
    private static Class loadClassOrFail(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * If this is a late response then flag it as such.
     */
    protected void updateLateResponseTimestamp(Tran tran, TranmgrMsg msg)
            throws Exception
    {
        int msg_type = msg.getMsgType();

        // A receive timestamp already present for this message type makes the method return before
        // tracing or writing. This way only the first response of that type is stored.
        if (tran.getReceiveTimestamp(msg_type) != null)
        {
            return;
        }

        tran.setTraceMsgTypeIn(msg_type, msg);

        try
        {
            // A database failure is recorded as an event and swallowed, so the late-response path
            // carries on.
            Config.tran_cache.update(tran);
        }
        catch (SQLException e)
        {
            // track the error
            EventRecorder.recordEvent(e);
        }
    }
    
    /**
     * Checks run in order: node name, then state, then decline logging. A decline still returns
     * true, so declined responses reach processTran. Advice responses never produce the decline
     * event.
     */
    protected boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran, 
            int expected_state, int orig_req_msg_type)
            throws Exception
    {
        if (!isValidResponseNode(tran, msg, node, tran.db.sink_node))
        {
            return false;
        }
        if (!isValidResponseMessage(tran, msg, node, 
                expected_state, orig_req_msg_type))
        {
            return false;
        }

        String rsp_code = msg.getField(39);
        if (rsp_code != null && Iso8583.RspCode.isDecline(rsp_code)
                && !Iso8583.MsgType.isAdviceResponse(msg.getMsgType()))
        {
            String switch_key = msg.getPrivField(2);
            AEventRecord event = new TranmgrTransactionDeclinedByHost
            (
                new AContext[] 
                { 
                   new MessageContext(msg.getMsgType()) 
                },
                new String[] { switch_key }
            );
            
            if (tran != null)
            {
                CardAcceptor card_acceptor = 
                    Config.card_acceptor_mgr.get(tran.db.card_acceptor_id_code);
                if (card_acceptor != null)
                {
                    event.addContext(card_acceptor.getAsContext());
                }

                if (tran.db.card_acceptor_term_id != null)
                {
                    event.addContext(new TerminalIdContext(tran.db.card_acceptor_term_id));
                }
                
                // Example: on the first decline the SourceNodeContext class is loaded and cached.
                // The node's context is then added only if the event does not already hold a
                // context of that class.
                if (tran.mem.source_node != null && 
                    null == event.getContext
                        (source_node_context_class != null ? source_node_context_class :
                         (source_node_context_class = loadClassOrFail(
                                 "belvidor.core.eventrecorder.contexts.SourceNodeContext"))))
                {
                    event.addContext(tran.mem.source_node.getAsContext());
                }
                
                // This works the same way as the source check above, using the cached
                // SinkNodeContext class, so the sink node context is never added twice.
                if (tran.mem.sink_node != null && 
                    null == event.getContext
                        (sink_node_context_class != null ? sink_node_context_class :
                         (sink_node_context_class = loadClassOrFail(
                                 "belvidor.core.eventrecorder.contexts.SinkNodeContext"))))
                {
                    event.addContext(tran.mem.sink_node.getAsContext());
                }
                
                if (tran.db != null)
                {
                    event.addContext(new TransactionContext(tran.db));
                }

            }
            
            EventRecorder.recordEvent (event);
        }
        
        return true;
    }

    /**
     * Implementations supply the expected state and the original request type.
     * EventHandlerRevAdvRsp passes state 4 and 0x420.
     */
    protected abstract boolean isValidResponse(Node node, TranmgrMsg msg, Tran tran)
            throws Exception;

    /**
     * Handles a response that says the sink node could not process the request.
     */
    protected abstract void handleSinkNodeUnavailableMsg(TranmgrMsg msg, Tran tran)
            throws Exception;
    /**
     * 
     * @param tran 
     * The tran that the message belongs to.
     * @param msg 
     * The msg received.
     * @param node 
     * The node that the message was received on.
     * @param expected_state 
     * The state the tran must be in to accept the message.
     * @param original_request_message_type 
     * The message type of the original request.
     * @return true if this is a valid message, false otherwise.
     * @throws Exception 
     */
    protected boolean isValidResponseMessage(Tran tran, TranmgrMsg msg, Node node, 
            int expected_state, int original_request_message_type)
            throws Exception
    {
        // A matching state means the transaction is still waiting for this response. Every other
        // outcome of this method is false.
        if (tran.db.state == expected_state)
        {
            return true;
        }

        // if the sent timestamp for the original request type has been set then
        // we are receiving a late response
        if (tran.getSentTimestamp(original_request_message_type) != null)
        {
            // Example: the state differs and the 0x420 request was already sent, so the response
            // goes here. Had it never been sent, the else branch records the ignore event with the
            // current state as text.
            processLateResponse(tran, msg, node);
        }
        else
        {
            //event: ignore response msg
            EventRecorder.recordEvent(new TranmgrIgnoreResponseMsg(
                new AContext[]
                { 
                    node.getAsContext(), 
                    new MessageContext(msg.getMsgType()), 
                    new TransactionContext(tran.db) 
                },
                new String[] { Integer.toString(tran.db.state) },
                msg.getBinaryData()));
        }

        return false;
    }
    
    /**
     * Created through the factory hook so that subclass overrides take effect. The same instance
     * is then returned on every later call.
     */
    protected ConvertCurrencyFromSinkAmountsHandler 
            getConvertCurrencyFromSinkAmountsHandler()
    {
        if (cached_from_sink_currency_handler == null)
        {
            cached_from_sink_currency_handler = newConvertCurrencyFromSinkAmountsHandler();
        }
        return cached_from_sink_currency_handler; 
    }
    
    
    /**
     * Traces the late arrival and lets a SinkNode note it. It then records the same ignore event
     * used for unexpected responses, and the response is not processed any further.
     */
    protected void processLateResponse(Tran tran, TranmgrMsg msg,
            Node node) throws Exception
    {
        updateLateResponseTimestamp(tran, msg);
        
        if (node instanceof SinkNode)
        {
            ((SinkNode) node).updateLateResponseReceived(tran, msg);
        }
        
        // Event : ignore late response msg
        EventRecorder.recordEvent(new TranmgrIgnoreResponseMsg(
            new AContext[]
            { 
                node.getAsContext(), 
                new MessageContext(msg.getMsgType()), 
                new TransactionContext(tran.db) 
            },
            new String[] { Integer.toString(tran.db.state) },
            msg.getBinaryData()));
    }
    
    protected abstract void processTran(TranmgrMsg msg, Tran tran)
            throws Exception;
    
    /**
     * Returns the matched transaction, ready for processTran, or null when the response is
     * dropped. Any other Throwable, including one from validation or the sink node notification,
     * is recorded and turned into null.
     */
    protected Tran createTran(Node node, TranmgrMsg msg)
            throws Exception
        {
            Tran tran = null;
            // This placeholder stays in place if reading private field 2 fails, so the not-found
            // report still has a key.
            String switch_key = "<empty>";
            try
            {
                switch_key = msg.getPrivField(2);
                tran = Config.tran_cache.getWithSinkNodeKey(switch_key);
                if (!isValidResponse(node, msg, tran))
                {
                    return null;
                }

                // The message is attached only after validation passes, so a rejected response
                // never replaces tran.msg.
                tran.msg = msg;
                notifyResponseReceived(tran);
            }
            catch (XTmTranNotFound tmtnfe)
            {
                // event: tran not found
                handleTranNotFound(switch_key, node, msg, tmtnfe);
                // Reached only when an override of handleTranNotFound returns normally. An
                // exception thrown inside this catch block is not caught by the Throwable handler
                // below and leaves createTran.
                return null;
            }
            catch (Throwable e)
            {
                // record this event
                EventRecorder.recordEvent(e);
                return null;
            }

            return tran;
    }
    
    /**
     * Does nothing by default, but should be overidden by any message that
     * needs to send a source node response.
     * @param msg 
     *      The msg received.
     * @param tran 
     *      The tran that the adapter msg belongs to.
     * @throws Exception 
     */
    protected void respond(TranmgrMsg msg, Tran tran)
            throws Exception
    {
        // default do nothing.
    }
    
    protected void convertCurrencyFromSink(TranmgrMsg msg, Tran tran) 
        throws Exception
    {
      //---------------------------------------------------------------------
        // Convert the currency...
        //---------------------------------------------------------------------
        ConvertCurrencyFromSinkAmountsHandler handler =
                getConvertCurrencyFromSinkAmountsHandler();
        // Goes through the cached handler, so overrides of its hook methods apply here.
        handler.convertCurrency(msg, tran);
    }

    /**
     * The hook methods here are empty. convertCurrency only decides which one runs.
     */
    protected class ConvertCurrencyFromSinkAmountsHandler
    {
        public ConvertCurrencyFromSinkAmountsHandler()
        {
        }
        
        protected void copyFromMessage(TranmgrMsg msg, Tran tran) throws Exception
        {
            // allow default behaviour to continue.
        }
        
        protected void convertFromTranAmounts(Tran tran) throws Exception
        {
            // allow default behaviour to continue.
        }
        
        public void convertCurrency(TranmgrMsg msg, Tran tran) throws Exception
        {
            // Three cases. The sink node does not convert and field 50 is present:
            // copyFromMessage. It does not convert and field 50 is absent: copyFromTranAmounts. It
            // converts: convertFromTranAmounts.
            if (!tran.mem.sink_node.shouldConvertCurrency())
            {
                if (msg.isFieldSet(50))
                {
                    copyFromMessage(msg, tran);
                }
                else
                {
                    copyFromTranAmounts(tran);
                }
            }
            else
            {
                convertFromTranAmounts(tran);
            }
        }
        
        protected void copyFromTranAmounts(Tran tran) throws Exception
        {
            // allow default behaviour to continue.
        }
    }
    
}
