package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.AHsmMsgFactory;
import belvidor.core.crypto.IHsmMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
  * Provides factory methods for figuring out and creating request and response 
  * messages for the Atalla.
 */
public class AtallaMsgFactory 
  extends AHsmMsgFactory
{

  /** 
    * A counter used to economically and, within reason, provide a unique
    * id for synchronisation
   */
  private static long msg_id = 0;

  // implement the AHsmMsgFactory methods
  public IHsmMessage newResponse(byte[] data) 
    throws XStreamBase
  {
    // Null data yields an empty response object rather than an error.
    SimpleAtallaResponse rsp = new SimpleAtallaResponse();
    if (data != null)
    {
      rsp.fromMsg(data);
    }
    return rsp;
  }


  /**
    * Creates a poll request using the Atalla's "ECHO" command.
    *
   */
  public IHsmMessage newPollRequest()
    throws XBelvidor
  {
    // <00#ECHO#^id#>
    SimpleAtallaRequest req = new SimpleAtallaRequest();
    // The id comes from the shared counter, so each poll carries a fresh id.
    req.fromMsg(Convert.getData("<00#ECHO#^" + Long.toString(newId()) + "#>"));
    return req;
  }


  /**
    * Determines whether the Atalla's setup response reports success.
   */
  public boolean isSuccessfulSetupResponse(IHsmMessage msg)
  {
    String rsp = msg.toString();
    // Length above 6 keeps both substrings in range. Characters 1-3 are the command, and character
    // 5 must be "Y".
    if (rsp.length() > 6)
    {
      String rsp_cmd = rsp.substring(1, 4);  // 3-digit command
      if ("Y".equals(rsp.substring(5, 6)) && (("200".equals(rsp_cmd)) || ("201".equals(rsp_cmd))))
        return true;
    }
    return false;
  }


  /**
    * Creates a specific Atalla request message from generic byte[] data.
   */
  public IHsmMessage newDetailedRequest(byte[] request)
    throws XBelvidor
  {
    AtallaRequest req = new AtallaRequest();
    if (request != null)
    {
      req.fromMsg(request);
    }
    return req;
  }


  public IHsmMessage newCapacityErrorResponse(IHsmMessage request)
  {
    return newErrorResponse("98");
  }

 
  /**
    * Determines whether the Atalla's poll response reports success.
   */
  public boolean isSuccessfulPollResponse(IHsmMessage poll_rsp)
  {
    // <00#0000#ECHO#^id#>
    String rsp = poll_rsp.toString();
    // Length above 17 keeps substring(11, 15) in range.
    if (rsp.length() > 17 && ("00".equals(rsp.substring(1, 3))) && ("0000".equals(rsp.substring(4, 8))) &&
          ("ECHO".equals(rsp.substring(11, 15))))
      return true;

    return false;
  }


  private IHsmMessage newErrorResponse(String err_code)
  {
    SimpleAtallaResponse rsp = new SimpleAtallaResponse();
    // Builds "<00#" + code + "0000#>", so code "98" gives "<00#980000#>".
    rsp.fromMsg(Convert.getData("<00#" + err_code + "0000#>"));
    return rsp;
  }
    
    
  /**
   * Synchronized so concurrent callers never share an id. Pre-increment makes the first id 1.
   */
  private static synchronized long newId()
  {
    return ++msg_id;
  }


  /**
    * Creates a simple request message from generic byte[] data.
   */
  public IHsmMessage newRequest(byte[] data)
    throws XBelvidor
  {
    SimpleAtallaRequest req = new SimpleAtallaRequest();
    if (data != null)
    {
      req.fromMsg(data);
    }
    return req;
  }


 /**
  * Writes the request's echo data as "^data#" just before the closing '>', starting at any context
  * tag already in the response. With no echo data and no tag, the response is returned unchanged.
  */
 public byte[] getResponseData(IHsmMessage response, IHsmMessage original_request)
    throws XBelvidor {
    
    byte[] data_to_echo = original_request.getEchoData();

    byte[] rsp_data = response.toMsg();
    String rsp_str = Convert.getString(rsp_data);
    int echo_offset = rsp_str.lastIndexOf(AtallaMsg.MsgSequence.CONTEXT_TAG_START_SEQUENCE);
    if (echo_offset < 0)  // no context tag, offset is -1(last index of nothing is -1)
    {
      if (data_to_echo == null) 
        return rsp_data;
      
      // Example: "<00#0000#>" with echo "AB" starts at offset 9, is resized to 14 bytes, and
      // becomes "<00#0000#^AB#>".
      echo_offset = rsp_data.length - 1;  // will begin copying at the closing '>'
    }
    else 
      echo_offset++;  // know caret is in response, so start writing past it.
    
    int echo_data_len = 0;
    if (data_to_echo != null)
      echo_data_len = data_to_echo.length + 2;  // caret and hash character
    
    // The size leaves exactly one byte after the echo data for the closing '>' written below.
    rsp_data = Convert.resizeData(rsp_data, echo_offset + echo_data_len + 1, (byte) 0x3E, true); 
      
    if (echo_data_len != 0)
    {
      rsp_data[echo_offset++] = 0x5E;  // caret
      System.arraycopy(data_to_echo, 0, rsp_data, echo_offset, data_to_echo.length);
      echo_offset += data_to_echo.length;
      rsp_data[echo_offset++] = 0x23;  // hash
    }
    rsp_data[echo_offset] = 0x3E;  // closing '>'
    
    return rsp_data;
  }


  /**
    * Creates a detailed response message from generic byte[] data.
   */
  public IHsmMessage newDetailedResponse(byte[] response)
    throws XBelvidor
  {
    AtallaResponse rsp = new AtallaResponse();
    if (response != null)
    {
      rsp.fromMsg(response);
    }
    return rsp;
  }


  public IHsmMessage newTimeoutResponse(IHsmMessage request)
  {
    return newErrorResponse("99"); 
  }


  public String getKey(IHsmMessage response)
  {
    // Only SimpleAtallaMsg responses carry an extractable context tag. Returns null when there is
    // no tag.
    if (!(response instanceof SimpleAtallaMsg))
        throw new XSoftwareFailure("Invalid class used as message object in AtallaMsgFactory");

    SimpleAtallaMsg rsp = (SimpleAtallaMsg)response;
    byte[] context = rsp.extractContextTag();
    if (context == null)
      return null;
    else
      return Convert.getString(context);
  }


  /**
   * Commands 1101 and 1214 are left untagged and return null. Any other request is rebuilt with
   * "^id#" before its closing '>', and the id is returned as its key.
   */
  public String setKey(IHsmMessage request)
    throws XBelvidor
  {
    String req = request.toString();
    if (req.length() >= 5)
    {
      String cmd = req.substring(1, 5);
      if ("1101".equals(cmd) || "1214".equals(cmd))  // these commands get no context tag
        return null;
    }

    int context_tag_index = req.lastIndexOf(AtallaMsg.MsgSequence.CONTEXT_TAG_START_SEQUENCE);
    String id = Long.toString(newId()); 
    if (context_tag_index < 0)  // dont' have a context tag, it is fine. 
      context_tag_index = req.length() - 1;  // grab everything but the closing ">"
    else 
      context_tag_index++;  // grab everything including ^, start appending past it
  
    // Echo data is saved before the rebuild and set again after it, so it survives the rewrite.
    byte[] echo_data = request.getEchoData();  // might not be any echo data, handled below
    request.fromMsg(Convert.getData(req.substring(0, context_tag_index) + "^" + id + "#>"));
    request.setEchoData(echo_data);  // reset the echo data bytes (may be null which is ok);
    return id;
  }


 /**
     * Determines a time category for the given HSM command. 
     * Useful to know before load balancing for optimum throughput.
    *
   */
  public int getCommandTimeCategory(IHsmMessage request) 
      throws XBelvidor
  {
    // With every command in category 0, load balancing never separates commands by time.
    return 0;  // all commands share the same time category
  }
  
  // OVERLOADED
  public static int getCommandTimeCategory(String commnd)
  {
    return 0;  // all commands share the same time category
  }
}
