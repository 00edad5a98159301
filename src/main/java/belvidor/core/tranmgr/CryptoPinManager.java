/*
 * Decides whether a transaction's PIN must be translated, then translates it from the source
 * node's key to the sink node's key. shouldProcessPin walks an ordered list of rules and returns
 * true only when a PIN block arrived or the tran type is null. It returns false when no
 * translation is needed, and throws XTmPinNotPresent when a PIN is required but absent.
 * translatePin then re-encrypts the received PIN block and, in one case, a second block held in
 * the security info, leaving the results in tran.mem for the sink side.
 */
package belvidor.core.tranmgr;

import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

class CryptoPinManager
{
    boolean shouldProcessPin( Tran tran ) throws Exception
    {                
        if (tran.mem.source_node_pin_data != null)
        {
            return true;
        }
        
        // From here on source_node_pin_data is null, so every later true or throw concerns a
        // transaction that arrived without a PIN. Chip transactions, and source nodes that verify
        // PINs themselves, need no translation.
        if ( tran.isIccChipTransaction() )
        {
            return false;
        }
        
        if ( tran.mem.source_node.canVerifyPins() )
        {
            return false;
        }
        
        // Without a tran type, only message types 768 and 769 skip processing; any other message
        // type returns true even though no PIN data is present.
        if (tran.db.tran_type == null)
        {
            if ((tran.db.msg_type == 768 || tran.db.msg_type == 769) && tran.mem.source_node_pin_data == null)
                return false;
            
            return true;
        }
       
        // These tran types never require a PIN here, whatever the card or account parameters say.
        if ( tran.db.tran_type.equals( "03" ) ||
             tran.db.tran_type.equals( "04" ) ||
             tran.db.tran_type.equals( "39" ) ||
             tran.db.tran_type.equals( "90" ) ||
             tran.db.tran_type.equals( "53" ) )
        {
            return false;
        }
        else if ( tran.mem.source_node_pin_data == null &&
                  "91".equals (tran.db.tran_type) && 
                  (1536 == tran.db.msg_type 
                || 1537 == tran.db.msg_type )  )
        {
            return false;
        }
        else if ( ( tran.mem.acq_card != null
                    && tran.mem.acq_card.shouldCheckServiceRestrictionCode()
                    && tran.mem.service_restriction_code != null
                    && tran.mem.service_restriction_code.isPinRequired() ) )
        {
            throw new XTmPinNotPresent( tran );
        }
        else if ( tran.mem.account_params != null )
        {
            int pin_req_ind = tran.mem.account_params.getPinEntryRequirementIndicator();
            boolean is_pin_required = false;
            
            IPinEntryRequiredStrategy pin_entry_strategy = null;
            
            // Indicators 0 and 1 share the default strategy and 2 uses the cash strategy; any
            // other value raises XSoftwareFailure. For example, indicator 2 on a transaction the
            // cash strategy treats as needing a PIN throws XTmPinNotPresent.
            switch ( pin_req_ind )
            {
                case 0:
                case 1: 
                    
                    pin_entry_strategy = DefaultPinEntryRequirementStrategy.getInstance();
                    is_pin_required = pin_entry_strategy.isPinEntryRequired( tran );
                    break;
                    
                case 2:
                    
                    pin_entry_strategy = PinEntryRequiredForCashTransactionsStrategy.getInstance();
                    is_pin_required = pin_entry_strategy.isPinEntryRequired( tran );
                    break;
                    
                default:
                    throw new XSoftwareFailure("Unknown PIN requirement indicator: " + pin_req_ind);
            }

            if (is_pin_required)
            {
                throw new XTmPinNotPresent( tran );
            }
        }
        // Reached when no rule demands a PIN, including when account_params is null.
        return false;
    }
    
    boolean shouldProcessPin( AuthorizingTranProxy tran ) throws Exception
    {
        return shouldProcessPin( tran.tran );
    }
    
    /**
     * Needs source_node_pin_data, sink_node and pan on the transaction. The sink key comes from
     * the crypto configuration and is closed in finally whatever happens. The outputs are written
     * to tran.mem only after every translation has succeeded.
     */
    void translatePin( Tran tran ) throws Exception
    {
        DesKwp source_node_key                    = null, sink_node_key = null;
        String translated_f52_pinblock            = null, translated_f53_pinblock = null;

        source_node_key = tran.mem.source_node.getKwp();
        // Checked before the try, so this error is not wrapped as a translation failure.
        if (source_node_key == null)
        {
            throw new XTmSourceNodeKwpNotConfigured( tran );
        }

        try
        {
            String pin_key_name = tran.mem.sink_node.getPinKeyName();
            sink_node_key = Config.crypto_cfg_manager.getKwp( pin_key_name );

            translated_f52_pinblock = source_node_key.translatePin( Convert.toStringHex( tran.mem.source_node_pin_data ), sink_node_key, tran.db.pan );				

            // A second block is translated only for message types 1536 or 1537 with tran type "92"
            // and at least 9 characters of security info.
            if ( ( tran.db.msg_type == 1536 || tran.db.msg_type == 1537 ) 
                    && "92".equals( tran.db.tran_type ) 
                    && tran.mem.source_node_security_info != null && tran.mem.source_node_security_info.length() >= 9 )
            {
                // the new PIN block is at positions 1 to 8 of the security info
                translated_f53_pinblock = tran.mem.source_node_security_info.substring( 1, 9 );
                translated_f53_pinblock = source_node_key.translatePin( Convert.toStringHex( translated_f53_pinblock ), sink_node_key, tran.db.pan );                              
            }
        }
        catch (XPinLengthError e)
        {
            // A PIN length problem gets its own decline. The generic handler below does not catch
            // this throw, because a catch clause does not catch exceptions thrown by a sibling
            // catch.
            throw new XTmPinLengthInvalid( tran );
        }
        catch ( Exception e )
        {
            // Any other failure, including errors from the key lookup, is wrapped with the
            // original exception as its cause.
            throw (XTmCryptoTranslatePinFailed) new XTmCryptoTranslatePinFailed( tran ).initCause( e );
        }
        finally
        {
            if (sink_node_key != null)
            {
                sink_node_key.close();
                sink_node_key = null;
            }
        }

        tran.mem.sink_node_pin_data = Convert.fromStringHex( translated_f52_pinblock );
        
        if ( translated_f53_pinblock != null )
        {
            // copy the security info and replace the new PIN block
            String trailing_info = "";
            
            // Characters after position 8 are kept. For example, 12 characters of security info
            // keep characters 9 to 11, while exactly 9 keep nothing after the new block.
            if ( tran.mem.source_node_security_info.length() > 9 )
            {
                trailing_info = tran.mem.source_node_security_info.substring( 9, tran.mem.source_node_security_info.length() );
            }
            
            tran.mem.sink_node_security_info = new StringBuffer()
                    .append( tran.mem.source_node_security_info.charAt( 0 ) )
                    .append( Convert.fromStringHex( translated_f53_pinblock ) )
                    .append( trailing_info ).toString();
        }
    }
}
