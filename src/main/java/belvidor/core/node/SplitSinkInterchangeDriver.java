/*
 * Routes split-sink traffic. Financial requests and advices arriving for the sink node are saved,
 * tagged and sent back into the transaction manager. When those copies come back through the
 * source node they are restored and forwarded to the remote. Remote responses pass to the
 * transaction manager, and a declined one also produces a reversal advice. Tagging prefixes the
 * switch key in private field 2 (and in private field 11 for reversals) with the message type, and
 * EchoData stores a state letter and moved fields in field 59; reconstructMerchandiseMessage
 * undoes both. Two static maps, shared by every driver instance and keyed by the unprefixed switch
 * key, link these steps.
 */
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

public class SplitSinkInterchangeDriver
{		   
  /**
   * Ends the four-character message type prefix: key ABC of an 0200 becomes 0200:ABC, so
   * reconstructMerchandiseMessage expects it at index 4 and strips five characters.
   */
  private static final char SWITCHKEY_DELIMITER = ':';  
  static final char ECHODATA_DELIMITER = '|';
  private String sink_node_name;

  /**
   * Both maps are keyed by the switch key as it arrives from the transaction manager, before
   * prefixing. orig_req_map supplies private field 22 when responses return through the source
   * node. orig_auth_req_map lets a remote decline be turned into a reversal advice.
   */
  private static TimedHashtable orig_req_map = new TimedHashtable(90000L);
  private static TimedHashtable orig_auth_req_map = new TimedHashtable(90000L);
	
  /**
   * Default does nothing; the callback overload below unwraps to this one so a subclass can
   * override a single version.
   */
  public Action processTimeout(IInterchange interchange, 
                               String timer_name, 
                               Object echo_data) throws Exception
  {
  	return new Action();
  }
  
  public Action processTimeout(ASplitSinkDriverCallback interchange, 
                               String timer_name, 
                               Object echo_data) throws Exception
  {
    return processTimeout(interchange.getAsIInterchange(), timer_name, echo_data);
  }
  
  /**
   * Financial requests, advices and reversals of 02xx transactions are tagged and returned to the
   * transaction manager. Any other type is forwarded to the remote unchanged.
   */
  public Action processMessageFromTranmgrSinkNode(Iso8583Post msg) 
                  throws belvidor.core.util.XBelvidor
  {
  	Action action = new Action();
  
    int msg_type = msg.getMsgType();
    
    switch (msg_type)
    {
      // Financial request or advice (0200, 0201, 0220, 0221)
      case 512 :
      case 513 :
      case 544 :
      case 545 :
      {
        // save this message
        String orig_key = msg.getPrivField(2);
        
        // Saved in both maps, whereas reversals below go only into orig_req_map, so they can never
        // trigger the decline path.
        orig_req_map.put(orig_key, msg);
        
        orig_auth_req_map.put(orig_key, msg);
        
        // State Z: nothing special needs to happen when this message's response returns.
        this.constructFinanceMessage("Transaction Manager", msg, EchoData.State.STATE_Z_DONT_CARE);
        
        action.putMsgToTranmgr(msg);
        
        break;
      }
      
      // Reversal advice or advice repeat (means a reversal was done)
      case 1056 :
      case 1057 :
      {
        // check if it is for a finance request
        String original_msg_type = msg.getOriginalDataElements().getMsgType();

        // Only reversals whose original type starts with 02 are split; a reversal of, say, an 0100
        // is forwarded as is.
        if (original_msg_type.substring(0, 2).equals("02"))
        {
          // for a financial transaction, so save this message 
          orig_req_map.put(msg.getPrivField(2), msg);

          // State B records that the transaction manager reversed the transaction, which later
          // decides whether the remote must also be reversed.
          this.constructFinanceMessage("Transaction Manager", msg, EchoData.State.STATE_B_TRANMGR_REVERSED);
        
          action.putMsgToTranmgr(msg);
        }
        else // it is just a plain old reversal
        {
          action.putMsgToRemote(msg);                 
        }
      
        break;
      }

      // All other msg types just get forwarded
      default:
      {
        action.putMsgToRemote(msg);
        break;
      }     
    }
          
    return action;
  }
  
