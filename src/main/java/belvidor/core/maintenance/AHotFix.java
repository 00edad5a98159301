package belvidor.core.maintenance;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.SimpleVersion;
import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.RegistryKey;
import belvidor.core.util.XSoftwareFailure;

/**
 * This abstract class defines the interface that all HotfixN classes should
 * adhere to.
 * <P>Optional - Register
 * <P>Mandtory - Validate 
 */
public abstract class AHotFix
{
    /**
     * Register the patch with the version facility. This allows us to track the
     * patch status of equipped systems.
     */
    public void registerVersion()
    {
        SimpleVersion version = new SimpleVersion(getVersionString());
        version.register(getClassName());
    }

    /**
     * This method should be implemented by all AHotFix subclasses to carry out
     * all the validations for patch that patch. The expected implementation of
     * this method should be simple. For example, a number of file checks and
     * stored procedure changes checks may be carried out, according the files
     * touched and the stored procedure changes made by this patch.
     */
    protected abstract void doValidation();

    /**
     * Return the marketing version of the patch. This should be implemented by
     * all AHotFix subclasses.
     * 
     * @return String - The marketing version of this patch, e.g. "3.0r541"
     */
    protected abstract String getVersionString();

    /**
     * Check that the date on the specified file is the same as or more recent
     * than datestring. If the file does not exist, or it is older than the
     * datestring, an error message will be printed to stdout.
     * 
     * @param filename
     *            The fully Qualified Path name of a file on disk
     * @param datestring
     *            The expect-or-newer date in the "yyyy/MM/dd" format
     */
    protected void checkFileDate(String filename, String datestring)
    {
        // Markers such as %CLASSES% are expanded first, so both the displayed path and the checked
        // path hold the real location.
        String disp_filename = filename = expandEnvironmentStrings(filename);

        // Paths longer than the 60-column field are shortened to "... " plus their last 50
        // characters, so an 80-character path shows as 54 characters.
        if (filename.length() > FILENAME_PAD)
            disp_filename = "... "
                    + filename.substring(filename.length() - 50);

        // Padded with '_' to FILENAME_PAD columns so the status words line up.
        String print_prefix = CHECK_PREFIX
                + Convert.resize(disp_filename + " ", FILENAME_PAD, '_', true);

        // A trailing separator is dropped before the File is built.
        if (filename.endsWith("\\"))
            filename = filename.substring(0, filename.length() - 1);

        File file = new File(filename);
        if (file.exists())
        {
            Date date = null;
            try
            {
                DateTime dt = new DateTime("yyyy/MM/dd", datestring);
                date = dt.toDate();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                // An unparseable datestring prints only a stack trace; no status line is written
                // for the file.
                return;
            }
            Date filedate = new Date(file.lastModified());

            // A file dated exactly at the parsed date counts as current.
            if (filedate.equals(date) || filedate.after(date))
            {
                if (VERBOSE_OUTPUT)
                {
                    System.out.print(print_prefix);
                    System.out.println(" OK");
                }
            }
            else
            {
                // The " Too Old" and " Not Found" suffixes must stay identical to ValidationMsgs,
                // which classifies captured lines by them.
                System.out.print(print_prefix);
                System.out.println(" Too Old");
            }
        }
        else
        {
            System.out.print(print_prefix);
            System.out.println(" Not Found");
        }
    }

    /**
     * Justifies text of the prefix such that first line starts with prefix,
     * but all remaining lines are indented to the right of the prefix.
     * 
     * @param prefix
     *            The text to justify
     * @param text
     *            The text to appenbd to the justified prefix text
     * @param max_cols
     *            The maximum number of columns to justify to
     * @return The justified prefix+text
     */
    private static String justify(String prefix, String text, int max_cols)
    {
        // Continuation lines are indented by as many spaces as the prefix is long.
        String ws_prefix = Convert
                .resize("", prefix.length(), ' ', true);

        int cols = max_cols;
        StringBuffer newtext = new StringBuffer(prefix);

        Vector words = Convert.splitString(text, ' ');
        int line_wid = prefix.length();
        int line_word_count = 0;

        while (!words.isEmpty())
        {
            String word = ((String) words.firstElement()).trim();
            words.removeElementAt(0);

            // The first word on a line is always placed, even if it exceeds cols, so an over-long
            // word never produces an empty line. line_wid includes the prefix width.
            if ((line_word_count > 0) && (line_wid + word.length() > cols))
            {
                newtext.append("\r\n");
                newtext.append(ws_prefix);

                line_wid = prefix.length();
                line_word_count = 0;
            }

            newtext.append(word);
            // Every word, including the last, is followed by one space.
            newtext.append(' ');

            line_wid += word.length() + 1;
            line_word_count++;
        }

        return newtext.toString();
    }

