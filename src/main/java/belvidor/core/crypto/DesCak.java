package belvidor.core.crypto;

/**
 * A DES card authentication key (CAK) generalised representation.
 *
 * Encapsulates common CAK functionality between all possible
 * implementations.
 *
 *
 */
public class DesCak extends DesKey
{
    /**
     * Typed as IDesCakImpl. It stays null when the no-argument constructor is used.
     */
    private IDesCakImpl impl;

    /**
     * Validates an EMV cryptogram and returns the ARPC.
     *
     * @param cryptogram           the card cryptogram.
     * @param emv_scheme_id        the EMV scheme id.
     * @param pan_pan_seq_num      the PAN and PAN sequence number.
     * @param atc                  the application transaction counter.
     * @param un                   the unpredictable number.
     * @param tran_data            the transaction related data.
     * @param arc                  the authorisation response code the ARPC is based on.
     *
     * @return the ARPC.
     */
    public byte[] validateCryptogram(
            byte[] cryptogram,         
            String emv_scheme_id,
            byte[] pan_pan_seq_num,
            byte[] atc,
            byte[] un,
            byte[] tran_data,
            byte[] arc
        ) throws XCrypto
    {
        byte[] arpc = null;

        // Unlike DesBdk, an empty key is not reloaded first and fails at once. This check runs
        // before the null checks, so an empty key reports XKeyEmpty even when arguments are null.
        if (isEmpty()) throw new XKeyEmpty(getContents().getName());

        // require all parameters
        verifyParameterNotNull("validateCryptogram", "cryptogram", cryptogram);
        verifyParameterNotNull("validateCryptogram", "emv_scheme_id", emv_scheme_id);
        verifyParameterNotNull("validateCryptogram", "pan_pan_seq_num", pan_pan_seq_num);
        verifyParameterNotNull("validateCryptogram", "atc", atc);
        verifyParameterNotNull("validateCryptogram", "un", un);
        verifyParameterNotNull("validateCryptogram", "tran_data", tran_data);
        verifyParameterNotNull("validateCryptogram", "arc", arc);

        // Not wrapped in handleException, so exceptions from the implementation reach the caller
        // unchanged.
        arpc = impl.validateCryptogram(
                cryptogram,
                emv_scheme_id,
                pan_pan_seq_num,
                atc,
                un,
                tran_data,
                arc,
                //
                getContents(),
                getConnection()
                );
        

        return arpc;
    }

    /**
     * Leaves impl null.
     */
    protected DesCak() {}

    protected DesCak(IDesCakImpl impl) throws XCrypto
    {
        super(impl);
        this.impl = impl;
    }

    protected DesCak(IDesCakImpl impl, DesKeyContents key_contents) throws XCrypto
    {
        super(impl, key_contents);
        this.impl = impl;
    }

	/**
	* Validates a PayPass CVC3.
	*
	* @param version              version
	* @param pan                  pan
	* @param seq_nr               pan sequence number
	* @param ivcvc3               IVCVC3
	* @param track_data           track data
	* @param un                   unpredictable number
	* @param atc                  application transaction counter
	* @param cvc3                 the CVC3 to validate
	*
	* @return boolean indicating success/failure.
	*/
	public boolean validatePayPassCvc3(
	byte[] version,
	String  pan,
	byte[] seq_nr,
	byte[] ivcvc3,
	byte[] track_data,
	byte[] un,
	byte[] atc,
	String cvc3
	) throws XCrypto
	{
	// Same order as validateCryptogram(): the empty-key check comes first, then every argument
	// must be non-null.
	if (isEmpty()) throw new XKeyEmpty(getContents().getName());

	// require all parameters
	verifyParameterNotNull("validatePayPassCvc3", "version", version);
	verifyParameterNotNull("validatePayPassCvc3", "pan", pan);
	verifyParameterNotNull("validatePayPassCvc3", "seq_nr", seq_nr);
	verifyParameterNotNull("validatePayPassCvc3", "ivcvc3", ivcvc3);
	verifyParameterNotNull("validatePayPassCvc3", "track_data", track_data);
	verifyParameterNotNull("validatePayPassCvc3", "un", un);
	verifyParameterNotNull("validatePayPassCvc3", "atc", atc);
	verifyParameterNotNull("validatePayPassCvc3", "cvc3", cvc3);

	// The implementation's result is returned directly, with no exception translation.
	return impl.validatePayPassCvc3(
	version,
	pan,
	seq_nr,
	ivcvc3,
	track_data,
	un,
	atc,
	cvc3,
	//
	getContents(),
	getConnection()
	);
	}

	/**
	 * Validates a Visa dynamic CVV.
	 *
	 *
	 * @param pan                   pan
	 * @param expiry_date           expiry date
	 * @param src                   service code
	 * @param atc                   application transaction counter
	 * @param dcvv                  dynamic CVV
	 *
	 * @return boolean indicating success/failure.
	 */
	public boolean validateVisaDynamicCvv(
	String pan,
	String expiry_date,
	byte[] src ,
	byte[] atc,
	byte[] dcvv
	) throws XCrypto
	{
	// Same empty-key rule first. All five arguments are required.
	if (isEmpty()) throw new XKeyEmpty(getContents().getName());

	// require all parameters
	verifyParameterNotNull("validateVisaDynamicCvv", "pan", pan);
	verifyParameterNotNull("validateVisaDynamicCvv", "expiry_date", expiry_date);
	verifyParameterNotNull("validateVisaDynamicCvv", "src", src);
	verifyParameterNotNull("validateVisaDynamicCvv", "atc", atc);
	verifyParameterNotNull("validateVisaDynamicCvv", "dcvv", dcvv);

	return impl.validateVisaDynamicCvv(
	pan,
	expiry_date,
	src,
	atc,
	dcvv,
	//
	getContents(),
	getConnection()
	);
	}
    
    /**
     * Generates the ARPC for an EMV cryptogram.
     *
     * @param cryptogram           the card cryptogram.
     * @param emv_scheme_id        the EMV scheme id.
     * @param pan_pan_seq_num      the PAN and PAN sequence number.
     * @param atc                  the application transaction counter.
     * @param un                   the unpredictable number.
     * @param arc                  the authorisation response code the ARPC is based on.
     *
     * @return the ARPC.
     */
    public byte[] generateArpc(
            byte[] cryptogram,         
            String emv_scheme_id,
            byte[] pan_pan_seq_num,
            byte[] atc,
            byte[] un,
            byte[] arc
        ) throws XCrypto
    {
        byte[] arpc = null;

        // Same checks as validateCryptogram(), except that no transaction data is taken.
        if (isEmpty()) throw new XKeyEmpty(getContents().getName());
        
        // require all parameters
        verifyParameterNotNull("generateArpc", "cryptogram", cryptogram);
        verifyParameterNotNull("generateArpc", "emv_scheme_id", emv_scheme_id);
        verifyParameterNotNull("generateArpc", "pan_pan_seq_num", pan_pan_seq_num);
        verifyParameterNotNull("generateArpc", "atc", atc);
        verifyParameterNotNull("generateArpc", "un", un);
        verifyParameterNotNull("generateArpc", "arc", arc);

        // The implementation method is spelled generateARPC. Exceptions are not translated here.
        arpc = impl.generateARPC(
                cryptogram,
                emv_scheme_id,
                pan_pan_seq_num,
                atc,
                un,
                arc,
                //
                getContents(),
                getConnection()
                );

        return arpc;
    }
}
