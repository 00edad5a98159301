package belvidor.amexpos;

/**
 * Key that lets a message to the remote side and its reply match. It is built from the response
 * message type plus the STAN.
 */
public class AmexRemoteHostKey
{
  private int    msg_type;
  private String stan;

  private static final String SEPARATOR = ",";

//*****************************************************************************************
//               C O N S T R U C T O R
//*****************************************************************************************

  public AmexRemoteHostKey(Iso8583Amex msg_to_remote) throws Exception
  {
    // requests and their responses share the key of the response message type
    if (msg_to_remote.getMsgType() == 0x1100 || msg_to_remote.getMsgType() == 0x1110)
    {
      msg_type = 0x1110;
    }
    else if (msg_to_remote.getMsgType() == 0x1420 || msg_to_remote.getMsgType() == 0x1430)
    {
      msg_type = 0x1430;
    }
    else if (msg_to_remote.getMsgType() == 0x1804 || msg_to_remote.getMsgType() == 0x1814)
    {
      msg_type = 0x1814;
    }

    // For any other message type, msg_type stays 0, so the key starts with "0,".
    stan     = msg_to_remote.getField(11); // systems trace audit number
  }

//*****************************************************************************************
//               M E T H O D S
//*****************************************************************************************
  public String getPrintableKey()
  {
    // msg_type is appended in decimal. For example, 0x1100 with STAN "000123" gives "4368,000123".
    return new String(new StringBuffer().append(msg_type).append(SEPARATOR).append(stan).toString());
  }
}
