package norbevia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is responsible for storing a table which maps internal
 * 	classes to their filenames.
 *
 * Used for HTML generation of links & index.
 *
 * 	hashcode value -> pow1234.htm
 *
 */
public class FilenameTable {
    /**
     * Both flags are read on each cache miss. Names already cached keep their earlier file names
     * if a flag changes later.
     */
    public static boolean GENERATE_EXTERNAL_LINKS = true;
    public static boolean USE_LONG_FILENAMES = true;


    static final String DIRMAP_FILE = "dirmap";

    /**
     * With short names, each uncached lookup of an internal type advances that hash's counter.
     * Only this cache keeps a second request for the same Name from getting a different file.
     */
    private static Hashtable _cache = new Hashtable();
                // keys are Names, objects are Strings
                // for quick lookup

    private static Hashtable _dirmap = new Hashtable();
                // key is package, item is a two element array
                // element 0 is the pathname of the documentation,
                // element 1 is the url prefix for links

    private static Hashtable _hashValuesTable = new Hashtable();

    // maximum number of identical hashcodes before I assume something is wrong
    private static int MAX_CHAIN = 36;


    // Initialize dirMap for external links
    static {
        // Runs on the class's first use, so Settings.HOME_DIR must be set before then. Any IO
        // failure ends the program.
        String dirmapPath = Settings.HOME_DIR + File.separator + DIRMAP_FILE;
        File dirmapFile = new File(dirmapPath);
        FileInputStream is;
        String[] temp;
        String key;

        try {
            if (dirmapFile.exists()) {
                Properties dirmapProp = new Properties();
                    // Open the file and load its contents

                is = new FileInputStream(dirmapPath);
                dirmapProp.load(is);
                is.close();

                Enumeration keys = dirmapProp.keys();

                while (keys.hasMoreElements()) {
                    key = (String) keys.nextElement();
                    temp = parse(dirmapProp.getProperty(key), "|");
                    _dirmap.put(key, temp);
                }
            }
            else {
                // File does not yet exist, create it and
                // put default entries in it.  It will be in the
                // home directory, which must exist.

                PrintWriter out = new PrintWriter(
                    new BufferedWriter(new FileWriter(dirmapFile)));

                // Comments for the file
                out.println(
"# You need to manually edit this file in order to get external links\n" +
"# in your generated documentation working correctly.\n" +
"#\n" +
"# Sample entry:      java.*=c:/jdk1.1.3/docs/api/|file://c:/jdk1.1.3/api/\n" +
"#                    |____| |___________________| |_____________________|\n" +
"#                    package      pathname               url prefix\n" +
"#\n" +
"# The first field is the name of package (or packages).\n" +
"# You may specify a specific package or a whole set of packages using the\n" +
"# same syntax as you would use when writing general imports.\n" +
"#\n" +
"# The second field is the actual location of the documentation.  If you\n" +
"# are using short file names, then you need to ensure that this pathname \n" +
"# is accurate.  Otherwise external links will not work.  If you are\n" +
"# generating to long file names only, then you do not have to keep this\n" +
"# field updated.  Do not leave it blank though.  There must be at least\n" +
"# one non-whitespace character for the field such as an underscore character.\n" +
"# You must use forward slashes as your file separators, even if your operating\n" +
"# system uses backward slashes (ie. Win95/NT).\n" +
"#\n" +
"# Items are distinguished from each other by a pipe character '|', so\n" +
"# do not use this character in either entry.\n" +
"#\n" +
"# java.lang.String\n" +
"# java.lang.*\n" +
"# java.*\n" +
"# *\n" +
"#\n" +
"# Longest match first.  So if there are two entries, java.* and java.lang.*,\n" +
"# java.lang.String will match java.lang.* and not java.*\n" +
"#\n" +
"# Packages should follow same syntax as a generic import.  That is, it\n" +
"# should end with a .* unless it is a specific class name.\n" +
"#\n" +
"#");

                out.close();
            }
        }
        catch (IOException e) {
            System.out.println(e);
            System.out.println("Fatal error");
            System.exit(1);
        }
    }


    /**
     * Parse a symbol list separated by <b>one</b> symbol.
     * If there are no entries, then a 0 length array is returned.
     * Returned entries will always have a trailing slash.
     */
    static String[] parse(final String str, final String delimeter)
    {
        StringBuffer strbuf;
        String token;
        StringTokenizer strtok = new StringTokenizer(str, delimeter);
        // StringTokenizer skips empty fields, so "a||b" gives two entries, not three. An empty
        // string gives a zero-length array.
        String[] arr = new String[strtok.countTokens()];

        for (int i=0; i<arr.length; i++) {
            token = strtok.nextToken();

            if (token.endsWith("/") == false) {
                strbuf = new StringBuffer(token);
                strbuf.append('/');
                token = strbuf.toString();
            }

            arr[i] = token;
        }

        return(arr);
    }



