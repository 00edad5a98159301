package belvidor.core.scope.events;

/**
 * <b>Note:</b> A fixed placeholder <code>remote_address</code> is used for this Event.
 */
public class
IntegrationDriverDisconnectedEvent
    extends	    EndpointFilterDisconnectedEvent
{
    public
    IntegrationDriverDisconnectedEvent()
    {}

    public
    IntegrationDriverDisconnectedEvent( String from_name, int type )
    {
            // type takes the values in EndpointFilterDisconnectedEvent.Type; the remote address is
            // always the same fixed string.
            super
            (  from_name
             , "0.0.0.0,00000"
             , type
            )
        ;
    }
}
