package norbevia;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Table is a simple hash table indexed on a <tt>Name</tt>
 *  that represents a package name.  The key is the package name
 *  given in the <tt>package</tt> statement at the beginning of
 *  Java source files.  If no <tt>package</tt> statement is found
 *  when parsing a source file, it will be added to the <i>default</i>
 *  package.
 *
 *  @see            Package
 */
public class PackageTable {

  /**
   * Static and shared for the whole run, so every caller sees the same packages.
   */
  private static Hashtable _packageTable = new Hashtable();
  /**
   * The default package is held apart and never enters the table, so getPackage and getAllPackages
   * never return it.
   */
  private static Package _defaultPackage = new Package(new Name("default"));

  /**
   *  Return the <tt>Package</tt> corresponding to key <tt>name</tt>.
   */
  public static Package getPackage(Name n) { 
    // Returns null for a name that was never added.
    return (Package)_packageTable.get(n); 
  }

  /**
   * Return the default package.
   */
  public static Package getDefaultPackage() {
    return PackageTable._defaultPackage;
  }

  /**
   *  Add a package with signature <tt>name</tt>.
   */
  public static void addPackage(Name n) {

    // Adding an existing name keeps the first Package, so members already recorded in it are not
    // lost.
    if (!_packageTable.containsKey(n)) {
      _packageTable.put(n, new Package(n));
    }
  }

  /**
   *  Return an array containing all Packages in the PackageTable,
   *  sorted by package name.
   */
  public static Package[] getAllPackages() {

    int size = _packageTable.size();
    Name[] keys = new Name[size]; 
    Enumeration e = _packageTable.keys();
    int j = 0;
    while (e.hasMoreElements()) {
      keys[j++] = (Name)e.nextElement();
    }
    Name.sort(keys);
    Package[] pkglist = new Package[size];
    for (int i = 0; i < keys.length; i++) {
       pkglist[i] = (Package)_packageTable.get(keys[i]);
    }
    return pkglist;
  }
}
