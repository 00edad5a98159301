package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKwaImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.util.Convert;

/**
 *  IDesKwaImpl for MCM Connector
 */
public class McmDesKwaImpl extends McmDesKeyImpl implements IDesKwaImpl
{
	// ------------------- methods of inherited interface --------------------

	/*
	 * Returns maximum data size for use with MAC operation.
	 */
	public int maxDataSize(
				DesKeyContents key_contents,
				ICryptoConnection crypto_connection)
					throws XCrypto
	{
		// build request
		McmRequest 	req = McmMsgFactory.newRequest();
		// The request carries only the message code; no key fields are sent.
		req.putField("Message Code", "073");

		// send, wait for reply and disassemble reply
		McmResponse rsp;
		try
		{
			rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
		}
		catch (XMcmCommandFailure x)
		{
			// Failure code 016 falls back to the fixed minimum instead of failing.
			if ("016".equals(x.getFailureCode()))
			{
				return McmMsg.MIN_MAX_MAC_DATA_LEN;
			}
			throw x;
		}
		// The reply is hex: "0400" gives 1024.
		return Integer.parseInt(rsp.getField("Max MAC msg length"), 16);
	}

	/*
	 * Generates message MAC
	 */
	public String authenticate(byte[] msg, DesKeyContents kwa, ICryptoConnection crypto_connection) throws XCrypto
	{
		// call this method to do initial checks
		String operation = "Message authentication (MAC)"; 
		verifyDesKeyContents(kwa, "authenticate", "KWA");

		// verify kwa key length
		DesKeyLength 	kwa_length = kwa.getLength();
		// Single and double keys are accepted; triple is rejected.
		if (kwa_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError(kwa.getName(), kwa_length, null, operation);			
		}
		// verify key under ksk length
		String kwa_under_ksk = kwa.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwa_under_ksk) != kwa_length)
		{
			throw new XInvalidData(
					kwa.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		
		// build request; the key type specific info selects the MAC algorithm
		String 		msg_code;
		McmRequest 	req = McmMsgFactory.newRequest();
		// Key type specific info picks the MAC. 0 or 2: a single key uses 013 and a double key
		// uses 123 mode 1. 1: needs a double key, 123 mode 2. Any other value is rejected.
		if (kwa.getKeyTypeSpecificInfo() == 2
				|| kwa.getKeyTypeSpecificInfo() == 0)
		{
			if (kwa_length == DesKeyLength.SINGLE)
			{
				msg_code = "013";
			}
			else
			{
				msg_code = "123";
				req.putField("MAC mode", "1");
			}
		}
		else if (kwa.getKeyTypeSpecificInfo() == 1)
		{
			if (kwa_length == DesKeyLength.SINGLE)
			{
				throw new XKeyLengthError(kwa.getName(), kwa_length, DesKeyLengthSet.ONLY_DOUBLE, operation);			
			}
			msg_code = "123"; 
			req.putField("MAC mode", "2");
		}
		else
		{
			throw new XInvalidData(kwa.getName(), "authentication algorithm type", "Invalid MAC algortihm type", operation);			
		}
		
		req.putField("Message Code", msg_code);
		req.putField("Key space", getMcmKeySpaceId(kwa.getVariantType()));
		req.putField("Key under KSK", kwa_under_ksk);
		req.putField("Key parity", getMcmKeyParity(kwa.getParity()));
		req.putField("Check value", kwa.getCheckValue());
		// Decimal byte count of the raw message, counted before conversion to a string.
		req.putField("Msg length", Integer.toString(msg.length));
		req.putField("Msg to MAC", Convert.getString(msg));
		// send, wait for reply and disassemble reply
		McmResponse rsp = sendAndReceive(getDesKey(), req, crypto_connection);
		return rsp.getField("MAC");
	}
}
