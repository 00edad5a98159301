/*
 * Writes a plain-text report of the parsed source: a list of packages, then each package's
 * classes, interfaces, exceptions and errors with their fields, constructors, methods and inner
 * classes, then one inheritance tree for everything. init must run before begin, because begin
 * reads the option flags and output file name that init sets. Every generator method writes
 * through the shared writer ps, so the order of calls is the order of the text.
 */
package norbevia;

import COM.objectspace.jgl.OrderedMap;
import COM.objectspace.jgl.OrderedMapIterator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
*<P> The ASCIIGenerator class writes plain-text documentation to standard output or to a file.
*/

public class ASCIIGenerator implements Generator {
  /**
   * Standard output by default. begin replaces it with a buffered file writer when -o named a
   * file.
   */
  private PrintWriter ps = new PrintWriter(System.out);
  private boolean _genOverrides;
  private boolean _genImplements;
  private String _fname;
  private boolean _genPackageIndex;

  /**
   * Prints the header, the extends and implements clauses, then one section each for fields,
   * constructors and methods, skipping any whose count is zero. It then lists inner classes,
   * prints the class's own ancestor chain and ends with a separator.
   */
  private void genClass(ClassType type) {
    int i;

    // class header
    ps.println(type.getModifiers() + "class " + type.getQualifiedName());

    Name name = type.getExtends();
    if (name != null)
      ps.println("\textends " + name.getQualified());

    Name[] names = type.getImplementsList();
    if (names != null) {
      ps.print("\timplements ");
      // For names A and B this prints "\timplements A, " and then "\t           B" on the next
      // line. The comma stays at the end of the earlier line.
      for (i = 0; i < names.length; i++) {
        if (i != 0) {
          ps.println();
          // These 11 spaces match the width of "implements ", so each following name lines up
          // under the first.
          ps.print("\t           ");
        }
        ps.print(names[i].getQualified());
        if (i + 1 != names.length)
          ps.print(", ");
      }
      ps.println();
    }
    ps.println("\t{");

    // fields
    int fieldCount = type.getFieldCount();
    if (fieldCount != 0) {
      ps.println("\t// Fields " + fieldCount);
      // Walks the member list through next until null. The count in the heading comes from
      // getFieldCount, not from this loop.
      for (FieldMember f = type.getFirstField(); f != null; f = f.next)
        genField(f);
      ps.println();
    }

    // constructors
    int constructorCount = type.getConstructorCount();
    if (constructorCount != 0) {
      ps.println("\t// Constructors " + constructorCount);
      for (ConstructorMember c = type.getFirstConstructor(); c != null; c = c.next)
        genConstructor(c);
      ps.println();
    }

    // methods
    int methodCount = type.getMethodCount();
    if (methodCount != 0) {
      ps.println("\t// Methods " + methodCount);
      for (MethodMember m = type.getFirstMethod(); m != null; m = m.next)
        genMethod(m);
    }

    // inner classes
    int innerClassCount = type.getInnerClassCount();
    if (innerClassCount > 0) {
      ps.println();
      ps.println("\t// Inner Classes " + innerClassCount);
      // Inner types are only named here, as modifiers, kind, qualified name and "{...}"; their
      // members are not expanded.
      for (Enumeration e = type.innerClassElements(); e.hasMoreElements();) {
        ReferenceType rtype = (ReferenceType)e.nextElement();
        ps.print("\t" + rtype.getModifiers());
        if (rtype instanceof ClassType)
          ps.print(" class ");
        else
          ps.print(" interface ");
        ps.println(rtype.getQualifiedName() + "{...}");
      }
    }

    ps.println("\t}");
    // class hierachy
    genClassHierarchy(type);

    ps.println();
    separator();
  }

  /**
   * Documents classes, then interfaces, then exceptions, then errors. Each Name is looked up in
   * TypeTable and cast, and exceptions and errors go through genClass like ordinary classes.
   */
  private void genPackage(Package pkg) {

    // generate classes
    Name classes[] = pkg.getClasses();
    int i, len;

    for (i = 0, len = classes.length; i < len; i++)
      genClass((ClassType)TypeTable.get(classes[i]));

    // generate interfaces
    Name interfaces[] = pkg.getInterfaces();
    for (i = 0, len = interfaces.length; i < len; i++) {
      genInterface((InterfaceType)TypeTable.get(interfaces[i]));
    }
    // exceptions
    Name exceptions[] = pkg.getExceptions();
    for (i = 0, len = exceptions.length; i < len; i++) {
      genClass((ClassType)TypeTable.get(exceptions[i]));
    }
    // errors
    Name errors[] = pkg.getErrors();
    for (i = 0, len = errors.length; i < len; i++) {
      genClass((ClassType)TypeTable.get(errors[i]));
    }
  }

