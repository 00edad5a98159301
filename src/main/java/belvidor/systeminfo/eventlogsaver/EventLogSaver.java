/*
 * Exports one Windows event log (Application, Security or System) to an HTML file and a
 * tab-separated text file through Win32 calls. generate creates both writers and writes their
 * headers, then opens the log into the shared handle. readEventLog walks the records from newest
 * to oldest, decodes each raw record into an EventLogRecord with the get* helpers and passes it to
 * both writers, and the footers are written last. Descriptions and categories are built by loading
 * the message DLLs named under the source's registry key and formatting with FormatMessage. Record
 * text is narrowed from UTF-16 to single bytes before it is parsed.
 */
package belvidor.systeminfo.eventlogsaver;

import com.ms.lang.RegKey;
import com.ms.win32.Advapi32;
import com.ms.win32.Kernel32;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.systeminfo.util.Utils;

/**
 * Generate an eventlog in HTML and formatted txt format.
 * 
 * parameters :
 *				param 1   eventlog type, i.e : Application, Security, System
 *				param 2   output directory , i.e : C:\Temp
 *
 *
 * Notes :
 *
 *				Data is treated as bytes and NOT Unicode
 *				The raw binary data is formatted using hex
 *					output.
 *
 *				Make sure the EventMessageFile registry key
 *					path HKLM\SYSTEM\CurrentControlSet\Services
 *					\Eventlog\<eventlog type>\<Source> exists.
 *				If it does not, you will NOT be able to retrieve
 *					event descriptions!! 
 *
 */

public class EventLogSaver
{		
	private static int ESTRUCT_LEN = 56;		// fixed log struct size
	private static int MAX_DATA_LEN = 65535;	// Unable to ReadEventLog data > this size
	private static int MAX_ARGS = 256;			// maximum number of parameters processed for a single record
    private static int DIRECTION = 0x0A;		// read event log in reverse from newest to oldest
	/**
	 * The writers and the log handle are static state: generate sets them and readEventLog uses
	 * them. A value of 0 in h_eventlog means no log is open.
	 */
	private static EventLogHTML HTMLwriter = null;
	private static EventLogTXT TXTwriter = null;
	private static int h_eventlog=0;		

	public static native int LoadLibrary (String fileName);
	public static native int LoadLibraryEx (String fileName, int hFile, int flags);	
	private static native int 
	FormatMessage (int dwFlags, int lpSource, int dwMessageId, int dwLanguageId, 
		          StringBuffer lpBuffer, int nSize, String[] arguments);

	 /**
	  * Any name other than the three standard logs opens Application instead. A null server opens
	  * the log on the local machine, and the handle is stored in h_eventlog.
	  */
	 static private void openEventLog(String server, String logname)  throws Exception
	{
		if ((logname.equalsIgnoreCase("Application"))    ||
			(logname.equalsIgnoreCase("Security"))    ||
			(logname.equalsIgnoreCase("System")))
		{
			h_eventlog = Advapi32.OpenEventLog (server, logname);
		}	
		else
		{
			h_eventlog = Advapi32.OpenEventLog (server, "Application");
		}
	}
	
	 /**
	  * Resetting the handle to 0 lets repeated calls do nothing.
	  */
	 static private void closeEventLog()
	{
		if (h_eventlog != 0)
		{
			Advapi32.CloseEventLog(h_eventlog);
			h_eventlog = 0;
		}
	}
	
	 static private String getRecordNumber(EventLogStruct e)
	{
		long record_number = e.RecordNumber;
		return String.valueOf(record_number);
	}	
	
	 static private String getRecordDate(EventLogStruct e)
	{
	    // TimeGenerated counts seconds since 1970-01-01 UTC, so it is scaled to milliseconds and
	    // shown in the default time zone. It is widened to long before the multiply, because
	    // 1,000,000,000 × 1000 would overflow an int.
	    java.util.Date myDate = new java.util.Date((long)e.TimeGenerated * 1000);
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String date_str = new String(sdf.format(myDate));
		return date_str;
	}

