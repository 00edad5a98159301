/*
 * Card context for Track 2 data, held as a Track2 object, its string form, or both. Hashing and
 * equality use only the string, while printing prefers the Track2 object and its own sensitized
 * form; a string-only context is masked entirely, and an empty context prints "<not present>".
 */
package belvidor.core.eventrecorder.contexts;

import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;

public class Track2Context extends CardContext 
{
	private Track2 track2;
	private String track2_string;

	public Track2Context(Track2 track2) 
	{
		this.track2 = track2;
		if(this.track2 != null) 
		{
			this.track2_string = this.track2.toString();
		}
	}

	public Track2Context(String track2_string) 
	{
		this.track2_string = track2_string;
	}

	public int hashCode() 
	{
		if(this.track2_string == null )
		{
			return 0;
		}
		return this.track2_string.hashCode();
	}

	public boolean equals(Object other) 
	{
		boolean equal = false;
		if(other != null && other.getClass().isInstance(this)) 
		{
			String other_track2_string = ((Track2Context)other).track2_string;
			// A null string on the other side never matches, even when this side is also null.
			if( other_track2_string == null ) 
			{
				return false;
			}
			equal = other_track2_string.equals(this.track2_string);
		}
		return equal;
	}

	public String toParameterString() 
	{
		if(this.track2 == null) 
		{
			if(this.track2_string == null ) 
			{
				return "<not present>";
			} 
			else 
			{
				return this.track2_string;
			}
		} 
		else 
		{
			return this.track2.toString();
		}
	}

	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			return toParameterString();
		}

		if(this.track2 == null) 
		{
			if(this.track2_string == null ) 
			{
				return "<not present>";
			} 
			else 
			{
				// With no Track2 object there is no partial masking, e.g. 37 characters become 37
				// asterisks.
				return Convert.resize("", this.track2_string.length(), '*', true);
			}
		} 
		else 
		{
			return this.track2.toSensitizedString();
		}
	}
}
