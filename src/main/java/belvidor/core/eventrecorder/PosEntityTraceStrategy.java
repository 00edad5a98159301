/*
 * Sends each event to a trace keyed by its application and point-of-sale entity id, and falls back
 * to an application-level name when the event has no entity id context. getTraceName builds that
 * key. getTrace returns only a trace already stored in trace_files. getNewTrace opens a TraceFile
 * under the configured trace directory and stores it under the same relative key.
 * handleInapplicableEvent passes events to a shared application trace.
 */
package belvidor.core.eventrecorder;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.PosEntityIdContext;
import belvidor.core.util.ATrace;
import belvidor.core.util.TraceFile;

public class PosEntityTraceStrategy extends ATraceStrategy
{

    /* *********************************************** MEMBER VARIABLES ************************************************* */

    private Hashtable trace_files = new Hashtable(23);

    private ApplicationTraceStrategy application_trace = new ApplicationTraceStrategy("Application");

    /* ****************************************************** GENERAL METHODS ****************************************************** */

    protected ATrace getTrace(AEventRecord event)
    {
        String trace_name = getTraceName(event);
        if (trace_name == null)
            return null; //event not applicable

        // No trace is created here: an unknown name returns null, so a trace exists only after
        // getNewTrace has been called for its key.
        ATrace trace = (ATrace) trace_files.get(trace_name);

        return trace;
    }


    protected ATrace getNewTrace(String path)
    {
    	String trace_name = SystemProperties.getTraceFileDirectory() + "\\" + path;
        ATrace trace = new TraceFile(trace_name);
        trace_files.put(path, trace);

        return trace;
    }


    protected String getTraceName(AEventRecord event)
    {
    	PosEntityIdContext context = (PosEntityIdContext) event.getContext(posEntityIdContextClass != null ? posEntityIdContextClass : (posEntityIdContextClass = loadClass("belvidor.core.eventrecorder.contexts.PosEntityIdContext")));
        String app_name = getAppName(event);
        // Without an entity id the key is application\Application, so this method never returns
        // null.
        if (context == null)
            return app_name + "\\Application";

        // The id is trimmed so that padded ids share one file. A null id is concatenated as the
        // text null.
        String term_id = context.getName();
        if (term_id != null)
            term_id = term_id.trim();

        return app_name + "\\" + term_id;
    }


    /* ****************************************************** CLASS LOADING UTILITIES ****************************************************** */

    private static Class posEntityIdContextClass;

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /* ****************************************************** FOR EVENTS NOT APPLICABLE ANY SPECIFIC TERMINAL ****************************************************** */

    protected void handleInapplicableEvent(AEventRecord event) throws Exception
    {
        application_trace.traceEvent(event);
    }


} //eof class