   	 static private String getRecordTime(EventLogStruct e)
	{
	    java.util.Date myDate = new java.util.Date((long)e.TimeGenerated * 1000);
	    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");
		String time_str = new String(sdf.format(myDate));
		return time_str;
	}	
				
	 /**
	  * Types not listed, such as 0 or 0x0004, stay "Information".
	  */
	 static private String getRecordType(EventLogStruct e)
	{
		String event_type ="Information";

		switch(e.EventType) 
		{
			case 0x0001:
							event_type ="Error";
							break;
			case 0x0002:
							event_type ="Warning";
							break;
			case 0x0008:
							event_type ="Audit Success";
							break;
			case 0x0010:
							event_type ="Audit Failure";
							break;
		}
		return event_type;
	}
	
	 static private String getRecordEventID(EventLogStruct e)
	{
		// Only the low 16 bits are shown, so an EventID of 0x40001F40 yields 8000.
		long event_id = 0xFFFF & e.EventID;	
		return String.valueOf(event_id);
	}

	
	 /**
	  * DataOffset counts from the start of the record, but e.data begins after the 56-byte fixed
	  * header, hence the subtraction. A DataOffset of 120 reads from index 64. With no binary data
	  * the result is "".
	  */
	 static private String getRecordData(EventLogStruct e)
	{
		String data_str ="";
		byte [] data;
		if (e.DataLength != 0)
		{
			data = new byte [e.DataLength];
			data  = Convert.getData(e.data, e.DataOffset - ESTRUCT_LEN, e.DataLength);
			data_str = Convert.fromDataToStringHexDump(data, "");
		}
		return data_str;
	}	

	

	
	 /**
	  * parts is the NUL-split text after the fixed header, with the source name first and the
	  * computer name second.
	  */
	 static private String getRecordSource(Vector parts)
	{		
		String source="";
		source = (String)parts.elementAt(0);
		return source;	
	}	
	
	 static private String getRecordComputer(Vector parts)
	{		
		String computer="";
		computer = (String)parts.elementAt(1);
		return computer;	
	}	
	
	 static private String getRecordCategory()
	{
		String category="nothing";
		return category;
	}		
	
	 static private String getRecordUser()
	{
		String user="nothing";
		return user;
	}	
	
	

	
	 /**
	  * Reads EventMessageFile under the source's registry key and tries the listed DLLs with
	  * FormatMessage, passing the insertion strings as an argument array. Every failure returns
	  * error_string with its reason appended instead of throwing. With more than MAX_ARGS strings
	  * the array stays empty and the reason is noted, but formatting still goes ahead.
	  */
	 static private String getRecordDescription(java.util.Vector strings, String type, String source, int event_id)
	{	
		String error_string = "The description for this event cannot be found. The local computer may not have the necessary registry information or message DLL files to display messages. Reason : ";			
		try
		{		
			String[] args = new String[MAX_ARGS];	// takes a max of 256 parms
			int i =0;
			if (strings.size() <= MAX_ARGS)
			{
				for(i=0; i < strings.size(); i++)	
				{		
					args[i] = (String)strings.elementAt(i);
				}
			}
			else
			{
				error_string += "Too many parameters to insert in eventlog string";
			}
			RegKey ROOT_KEY =  RegKey.getRootKey(2);
			String KEY_NAME =
				"SYSTEM\\CurrentControlSet\\Services\\Eventlog\\" + type + "\\" +
				source;
			String message_dll_list="";			
			StringBuffer description = new StringBuffer(8192);			

			try
			{
				RegKey key = new RegKey(ROOT_KEY, KEY_NAME, 1);
				message_dll_list = key.getStringValue("EventMessageFile", null);					
				key.close();
			}
			catch(Exception e)
			{
				return error_string += "Unable to retrieve the message dll path.";
			}
			int h_message_file=0;			
			Vector msg_dlls = Convert.split(message_dll_list,';');
			// Each DLL named in the semicolon-separated list is tried in order until one formats the
			// message. One that fails to load ends the lookup with an error, even if later DLLs remain.
			for(Enumeration dllEnum = msg_dlls.elements();dllEnum.hasMoreElements();)
			{
				String dll_path = replaceEnvironmentVariables((String) dllEnum.nextElement());
				// Flag 2 is LOAD_LIBRARY_AS_DATAFILE, so the DLL is mapped only to read its
				// message resources, not to run its code.
				h_message_file = Kernel32.LoadLibraryEx (dll_path, 0, 2);
				if (h_message_file!=0)
				{
					// FORMAT_MESSAGE_FROM_HMODULE | FORMAT_MESSAGE_ARGUMENT_ARRAY
					int chars = FormatMessage(2048|8192, h_message_file, event_id, 0, description, description.capacity(), args);
					// The error is read before FreeLibrary so that the FormatMessage failure code
					// is not overwritten.
					int error = Kernel32.GetLastError();
					Kernel32.FreeLibrary(h_message_file);
					if (chars != 0)
					{
						return description.toString();
					}
					// The reason is appended and the loop moves on, so a later DLL may still
					// format the message.
					error_string += "Unable to format the eventlog message. GetLastError= " + error; 
				}
				else
				{
					return error_string += "Unable to load the message dll.";
				}
			}
			return error_string;
		}
		catch(Exception e)
		{
			return error_string;
		}
	}


