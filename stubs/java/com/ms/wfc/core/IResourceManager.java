/*
 * Stand-in for com.ms.wfc.core.IResourceManager of the Microsoft VM's WFC library: resources of a
 * form by name.
 */
package com.ms.wfc.core;

public interface IResourceManager
{
    Object getObject(String name);
}
