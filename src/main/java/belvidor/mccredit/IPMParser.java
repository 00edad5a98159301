/*
 * Base scanner for IPM table records. It reads IPMLoader.input one byte at a time through a
 * sliding window until it finds a valid header for the requested table, then reads the record body
 * into data, which a subclass sizes to record_length. Two header forms are handled: optimized
 * (table id, timestamp, 4-byte sequence number) and full (timestamp, active indicator, table id).
 * A read exception sets IPMLoader.error_flag to 2 and records a ReadError.
 */
package belvidor.mccredit;

import java.io.File;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.mccredit.eventrecorder.events.CouldNotDeleteTemporaryFile;
import belvidor.mccredit.eventrecorder.events.ReadError;

class IPMParser
{
  protected int record_length;
  protected byte[] data = null;
  /**
   * When false, input is EBCDIC: header parts are converted to ASCII for validation, while
   * table_def is converted to EBCDIC for the raw comparison.
   */
  protected boolean ascii = true;
  protected boolean full_file;
  protected boolean successful_read = true;
  protected byte[] new_line_buffer = new byte[2];

  protected StreamMessage record = null;

  /**
   * Static, so all parser instances share one count of doDelay calls; it is reset to zero whenever
   * a pause is taken.
   */
  public static long throttle_counter      = 0;
  public static long throttle_delay        = 0;

  protected boolean readNextOptimizedFormatRecord(String table_def)
  {
    try
    {
      String line_begin = "";
      String timestamp = "";
      boolean valid_timestamp = false;
      boolean valid_table_id = false;
      byte[] char_byte = new byte[1];

      byte[] sequence_nr_bytes = new byte[4];
      String table_id = "";
      boolean record_found = false;

      // The 18-character window holds the 8-character table id followed by a 10-character
      // YYYYMMDDHH timestamp.
      byte[] char_bytes = new byte[18];
      IPMLoader.input.read(char_bytes);
      table_id = new String(char_bytes);

      if(!ascii) table_def = Convert.fromAsciiToEbcdic(table_def);

      if(ascii) valid_table_id = isValidTableId(table_id.substring(0, 8)); else valid_table_id = isValidTableId(Convert.fromEbcdicToAscii(table_id.substring(0, 8)));

      if(valid_table_id)
      {
        if(ascii) timestamp = table_id.substring(8, 18); else timestamp = Convert.fromEbcdicToAscii(table_id.substring(8, 18));
        if(Validator.isValidN(timestamp)) valid_timestamp = isValidTimestamp(timestamp);
        else valid_timestamp = false;
      }
      record_found = valid_table_id && valid_timestamp && (table_id.substring(0, 8).equals(table_def));

      while(!record_found && (IPMLoader.input.read(char_byte) == 1))
      {
        doDelay();

        String char_str = new String(char_byte);

        if(line_begin.length() > 0) line_begin = line_begin.substring(1) + table_id.substring(0, 1);
        else line_begin = table_id.substring(0, 1);

        // Slides the window by one byte: with a window "ABCDEFGH…" and next byte 'X', 'A' drops
        // off the front and 'X' is appended.
        table_id = table_id.substring(1) + char_str;

        if(ascii) valid_table_id = isValidTableId(table_id.substring(0, 8)); else valid_table_id = isValidTableId(Convert.fromEbcdicToAscii(table_id.substring(0, 8)));

        if(valid_table_id)
        {
          if(ascii) timestamp = table_id.substring(8, 18); else timestamp = Convert.fromEbcdicToAscii(table_id.substring(8, 18));
          if(Validator.isValidN(timestamp)) valid_timestamp = isValidTimestamp(timestamp);
          else valid_timestamp = false;
        }
        record_found = valid_table_id && valid_timestamp && (table_id.substring(0, 8).equals(table_def));

        if((record_found == false) && valid_table_id && valid_timestamp)
        {
          // A valid header for a table that sorts after table_def ends the search with false, so
          // tables are expected in ascending table id order.
          if(table_id.substring(0, 8).compareTo(table_def) >= 1) return false;
        }
      }

      if(record_found)
      {
        // The 4 sequence number bytes after the header are read and discarded before the body.
        IPMLoader.input.read(sequence_nr_bytes);
        IPMLoader.input.read(data);
        return true;
      }
      else return false;
    }
    catch(Exception e)
    {
      IPMLoader.error_flag = 2;
      IPMLoader.recordEvent(new ReadError());
      return false;
    }
  }