  /**
   * Default rejects every parameter as unknown, which makes SplitSinkInterchange fall back to the
   * standard SET handling.
   */
  public Action processSetCommand(IInterchange interchange, 
  	                              String param, 
                                  String value) 
                                  throws belvidor.core.node
  .XNodeParameterUnknown, belvidor.core.node.XNodeParameterValueInvalid, Exception
  {
    throw new belvidor.core.node.XNodeParameterUnknown(param);
  }
  
  public Action processSetCommand(ASplitSinkDriverCallback interchange, 
  	                              String param, 
                                  String value) 
                                  throws belvidor.core.node
  .XNodeParameterUnknown, belvidor.core.node.XNodeParameterValueInvalid, Exception
  {
    return processSetCommand(interchange.getAsIInterchange(), param, value);
  }
  
  public Action processResyncCommand(IInterchange interchange) throws Exception
  {
  	return new Action();
  }
  
  public Action processResyncCommand(ASplitSinkDriverCallback interchange) throws Exception
  {
    return processResyncCommand(interchange.getAsIInterchange());
  } 
  
  /**
   * Undoes constructFinanceMessage. It strips the prefixes from private fields 2 and 11 (0200:ABC
   * becomes ABC), clears private field 26, then lets EchoData restore the moved fields and return
   * the state. A key without the delimiter at index 4 raises XSplitSinkInvalidMessageFormat
   * carrying that key and the message.
   */
  private EchoData.State reconstructMerchandiseMessage(Iso8583Post msg) throws XBelvidor
  {
    String fin_switch= msg.getPrivField(2);    
    if (SWITCHKEY_DELIMITER != fin_switch.charAt(4))
    {
      // The event class is looked up by name on first use and cached in a static field.
      throw new XSplitSinkInvalidMessageFormat(ssiDriverBadSwitchkeyReturnedClass != null ? ssiDriverBadSwitchkeyReturnedClass :
                  (ssiDriverBadSwitchkeyReturnedClass = classForName("belvidor.core.eventrecorder.events.SsiDriverBadSwitchkeyReturned")), msg.getMsgType(),new String[] {fin_switch}, msg.toMsg());
    }    
    msg.putPrivField(2, fin_switch.substring(5));
    msg.clearPrivField(26);    
    
    String original_switch= msg.getPrivField(11);    
    if (null != original_switch)
    {
      if (SWITCHKEY_DELIMITER != original_switch.charAt(4))
      {
        throw new XSplitSinkInvalidMessageFormat(ssiDriverBadSwitchkeyReturnedClass != null ? ssiDriverBadSwitchkeyReturnedClass :
                    (ssiDriverBadSwitchkeyReturnedClass = classForName("belvidor.core.eventrecorder.events.SsiDriverBadSwitchkeyReturned")), msg.getMsgType(),new String[] {original_switch}, msg.toMsg());
      }      
      msg.putPrivField(11, original_switch.substring(5));
    }
    
    return EchoData.decodeAndClear(msg);
  }
  
  /**
   * Null tells SplitSinkInterchange this driver does not handle the parameter.
   */
  public String processGetCommand(IInterchange interchange, String param) throws Exception
  {
    return null;
  }
  
  public String processGetCommand(ASplitSinkDriverCallback interchange, String param) throws Exception
  {
    return processGetCommand(interchange.getAsIInterchange(), param);
  }
  