    /**
     * Substitute environment strings these them real values.
     * 
     * @param origval
     *            The string expand
     * @return The expanded string
     */
    private String expandEnvironmentStrings(String origval)
    {
        // Hashtable order is unspecified, so whether a marker inside another marker's value gets
        // expanded depends on iteration order.
        Enumeration e = env_string_values.keys();
        while (e.hasMoreElements())
        {
            String marker = (String) e.nextElement();
            String value = (String) env_string_values.get(marker);
            origval = replace(origval, marker, value);
        }
        return origval;
    }

    /**
     * Replace instances marker in input with value.
     * 
     * @param input
     *            The input string expand
     * @param marker
     *            The marker to replace
     * @param value
     *            The replacement value
     * @return String The expanded input string
     */
    private String replace(String input, String marker, String value)
    {
        String result = input;
        int idx = 0;
        int marker_len = marker.length();

        // Each pass searches again from the start, so value must not contain marker or the loop
        // never ends.
        while ((idx = result.indexOf(marker)) > -1)
        {
            result = result.substring(0, idx) + value
                    + result.substring(idx + marker_len);
        }
        return result;
    }

    /**
     * Registers the HotFixN classes found in the default patch package.
     */
    public static void registerHotFixes()
    {
        registerHotFixes(PACKAGE_PREFIX);
    }

    /**
     * Registers the HotFixN classes found in the given package.
     */
    public static void registerHotFixes(String package_name)
    {
        if (package_name == null || package_name.equals(""))
            throw new XSoftwareFailure("Invalid package_name: '" + package_name
                    + "'");

        Vector hotfix_instances = new Vector();
        // A repeat call for the same package replaces its earlier list.
        package_hotfixes.put(package_name, hotfix_instances);

        // Probes HotFix1 through HotFix998 in order. Gaps in the numbering are allowed, and the
        // list stays in ascending order.
        for (int i = 1; i <= MAX_HOTFIX_NUM; i++)
        {
            try
            {
                String hotfix_class_name = package_name + "." + HOTFIX_PREFIX
                        + i;
                // A class that is missing, cannot be instantiated or is not an AHotFix is skipped
                // silently.
                Class clazz = Class.forName(hotfix_class_name);
                AHotFix hotfix = (AHotFix) clazz.newInstance();
                hotfix_instances.addElement(hotfix);
            }
            catch (Throwable e)
            {
                // ignore
            }
        }
    }

    /**
     * The main entry point to validate the data files and stored procedures
     * associated with the patches in the default patch package.
     */
    public static void validatePackageHotfixes()
    {
        validatePackageHotfixes(PACKAGE_PREFIX);
    }

    /**
     * The main entry point to validate the data files and stored procedures
     * associated with the patches in the given package.
     */
    public static void validatePackageHotfixes(String package_name)
    {

        // registerHotFixes must have run for this package first; even an empty registration
        // satisfies this.
        if (package_name == null || package_name.equals("")
                || !package_hotfixes.containsKey(package_name))
            throw new XSoftwareFailure("Invalid package_name: '" + package_name
                    + "'");

        System.out.println();
        String classes_dir = (String) env_string_values.get("%CLASSES%");
        if (classes_dir == null)
            classes_dir = "<unknown>";
        System.out
                .println("   -------------------------[ Validating Patches ]-------------------------");
        System.out.println();
        System.out
                .println("   NOTE: Only class files in the " + classes_dir + " directory");
        System.out
                .println("         are validated. The CLASSPATH is not used to locate");
        System.out.println("         class files.");
        System.out.println();
        Vector hotfixes = (Vector) package_hotfixes.get(package_name);
        if (hotfixes.isEmpty())
        {
            System.out.println("No registered patches found");
            return;
        }

        for (Enumeration e = hotfixes.elements(); e.hasMoreElements();)
        {
            // One failing hotfix does not stop the rest. validateHotfix has already restored
            // System.out before the throwable reaches here.
            try
            {
                AHotFix hotfix = (AHotFix) e.nextElement();
                validateHotfix(hotfix);
            }
            catch (Throwable t)
            {
                System.out.println("      " + t);
                t.printStackTrace();
            }
        }
    }

