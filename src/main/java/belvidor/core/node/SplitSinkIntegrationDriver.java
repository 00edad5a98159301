package belvidor.core.node;

import java.util.Vector;

import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Integration driver for a Split Sink configuration.<br><br>
 * Financial requests, advices and financial reversals from the transaction 
 * manager's sink node are flagged (switch key prefixed with the message type, 
 * state and receiving institution stored in the echo data) and sent back to 
 * the transaction manager. Responses returning through the source node are 
 * restored and either forwarded to the remote node as 0200 or 0420 messages, 
 * or passed on to the transaction manager. A declined 0210 from the remote 
 * node is turned into a 0420 to the transaction manager.<br>
 * The driver is disabled when either the sink or the source node name is 
 * not available.
 */
public class SplitSinkIntegrationDriver extends AIntegrationDriver 
{
    // The character used to delimit message type and original key in the 
    // switch key, and original message type and original key in the original-
    // key
    private static final char SWITCHKEY_DELIMITER = ':';
    // this character delimits the different fields in the EchoData field of this merchandise message
    static final char ECHODATA_DELIMITER = '|';

    /**
     * Original requests (indexed by switch key), used to copy the structured 
     * data back into messages sent to the remote node.<br><br>
     * Note: Entries are purged from this map after 90 seconds.
     */
    private static TimedHashtable orig_req_map = new TimedHashtable(90 * 1000L);
    /**
     * Set to false by init when a node name is missing. Every process method then returns the
     * message without flagging, key rewriting or echo data.
     */
    private boolean enabled = true;
    /**
     * The event class is loaded on the first bad switch key and reused afterwards.
     */
    private static Class ssiDriverBadSwitchkeyReturnedClass;

    /**
     * A method invoked by the kernel when a timer expires. Timer expiries are
     * ignored.
     * 
     * @param node_application An interface to an instance of the base node.
     * @param timer_name The name of the expired timer.
     * @param echo_data The object passed into the node when the timer was set.
     * @return Empty Action.
     * @throws Exception if any occurs.
     */
    public Action processTimeout(AIntegrationDriverEnvironment node_application, String timer_name, Object echo_data)
    throws Exception
    {
        return new Action();
    }