    /**
     * Get the name of the HTML file containing type n.
     * With long filenames this is the qualified name followed by
     * .html; otherwise it is pow, then the chain number, then the
     * hash, followed by .htm.
     *
     * Returns null if file does not exist. This will be the case
     * if the type is external and external links are disabled.
     *
     * Caches results in a hashtable.
     */
    public static String get(Name n) {
        String tempName;

        File hashChainFile;
    
        tempName = (String) _cache.get(n);

        if (tempName != null) {
            // cache hit
            return(tempName);
        }
        // At this point, cache miss

        if (TypeTable.isInternal(n)) {
            if (USE_LONG_FILENAMES) {
                tempName = n.getQualified() + ".html";
                _cache.put(n, tempName);
                return(tempName);
            }
            else {
                // It's an internal reference
                String hashStr = Integer.toString(n.hashCode(), 16);
                Integer numRef = (Integer) _hashValuesTable.get(hashStr);

                if (numRef == null) {
                    tempName = "pow0" + hashStr + ".htm";
                    _hashValuesTable.put(hashStr, new Integer(1));
                    _cache.put(n, tempName);
                    return(tempName);
                }
                else {
                    // Numbers are handed out in order of first request, so which name gets which
                    // file depends on lookup order.
                    tempName = "pow" + numRef.toString() + hashStr + ".htm";
                    _hashValuesTable.put(hashStr, new Integer(numRef.intValue()+1));
                    _cache.put(n, tempName);
                    return(tempName);
                }
            }
        }


        // At this point, the reference is external.
        if (GENERATE_EXTERNAL_LINKS == false) {
            // External links do not exist
            return(null);
        }

        // At this point, we should check the dirmap table
        String[] arr = null;

        // Keys are tried from most specific to least, so java.lang.* wins over java.* and "*"
        // catches any name.
        if (_dirmap.size() != 0) {
            String[] keys = generatePossibleKeys(n);

            for (int i=0; i<keys.length; i++) {
                arr = (String[]) _dirmap.get(keys[i]);

                if (arr != null)
                    break;  // found matching set
            }
        }

        // Long filenames only need the url prefix from the dirmap
        if (USE_LONG_FILENAMES) {
            // With no matching entry, the link is just the qualified name plus .html, with no
            // prefix.
            tempName = (arr != null ? arr[1] : "") + n.getQualified() + ".html";
            _cache.put(n, tempName);
            return(tempName);
        }
        else {
            // This is the location where the external documentation
            // files are looked up.
            String outputdir = arr != null ? arr[0] : "";

            // at this point, we still need to verify that it is an external
            // reference by checking a few of the HTML files.
            String hashStr = Integer.toString(n.hashCode(), 16);
            String qualifiedName = n.getQualified();

            // Walk the hash chain
            for (int i=0; i<MAX_CHAIN; i++) {
                // An external short name cannot be derived from the Name alone. The chain files
                // are opened in order, and the walk stops at the first missing one.
                tempName = "pow" + Integer.toString(i,36) + hashStr + ".htm";
                hashChainFile = new File(outputdir + tempName);
            
                if (hashChainFile.exists() == false) {
                    return null;
                }
            
                try {
                    BufferedReader in = new BufferedReader(new FileReader(hashChainFile));
            
                    String line = in.readLine(); // ignore first line
                    // The second line must hold at least two space-separated words. The second is
                    // compared with the qualified name.
                    line = in.readLine();

                    // The second word of the second line is the qualified name
                    StringTokenizer st = new StringTokenizer(line, " ", false);
                    st.nextToken();  // ignore first word
                    String tagName = st.nextToken();

                    if (tagName.equals(qualifiedName) == true) {
                        // we have found the match

                        tempName = (arr != null ? arr[1] : "") + tempName;
                        _cache.put(n, tempName);
                        in.close();
                        return(tempName);
                    }
                    else {
                        in.close();
                    }
            
                }
                catch (IOException e) {
                    // A read error on one file is reported, and the walk moves on to the next
                    // index.
                    System.out.println(e);
                }
            }

            // maximum number of one hash value has been exceeded
            return(null);
        }
    }


    /**
     * Get the name of the HTML file containing the package documentation.
     * Format will be: Package-<name>.html, or pak-<hash>.htm with
     * short filenames.
     */
    public static String getPackageFilename(String pkgname) {
        // An empty name yields "". The default package is named by getDefaultPackageFilename
        // instead.
        if (pkgname.length() == 0)
            return "";

        if (USE_LONG_FILENAMES) {
            return "Package-" + pkgname + ".html";
        }
        else {
            String hashStr = Integer.toString(Crc16.calcHash(pkgname), 16);
            return("pak-" + hashStr + ".htm");
        }
    }

    /**
     * Name of the file holding the documentation of the
     * default package.
     */
    public static String getDefaultPackageFilename() {
        if (USE_LONG_FILENAMES)
            return("Package-default.html");
        else
            return("pak-def.htm");
    }

    public static String getPackageIndexFilename() {
        if (USE_LONG_FILENAMES)
            return("Packages.html");
        else
            return("packages.htm");
    }

    public static String getSearchFilename() {
        if (USE_LONG_FILENAMES)
            return("Search.html");
        else
            return("search.htm");
    }

    /**
     * Generate possible keys for the passed in Name.
     * Can only contain the following string values:
     *      java.lang.String
     *      java.lang.*
     *      java.*
     *      *
     * So given a name, it will generate the keys that
     * might apply to that name.
     */
    private static String[] generatePossibleKeys(Name key) {
        // "java.lang.String" gives {"java.lang.String", "java.lang.*", "java.*", "*"}, most
        // specific first.
        int dotIndex;
        Vector vec = new Vector();
        String temp;

        // First add the fully qualified name to the vector
        temp = key.getQualified();
        vec.addElement(temp);

        // chop off part of the string
        while ((dotIndex = temp.lastIndexOf('.')) != -1) {
            temp = temp.substring(0, dotIndex);
            vec.addElement(temp + ".*");
        }

        // Finally, add the * at the end
        vec.addElement("*");

        String[] keys = new String[vec.size()];
        vec.copyInto(keys);

        return(keys);
    }

    /**
     * Returns the filename that contains the index.
     */
    public static String getIndexFilename() {
        if (USE_LONG_FILENAMES)
            return "AllNames.html";
        else
            return "index.htm";
    }

    public static String getTreeFilename() {
        if (USE_LONG_FILENAMES)
            return "Tree.html";
        else
            return "tree.htm";
    }
}
