/*
 * Turns each parsable line of the mid rate file into a MidRateRecord. getNextRecord parses the
 * line with a fresh MidRateFileRecord, and parseMidRateRecord copies the date and currency code
 * and converts the rate to a double.
 */
package belvidor.postforex.loaders;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.postforex.eventrecorder.events.InvalidRecord;

public class MidRateReader extends AFileReader
{
	protected AFileRecord getNextRecord( LoadResult result )
		throws Exception
	{
		String st = getNextParsableLine();
        if (st == null) {return null;}

        MidRateFileRecord mid_rate_file_record = new MidRateFileRecord();
        MidRateRecord mid_rate_record = null;
        
		try
		{
	        mid_rate_file_record.fromMsg(st);
	        mid_rate_record = parseMidRateRecord(mid_rate_file_record, result);
        }
        catch (Exception e)
        {
            // A line that fromMsg rejects is counted and logged with its record number and raw
            // text. Null is then returned, the same value that marks the end of input.
            result.nr_unable_to_parse++;
            EventRecorder.recordEvent(e);
            EventRecorder.recordEvent(new InvalidRecord(new String[] {"Mid Rate Rate Loader", new Long(number_of_records_counter).toString(), st}));
        }

        return mid_rate_record;
	}

	private MidRateRecord parseMidRateRecord(MidRateFileRecord file_record, LoadResult result)
		throws Exception
	{
		MidRateRecord record_info = new MidRateRecord();    	
        
		record_info.date        = file_record.getField(MidRateFileRecord.Field.DATE);
		record_info.alpha_code  = file_record.getField(MidRateFileRecord.Field.CURRENCY_CODE);
	
        try
        {
        	// Text such as 6.0252 converts to the double 6.0252. Non-numeric text throws here and
        	// is counted once in the catch below, without reaching the outer catch in
        	// getNextRecord.
        	record_info.rate = (new Double(file_record.getField(MidRateFileRecord.Field.RATE))).doubleValue();
            return record_info;
        }
        catch(Exception e)
        {
        	result.nr_unable_to_parse++;
            EventRecorder.recordEvent(e);
            EventRecorder.recordEvent(new InvalidRecord(new String[] {"Mid Rate Loader", new Long(number_of_records_counter).toString(), file_record.toString()}));
            return null;
        }
	}
}
