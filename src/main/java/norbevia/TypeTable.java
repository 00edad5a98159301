package norbevia;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  A table to associate a <tt>Name</tt> of a type with an object containing <i>only</i>
 *  the structural information of the type as needed by documentor objects to
 *  generate documentation.  For example, a stack object may utilize the methods in
 *  the <tt>java.lang.Object</tt> class; however, since the object does not have
 *  access to the system's set of classes, the <tt>java.lang.Object</tt> class 
 *  (or any other class for that matter) is considered <i>external</i>to the 
 *  scope of the source file.
 *
 *  @see            Modifiers
 *  @see            Name
 */
public class TypeTable {

  /**
   * Hashtable actually containing the class definitions parsed.
   */
  protected static Hashtable _internalTable = new Hashtable(701);
  /**
   * Hashtable containing externally referenced classes.
   */
  protected static Hashtable _externalTable = new Hashtable(501);

  /**
   *  Used for reflection.  Return the system name of the type.
   *  Necessary because <tt>java.lang.Class.getName()</tt> is not consistent.
   */
  private static String getTypeName(Class c) {
    try {
      Class currentClass = c;
      int arrayBrackets = 0;
      
      // Class.getName gives array classes in descriptor form, for example "[[Ljava.lang.String;"
      // for String[][]. Unwrapping the component types yields "java.lang.String[][]" instead.
      while (currentClass.isArray()) {
        
        arrayBrackets++;
        currentClass = currentClass.getComponentType();
      }
      if (arrayBrackets == 0) {
        
        return c.getName();
      } else {
        
        StringBuffer retStr = new StringBuffer();
        retStr.append(currentClass.getName());
        for (int i = 0; i < arrayBrackets; i++)
          retStr.append("[]");
        return retStr.toString();
      }
    }
    catch (Throwable e) { return c.getName(); }
  }

  /**
   * Resolve a specific Name in a specific source file.  Used only by
   * members.  Do <i>not</i> call this method from within a parsing
   * context.
   */
  public static Name resolve(Name name, SourceFile source) {

    // Lookup order is the file's cache, which also holds its specific imports, then each generic
    // import prefix in the order added, then the name as given. Later calls for the same name in
    // this file are answered from the cache.
    Name newName = source.get(name);
    /*
     *   Look for a full name first in the pre-assigned resolved names
     *   table. 
     */
    if (newName != null) {
      return newName;
    }
    Name prefixedName;
    Enumeration genericImports = source.genericElements();
    while (genericImports.hasMoreElements()) {
      Name nameList = (Name)genericImports.nextElement();
      // For example, prefix "java.lang" and name "String" give "java.lang.String". get may load
      // the class by reflection and store it in the external table as a side effect.
      prefixedName = new Name(nameList.getQualified() + 
                                  '.' + name.getQualified());
      if (get(prefixedName) != null) {
        source.put(name,
                         prefixedName);
        return prefixedName;
      }
    }
    /*  This is a valid system class not referenced by the current file  */
    if (get(name) != null) {
      return name;
    }
    /*
     *  File could not be resolved, place the object
     *  in a temporary unknown object table.  Mark as
     *  a resolved name.
     */
    Type objRef = new UnknownType(name);
    // The name is cached as resolved to itself, so the search is not repeated for this file. The
    // UnknownType stays in the external table.
    _externalTable.put(name, objRef);
    source.put(name, name);
    return name;
  }

  /**
   * Put the class into the internal table.
   */
  public static void put(Name name, ReferenceType object) 
  {
    _internalTable.put(name, object);
  }

  /**
   * Return a class object associated with the key <tt>name</tt>.
   */
  public static Type get(Name name) { 
    // Internal types win over external ones with the same name; reflection runs only on a miss in
    // both tables.
    Type obj = null;
    /*  Look in the internal table  */
    if ((obj = (Type)_internalTable.get(name)) != null)
      return obj;
    /*  Look in the external table  */
    if ((obj = (Type)_externalTable.get(name)) != null)
      return obj;
    /*  Reflect a class or interface, if it exists within the CLASSPATH  */
    return reflect(name);
  }

  /**
   * Return an enumeration of all internal elements in the <tt>TypeTable</tt>.
   */
  public static Enumeration elements() {

    return _internalTable.elements();
  }

  /** 
   *  Return an enumeration of all internal keys in the <tt>TypeTable</tt>.
   */
  public static Enumeration keys() {

    return _internalTable.keys();
  }

