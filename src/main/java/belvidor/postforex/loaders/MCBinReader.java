package belvidor.postforex.loaders;

import java.io.File;
import java.io.FileInputStream;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.message.stream.XStreamBase;
import belvidor.postforex.eventrecorder.events.InvalidUserParam;

/**
 * This class reads MCBin files.
 */

public class MCBinReader extends AFileReader
{

    public static final String KEYS_TABLE_ID = "IP0000T1";
    public static final String TABLE_ID = "IP0040T1";
    public static final String TRAILER_RECORD = "TRAILER RECORD";
    /**
     * The one-character scan stops once its window contains this text.
     */
    public static final String TABLE_TRAILER_RECORD = TRAILER_RECORD + " " + TABLE_ID;

    //
    // Public members.
    //    
    public AMCBinStreamMessage stream_message;

    //
    // Protected members.
    //
    protected FileInputStream input_stream;
    /**
     * Set by findTableSubInd. Without expansion, containsRecord compares columns 8 to 11 of each
     * line with it; if it is still null, no line matches.
     */
    protected String table_sub_ind_str = null;
    /**
     * Sized to one record length in init. Each read refills cached_line with the next
     * record-length window.
     */
    protected byte[] buffer;
    protected String cached_line;

    //
    // Private members.
    //
    private double throttle_value = 0.8;
    private Throttler throttler = null;

    private boolean expansion = false;
    private boolean one_char_buffer = false;

    /**
     * Closes the input stream used by the one-character buffer, then the reader.
     *
     * @throws Exception Thrown if anything goes wrong.
     */
    public void close() throws Exception
    {
        // Only opened in one-character mode; otherwise it is null.
        if (input_stream != null) 
        {
            input_stream.close();
        }
        super.close();
    }

    /**
     * Tries to find the Table Sub Indicator for the table in a keys file. The
     * bytes are shifted through a buffer until the keys entry for the table is
     * found. Then the data in between is skipped and the table sub indicator
     * is read.
     *
     * @throws Exception Thrown if the file is read incorrectly or the trailer is reached.
     */
    public void findTableSubInd(File full_filename_and_path) throws Exception
    {
        // This local stream shadows the field, so closing it in finally leaves the stream used by
        // getNextParsableLine untouched.
        FileInputStream input_stream = null;
        try
        {
            input_stream = new FileInputStream(full_filename_and_path);
            // first we read the header-data in, then read one byte at a time
            // and shift it into the end of the buffer.
            final byte[] buffer = new byte[KEYS_TABLE_ID.length() + TABLE_ID.length()];
            final byte[] char_buf = new byte[1];
            String buffer_str = new String(buffer);
            // The window is 16 bytes, the length of this key, so a match means the keys entry
            // starts at the window's first byte.
            String key_name = KEYS_TABLE_ID + TABLE_ID;
            boolean finished = false;

            input_stream.read(buffer);
            buffer_str = new String(buffer);

            // If the data runs out without a match or a trailer, the method returns normally and
            // table_sub_ind_str stays unchanged.
            while (!finished && input_stream.available() > 0)
            {
                // The window is checked before the next byte is shifted in, so an entry at the
                // very start of the file is also found.
                if (buffer_str.equals(key_name))
                {
                    // skip the rubbish data ...
                    final byte[] rubbish_data = new byte[216];
                    // The 3 bytes after this skip become the sub indicator, matching the 3 columns
                    // that containsRecord compares.
                    input_stream.read(rubbish_data);
                    final byte[] table_sub_ind = new byte[3];
                    input_stream.read(table_sub_ind);
                    table_sub_ind_str = new String(table_sub_ind);
                    finished = true;
                }
                else if (buffer_str.startsWith(TRAILER_RECORD))
                {
                    throw new Exception("Unable to determine Table Sub Indicator for " + TABLE_ID + " in KEYS table.");
                }

                input_stream.read(char_buf);
                // Slides the window by one byte: drops the first character and appends the new
                // one.
                buffer_str = buffer_str.substring(1) + new String(char_buf);
            }
        }
        finally
        {
            if (input_stream != null)
            {
                input_stream.close();
            }
        }
    }

