/*
 * Writes event records as a tab-separated text file: a header row of quoted column names, then one
 * line per record with its fields in the same order, each passed through clean. Each entry is
 * flushed as it is written. writeFooter flushes and closes the stream, so it must be called last.
 */
package belvidor.systeminfo.eventlogsaver;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import belvidor.core.util.Convert;

/**
 * Save an eventlog in formatted txt format.
 */

 public class EventLogTXT
{
	private PrintWriter file = null;
	private String eventlog_type = null;
	private String file_name = null;

	public EventLogTXT (String type, String file_name) throws Exception
	{
		file = new PrintWriter (new FileOutputStream (file_name));
	}
	
	/**
	 * Null or empty text yields a single unquoted space. Tabs inside a field become three spaces
	 * so they cannot split columns, e.g. "a\tb" becomes "a   b   ". Double quotes become single
	 * quotes before the field is wrapped in quotes.
	 */
	private  String clean (String text)
	{
		if (text == null || text.equals(""))
		{
			text = " ";
			return text;
		}
		else
		{
			Vector parts = Convert.split(new String (text), '\t');	
			if (parts.size() > 1)
			{
				String joined = "";
				for(int i=0; i< parts.size(); i++)
				{
					joined  += parts.elementAt(i) + "   " ;
				}
				text = joined;
			}
			text = text.replace('"','\'');
			return "\"" + text + "\"";
		}
	}
	

	public  void writeHeader (String server)
	{
		file.println ("\"eventlog_type\"\t\"number\"\t\"description\"\t\"type\"\t\"date\"\t\"time\"\t\"source\"\t\"category\"\t\"eventid\"\t\"computer\"\t\"data\"");
	}

	public  void writeFooter () throws Exception
	{
		file.flush();
		file.close ();				
	}

	public  void writeEntry (EventLogRecord evt) throws Exception
	{
		file.println (
                    clean (evt.eventlog_type) + "\t" +
                    clean (evt.number) + "\t" +
                    clean (evt.description) + "\t" +
					clean (evt.type) + "\t" +
					clean (evt.date) + "\t" +
					clean (evt.time) + "\t" +
                    clean (evt.source) + "\t" +
                    clean (evt.category) + "\t" +
                    clean (evt.eventid) + "\t" +
                    clean (evt.computer) + "\t" +
                    clean (evt.data) 
					
	);
        file.flush ();
	}
}
