/*
 * Pairs a control node's name with an event recorder context created once from that name; neither
 * field changes after construction.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.ControlNodeContext;

final class ControlNode
{
    //--------------------- Instance variables -------------------------------
    private String                name                 = null;
    private ControlNodeContext    context              = null;

    public ControlNode( String name )
    {
       this.name     = name;
       this.context  = new ControlNodeContext( name );
    }

    AContext getAsContext()
    {
        return context;
    }

    public String getName()
    {
        return name;
    }
}
