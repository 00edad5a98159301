package norbevia;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * This class manages default parameters for things such as the HTML settings.
 * The initial default settings are stored in a Java Properties file
 * (like .ini files).  At startup time, these default settings are read into
 * a Properties table.
 * 
 * There are getters for String and Boolean (true/false).  If a 
 * key does not exist in the table or if it exists but does not parse 
 * into a valid value (i.e. it is not "true" nor "false"), then a 
 * default value is used.
 * 
 * This ensures that some values will be used even if the user deletes
 * entries in their properties file.
 * 
 * Sample properties file:
 * <pre>
 * HTML_SHOW_AUTHOR=false
 * HTML_BODY_TAG="<BODY BGCOLOR=\"#FFFFFF\">"
 * HTML_TABLE_BGCOLOR="DDDDDD"
 * </pre>
 */
public class Defaults {
    private static final String DEF_FILENAME = "defaults.prop";
    /**
     * Filled once by init(). Until then the table is empty and every getter returns the default
     * the caller passes in.
     */
    private static Properties _prop = new Properties();

    // Assertion processor configuration
    private static final String ASSERTION_CLASSNAME         = "ASSERTION_CLASSNAME";
    private static final String ASSERTION_PRE_METHOD_NAME   = "ASSERTION_PRE_METHOD_NAME";
    private static final String ASSERTION_POST_METHOD_NAME  = "ASSERTION_POST_METHOD_NAME";

    // General default configuration options
    private static final String DEFAULT_TYPE        = "DEFAULT_TYPE";

    // HTML Generator Defaults
    private static final String HTML_SORT_MEMBERS   = "HTML_SORT_MEMBERS";
    private static final String HTML_SHOW_INDEX     = "HTML_SHOW_INDEX";
    private static final String HTML_SHOW_TREE      = "HTML_SHOW_TREE";
    private static final String HTML_SHOW_VERSION   = "HTML_SHOW_VERSION";
    private static final String HTML_SHOW_AUTHOR    = "HTML_SHOW_AUTHOR";
    private static final String HTML_BODY_TAG       = "HTML_BODY_TAG";
    private static final String HTML_USE_CSS        = "HTML_USE_CSS";
    private static final String HTML_TABLE_BGCOLOR  = "HTML_TABLE_BGCOLOR";


    public static String getStringProperty(String key, String deflt) {
        return(_prop.getProperty(key, deflt));
    }

    public static boolean getBooleanProperty(String key, boolean deflt) {
        String strValue;

        // A missing key gives the caller's default, the same as a key whose value is neither true
        // nor false.
        if ((strValue = _prop.getProperty(key)) == null)
            return(deflt);

        // The match ignores case, so "TRUE" and "True" both read as true. Any other text, such as
        // "yes", falls back to deflt.
        strValue = strValue.toLowerCase();

        if (strValue.equals("true"))
            return(true);
        else if (strValue.equals("false"))
            return(false);

        return(deflt);
    }

