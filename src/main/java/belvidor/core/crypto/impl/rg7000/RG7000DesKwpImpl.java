package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.crypto.XKeyParityError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;

/**
 * Thales Futurex RG7000 implementation of <b>one</b> <i>DesKwp</i> key.
 * 
 */
public class RG7000DesKwpImpl extends RG7000DesTmkTpkPvkImpl implements IDesKwpImpl
{
	/**
	 * The maximum PIN length sent to the HSM when translating PIN blocks.
	 */
	private final static String     MAX_PIN_LENGTH = "12";
	
	/**
	 * A dummy DES key implementation used to generate zone keys that have
	 * no parent.
	 */
	private DummyImpl               des_key_impl;
	
	
	/**
	 * Generates a ZPK.
	 *    
	 * @param contents          the key's contents.
	 * @param connection		the connection to use.
	 * @throws XCrypto if an error occurs communicating with the HSM or a process 
	 *         error occurs.
	 */
	protected void generateZpk(final DesKeyContents contents, 
			 				   final ICryptoConnection connection) throws XCrypto
	{
		// A zone key with no parent has no ZMK to generate under, so the dummy implementation
		// generates it; the return stops the IA request from being built with a null parent.
		if ( contents.getParentName() == null )
		{
			/*
			 * without a parent there is no ZMK to generate the ZPK under; let 
			 * the dummy implementation generate the key.
			 */ 
			this.getDummy().generate(contents, connection);
			return;
		}
		
		
		// The parent ZMK is sent to the HSM in its LMK-encrypted form, as every key in these
		// requests is.
		final String  zmk = RG7000DesKeyImpl.getKeyUnderLmk(contents.getParentKeyContents(false));
		
		
		// IA returns the new ZPK twice, once under the LMK and once under the ZMK, so one call
		// yields both stored values.
		final RG7000Request  req = new RG7000Request(CommandCode.IA_GENERATE_ZPK);
		
		req.putField(FieldName.ZMK, zmk);
		
		// set the Atalla variant, if any.
	    req.setAtallaVariant(contents);
	    
	    // add the optional generate data fields.
	    req.setOptionalGenerateDataFields(contents);
	    
				
		final RG7000Response  rsp = RG7000DesKeyImpl.sendAndReceive(this.getDesKey(), 
																	req, 
																	connection);
		
		
		// The response is checked before any field is read, so if this throws, contents is left
		// unchanged.
		RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
		

        // Key scheme indicators are stripped so the stored values hold only the cryptogram;
        // requests that reuse them prepend an indicator again.
        final String  zpk_under_lmk = removeKeySchemeIndicator(rsp.getField(FieldName.ZPK_UNDER_LMK));
        final String  zpk_under_zmk = removeKeySchemeIndicator(rsp.getField(FieldName.ZPK_UNDER_ZMK));
        
        
        // The LMK form is the one stored as the value under the KSK.
        contents.setValueUnderKsk(zpk_under_lmk);
        contents.setValueUnderParent(zpk_under_zmk);
        contents.setCheckDigits(rsp.getField(FieldName.CHECK_VALUE));
	}
	
