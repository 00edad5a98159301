package belvidor.core.scope.events;

/**
 * <b>Note:</b> A fixed placeholder <code>remote_address</code> is used for this Event.
 */
public class
IntegrationDriverConnectedEvent
    extends	    EndpointFilterConnectedEvent
{
    public
    IntegrationDriverConnectedEvent()
    {}

    public
    IntegrationDriverConnectedEvent( String from_name )
    {
            // Every instance carries the same fixed remote address string, so it cannot tell one
            // peer from another.
            super
            (  from_name
             , "0.0.0.0,00000"
            )
        ;
    }
}
