/*
 * Turns the lines of a detailed rate file into DetailedRecord objects one at a time. getNextRecord
 * takes the next parsable line from the inherited reader, parses it with DetailedRateFileRecord
 * and hands it to parseDetailedRecord, which checks direction and rate type and converts the rate.
 * Every rejected line adds one to result.nr_unable_to_parse and logs an InvalidRecord event
 * carrying the record counter.
 */
package belvidor.postforex.loaders;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.postforex.eventrecorder.events.InvalidRecord;

public class DetailedReader extends AFileReader
{
    /**
     * Returns null for a line it rejects rather than throwing, so getNextRecord does not count the
     * same line twice.
     */
    private DetailedRecord parseDetailedRecord (DetailedRateFileRecord file_record, LoadResult result) throws Exception
    { 
        DetailedRecord record_info = new DetailedRecord();

        // Only the profile is trimmed; the other fields are stored as parsed.
        record_info.rates_profile = file_record.getField(DetailedRateFileRecord.Field.RATES_PROFILE).trim();
        record_info.currency_code = file_record.getField(DetailedRateFileRecord.Field.CURRENCY_CODE);
        // Values are compared case-sensitively below, so d or buy count as invalid.
        record_info.direction     = file_record.getField(DetailedRateFileRecord.Field.DIRECTION);
        record_info.rate_type     = file_record.getField(DetailedRateFileRecord.Field.RATE_TYPE);
        record_info.product_type  = file_record.getField(DetailedRateFileRecord.Field.PRODUCT_TYPE);
        record_info.external_entry= file_record.getField(DetailedRateFileRecord.Field.EXTERNAL_ENTRY);        

        // Only the Direct and Indirect directions and the Buy and Sell rate types are accepted
        
        if (!DetailedRecord.Direction.I_INDIRECT.equals(record_info.direction) && 
            !DetailedRecord.Direction.D_DIRECT.equals(record_info.direction))
        {
            result.nr_unable_to_parse++;
            EventRecorder.recordEvent(new InvalidRecord(new String[]{"Detailed Rate Loader", new Long(number_of_records_counter).toString() , file_record.toString()}));
            return null;
        }
        if (!DetailedRecord.RateType.BUY.equals(record_info.rate_type) && 
            !DetailedRecord.RateType.SELL.equals(record_info.rate_type))
        {
            result.nr_unable_to_parse++;
            EventRecorder.recordEvent(new InvalidRecord(new String[]{"Detailed Rate Loader", new Long(number_of_records_counter).toString() , file_record.toString()}));
            return null;
        }        
        try
        {
            // A rate that Double cannot parse, e.g. 1,25, is counted and logged like a bad
            // direction.
            record_info.rate = new Double(file_record.getField(DetailedRateFileRecord.Field.RATE)).doubleValue();
        }
        catch (Exception e)
        {
            result.nr_unable_to_parse++;
            EventRecorder.recordEvent(e);
            EventRecorder.recordEvent(new InvalidRecord(new String[]{"Detailed Rate Loader", new Long(number_of_records_counter).toString() , file_record.toString()}));
            return null;
        }

        return record_info;
    }

    protected AFileRecord getNextRecord(LoadResult result) throws Exception
    {
        String st = getNextParsableLine();
        
        // End of input; a rejected line also yields null, but only after it has been counted.
        if (st == null)
        {
            return null;
        }
        
        DetailedRateFileRecord detailed_rate_file_record = new DetailedRateFileRecord();
        DetailedRecord  detailed_record = null;
        
        try
        {
            detailed_rate_file_record.fromMsg(st);
            detailed_record = parseDetailedRecord(detailed_rate_file_record, result);
        }
        catch (Exception e)
        {
            // Catches layout errors from fromMsg and from the field reads in parseDetailedRecord,
            // logging the raw line, whereas rejections inside parseDetailedRecord log the parsed
            // record.
            result.nr_unable_to_parse++;
            EventRecorder.recordEvent(e);
            EventRecorder.recordEvent(new InvalidRecord(new String[]{"Detailed Rate Loader", new Long(number_of_records_counter).toString() , st}));
        }
        
        return (AFileRecord)detailed_record;
    }
}
