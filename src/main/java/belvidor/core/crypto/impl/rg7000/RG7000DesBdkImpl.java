package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesBdkImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoConfigError;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyParityError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;

/**
 * RG7000 implementation of BDK operations. Every BDK operation here first passes
 * validateDesKeyLength, so only double-length BDKs reach the HSM.
 */
public class RG7000DesBdkImpl extends RG7000DesKeyImpl implements IDesBdkImpl
{
	/*-----------------------------------------------------------------------
	 * IDesBdkImpl
	 *-----------------------------------------------------------------------*/
	/** 
	 * Calculates the maximum data size that the key can process in this 
	 * particular HSM. 
	 * @param bdk_contents the DesKeyContents. 
	 * @param crypto_connection the device on which to perform this operation. 
	 * @return the maximum data size that the key can process. 
	 * @throws XCrypto if an error occurs. 
	 */ 
	@Override
	public int maxDataSize(
		DesKeyContents bdk_contents, ICryptoConnection crypto_connection)
		throws XCrypto
	{
		// Both arguments are ignored, so every BDK and every connection gets the same limit as the
		// KWA implementation.
		return RG7000DesKwaImpl.maxDataSize();
	} //-- End of maxDataSize --//

	
	/**
	 * Translates a DUKPT PIN block from the BDK to the ZPK. 
	 * @param key_serial_nr the key serial number. 
	 * @param encrypted_pin_block the encrypted pin block. 
	 * @param kwp_contents the DesKeyContents. 
	 * @param pan the PAN (Primary Account Number). 
	 * @param bdk_contents the DesKeyContents. 
	 * @param crypto_connection the device on which to perform this operation. 
	 * @return the translated DUKPT pin. 
	 * @throws XCrypto if an error occurs. 
	 * @throws XPossibleKeySyncError if a possible key synch error has occurred. 
	 */ 
	@Override
	public String translateDukptPinWithDerivedIpek(
		String key_serial_nr, String encrypted_pin_block, 
		DesKeyContents kwp_contents, String pan, DesKeyContents bdk_contents, 
		ICryptoConnection crypto_connection)
		throws XCrypto, XPossibleKeySyncError
	{
		String operation = "translate DUKPT PIN with derived IPEK";
		validateDesKeyLength(bdk_contents, operation);

		// Only a terminal-domain PIN key is refused. The error names ZONE as the domain that was
		// expected.
		if (kwp_contents.getDomain() == DesKeyDomain.TERMINAL)
		{
			throw new XKeyDomainError(
				kwp_contents.getName(), kwp_contents.getDomain(), 
				DesKeyDomain.ZONE, operation);
		}

		String zpk = getKeyUnderLmk(kwp_contents);
		// Fixed KSN descriptor that is sent unchanged on every request.
		String ksn_descriptor = "605";
		String destination_pin_block_format = 
			getRG7000PinBlockFormat(kwp_contents.getPinBlockFormat());

		pan = formatPan(pan, '0');

		RG7000Request req = 
			new RG7000Request(CommandCode.CI_TRANSLATE_PIN_FROM_BDK_ZPK);
		// Although named key_under_lmk, the value comes from getValueUnderKsk. The LMK scheme
		// indicator is added only when the key uses a key scheme, because stored values are kept
		// without it.
		String key_under_lmk = bdk_contents.getValueUnderKsk();
		if (bdk_contents.getStorageScheme() == USE_KEY_SCHEME)
		{
			key_under_lmk = prependKeySchemeLmkIndicator(
				key_under_lmk, bdk_contents.getLength());
		}
		req.putField(FieldName.BDK, key_under_lmk);
		req.putField(FieldName.ZPK, zpk);
		req.putField(FieldName.KSN_DESCRIPTOR, ksn_descriptor);
		req.putField(FieldName.KEY_SERIAL_NUMBER, key_serial_nr);
		req.putField(FieldName.SOURCE_ENCRYPTED_BLOCK, encrypted_pin_block);
		req.putField(
			FieldName.DESTINATION_PIN_BLOCK_FORMAT, 
			destination_pin_block_format);
		req.putField(FieldName.ACCOUNT_NUMBER, pan);
		RG7000Response rsp = sendAndReceive(getDesKey(), req, crypto_connection); 
		// Parity, invalid PIN block and PIN length errors are rethrown as XPossibleKeySyncError,
		// so callers treat them as a possible key synchronisation problem. The operation name is
		// set only on the first two. Any other XCrypto propagates unchanged.
		try
		{
			processResponseAndErrorCode(req, rsp, bdk_contents);
			return rsp.getField(FieldName.ENCRYPTED_PIN);
		}
		catch(XKeyParityError x)
		{
			x.setOperation(operation);
			throw new XPossibleKeySyncError(
				req.getCommand().toString(), rsp.getErrorCode().toString(), x);
		}
		catch(XInvalidPinBlock x)
		{
			x.setOperation(operation);
			throw new XPossibleKeySyncError(
				req.getCommand().toString(), rsp.getErrorCode().toString(), x);
		}
		catch(XPinLengthError x)
		{
			throw new XPossibleKeySyncError(
				req.getCommand().toString(), rsp.getErrorCode().toString(), x);
		}
	} //-- End of translateDukptPinWithDerivedIpek --// 


