/*
 * Stand-in for COM.objectspace.jgl.OrderedMapIterator (ObjectSpace JGL): a position in an
 * OrderedMap, moved forward by advance() until atEnd().
 */
package COM.objectspace.jgl;

import java.util.Iterator;
import java.util.Map;

public class OrderedMapIterator
{
    private final Iterator<Map.Entry<Object, Object>> entries;
    private Map.Entry<Object, Object> current;

    OrderedMapIterator(Iterator<Map.Entry<Object, Object>> entries)
    {
        this.entries = entries;
        advance();
    }

    public boolean atEnd()
    {
        return current == null;
    }

    public void advance()
    {
        current = entries.hasNext() ? entries.next() : null;
    }

    public Object key()
    {
        return current.getKey();
    }

    public Object value()
    {
        return current.getValue();
    }
}