    /**
     *
     * @throws XInvalidCommandLineParameters Thrown if an invalid file_format is passed at the command line.
     */
    protected MCBinReader(
        final double throttle_value,
        final String format,
        final boolean expansion,
        final boolean one_char_buffer) throws Exception
    {
        this.throttle_value = throttle_value;
        this.expansion = expansion;
        this.one_char_buffer = one_char_buffer;

        if ("6.1".equals(format))
        {
            if (expansion)
            {
                stream_message = new MCBinStreamMessageGcms61Exp();
            }
            else
            {
                stream_message = new MCBinStreamMessageGcms61();
            }
        }
        else if ("6.2".equals(format))
        {
            if (expansion)
            {
                stream_message = new MCBinStreamMessageGcms62Exp();
            }
            else
            {
                stream_message = new MCBinStreamMessageGcms62();
            }
        }
        else if ("7.1".equals(format))
        {
            if (expansion)
            {
                stream_message = new MCBinStreamMessageGcms71Exp();
            }
            else
            {
                stream_message = new MCBinStreamMessageGcms71();
            }
        }
        else if ("7.2".equals(format) || "8.1".equals(format))
        {
            // Formats 7.2 and 8.1 use the same message classes.
            if (expansion)
            {
                stream_message = new MCBinStreamMessageGcms72Exp();
            }
            else
            {
                stream_message = new MCBinStreamMessageGcms72();
            }
        }
        else if ("8.2".equals(format))
        {
            if (expansion)
            {
                stream_message = new MCBinStreamMessageGcms82Exp();
            }
            else
            {
                stream_message = new MCBinStreamMessageGcms82();
            }
        }
        else
        {
            // Any other value, including null, is recorded as an invalid file_format parameter
            // before the constructor fails.
            EventRecorder.recordEvent(new InvalidUserParam(new String[]{"file_format", format}));
            throw new XInvalidCommandLineParameters(new ApplicationContext("PostForex"));
        }
    }

    /**
     * This method gets the next line from the MCBin file that contains a record,
     * skipping all other data.
     *
     * With the one-character buffer, the file is scanned one byte at a time
     * instead of line by line.
     *
     * @return The next line containing a record, or null at the end of the file.
     */
    protected synchronized String getNextParsableLine() throws Exception
    {
        // st is a window one record long. It slides one byte at a time until it parses as a
        // record, so records do not have to sit on line boundaries.
        if (one_char_buffer)
        {
            if (reachedEOF)
            {
                return null;
            }
    
            // Counted once per call that gets past the EOF check, including a call that then finds
            // no record.
            number_of_records_counter++;
    
            // initialise the search with the cached line.
            String st = cached_line;
            byte[] buffer_single_byte = new byte[1];
    
            while (!reachedEOF && !containsRecord(st))
            {
                if (input_stream.available() < 1)
                {
                    reachedEOF = true;
                }
    
                // we don't yet have a record; maybe its the trailer record
                if (st.indexOf(TABLE_TRAILER_RECORD) >= 0)
                {
                    reachedEOF = true;
                }
    
                // read in the next byte and continue to check ...
                input_stream.read(buffer_single_byte);
                st = st.substring(1) + new String(buffer_single_byte);
    
                throttler.throttle();
            }
    
            if (!reachedEOF)
            {
                // cache the next line before we return this one.
                if (input_stream.read(buffer) < buffer.length)
                {
                    reachedEOF = true;
                }
                // The next search starts with the record-length block that directly follows the
                // record being returned.
                cached_line = new String(buffer);
                return st;
            }
            else
            {
                return null;
            }
        }

        // ----------------------------------------------------------------
        // Normal method goes here. We are not using the one-character
        // read-ahead.
        // ----------------------------------------------------------------
        String line = super.getNextParsableLine();

        // Lines that are not records for this table are skipped, with throttling after each
        // skipped line.
        while (line != null && !containsRecord(line))
        {
            line = super.getNextParsableLine();
            throttler.throttle();
        }
        return line;
    }