    /**
     * Initialize and load the default properties file.
     * If the file does not exist, a default one is created.
     */
    public static void init() {
        // The home directory must already exist. Nothing here creates it, so a missing directory
        // fails the write below and ends the program.
        String pathname = Settings.HOME_DIR + File.separator + DEF_FILENAME;
        FileInputStream is;
        File propFile = new File(pathname);

        try {
            if (propFile.exists()) {
                // Open the file and load its contents
                is = new FileInputStream(pathname);
                // Properties.load keeps everything after '=' literally, so quotes around a value,
                // as in the class comment sample, become part of the value.
                _prop.load(is);
                is.close();
            }
            else {
                // File does not yet exist, create it and
                // put default entries in it.  It will be in the
                // home directory, which must exist.

                PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(propFile)));

                // Only the four string settings are written as entries. The HTML keys appear only
                // as comments, so they take the defaults given below until the user adds them.
                out.println(
"# Norbevia Default Settings\n" +
"# ========================================================================\n" +
"#\n" +
"# All configurable settings have the form:\n" +
"#\n" +
"#    COLOR_APPLE=red\n" +
"#    JAVA_IS_COOL=true\n" +
"#    WORLD_IS_FLAT=false\n" +
"#    BROWSER=Netscape\n" +
"#\n" +
"#\n" +
"#                     Table of Configurable Settings\n" +
"# ========================================================================\n" +
"# Attribute name                  Type            Example\n" +
"# ------------------------------------------------------------------------\n" +
"# DEFAULT_TYPE                    String          HTML\n" +
"# ASSERTION_CLASSNAME             String          Contract\n" +
"# ASSERTION_PRE_METHOD_NAME       String          require\n" +
"# ASSERTION_POST_METHOD_NAME      String          ensure\n" +
"# HTML_SORT_MEMBERS               boolean         false\n" +
"# HTML_SHOW_INDEX                 boolean         true\n" +
"# HTML_SHOW_TREE                  boolean         true\n" +
"# HTML_SHOW_VERSION               boolean         false\n" +
"# HTML_SHOW_AUTHOR                boolean         false\n" +
"# HTML_BODY_TAG                   String          <BODY BGCOLOR=\"#FFFFFF\">\n" +
"# HTML_TABLE_BGCOLOR              String          DDDDDD\n" +
"# HTML_USE_CSS                    boolean         true\n" +
"# ========================================================================\n" +
"#\n" +
"DEFAULT_TYPE=HTML\n" +
"ASSERTION_CLASSNAME=Contract\n" +
"ASSERTION_PRE_METHOD_NAME=require\n" +
"ASSERTION_POST_METHOD_NAME=ensure");

                out.close();
            }
        }
        catch (IOException e) {
            System.out.println(e);
            System.out.println("Fatal error");
            // Any failure to read or create the file ends the program with status 1.
            System.exit(1);
        }

        // Now configure the settings using what is in the property file

        Parser.ASSERTION_CLASS_NAME     = getStringProperty(ASSERTION_CLASSNAME, "Contract");
        // These defaults repeat the entries written to a new file, so a deleted entry behaves the
        // same as a freshly created file.
        Parser.PRE_METHOD_NAME          = getStringProperty(ASSERTION_PRE_METHOD_NAME, "require");
        Parser.POST_METHOD_NAME         = getStringProperty(ASSERTION_POST_METHOD_NAME, "ensure");

        Settings.DEFAULT_GENERATOR      = getStringProperty(DEFAULT_TYPE, "HTML");
        HTMLGenerator._bSortMembers     = getBooleanProperty(HTML_SORT_MEMBERS, false);
        HTMLGenerator._bShowIndex       = getBooleanProperty(HTML_SHOW_INDEX, true);
        HTMLGenerator._bShowTree        = getBooleanProperty(HTML_SHOW_TREE, true);
        HTMLGenerator._bShowVersion     = getBooleanProperty(HTML_SHOW_VERSION, false);
        HTMLGenerator._bShowAuthor      = getBooleanProperty(HTML_SHOW_AUTHOR, false);
        HTMLGenerator._bUseCSS          = getBooleanProperty(HTML_USE_CSS, true);
        HTMLGenerator.HTML_BODY_TAG     = getStringProperty(HTML_BODY_TAG,
"<BODY BGCOLOR=\"#FFFFFF\" LINK=\"#0000FF\" VLINK=\"#0000FF\" ALINK=\"#0000FF\">");
        HTMLGenerator.HTML_TABLE_BGCOLOR = getStringProperty(HTML_TABLE_BGCOLOR, "CCCCCC");
        // This must come after HTML_TABLE_BGCOLOR is set. The value goes right after '#', so it is
        // given without one: CCCCCC yields BGCOLOR="#CCCCCC".
        HTMLGenerator.HTML_TABLE_TAG = "<TABLE WIDTH=\"87%\" BORDER=1 CELLPADDING=3 " +
            "CELLSPACING=0> <TR VALIGN=TOP BGCOLOR=\"#" +
            HTMLGenerator.HTML_TABLE_BGCOLOR + "\"> " +
            "<TD><B>Parameter</B></TD> <TD><B>Description</B></TD> </TR>";
    }
}