	 /**
	  * Uses the same registry and DLL lookup as descriptions, but reads CategoryMessageFile and
	  * formats the category number without inserts. Returns "none" for category 0 or any failure.
	  */
	 static private String getCategory(String type, String source, int category_id)
	{
		if (category_id == 0) return "none";

		try
		{
			RegKey ROOT_KEY =  RegKey.getRootKey(2);
			String KEY_NAME =
				"SYSTEM\\CurrentControlSet\\Services\\Eventlog\\" + type + "\\" +
				source;
			String category_dll="";			
			StringBuffer category = new StringBuffer(256);
			try
			{
				RegKey key = new RegKey(ROOT_KEY, KEY_NAME, 1);                            
				category_dll = key.getStringValue("CategoryMessageFile", null);					
				key.close();
			}
			catch(Exception e)
			{
				return "none";
			}

			String dll_path = replaceEnvironmentVariables(category_dll);
			int h_message_file=0;
			h_message_file = Kernel32.LoadLibraryEx (dll_path, 0, 2);
				
			if (h_message_file!=0)
			{
				// FORMAT_MESSAGE_FROM_HMODULE | FORMAT_MESSAGE_IGNORE_INSERTS
				int chars = FormatMessage(2048 | 
							  512, h_message_file, category_id, 0, category, category.capacity(), null);							
				Kernel32.FreeLibrary(h_message_file);

				if (chars == 0) return "none";				
			}
			else return "none";

			String cat_str = category.toString();
			// A trailing CR LF is cut so the category stays on one line, e.g. "Logon\r\n" becomes
			// "Logon".
			if (cat_str.regionMatches(true, cat_str.length() - 2, "\r\n", 0, 2))
			{
				return cat_str.substring(0,cat_str.length()-2);
			}
			else
			{
				return cat_str;
			}
		}
		catch(Exception e)
		{
			return "none";
		}		
	}	

	 /**
	  * Numbering is 1-based, so strings "a" and "b" give "Parameter 1: \na\nParameter 2: \nb". An
	  * empty vector gives "".
	  */
	 static private String getParameters(Vector strings)
	{
		String parm_string ="";
		for(int i=1; i<(strings.size()+1); i++)
		{
			if (i>1) parm_string += "\n";
			parm_string += "Parameter " + i + ": \n" + strings.elementAt(i-1);
		}		
		return parm_string;
	}
	



