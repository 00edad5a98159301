/*
 * Holds a validated language code and a table of language resources keyed by object ID; subclasses
 * supply the table.
 */
package belvidor.core.util.perfmon;

import java.util.Hashtable;

public abstract class ALanguageResources
{
	private String		language_code;
	private Hashtable	resources;

	public LanguageResource getResource (ObjectID id)
	{
		// Returns null when no resource is stored for the ID.
		return (LanguageResource)resources.get (id);
	}

	protected ALanguageResources (String language_code, Hashtable resources)
	{	
		if (! Language.isValidLanguageCode (language_code))
		{
			throw new RuntimeException ("Invalid language code: " + language_code);
		}
		this.language_code = language_code;
		this.resources = resources;
	}

	public String getLanguageCode()
	{
		return language_code;
	}
}
