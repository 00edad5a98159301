/*
 * Produces the HTML text of a trace file. getHeader builds the page head: styles, a click and
 * toggle script, and an info table, with the content cell left open. getTraceString turns each
 * logged item into a collapsible entry that ends in an end-of-entry marker. Subclasses supply
 * init, which the constructor calls with the instance name, and log, which decides where entries
 * go. Entries are produced only between start and stop, which set the shared started flag.
 * getEventIntro and eventType turn event ids into severity codes and a summary line.
 */
package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.AVersion;
import belvidor.core.Version;
import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;

public abstract class ATrace
{

    /**
     * Set by the constructor before init runs, and read at call time by getHeader and
     * getBelvidorDetails; a null name prints as "null".
     */
    private String instance_name = null;
    /**
     * Gates getTraceString, which returns null for every entry until start sets this and again
     * after stop clears it.
     */
    private boolean started = false;
    /**
     * Appended after every entry from getTraceString, so each entry's text ends in this marker.
     */
    private static final String TRACE_ENTRY_END = "<!--EOM-->";
    private static final int TRACE_ENTRY_END_LEN = TRACE_ENTRY_END.length();
    /**
     * The HTML-escaped unknown marker: it is stripped from the front of the text, and a message
     * type equal to it is left out of the entry.
     */
    private static final String UNKNOWN_PARAM = "&lt;[unknown]&gt;";

    /**
     * Markup pair placed before and after an object's toString output by wrap.
     */
    private static class Tags
    {
        String begin_tag;
        String end_tag;

        Tags(String b, String e)
        {
            begin_tag = b;
            end_tag = e;
        }
    }
    // associates classes with tags that should enclose the class.toString() output
    private static Hashtable tag_wrappers = new Hashtable();

    /**
     * Only begin and end tags built from exactly this text survive getFormattedString's escaping;
     * any other markup in entry text is shown literally.
     */
    private static final String PRE_TXT = "PRE format=object";

    private static final String PRE_BGN_TAG = "<"+PRE_TXT+">";
    private static final String PRE_END_TAG = "</"+PRE_TXT+">";

    /**
     * Runs once at class load, so any object whose class implements IMessage is shown in the pre
     * block by wrap.
     */
    static
    {
        // register IMessage for automatic pre-tag enclosure
        tag_wrappers.put(IMessage.class, new Tags(PRE_BGN_TAG, PRE_END_TAG));
    }

    /**
     * Later entries yield null from getTraceString, but the header and details methods still work.
     */
    public synchronized void stop()
    {
        started = false;
    }



