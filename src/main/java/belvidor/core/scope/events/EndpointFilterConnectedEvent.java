package belvidor.core.scope.events;

/**
 * An EndpointFilterConnectedEvent is a class for connection events.
 *
 */
public class
EndpointFilterConnectedEvent
    extends	    EndpointFilterEvent
{

    /**
     * Adds no fields; packing is inherited from EndpointFilterEvent.
     */
    public
    EndpointFilterConnectedEvent()
    {
    }

    public
    EndpointFilterConnectedEvent(String from_name, String remote_address)
    {
        super( from_name, remote_address );
    }

}
