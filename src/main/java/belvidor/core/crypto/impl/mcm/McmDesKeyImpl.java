package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.DesKeyType;
import belvidor.core.crypto.DesKeyVariant;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKeyImpl;
import belvidor.core.crypto.Parity;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCheckDigitsFailure;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XCryptoMessageFailure;
import belvidor.core.crypto.XInvalidConfigData;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyTypeError;
import belvidor.core.crypto.XNoParentKeyConfigured;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XBelvidor;

/**
 * Key implementation for the MCM protocol, also accepted for TSM310 and TSM410 key contents. Each
 * operation sends its MCM request, then asks the HSM for check digits, and changes the key
 * contents only after both succeed.
 */
public class McmDesKeyImpl implements IDesKeyImpl
{
	/**
	 * Instance operations pass this handle to sendAndReceive, which calls its notify methods, so
	 * it must be set before any operation runs.
	 */
	public void setupDesKey (DesKey key)
	{
		des_key_handle = key;
	}
	
	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void close() throws XCrypto
	{
	}

	protected DesKey getDesKey()
	{
		return des_key_handle;
	}
	
	/**
	 * Generates a random single or double length key on the HSM. Without a configured parent, the
	 * null contents of matching length act as parent. Triple length is rejected for both key and
	 * parent.
	 */
	public void generate (DesKeyContents key_contents, ICryptoConnection hsm_endpoint) throws XCrypto
	{
		String operation = "Generate random value for key";
		String method    = "generate";
		verifyDesKeyContents (key_contents, method, "key_contents");

		// get parent key
		//
		DesKeyContents parent_contents;
		DesKeyLength our_length = key_contents.getLength();
		// A missing parent is not an error here; only loadEncrypted requires one.
		try
		{
			parent_contents = key_contents.getParentKeyContents (false);
		}
		catch (XNoParentKeyConfigured x)
		{
			parent_contents = null;
		}
		if (our_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError (key_contents.getName(), our_length, null, operation);
		}
		String parent_under_ksk = null;
		if (parent_contents == null)
		{
			// no parent key required. Use NULL key as KEK/ZPK
			//
			parent_contents = (our_length == DesKeyLength.SINGLE)? NULL_CONTENTS_1X : NULL_CONTENTS_2X;
			parent_under_ksk = parent_contents.getValueUnderKsk();
		}
		else
		{
			// A configured parent must be a KEK, not triple length, and must hold a value under
			// the KSK.
			if (parent_contents.getType() != DesKeyType.KEK)
			{
				throw new XKeyTypeError (parent_contents.getName(), DesKeyType.KEK, parent_contents.getType());
			}

			if (parent_contents.getLength() == DesKeyLength.TRIPLE)
			{
				throw new XKeyLengthError (parent_contents.getName(), parent_contents.getLength(),
										   null, operation);
			}
			parent_under_ksk = parent_contents.getValueUnderKsk();
			if (parent_under_ksk == null)
			{
				throw new XKeyEmpty (parent_contents.getName());
			}
		}

		// assemble and send the request
		//
		McmRequest req = McmMsgFactory.newRequest();
		DesKeyLength parent_length = parent_contents.getLength();
		String msg_code;
		// The code is chosen by key length, then parent length: single under single 003, single
		// under double 111, double under single 005, double under double 113.
		if (our_length == DesKeyLength.SINGLE)
		{
			if (parent_length == DesKeyLength.SINGLE)
			{
				msg_code = "003";
			}
			else
			{
				msg_code = "111";
			}
		}
		else
		{
			if (parent_length == DesKeyLength.SINGLE)
			{
				msg_code = "005";
			}
			else
			{
				msg_code = "113";
			}
		}
		req.putField ("Message Code",        msg_code);
		req.putField ("Key space",           getMcmKeySpaceId (key_contents.getVariantType()));
		req.putField ("Parent key",          parent_under_ksk);
		req.putField ("Parent parity",       getMcmKeyParity (parent_contents.getParity()));
		req.putField ("Parent check value",  parent_contents.getCheckValue());
		// Only the double-under-double request carries an encryption mode field.
		if (msg_code == "113")
		{
			req.putField ("Encryption mode", "0");
		}
		req.putField ("Key type",            getMcmKeyType (key_contents));
		req.putField ("Key parity",          getMcmKeyParity (key_contents.getParity()));
		McmResponse rsp = sendAndReceive (getDesKey(), req, hsm_endpoint);

		// generate check digits
		//
		String new_key_under_ksk    = rsp.getField ("Key under KSK");
		String new_key_check_value  = rsp.getField ("Check value");
		String new_key_under_parent = rsp.getField ("Key under parent");
		CheckDigits new_check_digits;
		try
		{
			// Check digits are derived before anything is stored, so a failure here leaves the key
			// contents untouched.
			new_check_digits = new CheckDigits (generateNewCheckDigits (key_contents, getDesKey(), hsm_endpoint,
																		new_key_under_ksk, new_key_check_value));
		}
		catch (XInvalidData x)
		{
			// Relabelled with this key's name and operation so the error points at the key being
			// generated rather than at the check digit request.
			x.setName (key_contents.getName());
			x.setOperation (operation);
			throw x;
		}

		// set the new key's contents
		//
		key_contents.setValueUnderKsk    (new_key_under_ksk);
		key_contents.setValueUnderParent (new_key_under_parent);
		key_contents.setCheckDigits      (new_check_digits.toString());
		key_contents.setCheckValue       (new_key_check_value);
	}

	
	/**
	 * Imports a key supplied under its parent. Unlike generate and loadClear, a parent is
	 * required, and the value under parent is not stored.
	 */
	public void loadEncrypted (String key_under_parent, String expected_check_digits,
							   DesKeyContents key_contents, ICryptoConnection hsm_endpoint) throws XCrypto
	{
		String operation = "Import/Load Encrypted Value";
		String method    = "loadEncrypted";
		verifyDesKeyContents (key_contents, method, "key_contents");

		// get parent key
		//
		DesKeyContents parent_contents = key_contents.getParentKeyContents (false);
		// A null result is raised as XNoParentKeyConfigured, the same exception generate and
		// loadClear catch and treat as "no parent".
		if (parent_contents == null)
		{
			throw new XNoParentKeyConfigured (key_contents.getName());
		}
		if (parent_contents.getType() != DesKeyType.KEK)
		{
			throw new XKeyTypeError (parent_contents.getName(), DesKeyType.KEK, parent_contents.getType());
		}
		DesKeyLength our_length    = key_contents.getLength();
		DesKeyLength parent_length = parent_contents.getLength();
		if (our_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError (key_contents.getName(), our_length, null, operation);
		}
		// The parent must be at least as long as the key by ordinal, so a double key cannot be
		// imported under a single parent. Triple parents are always rejected.
		if (parent_length == DesKeyLength.TRIPLE || parent_length.ordinal < our_length.ordinal)
		{
			throw new XKeyLengthError (parent_contents.getName(), parent_length,
									   DesKeyLengthSet.getFromKeyLength(our_length), operation);
		}
		String parent_under_ksk = parent_contents.getValueUnderKsk();
		if (parent_under_ksk == null)
		{
			throw new XKeyEmpty (parent_contents.getName());
		}

		// assemble and send the request
		//
		McmRequest req = McmMsgFactory.newRequest();
		String msg_code;
		// Codes are 007 for single under single, 109 for single under double, and 115 for any
		// double key. The length check above guarantees a double key has a double parent here.
		if (our_length == DesKeyLength.SINGLE)
		{
			if (parent_length == DesKeyLength.SINGLE)
			{
				msg_code = "007";
			}
			else
			{
				msg_code = "109";
			}
		}
		else
		{
			msg_code = "115";
		}
		req.putField ("Message Code",       msg_code);
		req.putField ("Key space",          getMcmKeySpaceId (key_contents.getVariantType()));
		req.putField ("Parent key",         parent_under_ksk);
		req.putField ("Parent parity",      getMcmKeyParity (parent_contents.getParity()));
		req.putField ("Parent check value", parent_contents.getCheckValue());
		req.putField ("Key type",           getMcmKeyType (key_contents));
		if (msg_code == "115")
		{
			req.putField ("Encryption mode", "0");
		}
		req.putField ("Key under parent",   key_under_parent);
		req.putField ("Key parity",         getMcmKeyParity (key_contents.getParity()));
		McmResponse rsp = sendAndReceive (getDesKey(), req, hsm_endpoint);

		// generate new check digits
		//
		String new_key_under_ksk   = rsp.getField ("Key under KSK");
		String new_key_check_value = rsp.getField ("Check value");
		CheckDigits new_check_digits;
		try
		{
			new_check_digits = new CheckDigits (generateNewCheckDigits (key_contents, getDesKey(), hsm_endpoint,
																		new_key_under_ksk, new_key_check_value));
		}
		catch (XInvalidData x)
		{
			x.setName (key_contents.getName());
			x.setOperation (operation);
			throw x;
		}

		// check given check digits if necessary
		//
		if (expected_check_digits != null && !new_check_digits.equals (expected_check_digits))
		{
			throw new XCheckDigitsFailure (key_contents.getName(), expected_check_digits, new_check_digits.toString());
		}
			
		// set the new key's contents
		//
		key_contents.setValueUnderKsk (new_key_under_ksk);
		key_contents.setCheckDigits   (new_check_digits.toString());
		key_contents.setCheckValue    (new_key_check_value);
	}
		
