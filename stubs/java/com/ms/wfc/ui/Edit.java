/*
 * Stand-in for com.ms.wfc.ui.Edit of the Microsoft VM's WFC library: an edit field; a change of
 * its text fires the text-changed handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class Edit extends Control
{
    private final List<EventHandler> on_text_changed = new ArrayList<>();

    public void addOnTextChanged(EventHandler handler)
    {
        on_text_changed.add(handler);
    }

    public void setText(String text)
    {
        super.setText(text);
        for (EventHandler h : on_text_changed)
            h.invoke(this, new Event());
    }

    void use(String value)
    {
        setText(value == null ? "" : value);
    }
}
