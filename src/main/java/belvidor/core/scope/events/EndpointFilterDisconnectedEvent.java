/*
 * Disconnection event that adds an int type after the fields written by EndpointFilterEvent.
 * appendAllComponents writes that int last and fromMsg reads it last, so the two must stay in the
 * same order.
 */
package belvidor.core.scope.events;

public class
EndpointFilterDisconnectedEvent
    extends	    EndpointFilterEvent
{
   private int type = 0;

    public
    EndpointFilterDisconnectedEvent()
    {}

    public
    EndpointFilterDisconnectedEvent   (  String from_name
                                       , String remote_address
                                       , int    type
                                      )
    {
        super
        (  from_name
         , remote_address
        )
        ;
     this.type = type;
    }

    protected void
    appendAllComponents  (                )
    {
        super.appendAllComponents();
        appendIntToData(type);
    }

    public int
    getType()
    {
        return type;
    }

    public int
    fromMsg  ( byte[] byte_array_message )
    {
        super.fromMsg( byte_array_message );
        type = retrieveInt();
        return getOffset();
    }

    public static final class
    Type
    {
        /**
         * Named values for the type passed to the constructor and returned by getType.
         */
        public static final int REMOTE_INITIATED  = 0,
                                  LOCAL_INITIATED = 1
        ;
    }
}
