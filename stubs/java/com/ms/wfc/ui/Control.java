/*
 * Stand-in for com.ms.wfc.ui.Control of the Microsoft VM's WFC library: a control keeps its text,
 * enabled state, layout and child controls; nothing is drawn. The console a form runs from
 * (see Form) uses a control through use().
 */
package com.ms.wfc.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Control
{
    private String text = "";
    private boolean enabled = true;
    private Control[] controls = new Control[0];
    /** Location, size and tab settings: kept, not drawn. */
    final Map<String, Object> layout = new HashMap<>();

    public void setLocation(Point location)
    {
        layout.put("location", location);
    }

    public void setSize(Point size)
    {
        layout.put("size", size);
    }

    public void setTabIndex(int index)
    {
        layout.put("tab_index", index);
    }

    public void setTabStop(boolean tab_stop)
    {
        layout.put("tab_stop", tab_stop);
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    boolean isEnabled()
    {
        return enabled;
    }

    public void setNewControls(Control[] controls)
    {
        this.controls = controls;
    }

    /** This control's children, and theirs, in order. */
    void collect(List<Control> list)
    {
        for (Control c : controls)
        {
            list.add(c);
            c.collect(list);
        }
    }

    /** The user works the control: clicks it (value null) or types value into it. */
    void use(String value)
    {
    }

    /** How the console shows the control. */
    String describe()
    {
        return getClass().getSimpleName() + " \"" + text + "\"" + (enabled ? "" : " (disabled)");
    }
}
