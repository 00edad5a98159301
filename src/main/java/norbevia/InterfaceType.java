package norbevia;

import java.util.Enumeration;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////////
// InterfaceType
////////////////////////////////////////////////////////////////////////////
/**
 * InterfaceType 
 */
public final class InterfaceType extends ReferenceType {

    // The interfaces this interface extends; null if none.
    private Name[]  _extendsList;

    // Names of the types implementing this interface.
    private Vector  _implementedByList;


    ////////////////////////////////////////////////////////////////////////
    // toString
    ////////////////////////////////////////////////////////////////////////
    /**
     * Return a full dump of this ReferenceType.
     * @return a full dump
     */
    public String toString() {
        String      nl = Settings.nl;
        // The doc comment line is written only when one exists.
        StringBuffer    buf = new StringBuffer((_docComment != null) ?
                                "/** " + _docComment.toString() + " */" + nl : "");

        // Modifiers, keyword and name.
        buf.append(getModifiers().toString() + " interface " + getQualifiedName() + nl);

        // Print extends list
        Name[]  x = getExtendsList();
        if ( x != null ) {
            buf.append(nl + "\textends ");
            // Separators go between names only, so there is no trailing comma.
            for ( int i = 0; i < x.length; i++ ) {
                buf.append(x[i].getQualified());
                if ( i + 1 != x.length ) {
                    buf.append(", ");
                }
            }
        }

        // Begin interface block
        buf.append(nl + "\t{" + nl);


        buf.append("\t// Fields " + getFieldCount() + nl);


        // Fields
        for ( FieldMember f = firstF; f != null; f = f.next ) {
            buf.append("\t" + f + ";" + nl);
        }
        buf.append(nl);

        // Methods
        buf.append("\t// Methods " + getMethodCount() + nl);
        for ( MethodMember m = firstM; m != null; m = m.next ) {
            buf.append("\t" + m + ";" + nl);
        }

        // Inner classes
        int ic = getInnerClassCount();
        // The inner-class section is left out entirely when there are none.
        if ( ic > 0 ) {
            buf.append(nl);
            buf.append("\t// Inner Classes " + ic + nl);
            for ( Enumeration e = innerClassElements(); e.hasMoreElements(); ) {
                ReferenceType   r = (ReferenceType)e.nextElement();
                buf.append("\t" + r.getModifiers().toString());
                if ( r instanceof ClassType ) {
                    buf.append(" class ");
                }
                else {
                    buf.append(" interface ");
                }
                buf.append(r.getQualifiedName() + " {...}" + nl);
            }
        }

        // End interface block
        buf.append("\t}");

        buf.append(nl + getSourceFile() + nl);

        return buf.toString();
    }

    ////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////
    /**
     * Create an interface type with its name and owning type.
     */
    public InterfaceType(Name name, ReferenceType owning) {
        super(name, owning);
    }


    ////////////////////////////////////////////////////////////////////////
    // getImplementedByList
    ////////////////////////////////////////////////////////////////////////
    /**
     * Get a sorted array of the names of implementing types, or null.
     */
    public Name[] getImplementedByList() {
        if ( _implementedByList == null ) {
            return null;
        }
        Name[]  ni = new Name[_implementedByList.size()];
        _implementedByList.copyInto(ni);
        Name.sort(ni);
        return ni;
    }


    ////////////////////////////////////////////////////////////////////////
    // addToImplementedByList
    ////////////////////////////////////////////////////////////////////////
    /**
     * Add the name of an implementing type to the list.
     */
    public void addToImplementedByList(Name n) {
        if ( _implementedByList == null ) {
            _implementedByList = new Vector();
        }
        // Unlike IndexEntry, no duplicate check is made here.
        _implementedByList.addElement(n);
    }


    ////////////////////////////////////////////////////////////////////////
    // setExtendsList
    ////////////////////////////////////////////////////////////////////////
    /**
     * Notify the interface what it extends.
     */
    public void setExtendsList(Name[] name) {
        // The array is stored as given; resolve() later overwrites its elements in place.
        _extendsList = name;
    }


    ////////////////////////////////////////////////////////////////////////
    // getExtendsList
    ////////////////////////////////////////////////////////////////////////
    /**
     * Return the types this object extends.
     */
    public Name[] getExtendsList() {
        return _extendsList;
    }


    ////////////////////////////////////////////////////////////////////////
    // resolve
    ////////////////////////////////////////////////////////////////////////
    /**
     * When an interface has been parsed, the names of the interfaces it
     * extends are resolved and it is registered with its package.
     */
    public void resolve() {
        // The type itself is resolved first, before its extends list.
        super.resolve();

        if ( _extendsList != null ) {
            // Resolve it's internal reference names.
            for ( int i = 0; i < _extendsList.length; i++ ) {
                Name    name = TypeTable.resolve(_extendsList[i], getSourceFile());
                // The resolved name replaces the parsed one in the same slot.
                _extendsList[i] = name;
                // Put this interface in the other interface's extended-by list.
                if ( TypeTable.isInternal(name) ) {
                    InterfaceType   iowner = (InterfaceType)TypeTable.get(name);
                    iowner.addToExtendedByList(getName());
                }
            }
        }

        // Switch onto the package object.
        Name        pn = getSourceFile().getPackageName();
        (( pn != null ) ? PackageTable.getPackage(pn)
                        : PackageTable.getDefaultPackage()).addInterface(_name);
    }

}
