/*
 * Checked exception signalling exhausted instance padding; createInstance catches it, repacks the
 * map, and retries.
 */
package belvidor.core.util.perfmon;

class OutOfMapSpaceException extends Exception
{
	public OutOfMapSpaceException(String message)
	{
		super(message);
	}
}
