package belvidor.core.crypto;

/**
 * KVP key interface for the VISA PIN scheme
 */
public interface IDesKvpVisaImpl extends IDesKeyImpl
 {
	 	/**
	     * Calculate PIN Verification Value (PVV) fo entered PIN.
	     *
	     * @param   pvki            PIN Verification Key Index.
	     * @param   pvv             Existing PIN Verification Value.
	     * @param   pan             Cardholder account number.
	     * @param   pvk             Pin Verification Key.
	     * @param   pin_fwd_key     Key for encrypting and decrypting PINs.
	     * @return  PVV.
	     */
 	    String generatePvv
		    (
				int pvki,
				String  pvv,
				String  pan,
				DesKeyContents pvk,
				DesKeyContents pin_fwd_key,
			    ICryptoConnection crypto_conn 
			) throws XCrypto, XPossibleKeySyncError;


   /**
    * Verify enterd pin against calculated PVV using existing PVV.
    *
    * @param   pvki            PIN Verification key index.
    * @param   pin_block       Current PIN.
    * @param   pvv             Stored PIN Verification Value.
    * @param   pan             Cardholder account number.
    * @param   pvk             Pin Verification Key.
    * @param   pin_fwd_key     Key for encrypting and decrypting PINs.
    * @return  true if PIN already correct, false if PIN incorrect.
    */
   	boolean verifyPin
		(
			int pvki,
			String  pin_block,
			String pvv,
			String pan,
			DesKeyContents pvk,
			DesKeyContents pin_fwd_key,
			ICryptoConnection crypto_conn
		) throws XCrypto, XPossibleKeySyncError;

	/**
    * Generate and format a new PIN.
    *
   * @param pvki            PIN Verification Key Index.
   * @param new_pin_block        Encrypted PIN Block to be sent back to the card holder.
   * @param pvv             Receives the PIN Verification Value.
   * @param plaintext_new_pin    Receives the new PIN in plain text.
   * @param      pvk                Pin Verification Key.
    */
	 void generatePin
		(
		int     pvki,
		String    new_pin_block,
		StringBuffer    pvv,
		StringBuffer    plaintext_new_pin,
		DesKeyContents  pvk,
		ICryptoConnection crypto_conn
		)throws XCrypto, XPossibleKeySyncError ;

	/**
	* Generate and format a new PIN.
	*
	* @param   pvki            PIN Verification Key Index.
	* @param   orig_pvv        Encrypted PIN Block to be sent back to the card holder.
	* @param      old_pic        Old PIN key.
	* @param     pvv                Receives the PIN Verification Value.
	* @param     plaintext_new_pin  Receives the new PIN in plain text.
	* @param      new_pic            Receives the new PIN.
	* @param      pvk                Pin Verification Key.
	*/
	void generatePin
	(
		int pvki,
		String orig_pvv,
		DesKwp old_pic,
		StringBuffer pvv,
		StringBuffer plaintext_new_pin,
		StringBuffer new_pic,
		DesKeyContents pvk,
		ICryptoConnection crypto_conn
	) throws XCrypto, XPossibleKeySyncError ;
}
