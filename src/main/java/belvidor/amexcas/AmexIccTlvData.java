package belvidor.amexcas;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Amex ICC TLV holder that stores most tag values as binary while callers pass and read them as
 * hex.
 */
public class AmexIccTlvData extends Tlv
{
	/**
	 * Returns false and stores nothing when the value is null.
	 */
	public boolean putValue(String tag, String value)
	{
		if (value != null)
		{
			// these tags are stored as given; all others are hex-encoded
			if (tag.equals(Tlv.Tag._9F1E_IFD_SERIAL_NUMBER)
			|| tag.equals(Tlv.Tag._9F5B_ISSUER_SCRIPT_RESULTS)
			|| tag.equals(Tlv.Tag._8A_AUTHORIZATION_RESPONSE_CODE)
			)
				super.putField(tag, value);
			else
				super.putField(tag, Convert.fromHexToBin(value));
			return true;
		}
		else
			return false;
	}

	/**
	 * Returns null when the tag is absent.
	 */
	public String getValue(String tag)
	{
		String tlv_value = getField(tag);
		if (tlv_value != null)
		{
			// these tags are returned as stored; all others are hex-encoded
			if (tag.equals(Tlv.Tag._9F1E_IFD_SERIAL_NUMBER)
			|| tag.equals(Tlv.Tag._9F5B_ISSUER_SCRIPT_RESULTS)
			|| tag.equals(Tlv.Tag._8A_AUTHORIZATION_RESPONSE_CODE)
			)
				return tlv_value;
			else
				return Convert.fromBinToHex(tlv_value);
		}
		else
			return null;
	}
	
	/** Creates an empty tlv message
	*	@param InterchangeContext
	*/
	public AmexIccTlvData(InterchangeContext interchange_context)
	{
		super(interchange_context);
	}
	
	/** Creates a tlv message from the supplied hex data string
	*	@param interchange context.
	*	@param hex data string.
	*/
	public AmexIccTlvData(InterchangeContext interchange_context, String data_str)
		throws XBelvidor
	{
		super(interchange_context);
		// The whole string is parsed by fromMsg; parse failures reach the caller as XBelvidor.
		byte[] data_str_bytes = Convert.getData(data_str);
		this.fromMsg(data_str_bytes);
	}
}
