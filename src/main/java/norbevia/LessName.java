package norbevia;

import COM.objectspace.jgl.BinaryPredicate;

/**
 * Lesser alpha key ordering predicate.
 */
public class LessName implements BinaryPredicate {

    /** Returns true if the first name sorts before the second. */
    public boolean execute(Object    a, Object    b) {
        // Strict ordering: equal names return false, so the ordered map treats them as the same
        // key.
        if ( ((Name)a).compareTo((Name)b) >= 0 ) {
            return false;
        }
        else {
            return true;
        }
    }
}
