/*
 * Stand-in for com.ms.wfc.core.ResourceManager of the Microsoft VM's WFC library. The forms' WFC
 * resource files are not read here: nothing is drawn, and the only resource asked for is a
 * form's icon, so every resource is absent (null) and the form keeps its default icon.
 */
package com.ms.wfc.core;

public class ResourceManager implements IResourceManager
{
    public ResourceManager(Object owner, String base_name)
    {
    }

    public Object getObject(String name)
    {
        return null;
    }
}
