package belvidor.core.crypto.impl.mcm;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;

/**
 * MCM response preceded by an EDP header.
 */
public class EdpMcmResponse extends McmResponse
{
	private static final StreamFormatterContainer format = new StreamFormatterContainer();
	
	static
	{
		// The EDP header is read first; the MCM response body follows it.
		format.add(EdpHeaderFormat.getFormatter());
		format.add(McmMsg.mcm_response);
	}
	

    /**
     * Constructor.
     */
    public EdpMcmResponse() 
    {
		// Room for the full 10-byte header including the token, plus the largest MCM response.
		super(EdpHeaderFormat.getMaxPackedLength() + McmMsg.MAX_RSP_SIZE, format);
    }


    /**
     * Constructor.
     * @param max_length   Maximum length.
     * @param formatter    Formatter to use to construct/extract message.
     */
    public EdpMcmResponse(int max_length, IStreamFormatter formatter) 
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
		// Exactly 4 bytes, stored as 8 hex digits. A present token makes the header formatter set
		// flag bit 0.
		putField(EdpHeaderFormat.TOKEN, Convert.getString(Convert.fromBinDataToHexData(echo_data)));
	}

	
    /**
     * Returns echo data ("Token" field).
     * @return A 4 byte binary array.
     */
	public byte[] getEchoData()
	{
		byte[] result = null;
		// Returns null when the response carried no token, that is when flag bit 0 was clear.
		if (isFieldSet(EdpHeaderFormat.TOKEN))
		{
			result = Convert.fromHexDataToBinData(Convert.getData(getField(EdpHeaderFormat.TOKEN)));
		}
		return result;
	}
}
