/*
 * Builds the event record for a failed write to a process's debug output file, with "<unknown>"
 * standing in for a null application name, path or detail; the second constructor also chains the
 * throwable that caused it.
 */
package belvidor.core.util;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DebugOutputFileError;
import belvidor.core.eventrecorder.events.DebugOutputFileErrorNoCause;

/**
 * Thrown when a problem occurs writing to the debug output file of a process.
 */
public class  XDebugOutputFileError 
			  extends XBelvidor
{

    /**
     * Constructor for use when the error cause is unknown.
     */
    public XDebugOutputFileError (
        String  app_name, 
        String  debug_output_file_path  ,
        String  error_details)
    {
        // No cause is involved on this path, so a separate event type is used and no exception
        // context is added.
        setEventRecord(new DebugOutputFileErrorNoCause(new AContext[]{new ApplicationContext(app_name != null ? app_name : UNKNOWN)},
                                        new Object[]{debug_output_file_path != null ? debug_output_file_path : UNKNOWN,
                                                      error_details != null ? error_details : UNKNOWN}
                                        ));
    }


    /**
     * Constructor for use when the error cause is an exception.
     */
    public XDebugOutputFileError (
        String          app_name, 
        String          debug_output_file_path  ,
        String          error_details, 
        Throwable       cause)
    {
        // The record is set before the cause is checked, so a null cause ends in
        // NullPointerException after the record is built.
        setEventRecord(new DebugOutputFileError(new AContext[]{new ApplicationContext(app_name != null ? app_name : UNKNOWN)},
                                        new Object[]{debug_output_file_path != null ? debug_output_file_path : UNKNOWN,
                                                      error_details != null ? error_details : UNKNOWN}
                                        ));
        if (cause == null)
            throw new NullPointerException("Parameter 'cause' may not be null.");
        
        initCause(cause);
        // The cause is attached both as the exception's cause through initCause and as an
        // ExceptionContext added to the event record.
        getEventRecord().addContext(new ExceptionContext(cause));
    }
    
    
    private static final String UNKNOWN = "<unknown>";

}
