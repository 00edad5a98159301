package belvidor.core.crypto.impl.mcm;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;

/**
 * MCM request preceded by an EDP header.
 */
public class EdpMcmRequest extends McmRequest
{
	private static final StreamFormatterContainer format = new StreamFormatterContainer();
	
	static
	{
		// The EDP header goes first, then the MCM request body.
		format.add(EdpHeaderFormat.getFormatter());
		format.add(McmMsg.mcm_request);
	}
	

    /**
     * Constructor.
     */
    public EdpMcmRequest() 
    {
		// Room for the full 10-byte header including the token, plus the largest MCM request.
		super(EdpHeaderFormat.getMaxPackedLength() + McmMsg.MAX_REQ_SIZE, format);
    }


    /**
     * Constructor.
     */
    public EdpMcmRequest(int max_length, IStreamFormatter formatter) 
    {
		super(max_length, formatter);
    }
    


    /**
     * Sets echo data ("Token" field).
     * @param echo_data A 4 byte binary array.
     */
	public void setEchoData(byte[] echo_data)
	{
		if (echo_data == null)
		{
			throw new XInvalidParameter("setEchoData", "echo_data", "null");
		}
		else if (echo_data.length != 4)
		{
			throw new XInvalidParameter("setEchoData", "echo_data", Convert.getString(Convert.fromBinDataToHexData(echo_data)));
		}
		// 4 bytes become 8 hex digits to fit the token field. Setting it also makes the header
		// formatter set flag bit 0.
		putField(EdpHeaderFormat.TOKEN, Convert.getString(Convert.fromBinDataToHexData(echo_data)));
	}

	
    /**
     * Returns echo data ("Token" field).
     * @return A 4 byte binary array.
     */
	public byte[] getEchoData()
	{
		byte[] result = null;
		// Returns null when no token was set.
		if (isFieldSet(EdpHeaderFormat.TOKEN))
		{
			result = Convert.fromHexDataToBinData(Convert.getData(getField(EdpHeaderFormat.TOKEN)));
		}
		return result;
	}
}
