/*
 * Writes event log records to an HTML file as a report in which each record is a one-row summary
 * table that expands into hidden detail sections when clicked. The constructor opens the output
 * file, and writeHeader must come first to emit the style sheet, the changeDisplay script and the
 * title. writeEntry is then called once per EventLogRecord. writeFooter ends the document and
 * closes the file, so nothing may be written after it. Most record text passes through escapeHtml
 * before it is placed in the page.
 */
package belvidor.systeminfo.eventlogsaver;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import belvidor.core.util.DateTime;

public class EventLogHTML {
	private PrintWriter file            = null;
	private String      eventlog_type   = null;
	private String      file_name       = null;

	/**
	 * Constructor : opens the html file the eventlog is written to
	 * 
	 */
	public EventLogHTML(String type, String file_name) throws Exception {
		// Opening a FileOutputStream this way replaces any existing file of the same name.
		file = new PrintWriter(new FileOutputStream(file_name));
		eventlog_type = type;
		this.file_name = file_name;
	}

	/**
	 * Sets up document header information
	 */
	public void writeHeader(String server) {
		// compose the report title
		String header = new StringBuffer().append("Belvidor ").append(
				eventlog_type).append(" Eventlog").toString();

		// write title
		file.println("<HTML><HEAD><STYLE TYPE=\"text/css\"> ");
		file.println("U{cursor:hand} ");
		file.println("P {color:blue;font-family:\"Tahoma\";font-size:8.0pt;}");
		file
				.println("TR {color:black;text-decoration:none;font-family:\"Tahoma\";font-size:8.0pt;}");
		file
				.println(".textblack {color:blue;text-decoration:none;font-family:\"Tahoma\";font-size:8.0pt;}");
		file.println("</STYLE>");
		// changeDisplay flips an element between shown and hidden, and the links each entry writes
		// call it with the id of a detail block.
		file.println("<SCRIPT>");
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
		file
				.println(new StringBuffer()
						.append("<p align=\"center\"><font size=\"5\" color=\"#000080\"><b>")
						.append(header).append("</b></font></p>").toString());

		DateTime dt = new DateTime();
		// write server and date/time of report
		file.println(new StringBuffer()
				.append("<p align=\"center\"><font size=\"3\" color=\"#000080\"><b>")
				.append(escapeHtml(server)).append("  -  ").append(
						dt.get("HH'h'mm:ss MMM dd yyyy")).append("</b></font></p>").toString());

		file.println("<hr>");
		file.flush();
	}

