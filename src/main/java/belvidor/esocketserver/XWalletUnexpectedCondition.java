package belvidor.esocketserver;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.esocketserver.eventrecorder.events.WalletUnexpectedCondition;

/**
 * Service exception class. 
 */
public class XWalletUnexpectedCondition extends XESocketServer
{
    /**
     * Construct this exception with a WalletUnexpectedCondition event built from the provided
     * fields.
     * 
     * @param application_context The context of the eSocketServer application.
     * 
     * @param fields String formatted caller specific WalletUnexpectedCondition fields
     */
    XWalletUnexpectedCondition (ApplicationContext application_context
        , String fields)
    {
        /* Defer to the parent class to construct supported exception properties. */
        super (application_context);
    
        /* Construct the WalletUnexpectedCondition event with the provided fields */
        AEventRecord event_record = new WalletUnexpectedCondition (new String[] { fields });

        /* Set the constructed event_record */        
        super.setEventRecord (event_record);
    }
}
