/*
 * Holds an application's event aggregation settings, checked and parsed once in the constructor,
 * with no setters. Arguments are validated in order, and the first bad one raises
 * XAppSupportConfigError naming its field; a null application name raises XInvalidInput instead.
 * Two comma-separated fields are parsed into int arrays. equals compares every field by value,
 * including both arrays by content.
 */
package belvidor.core.eventrecorder;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidInput;

public class AppSupportEventAggregConfig
{
	
	/**
	 * Returns null when no event IDs were listed; the stored array itself is returned.
	 */
	public int[] getDisabledEventIDs()
	{
		return no_aggreg_evt_ids;
	}
	
	public boolean getAggregationEnabled()
	{
		return enable_aggregation;
	}
	
	public AppSupportEventAggregConfig(String application_name, boolean enable_aggregation, int aggregation_criteria, int aggreg_high_volume,
										String aggreg_period_lens_str, String no_aggreg_evt_ids_str, 
										int aggreg_period_time_unit) throws XAppSupportConfigError
	{
		if(application_name == null)
		{
			throw new XInvalidInput("Paramter 'application_name' may not be null.");
		}
		
		this.application_name = application_name;
		this.enable_aggregation = enable_aggregation;
		// Only 0 (per event ID) and 1 (per event ID and support entity) are accepted.
		if(aggregation_criteria < 0 || aggregation_criteria > 1)
		{
			throw new XAppSupportConfigError(this.application_name, "Aggregation Criteria",
					"This field must be 0 (per event ID) or 1 (per event ID / support entity)" );
		}
		this.aggregation_criteria = aggregation_criteria;
	
		if(aggreg_high_volume <= 0)
		{
			throw new XAppSupportConfigError(this.application_name, "High Volume Threshold",
					"This field must be greater than 0.");
		}
		this.aggreg_high_volume = aggreg_high_volume;
		
		// The period lengths are required, unlike the disabled-IDs list below.
		if(aggreg_period_lens_str == null || aggreg_period_lens_str.equals(""))
		{
			throw new XAppSupportConfigError(this.application_name, "Aggregation Period Lengths", 
					"This field may not be null or empty.");
		}
		
		aggreg_period_lens = convertCsvFieldToIntArray(aggreg_period_lens_str, 
				"Aggregation Period Lengths");
		
		// A null or empty list means no event is excluded, stored as null rather than as a
		// zero-length array.
		if (no_aggreg_evt_ids_str == null || no_aggreg_evt_ids_str.equals(""))
		{
			this.no_aggreg_evt_ids = null;
		}
		else
		{
			no_aggreg_evt_ids = convertCsvFieldToIntArray(no_aggreg_evt_ids_str, 
					"Aggregation Disabled for Event IDs");
		}
		
		if(aggreg_period_time_unit <= 0)
		{
			throw new XAppSupportConfigError(this.application_name, "Aggregation Period Time Unit", 
					"This field must be greater than 0.");
		}
		
		this.aggreg_period_time_unit = aggreg_period_time_unit;
	}
	
	/**
	 * Splits on commas and parses each piece with Integer.parseInt; "5,10,60" gives {5, 10, 60},
	 * while "5,x" throws for the named field.
	 */
	private int [] convertCsvFieldToIntArray(String field_value, String field_name) throws XAppSupportConfigError
	{
		Vector integer_strs = Convert.split(field_value, ',');
		
		int [] integers = new int[integer_strs.size()];
		
		Enumeration strs_enum = integer_strs.elements();
		int i = 0;
		while (strs_enum.hasMoreElements())
		{
			String integer_str = (String) strs_enum.nextElement();
			boolean int_format_correct = true;
			try
			{
				integers[i] = Integer.parseInt(integer_str);
			}
			catch(NumberFormatException x)
			{
				int_format_correct = false;
			}
			// The short-circuit skips the range test when parsing failed. Only values below zero
			// are rejected, so "0,15" is accepted as {0, 15}.
			if(!int_format_correct || integers[i] < 0 )
			{
				throw new XAppSupportConfigError(application_name, field_name, 
						"At least one of comma-separated values in this field was not a positive integer.");
			}
			i++;
		}
		return integers;
	}
	
	public boolean equals(Object obj)
	{
		if( !(obj instanceof AppSupportEventAggregConfig) )
		{
			return false;
		}
		
		AppSupportEventAggregConfig other_config = (AppSupportEventAggregConfig) obj;
		
		// application_name is non-null after construction, so calling equals on it cannot hit a
		// null receiver.
		if(     this.application_name.equals(other_config.application_name) && 
				this.enable_aggregation == other_config.enable_aggregation && 
				this.aggregation_criteria == other_config.aggregation_criteria &&
				this.aggreg_high_volume == other_config.aggreg_high_volume && 
				areIntArraysEqual(this.aggreg_period_lens, other_config.aggreg_period_lens) &&
				areIntArraysEqual(this.no_aggreg_evt_ids, other_config.no_aggreg_evt_ids) &&
				this.aggreg_period_time_unit == other_config.aggreg_period_time_unit)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public int[] getAggregationPeriodLengths()
	{
		return aggreg_period_lens;
	}
	
	public String getApplicationName()
	{
		return application_name;
	}
	
	public int getAggregationCriteria()
	{
		return aggregation_criteria;
	}
	
	public int getAggregationHighVolume()
	{
		return aggreg_high_volume;
	}
	
	public int getAggregationPeriodTimeUnit()
	{
		return aggreg_period_time_unit;
	}
	
	/**
	 * Two nulls count as equal, and one null against a non-null does not; otherwise lengths and
	 * then elements are compared in order.
	 */
	private boolean areIntArraysEqual(int [] array1, int [] array2)
	{	
		if(array1 == null && array2 == null)
		{
			return true;
		}
		else if(array1 != null && array2 == null)
		{
			return false;
		}
		else if(array1 == null && array2 != null)
		{
			return false;
		}
		
		if(array1.length != array2.length)
		{
			return false;
		}
		for( int i = 0; i < array1.length; i++)
		{
			if( array1[i] != array2[i])
			{
				return false;
			}
		}
		return true;
	}
	
	private String application_name;
	private boolean enable_aggregation;
	private int aggregation_criteria;
	private int aggreg_high_volume;
	private int [] aggreg_period_lens;
	private int [] no_aggreg_evt_ids;
	private int aggreg_period_time_unit;
}