  /**
   * Return <tt>true</tt> if the internal table contains this class as a key.
   */
  public static boolean isInternal(Name name) {

     return (_internalTable.containsKey(name));
  }

  /**
   * Return the qualified method signature as a String object.
   */
  private static String createSignature(Method m) { 
    StringBuffer signature = new StringBuffer();
    // For example, equals(Object) gives "equals(java.lang.Object)"; parameters are joined by a
    // comma and a space.
    signature.append(m.getName() + "(");
    /* Argument signature */
    Class paramTypes[] = m.getParameterTypes();
    for (int i = 0; i < paramTypes.length; i++) {
      signature.append(getTypeName(paramTypes[i]));
      if (i+1 < paramTypes.length)
        signature.append(", ");
    }
    signature.append(")");
    return signature.toString();
  }

  /**
   * Actually perform the reflection.
   */
  private static ReferenceType reflect(Name name) {
    /*  Determine if the class exists  */
    String qualName = name.getQualified();
    Class refClass = null;
    try {
      refClass = Class.forName(qualName);
    } catch (Exception e) {
    } catch (Error e) {
      /* Could be a linkage error, instantiation error or other */
    }
    char ch = '$';
    int nestingLevel = 0;
    // Replaces dots with '$' from the right, keeping earlier replacements, so
    // "java.util.Map.Entry" first tries "java.util.Map$Entry". Each replaced dot adds one to the
    // nesting level. Position 0 is never tested.
    if (refClass == null) {
      /*  Try treating the trailing identifiers as inner classes  */
      int qualMax = qualName.length();
      char[] qualNameChars = new char[qualMax];
      qualName.getChars(0, qualMax, qualNameChars, 0);
      int searchPoint = qualName.lastIndexOf('.');
      while (searchPoint > 0 && refClass == null) {
        if (qualNameChars[searchPoint] == '.') {
          qualNameChars[searchPoint] = ch;
	  nestingLevel++;
          try {
            refClass = Class.forName(new String(qualNameChars));
	  } catch (ClassNotFoundException e) {
	    /*  Keep trying...   */	     
	  } catch (Exception e) {
	  } catch (Error e) {
             /* Could be a linkage error, instantiation error or other */
          }
        }
        searchPoint--;
      } 
      /*  No class found...  */
      if (refClass == null)
	return null;
    }
    ReferenceType retClass = null;
    if (refClass.isInterface()) {
      // Reflected types get no outer class; only their nesting level is set below.
      retClass = new InterfaceType(name, null);
    } else {
      /* A very limited amount of information needed, assume outer class null */
      ClassType auxClass = new ClassType(name, null);
      // Only the direct superclass and interface names are recorded, as plain names with no
      // further resolution.
      if (refClass.getSuperclass() != null)
        auxClass.setExtends(new Name((refClass.getSuperclass()).getName()));
      if (refClass.getInterfaces().length > 0) {
        Class[] interfaces = refClass.getInterfaces();
        Name[] imNames = new Name[interfaces.length];
        for (int i = 0; i < interfaces.length; i++) 
          imNames[i] = new Name(interfaces[i].getName());
        auxClass.setImplementsList(imNames);
      }
      retClass = auxClass;
    }
   /*  Create and add methods  */
    Method[] methods = refClass.getDeclaredMethods();
    if (methods != null) {
      for (int i = 0; i < methods.length; i++) {
	MethodMember method = new MethodMember(retClass);
	method.setSignature(createSignature(methods[i]));
        // Reflected methods go into the map only, not the linked list, so the method count stays
        // zero.
        method.setResolved();
	retClass.addMethod(method);
      }
    }
    retClass.setNestingLevel(nestingLevel);
  
    // Stored under the requested name, not the '$' form, so later get calls find it without
    // reflecting again.
    _externalTable.put(name, retClass);
    return retClass;
  }

  /**
   * Return a sorted array of the type keys.
   */
  public static Name[] getSortedKeys() {

    // Only internal types are listed; reflected and unknown types are left out.
    Name[] keyArray = new Name[_internalTable.size()];
    Enumeration typeKeys = _internalTable.keys();
    int i = 0;
    while (typeKeys.hasMoreElements()) {

      keyArray[i++] = (Name)typeKeys.nextElement();
    }

    Name.sort(keyArray); 
    return keyArray;
  }

  /**
   * Private constructor.  Used only to stop object creation.
   */
  private TypeTable() {
  }
}
