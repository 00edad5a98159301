/*
 * Sends Visa PVV requests to an Atalla HSM: verifyPin checks a PIN against a PVV with command 32,
 * and generatePvv derives a PVV with command 37, both with PIN method 3. Both generatePin
 * overloads throw operation-not-supported. Each supported method checks that the PVK is double
 * length and the PIN-wrapping key is not triple length, and that each stored cryptogram matches
 * its declared length. It then splits the PVK cryptogram into halves, adds the PVKI and a partial
 * PAN, lets AtallaDesKwpImpl add format-specific fields, and reads the response's sanity check to
 * decide the outcome.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvpVisaImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;

/**
 * Implementation of all the DES key verification pair (KVP) VISA commands.
 */
public class AtallaDesKvpVisaImpl extends AtallaDesKeyImpl implements IDesKvpVisaImpl
{
	/**
	 * Verify the VISA PIN from the given <code>encr_pin_block</code> encrypted
	 * under <code>kwp</code>.
	 *
	 * @param kvp_index  the PVKI sent to the HSM.
	 * @param pvv
	 *            the VISA pin verification value
	 * @param kvp
	 *            a double length PVK
	 * @param crypto_connection
	 *            is the HSM connection to use to perform the operation.
	 * @throws XCrypto
	 */
	public boolean verifyPin(
	                                int kvp_index
	                              , String encr_pin_block
	                              , String pan
	                              , String pvv
	                              , DesKeyContents kwp
	                              , DesKeyContents kvp
	                              , ICryptoConnection crypto_connection
	                              ) 
		throws XCrypto , XPossibleKeySyncError
		{
		String operation = "VISA PIN verification";				
		// check kvp and kwp
		//
		verifyDesKeyContents( kvp , "verifyPin" , "kvp" );	
		verifyDesKeyContents( kwp , "verifyPin" , "kwp" );
		
		// The PVK must be double length, since its cryptogram is later split into left and right
		// halves at character 16. Other lengths throw XKeyLengthError with ONLY_DOUBLE.
		DesKeyLength our_length = kvp.getLength();
		
		// - must be double length
		if (our_length != DesKeyLength.DOUBLE)
			throw new XKeyLengthError(  kvp.getName()
									  , our_length
									  , DesKeyLengthSet.ONLY_DOUBLE
									  , operation
		                              );
									  
								
		String kvp_under_ksk = kvp.getValueUnderKsk();	
		// A PVK whose cryptogram under the storage key reads as a different length than declared
		// is rejected before any request is built.
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
		{
			throw new XInvalidData ( kvp.getName() 
									, "key under storage key" 
									, "invalid cryptogram length"
									, operation 
									);
		}			
		
		// check kwp
		// - not triple length
		// - cryptogram length
		DesKeyLength kwp_length = kwp.getLength();
		// Triple length PIN-wrapping keys are refused, with null in place of an allowed-length
		// set.
		if (kwp_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError( kwp.getName()
									  , kwp_length
									  , null
									  , operation
			                          );
		}
			
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
		{
			throw new XInvalidData ( kwp.getName() 
									, "key under storage key" 
									, "invalid cryptogram length"
									, operation 
									);
		}			
			
		//
		// call out to hsm
		//        
		AtallaRequest req = new AtallaRequest();

		// Mapped once so that the "PIN block format" field and addPinBlockAdditionalData use the
		// same Atalla format.
		String pin_blk_format_atalla 
			   = AtallaDesKeyImpl
			     .getAtallaPinBlockFormat( kwp.getPinBlockFormat() );
			
		req.putField( "Command"           , "32" );
		// PIN method 3 here, where AtallaDesKvpIbmImpl uses method 2 with the same command 32.
		req.putField( "PIN method"        , "3"  );
		req.putField( "PIN block format"  , AtallaDesKeyImpl
										    .getPinBlockFormatForMsg
		                                    ( pin_blk_format_atalla ) );
		req.putField( "PIN block"         , encr_pin_block  );
		req.putField( "Src key"           , kwp_under_ksk   );
		// The left half is the first 16 characters of the PVK cryptogram, and the right half is
		// everything after.
		req.putField( "PVK left"          , kvp_under_ksk.substring(  0, 16));
		req.putField( "PVK right"         , kvp_under_ksk.substring( 16 ));
		req.putField( "PVV"               , pvv                      );
		// The PVKI is sent as plain decimal text: kvp_index 1 gives "1".
		req.putField( "PVKI"			  , Integer.toString(kvp_index) );
		// Partial PAN is the result of twelveRightmostDigitsBarOne with its first character
		// removed.
		req.putField( "Partial PAN"  	  , AtallaDesKwpImpl 	
										    .twelveRightmostDigitsBarOne( pan )
										    	.substring(1) );
		// The encrypted block is sent in both "PIN block" and "New PIN block" before the
		// format-specific extras are added.
		req.putField( "New PIN block"     , encr_pin_block           );
		// add the extra information if required
		AtallaDesKwpImpl.addPinBlockAdditionalData
			( req // modify this request
			, pin_blk_format_atalla
			, pan
		    );
				
		AtallaResponse rsp = sendAndReceive( getDesKey()
											,req
											, crypto_connection
											, operation
			                                );
		
		// verify "sanity code" for verification
		String sanity_code = rsp.getField("Sanity check");					
		// "Y" returns true and "N" returns false for a PIN that does not match the PVV. Any other
		// value, including a missing field, is thrown as a possible key synchronisation error.
		if ("Y".equals(sanity_code) == false)
		{
			if ("N".equals(sanity_code))
			{
				return false;
			}
			else 
			{
				if ("L".equals(sanity_code))
				{
					// "L" wraps an XPinLengthError naming the PVK.
					throw new XPossibleKeySyncError
				 		( "32"
				 		, "Sanity check: "+sanity_code
				 		, new XPinLengthError(operation, kvp.getName()) 
				 		);	
				}
				else 
				{
					// All other codes wrap XInvalidPinBlock with the kwp's own PIN block format.
					throw new XPossibleKeySyncError
						( "32"
						, "Sanity check: "+sanity_code
						, new XInvalidPinBlock( kvp.getName()
											   , kwp.getPinBlockFormat()
											   , operation
											   )
						);
				} 
												
				
			}
		}
		else
		{
			return true;
		}				
		
	} // verifyPin

