package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

public class Track3Context extends ANamedContext 
{
	private String track3;

	public Track3Context(String track3) 
	{
		super(track3);
		// The raw track 3 is kept because the masked form needs its length.
		this.track3 = track3;
	}

	/** 
	* Returns this context as a string that can be output into a 
	* parameter list. If the sensitize flag is true, will only output a string
	* of '*'s as long as the track 3 data.
	**/
	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			return toParameterString();
		}

		// The whole track is masked, so 20 characters give 20 stars.
		return Convert.resize("", this.track3.length(), '*', true);
	}
}
