/*
 * Finds the EMK for a string index within a configured key group and computes an integrity value
 * with it. The constructor treats a name unknown to init as one EMK (legacy config); otherwise it
 * requires type EMK and builds an index-to-key map from the member names. getDesEmkAtIndex tries
 * the map, then the single EMK. close closes every EMK held.
 */
package belvidor.core.crypto;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.XInvalidParameter;

public class DesEmkGroup extends ADesKeyGroup {

    // <key_index, Emk>
    private Hashtable indexed_emks = new Hashtable();
    /**
     * Filled only in the legacy case; the map then stays empty.
     */
    private DesEmk  single_emk   = null;

    public void close() {
        if ( single_emk != null )
            single_emk.close();
        if ( indexed_emks != null ) {
            // loop over all the emks in the group and close them
            Enumeration enumeration_keys = indexed_emks.elements();
            while( enumeration_keys.hasMoreElements() )
                ((DesEmk)enumeration_keys.nextElement()).close();
        }
    } // close

    public byte[] calculateIntegrityValue( String key_index
                                        , String emv_scheme_id
                                        , byte[] pan_pan_seq_num
                                        , byte[] atc_or_random8bytes
                                        , byte[] plaintext_message_data )
        throws XCrypto
    {
        // Returned as null if handleException returns without throwing.
        byte[] mac = null;
        try {
            verifyParameterNotNull( "calculateIntegrityValue", "index", key_index );
            DesEmk emk = getDesEmkAtIndex( key_index );
            mac = emk.calculateIntegrityValue( emv_scheme_id
                                , pan_pan_seq_num
                                , atc_or_random8bytes
                                , plaintext_message_data );
        } catch( Exception e ) {
            // Failures from index lookup and from the EMK call all reach here.
            handleException( e, "calculateIntegrityValue" );
        }
        return mac;
    } // calculateIntegrityValue

    protected DesEmkGroup(String key_group_name, CryptoCfg crypto_cfg) throws XCrypto {
        try {
            // XKeyUnknown marks legacy config and skips the type and member checks.
            init( key_group_name );
        } catch( XKeyUnknown x ) {
            // Legacy config. There is no "key group". The given key name
            // represents a single EMK
            //
            single_emk = crypto_cfg.getEmk( key_group_name );
            return;
        }

        if ( getType() != DesKeyType.EMK ) {
            XKeyTypeError x = new XKeyTypeError( key_group_name, DesKeyType.EMK, getType() );
            throw new XKeyGroupConfigError( key_group_name, x );
        }

        if ( single_emk != null )
            return;

        // Retrieve all the key names that belong to this group and then create
        // the key/index pairs.
        //
        Hashtable index_name_pairs = retrieveMemberKeyNames();
        // An empty group throws XKeyEmpty under the group name.
        if ( index_name_pairs.size() == 0 )
            throw new XKeyEmpty( key_group_name );

        Enumeration indexes = index_name_pairs.keys();
        while( indexes.hasMoreElements() )
        {
            Object index = indexes.nextElement();
            DesEmk key = crypto_cfg.getEmk( (String)index_name_pairs.get(index) );
            indexed_emks.put( index, key );
        }
    } // Constructor

    public DesEmk getDesEmkAtIndex( String key_index ) throws XCrypto {
        if ( key_index == null )
            throw new XInvalidParameter( "getDesEmkAtIndex", "key_index", "null" );

        // Example: in legacy config any index returns single_emk; in group config an index not in
        // the map throws XInvalidData.
        DesEmk emk = (DesEmk)indexed_emks.get(key_index);
        if ( emk != null )
            return emk;

        if ( single_emk == null )
            throw new XInvalidData( getName(), "EMK index", "key with index " + key_index
                                  + " was not found", "find indexed EMK" );
        return single_emk;
    } // getDesEmkAtIndex()

}
