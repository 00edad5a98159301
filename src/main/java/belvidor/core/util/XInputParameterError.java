package belvidor.core.util;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.SoftwareFailureInputParameterError;

/**
 * An error with an input parameter that was passed to a
 * method.
 *
 */

public class XInputParameterError extends XBelvidor
{

    /**
     * Constructor.
	 * 
	 * @param method_name The method where the error occurred
	 * @param parameter_name The parameter that had an error
	 * @param parameter_value The value of the erroneous data.
     */
    public XInputParameterError ( 	String method_name, 
									String parameter_name, 
									String parameter_value )
    {
        // The detail order is method, parameter, value. The value is passed already converted to a
        // String.
        String detail [] = { method_name, parameter_name, parameter_value };
        AEventRecord event_record = new SoftwareFailureInputParameterError(detail);
        super.setEventRecord( event_record );
    }

}
