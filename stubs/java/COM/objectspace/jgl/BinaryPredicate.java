/*
 * Stand-in for COM.objectspace.jgl.BinaryPredicate (ObjectSpace JGL): a test on two objects; an
 * OrderedMap orders its keys by one ("a sorts before b").
 */
package COM.objectspace.jgl;

public interface BinaryPredicate
{
    boolean execute(Object first, Object second);
}
