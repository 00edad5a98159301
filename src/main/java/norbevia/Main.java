/*
 * Runs the command-line API generator: it reads options into shared static settings, loads an
 * output generator by type name, parses every named source file or directory, resolves the
 * collected types in two passes, and then hands off to the generator. Options write static fields
 * on Settings and Parser before any parsing starts, so main keeps a fixed order: options,
 * generator init, glob expansion, parsing, closing the error log, resolveTypes, resolveTypes2 and
 * then generation. _count, _bRecurse and errorLogPW are shared between main and the parsing
 * helpers.
 */
package norbevia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Main
{
  /**
   * Number of files handed to parseSingleFile. It is counted before the file is opened, so files
   * that fail to open or parse still count; main generates output only when it is above zero.
   */
  static int _count;
  static boolean _bRecurse;   // whether or not to recurse into sub-directories
  /**
   * Filename suffixes accepted while walking directories, matched case-sensitively with endsWith
   * by hasValidExtension.
   */
  static String[] _okExtensions;

  public final static boolean DO_ERROR_LOGGING = true;
  public final static String ERROR_LOG_FILENAME = "errors";
  /**
   * Opened lazily on the first parse error, so the errors file is created only if some file fails
   * to parse; main closes it once parsing ends.
   */
  static PrintWriter errorLogPW;

  static {
    // Builds the suffix list through a Vector, so it ends up holding the single entry .java.
    Vector v = new Vector();
    v.addElement(".java");

    _okExtensions = new String[v.size()];
    v.copyInto(_okExtensions);
  }

  public final static String VERSION = "norbevia"+" -- Automatic Java API Generator -- "+"Version 1.0.7";
  final static String USAGE =
  (
    "Copyright (c) 1997 by Jordan Smith.  All rights reserved.\n" +
    "Usage:  "+"norbevia"+" [options]* [file|directory]*\n\n" +
    "  -author     Process @author tag    -t <type>  Specify output type (see below)\n"+
    "  -version    Process @version tag   -d <dir>   Specify output directory\n"+
    "  -public     public-only            -x <list>  Packages to exclude (colon-sep)\n"+
    "  -protected  protected/public       -r         Recurse into sub-directories\n"+
    "  -package    default/prot/public    -hush      Minimal output\n"+
    "  -private    all members            -verbose   Verbose output\n"+
    "  -h          Shows this message     -license   Shows license\n\n"+
    "html: -sfn     Use short (8.3) filenames  -nocss    Don't use style sheets\n"+
    "      -notree  Don't make hierarchy       -noindex  Don't make index\n"+
    "      -noext   No external links          -sort     Sort members alphabetically\n\n"+
    "ascii:  -overrides      Show which class a method overrides\n"+
    "        -implements     Show which interface a method implements\n"+
    "        -pindex         Show package index\n"+
    "        -o <filename>   Place output in a file (default is stdout)\n"
  );

  final static String LICENSE =
  (
    "\nPermission is granted to any individual or institution to use, copy, or\n" +
    "redistribute this executable so long as it is not modified and that it is\n" +
    "not sold for profit.\n\n" +
    "THIS SOFTWARE IS PROVIDED AS IS WITHOUT WARRANTY OF ANY KIND, EITHER EXPRESSED\n" +
    "OR IMPLIED, INCLUDING, WITHOUT LIMITATION, ANY WARRANTY OF MERCHANTABILITY AND\n" +
    "FITNESS FOR A PARTICULAR PURPOSE. IN NO EVENT WILL THE COPYRIGHT HOLDER BE\n" +
    "LIABLE FOR ANY DAMAGES RESULTING FROM THE USE OF THIS SOFTWARE.\n"
  );

  final static String FEEDBACK =
  (
    "Please send any comments/bug reports to "+"jsmith@mail.example"+" or visit:\n"+
    "    "+"http://www.mail.example/~jsmith/norbevia"+"\n"
  );

  final static String HELP_MSG = "Run program without arguments for help";

  /**
   * First resolution pass: calls resolve() on every entry in TypeTable, printing a dot per type at
   * verbose level 1 or the type's qualified name at level 2.
   */
  static void resolveTypes()
  {
    Enumeration e = TypeTable.elements();
    Enumeration e2 = null;

    // The key enumeration is needed only for verbose naming; it is advanced once per element so
    // that each printed name is walked in lockstep with the type being resolved.
    if(Settings.VERBOSE_LEVEL == 2) e2 = TypeTable.keys();

    while(e.hasMoreElements()){
      if(Settings.VERBOSE_LEVEL == 1) System.out.print(".");
      else if(Settings.VERBOSE_LEVEL == 2) {
        System.out.println("resolving -- " + ((Name)e2.nextElement()).getQualified());
      }
      ((ReferenceType)e.nextElement()).resolve();
    }
  }

  static void showLicense()
  {
    System.out.println("Copyright (c) 1997 by Jordan Smith.  All rights reserved.");
    System.out.println(LICENSE);

    System.out.println("home="+Settings.HOME_DIR+"\n");
  }

  /**
   * The suffix test comes first, so an entry with an accepted suffix always goes to the parser;
   * any other entry that is a directory is descended into depth-first, and other files are
   * ignored.
   */
  static void recurse(File f, Parser parser)
  {
    // Parse matching files and descend into sub-directories

    String[] list = f.list();

    // File.list returns null when the path cannot be listed; the directory is reported and skipped
    // instead of ending the whole run.
    if(list == null){
      System.out.println("\nCan't read directory "+f);
      return;
    }

    for(int i=0; i < list.length; i++){
      File f2 = new File(f.getPath()+File.separatorChar+list[i]);

      if(hasValidExtension(list[i])) parseSingleFile(f2, parser);
      else if(f2.isDirectory()) recurse(f2, parser);
    }
  }

  /**
   * Second pass, run only after resolveTypes has covered the whole table: calls resolve2 on
   * ClassType entries only and passes over all other reference types.
   */
  static void resolveTypes2()
  {
    /**
     * do superclass and interface stuff
     */

    Enumeration e = TypeTable.elements();
    ReferenceType type;

    while(e.hasMoreElements()){
      type = (ReferenceType)e.nextElement();

      if(type instanceof ClassType){
        if(Settings.VERBOSE_LEVEL == 1) System.out.print(".");
        else if(Settings.VERBOSE_LEVEL == 2) {
          System.out.println("resolving2 -- " + type.getQualifiedName());
        }
        ((ClassType)type).resolve2();
      }
    }
  }

  public static void main(String[] argv)
  {
    // Settings and Defaults are initialised before option parsing, because the options overwrite
    // Settings fields.
    Settings.init();
    Defaults.init();

    System.out.println(VERSION);

    String[] t;
    int i;

    // With no arguments, only the usage and feedback text is printed.
    if(argv.length == 0){
      showUsage();
      return;
    }

    // Collects file arguments and unrecognised dash options alike; the whole list goes to the
    // generator's init before being expanded and parsed, so generator-specific flags such as -sfn
    // reach the generator.
    Vector modulus = new Vector();
    String type = Settings.DEFAULT_GENERATOR;
    String tmp;

    for(i=0; i < argv.length; i++){
      // Empty arguments are ignored; a lone - is not treated as an option and falls through to be
      // collected like a file name.
      if(argv[i].length() == 0){
        continue;
      }
      else if(argv[i].charAt(0) == '-' && argv[i].length() > 1){
        // Access options set the bit mask of modifiers the parser skips. The flags are distinct
        // powers of two, so the sum equals a bitwise OR; for example, -public gives 1+4+8 = 13.
        // When several are given, the last one wins.
        if(argv[i].equals("-public")) Parser.SKIP_MODS = Modifiers.PACKAGE + Modifiers.PROTECTED + Modifiers.PRIVATE;
        else if(argv[i].equals("-protected")) Parser.SKIP_MODS = Modifiers.PACKAGE + Modifiers.PRIVATE;
        else if(argv[i].equals("-package")) Parser.SKIP_MODS = Modifiers.PRIVATE;
        else if(argv[i].equals("-private")) Parser.SKIP_MODS = 0;
        else if(argv[i].equals("-r")) _bRecurse = true;
        else if(argv[i].equals("-verbose")) Settings.VERBOSE_LEVEL = 2;
        else if(argv[i].equals("-hush")) Settings.VERBOSE_LEVEL = 0;
        else if(argv[i].equals("-h")){
          showUsage();
          return;
        }
        else if(argv[i].equals("-license")){
          showLicense();
          return;
        }
        else if(argv[i].equals("-d")){
          // Options that take a value first check that one follows; i is pre-incremented to
          // consume it, so the loop does not read it again as a file name.
          if(i + 1 >= argv.length){
            System.out.println("\n-d requires location of output directory");
            System.out.println(HELP_MSG);
            System.out.println();
            return;
          }

          Settings.OUTPUT_DIR = argv[++i];

          File f = new File(Settings.OUTPUT_DIR);

          // Only existence and being a directory are checked here; if either fails, the run stops
          // before any parsing.
          if(!f.exists() || !f.isDirectory()){
            System.out.println("\nCan't write to destination directory:  "+Settings.OUTPUT_DIR);
            System.out.println("Make sure that directory exists or is writable");
            System.out.println(HELP_MSG);
            System.out.println();
            return;
          }
        }
        else if(argv[i].equals("-x")){
          if(i + 1 >= argv.length){
            System.out.println("\n-x requires a colon-separated list of package names to skip");
            System.out.println(HELP_MSG);
            System.out.println();
            return;
          }

          String s = argv[++i];

          // StringTokenizer drops empty segments, so a:b: and a::b both add just a and b.
          StringTokenizer tokenizer = new StringTokenizer(s, ":");

          while(tokenizer.hasMoreTokens()){
            tmp = tokenizer.nextToken();
            Parser.packagesToSkip.addElement(tmp);
          }
        }
        else if(argv[i].equals("-t")){
          if(i + 1 >= argv.length){
            System.out.println("\n-t requires output type");
            System.out.println(HELP_MSG);
            System.out.println();
            return;
          }
          type = argv[++i];
        }
        else{
          modulus.addElement(argv[i]);
        }
      }
      else modulus.addElement(argv[i]);

    }

    // Stops when nothing was collected into modulus, meaning neither a file nor an unrecognised
    // option was given.
    if(modulus.size() == 0){
      System.out.println("You must specify at least one file to be parsed");
      System.out.println(HELP_MSG);
      System.out.println();
      return;
    }

    Generator generator = loadGenerator(type);

    // Stops without further output if the generator class could not be loaded (loadGenerator has
    // already printed why) or if its init returned false.
    if(generator == null) return;
    else if(! generator.init(modulus)) return;
    t = new String[modulus.size()];
    modulus.copyInto(t);

    // Glob expands the collected arguments before they are opened as paths.
    t = Glob.globMain(t, 6);

    if(Settings.VERBOSE_LEVEL == 1) System.out.print("  Parsing");
    runParser(t);

    // All error-log writes happen during parsing, so closing here flushes the buffered log before
    // resolution starts.
    if(errorLogPW != null) errorLogPW.close();

    if(Settings.VERBOSE_LEVEL == 1) System.out.print("\n  Resolving");
    resolveTypes();

    if(Settings.VERBOSE_LEVEL == 1) System.out.print("\n  Resolving2");
    resolveTypes2();

    // Generation is skipped only when no file was handed to the parser, for example when every
    // path was missing or was a skipped directory.
    if(_count > 0){
      if(Settings.VERBOSE_LEVEL == 1) System.out.print("\n  Generating");
      generator.begin();

      System.out.println("All Done.");
    }

    System.out.println();
    // Exits with status 0 on every path that reaches here, including runs that hit parse errors.
    System.exit(0);
  }

  /**
   * Parses one file with the shared parser and reports progress according to the verbose level.
   * Open failures and I/O errors are printed and the file is dropped; parse errors are logged, and
   * the run continues with the next file.
   */
  static void parseSingleFile(File file, Parser parser)
  {
    FileInputStream fis;

    _count++;

    if(Settings.VERBOSE_LEVEL == 1) System.out.print(".");
    else if(Settings.VERBOSE_LEVEL == 2) System.out.println(
      _count +" -- Reading file " + file.getName()
    );

    try{
      // ReInit is called on the class, not on the instance, so the parser's state is reset to read
      // this file before CompilationUnit runs.
      Parser.ReInit(fis = new FileInputStream(file));
    }
    catch(FileNotFoundException e){
      System.out.println(e);
      return;
    }

    try{
      parser.CompilationUnit();
      fis.close();
    }
    catch(ParseError e){
        if(DO_ERROR_LOGGING) {
          // The log is created only on the first ParseError; if creation fails, errorLogPW stays
          // null and each later parse error tries to open it again.
          if(errorLogPW == null) {
            try {
              errorLogPW = new PrintWriter
              (
                new BufferedWriter
                (
                  new FileWriter(ERROR_LOG_FILENAME)
                )
              );
            }
            catch(IOException e2) {
              System.out.println(e2);
              System.out.println("Unable to do error logging");
            }
          }
          if(errorLogPW != null) {
            errorLogPW.println("----------------------------------------------------------------------------");
            errorLogPW.println("In file:  " + file);
            errorLogPW.println();
            errorLogPW.println(e);
            errorLogPW.println();
          }
        }

        System.out.println("\nEncountered errors during parsing of " + file);
    }
    catch(IOException e){
      System.out.println(e);
      return;
    }
  }

  /**
   * Feeds each path to the parser: plain files are parsed directly, directories only when -r was
   * given, and paths that are neither are reported as missing.
   */
  static void runParser(String[] fileArgs)
  {
    // A single parser instance serves the whole run; it starts bound to standard input, and each
    // file re-targets it through Parser.ReInit.
    Parser parser = new Parser(System.in);

    for(int i=0; i < fileArgs.length; i++){
      File f = new File(fileArgs[i]);

      if(f.isFile()){
        parseSingleFile(f, parser);
      }
      else if(f.isDirectory()){
        if(_bRecurse) recurse(f, parser);
        else System.out.println("\nSkipping directory "+f+".  Use -r to recurse into subdirectories");
      }
      else System.out.println("\nCan't parse file "+f.getName()+" because it does not exist");
    }
  }

  public static void showUsage()
  {
    System.out.println(USAGE);
    System.out.println(FEEDBACK);
  }

  /**
   * toUpperCase applies to the whole type name, so ascii gives ASCIIGenerator. Any exception from
   * the lookup, the instantiation or the cast to Generator becomes a message and a null result,
   * which makes main stop.
   */
  private static Generator loadGenerator(String type)
  {
    try{
      // The output type maps to a class name: "html" gives norbevia.HTMLGenerator.
      return (Generator)Class
        .forName("norbevia."+type.toUpperCase()+"Generator")
        .newInstance()
        ;
    }
    catch(Exception e){
      System.out.println("\nCan't find generator for output type:  "+type);
      System.out.println(HELP_MSG);
      System.out.println();
      return null;
    }
  }

  /**
   * Returns true if the name ends with any accepted suffix; the comparison is case-sensitive, so
   * Foo.JAVA does not match.
   */
  private static boolean hasValidExtension(String filename)
  {
    for(int i=0; i < _okExtensions.length; i++){
      if(filename.endsWith(_okExtensions[i])) return true;
    }

    return false;
  }
}
