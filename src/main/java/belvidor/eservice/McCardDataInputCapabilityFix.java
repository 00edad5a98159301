package belvidor.eservice;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;

/**
 * MasterCard card data input capability fix - set the first character of field 123 (POS data code)
 * to A when field 42 does not start with 7
 */
public class McCardDataInputCapabilityFix extends AIntegrationDriver
{
    @Override
    public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment nodeApplication,
            Iso8583Post msg) throws Exception
    {
        String caid = msg.getField(42);
        // A missing field 42 leaves field 123 untouched.
        if (caid != null && !caid.startsWith("7"))
        {
            String pdc = msg.getField(123);
            if (pdc != null)
            {
                // Only the first character is replaced, for example "5101" becomes "A101".
                msg.putField(123, new StringBuffer("A").append(pdc.substring(1)).toString());
            }
        }

        return new Action(null, msg, null, null);
    }
}
