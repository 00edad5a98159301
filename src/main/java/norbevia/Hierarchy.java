package norbevia;

import COM.objectspace.jgl.OrderedMap;

/**
 * This class provides a hierarchical tree of names.
 */
public class Hierarchy {

    // Single global recognizer.
    private final static LessName   LN = new LessName();

    // Repository for this class.
    private static OrderedMap       _root = new OrderedMap(LN);


    /**
     * The tree is static and shared, and it keeps growing across calls.
     */
    public static OrderedMap getHierarchy() {
        return _root;
    }


    /*
     * Records every name after the first as a nested node of the tree,
     * each one below the previous.  An array of length one records nothing.
     */
    public static void record(Name[] fnames) {
        // No package.
        if ( fnames.length == 1 ) {
            return;
        }
        OrderedMap  map = _root;
        Object      o = null;

        // Index 0 is skipped; each later name nests under the previous one, e.g. {x, a, b} builds
        // root → a → b.
        for ( int i = 1; i < fnames.length; i++ ) {
            // Look up the node for this name.
            o = map.get(fnames[i]);

            // Doesn't yet exist, create this node.
            if ( o == null ) {
                // Existing nodes are reused, so recording a shared prefix again adds only the new
                // names.
                OrderedMap  sub = new OrderedMap(LN);
                map.add(fnames[i], sub);
                o = sub;
            }
            map = (OrderedMap)o;
        }
    }

}
