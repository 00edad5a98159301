/*
 * Data event for an integration driver: the message is serialized with toMsg at construction and
 * handed on with a fixed placeholder address. Any XBelvidor raised by that serialization
 * propagates out of the constructor.
 */
package belvidor.core.scope.events;

import belvidor.core.message.IMessage;
import belvidor.core.util.XBelvidor;

/**
 * <b>Note:</b> A fixed placeholder <code>remote_address</code> is used for this Event.
 */
public class
IntegrationDriverDataEvent
    extends	    EndpointFilterDataEvent
{
    public
    IntegrationDriverDataEvent()
    {}

    public
    IntegrationDriverDataEvent( String from_name
                                  , int    direction
                                  , IMessage msg
                                )
	throws XBelvidor
    {
            super
            (  from_name
             , "0.0.0.0,00000"
             , direction
             , msg.toMsg()
            )
        ;
    }
}
