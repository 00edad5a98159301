/*
 * Static helpers for a system information report. They read registry keys and values under a fixed
 * root, turn numeric codes from configuration and scheduler data into display text, run external
 * commands and collect their output, ask a database whether auditing is on, parse a text export
 * into report entries, and zip and XOR-scramble files. The registry readers open a key read-only,
 * read one value, and turn any exception into a fallback result instead of throwing.
 * belvidorODBCDatasourceInfo passes each value of a key through getValueAsString to
 * SystemInfoReport.writeProperty. scrambleFile pairs getPassByte with scrambleBuffer, and it
 * toggles an "Encrypted." name prefix so that one call reverses the other.
 */
package belvidor.systeminfo.util;

import com.ms.lang.RegKey;
import com.ms.lang.RegKeyEnumValue;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.OsPipe;
import belvidor.systeminfo.eventrecorder.events.ReportGenerationStepFailed;
import belvidor.systeminfo.report.SystemInfoEntry;
import belvidor.systeminfo.report.SystemInfoReport;

/**
 * Holds only static members and nested constant or helper classes, so it is used without an
 * instance.
 */
public class Utils
{
    // Root key 2 is the local machine hive; keys are opened with access mode 1 (read).
    private static RegKey ROOT_KEY = RegKey.getRootKey (2);
    private static final String KEY_ERROR = "Value not found";

    /**
     * Replaces every underscore with a space and uppercases only the first character, so
     * "batch_upload" becomes "Batch upload". An empty string throws from substring (0, 1).
     */
    public static String convertColumnName (
        String          column_name)
    {
        String    c   = column_name.replace ('_', ' ');
        
        // Ensure that first letter is capitalised
        c = 
            c.substring (0, 1).toUpperCase ()
            + 
            c.substring (1);
        
        return c;
    } // convertColumnName ()
    
    /**
     * Codes 0 to 3 map to capture-mode labels. Any other code returns an error text instead of
     * throwing, so callers can always display the result.
     */
    public static String getDraftCaptureDescript (
        int     sDraftCode
    )
    {
        switch (sDraftCode)
        {
            case 0: { return "On-Line"; }
            case 1: { return "Store and Forward"; }
            case 2: { return "Paper"; }
            case 3: { return "Batch Upload"; }
                
            default: { return "ERROR: Invalid Draft Capture Code " + sDraftCode + " received"; }
        }
    } // getDraftCaptureDescript ()

    /**
     * Opening the key with read access is used only as an existence probe. Any exception,
     * including a missing key, gives false, and a key that opens is closed at once.
     */
    public static boolean regKeyExist (
        String SOFTWARE_KEY)
    {
        try
        {
            RegKey      key1 = new RegKey (
                                            ROOT_KEY, 
                                            SOFTWARE_KEY, 
                                            1);
            key1.close ();
        }
        catch (Exception   e)
        {
            return false;
        }
        
        return true;
    } // regKeyExist ()

    /**
     * This method opens the specified registry key and reads the required
     * integer named value.  If the key does not exist or the value is not
     * an integer then <code>-1</code> is returned.
     **/
    public static int readRegInt (
        String          key_name,
        String          value_name)
    {
        try
        {
            RegKey      key   = new RegKey (
                                            ROOT_KEY, 
                                            key_name, 
                                            1);
            // A stored value of -1 returns the same result as a missing key or a non-integer
            // value, so callers cannot tell the two apart.
            int         value = key.getIntValue (value_name);
            
            key.close ();
            
            return value;
        }
        catch (Exception e)
        {
            return -1;
        }
    } // readRegInt ()

   
    /** 
     * runs the command 
     */
    public static void execCommand (
        String  command)
        throws Exception 
    {
        // Every output line is read and discarded until readline returns null, so the method
        // returns only after the command's output ends. The finally block closes the pipe whether
        // reading ended normally or failed.
        OsPipe  pipe    = null;
        
        try
        {
            pipe    = new OsPipe (command);
            
            String  line    = pipe.readline ();
            while (line != null) 
            {
                line    = pipe.readline ();
            }
            
        }
        catch (Exception e)
        {
            // Rethrows unchanged, so the caller sees the original failure after the finally block
            // has closed the pipe.
            throw e;
        }
        finally
        {
            if (pipe != null)
            {
                pipe.close ();
            }
        }
    } // execCommand ()


