package belvidor.core.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract Java Exception class that can be chained ("ChainedException"),
 * so that every Exception contains a reference to its cause if there was
 * one. 
 *
 * See IChainedException for details on the API for 
 * this class.
 */
public abstract class XChainedException extends Exception implements IChainedException
{
    public void printStackTrace() 
	{
		printStackTrace(System.err);
	}
	

    public void printStackTrace(PrintStream s) 
	{
		// The writer auto-flushes so output reaches the stream as it is printed.
		printStackTrace(new PrintWriter(s, true));
	}
	
	
    /**
     * Prints this trace and then the cause's. A chained cause prints its own cause in turn, down
     * the whole chain.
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
    public XChainedException ()
	{
    }
	
	
	/**
     * Constructs an exception instance with the supplied detail message and
     * no causal exception.
     */
    public XChainedException ( String message ) 
	{
		super(message);
    }
	
	
	/**
     * Constructs an exception instance with the supplied causal exception
     * and no detail message.
     */
    public XChainedException ( Throwable cause ) 
	{
		// The message stays null here, as only the cause is stored.
		this.cause = cause;
    }
	
	
	/**
     * Constructs an exception instance with the supplied detail message and
     * causal exception.
     */
    public XChainedException (String message, Throwable cause) 
	{
		super(message);
		this.cause = cause;
    }


	/**
     * Convenience method for getting an enumeration on a chain of exceptions.
	 *
	 * @param e the exception that starts the chain.
	 * @return an enumeration of all exceptions in a candidate chain.
     */
    public static Enumeration getChain (Throwable e) 
	{ 
		// The returned enumeration starts with e and follows getCause() while each link implements
		// IChainedException. It ends at the first other throwable or at a null cause.
		if (e == null)
			throw new XInvalidInput ("null exception passed to " +
									 "XChainedException.getChain()");

		Throwable current_e = e;
		Vector chain = new Vector();
		chain.addElement(current_e);

		while (current_e != null)
		{
			if (current_e instanceof IChainedException)
				current_e = ((IChainedException) current_e).getCause();
			else
				current_e = null;

			if (current_e != null)
				chain.addElement(current_e);		
		}
		
		return chain.elements();
    }
	
	
	/**
	 * Unlike Throwable.initCause, this may be called again and replaces the stored cause. Only the
	 * instance itself is rejected.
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