    /**
     * Copies the values of the last parsed stream message into a new MCBinRecord
     * object.
     *
     * @param string_to_parse The line that contains a single parsable record.
     * @param result The result object for this record.
     */
    protected MCBinRecord parseMCBinRecord(String string_to_parse, LoadResult result) throws Exception
    {
        // Values come from stream_message, not from string_to_parse. This relies on containsRecord
        // having parsed the same line just before, so no other parse may happen in between.
        final MCBinRecord mc_bin_record = new MCBinRecord();

        mc_bin_record.bin_low = stream_message.getBinLow();
        mc_bin_record.bin_high = stream_message.getBinHigh();
        mc_bin_record.cardholder_currency_code = stream_message.getCardholderCurrencyCode();
        mc_bin_record.country_code = stream_message.getCountryCode();

        return mc_bin_record;
    }

    /**
    * This routine returns TRUE if a particular line contains a record
    * for us to process. For expansion files, columns 11 to 19 must contain
    * the table id; otherwise columns 8 to 11 must contain the table sub
    * indicator. The line must then parse with the stream message.
    *
    * @param line_to_parse A single line extracted from our data source.
    * @return TRUE if the line contains a parsable record, otherwise FALSE.
    */
    public boolean containsRecord(final String line_to_parse)
    {
        // A line shorter than 19 characters (expansion) or 11 characters (otherwise) makes
        // substring throw StringIndexOutOfBoundsException.
        if (expansion && !line_to_parse.substring(11, 19).equals(TABLE_ID))
        {
            return false;
        }
        if (!expansion && !line_to_parse.substring(8, 11).equals(table_sub_ind_str))
        {
            return false;
        }

        // attempt to parse the line into the stream message, which holds
        // the field values for parseMCBinRecord.
        try
        {
            stream_message.fromMsg(line_to_parse);
        }
        catch (XStreamBase xStreamBase)
        {
            return false;
        }
        return true;
    }

    /**
     * Routine to parse a single line of MCBin data to a companion
     * MCBinRecord object.
     *
     * @param result The result object for this read.
     * @return A MCBinRecord to describe a single matching record from
     *         an MCBin table, or null if there are no more records.
     */
    protected AFileRecord getNextRecord(final LoadResult result) throws Exception
    {
        // Null means there are no more records.
        final String st = getNextParsableLine();
        if (st == null)
        {
            return null;
        }

        return parseMCBinRecord(st, result);
    }

    /**
     * Prepares the reader for the given file. Without expansion the table sub
     * indicator is looked up first.
     */
    public void init(File full_filename_and_path) throws Exception
    {
        // Created before any reading, since both paths of getNextParsableLine call it.
        throttler = new Throttler(throttle_value);

        if (!expansion)
        {
            // Runs first so that containsRecord has the sub indicator. It opens and closes its own
            // stream on the same file.
            findTableSubInd(full_filename_and_path);
        }

        if (one_char_buffer)
        {
            // ---------------------------------------------------------------
            // Now we initialise our special one-byte read buffer, caching
            // the first record-length of bytes in "cached_line".
            // ---------------------------------------------------------------
            this.input_stream = new FileInputStream(full_filename_and_path);
            reachedEOF = false;
            // The window length equals the layout's record length, e.g. 93 for GCMS 6.1.
            buffer = new byte[stream_message.getRecordLength()];
            input_stream.read(buffer);
            cached_line = new String(buffer);
    
            if (cached_line == null)
            {
                reachedEOF = true;
            }
        }
        else
        {
            super.init(full_filename_and_path);
        }
    }

}
