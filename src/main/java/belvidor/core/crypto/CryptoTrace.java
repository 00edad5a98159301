package belvidor.core.crypto;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.LegacyCryptoTrace;
import belvidor.core.util.EventRecorderLegacyTrace;

/**
 * A LegacyEventRecorderTrace object that reports to the new Event Recorder as the
 * LegacyCryptoTrace category.
 */
class CryptoTrace extends EventRecorderLegacyTrace
{
    /**
     * Construct.
     * 
     * @param instance_name the name of this trace module that will be 
     *                      reported in the trace
     * @param max_file_size maximum number of bytes a trace file will
     *                      contain
     * @param saved_file_window_files the last so many trace files that
     *                                 will be saved
     */
    public CryptoTrace(String instance_name, int max_file_size, int saved_file_window_files)
    {
        // All three constructors pass their arguments to the base trace unchanged. This class only
        // changes how events are reported.
        super(instance_name, max_file_size, saved_file_window_files);
    }

    /**
     * Construct.
     * 
     * @param instance_name the name of this trace module that will be 
     *                      reported in the trace
     * @param nr_lines maximum number of lines in each trace file
     */
    public CryptoTrace(String instance_name, int nr_lines)
    {
        // Limits each trace file by line count rather than by byte size.
        super(instance_name, nr_lines);
    }

    /**
     * Constuct. Applies defaults
     * 
     * @param instance_name the name of this trace module that will be 
     *                      reported in the trace
     */
    public CryptoTrace(String instance_name)
    {
        // Base defaults apply for file size and retention.
        super(instance_name);
    }

	/**
	 * Called when an event record is to be reported. This will report the event as the LegacyCryptoTrace category.
	 * @param event the event being recorded
	 */
	protected void reportToEventRecorder(AEventRecord event)
	{
		// The HSM context is attached before the category and before recording. Every trace event
		// therefore carries both the HSM context and the LegacyCryptoTrace category.
		event.addContext(CryptoManager.getHsmContext());
		event.addCategory(LegacyCryptoTrace.getInstance());
		EventRecorder.recordEvent(event);
	}

} // belvidor.core.crypto.CryptoTrace
