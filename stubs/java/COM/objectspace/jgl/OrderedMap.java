/*
 * Stand-in for COM.objectspace.jgl.OrderedMap (ObjectSpace JGL) on java.util.TreeMap: a map whose
 * keys are kept in the order of a BinaryPredicate; keys that neither precedes are the same key.
 */
package COM.objectspace.jgl;

import java.util.TreeMap;

public class OrderedMap
{
    private final TreeMap<Object, Object> map;

    public OrderedMap(BinaryPredicate comparator)
    {
        map = new TreeMap<>((a, b) -> comparator.execute(a, b) ? -1 : comparator.execute(b, a) ? 1 : 0);
    }

    /** Puts value under key, replacing an existing entry; answers the value replaced, or null. */
    public Object put(Object key, Object value)
    {
        return map.put(key, value);
    }

    /** Adds the entry only if key is absent; answers the value already there, or null. */
    public Object add(Object key, Object value)
    {
        return map.putIfAbsent(key, value);
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    /** An iterator at the first entry. */
    public OrderedMapIterator begin()
    {
        return new OrderedMapIterator(map.entrySet().iterator());
    }
}
