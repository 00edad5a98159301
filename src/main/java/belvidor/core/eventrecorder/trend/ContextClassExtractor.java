/*
 * Turns an event into a monitoring key by taking one context class from it. getKeys yields the
 * name of the event's context of that class, and getMonitoringGranularity reports 1 when that
 * class is the node context and -1 otherwise. Equality and hashing rest only on the context class,
 * so two extractors for the same class are interchangeable.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AggregateContext;

class ContextClassExtractor extends AKeyExtractor {

	private Class					context_class;
	/**
	 * Loaded on the first call to getMonitoringGranularity and then shared by all instances.
	 */
	private static Class            nodeContextClass;
		
	public String toString() { 
		
		String s = context_class.toString();
		// Keeps the text after the last dot, so "class
		// belvidor.core.eventrecorder.contexts.NodeContext" becomes "NodeContext".
		s = s.substring(s.lastIndexOf('.') + 1);
		
		return s;
		
	} //toString
	
	
	ContextClassExtractor(Class context_class) {
		
		if (context_class == null) {
			throw new NullPointerException("Cannot assign a null context class.");
		}

		this.context_class = context_class;
		
	} //constructor

	
	public int hashCode() { return context_class.hashCode(); }

	
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ContextClassExtractor)) return false;
		
		ContextClassExtractor other = (ContextClassExtractor)obj;
		if (!this.context_class.equals(other.context_class)) return false;
		
		return true;
	} //equals


	private static Class loadClass(String className) {
		try {
		    return Class.forName(className);
		} catch (ClassNotFoundException e) {
		    // Rethrows as an unchecked Error so callers and static initializers need no
		    // checked-exception handling.
		    throw new NoClassDefFoundError(e.getMessage());
		}
	} //loadClass
	
	
	int getMonitoringGranularity() { 
		// node contexts are monitored at node granularity
		if (context_class.equals(nodeContextClass != null ? 
				nodeContextClass : 
				(nodeContextClass = ContextClassExtractor.loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))) {
			return 1;
		}
		return -1;
	} //getMonitoringGranularity
		
	
	Enumeration getKeys(AEventRecord event) {
		AContext context = event.getContext(context_class);
		// A missing or aggregate context gives null rather than an empty enumeration, so callers
		// must check for null.
		if (context == null || context instanceof AggregateContext) return null;
		
		Vector result = new Vector(1);
		result.addElement(context.getName());
		
		return result.elements();
	 
	} //getKeys
	
	
} //ContextClassExtractor