    /**
     * belvidorServerComponentInstalled compares these values case-insensitively with the key's
     * "InstallType" string value.
     */
    public static class InstallType
    {
        public static final String SERVER = "Server";
        public static final String CLIENT = "Client";
    }

    /**
     * These names are appended to the software key path by the installation checks. OFFICE gets a
     * deeper fixed path, and USERINTERFACES skips the install-type check.
     */
    public static class Products
    {
        public static final String BELVIDOR        = "Belvidor";
        public static final String OFFICE           = "Office";
        public static final String USERINTERFACES   = "UserInterfaces";
        public static final String POSTCARD         = "PostCard";
        public static final String ATMAPP           = "AtmApp";
        public static final String SSF              = "SSF";
    }
    
    /**
     * Convert.resize brings t to six characters using '0', then the result is split into hours,
     * minutes and seconds. For example, an input already six characters long, "143005", gives
     * "14h30.05".
     */
    public static String getTimeString (
        String  t)
    {
        t   = Convert.resize (t, 6, '0', false);

        return t.substring(0,2) + "h" + t.substring(2,4) + "." + t.substring(4, 6);
    } // getTimeString ()


    /**
     * Builds a readable schedule sentence from numeric scheduler fields passed as decimal strings.
     * freqtype, freqsubtype and freqrelativeinterval are parsed up front, so a non-numeric value
     * throws NumberFormatException to the caller. Example: freqtype "4", freqinterval "1",
     * freqsubtype "1" and start "080000" give "Occurs every 1 day(s) at 08h00.00".
     */
    public static String getScheduleString (
        String  freqtype, 
        String  freqinterval, 
        String  freqsubtype, 
        String freqsubinterval, 
        String freqrelativeinterval, 
        String freqrecurrencefactor, 
        String activestarttimeofday, 
        String activeendtimeofday)
        throws Exception
    {
        String  s1      = "";
        String  s2      = "";
        String  s3      = "";
        String  type    = "";
        String  sub_type= "";
        String  msg     = null;

        // Both times are formatted before the type is known, even for schedule kinds that never
        // use them.
        String  start_time  = getTimeString (activestarttimeofday);
        String  end_time    = getTimeString (activeendtimeofday);
        
        // Type 1 runs once, 4, 8 and 16 repeat with a unit in s1, 32 is relative monthly, and 64
        // and 128 are event-triggered. Any other value marks the schedule invalid.
        switch (Integer.parseInt (freqtype))
        {
            case 1: { type = "once"; break; }
            case 4: { type = "every"; s1 = "day(s)"; break; }
            case 8: { type = "every"; s1 = "week(s)"; break; }
            case 16:{ type = "every"; s1 = "month(s)";break; }
            case 32:{ type = "monthly_relative"; s1 = "month(s)";break; }
            case 64:{ type = "autostart"; break; }
            case 128:{ type = "idle"; break; }

            default:{ type = "invalid"; break; }
        }

        // s2 carries surrounding spaces, so it can be spliced directly between the interval number
        // and "between" in the messages below.
        switch (Integer.parseInt (freqsubtype))
        {
            case 1: { sub_type = "once"; s2 = " once "; break; }
            case 4: { sub_type = "every"; s2 = " minute(s) "; break; }
            case 8: { sub_type = "every"; s2 = " hour(s) "; break; }

            default:{ sub_type = "invalid"; break; }
        }

        switch (Integer.parseInt (freqrelativeinterval))
        {
            case 1: { s3 = " first "; break; }
            case 2: { s3 = " second "; break; }
            case 4: { s3 = " third "; break; }
            case 8: { s3 = " fourth "; break; }
            case 16:{ s3 = " last "; break; }

            default:{ s3 = " invalid "; break; }
        }
        
        // Only an invalid main type returns early. An invalid subtype is handled inside the
        // repeating branch.
        if (type.equals ("invalid"))
        {
            return "Invalid Schedule";
        }
        
        if (type.equals ("autostart"))
        {
            msg = "Start automatically when SQL Server Agent starts";
        }
        
        if (type.equals ("idle"))
        {
            msg = "Start whenever the CPU(s) become idle";
        }
        
        if (type.equals ("once"))
        {
            msg = "Occurs once at " + start_time;
        }
        
        //runs repeatedly at specified time intervals.
        if (type.equals ("every"))
        {
            if (sub_type.equals ("invalid"))
            {
                msg =  "Invalid Schedule";
            }
            
            // A daily schedule counts in freqinterval, while weekly and monthly schedules use
            // freqrecurrencefactor as the count.
            if (sub_type.equals ("once")) 
            {
                if (s1.equals ("day(s)"))
                {
                    msg = "Occurs every " + freqinterval + " " + s1 + " at " + start_time;
                }
                else
                {
                    msg = "Occurs every " + freqrecurrencefactor + " " + s1 + " at " + start_time;
                }
            }
            
            // The unit checks below are separate ifs, but s1 holds exactly one unit, so only one
            // of them sets msg.
            if (sub_type.equals ("every")) 
            {
                // every x number of days between start time and end time needs to be done.
                if (s1.equals ("day(s)"))
                {
                    msg = "Occurs every " + freqinterval + " " + s1 + " , " + "every " + freqsubinterval + s2 + "between " + start_time + " and " + end_time;
                    
                }
                
                String  day_of_week = "invalid";
                if (s1.equals ("week(s)"))
                {
                    // Recurrence factors 1 to 7 map to Sunday through Saturday; other values keep
                    // "invalid". Example: freqinterval "2", factor "3" and start "090000" give
                    // "Occurs every 2 week(s) , on Tuesday at 09h00.00".
                    switch (Integer.parseInt (freqrecurrencefactor))
                    {
                        case 1:     { day_of_week = "Sunday"; break; }
                        case 2:     { day_of_week = "Monday"; break; }
                        case 3:     { day_of_week = "Tuesday"; break; }
                        case 4:     { day_of_week = "Wednesday"; break; }
                        case 5:     { day_of_week = "Thursday"; break; }
                        case 6:     { day_of_week = "Friday"; break; }
                        case 7:     { day_of_week = "Saturday"; break; }

                        default: { }
                    }
                    msg = "Occurs every " + String.valueOf (freqinterval) + " " + s1 + " , " 
                        + "on " + day_of_week + " at " + start_time;
                }
            
                if (s1.equals ("month(s)"))
                {
                    msg = "Occurs every " + freqinterval + " " + s1 + " , " + "every " + freqsubinterval + " days" + " between " + start_time + " and " + end_time;
                }
            }
        }
        
        // Relative monthly schedules get only a fixed label; the ordinal text built in s3 does not
        // appear in any message.
        if (type.equals ("monthly_relative"))
        {
            msg = "Monthly Relative";
        }
        
        return msg;
        
    } // getScheduleString ()

