package belvidor.core.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base class for all enum types.
 */
public abstract class EnumType {

	/**
	 * Ordinals count from 0 in construction order, separately for each concrete subclass. Values
	 * must be unique within that subclass.
	 */
	public final int ordinal;
	public final String value;

	public String getValue() {
	    return value;
	}

	public String toString() {
	    return getValue();
	}

	private EnumType() {
		this.ordinal = 0;
		this.value = null;
	}

	/**
	 * Constructor
	 */
	protected EnumType(String value) {
		// The registry is keyed by runtime class, so each subclass gets its own ordinal sequence
		// and value lookup.
		Elements enum_type_elements = (Elements)enum_types.get(getClass());
		if (enum_type_elements == null) {
		    enum_type_elements = new Elements();
			enum_types.put(getClass(), enum_type_elements);
		}
        // A duplicate value throws XInvalidParameter here, so that instance never finishes
        // construction.
        this.ordinal = enum_type_elements.addElement(this, value);
		this.value = value;
	}

	public int hashCode() {
	    return value.hashCode();
	}
	
	public boolean equals(Object obj) {
	    if (obj == null) {
	        return false;
	    }
	    if (this == obj) {
	        return true;
	    }
	    return value.equals(obj);
	}

	/**
	 * @param extending_class the Class of the enum type, which must extend EnumType.
	 */
	protected static EnumType getFromValue(
	    Class extending_class, 
	    String value) 
	{
	    // Returns null for a class with no constants constructed yet, or for an unknown value.
	    Elements enum_type_elements = (Elements)enum_types.get(extending_class);
	    if (enum_type_elements == null) {
	        return null;
	    }
	    return enum_type_elements.getFromValue(value);
	}

	///// Member Data /////
	private static Hashtable enum_types = new Hashtable();

    /** Elements for a particular enum type. */
    private class Elements {
        
        private Vector elements_by_ordinal;
        private Hashtable elements_by_value;
        
        Elements() {
            elements_by_ordinal = new Vector();
            elements_by_value = new Hashtable();
        }
        
        /**
         * Add an EnumType object.
         * @return the ordinal for the new EnumType object.
         * @throws XInvalidParameter if <code>value</code> duplicates the
         * value of an existing EnumType object of the same enum type.
         */
        public int addElement(EnumType element, String value) 
            throws XInvalidParameter 
        {
            Object old_element = elements_by_value.get(value);
            if (old_element != null) {
                throw new XInvalidParameter("addElement", "value", value);
            }
            // The next ordinal equals the current size, so ordinals run 0, 1, 2 without gaps.
            int ordinal = elements_by_ordinal.size();
            elements_by_ordinal.addElement(element);
            elements_by_value.put(value, element);
            return ordinal;
        }
        
        public EnumType getFromValue(String value) {
            return (EnumType)elements_by_value.get(value);
        }

    }

}