	/**
	 * Translates a zone PIN KWP key from encryption under the LMK to 
	 * encryption under its parent ZMK.
	 * @param contents          the key's contents.
	 * @param connection		the connection to use.
	 * @return the key under the parent ZMK.
	 * @throws XCrypto if an error occurs communicating with the HSM or a process 
	 *         error occurs.
	 */
	String exportZpkUnderParent(final DesKeyContents contents,
			 				    final ICryptoConnection connection) throws XCrypto
	{
		final String  zpk = RG7000DesKeyImpl.getKeyUnderLmk(contents);
		final String  zmk = RG7000DesKeyImpl.getKeyUnderLmk(contents.getParentKeyContents(false));
		
		
		// GC translates the ZPK from LMK to ZMK encryption, the reverse of the FA request used by
		// loadEncrypted.
		final RG7000Request req = new RG7000Request(CommandCode.GC_TRANSLATE_ZPK_FROM_LMK_ZMK);
		
		req.putField(FieldName.ZMK, zmk);
		req.putField(FieldName.ZPK, zpk);
		
		// set the Atalla variant, if any.
	    req.setAtallaVariant(contents);
	    
	    
        // add the optional translate data fields.
        req.setOptionalTranslateDataFields(contents);
        		
		final RG7000Response  rsp = RG7000DesKeyImpl.sendAndReceive(this.getDesKey(), 
																	req, 
																	connection);

		RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
		
        
		final String  zak_under_zmk = rsp.getField(FieldName.ZPK);
		
		
		// The indicator is stripped here as well, so the exported value has the same form that
		// generateZpk stores under the parent.
		return removeKeySchemeIndicator(zak_under_zmk);
	}
	
	/* --------------------------------------------------------------------------*/
	/* IDesKeyImpl */
	/* --------------------------------------------------------------------------*/
	/**
	 * {@inheritDoc}
	 */
	public void generate(final DesKeyContents contents, 
			 			 final ICryptoConnection connection) throws XCrypto
	{
		// The parent check runs before the domain branch, so terminal keys and zone keys both pass
		// through it.
		failIfParentIncompatibleWithHsmConfig(contents,
				 							  "Generate random value for key");
		
		// Only the TERMINAL domain goes to super; every other domain, not just ZONE, is generated
		// as a ZPK.
		if ( contents.getDomain() == DesKeyDomain.TERMINAL )
		{
			/*
			 * a terminal domain key is handled as a TMK/TPK/PVK key; let super
			 * handle it.
			 */
			super.generate(contents, connection);
		}
		else
		/*
		 * a zone domain key is generated as a ZPK.
		 */
		{
			this.generateZpk(contents, connection);
		}
		
	}
	
    /**
     * {@inheritDoc}
     */
	public void loadEncrypted(      String key_under_parent, 
							  final String check_digits, 
							  final DesKeyContents contents, 
							  final ICryptoConnection connection) throws XCrypto
	{
		failIfParentIncompatibleWithHsmConfig(contents,
				 							  "Import/Load Encrypted Value");
		
		if ( contents.getDomain() == DesKeyDomain.TERMINAL )
		{
			/*
			 * a terminal domain key is handled as a TMK/TPK/PVK key; let super 
			 * handle it.
			 */
			super.loadEncrypted(key_under_parent, check_digits, contents, connection);
			return;
		}
		
		
		// A zone KWP that reaches this point is always loaded under a parent, so the parent
		// contents are fetched unconditionally.
		final DesKeyContents parent_contents = contents.getParentKeyContents(false);
		
		// The domain is checked before any request is sent, so a mismatch costs no HSM round trip.
		if ( parent_contents.getDomain() != DesKeyDomain.ZONE )
		{
	        /*
	         * the parent of a zone KWP must be of the zone domain.
	         */
	        throw new XKeyDomainError(parent_contents.getName(), 
	        						  parent_contents.getDomain(), 
	        						  DesKeyDomain.ZONE, 
	        						  "parent key in load encrypted zone KWP");
		}
		
		
        final String zmk = RG7000DesKeyImpl.getKeyUnderLmk(parent_contents);

        // prepend the key scheme indicator.        
        key_under_parent = RG7000DesKeyImpl.prependKeySchemeZmkIndicator(key_under_parent, 
        															     contents);
		
		// FA translates the ZPK from ZMK to LMK encryption.
		final RG7000Request  req = new RG7000Request(CommandCode.FA_TRANSLATE_ZPK_FROM_ZMK_LMK);
		
		req.putField(FieldName.ZMK, zmk);
		req.putField(FieldName.ZPK, key_under_parent);
		
		// set the Atalla variant, if any.
	    req.setAtallaVariant(contents);
	    
	    // add the optional translate data fields.
	    req.setOptionalTranslateDataFields(contents);	
		
		final RG7000Response  rsp = RG7000DesKeyImpl.sendAndReceive(this.getDesKey(),
																	req, 
																	connection );
		
		
		RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
		
		
		// The HSM check value is verified before contents is updated, and it is also the value
		// stored, not the caller's check_digits.
		final String  hsm_check_value = rsp.getField(FieldName.KEY_CHECK_VALUE);
		
		
		// verify the check digits returned by the HSM.
		verifyCheckDigits(check_digits, hsm_check_value, contents.getName());

		
        final String  key_under_lmk = rsp.getField(FieldName.ZPK);

		
        // Both stored forms lose their key scheme indicator, matching the values stored by
        // generateZpk and returned by exportZpkUnderParent.
        contents.setValueUnderKsk(removeKeySchemeIndicator(key_under_lmk));
        contents.setValueUnderParent(removeKeySchemeIndicator(key_under_parent));
        contents.setCheckDigits(hsm_check_value);			
	}

