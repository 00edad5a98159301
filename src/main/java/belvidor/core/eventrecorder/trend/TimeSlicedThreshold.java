/*
 * Models a threshold whose values change with the time of day by delegating every getter to
 * whichever slice of a daily schedule is active. The constructor splits a slice that crosses
 * midnight, validates ordering, fills gaps with disabled slices so the day is fully covered, picks
 * the slice active now, and schedules every other slice in a TimedHashtable with a delay until its
 * start time. When a slice's delay runs out, processElementTimeout reschedules the outgoing slice
 * and makes the expired one current. The mutex guards current_threshold and buffer updates shared
 * between the getters, timeouts and scheduling.
 */
package belvidor.core.eventrecorder.trend;

import java.sql.Timestamp;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.DateTime;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XSoftwareFailure;

class TimeSlicedThreshold extends AThreshold implements TimedHashtable.IUser
{
	//---Instance variables
	private TimedHashtable buffer;
	/**
	 * Lock shared by the getters, add and processElementTimeout, so reads of current_threshold
	 * never interleave with a swap.
	 */
	private final Object mutex = new Object();
	/**
	 * The schedule slice whose values all getters return; it is not put in buffer until another
	 * slice replaces it.
	 */
	private AThreshold current_threshold;
		
	//Cache the components so that they can be added to the
	//TimedHashtable buffer at a later stage. (Not a bad
	//idea either, since it forces the individual thresholds
	//to be referenced so that they are not GCed)
	private AThreshold[] components;
	
	//---Constants declaration	
	private static final long DEFAULT_EXPIRY_TIME = 1000;	//in millis
	/**
	 * 86,400,000 ms minus one second, i.e. 86,399,000 ms, so an offset from the reference midnight
	 * lands on 23:59:59, the same end time used when splitting a midnight-spanning slice.
	 */
	private static final long _24_HOURS = (1000 * 60 * 60 * 24) - 1000; //in millis	
	
	//-----------------------------------------------------------------------------------------
	Timestamp getFromTime()
	{
		synchronized(mutex)
		{
			return current_threshold.getFromTime();
		}
	}
	
	//-----------------------------------------------------------------------------------------
	private AThreshold[] getThresholdSchedule(
		AThreshold[] initial_components)
	{
		// All schedule times sit on this fixed reference day so that only the time of day matters;
		// this is its midnight.
		Timestamp start_time = new Timestamp(-1, 11, 30, 0, 0, 0, 0);
		
		// With no configured slices, the whole day becomes one disabled slice whose values are all
		// zero.
		if (initial_components.length == 0) {
			Timestamp end_time = new Timestamp(-1, 11, 30, 23, 59, 59, 0);
			return new AThreshold[] {new BasicThreshold(0, 0, 0, 0, start_time, end_time, true)};
		}
		    
		Vector result = new Vector();
		long mark_time = start_time.getTime();
		// Starting from the last slice makes a leading gap before the first slice copy the values
		// of the day's final slice, as the schedule wraps round midnight.
		AThreshold previous_component = initial_components[initial_components.length - 1];

		for (int i = 0; i < initial_components.length; i++)
		{
			// A gap between the previous end and this start is filled with a disabled slice
			// carrying the previous slice's values. Example: slices 08:00-12:00 and 14:00-18:00
			// give 00:00-08:00 (copying 14-18), 08-12, 12:00-14:00 (copying 08-12), 14-18 and a
			// trailing 18:00-23:59:59.
			if (initial_components[i].getFromTime().getTime() > mark_time)
			{
				AThreshold temp = new BasicThreshold(previous_component.getCalculationInterval(), previous_component.getTripThreshold(), previous_component.getClearThreshold(), previous_component.getCounterMeasure(), new Timestamp(mark_time), initial_components[i].getFromTime(), true); //note disabled
				result.addElement(temp);
			}			

			result.addElement(initial_components[i]);
			// When the previous slice ends exactly where the next starts, mark_time equals that
			// start and no filler is inserted.
			mark_time = initial_components[i].getToTime().getTime();
			previous_component = initial_components[i];
		}
		
		//Add a last component for the rest of day
		if (mark_time < start_time.getTime() + _24_HOURS)
		{
			AThreshold temp = new BasicThreshold(previous_component.getCalculationInterval(), previous_component.getTripThreshold(), previous_component.getClearThreshold(), previous_component.getCounterMeasure(), new Timestamp(mark_time), new Timestamp(start_time.getTime() + _24_HOURS), true); //note disabled
			result.addElement(temp);					
		}
		
		AThreshold[] result_array = new AThreshold[result.size()];
		result.copyInto(result_array);	
		
		return result_array;			
	}
		
