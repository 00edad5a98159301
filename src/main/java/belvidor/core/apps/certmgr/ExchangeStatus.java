/*
 * Tracks one key and certificate exchange session: its protocol phase, its connection data and the
 * fields of the latest message received. setData decodes each payload in one of two ways. A Java
 * serialization stream is read as a Vector message carrying either an address or a get request.
 * Anything else is treated as a plain-text command. Each case moves the phase forward. setPhase
 * records when the first request arrived, and the getters expose the parsed fields and timestamps.
 */
package belvidor.core.apps.certmgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import belvidor.core.ipc.IEndpoint;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

public class ExchangeStatus
{
  /**
   * Values of the first element of a serialized message.
   */
  public static final byte MSG_ADDR = 1;
  public static final byte MSG_GET = 2;

  /**
   * Read only from MSG_GET messages. setData has no case for REQ_DONE, so such a request leaves
   * alias, key_nr and key_alias unchanged.
   */
  public static final byte REQ_KEY_AND_CERT = 1;
  public static final byte REQ_CERT = 2;
  public static final byte REQ_KEY = 3;
  public static final byte REQ_KEY_BY_ALIAS = 4;
  public static final byte REQ_DONE = 100;

  public static final byte RSP_KEY_AND_CERT = 1;
  public static final byte RSP_CERT = 2;

	/**
	 * The constructor starts at PHASE_CONN_IN, and setData moves to HAVE_ADDRESS, HAVE_REQ or
	 * INSECURE_COMMANDS; the other phases are reached only through callers of setPhase.
	 */
	public static final int PHASE_NONE = -1;
  public static final int PHASE_CONN_IN = 0;
  public static final int PHASE_HAVE_ADDRESS = 1;
  public static final int PHASE_CONN_OUT = 2;
  public static final int PHASE_HAVE_KEYS = 3;
  public static final int PHASE_RCVD_REQ = 4;
  public static final int PHASE_HAVE_REQ = 5;
  public static final int PHASE_SENT_RSP = 6;
  public static final int PHASE_INSECURE_COMMANDS = 7;

  public static final String ENCRYPT = "ENCRYPT";
  public static final String DECRYPT = "DECRYPT";
  public static final String PROCESS = "PROCESS";

  // exchange protocol and connection data
  protected int phase = PHASE_NONE;
  protected byte[] data = null;
  protected String address = null;
	protected String endpoint_address = null;
	protected int port = -1;
  protected int back_connect_attempts = 0;
  protected DateTime first_contact = null;
  protected DateTime start_exchange = null;

  // message data
  protected boolean have_complete_message = false;
  protected boolean secure_client_connected = false;
  protected byte message_type = 0;
  protected int message_id = 0;
  protected byte address_type = 0;
  protected byte request_type = 0;
  protected int key_nr = 0;
  protected String key_alias = null;
  protected String insecure_cmd = null;
  protected String insecure_data = null;
  protected String alias = null;
  /**
   * Cursor into the decoded Vector, reset for each message.
   */
  private int data_idx = 0;

  /** Classes that may occur in a serialized exchange message. */
  private static final List MESSAGE_CLASSES = Arrays.asList(new String[] {
    "java.util.Vector",
    "[Ljava.lang.Object;",
    "java.lang.Number",
    "java.lang.Byte",
    "java.lang.Integer",
    "java.lang.String"
  });

	public int getMessageId()
	{
		return message_id;
	}

	public int getKeyNr()
	{
		return key_nr;
	}

	public String getAddress()
	{
		return address;
	}

	public String getKeyAlias()
	{
		return key_alias;
	}

	public DateTime getFirstContact()
	{
		return first_contact;
	}

  public String getInsecureCmd()
  {
    return insecure_cmd;
  }

  public void setSecureClientConnected(boolean on)
  {
    secure_client_connected = on;
  }

  /**
   * The first token becomes the command and the optional second its argument; any further tokens
   * are dropped.
   */
  private void processInsecureCommand(String[] cmd)
  {
    setPhase(PHASE_INSECURE_COMMANDS);
    insecure_cmd = cmd[0]; // encrypt, decrypt, process...
    insecure_data = (cmd.length > 1) ? cmd[1] : null;
  }

