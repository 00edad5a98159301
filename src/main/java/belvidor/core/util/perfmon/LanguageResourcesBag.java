package belvidor.core.util.perfmon;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This Class represents a bag of language resources from multiple components,
 * all belonging to the same language.
 */
class LanguageResourcesBag extends ALanguageResources
{
	private Vector list = new Vector();
	private String language_code;

	public LanguageResourcesBag(String language_code)
	{
		super(language_code, null);
	}

	public void addResources(ALanguageResources resources)
	{
		list.addElement(resources);
	}

	/**
	 * Get the language resource for the supplied ObjectID.
	 * @param  id The object id
	 * @return Language Resource Entry or null, if the resource entry does not exist.
	 */
	public LanguageResource getResource(ObjectID id)
	{
		ALanguageResources elt;
		LanguageResource resource;
		// Components are searched in the order they were added, so the first component defining
		// the id wins and later duplicates are never returned.
		for(Enumeration e=list.elements(); e.hasMoreElements();)
		{
			elt  = (ALanguageResources) e.nextElement();
			resource = elt.getResource(id);
			if(resource != null)
				return resource;
		}
		// Also reached when the bag is empty.
		return null;
	}

}
