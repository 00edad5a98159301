/*
 * Holds an acquirer's id and currency code, set only in the constructor, along with an
 * AcquirerContext built from the same id and handed out as an AContext.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.AcquirerContext;

/**
 * This class collects info about an acquirer.
 */
 final class Acquirer 
{	
	private String id            = null;
	private String currency_code = null;
	private AcquirerContext context       = null;
	
	public final String getId()
	{
		return id;
	}

	public Acquirer(String id, String currency_code) 
	{
		this.id            = id;
		this.currency_code = currency_code;
		this.context       = new AcquirerContext(id);
	}

	
	public final String getCurrencyCode()
	{
		return currency_code;
	}

	/**
	 * Package-private; returns the context created in the constructor, so every call yields the
	 * same object.
	 */
	AContext getAsContext()
	{
		return context;
	}
}