	/**
	 * Loads an unencrypted key value into the HSM and stores a new set of check digits in the
	 * key's contents.
	 *
	 * @param clear_key            [I] the clear key as a hex string (format depends on key length, type, etc.)
	 * @param expected_check_digits [I] the check digits to verify against, or null to skip the check.
	 * @param des_key              [I] the DES key to be loaded.
	 * @param hsm_endpoint         [I] connection to the HSM to load the key on.
	 */
	public void loadClear (String clear_key, String expected_check_digits,
						   DesKey des_key, ICryptoConnection hsm_endpoint) throws XCrypto
	{
		// Contents come from des_key. The load request reports statistics on the handle from
		// setupDesKey, while the check digit request reports on des_key.
		DesKeyContents key_contents = des_key.getContents();
		
		String           operation = "Load an Unencrypted Value";
		String           method    = "loadClear";
		verifyDesKeyContents (key_contents, method, "key_contents");

		// get parent key
		//
		DesKeyContents parent_contents;
		DesKeyLength our_length = key_contents.getLength();
		try
		{
			parent_contents = key_contents.getParentKeyContents (false);
		}
		catch (XNoParentKeyConfigured x)
		{
			parent_contents = null;
		}
		if (our_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError (key_contents.getName(), our_length, null, operation);
		}
		// The clear value's length, as DesKeyLength.getFromCryptogram derives it, must match the
		// key's length, or the call fails before contacting the HSM.
		if (DesKeyLength.getFromCryptogram(clear_key) != our_length)
		{
			throw new XInvalidData (key_contents.getName(), "key under storage key", 
									"invalid cryptogram length", operation);
		}
		String parent_under_ksk = null;
		if (parent_contents == null)
		{
			// no parent key required. Use NULL key as ZMK
			//
			parent_contents = NULL_CONTENTS_1X;
			parent_under_ksk = parent_contents.getValueUnderKsk();
		}
		else
		{
			if (parent_contents.getType() != DesKeyType.KEK)
			{
				throw new XKeyTypeError (parent_contents.getName(), DesKeyType.KEK, parent_contents.getType());
			}

			if (parent_contents.getLength() != DesKeyLength.SINGLE)
			{
				throw new XKeyLengthError (parent_contents.getName(), parent_contents.getLength(),
										   DesKeyLengthSet.ONLY_SINGLE, operation);
			}
			parent_under_ksk = parent_contents.getValueUnderKsk();
			if (parent_under_ksk == null)
			{
				throw new XKeyEmpty (parent_contents.getName());
			}
		}

		// assemble and send the request
		//
		McmRequest req = McmMsgFactory.newRequest();
		String msg_code;
		if (our_length == DesKeyLength.SINGLE)
		{
			// 009 for single, 011 for double; the parent is always single length here.
			msg_code = "009";
		}
		else
		{
			msg_code = "011";
		}
		req.putField ("Message Code",       msg_code);
		req.putField ("Key space",          getMcmKeySpaceId (key_contents.getVariantType()));
		req.putField ("Parent key",         parent_under_ksk);
		req.putField ("Parent parity",      getMcmKeyParity (parent_contents.getParity()));
		req.putField ("Parent check value", parent_contents.getCheckValue());
		req.putField ("Key type",           getMcmKeyType (key_contents));
		req.putField ("Key",                clear_key);
		req.putField ("Key parity",         getMcmKeyParity (key_contents.getParity()));
		McmResponse rsp = sendAndReceive (getDesKey(), req, hsm_endpoint);

		// generate new check digits
		//
		String new_key_under_ksk    = rsp.getField ("Key under KSK");
		String new_key_check_value  = rsp.getField ("Check value");
		String new_key_under_parent = rsp.getField ("Key under parent");
		CheckDigits new_check_digits;
		try
		{
			new_check_digits = new CheckDigits (generateNewCheckDigits (key_contents, des_key, hsm_endpoint,
																		new_key_under_ksk, new_key_check_value));
		}
		catch (XInvalidData x)
		{
			x.setName (key_contents.getName());
			x.setOperation (operation);
			throw x;
		}

		// check given check digits if necessary
		//
		if (expected_check_digits != null && !new_check_digits.equals (expected_check_digits))
		{
			throw new XCheckDigitsFailure (key_contents.getName(), expected_check_digits, new_check_digits.toString());
		}
			
		// set the new key's contents
		//
		key_contents.setValueUnderKsk    (new_key_under_ksk);
		key_contents.setValueUnderParent (new_key_under_parent);
		key_contents.setCheckDigits      (new_check_digits.toString());
		key_contents.setCheckValue       (new_key_check_value);
	}

