package belvidor.core.util;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;

/**
 * A RegistryKey is an object representing a key in the Windows95/NT registry tree hierarchy.
 * RegistryKey objects are organized in a hierarchical structure similar to Java File
 * objects, and have a specific naming convention. Each key has a very specific and unique path such as
 *<pre>
 <blockquote>
 HKLM\SYSTEM\CurrentControlSet\Control\PriorityControl\
 </blockquote>
 *</pre><p>
 * The left-most component of the path represents the root key, and the remainder represents a
 * path of subkeys, ending with the key name itself. The root keys have abbreviations as the
 * following table shows:
 *
 *<pre><table border="1">
 *<tr>
 * <th>Root&nbsp;Key&nbsp;Abbreviation</th>
 * <th>Full&nbsp;Root&nbsp;Key&nbsp;Name</th>
 * <th>Description</th>
 *</tr>
 *<tr>
 * <td><tt>HKCR</tt></td>
 * <td><tt>HKEY_CLASSES_ROOT</tt></td>
 * <td>This key contains information about registered Windows applications. This includes OLE
 * information, file extensions, as well as other more specific application data such as what
 * application should be launched when a type of data file is opened. This key is generated
 * from information in the <tt>HKLM\SOFTWARE\Classes</tt> key.</td>
 *</tr>
 *<tr>
 * <td><tt>HKCU</tt></td>
 * <td><tt>HKEY_CURRENT_USER</tt></td>
 * <td>This key maps to the section of the registry that contains information specific to
 * the currently logged-on user. This information can include desktop icon placement, window
 * colors and positions, and so on.</td>
 *</tr>
 *<tr>
 * <td><tt>HKLM</tt></td>
 * <td><tt>HKEY_LOCAL_MACHINE</tt></td>
 * <td>This key contains information about the system hardware and software, such as IO port
 * configuration, bus types, and Local Group account information (Windows NT Only).</td>
 *</tr>
 *<tr>
 * <td><tt>HKUR</tt></td>
 * <td><tt>HKEY_USERS</tt></td>
 * <td>This key contains a variety of user specific registry data, including profile
 * information for each user that has ever logged onto the computer.</td>
 *</tr>
 *</table></pre>
 *<p>
 * By default, registry keys are accessed as read-only. The access level can be made
 * more permissive to allow creation, or writing to an existing key. In order to allow
 * a key to be deleted using <code>deleteSubKey</code>, write access must be requested to
 * the parent key.</p>
 * <p>It is possible to check the access level to a key while it is open by comparing
 * the key access level with one of the KEYOPEN_XXX category of constants in this class.</p>
 *
 */
public class RegistryKey
{
  //Unicode
  private static final String REG_UNPACKED_ENCODING = "UnicodeLittleUnmarked";
  /**
   * Values are written with the unmarked encoding, so no byte-order mark is stored. They are read
   * back as little-endian UTF-16.
   */
  private static final String REG_PACKED_ENCODING   = "UnicodeLittle";
  /**
   * Bytes per UTF-16 code unit. A NUL terminator is CHAR_WIDTH zero bytes.
   */
  private static final int CHAR_WIDTH               = 2;

  private static DynamicLibrary post_reg_dll;
  /**
   * The class cannot work without the native library. Any failure while loading it ends the JVM
   * with status 1.
   */
  static
  {
    try
    {
      post_reg_dll = new DynamicLibrary("post_reg");
    }
    catch(XFailedToLoadDynamicLibrary e)
    {
      EventRecorder.recordEvent(new DllUnableToLoadFatal(
                             new AContext[] { new ExceptionContext(e),
                                              new ApplicationContext(App.getName()) },
                             new String[]
                             {
                               e.getLibraryName(),
                               "Belvidor Win32 Registry Access"
                             }));

      System.err.println("Failed to load the library '"+e.getLibraryName()+"'");
      System.err.println("Registry access functionality is not available,");
      System.err.println("this application will terminate.");
      System.exit(1);
    }
    catch(Throwable e)
    {
      EventRecorder.recordEvent(e);
      e.printStackTrace();
      System.exit(1);
    }
  }

  //Root key codes
  public static final int CLASSES_ROOT      = 1;
  public static final int LOCALMACHINE_ROOT = 2;
  public static final int USER_ROOT         = 3;
  public static final int USERS_ROOT        = 4;

  //Access privilege requests
  public static final int KEYOPEN_READ    = 1;
  public static final int KEYOPEN_WRITE   = 2;
  public static final int KEYOPEN_ALL     = 3;
  public static final int KEYOPEN_CREATE   = 4;

