/*
 * Finds the records of one named parameter table in the loader's input and unpacks them into a
 * StreamMessage for subclasses. readNextRecord picks the source by file_format: "2" reads text
 * lines from loader.current_file_reader, and any other value reads length-prefixed records from
 * loader.mpe_file_reader. Both paths leave the record body in data, and getNextRecord then unpacks
 * data into record. Subclasses must set file_format, record_length and record before reading. Both
 * scans skip records that are not yet effective and stop at the first line of a later table, so
 * the input is expected to be sorted by table id.
 */
package belvidor.mastercardparameterloader;

import java.io.File;
import java.io.IOException;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.CouldNotDeleteTemporaryFile;

class Parser
{
	/**
	 * Number of body characters copied from each line in the current parameter file format.
	 */
	protected int record_length;	
	/**
	 * Body bytes of the last matching record. Each successful read overwrites it, and
	 * getNextRecord unpacks it.
	 */
	protected byte[] data = null; 
	protected byte[] record_remainder = null;	
	/**
	 * When false, ids, timestamps and bodies are converted from EBCDIC to ASCII as they are read.
	 */
	protected boolean ascii = true;	
	protected String file_format; 								
	protected boolean successful_read = true;	
	protected byte[] new_line_buffer = new byte[2];
	protected StreamMessage record = null;
	protected Loader loader = null;
	/**
	 * Reset to true at the start of each getNextRecord call and cleared only when unpacking
	 * throws.
	 */
	protected boolean successful_unpack = true;	
	Object empty_object = new Object();
	/**
	 * Selects the layout with 3-character table ids instead of 8-character ones. It is copied from
	 * loader.table_id_load and stays false under the no-argument constructor.
	 */
	protected boolean is_short_table_id = false;
	/**
	 * Reference date that isValidEffectiveDate compares every record date against.
	 */
	private DateTime today_date = new DateTime(0);
	
	public Parser()
	{
	}
	
	/**
	 * Static, so one counter and delay are shared by every parser calling doDelay.
	 */
	public static long throttle_counter = 0;	
	public static long throttle_delay = 0;
	
	public Parser(Loader loader)
	{
		this.loader = loader;
		is_short_table_id = loader.table_id_load;
	}

	/**
	 * Returns true with data filled when another effective record of table_def is found, and false
	 * at the end of the input or of that table.
	 */
	protected boolean readNextRecord(String table_def) throws Exception
	{
		boolean success = false;

		if (file_format.equals("2"))
			success = this.readNextCurrentParameterFileRecord(table_def);
		else
			success = readNextMpeFormatRecord(table_def);		
			
		return(success);
	}

	/**
	 * In both layouts the indicator sits right after the timestamp and before the table id. In the
	 * long layout that is timestamp 0-9, indicator 10, id 11-18.
	 */
	private String getActiveIndicator(String ip_table, String mpe_record_start) 
	{
		String active_indicator = "";
		if(is_short_table_id)
		{
			// indicator for the special case of short 3 character table ids
			active_indicator = mpe_record_start.substring(7,8);
		}
		else
		{ 
			// indicator for the normal case where table ids are 8 characters
			active_indicator = mpe_record_start.substring(10, 11);
		}
		return(active_indicator);		
	}	
	
	/**
	 * Reads a timestamp that follows a leading table id: characters 3-9 in the short layout and
	 * 8-17 in the long one. These are the 7- and 10-character lengths that isValidTimestamp
	 * accepts.
	 */
	protected String getTimestamp(String string_buffer) 
	{
		String timestamp;		
		if(is_short_table_id)
		{
			timestamp = string_buffer.substring(3, 10);			
		}
		else
		{
			timestamp = string_buffer.substring(8, 18);
		}
		if(!ascii)
		{
			timestamp = Convert.fromEbcdicToAscii(timestamp); 
		}
		return(timestamp);		
	}
	
	/**
	 * Takes the first 3 or 8 characters as the table id and converts them from EBCDIC when ascii
	 * is false.
	 */
	protected String getTableID(String string_buffer)
	{
		String file_table_id;
		if(ascii)
		{
			if(is_short_table_id)
			{				
				file_table_id = string_buffer.substring(0,3);				
			}
			else
			{
				file_table_id = string_buffer.substring(0, 8);
			}
		}
		else
		{
			if(is_short_table_id)
			{				
				file_table_id = 
					Convert.fromEbcdicToAscii(string_buffer.substring(0,3));				
			}
			else
			{
				file_table_id = 
					Convert.fromEbcdicToAscii(string_buffer.substring(0, 8));	
			}
		}
		return(file_table_id);		
	}
		
