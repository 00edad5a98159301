/*
 * Guards and forwards the EMV PIN-change request for an ECK key. translatePinblockForEmvPinChange
 * first checks that this key, the KWP, the EMK and the CAK all hold contents. It then passes the
 * request, with the contents of each key and this key's connection, to IDesEckImpl and returns its
 * EmvPinChangeData. Each constructor gives the same impl object to DesKey and keeps a typed copy
 * for the ECK-specific call.
 */
package belvidor.core.crypto;

public class DesEck
    extends DesKey {

    /**
     * Holds the same object given to super, typed so the ECK call can be made; the no-argument
     * constructor leaves it null.
     */
    private IDesEckImpl impl;
    public IDesEckImpl.EmvPinChangeData translatePinblockForEmvPinChange( String emv_scheme_id
                                                           , String pan
                                                           , byte[] pan_pan_seq_num
                                                           , byte[] atc_or_random8bytes_for_integrity
                                                           , byte[] atc_or_random8bytes_for_confidentiality
                                                           , byte[] plaintext_message_data
                                                           , String old_encrypted_atm_pin_block
                                                           , String new_encrypted_atm_pin_block
                                                           , PinBlockFormat destination_pin_block_format
                                                           , DesKwp kwp
                                                           , DesEmk emk
                                                           , DesCak cak )
        throws XCrypto
    {
        // The checks run in the order this key, kwp, emk, cak, so the first empty key names itself
        // in XKeyEmpty; a null kwp, emk or cak fails with NullPointerException here, before the
        // impl is reached.
        if ( isEmpty() )
            throw new XKeyEmpty( getContents().getName() );

        if ( kwp.isEmpty() )
            throw new XKeyEmpty( kwp.getContents().getName() );

        if ( emk.isEmpty() )
            throw new XKeyEmpty( emk.getContents().getName() );

        if (cak.isEmpty())
            throw new XKeyEmpty( cak.getContents().getName() );

        // Key contents go to the impl in the order KWP, EMK, this ECK, CAK, which differs from the
        // parameter order of this method.
        IDesEckImpl.EmvPinChangeData result = impl.translatePinblockForEmvPinChange(
                                  emv_scheme_id
                                , pan
                                , pan_pan_seq_num
                                , atc_or_random8bytes_for_integrity
                                , atc_or_random8bytes_for_confidentiality
                                , plaintext_message_data
                                , old_encrypted_atm_pin_block
                                , new_encrypted_atm_pin_block
                                , destination_pin_block_format
                                , kwp.getContents()
                                , emk.getContents()
                                , getContents()
                                , cak.getContents()
                                , getConnection() );
        return result;
    }

    protected DesEck() {
    }

    protected DesEck(IDesEckImpl impl) throws XCrypto {
        super(impl);
        this.impl = impl;
    }

    protected DesEck(IDesEckImpl impl, DesKeyContents key_contents) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
    }

}