  /**
   * Generates the text description of an interface
   *
   * @param type - the interface to document.
   */
  private void genInterface(InterfaceType type) {
    int i;

    ps.println(type.getModifiers() + "interface " + type.getQualifiedName());
    Name[] names = type.getExtendsList();
    if (names != null) {
      ps.print("\textends ");
      for (i = 0; i < names.length; i++) {
        if (i != 0) {
          ps.println();
          // Eight spaces, the width of "extends ", so continued superinterfaces line up under the
          // first one.
          ps.print("\t        ");
        }
        ps.print(names[i].getQualified());
        if (i + 1 != names.length)
          ps.print(", ");
      }
      ps.println();
    }
    ps.println("\t{");

    // fields
    int fieldCount = type.getFieldCount();
    if (fieldCount != 0) {
      ps.println("\t// Fields " + fieldCount);
      for (FieldMember f = type.getFirstField(); f != null; f = f.next)
        genField(f);
      ps.println();
    }

    // methods
    int methodCount = type.getMethodCount();
    if (methodCount != 0) {
      ps.println("\t// Methods " + methodCount);
      for (MethodMember m = type.getFirstMethod(); m != null; m = m.next)
        genMethod(m);
    }

    // inner classes
    int innerClassCount = type.getInnerClassCount();
    if (innerClassCount > 0) {
      ps.println();
      ps.println("\t// Inner Classes " + innerClassCount);
      for (Enumeration e = type.innerClassElements(); e.hasMoreElements();) {
        ReferenceType rtype = (ReferenceType)e.nextElement();
        ps.print("\t" + rtype.getModifiers());
        if (rtype instanceof ClassType)
          ps.print(" class ");
        else
          ps.print(" interface ");
        ps.println(rtype.getQualifiedName() + "{...}");
      }
    }

    // Unlike genClass, no ancestor chain is printed for an interface.
    ps.print("\t}");
    ps.println();
    separator();
  }

  // --------------------------------------------------------

  /**
  *<P> Writes the list of packages, the types of every package and the class hierarchy
   */

  public void begin() {
    // If a file is to be output, use a FileWriter as opposed to
    // System.out.

    if (_fname != null) {
      try {
        // The file name from -o is resolved under Settings.OUTPUT_DIR.
        String path = Settings.OUTPUT_DIR + File.separator + _fname;
        ps = new PrintWriter(new BufferedWriter(new FileWriter(path)));
      } catch (IOException e) {
      }

    }

    Package[] pkgs = PackageTable.getAllPackages();

    if (_genPackageIndex) {
      ps.println("Package Index");
      separator();
      for (int i = 0, len = pkgs.length; i < len; i++)
        ps.println("\tpackage " + pkgs[i].getName().getQualified());
      ps.println();
    }

    // Each package is summarized through its own toString. Its full detail comes later from
    // genPackage.
    for (int i = 0, len = pkgs.length; i < len; i++) {
      ps.println(pkgs[i].toString());
      ps.println();
    }

    // The default package is summarized and documented only when it has members.
    Package pkg = PackageTable.getDefaultPackage();
    if (pkg.countMembers() > 0)
      ps.println(pkg); // print the package

    ps.println();
    ps.println();
    separator();
    // The named packages are documented first, then the default package, then the global tree.
    // close at the end flushes the buffered file writer.
    for (int i = 0; i < pkgs.length; i++)
      genPackage(pkgs[i]);
    if (pkg.countMembers() > 0)
      genPackage(pkg);
    genBigHierarchy();
    ps.close();
  }

  void separator() {
    final String line = "==========================================================================";
    ps.println(line);
  }

  /**
  *<P> This code is based on the assumption that there is only one level at the top of the hierarchy
  */

  private void genBigHierarchy() {
    ps.println("Class Hierarchy");
    separator();
    ps.println("java.lang.Object");
    // Level 1 indents the top-level classes one tab under java.lang.Object.
    showLevel(Hierarchy.getHierarchy(), 1);
  }

  /**
   * Prints names[0] flush left, so the chain must not be empty. For [Object, A, B] the output is
   * Object, "   |", "   +----A", then "           |" and "           +----B", with eight more
   * spaces for each step down.
   */
  private void genClassHierarchy(ClassType ctype) {
    ps.println();
    String tab = "        ";
    StringBuffer tabs = new StringBuffer("");
    Name[] names = ctype.getClassHierarchy();
    ps.println(names[0].getQualified());
    for (int i = 1; i < names.length; i++) {
      ps.print(tabs.toString());
      ps.println("   |");
      ps.print(tabs.toString());
      ps.print("   +----");
      ps.println(names[i].getQualified());
      tabs.append(tab);
    }
  }

