/*
 * Holds a class type: its superclass, its implemented interfaces, its constructors, and the
 * results of a two-pass resolution. resolve() first resolves constructors, the superclass and the
 * interface names, and registers this class with any internal supertypes. resolve2() then looks up
 * each method's signature along the superclass chain and that chain's interfaces, builds the
 * hierarchy from the root down, and files the class with its package as an exception, an error or
 * a plain class. toString() reads the hierarchy, so it expects resolve2() to have run first.
 */
package norbevia;

import COM.objectspace.jgl.OrderedMap;
import COM.objectspace.jgl.OrderedMapIterator;
import COM.objectspace.jgl.predicates.LessString;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The class ClassType contains reference types for classes and all information including 
 * members, methods, introductory comments, etc.
 */
public final class ClassType extends ReferenceType implements NameConstants
 {
    private Name _extends;
    private Name[] _implementsList;
    /**
     * Superclass chain ordered from the root down to this class; null until resolve2() runs.
     */
    private Name[] _hierarchy;
    private int _constructorCount;

    /**
     * Constructors keyed by signature and ordered by string comparison; firstC and lastC keep them
     * in declaration order.
     */
    private OrderedMap _constructorMap = new OrderedMap(new LessString());
    private ConstructorMember firstC, lastC;
    /**
     * Pairs of a throwing member's owner name and its signature, created on first use.
     */
    private Vector _thrownByList;


    /**
     * Walks up the superclass chain and returns the name of the first superclass with a method of
     * this signature. Returns null if no class matches or if the chain reaches a name that is
     * missing or unknown.
     */
    private Name findOverrides(String signature) {
        Name orName = null;
        Name tmp = getExtends();
        Type cSuper;
        ClassType cType;

        while (tmp != null) {
            cSuper = TypeTable.get(tmp);
            if (cSuper == null || cSuper instanceof UnknownType) {
                return null; // no super class
            }
            cType = (ClassType)cSuper;
            if (cType.getMethod(signature) != null) {
                orName = tmp; // found
                break;
            }
            tmp = cType.getExtends();
        }
        return orName;
    }
    
    /**
     * Called by CallableMember.resolve() on the exception class when a member of another class
     * declares that it throws it.
     */
    public void addToThrownByList(Name n, String theSignature) {
        if (_thrownByList == null)
            _thrownByList = new Vector();
        _thrownByList.addElement(new NameSignaturePair(n, theSignature));
    }
    
    public int getConstructorCount() {
        return _constructorCount;
    }
    
    public OrderedMapIterator beginConstructors() {
        return _constructorMap.begin();
    }

    public String toString() {
        String nl = Settings.nl;
        StringBuffer s = new StringBuffer((_docComment != null) ?
            _docComment.toString() + nl : "");

        s.append(getModifiers().toString() + " class " + 
            getQualifiedName() + nl);

        if (_extends != null) {
            s.append("\textends " + getExtends().getQualified());
        }

        // Implemented interfaces
        Name[] implementsQualifiedNames = getImplementsList();
        if (implementsQualifiedNames != null) {
            s.append(nl + "\timplements ");
            for (int i = 0; i < implementsQualifiedNames.length; i++) {
                s.append(implementsQualifiedNames[i].getQualified());
                if ((i + 1) != implementsQualifiedNames.length)
                    s.append(", ");
            }
        }
            
        // Prints the fields, constructors and methods by following their linked lists in
        // declaration order.
        s.append(nl + "\t{" + nl + 
            "\t// Fields " + getFieldCount() + nl);

        for (FieldMember c = firstF; c != null; c = c.next) {
            s.append("\t" + c + ";" + nl);
        }
        
        s.append(nl);

        // Constructors

        s.append("\t// Constructors " + getConstructorCount() + nl);
        for (ConstructorMember c = firstC; c != null; c = c.next) {
            s.append("\t" + c + ";" + nl);
        }

        s.append(nl);

        s.append("\t// Methods " + getMethodCount() + nl);
        for (MethodMember m1 = firstM; m1 != null; m1 = m1.next) {
            s.append("\t" + m1 + ";" + nl);
        }

        int innerClassCount = getInnerClassCount();
        if (innerClassCount > 0) {
            s.append(nl + "\t// Inner Classes " + innerClassCount + nl);
            Enumeration cInner = innerClassElements();
            while(cInner.hasMoreElements()) {
                ReferenceType r = (ReferenceType)cInner.nextElement();
                s.append("\t" + r.getModifiers().toString());
                if (r instanceof ClassType) {
                    s.append(" class ");
                } else {
                    s.append(" interface ");
                }
                s.append(r.getQualifiedName() + " {...}" + nl);
            }
        }

        s.append("\t}");
        String tab = "        ";
        StringBuffer tabBuf = new StringBuffer("");

        s.append(nl + "Class Hierarchy:" + nl + nl);

        // With a hierarchy of [A, B, C], this prints A, then "   |" and "   +----B", then the same
        // two lines for C with eight more spaces of indent.
        Name[] hierarchy = getClassHierarchy();
        s.append(hierarchy[0].getQualified() + nl);
        for (int i = 1; i < hierarchy.length; i++) {
            s.append(tabBuf.toString());
            s.append("   |" + nl + tabBuf.toString());
            s.append("   +----");
            s.append(hierarchy[i].getQualified() + nl);
            tabBuf.append(tab);
        }
        s.append(nl + getSourceFile() + nl);
        return s.toString();
    }
  
    private void addConstructor(ConstructorMember cm) {
        String signature = cm.getSignature();
        _constructorMap.put(signature, cm);
    }

    Name[] getClassHierarchy() {
        return _hierarchy;
    }

    public void setImplementsList(Name[] implementsList) {
        _implementsList = implementsList;
    }
  
    public Name[] getImplementsList() {
        return _implementsList;
    }

    /**
     * Returns null if nothing was recorded; otherwise returns a sorted array copy of the list.
     */
    public NameSignaturePair[] getThrownByList() {
        if (_thrownByList == null)
            return null;
        NameSignaturePair[] nspArr = new NameSignaturePair[_thrownByList.size()];
        _thrownByList.copyInto(nspArr);
        NameSignaturePair.sort(nspArr);
        return nspArr;
    }
    
    /**
     * Appends to the end of the singly linked list, clears the new node's next link and counts it.
     * The map is only filled later, in resolve().
     */
    public void linkConstructor(ConstructorMember c) {
        if (firstC == null) {
            firstC = c;
        } else {
            lastC.next = c;
        }
        lastC = c;
        c.next = null;
        _constructorCount++;
    }
    
    public ConstructorMember getLastConstructor() {
        return lastC;
    }

    /**
     * Starts at this class and climbs the superclass chain. At each level it checks the directly
     * listed interfaces and returns the first one whose getMethod finds the signature. Any missing
     * or unknown class or interface on the way ends the search with null.
     */
    private Name findImplements(String signature) {
        Name altName = getName();
        Name altName2;
        
        Type cType;
        ClassType cInterface;
        InterfaceType iType;
        Name[] interfaceList;

        for (altName2 = altName; altName2 != null; 
             altName2 = cInterface.getExtends()) { 
            // look over each extended class ...
            cType = TypeTable.get(altName2);
            if (cType == null || cType instanceof UnknownType) 
                return null;
            cInterface = (ClassType)cType;
            interfaceList = cInterface.getImplementsList();
            if (interfaceList != null) {
                for (int j = 0; j < interfaceList.length; j++) {
                    // look over each implemented interface ...
                    cType = TypeTable.get(interfaceList[j]);
                    if (cType == null || cType instanceof UnknownType) 
                        return null;
                    iType = (InterfaceType)cType;
                    if (iType.getMethod(signature) != null) 
                        return interfaceList[j];
                }
            }
        }
        return null;
    }


    public ClassType (Name n, ReferenceType other) {
        super(n, other);
    }

    public void setExtends(Name n) {
        _extends = n;
    }


    public Name getExtends() {
        return _extends;
    }

    /**
     * Lookups use the names that resolve() stored, so this must run after resolve() on this class
     * and its supertypes.
     */
    public void resolve2() {
        // first check to see if this class overrides any other
        MethodMember c = firstM;
        String signature;
        Name name;
        while (c != null) {
            signature = c.getSignature();
            name = findOverrides(signature);
            if (name != null) {
                c.setOverrides(name);
            }
            name = findImplements(signature);
            if (name != null) {
                c.setImplements(name);
            }
            c = c.next;
        }
    
        // set up a hierarchy
        Vector v = new Vector();
        Name tmp;
        ClassType cType;
        Type cSuper;
        v.addElement(_name);
        // Collects this class, then each superclass in turn. If the chain ends at a missing or
        // unknown type, java.lang.Object is added after that name; a chain that ends at a class
        // with no superclass gets no Object entry.
        for (tmp = getExtends(); tmp != null; ) {
            v.addElement(tmp);
            cSuper = TypeTable.get(tmp);

            if (cSuper == null || cSuper instanceof UnknownType) {
                // unknown superclass: end the hierarchy at java.lang.Object
                v.addElement(JAVA_LANG_OBJECT);
                break;
            } 

            cType = (ClassType)cSuper;
            tmp = cType.getExtends();
        }
        int size = v.size();
        _hierarchy = new Name[size];
        // Reverses the collected list: [C, B, A] becomes [A, B, C], with the root first.
        int a = 0, b = size - 1;
        while (a < size) {
            _hierarchy[a++] = (Name)v.elementAt(b--);
        }
        Hierarchy.record(_hierarchy);

        // insert into Package table
        Name nsName = getSourceFile().getPackageName();
        Package pkg;
        if (nsName != null) {
            pkg = PackageTable.getPackage(nsName);
        } else {
            pkg = PackageTable.getDefaultPackage();
        }
        // Make Exception, Error, or just a regular class
        if (v.contains(JAVA_LANG_EXCEPTION)) {
            pkg.addException(_name);
        } else if (v.contains(JAVA_LANG_ERROR)) {
            pkg.addError(_name);
        } else  {
            pkg.addClass(_name);
        }
    }

    public ConstructorMember getFirstConstructor() {
        return firstC;
    }

    /**
     * Each constructor is resolved before it is added to the map, because the map key is its
     * signature, which is null until resolution.
     */
    public void resolve() {
        super.resolve();
        
        ConstructorMember c = firstC;
        while (c != null) {
            c.resolve();
            addConstructor(c);
            c = c.next;
        }
        if (_extends != null) {
            // The resolved name replaces the stored one, and an internal superclass records this
            // class as one that extends it.
            Name superName = 
                TypeTable.resolve(_extends, getSourceFile());
            _extends = superName;
            if (TypeTable.isInternal(superName)) {
                ClassType sup = (ClassType)TypeTable.get(superName);
                sup.addToExtendedByList(getName());
            }
        }
        if (_implementsList != null) {
            Name n = getName();
            Name cname;
            for (int i = 0; i < _implementsList.length; i++) {
                // Each interface name is replaced in place, and each internal interface records
                // this class as an implementor.
                cname = TypeTable.resolve(_implementsList[i], 
                                                getSourceFile());
                _implementsList[i] = cname;
                if (TypeTable.isInternal(cname)) {
                    InterfaceType interType = 
                        (InterfaceType)TypeTable.get(cname);
                    interType.addToImplementedByList(n);
                }
            }
        }
    }
}