    /** 
     * Checks if a Belvidor component is installed by checking its registry key. NB applies only to Belvidor products.
     * 
     * @param product The name of the belvidor component. 
     * @return <code>true</code> if installed;<br><code>false</code> otherwise
     */
    public static boolean belvidorComponentInstalled (
            String product)
    {
        boolean   installed   = false;
        
        // The key path is the product name under a fixed vendor key, except that OFFICE, matched
        // case-insensitively, uses a fixed deeper path.
        String SOFTWARE_KEY = "SOFTWARE\\Mosaic Software\\" + product;
        if (product.equalsIgnoreCase (Utils.Products.OFFICE))
        {
            SOFTWARE_KEY = "SOFTWARE\\Mosaic Software\\Belvidor\\Office\\OfficeFramework";
        }
            
        // The key merely existing counts as installed; no value inside it is read.
        if (regKeyExist (SOFTWARE_KEY))
        {
            installed = true; 
        }
        return installed;
        
    } // belvidorComponentInstalled ()

    /** 
     * Checks if a Belvidor Server is installed by checking its registry key. NB applies only to Belvidor products.
     * 
     * @param product The name of the belvidor component. 
     * @return <code>true</code> if installed;<br><code>false</code> otherwise
     */
    public static boolean belvidorServerComponentInstalled (
            String product)
    {
        boolean   installed   = false;
        
        // Builds the same key path as belvidorComponentInstalled, so both methods agree on where a
        // product lives.
        String SOFTWARE_KEY = "SOFTWARE\\Mosaic Software\\" + product;
        if (product.equalsIgnoreCase (Utils.Products.OFFICE))
        {
            SOFTWARE_KEY = "SOFTWARE\\Mosaic Software\\Belvidor\\Office\\OfficeFramework";
        }
            
        if (regKeyExist (SOFTWARE_KEY))
        {
            try
            {   // UI has no InstallType key.
                // Once its key exists, the user-interface product counts as a server install
                // without any further check.
                if (product.equalsIgnoreCase (Utils.Products.USERINTERFACES))
                    return true;
                
                // Opens with the root id directly rather than through ROOT_KEY.
                RegKey key1 = new RegKey (2, SOFTWARE_KEY, 1);
                 
                // Any exception while reading or comparing the value is swallowed below, which
                // leaves installed false.
                if (key1.getStringValue ("InstallType").equalsIgnoreCase (Utils.InstallType.SERVER))
                {
                    installed = true; 
                }
            }
            catch (Exception e) {}
        }
        return installed;
        
    } // belvidorServerComponentInstalled ()

