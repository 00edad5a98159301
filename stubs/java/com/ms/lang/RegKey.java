/*
 * Stand-in for com.ms.lang.RegKey of the Microsoft VM: a key of the Windows registry, opened for
 * reading. It reads the same store as the native registry stand-in (stubs/native/post_reg.c),
 * in the format written down there:
 *   - the store is the folder named by the system property belvidor.registry.dir (default
 *     conf/registry, under the working folder), with one folder per root key: HKCR, HKCU, HKLM,
 *     HKUR;
 *   - below a root, one folder per key along the key path (each "\" of the path is one level);
 *   - each value is a file in its key's folder, named after the value; its first line names the
 *     type (REG_SZ, REG_EXPAND_SZ, REG_MULTI_SZ, REG_DWORD, REG_BINARY), the rest is the data:
 *     the text and a newline, each string of a multi-string and a newline, the number in decimal,
 *     or the bytes in hex; a file whose first line is no type name holds REG_SZ text;
 *   - key and value names match ignoring case, as in the registry; enumeration is in name order.
 */
package com.ms.lang;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

public class RegKey
{
    private static final String[] root_names = { "HKCR", "HKCU", "HKLM", "HKUR" };
    private static final List<String> types = Arrays.asList("REG_SZ", "REG_EXPAND_SZ", "REG_MULTI_SZ", "REG_DWORD", "REG_BINARY");

    private final File dir;

    private RegKey(File dir)
    {
        this.dir = dir;
    }

    /** The root key numbered as the Microsoft VM numbers them (2 is HKEY_LOCAL_MACHINE). */
    public static RegKey getRootKey(int root)
    {
        return new RegKey(new File(System.getProperty("belvidor.registry.dir", "conf/registry"), root_names[root]));
    }

    /** Opens the existing key subkey below parent; access is not checked, keys are only read. */
    public RegKey(RegKey parent, String subkey, int access)
    {
        this(open(parent.dir, subkey));
    }

    public RegKey(int root, String subkey, int access)
    {
        this(getRootKey(root), subkey, access);
    }

    private static File open(File dir, String subkey)
    {
        for (String part : subkey.split("\\\\"))
        {
            if (part.length() > 0)
                dir = find(dir, part, true);
            if (dir == null)
                throw new RegKeyException("Registry key not found: " + subkey);
        }
        return dir;
    }

    /** The entries of dir that are folders (keys) or files (values), sorted by name. */
    private static String[] list(File dir, boolean keys)
    {
        File[] files = dir.listFiles(f -> f.isDirectory() == keys);
        String[] names = new String[files == null ? 0 : files.length];
        for (int i = 0; i < names.length; i++)
            names[i] = files[i].getName();
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    private static File find(File dir, String name, boolean key)
    {
        for (String n : list(dir, key))
            if (n.equalsIgnoreCase(name))
                return new File(dir, n);
        return null;
    }

    /** Type and data of a value, or null if the key has no such value. */
    private String[] read(String name)
    {
        File f = find(dir, name, false);
        if (f == null)
            return null;
        String s;
        try
        {
            s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new RegKeyException(e.toString());
        }
        int nl = s.indexOf('\n');
        boolean typed = nl >= 0 && types.contains(s.substring(0, nl));
        String type = typed ? s.substring(0, nl) : "REG_SZ";
        String data = typed ? s.substring(nl + 1) : s;
        if (!type.equals("REG_MULTI_SZ") && data.endsWith("\n"))
            data = data.substring(0, data.length() - 1);
        return new String[] { type, data };
    }

    private String data(String name, String... types)
    {
        String[] v = read(name);
        if (v == null)
            throw new RegKeyException("Registry value not found: " + name);
        if (!Arrays.asList(types).contains(v[0]))
            throw new RegKeyException("Registry value " + name + " is of type " + v[0]);
        return v[1];
    }

    public String getStringValue(String name)
    {
        return data(name, "REG_SZ", "REG_EXPAND_SZ");
    }

    /** The string value, or default_value if the key has no value of that name. */
    public String getStringValue(String name, String default_value)
    {
        return read(name) == null ? default_value : getStringValue(name);
    }

    public int getIntValue(String name)
    {
        return (int) Long.parseLong(data(name, "REG_DWORD").trim());
    }

    public byte[] getBinaryValue(String name)
    {
        return HexFormat.of().parseHex(data(name, "REG_BINARY").replaceAll("\\s", ""));
    }

    /** The name of the index-th subkey, or null past the last. */
    public String enumKey(int index)
    {
        String[] names = list(dir, true);
        return index < names.length ? names[index] : null;
    }

    /** The index-th value, or null past the last. */
    public RegKeyEnumValue enumValue(int index)
    {
        String[] names = list(dir, false);
        return index < names.length ? new RegKeyEnumValue(names[index], read(names[index])[0]) : null;
    }

    /** Nothing stays open between calls: every read goes to the files. */
    public void close()
    {
    }
}