  //Root keys. When a new RegistryKey object is created with its constructor,
  //any of these keys can be used as the parent key.
  private static final RegistryKey HKEY_CLASSES_ROOT;
  private static final RegistryKey HKEY_CURRENT_USER;
  private static final RegistryKey HKEY_LOCAL_MACHINE;
  private static final RegistryKey HKEY_USERS;
  /**
   * Static initializers run in textual order. This block must stay after the library load because
   * the root constructors call the native openBaseKey.
   */
  static
  {
    HKEY_CLASSES_ROOT  = new RegistryKey(CLASSES_ROOT);
    HKEY_CURRENT_USER  = new RegistryKey(USER_ROOT);
    HKEY_LOCAL_MACHINE = new RegistryKey(LOCALMACHINE_ROOT);
    HKEY_USERS         = new RegistryKey(USERS_ROOT);
  }

  private native int openKey(int hkey, String subkey, int rights) throws RegistryException;

  private native int  openBaseKey(int root_id);

  private native void closeKey(int hkey);

  private native byte[] queryBinaryValue (int hkey, String value) throws RegistryException;

  private native void deleteValue(int hkey, String value) throws RegistryException;

  private native int  createKey(int hkey, String subkey) throws RegistryException;

  private native void flushKey(int hkey);

  private native Vector getSubKeys(int hkey) throws RegistryException;

  private native Vector getValues(int hkey) throws RegistryException;

  private native void setBinaryValue (int hkey, String value, int type, byte[] data) throws RegistryException;

  private native void deleteSubKey(int hkey, String subkey) throws RegistryException;

  private static native int loadPerfCounters(String command, boolean hide_output) throws RegistryException;

  private static native int unloadPerfCounters(String command, boolean hide_output) throws RegistryException;

  private static native String expandEnvStrs(String value);

  public static String expandEnvironmentStrings (String value) 
  {
    return expandEnvStrs(value); 
  }

  private int access = KEYOPEN_READ;
  private int hkey_handle = 0;                  // Handle of this registry key
  private boolean key_open = false;             // Is this key open?
  /**
   * Always ends with a backslash. A child's path is its parent's path, then the subkey, then a
   * backslash.
   */
  private String path = null;                   // "nice" path of key name, without the value part

  /**
   * Require this RegistryKey to flush all its keys to the registry.
   * Posting of this event may be delayed.
   */
  public synchronized void flush() throws RegistryException
  {
    // Does nothing on a closed key.
    if (key_open) flushKey(hkey_handle);
  }

  /**
   * A structure representing a registry value, containing the name and data type (but not the
   * content) of the value.
   */
  public static class Value 
  {
    public static final int REG_SZ        = 1;
    public static final int REG_EXPAND_SZ = 2;
    public static final int REG_BINARY    = 3;
    public static final int REG_DWORD     = 4;
    public static final int REG_MULTI_SZ  = 7;

    private final String name;
    private final int type;

    Value(String name, int type) { this.name = name; this.type = type; }
    /**
     * Return the name of this value
     * @return the name
     */
    public String getName() { return name; }
    /**
     * Return the type of this value
     * @return the type, which will be one of Value.REG_SZ, Value.REG_BINARY, etc.
     */
    public int getType() { return type; }
  }

  public String [] subKeys() throws RegistryException
  {
    Vector    sub_keys     = getSubKeys(hkey_handle);
    String [] sub_keys_arr = new String[sub_keys.size()];
    sub_keys.copyInto(sub_keys_arr);
    return sub_keys_arr;
  }

  /**
   * Return the integer value with a given name inside this key.
   * @return the integer value
   */
  public int getIntValue(String value) throws RegistryException
  {
    // Stored little-endian. For example, bytes 78 56 34 12 give 0x12345678. Fewer or more than 4
    // bytes are rejected.
    byte[] int_data = queryBinaryValue(hkey_handle, value);
    if (int_data==null) throw new RegistryException("Key not found: "+path);
    if (int_data.length!=4) throw new RegistryException("Non-integer value: "+path);
    int val = ((int_data[3] & 0xff) << 24)  |
              ((int_data[2] & 0xff) << 16)  |
              ((int_data[1] & 0xff) << 8)   |
              (int_data[0] & 0xff);
    return val;
  }

  /**
   * Returns defval on any RegistryException, including a value that is present but not 4 bytes
   * long.
   */
  public int getIntValue(String value, int defval)
  {
    try { return getIntValue(value); }
    catch (RegistryException e) { return defval; }
  }

