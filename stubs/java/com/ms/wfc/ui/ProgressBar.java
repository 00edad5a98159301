/*
 * Stand-in for com.ms.wfc.ui.ProgressBar of the Microsoft VM's WFC library: a value within a
 * range.
 */
package com.ms.wfc.ui;

public class ProgressBar extends Control
{
    private int minimum;
    private int maximum = 100;
    private int value;

    public void setMinimum(int minimum)
    {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum)
    {
        this.maximum = maximum;
    }

    public void setValue(int value)
    {
        this.value = Math.max(minimum, Math.min(maximum, value));
    }

    String describe()
    {
        return "ProgressBar " + value + " of " + minimum + ".." + maximum;
    }
}
