/*
 * Builds a hot fix listing for a package by asking AHotFix for the list under its maintenance
 * subpackage; toString returns that list, and register records the component only when one exists.
 */
package belvidor.core.maintenance;

import belvidor.core.AVersion;

public class HotFixVersion extends AVersion
{
    private String patch_list;

    @Override
    public String toString ()
    {
        return (patch_list);
    }
    
    public HotFixVersion (String package_name)
    {
        // Only one trailing dot is removed: "belvidor.core." gives "belvidor.core.maintenance".
        if (package_name.endsWith ("."))
        {
            package_name = package_name.substring (0, package_name.length () - 1);
        }
        String maint_pkg = package_name + ".maintenance";
        
        patch_list = AHotFix.getHotFixVersionList (maint_pkg);
    }
    
    public void register (String component_name)
    {
        // With a null list nothing is registered; otherwise "Core" registers as "Core (Patches)".
        if (patch_list != null)
        {
            super.register (component_name + " (Patches)");
        }
    }
}