  /**
   * Return the String value with a given name inside this key.
   * @return the string value
   */
  public String getStringValue(String value) throws RegistryException
  {
    byte[] string_data = queryBinaryValue(hkey_handle, value);
    if (string_data==null) throw new RegistryException("Key not found: "+path);
    // Drops the last two bytes, which are expected to be the stored NUL terminator.
    try { return new String(string_data, 0, string_data.length-2, REG_PACKED_ENCODING); }
    catch (UnsupportedEncodingException e) { throw new XSoftwareFailure("Could not pack Unicode string", e); }
  }

  public String getStringValue(String value, String defval)
  {
    try { return getStringValue(value); }
    catch (RegistryException e) { return defval; }
  }

  /**
   * Return the multi-String value with a given name inside this key.
   * @return the array of multiple strings
   */
  public String[] getMultiStringValue(String value) throws RegistryException
  {
    byte[] string_data = queryBinaryValue(hkey_handle, value);
    if (string_data==null) throw new RegistryException("Key not found: "+path);

    //Count the number of NULL-terminated strings
    int null_term_count = 0;
    // Only aligned pairs of zero bytes count as terminators. For example, "a", "b" stored as 61 00
    // 00 00 62 00 00 00 00 00 has 3 terminators and yields 2 strings. The 00 high byte of each
    // character sits at an odd offset and is not counted.
    for (int i=0; i<string_data.length; i+=CHAR_WIDTH)
    {
      if (string_data[i]==0)
      {
        int c = 1;
        for (int j=1; j<CHAR_WIDTH; j++)
        {
          if (string_data[i+j]==0) c++;
        }
        if (c==CHAR_WIDTH) null_term_count++;
      }
    }

    //The final NULL char is that of the array terminator, so discard it.
    String[] list = new String[null_term_count-1];
    int list_idx = 0;
    int prev_nt_idx = 0;
    try
    {
      // Stops once the list is full, so the final array terminator never produces an extra empty
      // string.
      for (int i=0; (i<string_data.length && list_idx<list.length); i+=CHAR_WIDTH)
      {
        if (string_data[i]==0)
        {
          int c = 1;
          for (int j=1; j<CHAR_WIDTH; j++)
          {
            if (string_data[i+j]==0) c++;
          }
          if (c==CHAR_WIDTH)
          {
            list[list_idx++] = new String(string_data, prev_nt_idx, i-prev_nt_idx, REG_PACKED_ENCODING);
            // The next string starts just after the terminator that was found.
            prev_nt_idx = i+CHAR_WIDTH;
          }
        }
      }
    }
    catch (UnsupportedEncodingException e)
    {
      throw new XSoftwareFailure("Could not pack Unicode string", e);
    }
    return list;
  }

  public String[] getMultiStringValue(String value, String[] defval)
  {
    try { return getMultiStringValue(value); }
    catch (RegistryException e) { return defval; }
  }


  /**
   * Return the binary value with a given name inside this key.
   * @return the binary value
   */
  public byte[] getBinaryValue(String name) throws RegistryException
  {
    return queryBinaryValue(hkey_handle, name);
  }

  public byte[] getBinaryValue(String name, byte[] defval) 
  {
     try { byte[] data = getBinaryValue(name); return (data==null) ? defval : data; }
     catch (RegistryException e) { return defval; }
  }


  /**
   * Set a string value for this key. The value may not abide by Win32 naming
   * conventions but must not contain any embedded NUL characters. If a binary value already
   * exists at this location, its type will be overwritten and set to a String.
   */
  public void setValue(String value, String data) throws RegistryException
  {
    setValue(value, data, false);
  }


  public void setValue(String value, String data, boolean expanded_string) throws RegistryException
  {
    int type = (expanded_string) ? Value.REG_EXPAND_SZ : Value.REG_SZ;
    byte[] str_data = null;
    byte[] nt_str_data = null;
    try
    {
      // For example, "ab" encodes to 4 bytes, and the buffer is 6 bytes with the terminator.
      str_data = data.getBytes(REG_UNPACKED_ENCODING);
      nt_str_data = new byte[str_data.length + CHAR_WIDTH];
      System.arraycopy(str_data, 0, nt_str_data, 0, str_data.length);
      //Add the null terminator
      nt_str_data[nt_str_data.length-CHAR_WIDTH] = '\0';
      nt_str_data[nt_str_data.length-CHAR_WIDTH+1] = '\0';
    }
    catch (UnsupportedEncodingException e)
    {
      throw new XSoftwareFailure("Could not unpack Unicode string", e);
    }
    setBinaryValue(hkey_handle, value, type, nt_str_data);
  }

