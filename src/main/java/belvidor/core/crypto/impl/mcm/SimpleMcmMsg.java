package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.IHsmMessage;
import belvidor.core.util.Convert;

/*
 * A simple wrapper for an MCM message.
 */
public class SimpleMcmMsg implements IHsmMessage
{
	private byte the_msg[];

    /**
     * Echo data is kept apart from the message and never written into its bytes.
     */
    private byte[] echo_data = null;
	
	public byte[] toMsg()
	{
		return the_msg;
	}

    public String toString()
	{
		return Convert.fromBinToHex(Convert.getString(the_msg));
	}   

	public byte[] getEchoData()
	{
		return echo_data;
	}
	
	public void setEchoData(byte[] echo_data)
	{
		this.echo_data = echo_data;
	}
	
	/** Offset of MCM message command code */
	private static final int CMD_OFFSET = 2;
	
	public String getCommand()
	{
		if ((the_msg != null) && (the_msg.length > CMD_OFFSET))
		{
			// Masked to unsigned and padded to 3 digits; for example, 0x38 gives "056".
			int cmd = the_msg[CMD_OFFSET];
			return Convert.resize(Integer.toString(cmd & 0xFF),3,'0',false);
		}
		else
		{
			return "??";
		}
	}
	
    public static void main (String args[])
    {
        try
        {
            // The sample is parsed with the formatted McmMsg, not with this wrapper.
            McmMsg msg = new McmMsg ();

            String msg_str =
                "00001B0011223344556677889900AABBCCDDEEFF00AABBCCDD0504030201000102030405060708090004";

            byte[] the_data = Convert.getData(Convert.fromHexToBin(msg_str));
            System.out.println(Convert.fromDataToStringHexDump(the_data, ""));
            msg.fromMsg(the_data);
            System.out.println(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/* -----------------------------------------------------------------------
	 * 
	 * 
	 * 		F r a m i n g   f o r m a t
	 * 
	 * 
	 * -----------------------------------------------------------------------*/

	/**
	 * Wraps the given data in this object.
	 *
	 * @param msg
	 *            the message in a byte[] format.
	 * @return the length of the message.
	 */
	public int fromMsg( byte[] msg)
	{
		// The caller's array is held without copying, and toMsg returns that same array. A null
		// argument throws NullPointerException.
		the_msg = msg;
		return msg.length;
	}
}
