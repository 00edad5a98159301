package belvidor.core.crypto.impl.rg7000;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKwaImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
 * This is the implementation of the RG7000 specific code for performing a MAC operation (using an 
 * RG7000 HSM) with a DES key. 
 */
public class RG7000DesKwaImpl extends RG7000DesKeyImpl implements IDesKwaImpl
{

	/**
	 * See method documentation in {@link IDesKwaImpl} for information on its intent and usage.
	 */
	public int maxDataSize (DesKeyContents contents, ICryptoConnection connection)
	{
		// Delegate to the static, cached version
		return maxDataSize();
	}
	
	
	/**
	 * This static member is used to cache the max msg length HSM property to prevent having to make a JDBC query 
	 * each time we need the maximum data size. 
	 */
	private static int max_msg_length = -1; 	
	
	
	/**
	 * See method documentation in {@link IDesKwaImpl} for information on its intent and usage.
	 */
	protected static int maxDataSize ()
	{
		// Lazy cache:
		if (max_msg_length == -1)
		{
			try
			{
				// If the stored value is not an integer, the field stays -1. That call returns -1,
				// and the next call queries the database again. A missing row, or a failed query,
				// gives the default 4096 instead.
				max_msg_length = Integer.parseInt (getHsmProperty ("max_msg_length", "4096"));
			}
			catch (NumberFormatException e)
			{
				// if the property is present, but of an illegal, string format...
				EventRecorder.recordEvent (e);
			}
		}

		// The cache is a plain static with no locking, so concurrent first callers may each run
		// the query. Each stores the same value.
		return max_msg_length;
	}
	
	
	/**
	 * See method documentation in {@link IDesKwaImpl} for information on its intent and usage.
	 */
	protected String exportTakUnderZmk (DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		String tak = getKeyUnderLmk (contents);
		String zmk = getKeyUnderLmk (contents.getParentKeyContents (false));

		// Construct the HSM request :
		RG7000Request req = new RG7000Request (CommandCode.MG_TRANSLATE_TAK_FROM_LMK_ZMK);
		req.putField (FieldName.ZMK, zmk);
		req.putField (FieldName.TAK, tak);
		req.setAtallaVariant (contents);
		req.setOptionalTranslateDataFields (contents);
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		// Response errors are handled before any response field is read.
		RG7000DesKeyImpl.processResponseAndErrorCode (req, rsp, contents);

		String tak_under_zmk = rsp.getField (FieldName.TAK);
		// The returned value has no key scheme indicator.
		return removeKeySchemeIndicator (tak_under_zmk);
	}
	
	
	/**
	 * See method documentation in {@link IDesKwaImpl} for information on its intent and usage. 
	 */
	public void generate (DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{	
		// The parent is validated before any HSM request is built.
		failIfParentIncompatibleWithHsmConfig (contents, "Generate random value for key");
		
		// If the parent is in the same domain as this key, generate the key under the parent : 
		if (contents.getParentName() != null && contents.getDomain() == contents.getParentKeyContents().getDomain())
		{
			// Same-domain parent: a terminal key is generated under its TMK and any other key
			// under its ZMK. A different-domain parent, or no parent at all, falls back to the
			// generic generate.
			if (contents.getDomain () == DesKeyDomain.TERMINAL)
			{
				generateTak (contents, connection);
			}
			else
			{
				generateZak (contents, connection);
			}
		} 
		else
		{
			super.generate (contents, connection);
		}
		
	}
	
	
	/**
	 * See method documentation in {@link RG7000DesKeyImpl#authenticateWithSingleLengthTak (byte[], DesKeyContents, ICryptoConnection)}
	 * for information on its intent and usage.
	**/
	protected String authenticateWithSingleLengthTak (byte[] msg, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		// Single-length and other TAKs share the same MA request.
		return authenticateWithTak (msg, contents, connection);
	}	
	
	
	/**
	 * See method documentation in 
	 * {@link RG7000DesKeyImpl#loadEncryptedZak (String, String, DesKeyContents, ICryptoConnection)} for 
	 * information on its intent and usage.
	 */	
	protected void loadEncryptedZak (String key_under_parent, String check_digits, DesKeyContents contents,
			ICryptoConnection connection) throws XCrypto
	{
		String zmk = getKeyUnderLmk (contents.getParentKeyContents (false));
		// The incoming key under the parent gets the ZMK scheme indicator for this key before it
		// is sent.
		String zak_under_zmk = prependKeySchemeZmkIndicator (key_under_parent, contents);
		DesKeyLength length = contents.getLength();
		
		RG7000Request req = new RG7000Request (CommandCode.FK_TRANSLATE_ZEK_ZAK_FROM_ZMK_LMK);
		req.putField (FieldName.FLAG, "1");
		req.putField (FieldName.ZMK, zmk);
		req.putField (FieldName.ZAK, zak_under_zmk);
		req.setAtallaVariant (contents);
		
		// For ZAKs, the scheme and check-value fields are only sent for double or single length.
		// The LMK scheme is fixed to "0" here, unlike the TAK load, which derives it from the
		// length.
		if (length == DesKeyLength.DOUBLE || length == DesKeyLength.SINGLE)
		{
			req.putField (FieldName.DELIMITER, ";"); 
			req.putField (FieldName.KEY_SCHEME_ZMK, getKeySchemeZmk (contents));
			req.putField (FieldName.KEY_SCHEME_LMK, "0");	// 0 = U, variant
			
			// Put in the specific type of key check value that we are expecting: 
			req.putField (FieldName.KEY_CHECK_VALUE_TYPE, "1");
		}

		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);

		String check_value = rsp.getField (FieldName.CHECK_VALUE);
		// This check runs before anything is written into contents.
		verifyCheckDigits (check_digits, check_value, contents.getName());
		
		String zak = rsp.getField (FieldName.ZAK);
		zak = removeKeySchemeIndicator (zak);
		// write ZAK value for zone into the contents according to correct format:			
		contents.setValueUnderKsk (zak);
		contents.setCheckDigits (check_value);
	}
	
	
	/**
	 * This method generates the TAK. 
	 * 
	 * @param contents including the name of the TMK as the parent and the required TAK options (see {@link DesKeyContents}).
	 * 
	 * @throws XCrypto if an exception occurs while generating the TAK. 
	 */
	protected void generateTak (DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		// fetch the parent contents (do not allow caching):
		DesKeyContents parent_contents = contents.getParentKeyContents (false);
		
		String tmk = getKeyUnderLmk (parent_contents);

		// Construct the HSM request :
		RG7000Request req = new RG7000Request ();
		req.putField (FieldName.COMMAND_CODE, CommandCode.HA_GENERATE_TAK);
		req.putField (FieldName.TMK, tmk);
		req.setAtallaVariant (contents);
		req.setTmkOptionalGenerateDataFields (contents);
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);
		
