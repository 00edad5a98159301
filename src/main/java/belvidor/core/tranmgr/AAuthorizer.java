package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.tranmgr.authorizers.AuthorizerConfiguration;
import belvidor.core.util.XAbstractMethodCalled;
import belvidor.core.util.XBelvidor;

/**
 * <p><b>purpose</b> - base class for custom authorizers. tranmgr passes the
 * transaction, wrapped in an AuthorizingTranProxy, and the message to the
 * authorizer's methods.
 *
 * @see         belvidor.core.tranmgr.AuthorizingTranProxy
 */
public abstract class AAuthorizer
{
	/**
	 * Returns the message to inject for the given transaction. Authorizers that
	 * request injection must override this method.
	 */
	protected Iso8583Post getMessageToInject(AuthorizingTranProxy original_tran, Iso8583Post original_tran_msg) throws XBelvidor
	{
		// Subclasses that request injection but do not override this fail here at runtime. The
		// class object is looked up by name on first call and kept in aAuthorizerClass for later
		// calls.
		throw new XAbstractMethodCalled(aAuthorizerClass != null ? aAuthorizerClass : (aAuthorizerClass = classForName("belvidor.core.tranmgr.AAuthorizer")), getClass(), "getMessageToInject");
	}




	/**
	 * cached class object of AAuthorizer, loaded on first use.
	 */
	private static Class aAuthorizerClass;
	
	/**
	 * Called by AuthorizerManager to authorize a transaction offline.
	 *
	 * @param	original_tran		reference to the transaction to process.
	 * @param	original_tran_msg	reference to the message received from the
	 *  							source node.
	 * @param	already_attempted	already_attempted by another AAuthorizer to process the tran.
	 */
    public abstract void authorizeRequestOffline(AuthorizingTranProxy original_tran,
                                                 Iso8583Post original_tran_msg,
                                                 boolean already_attempted) throws Exception;

    /**
     * Called by AuthorizerManager when a transaction times out.
     *
     * @param	original_tran			reference to the transaction to process.
     */
    public abstract void authorizeRequestTimeout(AuthorizingTranProxy original_tran) throws Exception;

    
    /**
     * Returns the source node at which messages are injected by default, which
     * is the source node of the original transaction.
     * 
     * @param       original_tran           reference to the original transaction.
     */
	
	protected String getDefaultSourceNodeToInjectAt(AuthorizingTranProxy original_tran)
    {
        // Messages are injected where the original transaction arrived unless a subclass overrides
        // this.
        return original_tran.getSourceNodeName();
    }

    /**
     * Called by AuthorizerManager to authorize a transaction online.
     *
     * @param   original_tran		reference to the transaction to process.
     * @param   original_tran_msg	reference to the message received from the source node.
     *
     * @returns true if the transaction has been authorized.
     */
    public abstract boolean authorizeRequestOnline(AuthorizingTranProxy original_tran, Iso8583Post original_tran_msg) throws Exception;

    /**
     *  Called by AuthorizerManager with an advice for the transaction.
     *
     * @param   original_tran		reference to the transaction to process.
     * @param   original_tran_msg	reference to the advice message.
     */
    public abstract void postAdvice(AuthorizingTranProxy original_tran, Iso8583Post original_tran_msg) throws Exception;

	/**
	 *  Called when a response to an injected message is received.
	 *
	 *  if no message should be sent on, this method should return null.
	 *
	 * @param   original_tran		reference to the transaction to process.
	 * @param	msg_returned		the message returned in response to the injected message
	 *
	 * @return 	the message to send on, or null.
	 */
	protected Iso8583Post processResponseToInjectedMessage(AuthorizingTranProxy original_tran, Iso8583Post msg_returned) throws XBelvidor
	{
		// With this default, nothing is sent on after a response to an injected message arrives.
		return null;
	}


	/**
	 * this method should return the authorization capability of this authorizer.
	 */
	public abstract int getAuthCapability() throws Exception;

	
	/**
	 * Post-advice the transaction.
	 * 
	 * @param   original_tran				reference to the transaction to be post-advised.
	 * @param	received_from_sink_node		the message received from the sink node.
	 */
	public abstract void postAdviceFromSink(AuthorizingTranProxy original_tran, Iso8583Post received_from_sink_node)  throws Exception;

	
    /**
     * Post-advice the transaction.
     * 
     * @param	original_tran			reference to the transaction to be post-advised.
     * @param	sent_to_sink_node		the message sent to the sink node by the tranmgr
     */
    public abstract void postAdviceTranCompletion(AuthorizingTranProxy original_tran, Iso8583Post sent_to_sink_node) throws Exception;

    
    /**
     * Post-advice the transaction.
     * 
     * @param	original_tran			reference to the transaction to be post-advised.
     * @param	return_to_source_node	the message returned to the source node.
     */
    public abstract void postAdviceResponse(AuthorizingTranProxy original_tran, Iso8583Post return_to_source_node) throws Exception;


    /**
     *  Called by AuthorizerManager with the response to a request.
     *
     * @param   original_tran		reference to the transaction to process.
     * @param   original_tran_msg	reference to the response message.
     * 
     * @see  #postAdvice for further information. 
     */
    public abstract void postRequestResponse(AuthorizingTranProxy original_tran, Iso8583Post original_tran_msg) throws Exception;

    
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
	 * handler and an unknown name surfaces as an Error.
	 */
	private static Class classForName(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
    /**
	 * Initialization method; does nothing by default.
	 */
	public void init(String str) throws Exception
    {

    }

    /**
	 * Initialization method.
	 */
    public void init(String str, AuthorizerConfiguration authorizer_configuration) throws Exception
	{
		// The configuration is ignored by default, so a subclass that overrides only init(String)
		// is still initialised through this overload.
		init(str);
	}
}
