/*
 * Stand-in for com.ms.wfc.ui.Button of the Microsoft VM's WFC library: a click fires the click
 * handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class Button extends Control
{
    private final List<EventHandler> on_click = new ArrayList<>();

    public void addOnClick(EventHandler handler)
    {
        on_click.add(handler);
    }

    void use(String value)
    {
        for (EventHandler h : on_click)
            h.invoke(this, new Event());
    }
}
