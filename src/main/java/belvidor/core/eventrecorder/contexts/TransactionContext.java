package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.extract.ATranProxy;

public class TransactionContext extends AContext 
{
	private ATranProxy tran;
	private long tran_nr;

	public TransactionContext(ATranProxy tran) 
	{
		if(tran == null) 
		{
			throw new NullPointerException();
		}

		this.tran = tran;
		// The number is read once here, so rendering works the same way for both constructors.
		this.tran_nr = this.tran.getTranNrAsLong();
	}

	/**
	 * Constructs a transaction context that has a transaction number
	 * but has no live transaction proxy object.
	 **/
	public TransactionContext(long tran_nr) 
	{
		// No proxy is held, so getTranProxy returns null for a context built this way.
		this.tran_nr = tran_nr;
	}

	public int hashCode() 
	{
		if(this.tran == null) 
		{
			// Without a proxy, the hash comes from the transaction number.
			return new Long(this.tran_nr).hashCode();
		}
		return this.tran.hashCode();
	}

	/**
	 * Two transaction contexts are considered equal when their transaction
	 * proxy objects are equal, or, when neither holds a proxy, when their
	 * transaction numbers are equal.
	 * 
	 * @param other the other context to compare this one to.
	 * @return true if they are considered equal.
	 */
	public boolean equals(Object other) 
	{
		boolean equal = false;
		if(other != null) 
		{
			if(other instanceof TransactionContext) 
			{
				// Equality compares the proxies; the transaction number is consulted only when neither holds a proxy.
				if(this.tran == null) 
				{
					equal = ((TransactionContext)other).tran == null && this.tran_nr == ((TransactionContext)other).tran_nr;
				}
				else 
				{
					equal = this.tran.equals(((TransactionContext)other).tran);
				}
			}
		}
		return equal;
	}
	
	public String toParameterString() 
	{
		return String.valueOf(this.tran_nr);
	}

	public ATranProxy getTranProxy() 
	{
		return this.tran;
	}

}