	/**
	 * Splits on '%' and tries each piece as an environment variable name. A piece is replaced by
	 * its value when GetEnvironmentVariable finds one and is kept as is otherwise, e.g. SystemRoot
	 * in "%SystemRoot%\System32\x.dll" is replaced.
	 */
	private static String replaceEnvironmentVariables (String input) throws Exception
	{
		String result="";
		StringBuffer str_buf = new StringBuffer (256);

		Vector parts = Convert.split (input, '%');
		for (int i=0; i<parts.size(); i++)
		{
			int value = Kernel32.GetEnvironmentVariable ((String)parts.elementAt(i), str_buf, str_buf.capacity());
			if (value != 0)
				result += str_buf;
			else
				result += parts.elementAt(i);
		}
		return result;
	}

	 /**
	  * Keeps every even-indexed byte, the low byte of each little-endian UTF-16 unit, so ASCII
	  * text survives and other characters lose their high byte. For example, 41 00 42 00 becomes
	  * 41 42.
	  */
	 private static byte[] convertUnicodeToASCII(byte[] data)
	{
        	int data_len = data.length;
        	byte[] ascii_data = new byte[data_len /2];
        	for(int i = 0; i < data_len; i += 2)
		{
           		ascii_data[i / 2] = data[i];
        	}
        	return ascii_data;
	}


	/**
	 * Record numbers run from oldest to oldest+count-1, and reading starts at the newest and goes
	 * backwards. At most the 10,000 newest records are read: oldest 1 with 25,000 records gives
	 * start 25000 and end 15001.
	 */
	private static void readEventLog(String type) throws Exception
	{
		if (h_eventlog == 0) return;
		
		boolean success = false;
		int[] num_records = new int[1];
		int[] oldest_record = new int[1];
		Advapi32.GetNumberOfEventLogRecords (h_eventlog, num_records);
		Advapi32.GetOldestEventLogRecord(h_eventlog, oldest_record);

		int start = oldest_record[0] + num_records[0] - 1;
		if (num_records[0] > 10000) // read maximum 10,000 records
		{
			num_records[0] = 10000;
		}
		int end = start - num_records[0] + 1;	

		System.out.println("Number of " + type + "Eventlog records to process : " + num_records[0] );

		int offset =0;
		for(offset = start; offset >=end; offset--)
		{			
			// Fresh objects per record keep values from the previous record from carrying over.
			EventLogStruct e = new EventLogStruct(); 
			EventLogRecord evt = new EventLogRecord ();
			int[] bytes_read = new int[1];
			int[] bytes_needed = new int[1];

			// The first read sets bytes_needed[0] to the size of the record;
			// a failed read is retried once.
			success = Advapi32.ReadEventLog (h_eventlog, EventLogSaver.DIRECTION, offset, 
						e, bytes_needed[0], bytes_read, bytes_needed);					
			
			// We need to know if the entry size is bigger than MAX_DATA_LEN. If it is,
			// it will not be included in the eventlog and a special message will appear instead.
	
			if (bytes_needed[0]<= MAX_DATA_LEN) 
			{
				if (!success)
				{			
					success = Advapi32.ReadEventLog (h_eventlog, EventLogSaver.DIRECTION, offset, 
					e, bytes_needed[0], bytes_read, bytes_needed);					
				}
	
				if (!success) 
				{			
					continue;
				}
				
				// Strings run up to the binary data when there is any, otherwise to the end of the
				// record. Both offsets are made relative to e.data by subtracting ESTRUCT_LEN.
				byte[] remainder  = new byte[e.Length / 2];
				byte[] remainder_strings = new byte[e.Length / 2];

				// Retrieve the raw parameter strings and data
				if (e.DataLength == 0)
				{
					remainder = convertUnicodeToASCII (Convert.getData(e.data, 0, (e.Length-EventLogSaver.ESTRUCT_LEN)));
					remainder_strings = convertUnicodeToASCII (Convert.getData(e.data, (e.StringOffset-EventLogSaver.ESTRUCT_LEN), (e.Length- EventLogSaver.ESTRUCT_LEN))); 					
				}
				else
				{
					remainder = convertUnicodeToASCII (Convert.getData(e.data, 0, (e.DataOffset-EventLogSaver.ESTRUCT_LEN)));
					remainder_strings = convertUnicodeToASCII (Convert.getData(e.data, (e.StringOffset-EventLogSaver.ESTRUCT_LEN), (e.DataOffset- EventLogSaver.ESTRUCT_LEN))); 
				}
				Vector parts = Convert.split((new String(remainder)), (char)0);
				Vector strings = Convert.split((new String(remainder_strings)), (char)0);
				// setSize drops the empty piece after the final NUL and keeps exactly NumStrings
				// entries, padding with nulls if fewer were found.
				strings.setSize(e.NumStrings); // remove last empty element		

				
							
				evt.eventlog_type = type;
				evt.number = getRecordNumber(e);
				evt.date = getRecordDate(e);
				evt.time = getRecordTime(e);
				evt.eventid = getRecordEventID(e);
				evt.type = getRecordType(e);
				evt.source = getRecordSource(parts);
				evt.computer= getRecordComputer(parts);
				evt.category = getCategory(type, evt.source, e.EventCategory);
				// The full EventID is passed, unlike the masked display value, because
				// FormatMessage looks up the full message id.
				evt.description = getRecordDescription(strings, type, evt.source, e.EventID);
				evt.parms = getParameters(strings);
				evt.data = getRecordData(e);
			}
			else
			{			
				// An oversized record gets a placeholder numbered by its read offset, so it still
				// appears in both outputs.
				System.out.println("> Bytes needed : " + bytes_needed[0]);
				evt.eventlog_type = type;
				evt.number = String.valueOf(offset);
				evt.date = "N/A";
				evt.time = "N/A";
				evt.eventid = "N/A";
				evt.type = "N/A";
				evt.source = "N/A";
				evt.computer= "N/A";
				evt.category = "N/A";
				evt.description = "Unable to read this entry, size is bigger than " + MAX_DATA_LEN + " bytes.";
				evt.data = "";

			}	

			// write the eventlog entry
			HTMLwriter.writeEntry(evt);	
			TXTwriter.writeEntry(evt);	

			// Pauses 5 ms per record, so 10,000 records add at least 50 seconds.
			Thread.sleep(5);
		}
	}

