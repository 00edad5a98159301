package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.SinkNodeContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.events.TranmgrResponseToInjectedMessageReceived;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/*
 * IMPLEMENTATION NOTE:
 *   1.  When injecting, the echo data appended is:
 *       |INJBY[ + <sink node name> + ]
 *       For example: |INJBY[ABC_FEP_acq]
 *       
 *   2.  The resulting echo data has a maximum length of 255, which is enforced
 *       by the code.
 *       
 *   3.  This echo data is appended to any current DE59 field.
 *       If there was no echo data then a DE59 is still created.
 *       
 *   4.  When a response arrives, DE59 is inspected:
 *       a)  If it names the sink node that injected the message, that sink
 *           node's authorizer is notified.
 *       b)  Otherwise the message is sent to the source node.
 */
class InjectedMessageHandler 
{
    /**
     * Prefix and suffix mark the injecting sink node name in DE59. Packing and parsing both depend
     * on these exact values.
     */
    static private String echo_data_prefix  = "|INJBY[";
    static private char   echo_data_suffix  = ']';
    
    void packEchoData(String extra_echo_data, Iso8583Post msg) throws XBelvidor
    {
        String msg_echo_data = msg.getField(Iso8583.Bit._059_ECHO_DATA);
        if (msg_echo_data == null)
        {
            msg_echo_data = "";
        }
        
        // The combined echo data may not exceed 255 characters. Overflow throws and leaves the
        // message unchanged. For example, 250 existing characters plus "|INJBY[ABC]" (11) gives
        // 261 and throws.
        if (msg_echo_data.length() + extra_echo_data.length() > 255)
        {
            throw new XSoftwareFailure("An attempt was made to inject a " + 
                    "message but there was not enough remaining space in echo data " + 
                    "to append [" + extra_echo_data + "].  The message to be injected " + 
                    "was: " + msg);
        }
        
        msg_echo_data = msg_echo_data + extra_echo_data;
        msg.putField(Iso8583.Bit._059_ECHO_DATA, msg_echo_data);
    }
    
    String getSinkNodeFromEchoData(Iso8583Post msg) throws XBelvidor
    {
        String echo_data = msg.getField(Iso8583.Bit._059_ECHO_DATA);
        if (echo_data == null)
        {
            return null;
        }
        
        // Only the first marker is used. The name ends at the first ']' after it, so a name
        // containing ']' would be cut short. A marker with no ']' gives null.
        int begin_index = echo_data.indexOf(echo_data_prefix);
        if (begin_index != -1)
        {
            begin_index += echo_data_prefix.length();
            int end_index = echo_data.indexOf(echo_data_suffix, begin_index);
            if (end_index == -1)
            {
                return null;
            }
            return echo_data.substring(begin_index, end_index);
        }
        else
        {
            return null;
        }
    }
    
    String getEchoDataString(String sink_node_name)
    {
        return echo_data_prefix + sink_node_name + echo_data_suffix;
    }
    
    void sendToSourceNodeOrNotifyAuthorizer(
            Tran tran, TranmgrMsg msg, Node source_node) throws Exception
    {
        // Get the injector node name
        String sink_node_name = getSinkNodeFromEchoData(msg);
        SinkNode        sink_node           = null;
        if (sink_node_name != null)
        {
            sink_node = Config.sink_node_mgr.get(sink_node_name);
        }
        
        // If the <sink node name> wasn't present, or does not name a known sink node,
        // then send the message to the source node
        if (sink_node == null)
        {
            source_node.send(tran, msg);
        }
        else
        {
            // Otherwise, if the sink node notified us then notify them back, no matter 
            // whether it's currently linked to this transaction or not.
            AAuthorizer authorizer = sink_node.getAuthorizer();    
            
            Iso8583Post 
                msg_to_send = authorizer.processResponseToInjectedMessage(tran.getAuthorizingTranProxy(), msg);
            AEventRecord event = new TranmgrResponseToInjectedMessageReceived();
            event.addContext(new SinkNodeContext(sink_node_name));
            event.addContext(new SourceNodeContext(source_node.getNodeName()));
            event.addContext(new MessageContext(msg.getMsgType()));
            event.setDetail(0, msg);
            EventRecorder.recordEvent(event);
            
            // When the authorizer returns null, nothing more is sent.
            if (msg_to_send != null)
            {
                byte[] data_to_send = msg_to_send.toMsg();
                TranmgrMsg tmmsg = new TranmgrMsg();
                tmmsg.fromMsg(data_to_send);
                // Responses are queued back into the transaction manager as events. Anything else
                // goes out through the sink node.
                if (Iso8583.MsgType.isResponse(msg_to_send.getMsgType()))
                {
                    sink_node.queueMessageEventToTM(tmmsg, data_to_send);
                }
                else
                {
                    sink_node.send(null, tmmsg);
                }
            }
        }
    }

    /**
     * Uses the transaction's own source node.
     */
    void sendToSourceNodeOrNotifyAuthorizer(Tran tran, TranmgrMsg msg) throws Exception
    {
        sendToSourceNodeOrNotifyAuthorizer(tran, msg, tran.mem.source_node);
    }
 
    /**
     * Both checks run before the echo data is changed, so a failure leaves the injected message
     * untouched.
     */
    void inject(Tran tran, TranmgrMsg msg) throws XBelvidor
    {
        AuthorizingTranProxy tranproxy = tran.getAuthorizingTranProxy();
        Iso8583Post msg_to_inject = tran.mem.authorizer.getMessageToInject(tranproxy, msg);
        
        // check that the authorizer has provided a message.
        if (msg_to_inject == null)
        {
            throw new XSoftwareFailure("Authorizer [" + tran.mem.authorizer + 
                "] for node [" + tran.mem.sink_node + "] indicated that a message " + 
                "should be injected but no message was provided.");
        }
        
        // check that the source node exists
        String source_node_name = tran.getNodeToInjectAt();
        SourceNode source_node = 
            Config.source_node_mgr.get(source_node_name);
            
        if (source_node == null)
        {
            throw new XSoftwareFailure("Authorizer [" + tran.mem.authorizer + 
                "] for node [" + tran.mem.sink_node + "] indicated that a message " + 
                "should be injected at source node [" + source_node_name + "] but " + 
                "this source node does not exist.");
        }

        // update the echo data
        String sink_node_name = tran.mem.sink_node.getNodeName();
        // The injector's name is added to DE59 just before injection, so the response can be
        // routed back to this sink node. This throws if DE59 has no room.
        packEchoData(getEchoDataString(sink_node_name), msg_to_inject);
        
        // perform the injection
        source_node.inject(msg_to_inject, tran.mem.authorizer);
    }
}