	/**
	 * Generates the base derivation key. 
	 * @param contents the DesKeyContents. 
	 * @param crypto_connection the device on which to perform this operation. 
	 * @throws XCrypto if an error occurs. 
	 */ 
	@Override
	public void generate(DesKeyContents contents, ICryptoConnection crypto_connection)
		throws XCrypto
	{
		validateDesKeyLength(contents, "generate");

		RG7000Request req = new RG7000Request(CommandCode.BI_GENERATE_A_BASE_DERIVATION_KEY);
		// Optional generate fields are sent only for key-scheme storage.
		if (contents.getStorageScheme() == USE_KEY_SCHEME)
		{
			req.setOptionalGenerateDataFields(contents);
		}
		RG7000Response rsp = sendAndReceive(getDesKey(), req, crypto_connection); 
		processResponseAndErrorCode(req, rsp, contents);

		String key_cryptogram_under_lmk = rsp.getField(FieldName.BDK); 
		// The indicator is stripped before storing. translate and export add it back whenever they
		// use the value.
		key_cryptogram_under_lmk = removeKeySchemeIndicator(key_cryptogram_under_lmk);
		contents.setValueUnderKsk(key_cryptogram_under_lmk);
		// A freshly generated BDK has no cryptogram under a parent, so any old one is cleared.
		contents.setValueUnderParent(null);
	} //-- End of generate --//


	/**
	 * Loads an existing encrypted BDK into the HSM and stores the LMK encrypted 
	 * key cryptogram in the contents. 
	 * @param key_under_parent the encrypted key. 
	 * @param check_digits the expected check digits of the key. 
	 * @param contents the DesKeyContents. 
	 * @param crypto_connection connection to the HSM. 
	 * @throws XCrypto if an error occurs. 
	 */ 
	@Override
	public void loadEncrypted(
		String key_under_parent, String check_digits,
		DesKeyContents contents, ICryptoConnection crypto_connection)
		throws XCrypto
	{
		validateDesKeyLength(contents, "load encrypted");
	
		String zmk_under_lmk = getKeyUnderLmk(contents.getParentKeyContents(false));

		RG7000Request req = new RG7000Request(CommandCode.DW_TRANSLATE_BDK_FROM_ZMK_LMK);
		req.putField(FieldName.ZMK, zmk_under_lmk);
		// The unmodified input is kept so that the value stored under the parent carries no ZMK
		// scheme indicator.
		String fixed_key_under_parent = key_under_parent;
		if (contents.getStorageScheme() == USE_KEY_SCHEME)
		{
			fixed_key_under_parent = 
				prependKeySchemeZmkIndicator(key_under_parent, contents);
		}
		req.putField(FieldName.BDK, fixed_key_under_parent);
		req.setAtallaVariant(contents);
		// Translate fields are added only for key-scheme storage here. exportUnderParent adds them
		// for every storage scheme.
		if (contents.getStorageScheme() == USE_KEY_SCHEME)
		{
			req.setOptionalTranslateDataFields(contents);
		}

		RG7000Response rsp = sendAndReceive(getDesKey(), req, crypto_connection);
		processResponseAndErrorCode(req, rsp, contents);
			
		// Check the check digits.
		String hsm_check_digits = rsp.getField(FieldName.KEY_CHECK_VALUE);
		// The contents are updated only after this check, so an exception thrown here leaves the
		// stored values untouched.
		verifyCheckDigits(check_digits, hsm_check_digits, contents.getName());

		String value_under_lmk = removeKeySchemeIndicator(rsp.getField(FieldName.BDK));
		contents.setValueUnderKsk(value_under_lmk);
		contents.setValueUnderParent(key_under_parent);
		contents.setCheckDigits(hsm_check_digits);
	} //-- End of loadEncrypted --// 

	
	/**
	 * Returns false only for a triple-length key whose key type specific info is 1. Every other
	 * combination is accepted.
	 */
	private boolean isBdkIpekCombinationSupported(
		DesKeyContents des_key_contents)
	{
		// Key type specific info 1 denotes a single length IPEK.
		if (
			des_key_contents.getLength() == DesKeyLength.TRIPLE
			&& des_key_contents.getKeyTypeSpecificInfo() == 1)
		{
			return false;
		}
		return true;
	} //-- End of isBdkIpekCombinationSupported --// 
	
