package belvidor.core.util.perfmon;

/**
 * Holds one object's name and help text for one language; name and help are stored as given, and
 * only the language code is checked.
 */
public class LanguageResource
{
	private String   language_code;
	private String   name;
	private String   help;

	/**
	 * Create a new Language Resource Entry.
	 * @param lang_code Language code of the entry.
	 * @param name Name of the object.
	 * @param help Help for the object.
	 * @throws RuntimeException If an invalid language code is supplied.
	 */
	public LanguageResource(String lang_code, String name, String help)
	{
		// The code is checked before any field is set, so a rejected code never yields an entry.
		if(! Language.isValidLanguageCode(lang_code))
			throw new RuntimeException("Invalid Language Code: "+lang_code);
		language_code = lang_code;
		this.name     = name;
		this.help     = help;
	}

	public String getLanguageCode() { return language_code ; }

	/**
	 * Get the object name.
	 * @return The Name.
	 */
	public String getName() { return name; }

	/**
	 * Get the object help.
	 * @return The Help.
	 */
	public String getHelp() { return help; }
}
