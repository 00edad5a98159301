package belvidor.eservice;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;

/**
 * e-Commerce authorization type - set POST key 'FINAL_AUTH_IND' in structured data. One of {'normal', 'final'}:
 * authorizations get 'normal', financial transactions get 'final'.
 */
public class ECommerceAuthorizationType
    extends AIntegrationDriver
{
    private static final String AUTH_NORMAL = "0";
    private static final String AUTH_FINAL = "1";

    private static final String SD_FINAL_AUTH_IND = "FINAL_AUTH_IND";
    
    public ECommerceAuthorizationType()
    {}

    @Override
    public Action processMsgFromRemote(AIntegrationDriverEnvironment nodeApplication, Iso8583Post msg)
        throws Exception
    {
        // Only the four types below are marked. Other types pass through unchanged.
        int msgType = msg.getMsgType();

        if (msgType == 0x100 || msgType == 0x101)
        {
            // add FINAL_AUTH_IND: 0
            StructuredData sd = msg.getStructuredData();
            if (sd == null)
                sd = new StructuredData();
            sd.put(SD_FINAL_AUTH_IND, AUTH_NORMAL);
            // Stored back in both cases, so that a newly created StructuredData reaches the
            // message. Any existing FINAL_AUTH_IND value is overwritten.
            msg.putStructuredData(sd);
        }
        if (msgType == 0x200 || msgType == 0x201)
        {
            // add FINAL_AUTH_IND: 1
            StructuredData sd = msg.getStructuredData();
            if (sd == null)
                sd = new StructuredData();
            sd.put(SD_FINAL_AUTH_IND, AUTH_FINAL);
            // Financial requests and repeats get "1" in the same way.
            msg.putStructuredData(sd);
        }
        
        // send request/advice to transaction-manager
        return new Action(
                msg, // msg to send to transaction-manager
                null, // msg to send to remote - none
                null, // advices to terminate 
                null); // pending messages to terminate
    }

}
