/*
 * Routes each event to a per-terminal trace file when the event carries a PosEntityIdContext, and
 * to a per-application file otherwise. getTraceName builds a relative name "app\terminal" or
 * "app\app", getTrace looks that name up in a cache, and getNewTrace creates and caches a
 * TraceFile under the same relative name. Events the strategy does not apply to go to a shared
 * ApplicationTraceStrategy instead.
 */
package belvidor.esocketserver;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ATraceStrategy;
import belvidor.core.eventrecorder.ApplicationTraceStrategy;
import belvidor.core.eventrecorder.contexts.PosEntityIdContext;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.ATrace;
import belvidor.core.util.TraceFile;

public class ESocketServerTraceStrategy extends ATraceStrategy 
{
    /**
     * Cache of open traces, keyed by relative name such as "app\terminal" rather than by full file
     * path.
     */
    private Hashtable trace_files = new Hashtable(23);
    private ApplicationTraceStrategy application_trace = new ApplicationTraceStrategy(); 

    protected ATrace getTrace(AEventRecord event) 
    {
        String trace_name = getTraceName(event);
        // A null name means the event has no trace here. A name not yet cached also returns null,
        // because Hashtable.get gives null for an unknown key.
        if (trace_name == null) return null;

        ATrace trace = (ATrace) trace_files.get(trace_name);
        return trace;
    }

    /**
     * Get a new trace.
     */
    protected ATrace getNewTrace(String path) 
    {
        /* Determine the full system path to trace folder. */
    	String trace_name = SystemProperties.getTraceFileDirectory() + "\\" + path;
        /* Create trace and cache it away. */
        ATrace trace = new TraceFile(trace_name);
        // The cache key is the relative path, not trace_name, so a later getTrace finds this trace
        // when path came from getTraceName.
        trace_files.put(path, trace);
        return trace;
    }

    protected String getTraceName(AEventRecord event) 
    {
        
        PosEntityIdContext context = (PosEntityIdContext)event.getContext (PosEntityIdContext.class);
        String app_name = getAppName(event);

        // Without a terminal context the event goes to a file named after the application inside
        // its own folder, e.g. "app\app".
        if (context == null) 
            return app_name + "\\" + app_name;
        
        String term_id = context.getName();
        if (term_id != null)
        {
            try
            {
                PosEntityIdData pos_entity_id_data = new PosEntityIdData ();
                // The context name is parsed as packed POS entity ID data, and only its
                // 15-character entity type ID code is kept as the file name.
                pos_entity_id_data.fromMsg (term_id);
                term_id = pos_entity_id_data.getField(PosEntityIdData.Field.ENTITY_TYPE_ID_CODE);
            } 
            catch (XStreamBase e)
            {
                // If parsing fails, the raw context name is used unchanged as the file name.
                return app_name + "\\" + term_id;
            }
        }
        return app_name + "\\" + term_id;
    }    
    
    protected void handleInapplicableEvent(AEventRecord event) throws Exception 
    {
    	application_trace.traceEvent(event);
    }    
}