	/**
    * @param enc_pin_block       the PIN block under the source key.
    * @param dst_kwp             the contents of the KWP encrypting the new PIN block.
    * @param pan                 the PAN to use.
    * @param contents            the contents of the KWP encrypting the PIN block.
    * @param connection			 the connection to use.
    * @return the PIN block under the dst KWP.
	 */
	public String translatePin(      String           enc_pin_block, 
							   final DesKeyContents   dst_kwp,
							         String           pan,
							   final DesKeyContents   contents,
							   final ICryptoConnection connection) throws 
	                                                           XCrypto,
	                                                           XPossibleKeySyncError
	{
		// the destination key must be of the zone domain.
		String operation = "translate PIN";
		// Only TERMINAL is rejected; any other destination domain is accepted.
		if ( dst_kwp.getDomain() == DesKeyDomain.TERMINAL )
		{
			throw new XKeyDomainError(dst_kwp.getName(),
									  DesKeyDomain.TERMINAL,
									  DesKeyDomain.ZONE,
									  operation);
		}        	
	    
		// Visa 4 PAN formatting is used if either the source or destination format is VISA_4; '0'
		// filler is used only when neither is.
		if ( dst_kwp.getPinBlockFormat() != PinBlockFormat.VISA_4  &&
			 contents.getPinBlockFormat() != PinBlockFormat.VISA_4 )
		{
			/*
			 * neither PIN block is of the Visa 4 format; format the PAN with 
			 * '0' as filler.
			 */
			pan = formatPan(pan,'0');
		} else {
			pan = formatPan(pan, PinBlockFormat.VISA_4);
		}
        
		
		// convert the PIN block formats to the RG7000 codes.
		final String src_pin_block_format = getRG7000PinBlockFormat(contents.getPinBlockFormat());
		final String dst_pin_block_format = getRG7000PinBlockFormat(dst_kwp.getPinBlockFormat());
		// Every translation sends the same maximum of "12", whatever the PIN block formats.
		final String maximum_pin_length = MAX_PIN_LENGTH;
		
		
		final String  src_kwp = RG7000DesKeyImpl.getKeyUnderLmk(contents);
		
		final String  dst_kwp_str = RG7000DesKeyImpl.getKeyUnderLmk(dst_kwp);
		
		FieldName src_kwp_field = FieldName.SOURCE_ZPK;

		// ZPK to ZPK is the default; a terminal source key switches to CA before any field is put,
		// so all fields go to the chosen request.
		RG7000Request req = new RG7000Request(CommandCode.CC_TRANSLATE_PIN_FROM_ZPK_ZPK);
		// a terminal domain source key is a TPK.
		if (contents.getDomain() == DesKeyDomain.TERMINAL) {
			req = new RG7000Request(CommandCode.CA_TRANSLATE_PIN_FROM_TPK_ZPK);
			src_kwp_field = FieldName.SOURCE_TPK;
		}		
		// The field name for the source key follows the command: SOURCE_TPK for CA, SOURCE_ZPK for
		// CC.
		req.putField(src_kwp_field, src_kwp);
		req.putField(FieldName.DESTINATION_ZPK, dst_kwp_str);
		req.putField(FieldName.MAXIMUM_PIN_LENGTH, maximum_pin_length);
		req.putField(FieldName.SOURCE_PIN_BLOCK, enc_pin_block);
		req.putField(FieldName.SOURCE_PIN_BLOCK_FORMAT, src_pin_block_format);
		req.putField(FieldName.DESTINATION_PIN_BLOCK_FORMAT, dst_pin_block_format);
		req.putField(FieldName.ACCOUNT_NUMBER, pan);
		
		final RG7000Response  rsp = RG7000DesKeyImpl.sendAndReceive(this.getDesKey(), 
																	req, 
																	connection);

		
		// Parity, invalid PIN block and PIN length errors are rethrown as XPossibleKeySyncError
		// wrapping the original; any other XCrypto propagates unchanged.
		try 
		{
			RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
		}
		catch (final XKeyParityError x)
		{
			x.setOperation(operation);
	        
	        /*
	         * a key parity error is reported as a possible key sync error.
	         */
			throw new XPossibleKeySyncError(req.getCommand().toString(), 
											rsp.getErrorCode().toString(),
											x);
		}
		catch (final XInvalidPinBlock x)
		{
			x.setOperation(operation);
	        
	        /*
	         * the PIN block decrypted with the source key is invalid; report 
	         * this as a possible key sync error.
	         */
			throw new XPossibleKeySyncError(req.getCommand().toString(), 
											 rsp.getErrorCode().toString(),
											 x);
		}
		catch (final XPinLengthError x)
		{
			throw new XPossibleKeySyncError(req.getCommand().toString(), 
											rsp.getErrorCode().toString(),
											x);
		}

		
		// This is reached only when no error was raised, so the destination field is read from a
		// successful response.
		return rsp.getField(FieldName.DESTINATION_PIN_BLOCK);
	}

