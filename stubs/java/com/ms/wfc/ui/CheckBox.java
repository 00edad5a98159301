/*
 * Stand-in for com.ms.wfc.ui.CheckBox of the Microsoft VM's WFC library: a click turns the check
 * on or off.
 */
package com.ms.wfc.ui;

public class CheckBox extends Control
{
    private boolean checked;

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public boolean getChecked()
    {
        return checked;
    }

    void use(String value)
    {
        checked = !checked;
    }

    String describe()
    {
        return (checked ? "[x] " : "[ ] ") + super.describe();
    }
}
