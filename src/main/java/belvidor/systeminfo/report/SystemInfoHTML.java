/*
 * Streams a collapsible HTML report into SystemInfo.html in the given directory. The constructor
 * opens the file, writeHeader emits styles, a click-toggle script and a title line, writeEntry
 * adds one property row per call, and writeFooter closes the file. Static markers hold the last
 * group, category and sub-category written, so a heading with its nested DIV and table opens only
 * when a name changes. end_table records whether a sub-category table is still open and must be
 * closed first. Rows of one category should therefore arrive together, or its heading repeats.
 */
package belvidor.systeminfo.report;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import belvidor.core.util.DateTime;
import belvidor.systeminfo.util.Utils;

/**
 * Generates HTML file of report.
 */
public class SystemInfoHTML
{
	private PrintWriter file = null;
	/**
	 * These markers are static, so they outlive an instance: a second report in the same process
	 * starts from the previous report's last names and open-table flag.
	 */
	private static String new_group = "";
	private static String new_category = "";
	private static String new_sub_category = "";
	/**
	 * True while a sub-category's postC DIV and table are open. It is set when the first
	 * sub-category under a category opens, and cleared when a category change closes everything.
	 */
	private static boolean end_table = false;

	/**
	 * Constructor.
	 */
    public SystemInfoHTML( String dest_dir ) throws Exception
    {
        // FileOutputStream creates or truncates the file; a missing directory makes this
        // constructor throw before any header is written.
        file = new PrintWriter( new FileOutputStream( dest_dir + java.io.File.separator + "SystemInfo.html" ) );
    }

	/**
	 * Write header to file.
	 */
	public void writeHeader( String server )
	{
	     file.println( "<HTML><HEAD><STYLE TYPE=\"text/css\"> " );
	     file.println( "U{cursor:hand} " );
		 file.println( "A {color:darkblue;font-family:\"Tahoma\";font-size:8.0pt;}" );
	     file.println( "P {color:darkblue;font-family:\"Tahoma\";font-size:8.0pt;}" );
	     file.println( "DIV {color:lightblue;text-decoration:none;font-family:\"Tahoma\";font-size:8.0pt;}" );
	     // Nested DIVs start hidden, so each sub-category list and property table stays collapsed
	     // until its clickable label is used.
	     file.println( "DIV DIV{color:black;cursor:text;display:none;text-decoration:none}" );
	     file.println( "</STYLE>" );
	     file.println( "<script>" );
	     // A click on an element with id clickable toggles the children of its nearest postB
	     // ancestor, or of its nearest postA ancestor when there is none; other clicks are
	     // ignored.
	     file.println( "function handleClick(){el=event.srcElement;if (el.id!=\"clickable\") return; if (!changeSetting(el,\"postB\",true)) changeSetting(el,\"postA\",true);event.cancelBubble=true}" );
	     // When text is selected, forces open the enclosing postA and postC containers so the
	     // selected text becomes visible.
	     file.println( "function openSelected(){ s = document.selection; if ((s == null) || (s.type != \"Text\")) return; p=s.createRange().parentElement(); if ((p==null)||(p.parentElement==null))return; p=p.parentElement.parentElement; changeSetting(p,\"postA\",false); changeSetting(p,\"postC\",false);}");
	     file.println( "function changeSetting(el,id,toggle){ while (true){ if (el==null) return false; if (el.id==id) break; el=el.parentElement;}" );
	     // Flips each non-clickable child between block and the stylesheet default; with toggle
	     // false it only opens. Opening under postA also scrolls that block into view.
	     file.println( "         els=el.children; for(i = 0;i<els.length;i++){el=els[i]; st=el.style; if (el.id==\"clickable\")continue; if((\"\"==st.display)||(!toggle)){st.display=\"block\"; if (toggle&&(id==\"postA\")) el.parentElement.scrollIntoView(true);}else st.display=\"\"} return true;}");
	     file.println( "document.onclick=handleClick" );
	     file.println( "</script>" );
	     file.println( "</head>" );
	     file.println( "<body onselect=\"openSelected()\">" );
	     file.println( "<hr>" );
	     file.println( "<p align=\"center\"><font size=\"5\" color=\"#000080\"><b>Belvidor SystemInfo Report</b></font></p>" );
         DateTime dt = new DateTime();
	     file.println( "<p align=\"center\"><font size=\"3\" color=\"#000080\"><b>" + server + "  -  " + dt.get( "HH'h'mm:ss MMM dd yyyy" ) + "</b></font></p>" );
		 file.println("<hr>" );
	     // This PrintWriter has no auto-flush, so the header is pushed out explicitly.
	     file.flush();
	}