    /**
     * {@inheritDoc}
     */
	public String exportUnderParent(final DesKeyContents contents, 
								    final ICryptoConnection connection) throws XCrypto
	{
		failIfParentIncompatibleWithHsmConfig(contents,
				 							  "Export Under Parent Key");
		

		// Only ZONE takes the ZPK export; every other domain is exported by super.
		if ( contents.getDomain() == DesKeyDomain.ZONE )
		{
			/*
			 * a zone KWP is exported under its ZMK.
			 */
			return this.exportZpkUnderParent(contents, connection);
		}

		/*
		 * a terminal KWP is exported as a TMK/TPK/PVK key.
		 */
		return super.exportUnderParent(contents, connection);
	}
	
	
	/**
	 * Gets the dummy DES key implementation.
	 * 
	 * @return the dummy DES key implementation. 
	 */
	private synchronized DummyImpl getDummy()
	{
		// Synchronized so that concurrent callers create one DummyImpl and share it.
		if ( this.des_key_impl == null )
		{
			
			this.des_key_impl = new DummyImpl();
		}
		
		
		return this.des_key_impl;
	}
	
	/* --------------------------------------------------------------------------*/
    /* Dummy                                                                     */
    /* --------------------------------------------------------------------------*/ 
	/**
	 * Dummy DES key implementation.
	 *
	 */
	private class DummyImpl extends RG7000DesKeyImpl
	{
		/* ----------------------------------------------------------------------*/
		/* DummyImpl                                                             */
		/* ----------------------------------------------------------------------*/		
		/**
		 * {@inheritDoc}
		 */
		protected DesKey getDesKey()
		{
			// The dummy takes its DesKey from the enclosing instance, so its HSM calls go out for
			// the same key as the KWP.
			return RG7000DesKwpImpl.this.getDesKey();
		}
	}
}
