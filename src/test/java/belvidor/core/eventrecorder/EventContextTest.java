/*
 * Checks that when a context on an event record is replaced, the new context is the one found both
 * by its own class and by its ancestor class NodeContext.
 */
package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.events.TranmgrTransactionApproved;

/** The contexts an event record keeps, as scribes look them up. */
class EventContextTest
{
    @Test
    void aReplacedContextIsAlsoFoundThroughItsAncestorClass()
    {
        AEventRecord event = new TranmgrTransactionApproved(new AContext[] { new SourceNodeContext("Old"), new MessageContext(0x0210) }, new String[0]);
        SourceNodeContext replacement = new SourceNodeContext("New");
        // The event already holds a SourceNodeContext ("Old"); adding another of the same class
        // replaces it, so both lookups below must return the new instance.
        event.addContext(replacement);

        assertSame(replacement, event.getContext(SourceNodeContext.class));
        assertSame(replacement, event.getContext(NodeContext.class));
    }
}
