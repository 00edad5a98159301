package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvcImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.message.bitmap.ServiceRestrictionCode;

/**
 * Implementation of DES key verification code (KVC) commands.
 */
public class AtallaDesKvcImpl extends AtallaDesKeyImpl implements IDesKvcImpl
{
	/**
	 * Generates Card Verification Value (CVV) for Visa.
	 *
	 * @param 	pan				is the Primary Account Number. 
	 * @param 	expiry_date		is the expiry date
	 * @param 	service_code 	is the service restriction code.
	 * @param 	kvc   		 	is the key used to generate the CVV.
	 * @param	crypto_connection 	is a
	 *                                              connection with an HSM.
	 *
	 * @return 	the CVV returned by the HSM
	 *
	 * @throws	XCrypto
	 */
	public String generateCvv(
								    String pan 
								  , String expiry_date 		
								  , ServiceRestrictionCode service_code
								  , DesKeyContents kvc 
							      , ICryptoConnection crypto_connection
							      )
		throws XCrypto
	{
		// This name is passed to the key length and cryptogram errors and to sendAndReceive, so it
		// labels any failure raised by this call.
		String  operation = "Generate CVV(Visa)";	
		
		//
		// check kvc
		//
		verifyDesKeyContents( kvc , "generateCvv" , "kvc" );	
		DesKeyLength kvc_length = kvc.getLength();
			
		// - must be double length
		if (kvc_length != DesKeyLength.DOUBLE)
			throw new XKeyLengthError(  kvc.getName()
									  , kvc_length
									  , DesKeyLengthSet.ONLY_DOUBLE
									  , operation
		                              );
									  
								
		String kvc_under_ksk = kvc.getValueUnderKsk();	
		// The stored cryptogram must match the declared double length. The split into the first 16
		// characters and the remainder, done below, relies on this check.
		if (DesKeyLength.getFromCryptogram(kvc_under_ksk) != kvc_length)
		{
			throw new XInvalidData ( kvc.getName() 
								   , "key under storage key" 
								   , "invalid cryptogram length"
								   , operation 
								   );
		}			
		/*
		 * Generate CVV
		 */
		AtallaRequest req = new AtallaRequest();
		req.putField("Command"	   , "5D"				             );
		req.putField("KVC left"	   , kvc_under_ksk.substring(0, 16));
		req.putField("KVC right"   , kvc_under_ksk.substring(16)	 );
		// The PAN, expiry date and service code are joined with no separator. For example, a PAN
		// followed by "2512" and a code that prints as "101" gives the PAN then "2512101".
		req.putField("Validation data"
                                            , new StringBuffer()
                                              .append(pan)
                                              .append(expiry_date)
                                              .append(service_code.toString())
                                                  .toString()
                                             );
	    AtallaResponse rsp = sendAndReceive( getDesKey()
		                                   , req
		                                   , crypto_connection
		                                   , operation
			                               );
			                               

        // The CVV is returned exactly as the HSM sent it; no length or digit check is made here.
        return rsp.getField("CVV");
	}

	/**
	 * Verify a Card Verification Value (CVV) using given kvc
	 *
	 * @param cvv
	 *            the CVV to verify
	 * @param kvc
	 *            the key whose CVV is to be verified
	 * @param crypto_connection
	 *            a connection with an HSM
	 * @throws XCrypto
	 */
    public boolean verifyCvv
        (String pan
        , String expiry_date
        , ServiceRestrictionCode service_code
        , String cvv
        , DesKeyContents kvc
        , ICryptoConnection crypto_connection
        )
        throws XCrypto
    {
        String operation = "Verify CVV(Visa)";

        // check kvc
        //
        verifyDesKeyContents(kvc, "verifyCvv", "kvc");
        DesKeyLength kvc_length = kvc.getLength();

        // - must be double length
        if (kvc_length != DesKeyLength.DOUBLE)
            throw new XKeyLengthError(kvc.getName() , kvc_length
            , DesKeyLengthSet.ONLY_DOUBLE , operation);

        String kvc_under_ksk = kvc.getValueUnderKsk();
        if (DesKeyLength.getFromCryptogram(kvc_under_ksk) != kvc_length)
        {
            throw new XInvalidData(kvc.getName()
            , "key under storage key"
            , "invalid cryptogram length"
            , operation );
        }

        // Verify CVV
        AtallaRequest req = new AtallaRequest();
        // The key halves and validation data must be laid out exactly as in generateCvv, or
        // correctly generated CVVs stop verifying.
        req.putField("Command", "5E"   );
        req.putField("KVC left", kvc_under_ksk.substring(0, 16));
        req.putField("KVC right", kvc_under_ksk.substring(16));
        req.putField("Validation data"
            , new StringBuffer()
            .append(pan)
            .append(expiry_date)
            .append(service_code.toString())
            .toString());

        req.putField("CVV", cvv);

        // Only an exact "Y" counts as verified. Any other value, including a missing field,
        // returns false rather than throwing. Failures inside sendAndReceive still propagate to
        // the caller.
        AtallaResponse rsp = sendAndReceive(getDesKey() , req , crypto_connection , operation);

        // the HSM indicates successful verification with "Y"
        if ( "Y".equals( rsp.getField("Verified?")) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }	
    
	
}
