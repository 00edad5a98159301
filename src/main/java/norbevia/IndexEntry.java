package norbevia;

import java.io.Serializable;
import java.util.Vector;

/**
 * An entry of the index for one identifier.
 * Each classname and interface name declaring it is kept as a Name.
 */
public class IndexEntry implements Serializable {

    String  identifier;
    Vector  classNames;
    /**
     * Both lists stay null until a first name is added, and the getters then return null rather
     * than an empty array.
     */
    Vector  interfaceNames;

    
    /**
     * Build the indexing structure.
     */
    public IndexEntry(String id) {
        identifier = id;
    }
    

    /**
     * Identifier accessor
     */
    public String getIdentifier() {
        return identifier;
    }


    /**
     * Return a sorted array of interface names, or null if there are none.
     */
    public Name[] getSortedInterfaceNames() {
        if ( interfaceNames == null ) {
            return null;
        }
        // Sorting works on a new array, so the stored order stays insertion order.
        Name[]  ni = new Name[interfaceNames.size()];
        interfaceNames.copyInto(ni);
        Name.sort(ni);
        return ni;
    }


    /**
     * Put in a class name.
     */
    public void addClass(Name node) {
        if ( classNames == null ) {
            classNames = new Vector();
        }
        // Duplicates are dropped, so a name listed twice is stored once.
        if ( ! classNames.contains(node) ) {
            classNames.addElement(node);
        }
    }


    /**
     * Put in an interface name.
     */
    public void addInterface(Name node) {
        if ( interfaceNames == null ) {
            interfaceNames = new Vector();
        }

        if ( ! interfaceNames.contains(node) ) {
            interfaceNames.addElement(node);
        }
    }


    /**
     * Return a sorted array of class names.
     */
    public Name[] getSortedClassNames() {
        if ( classNames == null ) {
            return null;
        }
        Name[]  nc = new Name[classNames.size()];
        classNames.copyInto(nc);
        Name.sort(nc);
        return nc;
    }

}