	/**
	 * Write footer to the file.
	 */
	public void writeFooter(String footer) throws Exception
	{
		file.println("</table>");
		file.println("</body>");
		file.println("</html>");
		// After close, PrintWriter drops further writes and reports that only through checkError,
		// so no entry may follow the footer.
		file.close();
	}

	/**
	 * Write a SystemInfo entry into the html file.
	 */
	public void writeEntry(String a_id,String a_group, String a_category, String a_sub_category, String a_property, String value,String property_help) throws Exception
	{
        // Drops the first nine characters, the six-character index plus " - " that
        // SystemInfoReport.writeProperty prepends, so "000003 - Disks" becomes "Disks". A name
        // shorter than nine characters throws StringIndexOutOfBoundsException.
        String group = a_group.substring( 9, a_group.length() );
        String category = a_category.substring( 9, a_category.length() );
        String sub_category = a_sub_category.substring( 9, a_sub_category.length() );
        String property = a_property.substring( 9, a_property.length() );
        
        // Only a category change reaches the group check, so a new group whose first category has
        // the same name as the previous category gets no group heading.
        if( ! new_category.equals( category ) )
        {
            // Trace: a first (G, C, S) finds end_table false, writes G's and C's headings, then
            // opens S. A later (G, C, T) closes S's table and two DIVs and opens T. A later (G, D,
            // U) closes the table and three DIVs, including C's postA.
            if( end_table )
            {
                // Closes the property table, then postC, postB and the category's postA, in that
                // nesting order.
                file.println( "</table>" );
                file.println( "</DIV>" );
                file.println( "</DIV>" );
                file.println( "</DIV>" );
                end_table = false;
            }
                
            if( ! new_group.equals( group ) )
            {
                 file.println( "<font size=\"1\">&nbsp;</font>" );
                 file.println( "<table border=\"1\" width=\"100%\" cellpadding=\"2\" cellspacing=\"0\">" );
                 file.println( "  <td width=\"100%\" align=\"left\" bgcolor=\"#CCCCCC\"><p><font size=\"4\"><b>&nbsp;" + group + "</b></font></p></td>" );
                 file.println( "</table>" );
                 file.println( "<font size=\"1\">&nbsp;</font>" );
                 new_group = group;
            }
         
            file.println( "<DIV id=\"postA\">" );
            file.println( "<table border=\"0\" width=\"100%\" cellpadding=\"2\" cellspacing=\"10\">" );
            file.println( "   <td width=\"100%\" bgcolor=\"#FFFFFF\"><p><font color=\"blue\" size=\"2\"><b>&nbsp;&nbsp;<U id=\"clickable\">" + category + "</U></font></b></p></td>" );
            file.println( "</table>" );
            new_category = category;
            // Reset so the first sub-category of the new category always opens, even when it
            // shares the previous one's name.
            new_sub_category = "";
        }

        if( ! new_sub_category.equals( sub_category ) )
        {
            // The first sub-category after a category heading has nothing to close. Later ones
            // close the previous table, postC and postB while keeping postA open.
            if( ! end_table )
            {
                end_table = true;
            }
            else
            {
                file.println( "</table>" );
                file.println( "</DIV>" );
                file.println( "</DIV>" );
            }

            file.println( "<DIV id=\"postB\">" );
            file.println( "<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"5\">" );
            file.println( "  <td width=\"2%\" align=\"left\"><font size=\"1\"></font></td>" );
            file.println( "  <td width=\"98%\" align=\"left\"><font size=\"1\" color=\"blue\"><li></li><U id=\"clickable\">" + sub_category + "</U></font></td>" );
            file.println( "</table>" );
            file.println( "<DIV id =\"postC\">" );
            new_sub_category = sub_category;
            file.println( "<table border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"2\">" );
        }

		file.println("   <tr>" );
		file.println("      <td width=\"4%\" align=\"left\"><font size=\"1\"></font></td>" );
		// Help text becomes a hover tooltip through the title attribute; null leaves the attribute
		// out.
		if(property_help!=null)
		{
			file.println("      <td width=\"26%\" align=\"left\"><font size=\"1\" title = \"" + property_help + "\">&nbsp;" + property + "</font></td>" );
		}
		else
		{
			file.println("      <td width=\"26%\" align=\"left\"><font size=\"1\">&nbsp;" + property + "</font></td>" );
		}
		// The value goes through Utils.stripHTMLChars before it is placed in the cell; callers
		// have already turned a null value into "null".
		file.println("      <td width=\"70%\"><font size=\"1\">" + Utils.stripHTMLChars( value ) + "</font></td>" );
		file.println("   </tr>" );
        // Flushed per row, so rows written before a failure are already in the file.
        file.flush();
	}

}
