package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

/**
 * Contexts class for Track 1 data.
 */
public class Track1Context extends ANamedContext 
{
	private String track1;

	public Track1Context(String track1) 
	{
		super(track1);
		// The raw track is kept so that masking can use its length.
		this.track1 = track1;
	}

	/** 
	 * Returns this context as a string that can be output into a parameter
	 * list. If the sensitize flag is true, will only output a string of
	 * '*'s as long as the track 1 data.
	 **/
	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			return toParameterString();
		}
		// All of track 1 is masked, one '*' per character, so only its length is visible.
		return Convert.resize("", this.track1.length(), '*', true);
	}
}
