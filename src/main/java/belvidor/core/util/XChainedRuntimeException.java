package belvidor.core.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Abstract Java Runtime Exception class that can be chained ("ChainedRuntimeException"),
 * so that every Exception contains a reference to its cause if there was
 * one. 
 *
 * See IChainedException for details on the API for 
 * this class.
 */
public abstract class XChainedRuntimeException extends RuntimeException implements IChainedException
{
    public void printStackTrace() 
	{
		printStackTrace(System.err);
	}
	

    public void printStackTrace(PrintStream s) 
	{
		printStackTrace(new PrintWriter(s, true));
	}
	
	
    /**
     * Prints this trace and then the cause's, so nested chained causes print in order.
     */
    public void printStackTrace(PrintWriter s)
	{
		super.printStackTrace(s);
		if (cause != null)
			cause.printStackTrace(s);
	}
	
	
	/**
     * Constructs an exception instance without a detail message and without
	 * a causal exception.
     */
    public XChainedRuntimeException ()
	{
    }
	
	
	/**
     * Constructs an exception instance with the supplied detail message and
     * no causal exception.
     */
    public XChainedRuntimeException ( String message ) 
	{
		super(message);
    }
	
	
	/**
     * Constructs an exception instance with the supplied causal exception
     * and no detail message.
     */
    public XChainedRuntimeException ( Throwable cause ) 
	{
		// The message stays null here, as only the cause is stored.
		this.cause = cause;
    }
	
	
	/**
     * Constructs an exception instance with the supplied detail message and
     * causal exception.
     */
    public XChainedRuntimeException (String message, Throwable cause) 
	{
		super(message);
		this.cause = cause;
    }


	/**
	 * May be called again to replace the cause. Passing the instance itself is rejected.
	 */
	public Throwable initCause ( Throwable cause )
	{
		if (cause == this)
			throw new IllegalArgumentException (
				"initCause(Throwable): was passed the instance it belongs " +
				"to as a parameter");
		
		this.cause = cause;
		return this;
	}
    
	
	public Throwable getCause() 
	{	
		return cause; 
	}
	
	
	private Throwable cause = null;
}