  /**
   * Handles tagged messages returning through the source node; the type is read before restoring.
   * Any type other than 528, 560 or 1072 raises XSplitSinkUnhandledMessage.
   */
  public Action processMessageFromTranmgrSourceNode(Iso8583Post msg) 
                  throws belvidor.core.util.XBelvidor
  {
    Action action = new Action();
    
    int msg_type = msg.getMsgType();

    // reconstruct message    
    EchoData.State state = this.reconstructMerchandiseMessage(msg);    
    
    switch (msg_type)
    {
      case 528:
      {
      	// An approved response becomes a 512 request to the remote; a declined one goes back to
      	// the transaction manager.
      	if (Iso8583.RspCode.isApprove(msg.getField(39)))
      	{
          // approved, so convert to a request for the remote
          msg.putMsgType(512);
      
          // get the original request
          Iso8583Post orig_req = (Iso8583Post) orig_req_map.remove(msg.getPrivField(2));
      
          // remove takes the original out, so a later approval with the same key gets no field 22.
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
      }
      
      case 560:
      {
      	action.putMsgToTranmgr(msg);        
      
        break;
      }
      
      // For a reversal response, state A (an advice this driver made for a remote decline) is
      // dropped, leaving the action empty. State B may need a reversal advice to the remote.
      case 1072 :
      {  	
        // consult the state
        // if it is state A, then ignore this message completely
        if (EchoData.State.STATE_A_MERCHANT_DECLINED == state)
        {
          break;
        }
        
        if (shouldReverseToMerchandiseHost(msg, state))
        {
          // send reversal advice to remote
          msg.putMsgType(1056);
                
          Iso8583Post orig_req = (Iso8583Post) orig_req_map.get(msg.getPrivField(2));
      
          if (null != orig_req)
          {
            String orig_struct_data = orig_req.getPrivField(22);
          
            msg.putPrivField(22, orig_struct_data);
          }
      
          action.putMsgToRemote(msg);  	
        }
        else
        {
          // the remote needs no reversal, so just send to tranmgr
          action.putMsgToTranmgr(msg);  	
        }
        
        break;
      }
      
      default:
      {
      	throw new XSplitSinkUnhandledMessage(msg_type);
      }
    }
    
    return action;
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so callers need not catch it.
   */
  private static Class ssiDriverBadSwitchkeyReturnedClass;
  private static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Tags a message before it re-enters the transaction manager. Private field 26 gets the sink
   * node name, and private field 2 gets the message type prefix. Reversals also get a prefix on
   * private field 11, and EchoData then packs the state into field 59. Repeat types are stepped
   * down by one, so a 513 (0201) is prefixed as 0200.
   */
  private void constructFinanceMessage(String entity, 
                                       Iso8583Post msg, 
                                       EchoData.State state) 
                                       throws belvidor.core.util.XBelvidor
  {
    msg.putPrivField(26, sink_node_name);
    
    String old_switch_key = msg.getPrivField(2);
    StringBuffer new_switch_key = 
       new StringBuffer(old_switch_key.length() + 5);

    int msg_type_int = msg.getMsgType();
    if (Iso8583.MsgType.isRepeat(msg_type_int)) 
    {
      msg_type_int -= 1;                 
    }
    new_switch_key.append(Convert.fromIntToMsgType(msg_type_int)).append(SWITCHKEY_DELIMITER).append(old_switch_key);
    msg.putPrivField(2, new_switch_key.toString()); 

    // check if reversal, then we also need to change the original switchkey
    if (1056 == msg_type_int)
    {
      // Also reached for 1057, since it was stepped down to 1056. With an original key, the prefix
      // is the original message type, itself stepped down from a repeat. Without one, the current
      // key is reused under 0200, so ABC gives 0200:ABC.
      String orig_switch_key = msg.getPrivField(11);

      if (null != orig_switch_key)
      {
        String original_msg_type = msg.getOriginalDataElements().getMsgType();
        int orig_msg_type_int = Convert.fromMsgTypeToInt(original_msg_type);
        if (Iso8583.MsgType.isRepeat(orig_msg_type_int)) 
        {
          original_msg_type = Convert.fromIntToMsgType(orig_msg_type_int - 1);             
        }        
        orig_switch_key = new StringBuffer().append(original_msg_type).append(SWITCHKEY_DELIMITER).append(orig_switch_key).toString();
      }
      else
      {
        orig_switch_key = new StringBuffer().append("0200").append(SWITCHKEY_DELIMITER).append(old_switch_key).toString();
      }
      
      msg.putPrivField(11, orig_switch_key);
    }
                                            
    EchoData.encode(entity, state, msg);
  }
  
  /**
   * Only a state B reversal can go to the remote. It is skipped only when the entry found for 53
   * parses to zero. No amounts, no such entry, or a non-numeric value all return true. Examples:
   * 000000000000 gives false and 000000001000 gives true. A value beyond int range also throws
   * NumberFormatException and so gives true.
   */
  private boolean shouldReverseToMerchandiseHost(Iso8583Post msg, EchoData.State state)
                                            throws XFieldUnableToConstruct,  XBelvidor
  {
    if (state != EchoData.State.STATE_B_TRANMGR_REVERSED)
    {
      return false;
    }
    
    AdditionalAmounts amts = msg.getAdditionalAmounts();

    // no amounts, so we have to send it
    if (null == amts)
    {
      return true;      
    }
    
    AdditionalAmount approved_amt= amts.searchAdditionalAmount(null, "53", null);
    
    // no approved amount, so we have to send it
    if (null == approved_amt)
    {
      return true; 
    }
    
    // now they could have sent us a non-numeric, so literally just try
    try
    {
      int approved = Integer.parseInt(approved_amt.getAmount());
    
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
      return true;
    } 
  }
  
  /**
   * Only the sink node name is kept, for private field 26.
   */
  public void init(String source_node_name, 
                   String sink_node_name)
  {
    this.sink_node_name = sink_node_name;
  }
  
  /**
   * Delegates to the two-name form; the interchange itself is not stored.
   */
  public void init(IInterchange interchange, 
                   String source_node_name, 
                   String sink_node_name) throws Exception
  {
  	init(source_node_name, sink_node_name);
  }
  
  /**
   * Every message type is forwarded to the transaction manager. A declined 528 also turns the
   * saved original request, if still mapped, into a reversal advice queued ahead of the response.
   */
  public Action processMsgFromRemote(IInterchange interchange, Iso8583Post msg) 
                  throws belvidor.core.util.XBelvidor
  {
    Action action = new Action();
    
    int msg_type = msg.getMsgType();

    switch (msg_type)
    {
      // Response to financial request
      case 528 :
      {
      	if (Iso8583.RspCode.isApprove(msg.getField(39)))
      	{
          action.putMsgToTranmgr(msg);
      	}
        else
        {
          // get original message
          Iso8583Post orig_auth_req = (Iso8583Post) orig_auth_req_map.remove(msg.getPrivField(2));
          if (null != orig_auth_req)
          {
            // turn the original request into a reversal advice
            orig_auth_req.putMsgType(1056);
            // The advice takes the response's switch key, which constructFinanceMessage then
            // prefixes.
            orig_auth_req.putPrivField(2, msg.getPrivField(2));
            
            // The entity is the interchange name here, not Transaction Manager. State A makes the
            // source side drop this advice's response.
            this.constructFinanceMessage(interchange.getName(), orig_auth_req, EchoData.State.STATE_A_MERCHANT_DECLINED);                        

            action.putMsgToTranmgr(orig_auth_req);
          }

          action.putMsgToTranmgr(msg);
        }
      
        break;
      }
      
      case 1072:
      {
      	// just forward to tranmgr
        action.putMsgToTranmgr(msg);

        break;
      }
      
      // All other msg types just get forwarded
      default:
      {
        action.putMsgToTranmgr(msg);
        break;
      }     
    }

    return action;
  }
  
  public Action processMsgFromRemote(ASplitSinkDriverCallback interchange, Iso8583Post msg) 
                  throws belvidor.core.util.XBelvidor
  {
    return processMsgFromRemote(interchange.getAsIInterchange(), msg);
  }

  /**
   * Packs fields into field 59 as delimiter-separated echo data whose first piece is a state
   * letter, and unpacks them again.
   */
  private static class EchoData
  {
    private static class State
    {
      public static State STATE_A_MERCHANT_DECLINED = new State('A');

      public static State STATE_B_TRANMGR_REVERSED = new State('B');

      public static State STATE_Z_DONT_CARE = new State('Z');

      /**
       * Any letter but A or B maps to Z. The constructor is private, so these three instances are
       * the only ones, and the == comparisons elsewhere work.
       */
      public static State getState(char c)
      {
        switch(c)
        {
          case 'A':
            return STATE_A_MERCHANT_DECLINED;
          case 'B':
            return STATE_B_TRANMGR_REVERSED;
          default:
            return STATE_Z_DONT_CARE;
        }
      }

      public String toString()
      {
        return String.valueOf(flag);
      }

      private final char flag;

      private State(char c)
      {
        this.flag = c;
      }
    }


    /**
     * Needs at least two pieces, or five for class 4 (reversal) messages. Otherwise it throws
     * XSplitSinkInvalidMessageFormat with the raw echo data.
     */
    protected static State decodeAndClear(Iso8583Post msg) throws XBelvidor
    {
      String echo_data = msg.getField(59);
      
      Vector fields = Convert.split(echo_data, SplitSinkInterchangeDriver.ECHODATA_DELIMITER);

      if (fields.size() < 2 || (msg.getMsgClass() == 4 && fields.size() < 5))
      {
        throw new XSplitSinkInvalidMessageFormat(ssiDriverBadEchoDataReturnedClass != null ? ssiDriverBadEchoDataReturnedClass :
                    (ssiDriverBadEchoDataReturnedClass = classForName("belvidor.core.eventrecorder.events.SsiDriverBadEchoDataReturned")), msg.getMsgType(),new String[] {echo_data}, msg.toMsg());
      }

      State state = State.getState(((String)fields.firstElement()).charAt(0));

      String rx_inst_id = (String)fields.elementAt(1);
      msg.putField(100, rx_inst_id);
      
      // Counts only the characters this driver wrote: the state letter and its delimiter (2), then
      // the institution id and its delimiter, plus each class 4 piece with its delimiter. Example:
      // A|99|rest gives 2+2+1 = 5, leaving rest in field 59. If nothing remains, field 59 becomes
      // null.
      int splitsink_echo_data_length = 2 + rx_inst_id.length() + 1;
      
      if (msg.getMsgClass() == 4)
      {
        String response_code = (String)fields.elementAt(2);

        splitsink_echo_data_length += response_code.length() + 1;
        msg.putField(39, (response_code.length() == 0) ? null : response_code);
      
        // get message reason code
        String message_reason_code = (String)fields.elementAt(3);

        splitsink_echo_data_length += message_reason_code.length() + 1;
        msg.putField(56, (message_reason_code.length() == 0) ? null : message_reason_code);
      
        // get switchkey
        String original_switch_key = (String)fields.elementAt(4);

        splitsink_echo_data_length += original_switch_key.length() + 1;
        // The stored key still carries its five-character type prefix, which is dropped here.
        msg.putPrivField(11, original_switch_key.substring(5));
      }   
      
      // now clear this data from echo data and update this echo data for repeats etc
      String new_echo_data = echo_data.substring(splitsink_echo_data_length);
      
      msg.putField(59, 
                  (new_echo_data.length() == 0) ? null : new_echo_data); 
      
      return state;
    }
    
    EchoData()
    {
      super();
    } 


    /**
     * Moves field 100, and for class 4 messages fields 39 and 56, into field 59 and clears them.
     * Private field 11 is copied but left in place. Null values become empty pieces, and earlier
     * field 59 content is replaced.
     */
    protected static void encode(String entity, 
                                 State state, 
                                 Iso8583Post msg) throws belvidor.core.util.XBelvidor
    {
      String rx_inst_id = msg.getField(100);
      if (rx_inst_id == null)
      {
        rx_inst_id = "";
      }
      msg.clearField(100);
      
      StringBuffer echo_data;
      
      // Example: state B, institution 99, no response code, reason 4000 and key 0200:ABC give
      // B|99||4000|0200:ABC|, while other classes give B|99|.
      if (msg.getMsgClass() == 4)
      {
        // get response code
        String response_code = msg.getField(39);
        if (response_code == null)
        {
          response_code = "";
        }
        else
        {
          msg.clearField(39);
        }
      
        // get message reason code
        String message_reason_code = msg.getField(56);
        if (message_reason_code == null)
        {
          message_reason_code = "";
        }
        else
        {
          msg.clearField(56);          
        }
      
        // get switchkey
        String original_switch_key = msg.getPrivField(11);
        if (original_switch_key == null)
        {
          original_switch_key = "";
        }

        // holds encoded data
        echo_data = new StringBuffer(2 + rx_inst_id.length() + 
                                     1 + 2 + 1 + 4 + 1 + 
                                     original_switch_key.length() + 1);
      
        // append state
        echo_data.append(state.toString() + ECHODATA_DELIMITER);
      
        // append rx_inst_id
        echo_data.append(rx_inst_id + ECHODATA_DELIMITER);

        // append rsp code
        echo_data.append(response_code + ECHODATA_DELIMITER);

        // append reason code
        echo_data.append(message_reason_code + ECHODATA_DELIMITER);

        // append switchkey
        echo_data.append(original_switch_key + ECHODATA_DELIMITER);
      }
      else
      {
        // holds encoded data
        echo_data = new StringBuffer(2 + rx_inst_id.length() + 1);
      
        // append state
        echo_data.append(state.toString() + ECHODATA_DELIMITER);
      
        // append rx_inst_id
        echo_data.append(rx_inst_id + ECHODATA_DELIMITER);
      }

      // put this back in DE59
      msg.putField(59, echo_data.toString());
    }
    
    private static Class ssiDriverBadEchoDataReturnedClass;
    
    /**
     * Same lookup as the outer helper, used for the echo-data event class.
     */
    private static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (java.lang.ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
    }
  }
  

}