	protected boolean readNextMpeFormatRecord(String table_def) 				
	
	throws XParamLoaderReadError
	{
		try
		{
			String table_line_read = "";
			byte[] mpe_bytes = readNextMpeRecord();
			if(mpe_bytes == null)
			{
				return(false);
			}
			table_line_read = Convert.getString(mpe_bytes);					
				
			// A line must be longer than its header (timestamp, indicator and id) to carry a body:
			// 7+1+3 = 11 in the short layout and 10+1+8 = 19 in the long one. A line that is not
			// longer ends the scan with false.
			int min_length = 0;
			if(is_short_table_id)
			{
				min_length = 11;
			}
			else
			{
				min_length = 19; 
			}
			while(
				table_line_read != null
				&&
				table_line_read.length() > min_length)
			{			
				if(isCurrentTableMpeRecordFound(table_def, table_line_read))
				{		
						DateTime current_record_date = null;
						if(is_short_table_id)
						{
							// The short layout parses the 7 leading characters as two-digit year,
							// day of year and hour. For example, "0726312" is day 263 at hour 12.
							current_record_date = 
								new DateTime(
									"yyDDDHH", 
									table_line_read.substring(0, 7)
								);
							if(isValidEffectiveDate(current_record_date))
							{
								// The body is everything after the 11-character header. Unlike the
								// current file format, it is not cut to record_length.
								data = 
									Convert.getData(
									table_line_read.substring(11));
								return(true);		
							}																							
						}
						else
						{
							current_record_date = 
								new DateTime(
									"yyyyMMddHH", 
									table_line_read.substring(0, 10)
								);							
							if(isValidEffectiveDate(current_record_date))
							{
								data = Convert.getData(table_line_read.substring(19));
								return(true);		
							}
						}
				}
				else if(isNextTableMpeRecordFound(table_def, table_line_read))
				{					
					return(false); // a later table has been reached
				}
				mpe_bytes = readNextMpeRecord();					
				if(mpe_bytes == null)
				{
					return(false);
				}			
				table_line_read = Convert.getString(mpe_bytes);					
			}
			return(false);	
		}
		catch (Exception ex)
		{
			loader.error_flag = 2;
			Loader.recordEvent(ex);
			throw new XParamLoaderReadError();
		}		
	}
	
	/**
	 * Returns true only when the table id (characters 8-10 short, 11-18 long) sorts strictly after table_id. A line whose
	 * id there reads REC never ends the scan.
	 */
	private boolean isNextTableMpeRecordFound(
		String table_id, 
		String mpe_record_start)
	{	
		String current_ip_table_id_str = is_short_table_id
			? mpe_record_start.substring(8, 11) : mpe_record_start.substring(11, 19);
		
		if(current_ip_table_id_str.equals("REC"))
		{ // a line which is not an actual record
			return(false);
		}		
		if(current_ip_table_id_str.compareTo(table_id) < 1)
		{
			return(false);
		}
		return(true);
	}

	/**
	 * Returns true only when the id matches exactly and the timestamp passes isValidTimestamp.
	 */
	protected boolean isTableEntry(
		String file_table_id,
		String file_timestamp,
		String table_id)
	{
		if(
			!file_table_id.equals(table_id)
		)
		{
			return(false);
		}		
		return(isValidTimestamp(file_timestamp));			
	}
	
	/**
	 * A record counts only when its id equals table_id and its indicator is anything other than
	 * "I".
	 */
	private boolean isCurrentTableMpeRecordFound(String table_id, String mpe_record_start)
	{
		String current_ip_table_id_str = null;
		if(is_short_table_id)
		{
			current_ip_table_id_str = mpe_record_start.substring(8, 11);				
		}
		else
		{
			current_ip_table_id_str = mpe_record_start.substring(11, 19);	
		}		
		boolean current_table_id_equals = 
			table_id.equals(current_ip_table_id_str);
		boolean valid_return_ind = true;			

		if(
			getActiveIndicator(table_id, mpe_record_start).equals("I")
			)
		{
			// inactive records are skipped
			valid_return_ind = false;				
		}
			
		return(current_table_id_equals && valid_return_ind);	
		
	}
	
	/**
	 * Unpacks data into record. A stream error is recorded and printed, then reported through
	 * successful_unpack = false instead of being thrown, so callers must check the flag.
	 */
	protected void getNextRecord() throws XBelvidor
	{
	successful_unpack = true;		
		try
		{
			record.fromMsg(data);					
		}
		catch (XStreamBase x)
		{
			Loader.recordEvent(x);
			x.printStackTrace();
			successful_unpack = false;
		}

	}	
	