	/**
	 * @param kvp_index the PVKI sent to the HSM.
	 * @param pan Primary Account Number.
	 *
	 */
	public String generatePvv(
								     int kvp_index
								   , String encr_pin_block
								   , String pan 
		                           , DesKeyContents kwp
			                       , DesKeyContents kvp
			                       , ICryptoConnection crypto_connection
			                       )
		throws XCrypto , XPossibleKeySyncError
	{
		// Applies the same key checks as verifyPin, then sends command 37 with PIN method 3 and
		// returns "PIN offset/PVV" as the generated PVV.
		String  operation = "Generate PVV(Visa)";	
		// check kvp and kwp
		//
		verifyDesKeyContents( kvp, "generatePvv", "KVP" );
		verifyDesKeyContents( kwp, "generatePvv", "KWP" );
		
		DesKeyLength our_length = kvp.getLength();
		
		// - must be double length
		if (our_length != DesKeyLength.DOUBLE)
			throw new XKeyLengthError(  kvp.getName()
									  , our_length
									  , DesKeyLengthSet.ONLY_DOUBLE
									  , operation
		                              );
									  
								
		String kvp_under_ksk = kvp.getValueUnderKsk();	
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
		{
			throw new XInvalidData ( kvp.getName() 
								   , "key under storage key" 
								   , "invalid cryptogram length"
								   , operation 
								   );
		}			
						
		// check kwp
		DesKeyLength kwp_length = kwp.getLength();
		if (kwp_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError( kwp.getName()
		                             , kwp_length
		                             , null
		                             , operation
		                             );
		}
				
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
		{
			throw new XInvalidData ( kwp.getName() 
								   , "key under storage key" 
								   , "invalid cryptogram length"
								   , operation 
								   );
		}			
		
		AtallaRequest req = new AtallaRequest();
		String pin_blk_format_atalla 
			   = AtallaDesKeyImpl
				 .getAtallaPinBlockFormat( kwp.getPinBlockFormat() );		
		   
		req.putField("Command", "37");
		req.putField("PIN method", "3");
		req.putField( "PIN block format"
						   , AtallaDesKeyImpl
						    .getPinBlockFormatForMsg
							( pin_blk_format_atalla) );
		// The old PIN block is left empty; the PIN whose PVV is wanted goes in "New PIN block".
		req.putField("PIN block", "");
		req.putField("Src key", kwp_under_ksk);
		req.putField("PVK left" , kvp_under_ksk.substring( 0, 16 ) );		   
		req.putField("PVK right", kvp_under_ksk.substring( 16 ) );
		req.putField("PVV", "0000"); // signal PVV generation
		req.putField("PVKI", Integer.toString(kvp_index));
		req.putField( "Partial PAN"
						   , AtallaDesKwpImpl
							 .twelveRightmostDigitsBarOne( pan )
							 .substring(1)
							 );
		req.putField("New PIN block", encr_pin_block);
			
		// add the extra information if required
		AtallaDesKwpImpl.addPinBlockAdditionalData
		( req // modify this request
		, pin_blk_format_atalla
		, pan
		);

		AtallaResponse rsp = sendAndReceive( getDesKey()
				                           , req
				                           , crypto_connection
				                           , operation
				                           );
		
		// check sanity code
		//  "NO" is expected for normal operation
		String sanity_check = rsp.getField("Sanity check");
		// Any value other than "NO", including null, throws XPossibleKeySyncError wrapping
		// XAtallaSanityCheckFailure, and no PVV is returned.
		if (!"NO".equals(sanity_check))
			throw new XPossibleKeySyncError
				( "37"
				, "Sanity check: "+sanity_check
				, new XAtallaSanityCheckFailure( operation, "37", sanity_check) 
				);
				
		// The PVV is read from the same field that AtallaDesKvpIbmImpl.generatePinOffset reads for
		// its offset.
		return rsp.getField("PIN offset/PVV");
	}

	public void generatePin(int in_kvp_index
	                             , String in_pan
	                             , StringBuffer out_pvv
	                             , StringBuffer out_pin_in_clear
	                             , DesKeyContents in_kvp
	                             , ICryptoConnection crypto_connection)
		throws XCrypto
	{
		// Not supported on Atalla: it always throws the operation-not-supported failure and fills
		// neither output buffer.
		throw XCryptoHsmFailure.getOperationNotSupported
			( HsmType.ATALLA, "Generate VISA PIN" );
	}

	public void generatePin
		( int in_kvp_index
		, String pan
		, DesKwp kwp_for_output_pinblock
		, StringBuffer out_pvv
		, StringBuffer out_pin_in_clear
		, StringBuffer out_pin_block_under_kwp
		, DesKeyContents contents
		, ICryptoConnection connection
		) throws XCrypto
	{
		// This overload, which would also return the PIN under an output kwp, always throws the
		// same failure.
		throw XCryptoHsmFailure.getOperationNotSupported
		( HsmType.ATALLA, "Generate VISA PIN" );
	}

} // AtallaDesKvpVisaImpl