  /**
   * Expects YYYYMMDDHH digits; callers check isValidN first because parseInt would otherwise
   * throw. Apart from the year, only upper bounds are checked, so month 00 or hour 24 pass, while
   * a year of 2000 fails and 2001 passes.
   */
  protected boolean isValidTimestamp(String timestamp)
  {
    if(timestamp.length() != 10) return false;

    int year = Integer.parseInt(timestamp.substring(0, 4));
    int month = Integer.parseInt(timestamp.substring(4, 6));
    int date = Integer.parseInt(timestamp.substring(6, 8));
    int hour = Integer.parseInt(timestamp.substring(8, 10));

    if((year > 2000) && (month <= 12) && (date <= 31) &&
        (hour <= 24))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Removes four work files built from file_id: the db_, plain, sorted_db_ and sorted_ variants
   * with .dat, resolved against the process working directory. Absent files are skipped. A failed
   * delete records an event and raises error_flag to 1 without lowering an existing 2.
   */
  protected void deleteTemporaryFiles(String file_id)
  {
    File f = null;
    f = new File("db_" + file_id + ".dat");
    if(f.exists())
    {
      if(!f.delete())
      {
        if(IPMLoader.error_flag != 2) IPMLoader.error_flag = 1;
        IPMLoader.recordEvent(new CouldNotDeleteTemporaryFile(new String[]{"db_" + file_id + ".dat"}));
      }
    }
    f = new File(file_id + ".dat");
    if(f.exists())
    {
      if(!f.delete())
      {
        if(IPMLoader.error_flag != 2) IPMLoader.error_flag = 1;
        IPMLoader.recordEvent(new CouldNotDeleteTemporaryFile(new String[]{file_id + ".dat"}));
      }
    }
    f = new File("sorted_db_" + file_id + ".dat");
    if(f.exists())
    {
      if(!f.delete())
      {
        if(IPMLoader.error_flag != 2) IPMLoader.error_flag = 1;
        IPMLoader.recordEvent(new CouldNotDeleteTemporaryFile(new String[]{"sorted_db_" + file_id + ".dat"}));
      }
    }
    f = new File("sorted_" + file_id + ".dat");
    if(f.exists())
    {
      if(!f.delete())
      {
        if(IPMLoader.error_flag != 2) IPMLoader.error_flag = 1;
        IPMLoader.recordEvent(new CouldNotDeleteTemporaryFile(new String[]{"sorted_" + file_id + ".dat"}));
      }
    }
  }

  /**
   * Needs at least 8 characters. The first two must equal _IP_TABLE_BEGIN and characters 6 and 7
   * must equal _T1_TABLE_END; the middle four are not checked.
   */
  protected boolean isValidTableId(String table_id)
  {
    if(table_id.substring(0, 2).equals(IPMLoader.RecordInformation._IP_TABLE_BEGIN) &&
        table_id.substring(6, 8).equals(IPMLoader.RecordInformation._T1_TABLE_END)) return true;
    else return false;
  }

  // Sleeps for throttle_delay ms after every 1000 calls
  public static void doDelay() { if(throttle_counter >= 1000) { throttle_counter = 0; try { Thread.currentThread().sleep(throttle_delay); } catch(InterruptedException e) {} } else { throttle_counter++; }
  }

  protected boolean readNextFullFormatRecord(String table_def)
  {
    try
    {
      String line_begin = "";           // the 11 characters read before the table id
      String timestamp = "";            // the timestamp taken from the first 10 characters of line_begin
      boolean valid_timestamp = false;
      boolean valid_table_id = false;
      byte[] char_byte = new byte[1];
      String table_id = "";
      boolean record_found = false;

      byte[] char_bytes = new byte[8];
      IPMLoader.input.read(char_bytes);
      table_id = new String(char_bytes);

      if(!ascii) table_def = Convert.fromAsciiToEbcdic(table_def);

      // Eleven placeholder zeros let the substring calls work before 11 real bytes have passed;
      // the scan shifts them out.
      line_begin = "00000000000";

      while(!record_found && (IPMLoader.input.read(char_byte) == 1))
      {
        doDelay();

        String char_str = new String(char_byte);

        if(line_begin.length() > 0) line_begin = line_begin.substring(1) + table_id.substring(0, 1);
        else line_begin = table_id.substring(0, 1);

        table_id = table_id.substring(1) + char_str;

        if(ascii) valid_table_id = isValidTableId(table_id); else valid_table_id = isValidTableId(Convert.fromEbcdicToAscii(table_id));

        if(valid_table_id)
        {
          if(ascii) timestamp = line_begin.substring(0, 10); else timestamp = Convert.fromEbcdicToAscii(line_begin.substring(0, 10));
          if(Validator.isValidN(timestamp)) valid_timestamp = isValidTimestamp(timestamp);
        }
        String active_indicator;
        if(ascii) active_indicator = line_begin.substring(10, 11); else active_indicator = Convert.fromEbcdicToAscii(line_begin.substring(10, 11));
        // A match needs the exact table id, the active indicator in the character just before it
        // and a valid timestamp in the ten before that.
        record_found = table_id.equals(table_def) && active_indicator.equals(IPMLoader.RecordInformation.ACTIVE_INDICATOR) && valid_timestamp;
        if(!record_found && valid_table_id && valid_timestamp && active_indicator.equals(IPMLoader.RecordInformation.ACTIVE_INDICATOR))
        {
          // As in the optimized scan, an active, valid header for a later table stops the search.
          if(table_id.compareTo(table_def) >= 1) return false;
        }
      }

      if(record_found)
      {
        // No sequence number follows the full header, so the body is read straight into data.
        IPMLoader.input.read(data);
        return true;
      }
      else return false;
    }
    catch(Exception e)
    {
      IPMLoader.error_flag = 2;
      IPMLoader.recordEvent(new ReadError());
      return false;
    }
  }
}