		String tak_under_tmk = rsp.getField (FieldName.TAK_UNDER_TMK);
		
		// strip off the key scheme indicator if there is one
		tak_under_tmk = removeKeySchemeIndicator (tak_under_tmk);

		String tak_under_lmk = rsp.getField (FieldName.TAK_UNDER_LMK);
		// strip off the key scheme indicator if there is one
		tak_under_lmk = removeKeySchemeIndicator (tak_under_lmk);
		
		contents.setValueUnderKsk (tak_under_lmk);
		contents.setValueUnderParent (tak_under_tmk);
		// Called only after both values are stored in contents. The HA response does not supply a
		// check value here, unlike the ZAK generate.
		generateCheckDigits (contents, connection);
	}		
	
	
	/**
	 * This method verifies that the message argument does NOT contain any ASCII End Of Medium 
	 * or End Of Text characters. 
	 * 
	 * @throws XInvalidData if an EM or ETX is found!
	 */
	protected void verifyEmAndEtxNotPresent (byte[] msg) throws XCrypto
	{
		// Verify the string does not contain EM or ETX:
		for (int i = 0; i < msg.length; i++)
		{
			// The two expressions evaluate to 3 (ASCII ETX) and 25 (ASCII EM). Any such byte
			// anywhere in the message rejects the whole request before anything is sent to the
			// HSM. Only the ZAK path, which sends the message as raw characters, calls this check.
			if (msg[i] == ((byte)('c' - 'a' + 1)) || msg[i] == ((byte)('y' - 'a' + 1)))
			{
				throw new XInvalidData (null, 
					  	 "msg", 
					  	 "ASCII End of Message or End of Text characters in MAC block.", 
						 "authenticate"); 
			}
		}
	}
	
	
	/**
	 * See JavaDoc in {@link KwaImplBase#loadEncrypted (String, String, DesKeyContents, ICryptoConnection)} 
	 */
	public void loadEncrypted (String key_under_parent, String check_digits, DesKeyContents contents, ICryptoConnection connection) 
		throws XCrypto
	{
		failIfParentIncompatibleWithHsmConfig (contents, "Import/Load Encrypted Value"); 
		
		// fetch the parent contents (do not allow caching):
		DesKeyContents parent_contents = contents.getParentKeyContents (false);
		
		// Any parent domain other than TERMINAL is accepted. Which command is used then depends on
		// this key's own domain.
		if (parent_contents.getDomain() == DesKeyDomain.TERMINAL)
		{
			throw new XKeyDomainError (parent_contents.getName(), parent_contents.getDomain(), DesKeyDomain.ZONE, "load encrypted"); 
		}
		
		if (contents.getDomain() == DesKeyDomain.ZONE)
		{
			loadEncryptedZak (key_under_parent, check_digits, contents, connection);
		}
		else
		{
			loadEncryptedTak (key_under_parent, check_digits, contents, connection);
		}
		
	}
	
	
	/**
	 * See method documentation in {@link RG7000DesKeyImpl#authenticateWithTak (byte[], DesKeyContents, ICryptoConnection)}
	 * for information on its intent and usage.
	 **/
	protected String authenticateWithTak (byte[] msg, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		String tak = contents.getValueUnderKsk();
		// Stored values have their key scheme indicator stripped when generated or loaded, so the
		// indicator is put back before the key goes to the HSM.
		tak = prependKeySchemeLmkIndicator (tak, contents.getLength());
		
		RG7000Request req = new RG7000Request (CommandCode.MA_GENERATE_MAC);
		req.putField (FieldName.TAK, tak);
		req.putField (FieldName.DATA, Convert.getString (msg));
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);
		
		// truncate response to correct length in characters 
		return rsp.getField (FieldName.MAC).substring (0, getDesMacLengthInDigits());
	}
	
	
	/**
	 * Returns the MAC Length (System Property) but converted to digits rather than Bytes.
	 * 
	 * @return the MAC Length (System Property) but converted to digits rather than Bytes.
	 */ 
	protected static int getDesMacLengthInDigits ()
	{
		// The property is in bytes, and the MAC returned by the HSM is in hex digits. For example,
		// a 4-byte MAC length gives 8 digits.
		return (SystemProperties.getDesMacLength() * 2);
	}	
	
	
	/**
	 * See method documentation in {@link IDesKwaImpl} for information on its intent and usage.
	 */
	protected String exportTakUnderTmk (DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		String key = getKeyUnderLmk (contents);
		String tmk = getKeyUnderLmk (contents.getParentKeyContents (false));
		
		// Construct the HSM request :
		RG7000Request req = new RG7000Request (CommandCode.AG_TRANSLATE_TAK_FROM_LMK_TMK);
		req.putField (FieldName.TMK, tmk);
		req.putField (FieldName.TAK, key);
		req.setTmkOptionalTranslateDataFields (contents);
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);

		// The returned value has no key scheme indicator.
		return removeKeySchemeIndicator (rsp.getField (FieldName.TAK));
	}

	
	/**
	 * See method documentation in {@link IDesKwaImpl} for information on its intent and usage.
	 */
	protected String exportZakUnderZmk (DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		String zak = getKeyUnderLmk (contents);
		String zmk = getKeyUnderLmk (contents.getParentKeyContents (false));

		// Construct the HSM request :
		RG7000Request req = new RG7000Request (CommandCode.FM_TRANSLATE_ZEK_ZAK_FROM_LMK_ZMK);
		req.putField (FieldName.FLAG, "1");
		req.putField (FieldName.ZMK, zmk);
		req.putField (FieldName.ZAK, zak);
		req.setAtallaVariant (contents);
		req.setOptionalTranslateDataFields (contents);
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);

		String zak_under_zmk = rsp.getField (FieldName.ZAK);
		// The returned value has no key scheme indicator.
		return removeKeySchemeIndicator (zak_under_zmk);
	}

	
	/**
	 * See JavaDoc in {@link ISecretKeyImpl#authenticate(byte[], DesKeyContents)}.
	 */
	public String authenticate (byte[] msg, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		// Determine if we are using single DES:
		if (contents.getLength() == DesKeyLength.SINGLE || contents.getKeyTypeSpecificInfo() == 2)
		{
			// Reached for single-length keys, and also for any key whose type-specific info is 2,
			// whatever its length. Terminal keys use the MA command with a TAK; all other domains
			// use the MQ command with a ZAK.
			if (contents.getDomain () == DesKeyDomain.TERMINAL)
			{
				return authenticateWithTak (msg, contents, connection);
			}
			else
			{
				return authenticateWithZak (msg, contents, connection);
			}
		}

		// Otherwise we do normal triple DES MAC :
		else
		{
			// Only double length keys are supported for the ANSI X9.19 MAC : 
			if (contents.getLength() != DesKeyLength.DOUBLE)
			{
				// The MS command path accepts double-length keys only. Triple-length keys without
				// type-specific info 2 fail here.
				throw new XKeyLengthError (contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, "Authenticate message");
			}
	
			// message block number : always 0 ...
			String message_block_number = "0";
					
			String key_type;
			if (contents.getDomain() == DesKeyDomain.TERMINAL)
			{
				key_type = "0";	// TAK
			}
			else
			{
				key_type = "1";	// ZAK
			}
			
			String key_length = "1";
				
			// msg type is always ANSI CBC :
			String message_type = "1";
	
			// fetch the valueUnderLmk object :
			String key = getKeyUnderLmk (contents);
	
			// msg block as hex string :
			String message_block = Convert.getString (Convert.fromBinDataToHexData (msg));
	
			// msg length in hex :
			// NOTE: first convert msg.length to a hex string which a Sting of length
			// 4 or more...we insure it is always 4 char - this means the MSG block in the
			// MS HSM command can never be more than 64K long - but this should'nt be an issue.
			String message_length = Convert.toStringHex (msg.length);
			// Four hex digits cover lengths up to 65535 (FFFF). For example, a 300-byte message
			// gives hex 12C, which is padded with '0' to four characters.
			message_length = Convert.resize (message_length, 4, '0', false);
	
			// Construct the HSM request :
			RG7000Request req = new RG7000Request ();
			req.putField (FieldName.COMMAND_CODE, CommandCode.MS_GENERATE_MAC_ANSI_X919);
			req.putField (FieldName.MESSAGE_BLOCK_NUMBER, message_block_number);
			req.putField (FieldName.KEY_TYPE_MS, key_type);
			req.putField (FieldName.KEY_LENGTH, key_length);
			req.putField (FieldName.MESSAGE_TYPE, message_type);
			req.putField (FieldName.KEY, key);
			req.putField (FieldName.MESSAGE_LENGTH, message_length);
			req.putField (FieldName.MESSAGE_BLOCK, message_block);
			RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
			processResponseAndErrorCode (req, rsp, contents);
	
			// Keeps the leading MAC digits only. A response shorter than the configured length
			// makes substring throw.
			return rsp.getField (FieldName.MAB).substring (0, getDesMacLengthInDigits());
		}
	}


	/**
	 * See method documentation in {@link RG7000DesKeyImpl#exportUnderParent(DesKeyContents,
	 * ICryptoConnection)} for information on its intent and usage.
	 */
	public String exportUnderParent (DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		failIfParentIncompatibleWithHsmConfig (contents, "Export Under Parent Key");
		
		// fetch the parent contents (do not allow caching):
		DesKeyContents parent_contents = contents.getParentKeyContents (false);
		DesKeyDomain parent_domain = parent_contents.getDomain();

		if (contents.getDomain() == DesKeyDomain.ZONE)
		{
			// A zone key can only be exported under a zone parent.
			if (parent_domain != DesKeyDomain.ZONE)
			{
				throw new XKeyDomainError (parent_domain, DesKeyDomain.ZONE);
			}
			return exportZakUnderZmk (contents, connection);
		}
		else
		{
			// A terminal key goes under its TMK, or under a ZMK when the parent is in any other
			// domain.
			if (parent_contents.getDomain() == DesKeyDomain.TERMINAL)
			{
				return exportTakUnderTmk (contents, connection);
			}
			else
			{
				return exportTakUnderZmk (contents, connection);
			}
		}
	}
	

	/**
	 * This method fetches an HSM property from part of the HSM database record associated with the HSM type & description this JVM is to use. 
	 * 
	 * @param property_name  an HSM property name.
	 * @param default_value  a default value for the property if it is not found in the HSM database record associated with this JVM.
	 * @return the value of the HSM property (which is found in the HSP of HSM associated with this JVM, UNLESS the property is not found, in 
	 *         which case the default value is returned ...).
	 */
	private static String getHsmProperty (String property_name, String default_value)
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		String property_value = null;
		try
		{
			try
			{
				// Any exception, including a failed connection or a missing configuration, is
				// recorded below and the default value is returned.
				cn = JdbcUtils.getConnection ();

				stmt = cn.prepareCall ("{call crypto_hsm_property_get (?, ?, ?)}");
				// The HSM type and description from the static configuration select which HSM
				// record the property is read from.
				stmt.setString (1, CryptoManager.getStaticConfiguration().getDefaultHsmType().getValue());
				stmt.setString (2, CryptoManager.getStaticConfiguration().getDefaultHsmDescription());
				stmt.setString (3, property_name);
				rs = stmt.executeQuery();

				// Only the first column of the first row is read, and a null column value also
				// falls back to the default.
				if (rs.next ())
				{
					property_value = rs.getString (1);
				}

				JdbcUtils.commitAndClose (cn, stmt);
			}
			finally
			{
				// This runs on both success and failure, after commitAndClose on the normal path.
				JdbcUtils.cleanup (cn, stmt);
			}
		}
		catch (Exception e)
		{
			EventRecorder.recordEvent (e);
		}

		if (property_value == null)
		{
			property_value = default_value;
		}
		return property_value;
	}	
	
	
	/**
	 * See method documentation in {@link RG7000DesKeyImpl#authenticateWithSingleLengthZak (byte[], DesKeyContents, ICryptoConnection)} 
	 * for information on its intent and usage.
	 **/
	protected String authenticateWithSingleLengthZak (byte[] msg, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		// Single-length and other ZAKs share the same MQ request.
		return authenticateWithZak (msg, contents, connection);
	}
	

	/**
	 * See method documentation in 
	 * {@link RG7000DesKeyImpl#loadEncryptedTak(String, String, DesKeyContents, ICryptoConnection)} for 
	 * information on its intent and usage.
	 */
	protected void loadEncryptedTak (String key_under_parent, String check_digits,
			DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
		
		String zmk = getKeyUnderLmk (contents.getParentKeyContents (false));
		// The incoming key under the parent gets the ZMK scheme indicator for this key before it
		// is sent.
		String tak_under_zmk = prependKeySchemeZmkIndicator (key_under_parent, contents);
		DesKeyLength length = contents.getLength();
		
		RG7000Request req = new RG7000Request (CommandCode.MI_TRANSLATE_TAK_FROM_ZMK_TO_LMK);
		req.putField (FieldName.ZMK, zmk);
		req.putField (FieldName.TAK, tak_under_zmk);
		req.setAtallaVariant (contents);
		
		// For TAKs, the optional fields are only sent for double or triple length, and the LMK
		// scheme follows the key length.
		if (length == DesKeyLength.DOUBLE || length == DesKeyLength.TRIPLE)
		{
			req.putField (FieldName.DELIMITER, ";"); 
			req.putField (FieldName.KEY_SCHEME_ZMK, getKeySchemeZmk (contents));
			req.putField (FieldName.KEY_SCHEME_LMK, getKeySchemeLmk (length));
			
			// Put in the specific type of key check value that we are expecting: 
			req.putField (FieldName.KEY_CHECK_VALUE_TYPE, "1");
		}

		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);
		
		String tak = rsp.getField (FieldName.TAK);
		tak = removeKeySchemeIndicator (tak);

		// Determine the check digits:
		String check_value = rsp.getField (FieldName.KEY_CHECK_VALUE);
		// This check runs before anything is written into contents.
		verifyCheckDigits (check_digits, check_value, contents.getName());
		
		// write TAK value for the terminal into the contents according to correct format:			
		contents.setValueUnderKsk (tak);
		// The value under the parent is stored exactly as received from the caller, without the
		// ZMK scheme indicator that was added for the request. The ZAK load does not set a value
		// under the parent.
		contents.setValueUnderParent (key_under_parent);
		contents.setCheckDigits (check_value);
	}


	/**
	 * This method generates a ZAK. Its parent is a ZMK.
 	 *
	 * @param contents including the name of the ZMK as the parent and the required ZAK options.
	 */
	protected void generateZak (DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
		// Ok, our parent is a ZMK:
		String zmk = getKeyUnderLmk (contents.getParentKeyContents (false));

		// Construct the HSM request:   
		RG7000Request req = new RG7000Request (CommandCode.FI_GENERATE_ZEK_ZAK);
		req.putField (FieldName.FLAG, "1");
		req.putField (FieldName.ZMK, zmk);
		req.setAtallaVariant (contents);
		req.setOptionalGenerateDataFields (contents);
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);
		
		// strip off the key scheme modifier if there is one
		String zak_under_zmk = rsp.getField (FieldName.ZAK_FOR_TRANSMISSION);
		zak_under_zmk = removeKeySchemeIndicator (zak_under_zmk);
		String zak_under_lmk = rsp.getField (FieldName.ZAK_FOR_STORAGE);
		zak_under_lmk = removeKeySchemeIndicator (zak_under_lmk);
		
		// write ZAK for zone into the contents according to correct format
		contents.setValueUnderKsk (zak_under_lmk);
		contents.setValueUnderParent (zak_under_zmk);
		// The FI response already carries the check value, so no separate check-digit call is
		// made.
		contents.setCheckDigits (rsp.getField (FieldName.CHECK_VALUE));
	}


	/**
	 * See method documentation in {@link RG7000DesKeyImpl#authenticateWithZak (byte[], DesKeyContents, ICryptoConnection)}
	 * for information on its intent and usage.
	 **/
	protected String authenticateWithZak (byte[] msg, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
	{
		verifyEmAndEtxNotPresent (msg);

		// message block number : always 0 ...
		String message_block_number = "0";
		
		// msg block as raw characters :
		String message_block = Convert.getString (msg);
		
		// msg length in hex :
		// NOTE: first convert msg.length to a hex string which a Sting of length
		// 3 or more...we insure it is always 3 char - this means the MSG block in the
		// MQ HSM command can never be more than 4K long - but this should'nt be an issue.
		String message_length = Convert.toStringHex (msg.length);
		// Three hex digits cover lengths up to 4095 (FFF). For example, a 100-byte message gives
		// hex 64, which is padded with '0' to three characters.
		message_length = Convert.resize (message_length, 3, '0', false);
		
		// fetch the ZAK and convert as necessary :		
		String zak = contents.getValueUnderKsk();
		// As for the TAK, the stored ZAK has no scheme indicator and must be given one before
		// sending.
		zak = prependKeySchemeLmkIndicator (zak, contents.getLength());
		
		RG7000Request req = new RG7000Request (CommandCode.MQ_GENERATE_MAC_LARGE_MESSAGE);
		req.putField (FieldName.MESSAGE_BLOCK_NUMBER, message_block_number);
		req.putField (FieldName.ZAK, zak);
		req.putField (FieldName.MESSAGE_LENGTH, message_length);
		req.putField (FieldName.MESSAGE_BLOCK, message_block);
		RG7000Response rsp = sendAndReceive (getDesKey(), req, connection);
		processResponseAndErrorCode (req, rsp, contents);
		
		// truncate response to correct length in characters		
		return rsp.getField (FieldName.MAB).substring (0, getDesMacLengthInDigits());
	}
	
}