	/**
	 * Converts plain text to its HTML representation
	 */
	private static String escapeHtml(String text) {
		// A null argument yields null, which StringBuffer.append and PrintWriter.print then write
		// as the text "null".
		if (text == null) {
			return null;
		}
		// The capacity is only a starting size, since escaping grows the text: "a&b" becomes
		// "a&amp;b", 7 characters.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only these five characters are replaced, so "<b>" becomes "&lt;b&gt;", and all other
			// characters, including line breaks, pass through unchanged.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sets up document closing tags
	 */
	public void writeFooter() throws Exception {
		// This also closes the file, so it must be the last call; later writes reach a closed
		// writer.
		file.println("</body>");
		file.println("</html>");
		file.flush();
		file.close();
	}

	/**
	 * writes a single entry of the document
	 */
	public void writeEntry(EventLogRecord evt) throws Exception {
		// The narrow first cell is a colour bar: red for "Error", yellow for "Warning", blue
		// otherwise, compared ignoring case. type, category and description are dereferenced here
		// and must not be null.
		String color = "#0000FF";
		if (evt.type.equalsIgnoreCase("Error")) {
		    color   = "#FF0000";
		} else if (evt.type.equalsIgnoreCase("Warning")) {
		    color   = "#FFFF00";
		}

		// set bgcolour of belvidor style eventlogs
		String bgcolor = "#FFFFFF";
		// Categories starting with "Belvidor" (case-sensitive) get a grey row background instead
		// of white.
		if (evt.category.startsWith("Belvidor")) {
			bgcolor = "#CCCCCC";
		}

		// shorten length of description
		String summary = "";
		// Only the table row is shortened: a 150-character description shows its first 100
		// characters plus "...", 103 in all, while the detail block below keeps the full text.
		if (evt.description.length() > 100) {
			summary = new StringBuffer().append(
					evt.description.substring(0, 100)).append("...").toString();
		} else {
			summary = evt.description;
		}

		// determine if data record should be shown...
		boolean level2 = false;
		// The Data section is written only when data is non-null and not empty.
		if (evt.data != null) {
			if (evt.data.length() != 0) {
				level2 = true;
			}
		}

		// write the record header
		file.println("<SPAN class='textblack'>");
		// The eight cell widths below add up to 100% (1+5+8+12+13+10+5+46).
		file
				.println("<table border=\"0\" cellpadding=\"1\" style=\"border-collapse: collapse\" bordercolor=\"#111111\" width=\"100%\" id=\"AutoNumber1\">");
		file.println("<tr>");
		file.println(new StringBuffer().append("<td width=\"1%\" bgcolor=\"")
				.append(color).append("\">&nbsp;</td>").toString());
		file.println(new StringBuffer().append("<td width=\"5%\" bgcolor=\"")
				.append(bgcolor).append("\">&nbsp;&nbsp;")
				.append(escapeHtml(evt.number)).append("</td>").toString());
		file.println(new StringBuffer().append("<td width=\"8%\" bgcolor=\"")
				.append(bgcolor).append("\">").append(escapeHtml(evt.type)).append("</td>")
				.toString());
		file.println(new StringBuffer().append("<td width=\"12%\" bgcolor=\"")
				.append(bgcolor).append("\">").append(escapeHtml(evt.date)).append(
						"&nbsp;&nbsp;").append(escapeHtml(evt.time)).append("</td>")
				.toString());

		// source links to the hidden detail section of the record
		file
				.println(new StringBuffer()
						.append("<td width=\"13%\" bgcolor=\"")
						.append(bgcolor)
						.append(
								"\"><font color=\"#0000FF\"><a href=\"Javascript:changeDisplay(document.getElementById('")
						.append(evt.number).append("'))\">").append(escapeHtml(evt.source))
						.append("</a></td>").toString());
		file.println(new StringBuffer().append("<td width=\"10%\" bgcolor=\"")
				.append(bgcolor).append("\">").append(escapeHtml(evt.category)).append(
						"</td>").toString());
		file.println(new StringBuffer().append("<td width=\"5%\" bgcolor=\"")
				.append(bgcolor).append("\">").append(escapeHtml(evt.eventid)).append(
						"</td>").toString());
		file.println(new StringBuffer().append("<td width=\"46%\" bgcolor=\"")
				.append(bgcolor).append("\">").append(escapeHtml(summary)).append("</td>")
				.toString());
		file.println("</tr>");

		file.println("</table>");

		// The hidden block's id is the raw record number, the same id the source link toggles, so
		// each record needs a distinct number because getElementById returns the first element
		// with that id.
		file
				.println(new StringBuffer().append("<DIV id='").append(
						evt.number).append(
						"' style='display:none;visibility:hidden'>")
						.toString());
		file.println("<PRE>");
		file.println(new StringBuffer().append("Number      : ").append(
				escapeHtml(evt.number)).toString());
		file.println(new StringBuffer().append("Date        : ").append(
				escapeHtml(evt.date)).toString());
		file.println(new StringBuffer().append("Time        : ").append(
				escapeHtml(evt.time)).toString());
		file.println(new StringBuffer().append("Type        : ").append(
				escapeHtml(evt.type)).toString());
		file.println(new StringBuffer().append("Computer    : ").append(
				escapeHtml(evt.computer)).toString());
		file.println(new StringBuffer().append("Source      : ").append(
				escapeHtml(evt.source)).toString());
		file.println(new StringBuffer().append("Category    : ").append(
				escapeHtml(evt.category)).toString());
		file.println(new StringBuffer().append("EventID     : ").append(
				escapeHtml(evt.eventid)).toString());
		file.println();
		file.println("Description :");
		file.println();

		// put in the entire description to file
		file.print(escapeHtml(evt.description));
		file.println("</PRE>");

		// write the collapsible parameters section
		file
				.println(new StringBuffer()
						.append(
								"<a href=\"Javascript:changeDisplay(document.getElementById('p")
						.append(evt.number).append("'))\">")
						.append("<PRE>Parameters</PRE>").append("</a>")
						.toString());
		// Parameter and data blocks prefix the number with "p" and "d", so record 42 uses ids
		// "42", "p42" and "d42" without clashing.
		file.println(new StringBuffer().append("<DIV id='p").append(
				evt.number).append("' style='display:none;visibility:hidden'>")
				.toString());
		file.println("<PRE>");
		file.println(escapeHtml(evt.parms));
		file.println("</PRE></DIV>");

		if (level2 == true) {
			// write data to file
			file
					.println(new StringBuffer()
							.append(
									"<a href=\"Javascript:changeDisplay(document.getElementById('d")
							.append(evt.number).append("'))\">")
							.append("<PRE>Data</PRE>").append("</a>")
							.toString());
			file.println(new StringBuffer().append("<DIV id='d").append(
					evt.number).append("' style='display:none;visibility:hidden'>")
					.toString());
			file.println("<PRE>");
			file.print(escapeHtml(evt.data));
			file.println("</PRE></DIV>");
		}
		// This closes the DIV opened for the record number, so collapsing it also hides the
		// Parameters and Data links nested inside.
		file.println("<HR></DIV>");
		file.println("</SPAN>");
		// Flushing after each entry keeps the file current even if later entries fail.
		file.flush();
	}
}
