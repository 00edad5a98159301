/*
 * Implements the BDK operations for the MCM HSM. Only DUKPT PIN translation is carried out: it
 * validates the BDK, the KWP and the inputs, fills an MCM request whose layout depends on the
 * chosen message code, sends it over the given connection and returns the translated PIN block.
 * maxDataSize and authenticate throw an operation-not-supported failure on every call.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesBdkImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;

/**
 * Class definition for MCM HSM specific DES BDK implementation.
 * this implementation is responsible for bridging between user calls and MCM specific business logic.
 */
public class McmDesBdkImpl extends McmDesKeyImpl implements IDesBdkImpl
{	
	public int maxDataSize(DesKeyContents bdk_contents, ICryptoConnection crypto_connection) throws XCrypto
	{
		throw XCryptoHsmFailure.getOperationNotSupported(HsmType.MCM, "Get max data size for authenticating MAC with derived key (VISA DUKPT)");
	}

	public String translateDukptPinWithDerivedIpek(
			String key_serial_nr, 
			String enc_pin_block, 
			DesKeyContents kwp, 
			String pan, 
			DesKeyContents bdk, 
			ICryptoConnection crypto_connection) 
	throws XCrypto, XPossibleKeySyncError
	{
		String operation = "Translate Dukpt Pin With Derived Ipek";
		// Both keys are verified before any of their fields are read.
		verifyDesKeyContents(bdk, operation, "BDK");
		verifyDesKeyContents(kwp, operation, "KWP");
        String bdk_under_ksk = bdk.getValueUnderKsk();
		if (bdk_under_ksk == null)
		{
			throw new XKeyEmpty(bdk.getName());
		}
		DesKeyLength bdk_length = bdk.getLength();
		if (bdk_length != DesKeyLength.DOUBLE) // VISA DUKPT only supports double-length keys
		{
			throw new XKeyLengthError(
					bdk.getName(), 
					bdk_length, 
					DesKeyLengthSet.ONLY_DOUBLE, 
					operation);
		}
		// The length implied by the stored cryptogram must match the declared length, so a key
		// whose value and length disagree is refused before anything reaches the HSM.
		if (DesKeyLength.getFromCryptogram(bdk_under_ksk) != bdk_length)
		{
			throw new XInvalidData(
					bdk.getName(), 
					"key under storage key", 
					"invalid cryptogram length", 
					operation);
		}		
		// Only an exact length of 16 is accepted. A null KSN or a null PIN block throws
		// NullPointerException here rather than an XCrypto.
		if (key_serial_nr.length() != 16)
		{
			throw new XInvalidData(
					bdk.getName(), 
					"key serial number (KSN)", 
					"it is not 16 digits", 
					operation);
		}
		if (enc_pin_block.length() != 16)
		{
			throw new XInvalidPinBlock(
					bdk.getName(),
					"PIN block is not 16 digits", 
					operation);
		}
		if (pan == null)
		{
			throw new XInvalidData(
					bdk.getName(), 
					"PAN", 
					"PAN is empty", 
					operation);
		}
        String kwp_under_ksk = kwp.getValueUnderKsk();
		if (kwp_under_ksk == null)
		{
			throw new XKeyEmpty(kwp.getName());
		}
		DesKeyLength kwp_length = kwp.getLength();
		// Single and double KWPs pass and a triple-length KWP is refused. The null set means no
		// accepted set is reported in the error.
		if (kwp_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError(
					kwp.getName(), 
					kwp_length, 
					null, // We don't have a DesKeyLengthSet defined dedicated for KWP keys! 
					operation);
		}
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
		{
			throw new XInvalidData(
					kwp.getName(), 
					"key under storage key", 
					"invalid cryptogram length", 
					operation);
		}
		
		McmRequest req = McmMsgFactory.newRequest();

		// Choose the message code from the KWP length and the BDK key type info
		String msg_code;
		// Example: a single-length KWP with key type info 1 gives "075". A single-length KWP with
		// info 2 gives "121", and so does any double-length KWP.
		if (kwp_length == DesKeyLength.SINGLE && bdk.getKeyTypeSpecificInfo() != 2) 
		{
			msg_code = "075";
		}
		else
		{
			msg_code = "121";
		}
		
		req.putField("Message Code", msg_code);
		
		req.putField("Src key space", getMcmKeySpaceId(bdk.getVariantType()));
		req.putField("Dst key space", getMcmKeySpaceId(kwp.getVariantType()));
		
		req.putField("Key serial nr", key_serial_nr);
		// bdk under ksk
		req.putField("BDK", bdk_under_ksk);
        req.putField("BDK parity", getMcmKeyParity(bdk.getParity()));
        req.putField("BDK check value", bdk.getCheckValue());
		//PIN block formats
		PinBlockFormat src_pin_format = PinBlockFormat.ANSI_X98;
		PinBlockFormat dst_pin_format = kwp.getPinBlockFormat();		
		// The source format is fixed at ANSI X9.8 and the destination format comes from the KWP.
		// Each format decides how the additional data is built from the PAN below.
		req.putField("Src PIN block format", getMcmPinBlockFormat(src_pin_format));
		req.putField("Dst PIN block format", getMcmPinBlockFormat(dst_pin_format));
		//above block formats decide additional data format
		req.putField("Src additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, src_pin_format));
		req.putField("Dst additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, dst_pin_format));
		req.putField("Pin block", enc_pin_block);
		// msg_code holds one of the two literals assigned above, so this branch runs exactly on
		// the "121" path.
		if (msg_code == "121")
		{
			String src_enc_method;
			// Key type info 0 or 1 gives "3" and any other value gives "4". Example: a double KWP
			// with info 1 goes to "121" and "3". A single KWP reaches this point only with info 2,
			// so it always gets "4".
			if ((bdk.getKeyTypeSpecificInfo() == 1)
					|| (bdk.getKeyTypeSpecificInfo() == 0))
			{
				src_enc_method ="3" ;
			}
			else
			{
				src_enc_method = "4" ;
			}
			req.putField("Src encryption", src_enc_method);
			// source key, IPEK and their check values are zero-filled
			req.putField("Src key", McmDesKeyImpl.THIRTY_TWO_ZEROES);
			req.putField("Src key parity", "0");
			req.putField("Src check value", "00000000");
			req.putField("IPEK", "0000000000000000");
			req.putField("IPEK parity", "0");
			req.putField("IPEK check value", "00000000");
			req.putField("Dst key size", getMcmKeyLength(kwp_length));
			// Only on the 121 path is a single-length KWP cryptogram resized to 32 characters
			// filled with '0'. On the 075 path it is sent as stored.
			if (kwp_length == DesKeyLength.SINGLE)
			{
				// pad single-length key to 32 hex digits
				kwp_under_ksk = Convert.resize(kwp_under_ksk, 32, '0', true);
			}
		}
		req.putField("Dst key", kwp_under_ksk);
        req.putField("Dst key parity", getMcmKeyParity(kwp.getParity()));
        req.putField("Dst check value", kwp.getCheckValue());
       
		try
		{
			McmResponse rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
			return rsp.getField("Pin block");
		}
		catch (XMcmCommandFailure x)
		{
			x.setOperation(operation);
			String result_code = x.getFailureCode();
			// Result codes "003" and "004" are wrapped as XPossibleKeySyncError with the message
			// code, so a caller can reload the keys and retry. Any other failure is rethrown with
			// the operation set.
			if ("004".equals(result_code)
				|| "003".equals(result_code))
			{
				throw new XPossibleKeySyncError(msg_code, result_code, x);
			}
			else
			{
				throw x;
			}
		}
	}

	public String authenticate(String key_serial_nr, byte[] msg, DesKeyContents bdk_contents, ICryptoConnection crypto_connection) throws XCrypto
	{
		throw XCryptoHsmFailure.getOperationNotSupported(HsmType.MCM, "Authenticate MAC with derived key (VISA DUKPT)");
	}

}
