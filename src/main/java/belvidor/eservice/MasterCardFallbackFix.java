package belvidor.eservice;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;

/**
 * Mastercard fallback - change the first two digits of the POS entry mode from 90 to 80 when the
 * service restriction code starts with 2 or 6 and terminal ID doesn't start with 6005  
 */
public class MasterCardFallbackFix
    extends AIntegrationDriver
{    
    @Override
    public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment nodeApplication, Iso8583Post msg) throws Exception
    {
        String posEntryMode = msg.getField(22);
        // The "90" prefix guarantees at least two characters, so the substring below cannot fail.
        if (posEntryMode != null && posEntryMode.startsWith("90"))
        {
            String src = msg.getField(40);
            if (src != null && (src.startsWith("2") || src.startsWith("6")))
            {
                String tid = msg.getField(41);
                // A missing terminal ID also leaves the entry mode unchanged.
                if (tid != null && !tid.startsWith("6005"))
                {
                    // Only the first two digits change, for example "901" becomes "801".
                    msg.putField(22, new StringBuffer("80").append(posEntryMode.substring(2)).toString());
                }
            }
        }
        
        // Every message is forwarded to the remote, whether changed or not.
        return new Action (null, msg, null, null);
    }

}
