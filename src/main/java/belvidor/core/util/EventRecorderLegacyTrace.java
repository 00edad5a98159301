/*
 * Implements Trace by sending everything to the EventRecorder instead of to files. start, stop and
 * clear each record a command event whose single detail string is "TRACE_<instance>_ON", "_OFF" or
 * "_CLEAR". start and stop also flip tracing_on, which this class reads only in isTracing. log
 * builds a LegacyTraceEvent whether tracing is on or not. Every event passes through
 * reportToEventRecorder, which attaches the optional context given at construction.
 */
package belvidor.core.util;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.LegacyTraceEvent;
import belvidor.core.eventrecorder.events.TraceClearCommandReceived;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.message.bitmap.Iso8583;

/**
 * Trace messages to the Event Recorder.
**/

public class EventRecorderLegacyTrace extends Trace {

	////// Variables /////

	private boolean  tracing_on = false;
	/**
	 * Added to every event when non-null.
	 */
	private AContext context    = null;

////////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor.  The file size and window arguments are ignored.
	**/
	public EventRecorderLegacyTrace(
	    String instance_name, int max_file_size, int saved_file_window_files) {
		// The size arguments do not affect behavior.
		this(instance_name, (AContext) null);
	}

	///// Methods /////

	public EventRecorderLegacyTrace(String instance_name, int nr_lines) {
		this(instance_name, (AContext) null);
	}

	public EventRecorderLegacyTrace(String instance_name) {
		this(instance_name, (AContext) null);
	}

	public EventRecorderLegacyTrace(String instance_name, AContext context) {
		setInstanceName(instance_name);
		this.context = context;
		// When the startup setting asks for it, an "_ON" event is recorded as part of
		// construction.
		if (SystemProperties.shouldEnableTracingAtStartup()) {
			start();
		}
	}


	public void finalize() {
	}

	/**
	 * Is tracing on for this instance?
	**/
	public boolean isTracing() {
		return tracing_on;
	}

	/**
	 * Start tracing.
	**/
	public final synchronized void start() {
		AEventRecord event = new TraceOnCommandReceived(
		    new String[] { ("TRACE_" + getInstanceName() + "_ON") });
		reportToEventRecorder(event);
		tracing_on = true;
	}

	/**
	 * Stop tracing.
	**/
	public final synchronized void stop() {
		AEventRecord event = new TraceOffCommandReceived(
		    new String[] { ("TRACE_" + getInstanceName() + "_OFF") });
		reportToEventRecorder(event);
		tracing_on = false;
	}

	/**
	 * Clear the trace.
	**/
	public final synchronized void clear() {
		AEventRecord event = new TraceClearCommandReceived(
		    new String[] { ("TRACE_" + getInstanceName() + "_CLEAR") });
		reportToEventRecorder(event);
	}

/**
 * Log a trace entry, whether tracing is on or not.
**/
	public synchronized void log(
		DateTime  date_time,
		String    desc,
		Object    obj,
		byte[]    raw_dump,
		String    message_type,
		Throwable e)
	{
		AEventRecord event;
		// With no explicit type, an Iso8583 object supplies its numeric message type converted to
		// text. Any other object, including null, gives "".
		if (message_type == null) {
			message_type = (obj instanceof Iso8583)
				? Convert.fromIntToMsgType(((Iso8583)obj).getMsgType())
	            : "";
		}

		// Detail order is message type, then description, then the traced object.
		Object[] detail = new Object[] { message_type, desc, obj };
		event = new LegacyTraceEvent(detail, raw_dump);
		// An exception travels as an extra context on the same event.
		if (e != null) 
		    event.addContext(new ExceptionContext(e));
		
		reportToEventRecorder(event);
	}

	protected void reportToEventRecorder(AEventRecord event) {
		if (context != null) {
			event.addContext(context);
		}
		EventRecorder.recordEvent(event);
	}

	public final void init(String instance_name) {
	}

}
