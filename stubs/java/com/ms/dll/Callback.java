/*
 * Stand-in for com.ms.dll.Callback of the Microsoft VM: the base class of Java objects that
 * native code calls back; subclasses declare their callback method.
 */
package com.ms.dll;

public class Callback
{
}