  public void setValue(String value, String[] data) throws RegistryException
  {
    // The size is one NUL per string plus the array terminator, each CHAR_WIDTH bytes. For
    // example, {"ab","c"} needs 2 + 6 + 4 = 12 bytes. An empty array stores just the 2-byte
    // terminator.
    int data_raw_len = CHAR_WIDTH;
    for (int i=0; i<data.length; i++)
    {
      //1 character for each terminating NUL.
      data_raw_len += (data[i].length()+1)*CHAR_WIDTH;
    }
    byte[] data_raw = new byte[data_raw_len];
    int idx = 0;
    for (int i=0; i<data.length; i++)
    {
      byte [] str_data;
      try { str_data = data[i].getBytes(REG_UNPACKED_ENCODING); }
      catch (UnsupportedEncodingException e)
      { throw new XSoftwareFailure("Could not unpack Unicode string", e); }
      System.arraycopy(str_data, 0, data_raw, idx, str_data.length);
      idx += str_data.length;
      //Set next NUL char.
      for (int j=0; j<CHAR_WIDTH; j++) data_raw[idx++] = '\0';
    }
    //Array terminator
    for (int j=0; j<CHAR_WIDTH; j++) data_raw[idx++] = '\0';
    setBinaryValue(hkey_handle, value, Value.REG_MULTI_SZ, data_raw);
  }

  /**
   * Set an Integer value for this key. The value may not abide by Win32 naming
   * conventions but must not contain any embedded NUL characters. If a binary or string value
   * already exists at this location, its type will be overwritten and set to an integer. 
   */
  public void setValue(String value, int data) throws RegistryException
  {
    // Little-endian, mirroring getIntValue. For example, 0x12345678 is stored as 78 56 34 12. The
    // mask removes sign extension from the shifts.
    byte[] int_data = new byte[4];
    int_data[0] = (byte)(data & 0xff);
    int_data[1] = (byte)(data >> 8  & 0xff);
    int_data[2] = (byte)(data >> 16 & 0xff);
    int_data[3] = (byte)(data >> 24 & 0xff);
    setBinaryValue(hkey_handle, value, Value.REG_DWORD, int_data);
  }

  /**
   * Set a binary value for this key. The value may not abide by Win32 naming
   * conventions, and can also contain embedded zero bytes. If an value already exists at this
   * location, its type will be overwritten and set to binary.
   */
  public void setValue(String value, byte[] data) throws RegistryException
  {
    setBinaryValue(hkey_handle, value, Value.REG_BINARY, data);
  }

  /**
   * Return an array of {@link Value Values} linked to this registry key.
   * This method takes a copy of the contents of the key, so any changes in the registry
   * will not be reflected until values() is called again.
   * @return the list of values
   */
  public Value [] values() throws RegistryException
  {
    Vector  values     = getValues(hkey_handle);
    Value[] values_arr = new Value[values.size()];
    values.copyInto(values_arr);
    return values_arr;
  }

  /**
   * Delete the named subkey from under this key.
   * @param subkey the name of the subkey to delete
   */
  public void deleteSubKey(String subkey) throws RegistryException
  {
    deleteSubKey (hkey_handle, subkey);
  }

  /**
   * Delete the named value from under this key.
   * @param value the name of the registry value to delete
   */
  public void deleteValue(String value) throws RegistryException
  {
    deleteValue (hkey_handle, value);
  }

  /**
   * Returns the shared static root instances. Any id other than the four root constants throws
   * InternalError.
   */
  public static RegistryKey getRootKey(int id) 
  {
    RegistryKey rk;
    switch(id)
    {
      case CLASSES_ROOT:       rk = HKEY_CLASSES_ROOT;  break;
      case USER_ROOT:          rk = HKEY_CURRENT_USER;  break;
      case LOCALMACHINE_ROOT:  rk = HKEY_LOCAL_MACHINE; break;
      case USERS_ROOT:         rk = HKEY_USERS;         break;
      default:
         throw new InternalError(); //Invalid root key specified.
    }
    return rk;
  }

  /**
   * Close the registry key.
   */
  public synchronized void close()
  {
    // Safe to call more than once. Root keys are shared, so closing one makes every later child
    // constructor on it fail with "Parent key is not open".
    if (!key_open) return;
    key_open = false;
    closeKey(hkey_handle);
    hkey_handle = 0;
  }

