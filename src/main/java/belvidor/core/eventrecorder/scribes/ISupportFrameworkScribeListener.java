package belvidor.core.eventrecorder.scribes;

import belvidor.core.eventrecorder.AEventRecord;

/**
  * @exclude All classes in the eventrecorder.* group are SUBJECT to CHANGE. 
  */
public interface ISupportFrameworkScribeListener {

	/**
	  * Called when an event has been recorded.
	  */
	public void eventRecorded(AEventRecord event, long aggregation_time, long delta_count);

} //end: ISupportFrameworkScribeListener