    /**
     * Requires Version.version to have at least 7 characters, or substring throws. The header
     * leaves the "content" cell open, so entries are written inside it. The script's element ids
     * (postA, postB, postC, postCb, postD, postDb) and its toggle function must match the markup
     * written by getTraceString and getBelvidorDetails.
     */
    protected synchronized String getHeader()
        throws Exception
    {
        TraceStringBuffer s = new TraceStringBuffer();
        // The computed cells call SystemProperties, App and getDateStr each time, so the header
        // shows values from when it is built, not from construction.
        String[] html =
        {
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Strict//EN\">",
            "<!Belvidor "+Version.version.substring(0,7)+" Trace File: "+instance_name+">",
            "<html>",
            "<head>",
            "<style type=\"text/css\">",
            "",
                "A { font-family:Verdana, Arial; font-size:9.0pt; }",
                "A:visited { color:#0000FF }",
            "",
                "U { cursor:hand }",
                "P { font-family:Verdana, Arial; font-size:9.0pt; }",
            "HR { color:#527573; height:1px }",
            "TD { font-family:Verdana, Arial; font-size:9.0pt; }",
            "DIV { color:blue; text-decoration:none; font-family:Verdana, Arial; font-size:9.0pt; }",
            "DIV DIV { color:black; cursor:text; display:none; text-decoration:none }",
            "DIV DIV DIV { color:blue; cursor:text; display:block; font-family:Verdana,Arial; font-size:9.0pt; }",
            "DIV DIV DIV DIV { color:black; cursor:text; display:none; text-decoration:none }",
            "",
                ".header { background-color:#BDD7D6; height:88px; padding-left:8px; }",
                ".bar { border-top:solid 1px #527573; border-bottom:solid 1px #527573; background-color:#6BA6A5; height:23px; padding-left:5px; padding-right:5px; }",
                ".content { padding:10px }",
                ".pretext { font-family:Courier New; white-space:pre; }",
                ".navlink { cursor:hand; text-decoration:underline; }",
            "",
            "</style>",
            "",
            "<script>",
            "",
            "function handleClick()",
            "{",
            "\tel=event.srcElement;",
            "\tif (el.id!=\"clickable\") ",
            "\t\treturn; ",
            "\tif (!changeSetting(el,\"postC\",true) && !changeSetting(el,\"postCb\",true)) ",
            "\t\tchangeSetting(el,\"postA\",true);",
            "\tevent.cancelBubble=true",
            "}",
            "",
            "/*----------------------------------------------------------------------------*/",
            "",
            "function openSelected()",
            "{ ",
            "\ts = document.selection; ",
            "\tif ((s == null) || (s.type != \"Text\")) ",
            "\t\treturn; ",
            "\tp=s.createRange().parentElement(); ",
            "\tif ((p==null)||(p.parentElement==null))",
            "\t\treturn; ",
            "\tp=p.parentElement.parentElement; ",
            "\tchangeSetting(p,\"postA\",false); ",
            "\tchangeSetting(p,\"postC\",false);",
            "\tchangeSetting(p,\"postCb\",false);",
            "}",
            "",
            "function handleClick()",
            "{",
            "\tel=event.srcElement;",
            "\tif (el.id!=\"clickable\") ",
            "\t\treturn; ",
            "\tif (!changeSetting(el,\"postC\",true) && !changeSetting(el,\"postCb\",true)) ",
            "\t\tchangeSetting(el,\"postA\",true);",
            "\tevent.cancelBubble=true",
            "}",
            "",
            "/*----------------------------------------------------------------------------*/",
            "",
            "function openSelected()",
            "{ ",
            "\ts = document.selection; ",
            "\tif ((s == null) || (s.type != \"Text\")) ",
            "\t\treturn; ",
            "\tp=s.createRange().parentElement(); ",
            "\tif ((p==null)||(p.parentElement==null))",
            "\t\treturn; ",
            "\tp=p.parentElement.parentElement; ",
            "\tchangeSetting(p,\"postA\",false); ",
            "\tchangeSetting(p,\"postC\",false);",
            "\tchangeSetting(p,\"postCb\",false);",
            "}",
            "",
            "/*----------------------------------------------------------------------------*/",
            "",
            "function changeSetting(el,id,toggle)",
            "{ ",
            "\twhile (true)",
            "\t{ ",
            "\t\tif (el==null) ",
            "\t\t\treturn false;",
            "\t\tif (el.id==id) ",
            "\t\t\tbreak; ",
            "\t\tel=el.parentElement;",
            "\t}",
            "\tels=el.children; ",
            "\tfor(i = 0;i<els.length;i++)",
            "\t{",
            "\t\tel=els[i]; ",
            "\t\tst=el.style; ",
            "\t\tif (el.id==\"clickable\")",
            "\t\t\tcontinue; ",
            "\t\tif((\"\"==st.display)||(!toggle))",
            "\t\t{",
            "\t\t\tst.display=\"block\"; ",
            "\t\t\tif (toggle&&(id==\"postA\")) ",
            "\t\t\t\tel.parentElement.scrollIntoView(true);",
            "\t\t}",
            "\t\telse ",
            "\t\t\tst.display=\"\"",
            "\t} ",
            "\treturn true;",
            "}",
            "",
            "/*----------------------------------------------------------------------------*/",
            "",
            "function toggle(a)",
            "{",
            "  for(var i = 0; i < a.parentNode.childNodes.length; i++)",
            "  {",
            "   var n = a.parentNode.childNodes[i];",
            "   if(n.id == \"postB\" || n.id == \"postD\" || n.id == \"postDb\")",
            "    {",
            "     if(n.style.display != \"block\")",
            "     {",
            "       n.style.display = \"block\";",
            "     }",
            "     else",
            "     {",
            "       n.style.display = \"none\";",
            "     }",
            "     if(n.id == \"postB\")",
            "     {",
            "       a.parentNode.scrollIntoView(true);",
            "      }",
            "     }",
            "  }",
            "}",
            "",
            "/*----------------------------------------------------------------------------*/",
            "",
            "document.onclick=handleClick",
            "",
            "</script>",
            "</head>",
            "",
            "<body leftmargin=\"0\" topmargin=\"0\">",
            "",
            "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">",
            "<tr>",
            "<td height=\"88\" valign=middle class=\"header\"><a name=\"top\">",
            "<table width=\"100%\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">",
            "<tr>",
            "<td width=\"145\" valign=\"top\"><strong>Database Server:</strong></td>",
            "<td>"+SystemProperties.getDatabaseServerName()+"</td>",
            "</tr>",
            "<tr>",
            "<td width=\"145\" valign=\"top\"><strong>Application:</strong></td>",
            "<td>"+App.getName()+"</td>",
            "</tr>",
            "<tr>",
            "<td width=\"145\" valign=\"top\"><strong>Trace Instance:</strong></td>",
            "<td>"+instance_name+"</td>",
            "</tr>",
            "<tr>",
            "<td width=\"145\" valign=\"top\"><strong>File Created:</strong></td>",
            "<td>"+getDateStr()+"</td>",
            "</tr>",
            "</table>",
            "</a></td>",
            "</tr>",
            "",
            "<tr>",
            "<td class=\"bar\">&nbsp;</td>",
            "</tr>",
            "<tr>",
            "<td class=\"content\">"

        };

        // Every line gets a trailing "\n". The last line opens the content cell without closing
        // it, so later entries land inside it.
        for (int i = 0; i < html.length; i++)
        {

            s.println(html[i]);

        }

        return s.toString();
    }