  /**
   * Create a key object representing a subkey of the specified key. If the requested access is
   * KEYOPEN_CREATE the subkey is created, otherwise the existing subkey is opened with the
   * requested access.
   * <p>For an example of usage see the {@link RegistryKey package-level documentation}.</p>
   * @throws RegistryException if the key could not be found or accessed
   */
  public RegistryKey(RegistryKey parent, String subkey, int access) throws RegistryException
  {
    // Arguments are checked before any native call. If the open or create call throws, the object
    // is never constructed.
    if (parent==null) throw new NullPointerException("null parent key");
    if (subkey==null) throw new NullPointerException("null subkey");
    if (access!=KEYOPEN_ALL && access!=KEYOPEN_CREATE && access!=KEYOPEN_READ && access!=KEYOPEN_WRITE) throw new RegistryException("Invalid access privilege requested");
    if (!parent.key_open)
    { throw new RegistryException("Parent key is not open"); }
    if (access==KEYOPEN_CREATE) hkey_handle = createKey(parent.hkey_handle, subkey);
    else hkey_handle = openKey(parent.hkey_handle, subkey, access);
    path = parent.path + subkey + "\\";
    this.access = access;
    key_open = true;
  }

  /**
   * Create a key object representing a subkey of the specified root key. If the requested access
   * is KEYOPEN_CREATE the subkey is created, otherwise the existing subkey is opened with the
   * requested access.
   * <p>For an example of usage see the {@link RegistryKey package-level documentation}.</p>
   * @throws RegistryException if the key could not be found or accessed
   */
  public RegistryKey(int root_id, String subkey, int access) throws RegistryException
  {
     // An unknown root_id throws InternalError before any key is opened.
     this(getRootKey(root_id), subkey, access);
  }

  /**
   * Create a key object representing an existing subkey of the specified root key. Requested
   * access is read only. Identical to
   * <code>RegistryKey(root_id, subkey, {@link #KEYOPEN_READ KEYOPEN_READ})</code>.
   * <p>For an example of usage see the {@link RegistryKey package-level documentation}.</p>
   * @throws RegistryException if the key could not be found
   */
  public RegistryKey(int root_id, String subkey) throws RegistryException
  {
    this(getRootKey(root_id), subkey, KEYOPEN_READ);
  }

  private RegistryKey(int root_id) 
  {
    //Handle returned for the root key is one of
    // 0x80000000 (HKCR)
    // 0x80000001 (HKCU)
    // 0x80000002 (HKLM)
    // 0x80000003 (HKUR)
    hkey_handle = openBaseKey(root_id);
    // The path is chosen from the handle the native call returns. Any other handle throws
    // InternalError.
    key_open = true;
    switch (hkey_handle) 
    {
      case 0x80000000: path = "HKCR\\"; break;
      case 0x80000001: path = "HKCU\\"; break;
      case 0x80000002: path = "HKLM\\"; break;
      case 0x80000003: path = "HKUR\\"; break;
      default :
        throw new InternalError("Invalid root id");
    }
  }

  public String toString()
  {
    return "[RegistryKey: "+path+"]";
  }

  /**
   * Load the new counters from a .INI file. Requires administrator privilege. On Windows
   * NT you may need a reboot for the new counters to become active.
   * @param ini_filename the filename of the .INI file containing the counter definitions
   * to load.
   * @param hide_output if true, then information messages will not be printed
   */
  public static void loadPerfmonCounters(String ini_filename, boolean hide_output) throws RegistryException
  {
    if ((ini_filename==null) || ini_filename.equals("")) throw new XInvalidInput("Parameter ini_filename may not be null or an empty string.");
    // Null and empty names are rejected before trimming, so a name of only whitespace passes and
    // is sent as an empty quoted string.
    loadPerfCounters("xx \""+ini_filename.trim()+"\"", hide_output);
  }

  /**
   * Unload the counters named in the .INI file. Requires administrator privilege. On
   * Windows NT you may need a reboot for the new counters to be deactivated.
   * @param app_name the name of the .INI file containing the counter definitions to unload including the .INI file extension.
   * @param hide_output if true, then information messages will not be printed
   */
  public static void unloadPerfmonCounters(String app_name, boolean hide_output) throws RegistryException
  {
    if ((app_name==null) || app_name.equals("")) throw new XInvalidInput("Parameter app_name may not be null or an empty string.");
    unloadPerfCounters("xx \""+app_name.trim()+"\"", hide_output);
  }

  /**
   * Ensure that registry resources are released.
   */
  public void finalize()
  {
    // close() does nothing the second time, so a key closed explicitly is not closed again here.
    close();
  }
}