	/**
	 * The length check runs first, so a non-double BDK fails with XKeyLengthError before the
	 * combination check is reached. The message argument becomes the operation name in that error.
	 */
	void validateDesKeyLength(
		DesKeyContents des_key_contents, String message)
		throws XCrypto
	{
		if (des_key_contents.getLength() != DesKeyLength.DOUBLE)
		{
			throw new XKeyLengthError(
				des_key_contents.getName(), 
				des_key_contents.getLength(), DesKeyLengthSet.ONLY_DOUBLE, 
				message);
		}

		if (!isBdkIpekCombinationSupported(des_key_contents))
		{
			throw new XCryptoConfigError(
				"A TRIPLE length BDK with a SINGLE length IPEK is not supported");
		}
	} //-- End of validateDesKeyLength --// 

	
	/**
	 * Authenticating a MAC with a derived key is not supported by this HSM. 
	 * @param key_serial_nr the key serial number. 
	 * @param msg the message to authenticate. 
	 * @param bdk_contents the DesKeyContents. 
	 * @param crypto_connection the device on which to perform this operation. 
	 * @throws XCrypto always, as the operation is not supported. 
	 */ 
	public String authenticate(
		String key_serial_nr, byte[] msg, 
		DesKeyContents bdk_contents, ICryptoConnection crypto_connection) 
		throws XCrypto
	{
		// Always throws, and no request is sent to the HSM.
		throw XCryptoHsmFailure.getOperationNotSupported(HsmType.RACAL, 
			"Authenticate MAC with single-length derived key (VISA DUKPT)");
	} //-- End of authenticate --//


	/**
	 * Exports the key cryptogram. 
	 * @param contents the DesKeyContents. 
	 * @param crypto_connection the device on which to perform this operation. 
	 * @return the key cryptogram under the parent ZMK. 
	 * @throws XCrypto if an error occurs. 
	 */ 
	@Override
	public String exportUnderParent(
		DesKeyContents contents, ICryptoConnection crypto_connection)
		throws XCrypto
	{
		validateDesKeyLength(contents, "export under parent");
		DesKeyContents parent_contents = contents.getParentKeyContents(false);

		// The parent ZMK must be double or triple length. A single-length parent is rejected
		// before any HSM request is made.
		if (parent_contents.getLength() != DesKeyLength.DOUBLE
			&& parent_contents.getLength() != DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError(
				parent_contents.getName(), 
				parent_contents.getLength(), DesKeyLengthSet.DOUBLE_OR_TRIPLE, 
				"export under parent");
		}

		RG7000Request req = 
			new RG7000Request(CommandCode.DY_TRANSLATE_BDK_FROM_LMK_ZMK);

		String zmk_under_lmk = getKeyUnderLmk(parent_contents);
		req.putField(FieldName.ZMK, zmk_under_lmk);

		String key_under_lmk = contents.getValueUnderKsk();
		boolean use_storage_scheme = 
			contents.getStorageScheme() == USE_KEY_SCHEME;
		if (use_storage_scheme)
		{
			key_under_lmk = prependKeySchemeLmkIndicator(
				key_under_lmk, contents.getLength());
		}
		req.putField(FieldName.BDK, key_under_lmk);
		req.setAtallaVariant(contents);
		req.setOptionalTranslateDataFields(contents);
		RG7000Response rsp = sendAndReceive(getDesKey(), req, crypto_connection);
		processResponseAndErrorCode(req, rsp, contents);
		String key_cryptogram_under_zmk = rsp.getField(FieldName.BDK);
		// Callers receive the cryptogram under the ZMK without the scheme indicator.
		key_cryptogram_under_zmk = removeKeySchemeIndicator(key_cryptogram_under_zmk);

		return key_cryptogram_under_zmk;
	} //-- End of exportUnderParent --//
		
} //-- End of class RG7000DesBdkImpl --//