	/**
	 * Checks that the given key contents are present and belong to a supported HSM type.
	 *
	 * @param key_contents   [I] the key contents to check.
	 * @param method_name    [I] the calling method, used in the exception.
	 * @param parameter_name [I] the parameter name, used in the exception.
	 */
	protected void verifyDesKeyContents (DesKeyContents key_contents, String method_name, String parameter_name)
	throws XCrypto
	{
		// A missing contents object, or an HSM type outside MCM, TSM310 and TSM410, is rejected
		// before any request is built.
		if (key_contents == null)
		{
			String class_name = getClass().getName();
			method_name = class_name + "." + method_name;
			throw new XInvalidParameter (method_name, parameter_name, null);
		}
		if (key_contents.getHsmType() != HsmType.MCM && key_contents.getHsmType() != HsmType.TSM310
			&& key_contents.getHsmType() != HsmType.TSM410)
		{
			throw new XInvalidConfigData (key_contents.getName(), "HSM type", key_contents.getHsmType().getValue(),
										  HsmType.MCM + " or " + HsmType.TSM410 + " or " + HsmType.TSM310);
		}
	}

	public void encryptUnderNewKsk (DesKeyContents key_contents, ICryptoConnection crypto_connection)
	throws XCrypto
	{
		// Always throws; this protocol offers no re-encryption under a new KSK.
		throw XCryptoHsmFailure.getOperationNotSupported (HsmType.MCM, "Translate to encryption under new Key Storage Key");
	}
	

