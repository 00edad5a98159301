/*
 * Writes support events as an HTML page, filled by calling writeHeader, then writeEntry for each
 * event, then writeFooter. The header adds a style sheet, a script that toggles an element between
 * shown and hidden, a title, and the server name with the current time. Each entry is a one-row
 * summary table followed by a hidden block with the full details, which the entity link reveals by
 * element id. The footer closes the stream, so nothing can follow it.
 */
package belvidor.systeminfo.supporteventsaver;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

public class SupportLogHTML
{
    private PrintWriter file = null;
    private String file_name = null;

    public SupportLogHTML (String file_name)
       throws Exception
    {
        // Creates or truncates the file at the given path; a path that cannot be opened makes the
        // constructor throw.
        this.file = new PrintWriter(new FileOutputStream(file_name));
        this.file_name = file_name;
    }

    public void writeHeader (String server) {
      String header = "Belvidor Support Event Log";
      file.println("<HTML><HEAD><STYLE TYPE=\"text/css\"> ");
      file.println("U{cursor:hand} ");
      file.println("P {color:blue;font-family:\"Tahoma\";font-size:8.0pt;}");
      file.println("TR {color:black;text-decoration:none;font-family:\"Tahoma\";font-size:8.0pt;}");
      file.println(".textblack {color:blue;text-decoration:none;font-family:\"Tahoma\";font-size:8.0pt;}");
      file.println("</STYLE>");

      file.println("<SCRIPT>");
      // Called with the detail block of an entry: each click shows a hidden block or hides a
      // visible one.
      file.println("function changeDisplay(div_element)");
      file.println("{");
      file.println("   if (div_element.style.display == 'none')");
      file.println("   {");
      file.println("      div_element.style.visibility = ''");
      file.println("      div_element.style.display = 'block'");
      file.println("   }");
      file.println("   else");
      file.println("   {");
      file.println("      div_element.style.visibility = 'hidden'");
      file.println("      div_element.style.display = 'none'");
      file.println("   }");
      file.println("}");
      file.println("</SCRIPT></HEAD>");

      file.println("<BODY>");
      file.println("<hr>");
      file.println("<p align=\"center\"><font size=\"5\" color=\"#000080\"><b>"+header+"</b></font></p>");
      DateTime dt = new DateTime();
      // The server name is escaped. The time pattern puts a literal h between the hours and the
      // minutes, as in 14h05:09.
      file.println("<p align=\"center\"><font size=\"3\" color=\"#000080\"><b>"+escape(server)+"  -  "+dt.get("HH'h'mm:ss MMM dd yyyy")+"</b></font></p>");
      file.println("<hr>");
      file.flush();
     }

    public void writeFooter ()
       throws Exception
    {
        file.println("</body>");
        file.println("</html>");
        file.flush();
        file.close();
    }

    public void writeEntry (SupportEventRecord evt)
       throws Exception
    {
       // Severity is compared case-insensitively: Critical gives red, Suspect gives yellow, and
       // anything else, null included, stays blue.
       String sev_color = "#0000FF";                   //blue
          if ("Critical".equalsIgnoreCase(evt.severity))
             sev_color = "#FF0000";         // red
          else if ("Suspect".equalsIgnoreCase(evt.severity)) {
             sev_color = "#FFFF00";         // yellow
          }

       // The state then overrides the severity colour: Pending gives yellow, Closed gives blue,
       // and other states keep the severity colour. A Critical, Pending event is therefore yellow,
       // while a Critical event in another state is red. Only this colour reaches the page.
       String evt_color = sev_color;
          if ("Pending".equalsIgnoreCase(evt.state))
             evt_color = "#FFFF00";         // yellow

          else if ("Closed".equalsIgnoreCase(evt.state)) {
             evt_color = "#0000FF";         // blue
          }


          String bgcolor = "#FFFFFF";
          String summary = "";
          // Descriptions longer than 80 characters are cut to their first 80 plus "...", so 100
          // characters become 83; a null description leaves an empty summary.
          if (evt.description!=null) {
            if (evt.description.length() > 80)
              summary = evt.description.substring(0,80) + "...";
             else
                summary = evt.description;
          }

          file.println("<SPAN class='textblack'>");
          file.println("<table border=\"0\" cellpadding=\"1\" style=\"border-collapse: collapse\" bordercolor=\"#111111\" width=\"100%\" id=\"AutoNumber1\">");

          file.println("<tr>");
          file.println("<td width=\"1%\" bgcolor=\""+evt_color+"\">&nbsp;</td>");
          file.println("<td width=\"5%\">&nbsp;"+evt.number+"</td>");
          file.println("<td width=\"5%\">"+escape(evt.state)+"</td>");
          file.println("<td width=\"5%\">"+escape(evt.severity)+"</td>");
          file.println("<td width=\"10%\">"+escape(evt.interface_name)+"</td>");
          file.println("<td width=\"7%\">"+escape(evt.category)+"</td>");
          file.println("<td width=\"12%\">"+escape(evt.date) +"</td>" );
          // The link passes the event number as the element id, matching the DIV written below.
          // The toggle therefore opens the first block on the page whose id equals that number.
          file.println("<td width=\"12%\" bgcolor=\""+bgcolor+"\"><font color=\"#0000FF\"><a href=\"Javascript:changeDisplay(document.getElementById('"+evt.number+"'))\">"+escape(evt.entity)+"</a></td>");
          file.println("<td width=\"5%\">"+evt.eventid+"</td>");
          file.println("<td width=\"37%\">"+escape(summary)+"</td>");
          file.println("</tr>");
          file.println("</table>");

          file.println("<DIV id='"+evt.number+"' style='display:none;visibility:hidden'>");
          file.println("<PRE>");
          file.println("Number      : "+evt.number);
          file.println("Date        : "+escape(evt.date));
          file.println("Severity    : "+escape(evt.severity) );
          file.println("State       : "+escape(evt.state) );
          file.println("Interface   : "+escape(evt.interface_name));
          file.println("Category    : "+escape(evt.category));
          file.println("Entity      : "+escape(evt.entity) );
          file.println("EventID     : "+evt.eventid);

          file.println();
          file.println("Description :");
          file.println();
          file.println(escape(evt.description) );
          file.println();

          // The hex dump is added only when binary data was fetched, which happens only when
          // binary writing is enabled in the saver.
          if (evt.binary_data != null)
          {
           file.println("Binary Data :");
           file.println();
           file.println(escape(Convert.fromDataToStringHexDump(evt.binary_data,"")));
          }
          file.println("</PRE>");
          file.println("<BR><HR></DIV>");



          file.println("</SPAN>");
          file.flush();
    }

    /**
     * Replaces the five HTML special characters with entities, so a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;. A null input returns null, which string concatenation writes as the text null.
     */
    private static String escape (String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':  sb.append("&lt;"); break;
                case '>':  sb.append("&gt;"); break;
                case '&':  sb.append("&amp;"); break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
