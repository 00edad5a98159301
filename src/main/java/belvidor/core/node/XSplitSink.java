package belvidor.core.node;

import belvidor.core.util.XBelvidor;

/**
 * Base exception for split sink errors.
 */
public class XSplitSink extends XBelvidor
{
	/**
	 * Package-private, so subclasses in this package can build and set their own event record
	 * instead of passing an exception id.
	 */
	XSplitSink() {}

	/**
	 * Constructor.
	 *
	 * @param exception_id The exception Id.
	 * @param log_parameters An array of parameters. These substitute
	 * values in the logged event.
	 */
	public XSplitSink(int exception_id, String[] log_parameters) 
	{
		super(exception_id, log_parameters);
	}

	/**
	 * Constructor.
	 *
	 * @param exception_id The exception Id.
	 * @param log_parameters An array of parameters. These substitute
	 * values in the logged event.
	 * @param data The message data.
	 */
	public XSplitSink(int exception_id, String[] log_parameters, byte[] data) 
	{
		super(exception_id, log_parameters, data);
	}
}
