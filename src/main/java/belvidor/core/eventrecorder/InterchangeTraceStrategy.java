/*
 * Picks a trace file for each recorded event, named after the event's application and interchange,
 * and creates and caches the file the first time it is needed. getTraceName builds the key from
 * the event's interchange context and getAppName. getTrace looks that key up in trace_files and,
 * only when tracing is enabled at startup, calls getNewTrace to open a file under the configured
 * trace directory. Events without an interchange context get no trace here and go to
 * handleInapplicableEvent, which passes them to a shared application trace.
 */
package belvidor.core.eventrecorder;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.ATrace;
import belvidor.core.util.TraceFile;

public class InterchangeTraceStrategy extends ATraceStrategy
{

    /* ****************************************************** MEMBER VARIABLES ****************************************************** */

    private Hashtable trace_files = new Hashtable();

    private ApplicationTraceStrategy application_trace = new ApplicationTraceStrategy("Application");
    
    /* *******************************************  METHODS *************************************************** */

    protected ATrace getTrace(AEventRecord event)
    {
        String trace_name = getTraceName(event);
        if (trace_name == null)
            return null; //event not applicable

        // Keys are the relative names built by getTraceName, in the form application\interchange,
        // which is the same key getNewTrace stores under. If tracing is off at startup, an unseen
        // name gives null and no file is created.
        ATrace trace = (ATrace) trace_files.get(trace_name);
        if (trace == null && SystemProperties.shouldEnableTracingAtStartup())
            trace = getNewTrace(getTraceName(event));

        return trace;
    }


    protected ATrace getNewTrace(String file)
    {
        String name = SystemProperties.getTraceFileDirectory() + "\\" + file;
        ATrace trace = new TraceFile(name);
        trace_files.put(file, trace);

        return trace;
    }


    protected String getTraceName(AEventRecord event)
    {
        // The context class is resolved once and kept in a static field. A null context means the
        // event belongs to no interchange.
        InterchangeContext context = (InterchangeContext) event.getContext(interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")));
        if (context == null)
            return null;

        String interchange_name = context.getName();
        if (interchange_name == null)
            interchange_name = "(Unknown Interchange)";

        String app_name = getAppName(event);

        return app_name + "\\" + interchange_name;
    }


    /* ******************* CLASS LOADING UTILITIES ******************************** */

    private static Class interchangeContextClass;

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError, so the lazy lookups inside
     * expressions need no try block.
     */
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

    /* ****************************************************** FOR EVENTS NOT APPLICABLE TO ANY INTERCHANGE ****************************************************** */

    protected void handleInapplicableEvent(AEventRecord event) throws Exception
    {
        application_trace.traceEvent(event);
    }


} //eof class