	/**
	 * The writers are created and their headers written before the log is opened, and writeFooter
	 * closes the files. File names join output_dir, the type and "Eventlog", e.g. "C:\Temp" and
	 * "System" give C:\Temp\SystemEventlog.html and .txt. Exceptions are printed, not rethrown.
	 */
	public static void generate(String eventlog_type, String output_dir)
	{
		try
		{
			if ((!eventlog_type.equalsIgnoreCase("Application")) &&
			(!eventlog_type.equalsIgnoreCase("Security")) &&
			(!eventlog_type.equalsIgnoreCase("System")))
			{
				System.out.println("Invalid eventlog type") ;
			}

			// The registry computer name is used only in the file headers; the log itself is
			// opened with a null server.
			String server_name = Utils.readRegStr("System\\CurrentControlSet\\Control\\ComputerName\\ComputerName", "ComputerName");
			HTMLwriter = new EventLogHTML(eventlog_type, output_dir + java.io.File.separator + eventlog_type +"Eventlog" + ".html");	
			TXTwriter = new EventLogTXT(eventlog_type, output_dir + java.io.File.separator + eventlog_type + "Eventlog" + ".txt");
			HTMLwriter.writeHeader(server_name);	
			TXTwriter.writeHeader(server_name);
			openEventLog(null, eventlog_type);
			readEventLog(eventlog_type);
			HTMLwriter.writeFooter();
			TXTwriter.writeFooter();
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
	}

	public static void main (String args[]) 
	{
		
		// Exactly two arguments, type and output directory, are required; otherwise the program
		// exits with status 1.
		if (args.length != 2)
		{
			System.out.println("Usage : belvidor.systeminfo.eventlogsaver.EventLogSaver <eventlog type> <output file name>");
			System.exit(1);
		}
	
		try
		{
			String eventlog_type	= args[0];					
			String output_dir 		= args[1];
			generate(eventlog_type,output_dir);
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
	}
}
