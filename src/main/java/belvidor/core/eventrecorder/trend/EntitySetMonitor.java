/*
 * Restricts monitoring to a fixed set of entities paired with a key extractor. shouldUseEvent
 * tests membership by key, and getMonitoredEntities lists the stored values as EntityInfo entries
 * tagged with the extractor's granularity. equals and hashCode compare the key sets and
 * extractors, ignoring order.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class EntitySetMonitor extends AMonitor {
	
	/**
	 * Keys are the entities tested for membership; values are used by toString and
	 * getMonitoredEntities, which casts each one to String.
	 */
	private Hashtable entities;	
	/**
	 * Zero means the hash has not yet been computed.
	 */
	private int 	hashcode = 0;
	
	
	public String toString() {
		StringBuffer s = new StringBuffer("{");
		
		Enumeration enumeration = entities.elements(); 
		while (enumeration.hasMoreElements()) {
			s.append(enumeration.nextElement().toString());
			// Values are joined by "|" and the last one closes the brace, e.g. "{A|B}"; an empty
			// set gives just "{".
			s.append(enumeration.hasMoreElements() ? "|" : "}");
		}
		
		return s.toString();
	} //toString

	
	public EntitySetMonitor(Hashtable entities, AKeyExtractor key_extractor) {
		super(key_extractor);

		if (entities == null) { throw new NullPointerException("'entities' is null"); }
		
		// The given table is kept without copying, so changing it later changes this monitor and
		// can leave the cached hash stale.
		this.entities = entities;
	}

	
	public EntitySetMonitor(Object entities[], AKeyExtractor key_extractor) {
		super(key_extractor);

		if (entities == null) { throw new NullPointerException("'entities' is null"); }
	
		this.entities = new Hashtable();
		for (int i = 0; i < entities.length; i++) {
			// Each element maps to itself; Hashtable rejects null, so a null element throws
			// NullPointerException.
			this.entities.put(entities[i], entities[i]);
		}
	}

	
	public int hashCode() { 
		if (hashcode == 0) {
			Enumeration enumeration = entities.keys();

			while (enumeration.hasMoreElements()) {
				// XOR makes the hash independent of iteration order, matching equals; if the
				// result is 0, it is recomputed on every call.
				hashcode ^= enumeration.nextElement().hashCode();
			}
			
			hashcode ^= key_extractor.hashCode();
		}
		
		return hashcode;
	}
	
	
	boolean shouldUseEvent(Object entity) {
		if (entity == null)	return false;
		return entities.containsKey(entity);
	}
	
	
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof EntitySetMonitor)) return false;
		
		EntitySetMonitor other = (EntitySetMonitor)obj;
	
		// do sizes of sets match?
		if (other.entities.size() != this.entities.size()) return false;
		
		// are entities in the sets identical?
		Hashtable other_entities = new Hashtable();
		// Removing each of this set's keys from a copy of the other's keys confirms that every key
		// is present in both.
		Enumeration enumeration = other.entities.keys();
		while (enumeration.hasMoreElements()) {
			other_entities.put(enumeration.nextElement(), new Object());
		}
		
		enumeration = this.entities.keys();
		while (enumeration.hasMoreElements()) {
			if (other_entities.remove(enumeration.nextElement()) == null) {
				return false;
			}
		}
		if (!other_entities.isEmpty()) return false;
	
		// are the key extractors the same?
		if (!key_extractor.equals(other.key_extractor)) return false;
		
		return true;
	} //equals


	Enumeration getMonitoredEntities() { 
	
		Vector result = new Vector();
	
		// Every entry gets the same granularity, e.g. 1 when the extractor is a
		// ContextClassExtractor over node contexts.
		int type = key_extractor.getMonitoringGranularity();
		Enumeration enumeration = entities.elements();
		while (enumeration.hasMoreElements()) {
			result.addElement(new AMonitor.EntityInfo(type, (String)enumeration.nextElement()));
		}
	
		return result.elements();
	}

	
} //EntitySetMonitor
