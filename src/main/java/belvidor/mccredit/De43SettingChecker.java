package belvidor.mccredit;

import java.util.Hashtable;

/**
 * This class is used for checking the setting for DE43 passed in by the user. 
 *
 */
public class De43SettingChecker
{
	/** table containing the DE43 settings supported by this class */
	private final static Hashtable de43_settings = new Hashtable();
	static
	{
		de43_settings.put("0", new Integer(0x0));
		de43_settings.put("1", new Integer(0x1));
		de43_settings.put("2", new Integer(0x2));
		de43_settings.put("3", new Integer(0x3));
	}

	/**
	 * returns the numeric DE43 setting for the given tag.
	 * @param tag the DE43 setting to look for in the hash table
	 */
	public static int getDe43Setting(final String tag) throws IllegalArgumentException
	{
		// Only the exact strings "0" to "3" match, so "01" or " 1" throw; Hashtable throws
		// NullPointerException for a null tag.
		Object val = de43_settings.get(tag);
		if (val == null)
		{
			throw new IllegalArgumentException();
		}
		return ((Integer) val).intValue();
	}

}
