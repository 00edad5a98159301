package norbevia;

import java.util.Vector;

/**
 *  A simple representation of a Java package.   Includes a simple list
 *  of classes, interfaces, exceptions, and errors contained in the package.
 *
 *  @see            SourceFile
 *  @see            Name
 */
public class Package {

  /**
   * The add methods do not check for duplicates, so a name added twice is listed twice.
   */
  private Vector _classes = new Vector();
  private Vector _interfaces = new Vector();
  private Vector _exceptions = new Vector();
  private Vector _errors = new Vector();
  private Name _myname;

  /**
   * Return a list of the interfaces that are members of this package.
   * The members in the list are sorted in <i>ascending</i> alphabetical
   * order.
   *
   * @see Name#sort
   */
  public Name[] getInterfaces() {

    // Each getter copies into a fresh array and sorts only the copy, so the stored lists keep
    // insertion order and callers may change the array freely. The sort runs on every call.
    Name[] list = new Name[_interfaces.size()]; 
    _interfaces.copyInto(list);
    Name.sort(list);
    return list;
  }

  /**
   * A simple (unformatted) listing of package members.
   */
  public String toString() {

    String nl = Settings.nl;
    Name[] list = null; 

    // Requires a non-null package name; the constructor does not check it.
    StringBuffer buf = new StringBuffer("package " + _myname.getQualified() + nl +
                                        "------------------------------------------------------" +
                                         nl);

    /*  Classes  */
    buf.append("  Classes" + nl);
    // The same array variable is reused for each section; an empty section prints only its
    // heading.
    list = getClasses();
    for (int i = 0; i < list.length; i++) 
      buf.append("\t" + list[i].getQualified() + nl);

    /*  Interfaces  */
    buf.append("  Interfaces" + nl);
    list = getInterfaces();
    for (int i = 0; i < list.length; i++) 
      buf.append("\t" + list[i].getQualified() + nl);

    /*  Exceptions  */
    buf.append("  Exceptions" + nl);
    list = getExceptions();
    for (int i = 0; i < list.length; i++) 
      buf.append("\t" + list[i].getQualified() + nl);

    /*  Errors  */
    buf.append("  Errors" + nl);
    list = getErrors();
    for (int i = 0; i < list.length; i++) 
      buf.append("\t" + list[i].getQualified() + nl);

    return buf.toString();
  }

  /**
   * Return a list of the classes that are members of this package.
   * The members in the list are sorted in <i>ascending</i> alphabetical
   * order.
   *
   * @see Name#sort
   */
  public Name[] getClasses() {

    Name[] list = new Name[_classes.size()]; 
    _classes.copyInto(list);
    Name.sort(list);
    return list;
  }

  /**
   * A link to a <tt>ClassType</tt> that is an exception that is
   * a member of this package.
   */
  public void addException(Name e) { _exceptions.addElement(e); }

  /**
   * A link to a <tt>ClassType</tt> that is an error (subclass of
   * <tt>java.lang.Error</tt>) that is a member of this package.
   */
  public void addError(Name e) { _errors.addElement(e); }

  /**
   * Return a list of the errors that are members of this package.
   * The members in the list are sorted in <i>ascending</i> alphabetical
   * order.
   *
   * @see Name#sort
   */
  public Name[] getErrors() {

    Name[] list = new Name[_errors.size()]; 
    _errors.copyInto(list);
    Name.sort(list);
    return list;
  }

  /**
   * A link to a <tt>ClassType</tt> that is a member of this package.
   */
  public void addClass(Name c) { _classes.addElement(c); }

  /**
   *  Return the <tt>Name</tt> object corresponding to this package.
   */
  public Name getName() { return _myname; }

  /**
   *  Construct a new package.
   *
   *  @param n The package name
   */
  public Package(Name n) { 
    _myname = n; 
  }

  /**
   * A link to an <tt>InterfaceType</tt> that is a member of this package.
   */
  public void addInterface(Name i) { _interfaces.addElement(i); }

  /**
   * Return a list of the exceptions that are members of this package.
   * The members in the list are sorted in <i>ascending</i> alphabetical
   * order.  
   *
   * @see Name#sort
   */
  public Name[] getExceptions() {

    Name[] list = new Name[_exceptions.size()]; 
    _exceptions.copyInto(list);
    Name.sort(list);
    return list;
  }

  /**
   * Return the total number of classes, exceptions, errors and interfaces
   * that are members of this package.
   */
  public int countMembers() { 
    // Sums the four lists, so a name added to two of them is counted twice. For example, 3
    // classes, 1 interface and 2 exceptions give 6.
    int count = 0;

    count += _classes.size();
    count += _interfaces.size();
    count += _exceptions.size();
    count += _errors.size();
    return count;
  }
}
