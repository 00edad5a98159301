package belvidor.core.eventrecorder.contexts;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;

/**
* A data context encapsulates a data string.
**/

public class DataContext extends AContext 
{
	/**
	 * Stands in for null data, so that hashCode, equals and masking never see a null string.
	 */
	private static final String NULL_DATA_STRING = "NIL";
	private static final boolean DEFAULT_IS_SENSITIVE = false;

	/** The raw string. **/
	private String data;
	
	/** True if this data is sensitive, false if not. **/
	private boolean is_sensitive;
	
	/**
	 * Construct a data context using default settings. By default,
	 * creating context using this method will be considered as non-sensitive.
	 * 
	 * @param data data to be used by this context
	 **/
	public DataContext(String data) 
	{
		this(data, DEFAULT_IS_SENSITIVE);
	}
	
	/**
	* Construct a data context
	* With specifying whether the data is sensitive or not.
	*
	* @param data data to be used by this context
	* @param is_sensitive true if this data is sensitive, false otherwise
	**/
	public DataContext(String data, boolean is_sensitive) 
	{
		if(data == null) 
		{
			data = NULL_DATA_STRING;
		}
		this.data = data;
		this.is_sensitive = is_sensitive;
	}

	public int hashCode() 
	{
		return this.data.hashCode();
	}
	
	public boolean equals(Object other) 
	{
		boolean equal = false;
		// Matches when this object is an instance of other's class; sensitivity is not compared.
		if(other != null && other.getClass().isInstance(this)) 
		{
			equal = this.data.equals(((DataContext)other).data);
		}
		return equal;
	}
	
	public String toParameterString() 
	{
		// Masking happens only when the system-wide desensitize setting is on and this data was
		// flagged sensitive.
		if(SystemProperties.shouldDesensitizeEventData())
		{
			if(this.is_sensitive)
			{
				try
				{
					return Convert.resize("",this.data.length(),'*',true);
				}
				catch(Exception ex)
				{
					// If masking fails, the exception is recorded and a fixed mask as long as
					// "NIL" ("***") is returned instead of the data.
					EventRecorder.recordEvent(ex);
					return Convert.resize("",NULL_DATA_STRING.length(),'*',true);
				}
			}
		}
		return data;
	}
}
