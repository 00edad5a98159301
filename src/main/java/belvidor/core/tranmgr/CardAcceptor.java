/*
 * Holds one card acceptor's settings, set once in the constructor and read back through accessors;
 * CardAcceptorManager builds one for each row of tm_card_acceptor and supplies defaults such as
 * the merchant type from it.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;

/**
 *	CardAcceptors are objects that look after the different types
 * of card acceptors that use the system.
 */
final class CardAcceptor
{

	/**
	 * Used only to build the event context; no accessor returns it.
	 */
	private String id				= null;
	private String currency_code	= null;
	private String card_set 		= null;
	private String limits_class 	= null;
	private String routing_group 	= null;
	private String merchant_type 	= null;
	
	private CardAcceptorContext context = null;






	public CardAcceptor
		(String id,
		 String currency_code,
		 String card_set,
		 String limits_class,
		 String routing_group,
		 String merchant_type)
	{
		this.id				= id;
		this.currency_code	= currency_code;
		this.card_set 		= card_set;
		this.limits_class 	= limits_class;
		this.routing_group 	= routing_group;
		this.merchant_type 	= merchant_type;

		
		// Built once from the id, so each getAsContext call returns this same instance.
		context				= new CardAcceptorContext(id);
		
	}


	// Accessor Methods ///////////////////////////////////////////////////////////////////////

	public final String getCurrencyCode()
	{ return currency_code; }


	public final String getLimitsClass()
	{ return limits_class; }

	/**
	 * Package-private, unlike the other accessors.
	 */
	AContext getAsContext()
		{ return context; }

	public final String getCardSet()
	{ return card_set; }


	public final String getMerchantType()
		{ return merchant_type; }


	public final String getRoutingGroup()
		{ return routing_group; }




} // eof class CardAcceptor