  /**
   * Return and parameter types use simple names, while the throws list uses qualified names. When
   * -overrides or -implements is on and a match exists, the note goes on its own line and the
   * closing ';' follows that note, not the signature.
   */
  private void genMethod(MethodMember method) {
    ps.print("\t" + method.getModifiers() + method.getReturnType().getSimpleName() + " "
             + method.getIdentifier() + "(");

    Parameter[] params = method.getParameters();
    for (int i = 0, len = params.length; i < len; i++) {
      ps.print(params[i].getTypeWithDim().getSimpleName() + " " + params[i].getIdentifier());
      if (i + 1 != len)
        ps.print(", ");
    }
    ps.print(')');

    // throws list
    Name[] throwsList = method.getThrowsList();
    if (throwsList != null) {
      ps.print(" throws ");
      for (int i = 0, len = throwsList.length; i < len; i++) {
        ps.print(throwsList[i].getQualified());
        if (i + 1 != len)
          ps.print(", ");
      }
    }

    if (_genOverrides) {
      Name overrides = method.getOverrides();
      if (overrides != null) {
        ps.println();
        ps.print("\t\toverrides method in class " + overrides.getQualified());
      }
    }
    if (_genImplements) {
      Name name = method.getImplements();
      if (name != null) {
        ps.println();
        ps.print("\t\timplements method in interface " + name.getQualified());
      }
    }

    // done
    ps.println(';');
  }

  //---------------------------------------------------------

  private void printTabs(int level) {
    // Prints level tabs; zero or a negative level prints none.
    while (--level >= 0)
      ps.print('\t');
  }
  //---------------------------------------------------------

  private void genConstructor(ConstructorMember method) {
    ps.print("\t" + method.getModifiers() + method.getIdentifier() + "(");

    Parameter[] params = method.getParameters();
    for (int i = 0, len = params.length; i < len; i++) {
      ps.print(params[i].getTypeWithDim().getSimpleName() + " " + params[i].getIdentifier());
      if (i + 1 != len)
        ps.print(", ");
    }
    ps.print(')');

    Name[] throwsList = method.getThrowsList();
    if (throwsList != null) {
      ps.print(" throws ");
      for (int i = 0, len = throwsList.length; i < len; i++) {
        ps.print(throwsList[i].getQualified());
        if (i + 1 != len)
          ps.print(", ");
      }
    }

    ps.println(';');
  }

  //---------------------------------------------------------

  private void genField(FieldMember field) {
    ps.println("\t" + field.getModifiers() + field.getTypeWithDim().getSimpleName() + " " +
               field.getIdentifier() + ";");
  }

  //---------------------------------------------------------
  public boolean init(Vector v) {
    // Copies the arguments out and empties the vector, then refills it with every argument this
    // generator does not recognize, in order, so the caller receives only the leftovers.
    String[] args = new String[v.size()];
    v.copyInto(args);
    v.removeAllElements();

    for (int i = 0; i < args.length; i++) {
      // A lone "-" or any argument not starting with '-' falls through to the leftovers.
      if (args[i].charAt(0) == '-' && args[i].length() > 1) {
        if (args[i].equals("-overrides"))
          _genOverrides = true;
        else if (args[i].equals("-implements"))
          _genImplements = true;
        else if (args[i].equals("-pindex"))
          _genPackageIndex = true;
        else if (args[i].equals("-o")) { // Output file name
          // ++i consumes the file name, so it is not checked again as an option. A trailing -o
          // with no name is the only case that returns false.
          if (i + 1 < args.length)
            _fname = args[++i];
          else {
            System.out.println("-o requires output filename");
            System.out.println("Run program without arguments for help");
            System.out.println();
            return false;
          }
        } else
          v.addElement(args[i]);
      } else
        v.addElement(args[i]);
    }

    return true;
  }

  //---------------------------------------------------------

  private void showLevel(OrderedMap map, int level) {
    // Each key is a Name printed at the current depth, and its value is a nested map of subclasses
    // shown one tab deeper. The walk is depth-first, and recursion stops at an empty map.
    for (OrderedMapIterator mi = map.begin(); !mi.atEnd(); mi.advance()) {
      printTabs(level);
      ps.println(((Name)mi.key()).getQualified());
      showLevel((OrderedMap)mi.value(), level + 1);
    }
  }
}