    /**
     * Processes a message from the transaction manager's "sink" node.
     * 
     * @param node An interface to an instance of the base node.
     * @param msg The message to process.
     * @return Messages to send to the transaction manager or the remote node. 
     * @throws XBelvidor for all message formatting issues.
     */
    public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment node, Iso8583Post msg)
    throws XBelvidor
    {
        if (!enabled)
        {
            return new Action(null, msg, null, null);
        }
        
        Action action = new Action();
        
        int msg_type = msg.getMsgType();
        
        switch (msg_type)
        {
            // Cached under the unprefixed switch key before constructFinanceMessage rewrites field
            // 2. Source-node responses are looked up after reconstructMerchandiseMessage strips
            // the prefix, so the two keys match.
            case 512: // 0200
            case 513: // 0201
            case 544: // 0220
            case 545: // 0221
                // Save this transaction for later use.
                orig_req_map.put(msg.getPrivField(2), msg);
                // Flag this message for TM.
                constructFinanceMessage("Transaction Manager", msg, EchoData.State.STATE_Z_DONT_CARE, node);
                // The flagged request goes back to the transaction manager, not to the remote
                // node.
                action.putMsgToTranmgr(msg);
                break;
    
            case 1056: // 0420
            case 1057: // 0421
                {
                    // The original message type decides how the reversal is handled.
                    String original_msg_type = msg.getOriginalDataElements().getMsgType();
                    // Compares the first two digits of the original type. "0200" or "0220" count
                    // as financial, while e.g. "0100" goes directly to the remote node untouched.
                    if (!original_msg_type.substring(0, 2).equals("02"))
                    {
                        // Not a financial reversal. Send straight to the remote node.
                        action.putMsgToRemote(msg);
                    }
                    else
                    {
                        // A financial reversal.
                        // Save this transaction for later use.
                        orig_req_map.put(msg.getPrivField(2), msg);
                        // State B marks a reversal started by the transaction manager. Only that
                        // state lets shouldReverseToMerchandiseHost forward a 0430 as a 0420.
                        constructFinanceMessage("Transaction Manager", msg, EchoData.State.STATE_B_TRANMGR_REVERSED, node);
                        action.putMsgToTranmgr(msg);
                    }
                }
                break;

            default:
                // Simply pass along.
                action.putMsgToRemote(msg);
                break;
        }
        
        return action;
    }

    /**
     * A method invoked by the base node framework when a control process 
     * requests that a parameter be set.
     * 
     * @param node An interface to an instance of the base node.
     * @param param The parameter to set.
     * @param value The value to be assigned to the parameter.
     * @throws XNodeParameterUnknown if the parameter cannot be set.
     * @throws XNodeParameterValueInvalid if the parameter value is invalid.
     * @throws Exception if any other exception occurs.
     */
    public Action processSetCommand(
                                    AIntegrationDriverEnvironment node, 
                                    String param, 
                                    String value) 
    throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
    {
        // We have no parameters.
        throw new XNodeParameterUnknown(param);
    }
    
    private EchoData.State reconstructMerchandiseMessage(Iso8583Post msg)
    throws XBelvidor
    {
        // Strip the message type prefix from the switch keys.
        String fin_switch = msg.getPrivField(2);
        
        // The switch key is a four-digit message type, ':' and then the original key. For example,
        // "0200:ABC123" becomes "ABC123".
        if (SWITCHKEY_DELIMITER != fin_switch.charAt(4))
        {
            throw new XSplitSinkInvalidMessageFormat(ssiDriverBadSwitchkeyReturnedClass != null?ssiDriverBadSwitchkeyReturnedClass:(ssiDriverBadSwitchkeyReturnedClass=loadClass("belvidor.core.eventrecorder.events.SsiDriverBadSwitchkeyReturned")), msg.getMsgType(), new String[]{fin_switch}, msg.toMsg());
        }
        
        msg.putPrivField(2, fin_switch.substring(5));
        // Field 26 was set to the sink node name by constructFinanceMessage and must not travel
        // further.
        msg.clearPrivField(26);
        
        String original_switch = msg.getPrivField(11);
        // Only reversal class messages had their original key prefixed.
        if (null != original_switch && msg.getMsgClass() == 4)
        {
            if (SWITCHKEY_DELIMITER != original_switch.charAt(4))
            {
                throw new XSplitSinkInvalidMessageFormat(ssiDriverBadSwitchkeyReturnedClass != null?ssiDriverBadSwitchkeyReturnedClass:(ssiDriverBadSwitchkeyReturnedClass=loadClass("belvidor.core.eventrecorder.events.SsiDriverBadSwitchkeyReturned")), msg.getMsgType(), new String[]{original_switch}, msg.toMsg());
            }

            msg.putPrivField(11, original_switch.substring(5));
        }
        
        // Decode the EchoData.
        return EchoData.decodeAndClear(msg);
    }

    /**
     * A method invoked by the base node when a control process requests the 
     * value of a parameter. This driver does not support any parameters.
     * 
     * @param node_application An interface to an instance of the base node.
     * @param param The name of the parameter to get.
     * @return null always.
     * @throws Exception for all errors.
     */
    public String processGetCommand(AIntegrationDriverEnvironment node_application, String param) 
    throws Exception
    {
        return null;
    }

    /**
     * Processes a message from the transaction manager's "source" node.
     *
     * @param node An interface to an instance of the base node.
     * @param msg The message to process.
     * @return Messages to send to the remote node or the transaction manager. 
     * @throws XBelvidor for all message formatting issues.
     */
    public Action processMessageFromTranmgrSourceNode(
                                                      AIntegrationDriverEnvironment node, 
                                                      Iso8583Post msg)
    throws XBelvidor
    {
        if (!enabled)
        {
            return new Action(null, msg, null, null);
        }
        
        Action action = new Action();
        
        int msg_type = msg.getMsgType();
        
        // Runs before the switch, so prefixes and echo data are removed for every type, including
        // the default that then throws.
        EchoData.State state = reconstructMerchandiseMessage(msg);
        
        switch (msg_type)
        {
            case 528: // 0210
                // Only an approved 0210 is turned into a 0200 for the remote node. A declined one
                // returns to the transaction manager as is.
                if (Iso8583.RspCode.isApprove(msg.getField(39)))
                {
                    msg.putMsgType(512); // 0200
                    
                    // Copy the structured data from the original request, if cached.
                    Iso8583Post orig_req = (Iso8583Post)orig_req_map.remove(msg.getPrivField(2));
                    if (null != orig_req)
                    {
                        String orig_struct_data = orig_req.getPrivField(22);
                        msg.putPrivField(22, orig_struct_data);
                    }

                    action.putMsgToRemote(msg);
                }
                else
                {
                    action.putMsgToTranmgr(msg);
                }
                break;
                
            case 560: // 0230
                action.putMsgToTranmgr(msg);
                break;
                
            case 1072: // 0430
                // State A means this reversal was generated from a remote decline in
                // processMsgFromRemote. It returns to the transaction manager as a 0210.
                if (EchoData.State.STATE_A_MERCHANT_DECLINED == state)
                {
                    msg.putMsgType(528); // 0210
                    action.putMsgToTranmgr(msg);
                    break;
                }

                // determine if a reversal must be sent to the remote node.
                if (shouldReverseToMerchandiseHost(msg, state))
                {
                    msg.putMsgType(1056); // 0420
                    
                    // Copy the structured data from the original request, if cached.
                    Iso8583Post orig_req = (Iso8583Post)orig_req_map.get(msg.getPrivField(2));
                    if (null != orig_req)
                    {
                        String orig_struct_data = orig_req.getPrivField(22);
                        msg.putPrivField(22, orig_struct_data);
                    }
                    
                    action.putMsgToRemote(msg);
                }
                else
                {
                    action.putMsgToTranmgr(msg);
                }
                break;

            default:
                throw new XSplitSinkUnhandledMessage(msg_type);
        }
        
        return action;
    }

    /*
     * Loads the named class on first use.
     */
    private static Class loadClass(final String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Constructs a message to communicate with the transaction manager.
     * 
     * @param entity The entity passed on to the echo data encoding.
     * @param msg The original message.
     * @param state the State to encode in the message.
     * @param node An interface to an instance of the base node.
     * @throws XBelvidor for all message formatting errors.
     */
    private void constructFinanceMessage(
                                         String entity, 
                                         Iso8583Post msg, 
                                         EchoData.State state, 
                                         AIntegrationDriverEnvironment node) 
    throws XBelvidor
    {
        // Set the original node to the sink node.
        msg.putPrivField(26, node.getSinkNodeName());
        
        // Prefix the switch key with the (non-repeat) message type.
        String old_switch_key = msg.getPrivField(2);
        // Extra capacity for the four-digit type plus the delimiter.
        StringBuffer new_switch_key = new StringBuffer(old_switch_key.length() + 5);
        int msg_type_int = msg.getMsgType();
        // A repeat type is reduced to its base type, e.g. 0201 becomes 0200 and 0421 becomes 0420.
        // That lets the 1056 check below also cover 0421.
        if (Iso8583.MsgType.isRepeat(msg_type_int))
        {
                msg_type_int--;
        }
        new_switch_key.append(Convert.fromIntToMsgType(msg_type_int));
        new_switch_key.append(SWITCHKEY_DELIMITER).append(old_switch_key);
        msg.putPrivField(2, new_switch_key.toString());
        
        // A 0420 also needs its original switch key prefixed with the
        // original message type.
        if (1056 == msg_type_int)
        {
            String orig_switch_key = msg.getPrivField(11);
            if (orig_switch_key != null)
            {
                String original_msg_type = msg.getOriginalDataElements().getMsgType();
                int orig_msg_type_int = Convert.fromMsgTypeToInt(original_msg_type);
                if (Iso8583.MsgType.isRepeat(orig_msg_type_int))
                {
                        orig_msg_type_int--;
                        original_msg_type = Convert.fromIntToMsgType(orig_msg_type_int);
                }
                orig_switch_key = original_msg_type + SWITCHKEY_DELIMITER + orig_switch_key;
            }
            else
            {
            	// With no original key, "0200:" and the message's own unprefixed key are used.
            	// Decoding can then always strip five characters from field 11.
            	orig_switch_key = "0200" + SWITCHKEY_DELIMITER + old_switch_key;
            }
            
            msg.putPrivField(11, orig_switch_key);
        }
        // Must run after field 11 is prefixed, since encode copies field 11 into the echo data of
        // reversal class messages.
        EchoData.encode(entity, state, msg);
    }    

    /**
     * Returns false for any state other than B. In state B it returns false only when additional
     * amount type "53" parses to zero, e.g. "000000000000". A decline, missing amounts, a missing
     * "53" entry, or text Integer.parseInt rejects (including values beyond int range) all give
     * true.
     */
    private boolean shouldReverseToMerchandiseHost(Iso8583Post msg, EchoData.State state)
    throws XFieldUnableToConstruct, XBelvidor
    {
        // We don't need to reverse if we are not in State B.
        if (state != EchoData.State.STATE_B_TRANMGR_REVERSED)
        {
            return false;
        }
        else
        {
            String response = msg.getField(39);
            
            // A declined response is always reversed to the remote node.
            if (Iso8583.RspCode.isDecline(response))
            {
                return true;
            }
            else
            {
                AdditionalAmounts amts;
                AdditionalAmount approved_amt;
                int approved;
        
                amts = msg.getAdditionalAmounts();
                if (null == amts)
                {
                    return true;
                }
                
                approved_amt = amts.searchAdditionalAmount(null, "53", null);
                if (null == approved_amt)
                {
                    return true;
                }
                
                try
                {
                    // No reversal is needed if the amount is 0.
                    approved = Integer.parseInt(approved_amt.getAmount());
                    
                    if (0 == approved)
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    // An unreadable amount is reversed to the remote node.
                    return true;
                }
            }
        }
    }

    /**
     * Disables the driver if either the sink or the source node name is not 
     * available.
     */
    public void init(
                     AIntegrationDriverEnvironment node_application, 
                     String integration_driver_parameters, 
                     String custom_class_parameters) 
    throws Exception
    {
        // Both names are needed: the sink name goes into field 26, and the source node's messages
        // carry the flags.
        if (node_application.getSinkNodeName() == null || node_application.getSourceNodeName() == null)
        {
            enabled = false;
        }
    }    

    /**
     * Processes a message from the remote node.
     *
     * @param node_application An interface to an instance of the base node.
     * @param msg The message to process. 
     * @return Messages to send to the transaction manager. 
     * @throws XBelvidor for all message formatting issues.
     */
    public Action processMsgFromRemote(AIntegrationDriverEnvironment node_application, Iso8583Post msg)
    throws XBelvidor
    {
        if (!enabled)
        {
            return new Action(msg, null, null, null);
        }
        Action action = new Action();
        
        int msg_type = msg.getMsgType();
        
        switch (msg_type)
        {
            case 528: // 0210
                if (Iso8583.RspCode.isApprove(msg.getField(39)))
                {
                    action.putMsgToTranmgr(msg);
                }
                else
                {
                    // Declined by the remote node: send a reversal to the transaction manager.
                    msg.putMsgType(1056); // 0420
                    // The node's own name is passed as entity; encode does not store it.
                    constructFinanceMessage(node_application.getName(), msg, EchoData.State.STATE_A_MERCHANT_DECLINED, node_application);
                    
                    action.putMsgToTranmgr(msg);
                }
                break;
                
            case 1072: // 0430
                // Simply pass along.
                action.putMsgToTranmgr(msg);
                break;
                
            default:
                action.putMsgToTranmgr(msg);
                break;
        }
        
        return action;
    }

    /**
     * This class provides encoding and decoding of the echo data information
     * needed for translations.
     *
     */
    private static class EchoData
    {
        private static Class ssiDriverBadEchoDataReturnedClass;

        private static class State
        {
            /**
             * Each state is a single instance compared with ==. getState returns only these three,
             * so identity checks hold.
             */
            public static State STATE_A_MERCHANT_DECLINED = new State('A');
            public static State STATE_B_TRANMGR_REVERSED = new State('B');
            public static State STATE_Z_DONT_CARE = new State('Z');
            
            public static State getState(char c)
            {
               switch (c)
               {
                  case 'A':
                      return STATE_A_MERCHANT_DECLINED;
                      
                  case 'B':
                      return STATE_B_TRANMGR_REVERSED;
                      
                  // Any unknown flag character decodes as Z.
                  default:
                      return STATE_Z_DONT_CARE;
               }
            }

            public String toString()
            {
               return String.valueOf(flag);
            }

            private State(char c) { flag = c; }

           private final char flag;
        }

        EchoData() {}


        /**
         * Decodes EchoData information from given message, storing it in said message, and clearing the echo data from field 59.
         * For reversal class messages, fields 39 and 56 and the original key are restored as well.
         * 
         * @param msg the message in which to store data.
         * @return the state information as decoded from the echo data field.
         * @throws XBelvidor for all illegal message / internal errors.
         */
        protected static EchoData.State decodeAndClear(Iso8583Post msg)
        throws XBelvidor
        {
            String echo_data = msg.getField(59);

            Vector fields = Convert.split(echo_data,ECHODATA_DELIMITER);

            // State and receiving institution are always required. A reversal class message (class
            // 4) also needs response code, reason code and original key, five fields in all.
            if ((fields.size() < 2) || ((msg.getMsgClass() == 4) && (fields.size() < 5)))
            {
                throw new XSplitSinkInvalidMessageFormat(ssiDriverBadEchoDataReturnedClass != null?ssiDriverBadEchoDataReturnedClass:(ssiDriverBadEchoDataReturnedClass=loadClass("belvidor.core.eventrecorder.events.SsiDriverBadEchoDataReturned")),msg.getMsgType(), new String[]{echo_data}, msg.toMsg());
            }

            EchoData.State state = EchoData.State.getState(((String)fields.firstElement()).charAt(0));

            String rx_inst_id = (String)fields.elementAt(1);
            
            msg.putField(100, rx_inst_id);

            // Length of the consumed prefix: flag and delimiter (2), the institution id, then its
            // delimiter. For example, "Z|1234|" is 2 + 4 + 1 = 7 characters. The reversal fields
            // below add their length plus one delimiter each.
            int splitsink_echo_data_length = 2 + rx_inst_id.length() + 1;
            
            // Reversal class messages also carry response code, reason code and original key.
            if (msg.getMsgClass() == 4)
            {
                String response_code = (String)fields.elementAt(2);
                splitsink_echo_data_length += response_code.length() + 1;
                // An empty value decodes to an absent field, mirroring encode, which wrote "" for
                // an absent field.
                msg.putField(39, (response_code.length()==0)?null:response_code);

                String message_reason_code = (String)fields.elementAt(3);
                splitsink_echo_data_length += message_reason_code.length() + 1;
                msg.putField(56, (message_reason_code.length()==0)?null:message_reason_code);
                
                String original_switch_key = (String)fields.elementAt(4);
                splitsink_echo_data_length += original_switch_key.length() + 1;
                // The original key in the echo data still carries its type prefix, so the first
                // five characters are dropped. This overwrites field 11 as set in
                // reconstructMerchandiseMessage.
                msg.putPrivField(11, original_switch_key.substring(5));
            }
            
            // Whatever follows the driver's own prefix stays in field 59; nothing left clears the
            // field.
            String new_echo_data = echo_data.substring(splitsink_echo_data_length);
            msg.putField(59, (new_echo_data.length()==0)?null:new_echo_data);
            
            return state;
        }

        /**
         * Encodes the state and the receiving institution into field 59. For reversal class messages, 
         * the response code, reason code and original key are encoded as well, and fields 39 and 56 are cleared.
         * 
         * @param entity the entity the message is constructed for; it is not encoded.
         * @param state the state information to encode.
         * @param msg the message from which to extract encoding information, and in which to store results.
         * @throws XBelvidor for all illegal data and internal programmatic errors.
         */
        protected static void encode(String entity, EchoData.State state, Iso8583Post msg)
        throws XBelvidor
        {
            StringBuffer echo_data;
            
            String rx_inst_id = msg.getField(100);
            if (rx_inst_id == null)
            {
                rx_inst_id = "";
            }
            
            // Field 100 travels inside the echo data and is restored by decodeAndClear.
            msg.clearField(100);
            
            if (msg.getMsgClass() == 4)
            {
                // Move the response code and reason code into the echo data.
                String response_code = msg.getField(39);
                if (response_code == null)
                {
                    response_code = "";
                }
                else
                {
                    msg.clearField(39);
                }

                String message_reason_code = msg.getField(56);
                if (message_reason_code == null)
                {
                    message_reason_code = "";
                }
                else
                {
                    msg.clearField(56);
                }                

                String original_switch_key = msg.getPrivField(11);
                if (original_switch_key == null)
                {
                    original_switch_key = "";
                }                
                
                // A reversal class message: encode all five fields.
                echo_data = new StringBuffer(2+rx_inst_id.length()+1+2+1+4+1+original_switch_key.length()+1);
                
                // Fields are written in the order decodeAndClear reads them: state, institution,
                // response code, reason code, original key. Each is followed by a delimiter.
                echo_data.append(new StringBuffer().append(state.toString()).append(ECHODATA_DELIMITER).toString());
                echo_data.append(new StringBuffer().append(rx_inst_id).append(ECHODATA_DELIMITER).toString());
                echo_data.append(new StringBuffer().append(response_code).append(ECHODATA_DELIMITER).toString());
                echo_data.append(new StringBuffer().append(message_reason_code).append(ECHODATA_DELIMITER).toString());
                echo_data.append(new StringBuffer().append(original_switch_key).append(ECHODATA_DELIMITER).toString());
            }
            else
            {
                echo_data = new StringBuffer(2+rx_inst_id.length()+1);
                
                echo_data.append(new StringBuffer().append(state.toString()).append(ECHODATA_DELIMITER).toString());
                echo_data.append(new StringBuffer().append(rx_inst_id).append(ECHODATA_DELIMITER).toString());
            }
            
            // Any existing field 59 content follows the encoded data.
            String existing_echo_data = msg.getField(59);
            if (existing_echo_data != null)
            {
                echo_data.append(existing_echo_data);
            }
            msg.putField(59, echo_data.toString());
        }

        /*
         * Loads the named class on first use.
         */
        private static Class loadClass(final String className)
        {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }
}
