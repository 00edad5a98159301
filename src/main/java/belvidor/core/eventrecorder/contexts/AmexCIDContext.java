package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.util.Convert;

/**
 * American Express CID. Four digit code. 
 */
public class AmexCIDContext extends ANamedContext 
{
	/**
	* This is the AMEX CID.
	**/
	private String cid;

	/**
	 * The CID is kept in its own field as well, because the masked form needs its length.
	 */
	public AmexCIDContext(String cid) 
	{
		super(cid);
		this.cid = cid;
	}

	public String toParameterString(boolean sensitized) 
	{
		if(!sensitized) 
		{
			return toParameterString();
		}

		// The masked form has one '*' per character, so a four-digit CID gives "****".
		return Convert.resize("", this.cid.length(), '*', true);
	}
}
