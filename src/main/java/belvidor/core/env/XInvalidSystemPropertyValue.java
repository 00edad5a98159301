package belvidor.core.env;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.InvalidSystemPropertyValue;
import belvidor.core.util.XSoftwareFailure;

/**
* The exception thrown when a system property could not be 
* parsed to the expected value type.
*/
public class XInvalidSystemPropertyValue extends XSoftwareFailure
{
	//--------------------------------------------------------------------------------------------------------
   //--------------------------------------------------------------------------------------------------------
	XInvalidSystemPropertyValue(String property, String value)
	{
		// The raw value goes first and the property name second, and the event record receives
		// them in that order. The constructor is package-private.
		String[] detail = { value, property };
		AEventRecord event_record = new InvalidSystemPropertyValue(detail);
		super.setEventRecord(event_record);                
	}
	//--------------------------------------------------------------------------------------------------------
}   //  end of XInvalidSystemPropertyValue