	/**
	 * Returns the next record body, or null when the length header or body read hits end of input
	 * or the header gives a length of zero.
	 */
	private byte[] readNextMpeRecord()
	throws IOException
	{
		byte[] record_length_bytes = new byte[4];	
		int nr_bytes_read = loader.mpe_file_reader.read(record_length_bytes);
		if(nr_bytes_read == -1)
		{
			return(null);
		}
		// The last two header bytes, rendered as hex by Convert.fromBinToHex and parsed in base
		// 16, give the body length. For example, "012C" gives 300.
		int nr_bytes_to_read = 
		Integer.parseInt(
			Convert.fromBinToHex(
				Convert.getString(record_length_bytes).substring(2)
			),
			16
		);	
		if(nr_bytes_to_read == 0)
		{
			return(null);
		}
		byte[] record_bytes = new byte[nr_bytes_to_read];
		nr_bytes_read = 
			loader.mpe_file_reader.read(record_bytes);
		if(nr_bytes_read == -1)
		{
			return(null);
		}
		if(!ascii)
		{
			record_bytes = 
				Convert.fromEbcdicDataToAsciiData(record_bytes);
		}
		return(record_bytes);		
	}
	
	/**
	 * Scans text lines laid out as timestamp 0-9, table id 11-18 and body from 19. It returns true
	 * with data filled on the first line of table_id that is already effective.
	 */
	protected boolean readNextCurrentParameterFileRecord(String table_id) throws XParamLoaderReadError
	{
		String ip_table_id_read;

		String current_timestamp;
		String line_read;
		try
		{
			line_read = loader.current_file_reader.readLine();
			// Lines of 19 characters or fewer end the scan with false.
			while(line_read != null
				&&
			line_read.length() > 19)
			{
				int ip_table_begin_pos = 0;
				int ip_table_end_pos = 0;
				int record_begin_pos = 0;
				int timestamp_begin_pos = 0;
				int timestamp_end_pos = 0;

				timestamp_begin_pos = 0;
				timestamp_end_pos = 10;
				ip_table_begin_pos = 11;
				ip_table_end_pos = 19;
				record_begin_pos = 19;		

				ip_table_id_read = line_read.substring(ip_table_begin_pos, ip_table_end_pos);
				current_timestamp = line_read.substring(timestamp_begin_pos, timestamp_end_pos);
				if(!ascii)
				{
					ip_table_id_read = Convert.fromEbcdicToAscii(ip_table_id_read);
					current_timestamp = Convert.fromEbcdicToAscii(current_timestamp);
				}
				DateTime current_record_date = new DateTime("yyyyMMddHH", current_timestamp);	
		
				if(
					ip_table_id_read.equals(table_id)					
					&&
					isValidEffectiveDate(current_record_date)
					)
				{								
					// Copies exactly record_length characters from position 19. A shorter line
					// throws, and that surfaces as XParamLoaderReadError.
					data = Convert.getData(line_read.substring(record_begin_pos, record_begin_pos + record_length));
					if(!ascii)
					{
						data = Convert.fromEbcdicDataToAsciiData(data);
					}					
					return(true); // breaks the loop
				}else if(isValidTableId(ip_table_id_read)					
					&& ip_table_id_read.compareTo(table_id) > 0)
				{
					return(false); // a later table has been reached
				}
				line_read = loader.current_file_reader.readLine();
			}
			return(false);
		 }
		catch (Exception ex)
		{			
			ex.printStackTrace();
			loader.error_flag = 2;			
			Loader.recordEvent(ex);
			throw new XParamLoaderReadError();
		}
	}	

	/**
	 * Compares two-digit year, then day of year, against today_date. A record date is effective
	 * when it is on or before that date. With today_date at year 07, day 262, a record at 07/100
	 * passes, one at 07/300 fails, and one at 06/365 passes.
	 */
	private boolean isValidEffectiveDate(DateTime current_record_date)
	{
		int today_year = 
			Integer.parseInt(today_date.get("yy"));
		int record_year = 
			Integer.parseInt(current_record_date.get("yy"));
		if (today_year == record_year)
		{
			int today_day = 
				Integer.parseInt(today_date.get("DDD"));
			int record_day = 
				Integer.parseInt(current_record_date.get("DDD"));
			if(record_day <= today_day)
			{							
				return(true);
			}
			return(false);
		}
		if(record_year < today_year)
		{
			return(true);
		}	
		return(false);		
	}