	public String exportUnderParent (DesKeyContents key_contents, ICryptoConnection hsm_endpoint) throws XCrypto
	{
		// Always throws; export is not offered by this protocol.
		throw XCryptoHsmFailure.getOperationNotSupported (HsmType.MCM, "Export under parent");
	}

	//
	// package wide utility methods
	//

	public static String getMcmKeySpaceId (DesKeyVariant variant)
	{
		// Variants with no configured key space id fall back to "0".
		String id = CryptoManager.getKeySpaceId (variant.getValue());
		if (id == null)
		{
			id = "0";
		}
		return id;
	}
	
	protected static String getMcmKeyType (DesKeyType type) throws XBelvidor
	{
		return getMcmKeyType (type, 0);
	}

	/**
	 * A failed type mapping is rethrown as XInvalidConfigData naming the key, with the original
	 * exception kept as cause.
	 */
	public static String getMcmKeyType (DesKeyContents key_contents) throws XCrypto
	{
		DesKeyType key_type = key_contents.getType();
		try
		{
			return getMcmKeyType (key_type, key_contents.getKeyTypeSpecificInfo());
		}
		catch (XBelvidor x)
		{
			XCrypto xcrypto = new XInvalidConfigData (key_contents.getName(), "key type", 
													  (key_type == null)? "null" : key_type.toString());
			xcrypto.initCause (x);
			throw xcrypto;
		}
	}
	
