/*
 * Online authorizations never need a sink or source completion, and their sink original data
 * elements always use message type 256.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;

/**
*  Event handler class used to handle online authorizations.
*  <p>
*/
class EventHandlerOnlineAuth extends EventHandlerOnline
{
    protected boolean isSinkNodeCompletionRequired (Tran tran)
    {
        return false;
    }

    protected void setSinkNodeOriginalDataElements (Tran tran) throws XFieldUnableToConstruct
    {
        // The sink node's trace, GMT date and time, and acquiring and forwarding institutions fill
        // the original data elements.
        OriginalDataElements data = new OriginalDataElements 
            (256,
            tran.db.sink_node_req_sys_trace,
            tran.db.gmt_date_time,
            tran.db.sink_node_acquiring_inst,
            tran.db.sink_node_forwarding_inst);
        tran.db.sink_node_original_data = data.toString ();
    }
    
    protected boolean isSourceNodeCompletionRequired(Tran tran)
    {
        return false;
    }
}
