/*
 * Turns an event into monitoring keys, which are the names of its source-node and sink-node
 * contexts, and reports monitoring granularity 1. All instances are equal to one another and share
 * one hash code.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AggregateContext;

class NodeContextExtractor extends AKeyExtractor {
    public String toString() {
        return "NodeContext Extractor";
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof NodeContextExtractor))
            return false;
        return true;
    }

    /**
     * Class caches for the two context types, filled on first use by getKeys.
     */
    private static Class sourceNodeContextClass, sinkNodeContextClass;

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    int getMonitoringGranularity() {
        return 1;
    }

    Enumeration getKeys(AEventRecord event) {
        // Keys come out source first, then sink. Either is left out when it is missing or
        // aggregate, so the enumeration holds zero to two names and repeats a name when both
        // contexts carry the same one.
        Vector result = new Vector(2);

        String source = getContextName(event, sourceNodeContextClass != null ? sourceNodeContextClass : (sourceNodeContextClass = classForName("belvidor.core.eventrecorder.contexts.SourceNodeContext")));
        if (source != null)
            result.addElement(source);

        String sink = getContextName(event, sinkNodeContextClass != null ? sinkNodeContextClass : (sinkNodeContextClass = classForName("belvidor.core.eventrecorder.contexts.SinkNodeContext")));
        if (sink != null)
            result.addElement(sink);

        return result.elements();
    }

    private String getContextName(AEventRecord event, Class context_class) {
        AContext context = event.getContext(context_class);
        // An aggregate context yields no name, just as an absent context does.
        if (context != null && !(context instanceof AggregateContext))
            return context.getName();
        return null;
    }
}
