/*
 * Wraps any throwable in a checked exception and keeps it reachable through getOriginalException
 * rather than through the standard cause chain.
 */
package belvidor.core.tranmgr;

class XValidationFailure extends Exception
{
	private Throwable original_exception;

	public XValidationFailure (Throwable original_exception)
	{
		this.original_exception = original_exception;
	}

	public Throwable getOriginalException()
	{
		return original_exception;
	}
}
