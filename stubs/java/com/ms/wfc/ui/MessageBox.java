/*
 * Stand-in for com.ms.wfc.ui.MessageBox of the Microsoft VM's WFC library: the message goes to
 * the console.
 */
package com.ms.wfc.ui;

public class MessageBox
{
    public static void show(String text, String caption, int style)
    {
        System.err.println(caption + ": " + text);
    }
}
