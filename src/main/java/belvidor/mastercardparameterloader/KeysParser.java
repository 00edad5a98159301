/*
 * Reads the keys table to learn which short table ids are valid and which of them identify the ICA
 * and MCC tables, storing the results on the shared Loader. The caller must run init first, since
 * it creates the data buffer and the KeysMpeRecord that the getters read. After that, readTableIds
 * alternates readNextRecord and getNextRecord until a read fails.
 */
package belvidor.mastercardparameterloader;

import java.io.IOException;
import java.util.Properties;

import belvidor.core.util.XInputParameterError;

/**
 * Used for parsing the Keys (Program Parameters) Table
 * 
 */
class KeysParser extends Parser
{
	private String getSubjectTableId					()	{ return record.getField(KeysMpeRecord.Fields.SUBJECT_TABLE_ID	);	}
	private String getTableSubIndicator					()	{ return record.getField(KeysMpeRecord.Fields.TABLE_SUB_IND		);	}
	public KeysParser(Loader loader)
	{
		this.loader			    = loader;
		this.is_short_table_id	= false; // the table id for the keys table is more than 2 chars
	}

	/**
	 * Reads the keys table, records the valid table sub indicators and
	 * picks out the ICA and MCC table ids
	 * 
	 * @throws Exception
	 */
	public void readTableIds() throws IOException, Exception
	{
		String	subject_table_id = null;
		String	table_sub_ind    = null;
		
		try
		{
			// An empty keys table is an error. The exception thrown below is caught by this
			// method's own handler and turned into the Keys parse error like any other failure.
			successful_read = readNextRecord(Loader.RecordInformation.KEYS_TABLE);
			
			if (!successful_read)
				throw new XTableSubIndicatorsNotRead();
			
			while (successful_read)
			{
				getNextRecord();
				
				if (successful_unpack)
				{
					subject_table_id	= getSubjectTableId();
					table_sub_ind		= getTableSubIndicator();
					
					// Every sub indicator from an unpacked record is registered, not only the ICA
					// and MCC ones. If two records share a subject table id, the later record's
					// indicator overwrites the earlier one.
					loader.valid_short_table_ids.put(table_sub_ind, empty_object);
					
					if (subject_table_id.equals(Loader.RecordInformation.ICA_TABLE))
						loader.ica_table = table_sub_ind;
					else if (subject_table_id.equals(Loader.RecordInformation.MCC_TABLE))
						loader.mcc_table = table_sub_ind;
				}
				
				successful_read = readNextRecord(Loader.RecordInformation.KEYS_TABLE);
			}
		}
		catch (Exception e)
		{
			// Any exception, including a failed first read, sets the error flag to 2 and is
			// recorded before the generic Keys parse error is thrown. Callers therefore receive
			// XParamLoaderParseError rather than the original exception type.
			Loader.error_flag	= 2;
			Loader.recordEvent(e);
			throw new belvidor.mastercardparameterloader.XParamLoaderParseError("Keys");
		}
	}
	
	public void init(Properties config) throws XInputParameterError{
		// The ascii property must be present, because equals is called on the value getProperty
		// returns. Only the value 0 turns ascii off; any other value leaves the field as it was.
		if (config.getProperty("ascii").equals("0")) 
			ascii = false;
		
		record_length = Loader.RecordInformation._227_MPE_KEYSRECORD_DATA;
		data = new byte[record_length];
		record = new KeysMpeRecord(record_length);
		
		return;
	}

	protected boolean readNextRecord(String table_def) throws Exception{
		boolean success = false;
		
		success = readNextMpeFormatRecord(table_def);	
		
		return success;
	}
	
}
