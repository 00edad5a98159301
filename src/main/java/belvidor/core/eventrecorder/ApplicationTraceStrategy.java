package belvidor.core.eventrecorder;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.ATrace;
import belvidor.core.util.TraceFile;
import belvidor.core.util.XInvalidParameter;

/**
 * <p>An ATraceStrategy that writes applications to their own trace files. The
 * trace file names can be optionally specified via the constructor.</p>
 *
 * @see belvidor.core.env.App
 */
public class ApplicationTraceStrategy extends ATraceStrategy {

  /**
   * Filled by getNewTrace and keyed by the name from getTraceName; this class never removes
   * entries.
   */
  private Hashtable trace_files = new Hashtable();
  private String trace_file_name = null;


  /**
   * Returns the ATrace that should be used to trace the given AEventRecord.
   *  
   */
  protected ATrace getTrace(AEventRecord event) throws XInvalidParameter {
    String app_name = getTraceName(event);
    ATrace trace = (ATrace) trace_files.get(app_name);

    // A missing trace is created only when tracing is enabled at startup; otherwise the result is
    // null for any name not already cached.
    if (trace == null) {
      if (SystemProperties.shouldEnableTracingAtStartup()) {
        trace = getNewTrace(getTraceName(event));
      }
    }

    return trace;
  }

  public ApplicationTraceStrategy() {
  }

  public ApplicationTraceStrategy(String trace_file_name) {
    this();
    this.trace_file_name = trace_file_name;
  }

  /**
   * Returns a new ATrace that can be used to trace the specified event.
   */
  protected ATrace getNewTrace(String app_name) {
    // Example: directory D and app "A" give D\A\A, or D\A\t when the constructor was given "t".
    // The separator is always a backslash.
    String trace_name = SystemProperties.getTraceFileDirectory() + "\\"
                            + app_name + "\\";
    if (trace_file_name == null) {
      trace_name = trace_name + app_name;
    } else {
      trace_name = trace_name + trace_file_name;
    }
    ATrace trace = new TraceFile(trace_name);
    // Cached so later getTrace calls reuse this trace; calling again for the same name replaces
    // the earlier entry.
    trace_files.put(app_name, trace);
    return trace;
  }

  /**
   * Returns the name of the trace to use for the given event.
   */
  protected String getTraceName(AEventRecord event) {
    return getAppName(event);
  }
}
