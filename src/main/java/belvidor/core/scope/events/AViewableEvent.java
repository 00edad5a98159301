/*
 * Base event that records an originator name and a timestamp, both of which can be set after
 * construction. toString reports only the originator name. clone gives the copy its own String for
 * that name, and Object.clone copies the primitive timestamp.
 */
package belvidor.core.scope.events;

public class AViewableEvent implements Cloneable
{
    protected String	originator_name = null;
    protected long	timestamp       = 0        ;

        public void
    setOriginatorName(String originator_name)
    {
        this.originator_name = originator_name;
    }

        public long
    getTimestamp()
    {
        return timestamp;
    }

        public void
    setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

        public String
    toString()
    {
        return new StringBuffer()
            .append("Originated at: " ).append(originator_name          ).append("\r\n")
            .toString()
        ;
    }

    /**
     * Leaves originator_name null until setOriginatorName is called, so toString then prints
     * "null" for it.
     */
    protected
    AViewableEvent()
    {
    }

    public
    AViewableEvent(String originator_name)
    {
        this.originator_name = originator_name;
    }

        public Object
    clone()   throws  CloneNotSupportedException
    {
        Object  o = super.clone();

            ((AViewableEvent) o).originator_name = ( originator_name != null ) ? new String (   originator_name) : null;

        return  o;
    }

        public String
    getOriginatorName()
    {
        return originator_name ;
    }

}
