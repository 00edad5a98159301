package belvidor.postforex.loaders;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class AFileReader
{
	public static int INPUT_BUFFER_SIZE = 1024 * 1024 * 2;	// 2mb buffer 

	BufferedReader f_input;
	boolean reachedEOF = false;					// flag to return end foind file
	/**
	 * Holds the line read one ahead, so EOF is known before the last record is returned.
	 */
	private String cached_line = null;			// cached line; used for doing peekAhead

	// number of records done by this instance (for event support)
	protected long number_of_records_counter = 0;

    /**
     * Gets the current record number that the reader is working on. Ideally,
     * this can be used at the point of parsing exceptions to indicate which
     * record is causing the exception.
     *
     * @return the current record number that the reader is working on.
     */
    public long getCurrentRecordNumber()
    {
        return number_of_records_counter;
    }

	/**
	 * Close the input stream
	 */
	public void close() throws Exception
	{
		if (f_input != null) { f_input.close(); }
	}
	
	/**
	 * Are there anymore recorsd to load in the input file.
	 */
	public synchronized boolean areRecordsRemaining()
	{
		return !reachedEOF;
	}

	/**
	 * Get the next line in the file where each line in the file is a record
	 */
	synchronized protected String getNextParsableLine() throws Exception
	{
		if (reachedEOF) { return null; }
		
		// Counted before returning, so the counter is the 1-based number of the line handed back.
		number_of_records_counter++;
		String st = cached_line;		
		cached_line = f_input.readLine();

		if (cached_line == null)
		{
			// EOF is flagged while the last line is still being returned in st.
			reachedEOF = true;
		}
		else
		// an empty line may be the last one in the file
		if (cached_line.length() == 0) 
		{
			// If nothing follows an empty line, EOF is set and that trailing empty line is never
			// returned.
			peekAhead();
		}
		
		return st;
	}

	/**
	 * Peek ahead to see if we have run out of data 
	 */
	protected void peekAhead()
	{
		try
		{
			// mark(1) and reset() restore the position after reading one char; a read error leaves
			// EOF unset.
			f_input.mark(1);
			int b = f_input.read();
			f_input.reset();
			
			if (b == -1)
			{
				reachedEOF = true;
			}
		}
		catch (IOException ioe)
		{
			// done
		}
	}

	/**
	 * Special "very fast" routine for finding a byte in an array of bytes.
	 * Returns the position in the array or -1 if the byte could not be found.
	 */
	private int indexOfByte(byte[] arr, byte b, int begin_from_index)
	{
		int current_index = begin_from_index;
		int size = arr.length;

		while(current_index < size)
		{
			if (arr[current_index] == b) { break; }
			++current_index;
		}

		if (current_index >= size) { return -1; }
		return current_index;
	}
	
	/**
	 * Get the next record data from the feed
	 */
	abstract protected AFileRecord getNextRecord(LoadResult result) throws Exception;

	/**
	 * Open input file and prepare for parsing 
	 */
	public void init(File full_filename_and_path) throws Exception
	{
		FileReader reader = new FileReader(full_filename_and_path);
		f_input = new java.io.BufferedReader(reader, INPUT_BUFFER_SIZE);
		reachedEOF = false;
		cached_line = f_input.readLine();

		if (cached_line == null)
		{
			reachedEOF = true;
		}
	}

	/**
	 * Splits the given string on the given max_nr_of_strings and produces an error
	 * if there are more than that number of strings. It also ensures that at least
	 * min_nr_of_strings are produced.
	 * This could be implemented using StringTokenizer, but there would be a
	 * nasty side effect in that the split would not work in the correct context-insensitive
	 * way. A null value between two delimiters would be ignored and the null value would
	 * not be set for that specific substring.
	 */
	protected void clampSplit(String line, char separator, int max_nr_of_strings,
		int min_nr_of_strings, String[] recycle_sub_string) throws Exception
	{
		// recycle_sub_string must hold at least max_nr_of_strings entries; unused ones are set to
		// null.
		String[] substring = recycle_sub_string;
		int substring_index = 0;

		// Convert the string into a byte array to search for the separator quickly
		byte[] sbytes = line.getBytes();
		// The separator must be a single-byte char; byte offsets are used as string indexes, which
		// holds only when every char encodes to one byte.
		byte bsep = (byte) separator;
	
		int offset = 0;
		int old_offset = offset;
		while (true)
		{
			offset = indexOfByte(sbytes, bsep, old_offset);
			if (offset == -1)
			{
				// Text after the last separator, even empty, is the last field: "a,,b," gives "a",
				// "", "b", ""; an empty line gives none.
				if (line.length() > 0)
				{
					substring[substring_index] = line.substring(old_offset);
					++substring_index;
				}

				if (substring_index < min_nr_of_strings)
					throw new Exception ("Too few field values. Record number " +
						number_of_records_counter + " String: " + line);

				for (int j=substring_index; j<max_nr_of_strings; ++j)
				{
					substring[j] = null;
				}
				return;
			}
			else
			{
				substring[substring_index] = line.substring(old_offset, offset);
				++substring_index;
			}
			old_offset = offset + 1;

			if (substring_index >= max_nr_of_strings)
				throw new Exception ("Too many field values. Record number " +
					number_of_records_counter + " String: " + line);
		}
	}
}
