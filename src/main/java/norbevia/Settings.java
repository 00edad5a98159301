package norbevia;

import java.io.File;

/**
 * Package-wide definitions and constants.
 */
public class Settings {


  /**
   * Initial package.
   */
  public static final String PACKAGE_NAME = "norbevia";
  /**
   * Program name.
   */
  public static final String PROG_NAME = "norbevia";
  /**
   * Current version.
   */
  public static final String VERSION = "Version 1.0.7";
  /**
   * Author e-mail address.
   */
  public static final String EMAIL = "author@mail.example";
  /**
   * Program homepage address.
   */
  public static final String WWW_ADDRESS = "http://www.home.example/norbevia";
  /**
   * Copyright message.
   */
  public static final String COPYRIGHT = 
         "Copyright (c) 1997 by Jane Doe.  All rights reserved.";
  /**
   * The absolute path to the the home directory.
   */
  public static final String HOME_DIR = System.getProperty("user.home").trim() +
                                        File.separator + ".norbevia";
  /**
   * The absolute path of the last output directory.
   */
  public static String OUTPUT_DIR = System.getProperty("user.dir");
  /**
   * The last user-selected doc generator.
   */
  public static String DEFAULT_GENERATOR;

  /**
   * Hush level for output and log messages.
   */
  public static final int VL_HUSH = 0;
  /**
   * Normal level for output and log messages.
   */
  public static final int VL_NORM = 1;
  /**
   * Gabby level for output and log messages.
   */
  public static final int VL_GABBY = 2;

  /**
   * The last user-selected output level.
   */
  public static int VERBOSE_LEVEL = VL_NORM;

  /**
   * Platform-dependent newline character.
   */
  public static final String nl = System.getProperty("line.separator");

  /**
   * Startup actions.
   */
  public static void init() {

    // HOME_DIR is fixed at class load from the user.home property, with a ".norbevia" directory
    // appended.
    File f = new File(HOME_DIR);

    if (!f.isDirectory()) {
      // A plain file at that path would block the directory, so the program stops with exit status
      // 1.
      if (f.isFile()) {
        System.out.println(
          "Warning -- File:\n\t" + HOME_DIR +
          "\n\nmust be removed or renamed before program can be run.");
        System.exit(1);
      }

      // File.mkdir creates only the last path element, so the user home directory must already
      // exist.
      f.mkdir();
    }

  }
}