	/**
	 * Returns the MCM protocol code for the given key type.
	 *
	 * @param type            [I] The DES key type enum value.
	 * @param key_type_specific_info [I] additional type information (used for BDK keys).
	 * @return the MCM protocol code.
	 * @exception XBelvidor if the key type or key type specific info is not recognised.
	 ***/
	protected static String getMcmKeyType (DesKeyType type, int key_type_specific_info) throws XBelvidor
	{
		// KWP and CUSTOM share "02", and KEK shares "00" with BDK.
		if (type == DesKeyType.KWP)      return "02";
		if (type == DesKeyType.KEK)      return "00";
		if (type == DesKeyType.KVP)      return "03";
		if (type == DesKeyType.BDK)      
			{
				// For BDK, info 0 and 1 map to "00" and 2 maps to "12"; any other value throws.
				if ( key_type_specific_info == 1 || key_type_specific_info == 0) return "00";
				else if ( key_type_specific_info == 2) return "12";
				
				throw new XBelvidor (0, "Unrecognised key type specific info["+key_type_specific_info+"]");
			}
		
		if (type == DesKeyType.KVC)      return "05";
		if (type == DesKeyType.KWA)      return "01";
		if (type == DesKeyType.CUSTOM)   return "02";

		throw new XBelvidor (0, "Unrecognised key type ["+type+"]");
	}

	/**
	 * Returns the MCM protocol code for the given key parity.
	 *
	 * @param parity [I] the key parity;
	 * @return the MCM protocol code. 
	 */
	public static String getMcmKeyParity (Parity parity)
	{
		if (parity == Parity.NONE) return "2";
		if (parity == Parity.ODD)  return "0";
		if (parity == Parity.EVEN) return "1";
		throw new XInvalidParameter ("getMcmKeyParity", "parity", parity.toString());
	}

	/**
	 * Returns the MCM protocol code for the given PIN block format.
	 * @param pin_block_format [I] the format to retrieve the value of.
	 * @return the MCM protocol code
	 */
	public static String getMcmPinBlockFormat (PinBlockFormat pin_block_format)
	{
		// null and NONE both map to "00"; any format not listed below throws.
		if (pin_block_format == null || pin_block_format == PinBlockFormat.NONE) return "00";

		if (pin_block_format == belvidor.core.crypto.PinBlockFormat.ANSI_X98)
		{
			return "01";
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.ISO_1)
		{
			return "02";
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.VISA_2)
		{
			return "03";
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.VISA_3)
		{
			return "04";
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.VISA_4)
		{
			return "05";
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.IBM_4704)
		{
			return "06"; 
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.IBM_3621)
		{
			return "07"; 
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.OEM_1)
		{
			return "08"; 
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.ECI_2)
		{
			return "09"; 
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.ECI_3)
		{
			return "10"; 
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.DOCUTEL_1)
		{
			return "11"; 
		}
		else if (pin_block_format == belvidor.core.crypto.PinBlockFormat.DOCUTEL_3)
		{
			return "12";
		}
		throw new XInvalidParameter ("getMcmPinBlockFormat", "pin_block_format", pin_block_format.toString());
	}
		
	
	/**
	 * Returns the MCM protocol code for the given key length.
	 *
	 * @param length [I] The key length (single/double/triple). This method will raise an exception
	 *                   for anything but single and double length keys.
	 * @return the corresponding MCM protocol code. 
	 * @exception XInvalidParameter 
	 */
	public static String getMcmKeyLength (DesKeyLength length)
	{
		if (length == DesKeyLength.SINGLE) return "1";
		if (length == DesKeyLength.DOUBLE) return "2";
		// Triple length and any other value throw.
		throw new XInvalidParameter ("getMcmKeyLength", "length", length.toString());
	}

