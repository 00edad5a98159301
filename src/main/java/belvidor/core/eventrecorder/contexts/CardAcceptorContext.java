package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;

/**
* Card Acceptor Name
* This would be used in most cases where a message is sent to or received
* from a card acceptor. This would also be used in a routing err report
* which is complaining about an unknown card acceptor to route a message to.
*
**/
public class CardAcceptorContext extends ANamedContext 
{
	/**
	 * The card acceptor name is passed on as given, with no null placeholder.
	 */
	public CardAcceptorContext(String name) 
	{
		super(name);
	}
}
