/*
 * Stand-in for com.ms.util.SystemVersionManager of the Microsoft VM: the version of the running
 * Java VM (here the JVM this runs on), as properties.
 */
package com.ms.util;

import java.util.Properties;

public class SystemVersionManager
{
    public static Properties getVMVersion()
    {
        Runtime.Version v = Runtime.version();
        Properties p = new Properties();
        p.put("MajorVersion", String.valueOf(v.feature()));
        p.put("MinorVersion", String.valueOf(v.interim()));
        p.put("BuildIncrement", String.valueOf(v.update()));
        return p;
    }
}