    /**
     * Returns null for a null object, and also when toString returns null and no tag applies.
     * Every registered class is tested with isAssignableFrom, so subclasses and implementers match
     * too. If several registered classes match, the wrappings nest in Hashtable enumeration order.
     */
    private static String wrap(Object o)
    {
        if (o == null) return null;
        Class c = o.getClass();
        String s = o.toString();

        // check if current class qualifies for wrapping
        Enumeration keys = tag_wrappers.keys();
        while (keys.hasMoreElements())
        {
            Class curr_class = (Class)keys.nextElement();
            if (curr_class.isAssignableFrom(c))
            {
                Tags t = (Tags)tag_wrappers.get(curr_class);
                s = t.begin_tag+s+t.end_tag;
            }
        }

        return s;

    }

    


    /**
     * Subclasses decide where an entry goes; getTraceString builds its text and returns null when
     * tracing is off or text is null.
     */
    public abstract void log(DateTime logtime, String text, Object o, byte[] raw_data, String message_type, Throwable t);



    /**
     * Picks up to three detail levels. With no object, a hex dump becomes level1 and the stack
     * trace becomes level2, or a lone stack trace becomes level1. With an object, its wrapped text
     * becomes level1, then the hex dump ("binary data") and the stack trace follow. With no
     * object, no data and no throwable, the entry is one plain line.
     */
    protected final synchronized String getTraceString(DateTime logtime,
                                                       String text,
                                                       Object o,
                                                       byte[] raw_data,
                                                       String message_type,
                                                       Throwable t)
        throws Exception
    {
        if (!started) return null;
        if (text == null) return null;

        TraceStringBuffer s = new TraceStringBuffer();

        String raw_data_frmt = null;
        if (raw_data != null)
        {
            // The raw bytes become hex-dump text; this text sits inside pre tags wherever it is
            // used.
            raw_data_frmt = Convert.fromDataToStringHexDump(raw_data, ""); 
        }

        String stack_trace = null;
        if (t != null) stack_trace = Convert.toStackBackTrace(t);

        String level1 = null;
        String level2 = null;
        String level2_name = null;
        String level2b = null;
        String level2b_name = null;

        if (o == null)
        {
            if (raw_data_frmt != null)
            {
                level1 = PRE_BGN_TAG+raw_data_frmt+PRE_END_TAG;
                level2 = stack_trace;
                level2_name = "stack trace";
            }
            else if (stack_trace != null)
            {
                level1 = PRE_BGN_TAG+stack_trace+PRE_END_TAG;
            }
        }
        else
        {
            // A message type is derived only when the caller passes none and the object is an
            // Iso8583; Convert turns its numeric type into text. An explicit type, even an empty
            // one, is kept as given.
            if (message_type == null && o instanceof Iso8583)
            {
                // assign text-form of message type if not supplied
                message_type = Convert.fromIntToMsgType(((Iso8583)o).getMsgType());
            }

            // if message_type/subsystem is known, add it as a prefix
            if (text.startsWith(UNKNOWN_PARAM))
            {
                // For example, the text "&lt;[unknown]&gt;  sent" becomes "sent".
                text = text.substring(UNKNOWN_PARAM.length());
                text = text.trim();
            }
            // An empty type and the unknown marker both count as no type, so the text gets no
            // prefix.
            if (message_type != null
                && message_type.length() > 0
                && !message_type.equals(UNKNOWN_PARAM))
            {                    
                // For example, message_type "0200" and text "sent" give "&LT0200&GT sent".
                text = "&LT"+message_type+"&GT "+text;
            }


            level1 = wrap(o);

            if (raw_data_frmt != null)
            {
                level2 = raw_data_frmt;
                level2_name = "binary data";
                level2b = stack_trace;
                level2b_name = "stack trace";
            }
            else
            {
                level2 = stack_trace;
                level2_name = "stack trace";
            }
        }

        // The entry starts with a newline so it does not run on from the previous entry's end
        // marker.
        String message;
        s.println("");

        // Without detail there is nothing to expand, so no link or postA/postB ids are written.
        if (level1 == null)
        {
            message = "["+getDateStr(logtime)+"] - "+text;
            s.println("<DIV>"+message+"</DIV>");
        }
        else
        {
            // The link calls the header script's toggle. It shows or hides the sibling postB,
            // postD and postDb blocks and scrolls to the entry when postB is shown.
            message = "["+getDateStr(logtime)+"] - <a href=\"javascript://\" onClick=\"toggle(this)\">"+text+"</a>";
            s.println("<DIV id=\"postA\">"+message);
            s.println("<DIV id=\"postB\"><UL>");
            // getFormattedString escapes the object text but restores the pre tags added by wrap.
            s.print(getFormattedString(level1));
            if (level2 != null)
            {
                // postC and postD hold the first sub-level and postCb and postDb the second; these
                // ids must match the names the header script looks for.
                s.println("<DIV  id=\"postC\"><a href=\"javascript://\" onClick=\"toggle(this)\">"+level2_name+"</a>");
                s.println("<DIV id=\"postD\"><UL>"+PRE_BGN_TAG);
                s.print(getFormattedString(level2));
                s.println(PRE_END_TAG+"</UL></DIV></DIV>");
                if (level2b != null)
                {
                    s.println("<DIV  id=\"postCb\"><a href=\"javascript://\" onClick=\"toggle(this)\">"+level2b_name+"</a>");
                    s.println("<DIV id=\"postDb\"><UL>"+PRE_BGN_TAG);
                    s.print(getFormattedString(level2b));
                    s.println(PRE_END_TAG+"</UL></DIV></DIV>");
                }

            }
            // Closes postB's list, then the postA block opened above.
            s.println("</UL><HR></DIV>");
            s.println("</DIV>");
        }

        // mark end of entry
        s.print(TRACE_ENTRY_END);

        return s.toString();
    }



