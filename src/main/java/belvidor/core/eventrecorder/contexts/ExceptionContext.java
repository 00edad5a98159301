package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.util.Convert;

/**
* Adds an exception context to an event. Typically, this may be used to
* record an exception that is being sent along the IPC layer, such as
* the contents of a ProtocolException of the message and error code
* field.
**/
public class ExceptionContext extends AContext 
{
	/** The Throwable we are recording. **/
	private Throwable exception;
	/**
	 * Built on first use and returned as-is by later calls.
	 */
	private String cached_param_string;
	/** Set once building the stack trace has started. **/
	private boolean cache_flag = false;

	
	/**
	 * A null exception is refused because hashCode, equals and rendering all use it directly.
	 */
	public ExceptionContext(Throwable exception) 
	{
		if(exception == null) 
		{
			throw new NullPointerException("Cannot construct an ExceptionContext with a null argument.");
		}
		this.exception = exception;
	}

	public int hashCode() 
	{
		return this.exception.hashCode();
	}

	public boolean equals(Object other) 
	{
		boolean equal = false;
		if(other != null && other instanceof ExceptionContext) 
		{
			equal = this.exception.equals(((ExceptionContext)other).exception);
		}
		return equal;
	}
	
	public String toParameterString() 
	{
		// Re-entered while the stack trace is still being built: fall back
		// to the exception's class name.
		if(this.cache_flag && this.cached_param_string == null)
		{
			return "[" + this.exception.getClass().getName() + "]";
		}
		else if(this.cached_param_string == null)
		{
			// The flag goes up before the build starts, so a nested call cannot start a second
			// build. If the build throws, the flag stays set and later calls keep returning the
			// class name.
			this.cache_flag = true;
			this.cached_param_string = Convert.toStackBackTrace(this.exception);
		}
		return this.cached_param_string;
	}

	public Throwable getException() 
	{
		return this.exception;
	}
}
