package belvidor.visabase12;

import java.util.Hashtable;
import java.util.Random;

import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;

/**
* The InterchangeHelper class contains methods that are used by the interchange.
*/
public class InterchangeHelper
{
	/**
	 * Builds a 32-character key from the current time in milliseconds, with random numbers
	 * appended.
	 */
	public static String getRandomSwitchKey()
	{
		long current_time_millis = System.currentTimeMillis();
		String random_number = Long.toString(current_time_millis);
		// The condition is <= and not <, so the string is at least 33 long and substring(0, 32)
		// can never run past the end.
		while( random_number.length() <= 32)
		{
			random_number = random_number + Long.toString(java.lang.Math.abs(randomLong.nextLong()));
		}
		return random_number.substring(0, 32);
	}

	/**
	 * Follows the chain of entries linked by "next_switch_key". A key seen twice means the chain
	 * is circular, and null is returned. If the first entry's match_type is "M", the key of the
	 * last entry visited is returned instead of the key it points to.
	 */
	public static String getLastMatchingIncremental(String original_switch_key, Iso8583Base1 msg_from_interchange, 
	        PersistentTimedHashtable switch_incremental_auths, boolean time_out)
	throws XBelvidor
	{
	    // Stop getting last matching incremental if we encounter a switch key already seen, indicating there is a circular ref
	    String previous_switch_key = null;
	    
	    boolean first_pass = true;
	    boolean cps_match = true;
	    Hashtable list_of_seen_keys = new Hashtable();
	    // When time_out is set for a message of class 4, the walk stops at the first entry whose
	    // curr_date_time equals field 90 characters 10 to 19. By then original_switch_key already
	    // holds that entry's next key.
	    while( switch_incremental_auths.containsKey(original_switch_key))
	    {
	        if (list_of_seen_keys.containsKey(original_switch_key))
	        {
	            original_switch_key = null;
		        break;
	        }
	        list_of_seen_keys.put(original_switch_key,original_switch_key);
            
	        CaselessHashtable original_switch_key_cht = (CaselessHashtable) switch_incremental_auths.get(original_switch_key);
	        previous_switch_key = original_switch_key;
	        original_switch_key = (String) original_switch_key_cht.get("next_switch_key");
	        
	        // Only the match type of the first entry is checked
	        if (first_pass == true)
	        {
	            String match_type = (String) original_switch_key_cht.get("match_type");
	            
	            if (match_type != null && match_type.equals("M"))
	            {
	                // The Incremental does not meet the CPS requirments
	                cps_match = false; 
	            }	            
	             
	            first_pass = false;
	        }
	        
	        if (time_out && 4 == msg_from_interchange.getMsgClass())
	        {
	            
	            String curr_date_time = (String) original_switch_key_cht.get("curr_date_time");
	            String ode = msg_from_interchange.getField(90);
	            
	            // Field 90 must be at least 20 characters, and every visited entry must have
	            // curr_date_time. Otherwise this throws.
	            if (!curr_date_time.equals(ode.substring(10, 20)))
	                continue;
	             break;
	        }
	    }
	    
	    if (cps_match)
	        return original_switch_key;
	    else
	        return previous_switch_key;
	}
	
	/**
	 * Returns the first key in the chain that has no entry of its own. That is the input key
	 * itself if it is not in the table. Returns null if the chain loops.
	 */
	public static String getForwardMatchingIncremental(String original_switch_key, Iso8583Base1 msg_from_interchange, PersistentTimedHashtable switch_incremental_auths)
	throws XBelvidor
	{
	    Hashtable list_of_seen_keys = new Hashtable();
	    while( switch_incremental_auths.containsKey(original_switch_key))
	    {
	        if (list_of_seen_keys.containsKey(original_switch_key))
	        {
	            original_switch_key = null;
		        break;
	        }
	        list_of_seen_keys.put(original_switch_key,original_switch_key);

	        CaselessHashtable original_switch_key_cht = (CaselessHashtable) switch_incremental_auths.get(original_switch_key);
	        original_switch_key = (String) original_switch_key_cht.get("next_switch_key");
	    }
	    return original_switch_key;
	}
	
	/**
    * Constructs the incremental switch_key that will be passed to tranmgr based on the original switch key.
    * 
    * - If the first character is a digit it is replaced by "a".
    * - Otherwise the first character is incremented by one (eg. a3e345626363 becomes b3e345626363).
    * 
    * @param switch_key
    *            The original switch key.
    * @return The incremental switch key.
    */
	public static String constructIncrementalAuthSwitchKeyToTranmgr(String switch_key)
	{
		// switch_key must be non-empty, or substring(0,1) throws. For example, "a3e345626363"
		// becomes "b3e345626363" and "73e345626363" becomes "a3e345626363".
		if (!Validator.isValidN(switch_key.substring(0,1)))
		{
			return (new StringBuffer())
			.append( (char) (switch_key.charAt(0) + 1) )
			.append(switch_key.substring(1,switch_key.length()))
			.toString();
		}
		else
		{
			return (new StringBuffer())
			.append( "a" )
			.append(switch_key.substring(1,switch_key.length()))
			.toString();			
		}
	}
	
	/**
    * Constructs the previous incremental switch_key based on the given switch key.
    * 
    * - If the first character is a digit or "a" there is no previous key and null is returned.
    * - Otherwise the first character is decremented by one (eg. b3e345626363 becomes a3e345626363).
    * 
    * @param switch_key
    *            The incremental switch key.
    * @return The previous incremental switch key, or null.
    */
	public static String constructPreviousIncrementalAuthSwitchKeyToTranmgr(String switch_key)
	{
		// This is the inverse of constructIncrementalAuthSwitchKeyToTranmgr. "a" is the first
		// incremental key, so it has no predecessor, and a leading digit marks the original key.
		if (Validator.isValidN(switch_key.substring(0,1)) || switch_key.startsWith("a"))
		{
			return null;
		}
		else
		{
			return (new StringBuffer())
			.append( (char) (switch_key.charAt(0) - 1) )
			.append(switch_key.substring(1,switch_key.length()))
			.toString();			
		}
	}
	
	public static StructuredData constructStructuredDataIncrementalToTranmgr (Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		StructuredData std = msg_to_tranmgr.getStructuredData();

		// A new instance is only returned, not set on msg_to_tranmgr. The caller must store it on
		// the message.
		if (std == null )
		{
			std = new StructuredData();
		}
		std.put("IncAuth", "I");
		return std;
	}
	
    /**
    * Adds the incremental authorisation reversal amount (field 4 of the
    * message from the interchange) to the structured data of the message to tranmgr.
    */
    public static StructuredData constructStructuredDataIncrementalRevAmountToTranmgr(Iso8583Base1 msg_from_interchange, Iso8583Post msg_to_tranmgr) throws XBelvidor
    {
        StructuredData std = msg_to_tranmgr.getStructuredData();     
        
        // create a new structured data instance if 
        // the message has none
        if( std == null )
        {
            std = new StructuredData();
        }
        
        // Add the amount from the orginal message 
        std.put("IncAuthRevAmount", msg_from_interchange.getField(4));        

        return std;
    }

	
	/**
	 * 512 is 0x200 and 513 is 0x201. These are message types 0200 and 0201 held as integers.
	 */
	protected static boolean isTranRequest(int msg_type)
	{
		return (msg_type == 512 
			 || msg_type == 513 
			);
	}
	/**
	 * Seeded once from the clock when the class loads, and shared by all getRandomSwitchKey calls.
	 */
	private static Random randomLong = new Random(System.currentTimeMillis());
}