	//-----------------------------------------------------------------------------------------
	private static boolean equalArrays(Object[] a, Object[] b)
	{
		// Elementwise, null-tolerant equality as java.util.Arrays.equals gives; two null arrays
		// compare equal through the identity check.
		if (a == b)
		{
			return true;
		}
		else if (a == null || b == null)
		{
			return false;
		}		
		else
		{
			int length = a.length;
			if (b.length != length)
			{
				return false;
			}
			
			for (int i = 0; i < length; i++)
			{
				Object o1 = a[i];
				Object o2 = b[i];
				if (o1 == null ? o2 != null : !o1.equals(o2))
				{
					return false;
				}
			}	
			return true;
		}
	}
	
	//-----------------------------------------------------------------------------------------	
	//From TimedHashtable.IUser:
	public void processElementTimeout(TimedHashtable.Element element)
	{		
		synchronized(mutex)
		{	
			// The key is the slice whose start time has just arrived, since add stores each slice
			// with itself as key.
			AThreshold temp = (AThreshold) element.key;
			add(current_threshold);//could be any of the other schedule components... it doesn't matter
			current_threshold = temp;
		}
		
		// The start event is recorded after the lock is released.
		EventRecorder.recordEvent(new ThresholdStartEvent());
	}
	
	//-----------------------------------------------------------------------------------------
	boolean isEquivalentTo(AThreshold other)
	{	
		synchronized(mutex)
		{
			return current_threshold.isEquivalentTo(other);
		}
	}
	
	//-----------------------------------------------------------------------------------------
	public String toString()
	{
		StringBuffer s = new StringBuffer("TimeSlicedThreshold: [");
		
		// components is never empty, since getThresholdSchedule returns one filler for empty
		// input, so the last element appended after the loop always exists.
		for (int i = 0; i < components.length - 1; i++)
		{
			s.append(components[i].toString() + ",");
		}
		
		s.append(components[components.length - 1].toString() + "]");
	
		return s.toString();
	}
		
	//-----------------------------------------------------------------------------------------
	/**
	 * @param initial_components MUST BE SORTED IN CHRONOLOGICAL ORDER.
	 */	
	public TimeSlicedThreshold(
		AThreshold[] initial_components)
	{	
		//Sort out thresholds that start before midnight, but end tomorrow.
		initial_components = splitMidnightComponent(initial_components);

		//Ensure that all the components make sense
		validateInitialComponents(initial_components);
		
		// From here on components covers the whole reference day in start order, beginning at
		// midnight with either the first configured slice or a filler.
		components = getThresholdSchedule(initial_components);
		
		//Determine the current component within the schedule.
		int cur_index = getCurrentIndex(components);
		
		// -1 means no slice starts strictly before the current time of day.
		if (cur_index == -1) {
			throw new XSoftwareFailure("Invalid threshold config: Could not select current component.");
		}
	
		//Add the components. Don't bother with the current threshold
		//since it is re-added when the next component times out.
		buffer = new TimedHashtable(this, DEFAULT_EXPIRY_TIME);
	
		// A timeout that fires while slices are still being added blocks on the mutex until
		// current_threshold is set and every other slice is scheduled.
		synchronized(mutex)
		{	
			current_threshold = components[cur_index];
			
			for (int i = 0; i < components.length; i++)
			{
				if (i != cur_index)
				{
					add(components[i]);
				}
			}
		}
	}	
	
	//-----------------------------------------------------------------------------------------
	int getCounterMeasure()
	{
		synchronized(mutex)
		{
			return current_threshold.getCounterMeasure();
		}
	}	

