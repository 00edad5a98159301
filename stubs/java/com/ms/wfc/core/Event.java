/*
 * Stand-in for com.ms.wfc.core.Event of the Microsoft VM's WFC library: the event passed to a
 * handler.
 */
package com.ms.wfc.core;

public class Event
{
}
