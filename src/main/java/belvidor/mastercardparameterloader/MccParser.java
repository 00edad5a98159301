/*
 * Turns the records of loader.mcc_table into a text file of MCC,TCC pairs. init must run first. It
 * reads the ascii, optimized_format and working_directory properties, sizes the data buffer,
 * deletes stale mcc_to_tcc files and creates the MccMpeRecord that receives each unpacked body.
 * readMccRelationships then pulls records through readNextRecord and unpacks each with
 * getNextRecord. It writes one line per active record and counts the lines in
 * loader.nr_of_mcc_tcc.
 */
package belvidor.mastercardparameterloader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.util.XInputParameterError;

class MccParser extends Parser
{	
	String working_directory = ""; 
		
	public MccParser(Loader loader)
	{
		super(loader);
	}	

	public void init(Properties config) throws XInputParameterError
	{
		// The ascii property must be present. Only "0" switches on EBCDIC conversion, and any
		// other value keeps the inherited default of true.
		if(config.getProperty("ascii").equals("0"))
		{
			this.ascii = false;
		}
		
		file_format = config.getProperty("optimized_format");
		
		record_length = Loader.RecordInformation._12_MPE_MCCRECORD_DATA;	
		working_directory = config.getProperty("working_directory");
							
		data = new byte[record_length];
		this.deleteTemporaryFiles("mcc_to_tcc");
		
		record = new MccMpeRecord(record_length);			
	}	
	
	/**
	 * An empty table leaves an empty output file. Any failure, a read error included, closes the
	 * file, sets loader.error_flag to 2 and is rethrown as XParamLoaderParseError labelled
	 * MCC/TCC.
	 */
	public void readMccRelationships(String file_id) 
	throws IOException, Exception 
	{
		PrintWriter mcc_to_tcc_file = null;
		// The path is working_directory/file_id.dat.
		mcc_to_tcc_file = 
		new PrintWriter(
			new BufferedWriter(
				new FileWriter(
					working_directory + 
					File.separator + 
					file_id + 
					".dat"
					)
				)
			);
		
		String mcc = "";
		String tcc = "";
		String status = "";
		
			try
			{	
				successful_read = readNextRecord(loader.mcc_table);
				
				if (!successful_read)
				{
					mcc_to_tcc_file.close();
					return;
				}
				
				while(successful_read)
				{
					getNextRecord();
					// A body that failed to unpack is skipped, and getNextRecord has already
					// recorded its event.
					if(successful_unpack)
					{
						mcc = getMcc();
						// For example, an MCC field of "A5812" is written as "5812".
						mcc = mcc.substring(1); // remove the leading group code
						tcc = getTcc();
						status = getStatus();						
						// Records whose status differs from ACTIVE_INDICATOR are read but neither
						// written nor counted.
						if(status.equals(Loader.RecordInformation.ACTIVE_INDICATOR))
						{
							mcc_to_tcc_file.println(mcc + "," + tcc);	
							loader.nr_of_mcc_tcc++;	
						}						
					}
					successful_read = readNextRecord(loader.mcc_table);
				}
				mcc_to_tcc_file.close();
			}
			catch (Exception ex)
			{
				loader.error_flag = 2;
				mcc_to_tcc_file.close();
				Loader.recordEvent(ex);
				throw new XParamLoaderParseError("MCC/TCC");
			} 		
	}
	
	private String getTcc()
	{
		return(this.record.getField(MccMpeRecord.Fields.TCC));
	}
	
	private String getStatus()
	{
		return(this.record.getField(MccMpeRecord.Fields.STATUS));
	}
	
	private String getMcc()
	{
		return(this.record.getField(MccMpeRecord.Fields.MCC));		
	}

	/**
	 * Uses the same dispatch as Parser.readNextRecord: "2" reads the current parameter file, and
	 * any other value reads the MPE-format file.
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
	
	// maps MCC group codes to TCC values
	private static Hashtable 
		group_code_to_tcc = new Hashtable();	
		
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
}
