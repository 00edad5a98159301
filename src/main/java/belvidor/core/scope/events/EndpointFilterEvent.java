/*
 * Event carrying a remote address alongside what RealtimeViewableEvent records. The address is
 * appended after the superclass components and read back after them in fromMsg, which returns the
 * offset reached.
 */
package belvidor.core.scope.events;

public class EndpointFilterEvent
    extends   RealtimeViewableEvent
{

        private String remote_address = null;

        public String
    toString()
    {
        return new StringBuffer()
            .append  (super  . toString ()                       )
            .append("Remote Address: ").append(remote_address   ).append("\r\n")
        .toString ()
        ;
    }

        public
    EndpointFilterEvent()
    {}

        public
    EndpointFilterEvent(String location, String remote_address)
    {
            super (location);
        this.remote_address = remote_address;
    }

        protected void
    appendAllComponents()
    {
        super.appendAllComponents();
        appendStringToData(remote_address);
    }

        /**
         * Reads the address only after the superclass fields, matching the order used by
         * appendAllComponents.
         */
        public int
    fromMsg(byte[] byte_array_message)
    {
        super.fromMsg(byte_array_message);
        remote_address = retrieveString();

        return getOffset();
    }

        /**
         * When remote_address is non-null, the clone refers to the same String as the original.
         */
        public Object
    clone()
	throws  CloneNotSupportedException
    {
        EndpointFilterEvent  efdae = (EndpointFilterEvent) super.clone();

            if ( remote_address != null )
            {
                efdae.remote_address = remote_address;
            }

        return              efdae;
    }

        public String
    getRemoteAddress()
    {
        return remote_address;
    }

}