	/**
	 * Short ids must be keys of loader.valid_short_table_ids. Long ids need at least 8 characters:
	 * their first two must equal _IP_TABLE_BEGIN and characters 6-7 must equal _T1_TABLE_END.
	 */
	private boolean isValidTableId(String table_id)
	{
		if(is_short_table_id)		
		{
			if(this.loader.valid_short_table_ids.containsKey(table_id))
			{
				return(true);
			}
			return(false);
		}
		
		if(
			table_id.substring(0,2).equals(Loader.RecordInformation._IP_TABLE_BEGIN)
			&&
			table_id.substring(6,8).equals(Loader.RecordInformation._T1_TABLE_END)
		)
		{
		 return(true);
		}
		return(false);
	}
	
	/**
	 * The value must be all digits and of the exact length for its layout. The hour may be up to
	 * 24 inclusive, and day of year up to 366.
	 */
	private boolean isValidTimestamp(String timestamp)
	{			
		if(!Validator.isValidN(timestamp))
		{
			return(false);
		}
				
		if(is_short_table_id)
		{
			//e.g. 9908624
			if(	timestamp.length() == 7)
			{						
				int day_of_year    = Integer.parseInt(timestamp.substring(2,5));
				int hour      = Integer.parseInt(timestamp.substring(5,7));					
				if ( (day_of_year <= 366) && (hour <= 24) )
				{
					return(true);
				}			
				return(false);	
			}						
			return(false);	
		}
		else
		{
			//e.g. 2007032700
			if(	timestamp.length() == 10)
			{						
				int year = Integer.parseInt(timestamp.substring(0,4));					
				int month = Integer.parseInt(timestamp.substring(4,6));					
				int date = Integer.parseInt(timestamp.substring(6,8));					
				int hour = Integer.parseInt(timestamp.substring(8,10));					
				if ( (year > 2000) && (month <= 12) && (date <= 31) && (hour <= 24) )
				{
					return(true);
				}		
				return(false);	
			}			
			return(false);	
		}				
	}
	
	/**
	 * Deletes db_, plain, sorted_db_ and sorted_ variants of file_id.dat, resolved against the
	 * process's current directory. A failed delete is recorded and raises error_flag to 1 unless
	 * it is already 2.
	 */
	protected void deleteTemporaryFiles(String file_id)
	{	
		// delete old database file if it exists
		File f = null;
		f = new File("db" + "_" + file_id +".dat");
		if(f.exists())
		{
			if(!f.delete())
			{			
				if(loader.error_flag != 2)loader.error_flag = 1;					
				Loader.recordEvent(new CouldNotDeleteTemporaryFile(new String[] {"db" + "_" + file_id +".dat"}));				
			}
		}		
		
		// delete old temporary file if it exists
		f = new File(file_id +".dat");
		if(f.exists())
		{
			if(!f.delete())
			{			
				if(loader.error_flag != 2)loader.error_flag = 1;					
				Loader.recordEvent(new CouldNotDeleteTemporaryFile(new String[] {file_id +".dat"}));				
			}
		}																
		
		// delete old sorted_db file if it exists
		f = new File("sorted_db" + "_" + file_id +".dat");
		if(f.exists())
		{
			if(!f.delete())
			{			
				if(loader.error_flag != 2)loader.error_flag = 1;					
				Loader.recordEvent(new CouldNotDeleteTemporaryFile(new String[] {"sorted_db" + "_" + file_id +".dat"}));				
			}
		}	
		
		// delete old sorted file if it exists
		f = new File("sorted" + "_" + file_id +".dat");
		if(f.exists())
		{
			if(!f.delete())
			{			
				if(loader.error_flag != 2)loader.error_flag = 1;					
				Loader.recordEvent(new CouldNotDeleteTemporaryFile(new String[] {"sorted" + "_" + file_id +".dat"}));				
			}
		}
																			
	}
	
	/**
	 * Sleeps throttle_delay milliseconds once per 1001 calls: calls 1 to 1000 raise the counter
	 * from 0 to 1000, and call 1001 resets it and sleeps.
	 */
	public static void doDelay()
	{
	   if (Parser.throttle_counter >= 1000)
		{
			Parser.throttle_counter = 0;
			try
			{
				Thread.currentThread().sleep(Parser.throttle_delay);				
			} 
			catch(InterruptedException x)
			{
			}
		}
		else
		{
			Parser.throttle_counter++;
		}
	}	
}
