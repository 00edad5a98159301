/*
 * Finds the ECK for a string index within a configured key group and runs the EMV PIN-change
 * translation on it. The constructor loads the group: if init reports the name as unknown, the
 * name is taken as one ECK (legacy config); otherwise the group must be of type ECK and each
 * member name is resolved into an indexed map. Lookups try the map first and fall back to the
 * single ECK. close closes every ECK held.
 */
package belvidor.core.crypto;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.XInvalidParameter;

public class DesEckGroup extends ADesKeyGroup {

    // <key_index, Eck>
    private Hashtable indexed_ecks = new Hashtable();
    /**
     * Set only in the legacy case, where indexed_ecks then stays empty, so every index resolves to
     * this key.
     */
    private DesEck  single_eck   = null;

    public IDesEckImpl.EmvPinChangeData translatePinblockForEmvPinChange(String key_index
                                                     , String emv_scheme_id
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
        // Stays null if handleException returns instead of throwing.
        IDesEckImpl.EmvPinChangeData result = null;
        try {
            verifyParameterNotNull( "translatePinblockForEmvPinChange", "index", key_index );
            DesEck eck = getDesEckAtIndex( key_index );
            result = eck.translatePinblockForEmvPinChange( emv_scheme_id
                                       , pan
                                       , pan_pan_seq_num
                                       , atc_or_random8bytes_for_integrity
                                       , atc_or_random8bytes_for_confidentiality
                                       , plaintext_message_data
                                       , old_encrypted_atm_pin_block
                                       , new_encrypted_atm_pin_block
                                       , destination_pin_block_format
                                       , kwp
                                       , emk
                                       , cak
                                      );
        } catch( Exception e ) {
            // Every failure in the try block, including a missing index or empty key, is routed
            // here with the method name.
            handleException( e, "translatePinblockForEmvPinChange" );
        }
        return result;
    }

    public void close() {
        if ( single_eck != null )
            single_eck.close();
        // Closes both the single key and every indexed key, since either may be filled depending
        // on the config.
        if ( indexed_ecks != null ) {
            // loop over all the ecks in the group and close them
            Enumeration enumeration_keys = indexed_ecks.elements();
            while( enumeration_keys.hasMoreElements() )
                ((DesEck)enumeration_keys.nextElement()).close();
        }
    } // close

    protected DesEckGroup(String key_group_name, CryptoCfg crypto_cfg) throws XCrypto {
        try {
            // XKeyUnknown from init is what separates legacy config from a real group; no type
            // check is done in that case.
            init( key_group_name );
        } catch( XKeyUnknown x ) {
            // Legacy config. There is no "key group". The given key name
            // represents a single ECK
            //
            single_eck = crypto_cfg.getEck( key_group_name );
            return;
        }

        // A group that exists but holds other key types is rejected, with the type error wrapped
        // in a group config error.
        if ( getType() != DesKeyType.ECK ) {
            XKeyTypeError x = new XKeyTypeError( key_group_name, DesKeyType.ECK, getType() );
            throw new XKeyGroupConfigError( key_group_name, x );
        }

        if ( single_eck != null )
            return;

        // Retrieve all the key names that belong to this group and then create
        // the key/index pairs.
        //
        Hashtable index_name_pairs = retrieveMemberKeyNames();
        // A group with no members throws XKeyEmpty under the group name rather than building an
        // empty map.
        if ( index_name_pairs.size() == 0 )
            throw new XKeyEmpty( key_group_name );

        Enumeration indexes = index_name_pairs.keys();
        while( indexes.hasMoreElements() )
        {
            // The map key is the member's index as given by retrieveMemberKeyNames; the value is
            // the ECK loaded from crypto_cfg by the member's name.
            Object index = indexes.nextElement();
            DesEck key = crypto_cfg.getEck( (String)index_name_pairs.get(index) );
            indexed_ecks.put( index, key );
        }
    } // Constructor

    public DesEck getDesEckAtIndex( String key_index ) throws XCrypto {
        if ( key_index == null )
            throw new XInvalidParameter( "getDesEckAtIndex", "key_index", "null" );

        // Example: group with indexes "1" and "2" returns their keys, and "3" throws XInvalidData
        // because single_eck is null; in legacy config any index, such as "7", returns the single
        // ECK.
        DesEck eck = (DesEck)indexed_ecks.get(key_index);
        if ( eck != null )
            return eck;

        if ( single_eck == null )
            throw new XInvalidData( getName(), "ECK index", "key with index " + key_index
                                  + " was not found", "find indexed ECK" );
        return single_eck;
    } // getDesEckAtIndex()

}
