package belvidor.core.tranmgr;

/**
 * Base class for Event Handler classes. All Event Handler classes are
 * responsible for coordinating the processing of a tran at a certain stage.
 * For example, {@link EventHandlerRequestMessage} handles the processing of 
 * a request message. As transaction processing is broken up into many stages,
 * there are many Event Handler classes, each responsible for a particular
 * stage.
 */
abstract class EventHandler 
{

	/**
	 * Each handler instance gets its own InjectedMessageHandler, created when the handler is
	 * constructed.
	 */
	EventHandler()
	{
	}
    
    // ------------------------------------------------------
	// Basic Methods
    // ------------------------------------------------------
    
    /**
	 * Gets an InjectedMessageHandler that can be used to send messages.
     */
     public InjectedMessageHandler getInjector()
     {
        return injector;
     }
     private InjectedMessageHandler injector = new InjectedMessageHandler();
    
    /**
     * Sends a response message to the source node or notifies the authorizer if 
     * sending to node fails (has been injected).
     *
     * @param tran The tran that the message corresponds to
     * @param msg The response message to send to the source node
     * @exception Exception If an error occurs while sending the response message
     *                      to the node or notifying the authorizer.
     */
    protected void sendToSourceNodeOrNotifyAuthorizer(Tran tran, TranmgrMsg msg) throws Exception
    {
        // Sends through the injector. If sending to the node fails, the authorizer is notified
        // instead.
        getInjector().sendToSourceNodeOrNotifyAuthorizer(tran, msg);
    }
    
    /**
     * Sends a response message to the specified node or notifies the authorizer
     * if sending to node fails (has been injected).
     *
     * @param tran The tran that the message corresponds to
     * @param msg The response message to send to the source node
     * @param node The node to send the message to
     * @exception Exception If an error occurs while sending the response message
     *                      to the node or notifying the authorizer.
     */
    protected void sendToSourceNodeOrNotifyAuthorizer(Tran tran, TranmgrMsg msg, Node node) throws Exception
    {
        // Same as the two-argument form, but sends to the given node rather than the tran's source
        // node.
        getInjector().sendToSourceNodeOrNotifyAuthorizer(tran, msg, node);
    }
    

    
}