    /**
     * Each angle bracket becomes a space, so the string keeps its length; "<b>" becomes " b ".
     */
    public static String stripHTMLChars (
        String  s)
    {
        String c = s.replace ('<', ' ');
        c = c.replace ('>', ' ');
        return c;
    } // stripHTMLChars ()


    /**
     * Writes all the info from a specified ODBC source into the system info report. The info is taken from :
     *  
     * SOFTWARE\ODBC\ODBC.INI\[the system's odbc_data_source_name]
     *  
     * key.
     * 
     * @param       dsn                 the odbc_data_source_name
     * @param       Group               the property GROUP
     * @param       Category            the property CATEGORY
     */
    public static void belvidorODBCDatasourceInfo (
        String      dsn,
        String      Group,
        String      Category)
    {
        String  property_help = "Information read from the Software\\ODBC\\ODBC.INI\\ Registry key";

        // The data source name is appended directly to the ODBC.INI path, so each data source is
        // its own subkey.
        String SOFTWARE_KEY = "SOFTWARE\\ODBC\\ODBC.INI\\" + dsn;

        if (regKeyExist (SOFTWARE_KEY))
        {
            try
            {
                RegKey          key1 = new RegKey (2, SOFTWARE_KEY, 1);
                
                RegKeyEnumValue key_value   = null;

                int i = 0;
    
                // Values are enumerated by index from 0 until enumValue returns null. The
                // post-increment makes each pass ask for the next index.
                while ( (key_value = key1.enumValue (i++)) != null) 
                {
                    String name     = key_value.getName ();
                    String value    = getValueAsString (key1, key_value);
                    
                    // getValueAsString returns null for types other than string, binary and DWORD,
                    // and on read errors, so those values write no property.
                    if (value != null)
                    {
                        // The data source name is passed as the third argument, so all of a
                        // source's values are grouped under it.
                        SystemInfoReport.writeProperty (
                            Group, 
                            Category, 
                            dsn, 
                            name, 
                            value, 
                            property_help);
                    }
                }
            }
            catch (Exception e)
            {
                // A failure is printed, not thrown; properties already written for earlier values
                // stay in the report.
                e.printStackTrace ();
            }
        }
        
    } // belvidorODBCDatasourceInfo ()

    /**
     * Codes "1" to "4" map to state names; any other text is returned unchanged. A null argument
     * throws from equals.
     */
    public static String getTaskStateString (
        String  s)
    {
        if (s.equals ("1"))
        {
            return "Down";
        }
        else if (s.equals ("2"))
        {
            return "Critical";
        }
        else if (s.equals ("3"))
        {
            return "Suspect";
        }
        else if (s.equals ("4"))
        {
            return "Ok";
        }

        return s;
        
    } // getTaskStateString ()

