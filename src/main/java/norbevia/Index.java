package norbevia;

import COM.objectspace.jgl.OrderedMap;
import COM.objectspace.jgl.predicates.LessString;

import java.io.Serializable;

/**
 * Alphabetical index of class and interface members.
 */
public class Index implements Serializable {

    private final static LessString ALPHABETICAL_ORDER = new LessString();

    /**
     * One sorted map of entries per letter 'a' to 'z'.
     */
    static OrderedMap[]     alphabet = new OrderedMap[26];


    /**
     * c must be an ASCII letter; any other character indexes outside the 26 slots.
     */
    public static boolean hasAlphabetChar(final char c) {
        char    d = Character.toLowerCase(c);
        if ( alphabet[d - 'a'] == null ) {
            return false;
        }
        return true;
    }


    private Index() {}


    /**
     * Input is a class or interface block member.
     *
     * The member is filed under the first letter of its identifier,
     * ignoring leading underscores, keyed by the lower-cased identifier.
     */
    public static void addMember(Member mbr) {
        // Skip [_]+ in front.
        String  id = mbr.getIdentifier().toLowerCase();
        char    l = id.charAt(0);
        int pos;
        // Leading underscores are skipped, so "__count" is filed under 'c'; an identifier made
        // only of underscores runs off its end.
        for ( pos = 1; l == '_'; ) {
            l = id.charAt(pos);
            pos++;
        }
        // The first character must be an ASCII letter for index to fall in 0..25.
        int index = l - 'a';
        if ( alphabet[index] == null ) {
            alphabet[index] = new OrderedMap(ALPHABETICAL_ORDER);
        }
        OrderedMap  map = alphabet[index];

        // The IndexEntry for this identifier.
        IndexEntry  entry = (IndexEntry)map.get(id);

        if ( entry == null ) {
            // The key is lower-cased but the entry keeps the first-seen spelling, so "Foo" and
            // "foo" share one entry.
            entry = new IndexEntry(mbr.getIdentifier());
            map.add(id, entry);
        }
        // Any owner that is not a ClassType is filed as an interface.
        if ( mbr.getOwner() instanceof ClassType ) {
            entry.addClass(mbr.getOwner().getName());
        }
        else {
            entry.addInterface(mbr.getOwner().getName());
        }
    }


    public static OrderedMap[] getAlphabet() {
        return alphabet;
    }

}
