package belvidor.core.util;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.AbstractClassDefaultMethodImplementationCalled;

/**
 * Exception that is thrown when the default implementation of an
 * abstract class method is called.
 * 
 */

public class XAbstractMethodCalled extends XSoftwareFailure
{
    /**
     * Constructor.
	 * 
     * @param base_class the base class where the method is defined
	 * @param sub_class the sub-class that was called
	 * @param method the method that was called
     */
    public XAbstractMethodCalled ( 	Class base_class, 
									Class sub_class, 
									String method )
	{
		// The detail order is base class, sub-class, method. Both Class arguments must be non-null
		// because getName() is called on them.
		String detail [] = { 
			base_class.getName(), 
			sub_class.getName(), 
			method };
		AEventRecord event_record = new AbstractClassDefaultMethodImplementationCalled(detail);
		super.setEventRecord( event_record );
	}

}