    /**
     * Only the listed codes are translated; gaps such as "3", "4" and "14" to "17" fall through
     * and come back unchanged.
     */
    public static String getProtocolString (
        String s)
    {
        if (s.equals ("0"))
        {
            return "TCP/IP (Belvidor)";
        } else if (s.equals ("1"))
        {
            return "X.25";
        } else if (s.equals ("2"))
        {
            return "LU62";
        } else if (s.equals ("5"))
        {
            return "MODEM";
        } else if (s.equals ("6"))
        {
            return "UDP/IP";
        } else if (s.equals ("7"))
        {
            return "NETBIOS";
        } else if (s.equals ("8"))
        {
            return "VISA2";
        } else if (s.equals ("9"))
        {
            return "MDC Dial-up";
        } else if (s.equals ("10"))
        {
            return "TCP/IP (APACS30) ";
        } else if (s.equals ("11"))
        {
            return "TCP/IP (INETCO)";
        } else if (s.equals ("12"))
        {
            return "TCP/IP (VISANET)";
        } else if (s.equals ("13"))
        {
            return "TCP/IP (ETHERPAD)";
        } else if (s.equals ("18"))
        {
            return "TCP/IP (Belvidor Type 2)";
        } else if (s.equals ("19"))
        {
            return "TCP/IP (VISA2)";
        } else if (s.equals ("20"))
        {
            return "TCP/IP (TNS)";
        } else if (s.equals ("21"))
        {
            return "X25 (VISA2))";
        } else if (s.equals ("100"))
        {
            return "Generic Protocol";
        }

        return s;
    } // getProtocolString ()

    
    /**
     * Reads the named value from the system environment key. readRegStr catches its own failures,
     * so a missing value yields its fallback rather than an exception.
     */
    public static String getBelvidorDir () throws Exception
    {
        return readRegStr ("System\\CurrentControlSet\\Control\\Session Manager\\Environment", "BelvidorDir");
    } // getBelvidorDir ()

    /**
     * Writes one archive at dir/zipfile, reading each listed name from dir and storing it under
     * its bare name as the entry name.
     */
    public static void zip (
        String      dir, 
        String      zipfile, 
        String []   filenames)
    throws Exception
    {
        // A single 1 KB buffer is reused for every entry; only the first len bytes of each read
        // are written.
        byte [] buf = new byte[1024];
        try
        {
            ZipOutputStream out 
                = new 
                    ZipOutputStream 
                        (
                            new FileOutputStream 
                                    (
                                        dir + File.separator + zipfile
                                    ));
    
            for (int i = 0; i < filenames.length; i++)
            {
                // An IOException for one file skips only that file; the loop goes on with the next
                // name.
                try
                {
                    FileInputStream in = 
                        new FileInputStream (dir + File.separator + filenames [i]);
                    
                    out.putNextEntry (new ZipEntry (filenames [i]));
                    
                    int len;
                    
                    while ( (len = in.read (buf)) > 0)
                    {
                        out.write (buf, 0, len);
                    }
                    
                    out.closeEntry ();
                    in.close ();
                }
                catch (IOException e)
                {
                }
            }
            
            // Closing the stream finishes the archive. An IOException while creating or finishing
            // it is swallowed by the catch below.
            out.close ();
        }
        catch (IOException e)
        {
        }
        
    } // zip ()
    
    /**
     * XORs byte i with the low eight bits of passbyte + i*i, so applying it twice with the same
     * pass byte restores the input. Example: passbyte 5 at i = 3 gives key 14, turning 0x41 into
     * 0x4F. The result always has buf.length bytes, whatever part of buf the caller later uses.
     */
    public static byte [] scrambleBuffer (
        byte    [] buf, 
        byte        passbyte)
    {
        byte []     new_buf    = new byte [buf.length];
        
        for (int i = 0; i < buf.length; i++)
        {
            new_buf [i] = (byte) (buf [i] ^ (passbyte + (i * i)));
        }
        
        return new_buf;
        
    }  // scrambleBuffer ()

