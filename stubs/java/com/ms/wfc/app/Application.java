/*
 * Stand-in for com.ms.wfc.app.Application of the Microsoft VM's WFC library: runs a form until it
 * is disposed. Nothing is drawn: the form is worked from the console (see Form).
 */
package com.ms.wfc.app;

import com.ms.wfc.ui.Form;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Application
{
    public static void run(Form form) throws IOException
    {
        form.show();
        form.runFromConsole(new BufferedReader(new InputStreamReader(System.in)));
    }
}
