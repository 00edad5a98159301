/*
 * Wraps an EMK key whose one operation produces an integrity value over EMV message data.
 * calculateIntegrityValue throws XKeyEmpty if the key holds no contents. It then checks the scheme
 * id and the three byte arrays with verifyParameterNotNull, in that order. It hands them to
 * IDesEmkImpl with this key's contents and connection and returns the bytes it gives back.
 */
package belvidor.core.crypto;

public class DesEmk
    extends DesKey {
    /**
     * Same object passed to super, typed for the EMK call; null after the no-argument constructor.
     */
    private IDesEmkImpl impl;

    protected DesEmk() {
    }

    protected DesEmk(IDesEmkImpl impl) throws XCrypto {
        super(impl);
        this.impl = impl;
    }

    protected DesEmk(IDesEmkImpl impl, DesKeyContents key_contents) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
    }

    public byte[] calculateIntegrityValue( String emv_scheme_id
                                         , byte[] pan_pan_seq_num
                                         , byte[] atc_or_random8bytes
                                         , byte[] plaintext_message_data )
        throws XCrypto
    {
        // The empty-key check comes before the parameter checks, so an empty key is reported even
        // when arguments are also null.
        if ( isEmpty() )
            throw new XKeyEmpty( getContents().getName() );

        verifyParameterNotNull( "calculateIntegrityValue"
                              , "emv_scheme_id"
                              , emv_scheme_id );
        verifyParameterNotNull( "calculateIntegrityValue"
                              , "pan_pan_seq_num"
                              , pan_pan_seq_num );
        verifyParameterNotNull( "calculateIntegrityValue"
                              , "atc_or_random8bytes"
                              , atc_or_random8bytes );
        verifyParameterNotNull( "calculateIntegrityValue"
                              , "plaintext_message_data"
                              , plaintext_message_data );
        byte[] mac = impl.calculateIntegrityValue( emv_scheme_id
                                , pan_pan_seq_num
                                , atc_or_random8bytes
                                , plaintext_message_data
                                , getContents()
                                , getConnection() );
        return mac;
    } // calculateIntegrityValue
}
