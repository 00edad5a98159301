/*
 * Writes support events as tab-separated text. The header is a line of nine quoted column names,
 * and each event gets one line with every field cleaned and quoted. The footer flushes and closes
 * the file.
 */
package belvidor.systeminfo.supporteventsaver;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import belvidor.core.util.Convert;

public class SupportLogTXT
{
    private PrintWriter file = null;
    private String file_name = null;

    public SupportLogTXT (String file_name)
       throws Exception
    {
        this.file = new PrintWriter(new FileOutputStream(file_name));
    }

// Clean input fields: tabs become spaces, double quotes become single quotes, value is quoted
    private String clean(String s)
    {
      // Null or empty values become a single unquoted space, so every line still has nine columns.
      if (s==null || s.equals("")) {
         s = " ";
         return s;
         }

       Vector v = Convert.split (new String (s), '\t');
       // An embedded tab would add a column. When splitting on tab yields more than one piece, the
       // pieces are therefore joined with three spaces after each, before quoting.
       if (v.size() > 1) {
            String s2 = "";
            for (int i=0; i < v.size(); i++)
               s2 = s2 + v.elementAt(i) + "   ";
            s = s2;
       }

       s = s.replace('"','\'');
       return "\""+s+"\"";
    }

    public void writeHeader (String server)
    {
         file.println("\"number\"\t\"date\"\t\"severity\"\t\"state\"\t\"interface\"\t\"category\"\t\"entity\"\t\"eventid\"\t\"description\"");
    }

    public void writeFooter ()
       throws Exception
    {
        file.flush();
        file.close();
    }

    public void writeEntry (SupportEventRecord evt)
       throws Exception
    {
        file.println ( clean(String.valueOf(evt.number)) +"\t"+ clean(evt.date) +"\t"+ clean(evt.severity) +"\t"+ clean(evt.state) +"\t"+ clean(evt.interface_name) +"\t"+ clean(evt.category) +"\t"+ clean(evt.entity) +"\t"+ clean(String.valueOf(evt.eventid)) +"\t"+ clean(evt.description) );
        file.flush();
    }

}