	/**
	 * Sends the given MCM HSM request to the HSM and waits for the response by calling the 
	 * sendAndReceive method on the given connection.
	 *
	 * This method will perform error handling and raise the appropriate exceptions in the 
	 * case of a failed HSM command.
	 *
	 * This method will also update the statistics in the given DesKey object and raise the 
	 * necessary notifyXxxx method.
	 *
	 * @param des_key The DesKey upon which the request is run.
	 * @param req     The request message
	 * @param hsm_endpoint     The connection to the HSM
	 * @return the HSM response object.
	 */
	public static McmResponse sendAndReceive (DesKey des_key, McmRequest req, ICryptoConnection hsm_endpoint) throws XCrypto
	{
		// send the request and retrieve the response
		//
		String req_cmd;
		McmResponse rsp;
		// Stays true until the response object exists, so XCryptoMessageFailure can tell a request
		// building or sending failure from a response parsing failure.
		boolean constructing = true;
		try
		{
			// force a CRC-16 in the MCM request message
			//
			req.putField ("CRC 16", "0000");
			req_cmd = req.getCommand();

			// send/receive data. The timeout depends on the command type being sent
			//
			int timeout = CryptoManager.getHsmCommandTimeoutValue (McmMsgFactory.getCommandTimeCategory(req_cmd));
			
			// The measured time covers only the endpoint call. It is reported even if the response
			// later fails to parse or carries an error code.
			long timestamp_send = System.currentTimeMillis();

			byte[] rsp_bytes = hsm_endpoint.sendAndReceive(req.toMsg(), timeout);
			long timestamp_recv = System.currentTimeMillis();
			int send_receive_delta = (int)(timestamp_recv - timestamp_send);
			des_key.notifyOperationCompleted(send_receive_delta);
			//
			// retrieve and analyse the response
			rsp = McmMsgFactory.newResponse();
			constructing = false;
			rsp.fromMsg (rsp_bytes);
		}
		catch (XStreamBase x)
		{
			throw new XCryptoMessageFailure (x, constructing);
		}
		catch (XCryptoCommsFailure x)
		{
			// Only comms failures count as timeouts on the key; message failures do not.
			des_key.notifyOperationTimedOut();
			throw x;				
		}
		
		String rsp_cmd = rsp.getCommand();
		// The response command must be the response code paired with the request code. Anything
		// else is raised as a comms failure that carries the full response text.
		if (!rsp_cmd.equals (McmMsg.MsgCode.getRspMsgCode(req_cmd)))
		{
			throw new XCryptoCommsFailure ("Unexpected response (shown below) for command code "+req_cmd+"\n"+rsp);
		}

		// check for MCM errors
		//
		String result_code = rsp.getField ("Result Code");
		// Any result code other than "000", including a missing one, raises XMcmCommandFailure.
		if (!"000".equals (result_code))
		{
			throw new XMcmCommandFailure (req_cmd, result_code);
		}

		return rsp;
	}