    /**
     * Simply returns a comma-separated string containing the ids of hotfixes
     * found in the specified package.
     * 
     * @param package_name
     *            The package to return hotfixes for
     * @return String A list containing string representaions of hotfix
     *         instances
     */
    static String getHotFixVersionList(String package_name)
    {
        // Returns null, not an empty string, when nothing is registered. HotFix3 and HotFix7 give
        // "3, 7".
        Vector v = (Vector) package_hotfixes.get(package_name);
        if (v == null || v.isEmpty())
            return null;

        StringBuffer sb = new StringBuffer();
        for (Enumeration e = v.elements(); e.hasMoreElements();)
        {
            sb.append(((AHotFix) e.nextElement()).getShortName());
            if (e.hasMoreElements())
                sb.append(", ");
        }
        return sb.toString();
    }

    /**
     * This method actually carries out the patch validation, by invoking the
     * doValidation() method implemented by the specific AHotFix subclass.
     * While the doValidation() method is running, two threads are started to
     * read stdout & stderr, and buffer what they read so that an summary output
     * can be concocted. This is rather difficult because stdout & stderr are
     * used to display both progress output and the results of the validations.
     */
    private static void validateHotfix(AHotFix hotfix) throws IOException
    {
        PrintStream old_sysout_stream = System.out;
        PrintStream old_syserr_stream = System.err;
        PrintStream new_sysout_stream = null;
        PrintStream new_syserr_stream = null;

        // Both reader threads append to this one Vector, whose methods are synchronized. The
        // relative order of stdout and stderr lines is not preserved.
        Vector sysout_syserr_lines = new Vector();
        try
        {
            PipedOutputStream os = new PipedOutputStream();
            new_sysout_stream = new PrintStream(os);
            System.setOut(new_sysout_stream);

            PipedOutputStream es = new PipedOutputStream();
            new_syserr_stream = new PrintStream(es);
            System.setErr(new_syserr_stream);

            // Readers must run on their own threads and start before doValidation. A pipe buffer
            // is finite, and a writer blocks when it is full until the other end reads.
            PipedInputStream ios = new PipedInputStream(os);
            Thread to = new StreamReader(ios, sysout_syserr_lines);
            to.start();

            PipedInputStream ies = new PipedInputStream(es);
            Thread te = new StreamReader(ies, sysout_syserr_lines);
            te.start();

            hotfix.doValidation();

            // Ensure that we flush ALL cached data over the PipedStreams
            new_sysout_stream.close();
            // Closing the print streams closes the pipe writers, which makes readLine return null
            // and ends the readers.
            new_syserr_stream.close();

            // Ensure that the reader threads have completed
            try
            {
                // Waits at most one second, so lines a reader has not consumed by then may be
                // missing from the summary.
                to.join(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            try
            {
                te.join(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        finally
        {
            // Streams are restored even when doValidation throws, so later output reaches the
            // console.
            if (new_sysout_stream != null)
            {
                new_sysout_stream.close();
                System.setOut(old_sysout_stream);
            }

            if (new_syserr_stream != null)
            {
                new_syserr_stream.close();
                System.setErr(old_syserr_stream);
            }
        }

        SimpleVersion version = new SimpleVersion(hotfix.getVersionString());
        String class_name = hotfix.getClassName();
        String patch_status = " OK";
        boolean verbose = VERBOSE_OUTPUT;

        // Lines are classified in order and the first decisive line wins. An error gives " Not
        // OK!", and any line that is neither a recognised success nor ignorable gives " Unknown";
        // both force the captured lines to be printed. No lines at all leaves " OK".
        Enumeration e = sysout_syserr_lines.elements();

        while (e.hasMoreElements())
        {
            String line = (String) e.nextElement();

            if (ValidationMsgs.isFileNotFoundError(line)
                    || ValidationMsgs.isFileTooOldError(line)
                    || ValidationMsgs.isStoredProcNotAppliedError(line))
            {
                patch_status = " Not OK!";
                verbose = true;
                break;
            }

            // " OK" file lines count as success only in verbose mode, the only mode in which
            // checkFileDate prints them.
            if (ValidationMsgs.isStoredProcAppliedSuccess(line)
                    || (VERBOSE_OUTPUT && ValidationMsgs.isFileOkSuccess(line))
                    || ValidationMsgs.isIgnorable(line))
                continue;
            patch_status = " Unknown";
            verbose = true;
            break;
        }

        // Print constructed message
        String left_pad = "   ";
        String prefix = left_pad + class_name + ": ";
        String description = version.getVersion();
        // The status is right-aligned: with " OK" the prefix is padded with '_' to 72 columns,
        // giving a 75-column header.
        String header = Convert.resize(prefix, MAX_COLUMNS
                - left_pad.length() - patch_status.length(), '_', true)
                + patch_status;

        String left_desc_pad = left_pad + "  ";

        String description_block = justify(left_desc_pad, description,
                MAX_COLUMNS - left_desc_pad.length()
                        - patch_status.length());
        System.out.println(header);
        System.out.println(description_block);

        if (verbose)
        {
            for (e = sysout_syserr_lines.elements(); e.hasMoreElements();)
            {
                String line = (String) e.nextElement();
                System.out.println(line);
            }
        }
        System.out.println();
    }

    /**
     * Entry point to validate patches from packages that are within the calling
     * package. This method assumes that the patches are in a directory called
     * 'maintenance' within the calling package.
     */
    public static void validateHotfixes()
    {
        String caller_maint_pkg = getCallerPackage() + ".maintenance";
        validatePackageHotfixes(caller_maint_pkg);
    }

    /**
     * Uses exception stack traces to extract the caller's package from the
     * method calling.
     */
    private static String getCallerPackage()
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        // printStackTrace ends its lines with println, so the auto-flushing writer pushes
        // everything into os.
        new Exception().printStackTrace(new PrintWriter(os, true));
        String stack_trace = os.toString();
        Vector tmp_lines = Convert.split(stack_trace, '\n');
        String[] lines = new String[tmp_lines.size()];
        tmp_lines.copyInto(lines);

        // Scans upward from the last line, so the frame found is the outermost one on the stack,
        // not the nearest caller.
        int first_class_idx = lines.length - 1;
        while (first_class_idx >= 0
                && lines[first_class_idx].indexOf("at ") == -1)
        {
            first_class_idx--;
        }

        if (first_class_idx < 0)
            throw new XSoftwareFailure(
                    "Unable to determine caller's package");

        final String IMMEDIATE_CALLER = "/Version.main";
        // That outermost frame must be Version.main, so this works only when Version.main started
        // the thread.
        if (lines[first_class_idx].indexOf(IMMEDIATE_CALLER) == -1)
            throw new XSoftwareFailure(
                    "Not called directly from Version.main()");

        // Frames must read like "at belvidor/core/Version.main...", with '/' between package
        // parts. That example yields "belvidor.core".
        int start_idx = lines[first_class_idx].indexOf("at ") + 3;
        int end_idx = lines[first_class_idx].indexOf(IMMEDIATE_CALLER);

        String caller_pkg = lines[first_class_idx].substring(start_idx,
                end_idx);
        caller_pkg = caller_pkg.replace('/', '.');

        return caller_pkg;
    }

    /**
     * Get the short name of the class without the package portion. The subclass
     * hacking assumes that patches will be called HotFixN.
     * 
     * @return String The name of this class without leading package
     */
    private String getShortName()
    {
        // Removes as many characters as "HotFix" has without checking them. "HotFix12" gives "12",
        // and a name shorter than six characters throws StringIndexOutOfBoundsException.
        return getClassName().substring(HOTFIX_PREFIX.length());
    }

    /**
     * Get the name of this class without the package portion.
     * 
     * @return The class name for this instance
     */
    private String getClassName()
    {
        Class hotfix_class = this.getClass();
        String class_name = hotfix_class.getName();
        // lastIndexOf returns -1 for a class in the default package, so adding 1 keeps the whole
        // name.
        int package_period = class_name.lastIndexOf(".") + 1;
        class_name = class_name.substring(package_period);
        return class_name;
    }

    /**
     * This thread just reads line-by-line information and saves that info.
     */
    private static class StreamReader extends Thread
    {
        public StreamReader(PipedInputStream is, Vector is_output)
        {
            reader = new BufferedReader(new InputStreamReader(is));
            this.is_output = is_output;
        }

        public void run()
        {
            try
            {
                String line = reader.readLine();
                // readLine returns null once the writing side closes the pipe.
                while (line != null)
                {
                    is_output.addElement(line);
                    line = reader.readLine();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        private BufferedReader reader;
        private Vector is_output;
    }

    /**
     * Class to create the set of conditions where validation messages occur.
     * This should be simpler to maintain and ensure that whenever the message
     * output changes, that these conditions keep up.
     */
    private static class ValidationMsgs
    {
        ValidationMsgs()
        {
            // Overrule default constructor
        }

        public static boolean isIgnorable(String line)
        {
            return (line.startsWith(LOADING_JDBC_MSG) || line.trim().length() == 0);
        }

        public static boolean isFileNotFoundError(String line)
        {
            return line.endsWith(FILE_NOT_FOUND);
        }

        public static boolean isStoredProcNotAppliedError(String line)
        {
            return line.endsWith(STORED_PROC_NOT_SUCCESSFUL);
        }

        public static boolean isFileTooOldError(String line)
        {
            return line.endsWith(FILE_TOO_OLD);
        }

        public static boolean isFileOkSuccess(String line)
        {
            return line.endsWith(FILE_OK);
        }

        public static boolean isStoredProcAppliedSuccess(String line)
        {
            return line.endsWith(STORED_PROC_SUCCESSFUL);
        }

        /**
         * These suffixes must match the text checkFileDate prints, which uses its own literals.
         */
        static final String FILE_TOO_OLD = " Too Old";
        static final String FILE_NOT_FOUND = " Not Found";
        static final String FILE_OK = " OK";
        private static final String LOADING_JDBC_MSG = "Loading JDBC driver";
        private static final String STORED_PROC_NOT_SUCCESSFUL = "Stored Procedure changes were NOT applied successfully.";
        private static final String STORED_PROC_SUCCESSFUL = "Stored Procedure changes applied successfully.";
    }

    /** The fully-qualified name of the package that contains patches */
    private static final String PACKAGE_PREFIX = "belvidor.core.maintenance";

    /** The standard prefix of all HotFix classes */
    private static final String HOTFIX_PREFIX = "HotFix";

    /** Maximum number of hotfixes that can be found in a package */
    private static final int MAX_HOTFIX_NUM = 998;

    /**
     * The amound of space for the file name field in the validation report
     * sections
     */
    private static final int FILENAME_PAD = 60;

    /** The prefix for all lines in the validation report section */
    private static final String CHECK_PREFIX = "      ";

    /** The maximum number of columns */
    private static final int MAX_COLUMNS = 78;

    /** Hashtable of AHotFix instances keyed by package name */
    private static Hashtable package_hotfixes = new Hashtable();

    /** Hashtable containing values for environment strings (e.g. %CLASSES%) */
    private static Hashtable env_string_values = new Hashtable();

    /** A flag to specify that we want more verbose output */
    private static final boolean VERBOSE_OUTPUT = Boolean
            .getBoolean("verbose");

    /**
     * Runs after package_hotfixes and env_string_values are initialised, because they are declared
     * above this block.
     */
    static
    {
        loadEnvironmentStringValues();
    }

    /**
     * Loads values into a hashtable that are used by
     * AHotFix.expandEnvironmentStrings to enable simple authoring of patches.
     */
    private static void loadEnvironmentStringValues()
    {
        // Default location for %POSTILIONDIR%
        env_string_values.put("%POSTILIONDIR%", SystemProperties
                .getBelvidorDirectory());

        // Any registry failure is ignored. %WIN%, %SYSTEMROOT% and %CLASSES% then stay unexpanded
        // in paths, and the report shows "<unknown>" for the classes directory.
        try
        {
            RegistryKey reg_key = new RegistryKey(RegistryKey
                    .getRootKey(2),
                    "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion",
                    1);

            // %WIN%, %SYSTEMROOT% used for specifying location of
            // WINNT or Windows directory
            String systemroot = reg_key.getStringValue("SystemRoot");
            // SystemRoot feeds three markers, e.g. C:\Windows gives %CLASSES% as
            // C:\Windows\java\classes.
            env_string_values.put("%WIN%", systemroot);
            env_string_values.put("%SYSTEMROOT%", systemroot);

            // %CLASSES% is a special alias to point to where classes are kept
            env_string_values.put("%CLASSES%", systemroot + "\\java\\classes");
        }
        catch (Throwable e)
        {
            // Just ignore
        }
    }
}
