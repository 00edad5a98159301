package belvidor.visabase12;

import java.util.Vector;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Class containing general track 1 functions
 *
 */
public class Track1 implements ITrack1
{	
	/**
	 * Null until initParams runs. It is passed as-is to XRejectTrack1.
	 */
	InterchangeContext interchange_context = null;
	
	public Track1()
	{
		// do nothing.
	}

	/**
	 * This method converts track 1 to track 2 format.
	 * The track 1 is cut and pasted to the equivalent fields
	 * in track 2.
	 *
	 * @param	track1 The track input in track 1 format
	 * @return	The track output in track 2 format
	 * @exception	XRejectTrack1
	 */
	public String convertTrack1ToTrack2(String track1) throws XRejectTrack1
	{
		// Drops the first character, then splits on '^'. The result must be exactly PAN, name and
		// discretionary data, or XRejectTrack1 is thrown.
		Vector track1_members = Convert.split(track1.substring(1) , '^');
			
		if (track1_members.size() != 3)
		{
			throw new XRejectTrack1(interchange_context, track1);
		}		

		String pan = (String) track1_members.elementAt(0);
		String discretionary_data = (String) track1_members.elementAt(2);
		
		// Fixed offsets into the discretionary data: expiry 0-4, service code 4-7, PVV 7-12. Data
		// shorter than 12 characters throws XRejectTrack1.
		if (discretionary_data.length() < 12)
		{
			throw new XRejectTrack1(interchange_context, track1);
		}
		String date_expiration = discretionary_data.substring(0, 4);
		String service_restriction_code = discretionary_data.substring(4, 7);
		String pvv = discretionary_data.substring(7, 12);
		
		int disc_data_length = discretionary_data.length();
		// CVV is the 3 characters that end 6 before the end of the discretionary data.
		String cvv = discretionary_data.substring(disc_data_length - 9, disc_data_length - 6);
		
		
		// The name is not carried over. A 16-digit PAN gives 16+1+4+3+5+3 = 32 characters.
		String track2 = pan + "D" + date_expiration + service_restriction_code + pvv + cvv;

		// Capped at 37 characters. A PAN over 21 digits loses trailing CVV characters.
		if (track2.length() > 37)
		{
			return (track2.substring(0, 37));		
		}
		else
		{
			return (track2);
		}
	}
	
	/**
	 * @param interchange_context
	 * @param params_str
	 * @exception belvidor.core.util.XBelvidor
	 */
	public void initParams(InterchangeContext interchange_context, String params_str) throws XBelvidor
	{
		this.interchange_context = interchange_context;
	}
}
