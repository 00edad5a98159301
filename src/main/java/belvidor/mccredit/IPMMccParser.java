/*
 * Scans the IPM input for MCC table records and writes each active one as an "mcc,tcc" line to a
 * .dat file in the configured working directory. init must run first. It fixes the character set
 * and format, sizes data, and builds the matching record layout. readMccRelationships then
 * alternates readNextRecord, which positions on the next MCC_TABLE header and fills data, with
 * getNextRecord, which parses data so the full_file-dependent getters can read fields.
 */
package belvidor.mccredit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.ParseError;

class IPMMccParser extends IPMParser
{
  String working_directory = "";
  /**
   * Maps single-character group codes to TCC letters, and several codes share a target: B, A and R
   * all give X, while S, W and 1 all give R.
   */
  private static Hashtable group_code_to_tcc = new Hashtable();

  static
  {
    group_code_to_tcc.put("Z", "Z");
    group_code_to_tcc.put("V", "A");
    group_code_to_tcc.put("C", "C");
    group_code_to_tcc.put("B", "X");
    group_code_to_tcc.put("H", "H");
    group_code_to_tcc.put("M", "T");
    group_code_to_tcc.put("A", "X");
    group_code_to_tcc.put("R", "X");
    group_code_to_tcc.put("F", "F");
    group_code_to_tcc.put("S", "R");
    group_code_to_tcc.put("T", "T");
    group_code_to_tcc.put("U", "U");
    group_code_to_tcc.put("W", "R");
    group_code_to_tcc.put("1", "R");
  }

  private String getTcc() { if(full_file) return record.getField(IPMMccRecordStreamFullFormat.Fields.TCC); else return record.getField(IPMMccRecordStreamOptimizedFormat.Fields.TCC); }

  private void getNextRecord() throws XBelvidor
  {
    // The record layouts are read as ASCII, so EBCDIC bytes are converted before parsing.
    if(ascii) record.fromMsg(data); else record.fromMsg(Convert.fromEbcdicDataToAsciiData(data));
  }

  private String getStatus() { if(full_file) return record.getField(IPMMccRecordStreamFullFormat.Fields.STATUS); else return record.getField(IPMMccRecordStreamOptimizedFormat.Fields.STATUS); }

  public void init(Properties config) throws XInputParameterError
  {
    // Only the literal "0" switches to EBCDIC; any other value keeps the inherited default of
    // true. Both properties read here must be present, because equals is called on the returned
    // value.
    if(config.getProperty("ascii").equals("0"))
    {
      ascii = false;
    }

    full_file = config.getProperty("optimized_format").equals("0");
    if(full_file)
    {
      record_length = IPMLoader.RecordInformation._12_FULL_MCCRECORD_DATA;
    }
    else
    {
      record_length = IPMLoader.RecordInformation._6_OPTIMIZED_MCCRECORD_DATA;
    }

    working_directory = config.getProperty("working_directory");
    data = new byte[record_length];

    deleteTemporaryFiles("mcc_to_tcc");

    if(full_file)
    {
      record = new IPMMccRecordStreamFullFormat(record_length);
    }
    else
    {
      record = new IPMMccRecordStreamOptimizedFormat(record_length);
    }
  }

  public void readMccRelationships(String file_id) throws IOException, Exception
  {
    PrintWriter mcc_to_tcc_file = null;
    String mcc;
    String tcc;
    String status;

    // Creates or truncates <working_directory>/<file_id>.dat before reading, so a table with no
    // records still leaves an empty file.
    mcc_to_tcc_file = new PrintWriter(new FileOutputStream(working_directory + File.separator + file_id + ".dat"));

    try
    {
      successful_read = readNextRecord();
      if(!successful_read)
      {
        mcc_to_tcc_file.close();
        return;
      }

      while(successful_read)
      {
        getNextRecord();

        mcc = getMcc();
        tcc = getTcc();
        status = getStatus();
        if(status.equals(IPMLoader.RecordInformation.ACTIVE_INDICATOR))
        {
          mcc_to_tcc_file.println(mcc + "," + tcc);

          IPMLoader.nr_of_mcc_tcc++;
        }

        successful_read = readNextRecord();
      }

      mcc_to_tcc_file.close();
    }
    catch(Exception e)
    {
      // A parse failure sets error level 2 and records a ParseError; lines already written stay in
      // the closed file.
      IPMLoader.error_flag = 2;
      IPMLoader.recordEvent(new ParseError(new String[]{"MCC"}));

      mcc_to_tcc_file.close();
      return;
    }


    return;
  }

  private String getMcc() { if(full_file) return record.getField(IPMMccRecordStreamFullFormat.Fields.MCC); else return record.getField(IPMMccRecordStreamOptimizedFormat.Fields.MCC); }

  private boolean readNextRecord() throws Exception
  {
    boolean success = false;

    if(full_file)
    {
      success = readNextFullFormatRecord(IPMLoader.RecordInformation.MCC_TABLE);
    }
    else
    {
      success = readNextOptimizedFormatRecord(IPMLoader.RecordInformation.MCC_TABLE);
    }

    return success;
  }
}