	//-----------------------------------------------------------------------------------------
	boolean isDisabled()
	{
		synchronized(mutex)
		{
			return current_threshold.isDisabled();
		}
	}
	
	//-----------------------------------------------------------------------------------------
	void setCounterMeasure(int value)
	{
		// Values belong to the individual slices, so none can be set on the schedule as a whole.
		throw new XSoftwareFailure("Cannot set the counter_measure for a TimeSlicedThreshold.");
	}
	
	//-----------------------------------------------------------------------------------------
	private void add(AThreshold threshold)
	{
		synchronized(mutex)
		{
			try
			{
				// DateTime turns the start's hours, minutes and seconds into a delay in
				// milliseconds; the slice becomes current when that delay runs out in buffer.
				long wait = DateTime.getNumMillisUntilNextOccurance(
					threshold.getFromTime().getHours(),
					threshold.getFromTime().getMinutes(),
					threshold.getFromTime().getSeconds());
	
				buffer.put(threshold, threshold, wait);
			}			
			catch (XInputParameterError x)
			{
				// The delay calculation's input error is rethrown as a software failure, so
				// callers see no checked exception.
				throw new XSoftwareFailure(x);
			}
		} // synchronized
	}

	//-----------------------------------------------------------------------------------------
	private AThreshold[] splitMidnightComponent(
		AThreshold[] initial_components)
		throws XSoftwareFailure
	{
		if (initial_components == null || initial_components.length == 0)
		{
			return initial_components;
		}

		//First determine if we have too many that span midnight. One is ok. More that one is not ok.
		int span_midnight_count = 0;		
		for (int i = 0; i < initial_components.length; i++)
		{
			// A slice whose to time is before its from time crosses midnight; at most one such
			// slice is accepted.
			AThreshold cur = initial_components[i];
		
			//If the to_time is before the from_time, that means the component spans midnight.
			if (cur.getToTime().before(cur.getFromTime()))
			{
				span_midnight_count++;
			}
		}
		
		if (span_midnight_count > 1)
		{
			throw new XSoftwareFailure("Invalid threshold configuration: this trend has more than one threshold period configured across midnight.");
		}

		AThreshold last = initial_components[initial_components.length - 1];	
		// Only the last slice may cross midnight, since input is sorted by start and an earlier
		// crossing slice would overlap its successor. Example: a last slice 22:00-06:00 becomes
		// 00:00-06:00 placed first and 22:00-23:59:59 placed last, keeping the array in start
		// order.
		if (last.getToTime().before(last.getFromTime()))
		{		
			//Split the last component into two separate ones:
			AThreshold end = new BasicThreshold(last.getCalculationInterval(),
				last.getTripThreshold(),
				last.getClearThreshold(),
				last.getCounterMeasure(),
				last.getFromTime(),
				new Timestamp(-1, 11, 30, 23, 59, 59, 0)); //note this is sometime late evening
		
			AThreshold start = new BasicThreshold(last.getCalculationInterval(),
				last.getTripThreshold(),
				last.getClearThreshold(),
				last.getCounterMeasure(),
				new Timestamp(-1, 11, 30, 0, 0, 0, 0), //note: sometime early morning
				last.getToTime());

			AThreshold[] new_components = new AThreshold[initial_components.length + 1];
			// Shifting by one frees index 0 for the morning half; the last slot, still holding the
			// original crossing slice, is then overwritten with the evening half.
			System.arraycopy(initial_components, 0, new_components, 1, initial_components.length);
			new_components[0] = start;
			new_components[new_components.length - 1] = end;

			return new_components;
		}
		else if (span_midnight_count > 0)
		{
			// A crossing slice that is not last is rejected here.
			throw new XSoftwareFailure("Invalid threshold configuration: this trend has a threshold configured which spans midnight but overlaps with " + last);
		}
		else
		{
			return initial_components;
		}
	}
	
	//-----------------------------------------------------------------------------------------
	Timestamp getToTime()
	{
		synchronized(mutex)
		{
			return current_threshold.getToTime();
		}
	}	

	
	//-----------------------------------------------------------------------------------------
	int getTripThreshold()
	{
		synchronized(mutex)
		{
			return current_threshold.getTripThreshold();
		}
	}
	
