package belvidor.amexpos;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.Iso8583Rev93;

/**
 * Keeps the data needed to build the reply once the remote side answers: switch key, function code
 * and the reply message type.
 */
public class AmexSinkSaveData
{
  private String switch_key;
  private int    tm_reply_msg_type;
  private String function_code;

  public int getReplyMsgType()
  {
    return tm_reply_msg_type;
  }

  public AmexSinkSaveData()
  {
  }

  public AmexSinkSaveData(Iso8583Post post_msg, Iso8583Rev93 remote_msg) throws Exception
  {
    putSwitchKey(post_msg.getPrivField(2));        // switch key
    putFunctionCode(remote_msg.getField(24));      // function code
    putReplyMsgType(post_msg.getMsgType());
  }

  public AmexSinkSaveData(Iso8583Rev93 remote_msg) throws Exception
  {
    putFunctionCode(remote_msg.getField(24));      // function code
    // No Belvidor message is involved here, so the switch key stays null. The reply type is
    // derived from 0x1804 by putReplyMsgType.
    putReplyMsgType(0x1804);
  }

//**************************************************************************************
//           M E T H O D S
//**************************************************************************************
  public void putFunctionCode(String function_code)
  {
    this.function_code = function_code;
  }

  public String getFunctionCode()
  {
    return function_code;
  }

  public void putSwitchKey(String switch_key)
  {
    this.switch_key = switch_key;
  }

  public String getSwitchKey()
  {
    return switch_key;
  }

  public void putReplyMsgType(int msg_type)
  {
    // The stored type is always a response type. Response types are kept as given, and any other
    // type is mapped to its response.
    if(Iso8583Rev93.MsgType.isResponse(msg_type))
    {
      tm_reply_msg_type = msg_type;
    }
    else
    {
      tm_reply_msg_type = Iso8583Rev93.MsgType.getResponse(msg_type);
    }
  }

}
