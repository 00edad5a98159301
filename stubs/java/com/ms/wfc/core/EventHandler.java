/*
 * Stand-in for com.ms.wfc.core.EventHandler of the Microsoft VM's WFC library: a handler bound by
 * name to a method (Object source, Event e) of the target, private ones included.
 */
package com.ms.wfc.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EventHandler
{
    private final Object target;
    private final Method method;

    public EventHandler(Object target, String method_name)
    {
        try
        {
            this.target = target;
            this.method = target.getClass().getDeclaredMethod(method_name, Object.class, Event.class);
            method.setAccessible(true);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalArgumentException("No handler " + method_name + "(Object, Event) in " + target.getClass().getName());
        }
    }

    public void invoke(Object source, Event e)
    {
        try
        {
            method.invoke(target, source, e);
        }
        catch (InvocationTargetException x)
        {
            throw new RuntimeException(x.getCause());
        }
        catch (IllegalAccessException x)
        {
            throw new IllegalStateException(x);
        }
    }
}