  public String toString()
  {
		switch (phase)
		{
			case PHASE_NONE: return "PHASE_NONE";
			case PHASE_CONN_IN: return "PHASE_CONN_IN";
			case PHASE_HAVE_ADDRESS: return "PHASE_HAVE_ADDRESS";
			case PHASE_CONN_OUT: return "PHASE_CONN_OUT";
			case PHASE_HAVE_KEYS: return "PHASE_HAVE_KEYS";
			case PHASE_RCVD_REQ: return "PHASE_RCVD_REQ";
			case PHASE_HAVE_REQ: return "PHASE_HAVE_REQ";
			case PHASE_SENT_RSP: return "PHASE_SENT_RSP";
			case PHASE_INSECURE_COMMANDS: return "PHASE_INSECURE_COMMANDS";
			default: return "UNKNOWN";
		}
  }

	public ExchangeStatus()
	{
    phase = PHASE_CONN_IN;
    // Fixed at construction, so it marks when the session object was created.
    first_contact = new DateTime();
	}

	public boolean isSecureClientConnected()
	{
		return secure_client_connected;
	}

	public void setEndpoint(IEndpoint ep)
	{
		endpoint_address = ep.getRemoteAddress();
	}

	public String getEndpointAddress()
	{
		return endpoint_address;
	}

	public void incBackConnectAttempts()
	{
		// Nothing shown here resets this counter.
		back_connect_attempts++;
	}

	public DateTime getStartExchange()
	{
		return start_exchange;
	}

	/**
	 * Expected layouts: MSG_ADDR is [Byte 1, Integer id, String address, Integer port]; a key
	 * request is [Byte 2, Integer id, Byte 3, Integer key_nr].
	 */
	public void setData(byte[] new_data)
	{
    try
    {
      // check we have a serialized object (if not we have a config command)
      ByteArrayInputStream bis = new ByteArrayInputStream(new_data);
      ObjectInputStream ois = new ObjectInputStream(bis)
      {
        protected Class resolveClass(ObjectStreamClass desc)
          throws IOException, ClassNotFoundException
        {
          // Rejects any class not in MESSAGE_CLASSES before it is loaded; java.lang.Number is
          // listed because Integer's stream descriptor includes its superclass.
          if (!MESSAGE_CLASSES.contains(desc.getName()))
            throw new InvalidClassException(desc.getName(), "Unexpected class in message");
          return super.resolveClass(desc);
        }
      };

      // A wrong type or a short Vector throws into the last catch, and fields assigned before the
      // failure, such as message_type, keep their new values.
      Vector data_items = (Vector)ois.readObject();
      data_idx = 0;

      // read message type and id
      message_type = ((Byte)data_items.elementAt(data_idx++)).byteValue();
      message_id = ((Integer)data_items.elementAt(data_idx++)).intValue();

      // read message contents
      switch (message_type)
      {

        // An unknown message type leaves the phase unchanged.
        case MSG_ADDR:
          address = (String)data_items.elementAt(data_idx++);
					port = ((Integer)data_items.elementAt(data_idx++)).intValue();

          setPhase(PHASE_HAVE_ADDRESS);
        break;

        case MSG_GET:

					request_type = ((Byte)data_items.elementAt(data_idx++)).byteValue();

          switch (request_type)
          {
            case REQ_KEY_AND_CERT:
            case REQ_CERT: alias = (String)data_items.elementAt(data_idx++); break;
            case REQ_KEY: key_nr = ((Integer)data_items.elementAt(data_idx++)).intValue(); break;
            case REQ_KEY_BY_ALIAS: key_alias = (String)data_items.elementAt(data_idx++); break;
          }

          setPhase(PHASE_HAVE_REQ);
        break;
      }
    }
    catch (StreamCorruptedException sce)
    {
      // not a serialized object, so treat the data as a plain-text command
      String[] cmd = Convert.splitParams(new String(new_data));
      // Reached when the bytes lack the serialization header, for example "ENCRYPT abc"; they are
      // decoded with the platform default charset.
      processInsecureCommand(cmd);
    }
		catch (Exception e)
		{
			// ignore data that cannot be read as a message
		}
	}

	public int getPhase()
	{
		return phase;
	}

	public void setPhase(int new_phase)
	{
		phase = new_phase;

		if (new_phase == PHASE_HAVE_REQ)
		{
			// Only the first entry into HAVE_REQ sets start_exchange, so later requests keep the
			// original start time.
			if (start_exchange == null)
			{
				start_exchange = new DateTime();							
			}
		}
	}

	public String getAlias()
	{
		return alias;
	}

	public int getRequestType()
	{
		return request_type;
	}

	public String getInsecureData()
	{
		return insecure_data;
	}

	public int getBackConnectAttempts()
	{
		return back_connect_attempts;
	}

	public int getPort()
	{
		return port;
	}
}
