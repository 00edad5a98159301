package norbevia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents the contents of a source file.  Allows the storing of package
 * information and import statements as <tt>Name</tt>s that can 
 * later be used to determine the scope of a particular identifier.
 */
public class SourceFile implements Cloneable {

  /**
   * Shared by all instances. It is seeded as the first generic import, so java.lang is searched
   * before any other prefix.
   */
  private static final Name JAVA_LANG = new Name("java.lang");
  private Vector _genericImports;
  private Hashtable _resolvedTable;
  private Name _packageName;

  /**
   * Retrieve a fully-qualified name if it is cached.
   *
   * @return  The fully-qualified name or <tt>null</tt> if the name
   *          hasn't been cached yet.
   */
  public Name get(Name key) {
    // Returns null when the name has not been cached.
    return (Name)_resolvedTable.get(key);
  }

  /**
   * Put a fully-qualified name into the cache.
   */
  public void put(Name key, Name value) {
    // A put under an existing key replaces the earlier value. Specific imports use this same
    // table, keyed by their last identifier, so "java.util.Vector" is stored under "Vector" and
    // found before any generic import.
    _resolvedTable.put(key, value);
  }

  /**
   * Simple formatting for debugging.
   */
  public String toString() {

    String nl = Settings.nl;
    StringBuffer buf = new StringBuffer("Generic imports:" + nl);
    for (Enumeration e = _genericImports.elements(); e.hasMoreElements(); ) {
      buf.append("\t" + (Name)e.nextElement() + nl);
    }
    buf.append("Local Table:" + nl);
    Enumeration keys = _resolvedTable.keys();
    Enumeration values = _resolvedTable.elements();
    while (keys.hasMoreElements()) {
      buf.append("\t" + (Name)keys.nextElement() + "--" 
                      + (Name)values.nextElement() + nl);
    }
    return buf.toString();
  }

  /**
   * Add a specific import to the source file scope.
   *
   * @param importElement A <tt>Name</tt> that has had its <tt>import</tt>
                      precursor and terminating semicolon removed.
   */
  public void addSpecificImport(Name importElement) {

    /*  Since specific imports can differentiate by simple name,
     *  they will be added directly to the table of resolved names */

    _resolvedTable.put(new Name(importElement.getLastIdentifier()), importElement);
  }

  /**
   * Return an enumeration of all generic imports, including the package prefix.
   */
  public Enumeration genericElements() {

    return _genericImports.elements();
  }

  /**
   * Set the package scope.
   *
   * @param packName The fully-qualified package name as a <tt>Name</tt> object.
   */
  public void setPackageName(Name packName) {

    // The package is also added as a generic import, so types in the same package resolve like
    // imported ones. Calling this twice adds the prefix twice.
    _genericImports.addElement(packName);
    _packageName = packName;
  }

  /**
   * Get the package name that this <tt>SourceFile</tt> object is associated with.
   */
  public Name getPackageName() { return _packageName; }

  /**
   * Clone of object with copies of the import list and resolved-name table.
   */
  public Object clone() {
    try {
      SourceFile ret = (SourceFile)super.clone();

      // Copying the vector and table lets the clone gain imports and cached names without changing
      // this object; the Name objects inside are still shared.
      ret._genericImports = (Vector)_genericImports.clone();
      ret._resolvedTable = (Hashtable)_resolvedTable.clone();
      return ret;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Add a generic import to package scope.
   *
   * @param importStr A <tt>Name</tt> that has had its <tt>import</tt>
                      precursor and terminating semicolon removed.
   */
  public void addGenericImport(Name importStr) {

       _genericImports.addElement(importStr);
  }

  /**
   * Constructor.  Implicitly import java.lang.*;
   */
  public SourceFile() {

    // java.lang is always the first entry, ahead of the package prefix and any explicit generic
    // import.
    _genericImports = new Vector(10, 5);
    _resolvedTable = new Hashtable();
    /*  Populate with implicit import  */
    _genericImports.addElement(JAVA_LANG);
    /*  Assign no package scope  */
    _packageName = null;
  }
}