    /**
     * A small wrapper over StringBuffer; println always appends "\n", whatever the platform line
     * separator is.
     */
    private class TraceStringBuffer
    {

        StringBuffer sb;
        final String _n = "\n";
        void print(String s)
        {
            sb.append(s);
        };
        void println(String s)
        {
            sb.append(s+_n);
        }
        private void println()
        {
            sb.append(_n);
        }
        public String toString()
        {
            return sb.toString();
        }

        TraceStringBuffer()
        {
            sb = new StringBuffer();
        }

    }





    /**
     * init runs while this constructor is still running, before a subclass's own field
     * initializers and constructor body. So init sees those fields at their default values, but
     * instance_name is already set.
     */
    protected ATrace(String p_instance_name)
    {
        instance_name = p_instance_name;
        init(instance_name);
    }



    protected abstract void init(String instance_name);



    /**
     * Builds one collapsible block with the same postA/postB ids that toggle handles. XMP shows
     * the values as literal text, and the full Version.version string is used here.
     */
    protected synchronized String getBelvidorDetails()
    {
        TraceStringBuffer s = new TraceStringBuffer();
        s.println("<p><DIV id=\"postA\"><a href=\"javascript://\" onClick=\"toggle(this)\">Belvidor "+Version.version+"</a>");
        s.println("<DIV id=\"postB\"><UL><XMP>");
        s.println("Database Server:      "+SystemProperties.getDatabaseServerName());
        s.println("Application:          "+App.getName());
        s.println("Application Version:  "+AVersion.getGlobalVersionString());
        s.println("Trace Instance:       "+instance_name);
        s.println("</XMP></UL><HR></DIV>");
        s.println("</DIV></p>");
        return s.toString();
    }