	//-----------------------------------------------------------------------------------------
	private int getCurrentIndex(
		AThreshold[] components)
	{
		int index = -1;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Moving now onto the reference day keeps only its time of day, so it compares directly
		// with the slices' start times.
		now.setYear(-1); //ignore date parts
		now.setMonth(11);
		now.setDate(30);
		Timestamp current = new Timestamp(-1, 11, 30, 0, 0, 0, 0);
		
		for (int i = 0; i < components.length; i++)
		{
			// Keeps the slice with the latest start strictly before now. Example: starts 00:00,
			// 08:00, 12:00, 14:00 and 18:00 with a time of 13:15 select the 12:00 slice, index 2.
			if (components[i].getFromTime().before(now))
			{
				if (components[i].getFromTime().after(current) || components[i].getFromTime().equals(current))
				{
					current = components[i].getFromTime();
					index = i;
				}
			}
		}
		
		return index;
	}		
	
	//-----------------------------------------------------------------------------------------
	public int hashCode()
	{	
		// Built from components and current_threshold, the same fields equals compares, so equal
		// objects hash alike.
		int result = 0;
		
		for (int i = 0; i < components.length; i++)
		{
			result ^= components[i].hashCode();
		}
		
		result ^= current_threshold.hashCode();

		return result;
	}
	
	//-----------------------------------------------------------------------------------------
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (!(obj instanceof TimeSlicedThreshold))
		{
			return false;
		}
		else
		{
			TimeSlicedThreshold other = (TimeSlicedThreshold) obj;
			// Two schedules are equal only if every slice matches in order and the same slice is
			// current.
			if (!equalArrays(components, other.components))
			{
				return false;
			}
			else if (!current_threshold.equals(other.current_threshold))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
	
	//-----------------------------------------------------------------------------------------
	int getNumComponents()
	{
		return components.length;
	}
		
	//-----------------------------------------------------------------------------------------
	private void validateInitialComponents(
		AThreshold[] initial_components)
		throws XSoftwareFailure
	{	
		for (int i = 0; i < initial_components.length; i++)
		{
			//Midnight-spanning components have already been split, so to_time must follow from_time.
			Timestamp t0 = initial_components[i].getFromTime();
			Timestamp t1 = initial_components[i].getToTime();

			// Zero-length slices are rejected too, since from must be strictly before to.
			if (!t0.before(t1))
			{
				throw new XSoftwareFailure("Invalid threshold configuration: " + initial_components[i] + " has an earlier to_time than from_time.");
			}
		}
		
		
		for (int i = 0; i < initial_components.length - 1; i++)
		{		
			Timestamp t0 = initial_components[i].getFromTime();
			Timestamp t1 = initial_components[i].getToTime();

			Timestamp t2 = initial_components[i + 1].getFromTime();
			
			// Start times must strictly increase from one slice to the next.
			if (!t0.before(t2))
			{			
				throw new XSoftwareFailure("Invalid threshold configuration: " + initial_components[i + 1] + " < " + initial_components[i]);		
			}

			// Each slice must end no later than the next one starts; ending exactly at the next
			// start is allowed.
			if (!t1.before(t2) && !t1.equals(t2))
			{
				throw new XSoftwareFailure("Invalid threshold configuration: " + initial_components[i] + " overlaps with " + initial_components[i + 1]);		
			}		
		}
	}
	//-----------------------------------------------------------------------------------------
	int getCalculationInterval()
	{
		synchronized(mutex)
		{
			return current_threshold.getCalculationInterval();
		}
	}
	
	//-----------------------------------------------------------------------------------------
	void setCalculationInterval(int value)
	{
		// The interval comes from whichever slice is current and changes with it, so no single
		// value can be set.
		throw new XSoftwareFailure("Cannot set the calculation interval for a TimeSlicedThreshold.");
	}
	
	//-----------------------------------------------------------------------------------------
	int getClearThreshold()
	{
		synchronized(mutex)
		{
			return current_threshold.getClearThreshold();
		}
	}	
}
