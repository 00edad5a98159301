/*
 * Wraps a TraceFile and forwards start, stop, clear and startNew to it, adding argument defaults
 * before logging. Each log overload funnels into the six-argument log. That method fills in the
 * message type and wraps the object in PRE markers before passing the entry to the TraceFile.
 */
package belvidor.core.util;

import belvidor.core.message.bitmap.Iso8583;

public class Trace extends ATrace {
	public synchronized void stop() {
		trace_file.stop();
	}

	public synchronized void log(DateTime date_time, String desc, Object obj, byte[] raw_dump, String message_type,
			Throwable e) {
		// With no message type given, an Iso8583 object supplies one, converted from its numeric
		// message type by Convert; any other object, or none, gets an empty string.
		if (message_type == null) {
			if (obj instanceof Iso8583) {
				message_type = Convert.fromIntToMsgType(((Iso8583) obj).getMsgType());
			} else {
				message_type = "";
			}
		}
		
		String obj_param = null;
		if (obj != null) {
			// The object's toString text is enclosed in PRE markers so it keeps its line layout in
			// the HTML trace; a null object passes on as null.
			obj_param = new StringBuffer().append("<PRE format=object>").append(obj).append("</PRE format=object>").toString();
		}
		
		trace_file.log(date_time, desc, obj_param, raw_dump, message_type, e);
	}

	public synchronized void log(DateTime date_time, String desc, Object obj, byte[] raw_dump, String message_type) {
		log(date_time, desc, obj, raw_dump, message_type, null);
	}

	public synchronized void log(DateTime date_time, String desc, Object obj, byte[] raw_dump) {
		log(date_time, desc, obj, raw_dump, null);
	}

	public synchronized void log(String desc, Object obj, byte[] raw_dump) {
		log(null, desc, obj, raw_dump, null);
	}

	public synchronized void log(String desc, Object obj, byte[] raw_dump, String message_type) {
		log(null, desc, obj, raw_dump, message_type);
	}

	public synchronized void log(String desc) {
		log(desc, (Object) null, (byte[]) null);
	}

	public Trace(String instance_name, int max_file_size, int saved_file_window_files) {
		super(instance_name);
		trace_file = new TraceFile(instance_name, max_file_size, saved_file_window_files);
	}

	public Trace(String instance_name, int nr_lines) {
		super(instance_name);
		trace_file = new TraceFile(instance_name, nr_lines);
	}

	public Trace(String instance_name) {
		super(instance_name);
		trace_file = new TraceFile(instance_name);
		if (started) {
			trace_file.start();
		}
	}

	protected Trace() {
		super("Uninitialised Trace");
	}

	public synchronized void log(String desc, byte[] raw_dump) {
		log(desc, null, raw_dump);
	}

	public synchronized void log(String desc, Object obj) {
		log(desc, obj, (byte[]) null);
	}

	public synchronized void log(String desc, Object obj, String message_type) {
		log(desc, obj, null, message_type);
	}

	public synchronized void startNew() {
		trace_file.startNew();
	}

	public boolean isTracing() {
		return trace_file.isTracing();
	}

	public synchronized void start() {
		started = true;
		// The protected no-argument constructor leaves trace_file null, so in that case start only
		// records the flag.
		if (trace_file != null) {
			trace_file.start();
		}
	}

	public void finalize() {
	}

	public synchronized void clear() {
		trace_file.clear();
	}

	public void init(String instance_name) {
	}

	private TraceFile trace_file;
	private boolean started;
}
