package belvidor.systeminfo.report;

/**
 * Used to group SystemInfo property information.
 */
public class SystemInfoEntry
{
	/**
	 * All fields may be null. SystemInfoReport replaces a null value with "null" before writing.
	 */
	public String group;
	public String category;
	public String sub_category;
	public String property;
	public String value;

	public SystemInfoEntry()
	{
	}
	
}
