/*
 * Stand-in for com.ms.wfc.ui.Form of the Microsoft VM's WFC library: a window that keeps its
 * settings and controls; nothing is drawn. Application.run works it from the console: the
 * controls are listed with numbers, a line "n" clicks control n and "n text" types text into it,
 * until the form is disposed or the input ends.
 */
package com.ms.wfc.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Form extends Control
{
    private volatile boolean disposed;

    public void setAutoScaleBaseSize(Point size)
    {
        layout.put("auto_scale_base_size", size);
    }

    public void setBorderStyle(int style)
    {
        layout.put("border_style", style);
    }

    public void setClientSize(Point size)
    {
        layout.put("client_size", size);
    }

    public void setIcon(Icon icon)
    {
        layout.put("icon", icon);
    }

    public void setMaximizeBox(boolean on)
    {
        layout.put("maximize_box", on);
    }

    public void setMinimizeBox(boolean on)
    {
        layout.put("minimize_box", on);
    }

    /** There is no screen: the form is placed at 0,0. */
    public void centerToScreen()
    {
        setLocation(new Point(0, 0));
    }

    /** Lists the form and its controls on the console. */
    public void show()
    {
        List<Control> controls = new ArrayList<>();
        collect(controls);
        System.out.println(getText());
        for (int i = 0; i < controls.size(); i++)
            System.out.println("  " + i + ": " + controls.get(i).describe());
    }

    public void dispose()
    {
        disposed = true;
    }

    /** Works the form from in, as the header says (Application.run). */
    public void runFromConsole(BufferedReader in) throws IOException
    {
        String line;
        while (!disposed && (line = in.readLine()) != null)
        {
            String[] parts = line.trim().split(" ", 2);
            List<Control> controls = new ArrayList<>();
            collect(controls);
            Control c;
            try
            {
                c = controls.get(Integer.parseInt(parts[0]));
            }
            catch (RuntimeException e)
            {
                System.out.println("Enter a control number (0.." + (controls.size() - 1) + "), then any text to type into it");
                continue;
            }
            if (c.isEnabled())
                c.use(parts.length > 1 ? parts[1] : null);
            if (!disposed)
                show();
        }
    }
}
