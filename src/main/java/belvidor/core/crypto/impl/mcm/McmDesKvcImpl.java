/*
 * Generates or verifies a Visa CVV on the MCM HSM with a double-length key. Both methods first
 * check the key contents, its declared length and its stored cryptogram's length. They then fill
 * one request with the same key, PAN, expiry and service-code fields and send it through
 * McmDesKeyImpl.sendAndReceive. The two requests differ only in message code and in the extra CVV
 * field that the verify request carries.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvcImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.util.Convert;

/**
 * MCM concrete implementation of interface IDesKvcImpl.
 */
public class McmDesKvcImpl extends McmDesKeyImpl implements IDesKvcImpl
{
	/**
	 * Returns the CVV field of the HSM response to message code 063. The key goes out as its
	 * cryptogram under the storage key, together with the key space, parity and check value taken
	 * from the key contents.
	 */
	public String generateCvv(String pan, String expiry_date, ServiceRestrictionCode service_code, DesKeyContents kvc, ICryptoConnection crypto_connection) throws XCrypto
	{
		String operation = "Generate CVV(Visa)";
		String method = "generateCvv";
		verifyDesKeyContents(kvc, method, "kvc");

		// must be Double
		DesKeyLength kvc_length = kvc.getLength();
		if (kvc_length != DesKeyLength.DOUBLE)
			throw new XKeyLengthError(kvc.getName(), kvc_length, DesKeyLengthSet.ONLY_DOUBLE, operation);
		String kvc_under_ksk = kvc.getValueUnderKsk();
		// Rejects a cryptogram whose implied length differs from the declared one, for example a
		// DOUBLE key whose stored value reads as SINGLE, before any HSM traffic.
		if (DesKeyLength.getFromCryptogram(kvc_under_ksk) != kvc_length)
			throw new XInvalidData(kvc.getName(), "key under storage key", "invalid cryptogram length", operation);

		// build request and send
		McmRequest req = McmMsgFactory.newRequest();
		req.putField("Message Code", "063");
		req.putField("Key space", McmDesKeyImpl.getMcmKeySpaceId(kvc.getVariantType()));
		req.putField("Key under KSK", kvc_under_ksk);
		req.putField("Key type", "05");
		req.putField("Key parity", McmDesKeyImpl.getMcmKeyParity(kvc.getParity()));
		req.putField("Check value", kvc.getCheckValue());
		// The PAN length is taken before resizing, so the real digit count travels alongside the
		// 19-character PAN field; a 16-digit PAN sends "16".
		req.putField("PAN length", Integer.toString(pan.length()));
		req.putField("PAN", Convert.resize(pan, 19, '0', true));
		req.putField("Expiry date", expiry_date);
		req.putField("Service code", service_code.toString());
		McmResponse rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
		return rsp.getField("CVV");
	}

	/**
	 * Sends message code 065 with the same fields as generateCvv plus the candidate CVV. A normal
	 * response counts as a match.
	 */
	public boolean verifyCvv(String pan, String expiry_date, ServiceRestrictionCode service_code, String cvv, DesKeyContents kvc, ICryptoConnection crypto_connection) throws XCrypto
	{
		String operation = "Verify CVV(Visa)";
		String method = "verifyCvv";
		verifyDesKeyContents(kvc, method, "kvc");

		// must be Double
		DesKeyLength kvc_length = kvc.getLength();
		if (kvc_length != DesKeyLength.DOUBLE)
			throw new XKeyLengthError(kvc.getName(), kvc_length, DesKeyLengthSet.ONLY_DOUBLE, operation);
		String kvc_under_ksk = kvc.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kvc_under_ksk) != kvc_length)
			throw new XInvalidData(kvc.getName(), "key under storage key", "invalid cryptogram length", operation);

		// build request and send
		McmRequest req = McmMsgFactory.newRequest();
		req.putField("Message Code", "065");
		req.putField("Key space", McmDesKeyImpl.getMcmKeySpaceId(kvc.getVariantType()));
		req.putField("Key under KSK", kvc_under_ksk);
		req.putField("Key type", "05");
		req.putField("Key parity", McmDesKeyImpl.getMcmKeyParity(kvc.getParity()));
		req.putField("Check value", kvc.getCheckValue());
		req.putField("PAN length", Integer.toString(pan.length()));
		req.putField("PAN", Convert.resize(pan, 19, '0', true));
		req.putField("Expiry date", expiry_date);
		req.putField("Service code", service_code.toString());
		req.putField("CVV", cvv);
		try
		{
			McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
			return true;
		}
		catch (XMcmCommandFailure x)
		{
			// Failure code 022 is the only one turned into false. Any other failure is tagged with
			// this operation's name and rethrown.
			if ("022".equals(x.getFailureCode()))
				return false;
			else
			{
				x.setOperation(operation);
				throw x;
			}
		}
	}
}