    /** removes the '.' separators from the Application name
     */
    public static String removeDots (
        String  app)
    {
        // Appends each segment before a dot and continues after it. For "a.b.c" the loop appends
        // "a", then "b", and the final "c" is appended after the loop, giving "abc".
        String    ret_val     = "";
        
        int       next_index  = app.indexOf ('.');

        while (next_index > -1)
        {
            ret_val += app.substring (0, next_index);
            app     =  app.substring (next_index + 1);
            
            next_index = app.indexOf ('.');
        }

        ret_val += app;
        
        return ret_val;
        
    } // removeDots ()


    /**
     * Runs "<app in lower case>.Version" through the external runtime command and scans its
     * standard output. Each line starting with "HotFix" or "Patch" that has a colon past position
     * 0 adds two consecutive elements, the name and then the description. Callers therefore read
     * the Vector in pairs.
     */
    public static Vector getBelvidorPatchesList (
        String  app)
    {
        Vector    hotfix_list =   new Vector ();
        Process   process     =   null;
        
        try
        {
            try
            {
                process = Runtime.getRuntime ().exec (
                    "jview " + app.toLowerCase () + ".Version");

                //  any error message?
                StreamGobbler       errorGobbler    
                                        =   new StreamGobbler (
                                                 process.getErrorStream ());
    
                //  any output?
                StreamGobbler       inputGobbler    
                                        =   new StreamGobbler (
                                                process.getInputStream ());    
    
                // Both streams are drained on their own threads before waitFor, so the child
                // cannot stall on a full output or error pipe while this thread waits.
                errorGobbler.start ();
                inputGobbler.start ();
    
                process.waitFor (); 
                // Only the output gobbler is joined, because only its lines are read afterwards;
                // the error lines are collected and never used.
                inputGobbler.join ();
    
                Enumeration       lines
                                        =   inputGobbler.getLines ();
                
                while (lines.hasMoreElements ())
                {
                    String        line      = (String) lines.nextElement ();
                    
                    line = Convert.strip (line, ' ', false, 0);
                    
                    if (
                        (
                            line.startsWith ("HotFix")
                            || 
                            line.startsWith ("Patch")
                        )
                        && 
                        line.indexOf (":") > 0
                    )
                    {
                        String        patch_name        = 
                            line.substring (0, line.indexOf (":"));

                        // The description starts two characters after the colon, skipping the
                        // colon and the character that follows it. "HotFix12: Fixes X" gives the
                        // name "HotFix12" and the description "Fixes X".
                        String        patch_description =  
                            line.substring (line.indexOf (":") + 2, line.length ());
            
                        hotfix_list.addElement (patch_name);
                        hotfix_list.addElement (patch_description);
                    }
                }
                
    
            }
            finally
            {
                // The child process is destroyed even when reading fails, so no process is left
                // running.
                process.destroy ();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

        // When no pair was found or the command failed, a single placeholder pair is returned, so
        // the result is never empty.
        if (hotfix_list.size () == 0)
        {
            hotfix_list.addElement ("Patches");
            hotfix_list.addElement ("No registered patches found");
        }
        
        return hotfix_list;
            
    }  // getBelvidorPatchesList ()

    /**
     * A thread that reads a stream line by line into a Vector until the stream ends. Vector is
     * synchronized, so lines read through getLines after join include everything the thread added.
     */
    public static class StreamGobbler
        extends                     Thread
    {
        InputStream is;
        Vector      lines   =   new Vector ();

        StreamGobbler (
            InputStream is)
        {
            this.is = is;
        }

        public Enumeration getLines ()
        {
            return lines.elements ();
        }

        public void run ()
        {
            try
            {
                BufferedReader input = 
                    new BufferedReader
                    (
                        new InputStreamReader (is)
                    );

                String line = null; 

                while ((line = input.readLine ()) != null)
                {
                    lines.addElement (line);
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace ();  
            }
        }
    }

    /**
     * Reads the given registry key and value. In the event that the
     * key or value does not exist then "N/A" is returned.
     **/
    public static String readRegStr (
        String          key_name,
        String          value_name)
    {
        try
        {
            RegKey      key   = new RegKey (
                                            ROOT_KEY, 
                                            key_name, 
                                            1);
            // The second argument is the default passed to getStringValue for a value that is
            // absent.
            String      value = key.getStringValue (value_name, null);
            
            key.close ();
            return value;
        }
        catch (Exception e)
        {
            // The fallback "N/A" is returned for any exception, including a key that cannot be
            // opened.
            return "N/A";
        }
    } // readRegStr ()

    /**
     * Strips the 10-character "Encrypted." prefix, lowercases the rest and sums its character
     * codes, keeping only the low eight bits. Example: "ab" sums to 97 + 98 = 195, which casts to
     * the byte -61. Because of the lowercasing, names that differ only in case give the same pass
     * byte.
     */
    public static byte getPassByte (
        String  password)
    {
        int   pass_byte     = 0;
        
        if (password.startsWith ("Encrypted."))
        {
            password    = password.substring (10);    
        }
        
        password    = password.toLowerCase (); 

        for (int i = 0; i < password.length (); i++)
        {
            pass_byte += password.charAt (i);
        }
        
        return (byte) pass_byte;
        
    } // getPassByte ()

    public static boolean isAuditTrailEnabled (
        Connection      cn)
    {
        boolean enabled = false;
        
        try
        {
            Statement stmt  = null;
            ResultSet rs    = null;
    
            try
            {
                stmt    = cn.createStatement ();
                
                // One batch declares a variable, stores the stored procedure's return value in it,
                // and selects it as a one-row result.
                rs      = stmt.executeQuery (
                        "DECLARE @a INT; "
                        +
                        "EXEC @a = at_is_monitoring_enabled; "
                        +
                        "SELECT @a AS ENABLED");
                
                // Only a first column equal to 1 counts as enabled; no row or any other value
                // leaves false.
                if (rs != null && rs.next ())
                {
                    if (rs.getInt (1) == 1)
                    {
                        enabled = true;
                    }
                }
            }
            finally 
            {
                // Closes the result set before its statement, in the finally block, so both are
                // released even when the query fails.
                if (rs  != null)    { rs.close (); }
                if (stmt != null)   { stmt.close (); }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
            // A failure is printed and recorded as a failed report step, and the method then
            // reports auditing as disabled.
            EventRecorder.recordEvent (new ReportGenerationStepFailed (new String[] { Convert.toStackBackTrace (e)}));
        }
        
        return enabled;
        
    } // isAuditTrailEnabled ()


    /**
     * Reads the value named by key_value from key according to its type: string values as text,
     * binary values through Convert.getString, and DWORD values as decimal text. Other types, and
     * any exception, which is printed, return null.
     */
    public static String getValueAsString (
        RegKey          key, 
        RegKeyEnumValue key_value)
    {
        String  value   = null;
        
        try
        {
            String  name    = key_value.getName ();
            
            if (key_value.isString ())
            {
                value   = key.getStringValue (name, null);
            }
            else if (key_value.isBinary ())
            {
                byte [] bytes   = key.getBinaryValue (name);
                
                if (bytes != null)
                {
                    value = Convert.getString (bytes);
                }
            }
            else if (key_value.isDword ())
            {
                int     int_value   = key.getIntValue (name); 
                value   = Integer.toString (int_value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
        
        return value;
        
    } // getValueAsString ()


    /**
     * "0" and "1" map to client and server labels; other text is returned unchanged.
     */
    public static String getSapTypeString (
        String  s) 
    {
        if (s.equals ("0"))
        {
            return "Client";
        } 
        else if (s.equals ("1"))
        {
            return "Server";
        }

        return s;

    }  // getSapTypeString ()

    /**
     * Reads file, keeps every second character, and splits the result into lines on CR and LF.
     * After each line that contains category, it skips one line, then turns each following line
     * that holds a tab into a property and value entry, stopping at the first line without a tab.
     */
    public static Vector readSystemInfo (
        File        file, 
        String      category) 
    throws Exception 
    {
        Vector      info    =   new Vector ();

        // The arrays are sized by the file length in bytes; FileReader returns characters, so the
        // array may not be filled by the single read.
        char [] c1 = new char [(int)file.length ()];
        char [] c2 = new char [(int)file.length () / 2];

        boolean noTokensFound   =   true;

        FileReader f    =   new FileReader (file);

        f.read (c1);

        // Copies c1[2], c1[4], ... into c2 from index 0. For a length of 10, c2[0..3] get c1[2],
        // c1[4], c1[6] and c1[8], and c2[4] stays the zero character.
        for (int i = 1; i < c1.length / 2; i++) 
        {
            c2 [i - 1] = c1 [i * 2];
        }

        StringTokenizer st  = new StringTokenizer (new String (c2), "\r\n");

        while (st.hasMoreTokens ()) 
        {
            String  s   = st.nextToken ();

            if (s.indexOf (category) != -1) 
            {
                // Skips the line right after the category header. A header that is the last line
                // makes nextToken throw NoSuchElementException to the caller.
                st.nextToken ();    //ignore non-needed string.

                while (st.hasMoreTokens ()) 
                {
                    String  s2  = st.nextToken ();

                    int index   = s2.indexOf ("\t");

                    if (index > -1)
                    {
                        noTokensFound   = false;

                        SystemInfoEntry sie     = 
                            new SystemInfoEntry ();

                        // The property is the text before the first tab and the value is the rest,
                        // minus one trailing tab. "Name\tValue\t" gives "Name" and "Value".
                        sie.property =  s2.substring (0, index);
                        //Remove possible dangling tab.
                        if (s2.substring (
                                s2.length () - 1, 
                                s2.length ()).equals ("\t"))
                        {
                            sie.value   =   
                                s2.substring (index + 1, s2.length () - 1);
                        }
                        else
                        {
                            sie.value   = s2.substring (index + 1, s2.length ()); 
                        }

                        info.addElement (sie); 
                    }
                    else 
                    {
                        break;  //end of category info (s2 is probably the next category). Break.
                    }
                }

                // noTokensFound is set once for the whole file, so the placeholder is added only
                // if no earlier matching header produced an entry.
                if (noTokensFound) 
                {
                    SystemInfoEntry sie =
                        new SystemInfoEntry ();

                    // Drops the first and last characters of category, so "[Printers]" gives "No
                    // Printers information".
                    String  strippedCategorie   =  
                        category.substring (1, category.length () - 1);

                    sie.property   =   "No " + strippedCategorie + " information";
                    sie.value   =   " ";
                    info.addElement (sie);
                }
            }
        }

        return info;

    }  // readSystemInfo ()

    /**
     * Writes a scrambled copy next to zipfile and returns its path. A name starting with
     * "Encrypted." loses the prefix and any other name gains it, so running the method on its own
     * output reverses it.
     */
    public static String scrambleFile (
        String  zipfile) 
        throws Exception  
    {
        byte [] buf = new byte [1024];
        File        f       =   new File (zipfile);
        String      file_name       =   f.getName ();
        String      file_dir        =   f.getParent ();
        String      output_file     =   "";

        // getParent returns null for a bare file name, so the current directory is used.
        if (file_dir == null)   
            file_dir = ".";

        try 
        {
            if (file_name.startsWith ("Encrypted.")) {

                file_name   =   file_name.substring (10);

                output_file =   file_dir + File.separator + file_name;
            } 
            else
            {
                output_file =   file_dir + File.separator + "Encrypted." + file_name;
            }

            FileInputStream in  =
                new FileInputStream (zipfile);

            BufferedOutputStream out    =
                new BufferedOutputStream ( 
                    new FileOutputStream (output_file)
                    );

            int len;

            while ((len = in.read (buf)) > 0) 
            {
                // The pass byte comes from the name without the prefix in both directions, so
                // scrambling and unscrambling use the same key. The key index restarts at 0 for
                // each 1 KB chunk, and only the first len scrambled bytes are written.
                out.write (scrambleBuffer (buf, getPassByte (file_name)), 0, len);
            }

            in.close ();
            out.close ();
        }
        catch (IOException e) 
        {
        }
        // The output path is returned even if an IOException was swallowed above, so the file it
        // names may be missing or incomplete.
        return output_file;
        
    } // scrambleFile ()

} // end Utils