    /**
     * Does nothing in this class and leaves started unchanged.
     */
    public synchronized void startNew()
    {
    }




    /**
     * The text is escaped first, then only the exact escaped pre begin and end tags are turned
     * back into markup. The restore step searches for "&lt;" and "&gt;", so it relies on Convert
     * producing those forms for < and >.
     */
    private static String getFormattedString(String text)
    {
        text = Convert.fromStringToHTMLSpecialChars(text);
        text = replace(text, "&lt;"+PRE_TXT+"&gt;", PRE_BGN_TAG);
        text = replace(text, "&lt;/"+PRE_TXT+"&gt;", PRE_END_TAG);
        return text;
    }


    public boolean isTracing()
    {
        return started;
    }


    public String getInstanceName()
    {
        return instance_name;
    }

    /**
     * Only headers and details built after the call show the new name.
     */
    protected void setInstanceName(String p_instance_name)
    {
        instance_name = p_instance_name;
    };

    protected static String getDateStr()
    {
        DateTime d = new DateTime();
        return getDateStr(d);
    }

    /**
     * A null time means now, so callers can pass a missing log time through.
     */
    protected static String getDateStr(DateTime d)
    {
        String pretty_date = null;
        if (d == null) d = new DateTime();
        pretty_date = d.get("MMM dd HH'h'mm:ss.SSS");
        return pretty_date;
    }




    /**
     * The mask keeps only values 0 to 3, even for negative ids, so the default branch is never
     * taken. For example, 0x80000005 shifted right by 30 and masked gives 2, which returns 2.
     */
    static short eventType(int event_id)
    {

        // the two most significant bits of the event id hold the severity
        switch ((event_id >> 30) & 0x03)
        {
            case 0:
                return 0;
            case 1:
                return 4;
            case 2:
                return 2;
            case 3:
                return 1;
            default:
                return 1;
        }
    }


    /**
     * Replaces every occurrence, searching from the start of the current result on each pass; a
     * null replacement inserts "(null)".
     */
    private static String replace(String s, String s1, Object o)
    {
        String result = s;
        int pos = 0;
        int len = s1.length();
        while ((pos = result.indexOf(s1)) > -1)
        {
            String p1 = result.substring(0, pos);
            String p2 = result.substring(pos+len);
            result = p1+(o != null ? o.toString() : "(null)")+p2;
        }
        return result;
    }



    /**
     * For example, 0x80000005 gives type 2 and low word 5, so it returns "Warning event (5) was
     * logged.". Types 0 and 4 mean information, and type 1 means error.
     */
    public static String getEventIntro(int event_id)
    {
        String header = null;

        // keep only the low word
        int id = (event_id) & 0x0000FFFF;

        switch (eventType(event_id))
        {
            case 0:
            case 4:
                header = "Information event ("+id+") was logged.";
                break;

            case 2:
                header = "Warning event ("+id+") was logged.";
                break;

            default:
                header = "Error event ("+id+") was logged.";
                break;

        }

        return header;
    }

    

    /**
     * Until this is called, getTraceString returns null for every entry.
     */
    public synchronized void start()
    {
        started = true;
    }



    /**
     * Only clears the started flag, and only if it is set.
     */
    public void finalize()
    {
        if (!started) return;
        stop();
    }





    /**
     * Does nothing in this class.
     */
    public synchronized void clear()
    {
        
    }


}