	/**
	 * Generates a new set of check digits for a key whose value (encrypted under a KSK) and check
	 * value are known.
	 *
	 * @param key_contents       [I] the contents of the DES key.
	 * @param des_key            [I] the DES key on which to run the operation;
	 * @param hsm_endpoint       [I] connection to the HSM;
	 * @param new_key_under_ksk  [I] the key value encrypted under the KSK;
	 * @param new_check_value    [I] the key's check value;
	 * @return the new check digits as a string.
	 */
	public static String generateNewCheckDigits (DesKeyContents key_contents, DesKey des_key, ICryptoConnection hsm_endpoint,
												 String new_key_under_ksk, String new_check_value) throws XCrypto
	{
		// prepare a check digits generation request
		//
		McmRequest req = McmMsgFactory.newRequest();
		String msg_code;
		// 033 for single length, 035 for any other length.
		if (key_contents.getLength() == DesKeyLength.SINGLE)
		{
			msg_code = "033";
		}
		else
		{
			msg_code = "035";
		}
		req.putField ("Message Code",  msg_code);
		req.putField ("Key space",     getMcmKeySpaceId (key_contents.getVariantType()));
		req.putField ("Key type",      getMcmKeyType (key_contents));
		req.putField ("Key under KSK", new_key_under_ksk);
		req.putField ("Key parity",    getMcmKeyParity (key_contents.getParity()));
		req.putField ("Check value",   new_check_value);
		McmResponse rsp = sendAndReceive (des_key, req, hsm_endpoint);

		// retrieve the new check digits (it's the same method for both single and double length keys)
		//
		return rsp.getField ("Check digits");
	}

	//
	// static data.
	//
	
	// length fields constants
	//
	static final String SIXTEEN_ZEROES     = "0000000000000000";
	/**
	 * 32 characters, matching the double length value fields below.
	 */
	static final String THIRTY_TWO_ZEROES  = SIXTEEN_ZEROES + SIXTEEN_ZEROES;
	static final String EIGHT_ZEROES       = "00000000";
	static DesKeyContents NULL_CONTENTS_1X;
	static DesKeyContents NULL_CONTENTS_2X;
	/**
	 * Null contents serve as parent when no parent is configured. If construction fails, the
	 * exception is printed and recorded, and the fields stay null.
	 */
	static
	{
		try
		{
			// single-length null key
			//
			NULL_CONTENTS_1X = new DesKeyContents ("null key", null,
												   SIXTEEN_ZEROES, SIXTEEN_ZEROES, SIXTEEN_ZEROES, EIGHT_ZEROES,
												   DesKeyLength.SINGLE, DesKeyType.KEK, 
												   Parity.ODD, DesKeyDomain.ZONE, PinBlockFormat.INVALID,
												   true, HsmType.MCM, DesKeyVariant.NONE);

			// double-length null key
			//
			NULL_CONTENTS_2X = new DesKeyContents ("null key", null,
												   THIRTY_TWO_ZEROES, THIRTY_TWO_ZEROES, SIXTEEN_ZEROES, EIGHT_ZEROES,
												   DesKeyLength.DOUBLE, DesKeyType.KEK, 
												   Parity.ODD, DesKeyDomain.ZONE, PinBlockFormat.INVALID,
												   true, HsmType.MCM, DesKeyVariant.NONE);
		}
		catch (Exception x)
		{
			System.out.println ("Unexpected exception");
			x.printStackTrace();
			EventRecorder.recordEvent (x);
		}
	}

	// request and response lengths
	private static int REQ_LEN[] =
	{
		84, 19, 19, 27, 27, 35, 50000, 73, 661, 397,
		8, 3, 62, 41, 101, 84, 18, 26, 5, 35,
		9, 25, 25, 33, 81, 3, 51, 3, 18, 26,
		27, 53, 56, 89, 80, 4, 3, 89, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		3, 4, 9, 5, 35, 3, 4, 9, 5, 35,
		3, 4, 9, 5, 35, 3, 4, 9, 5
	};
	private static int RESP_LEN[] =
	{
		4, 24, 40, 16, 24, 40, 8, 12, 40, 16,
		532, 4, 28, 12, 4, 4, 12, 12, 12, 4,
		4, 24, 40, 16, 12, 12, 4, 34, 4, 4,
		12, 7, 4, 16, 8, 4, 6, 12, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		16, 4, 24, 4, 16, 16, 4, 24, 4, 16,
		16, 4, 24, 4, 16, 16, 4, 24, 4
	};

	//
	// object state
	//
	private DesKey des_key_handle;
}
