/*
 * Stand-in for COM.objectspace.jgl.predicates.LessString (ObjectSpace JGL): true if the first
 * object's string sorts before the second's.
 */
package COM.objectspace.jgl.predicates;

import COM.objectspace.jgl.BinaryPredicate;

public class LessString implements BinaryPredicate
{
    public boolean execute(Object first, Object second)
    {
        return first.toString().compareTo(second.toString()) < 0;
    }
}
