/*
 * Keeps a process-wide registry of component versions, with versions keyed by name in a hashtable
 * and names kept in registration order in a vector, and builds one combined version string from
 * it. Subclass instances add themselves through register, while the static methods read the shared
 * registry. A name ending in the patches suffix is printed inside its base component's entry when
 * that base is registered.
 */
package belvidor.core;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <b>Description</b>:
 * <p>
 * Provides a mechanism for registering versions of the Belvidor components.
 * <p>
 */
public abstract class AVersion
{
	//================================================================================================
	// CLASS CONSTANTS
	
		protected static final String PATCHES_SUFFIX = " (Patches)";
	
	//================================================================================================
	private static Hashtable component_versions = new Hashtable ();
	/**
	 * A name registered twice appears twice here, but both entries map to the latest version in
	 * the hashtable.
	 */
	private static Vector component_order = new Vector ();
	
	//================================================================================================

	
		static 
		{
			// trigger initialization of SDK version
			SDKVersion.getInstance ();
		}
	
	//================================================================================================
	public static String getGlobalVersionString (boolean reverse_order)
	{
		// Returns null rather than an empty string when nothing has been registered.
		if (component_order.isEmpty ())
		{
			return null;
		}
		
		StringBuffer sb = new StringBuffer (component_order.size () * 15);
		
		// In reverse order the separator is added after every entry except index 0, which is
		// printed last, so with A then B registered the output is B's entry, a semicolon, then A's
		// entry.
		if (reverse_order)
		{
			for (int i = component_order.size () - 1; i >= 0; i--)
			{
				String name = (String)component_order.elementAt (i);				
				appendComponentVersion (sb, name, i > 0);
			}
		}
		else
		{
			int count = component_order.size ();
			for (int i = 0; i < count; i++)
			{
				String name = (String)component_order.elementAt (i);
				appendComponentVersion (sb, name, i < count - 1);
			}
		}
		
		return sb.toString ();	
	}
	
	//================================================================================================
	public static String getGlobalVersionString ()
	{
		return getGlobalVersionString (false);
	}
	
	//================================================================================================
	private static void appendComponentVersion (StringBuffer sb, String name, boolean append_separator)
	{
		String name_prefix = name;	
		// For example, "Core" and "Core (Patches)" produce a single entry that reads
		// Core:<version> (Patches: <version>).
		if (name.endsWith (PATCHES_SUFFIX))
		{
			// patches are listed with their base component, if that is registered
			name_prefix = name_prefix.substring (0, name.length () - PATCHES_SUFFIX.length ());
			// Skipping here stops the patches from appearing twice, since the base entry appends
			// them below; a patches entry with no registered base is printed on its own.
			if (component_versions.containsKey (name_prefix))
			{
				return;
			}
		}
		
		sb.append (name);
		sb.append (":");
		// The name comes from component_order, and register always fills both collections, so a
		// version exists for it.
		sb.append (((AVersion)component_versions.get (name)).toString ());
		
		AVersion patches = (AVersion)component_versions.get (name + PATCHES_SUFFIX);
		if (patches != null)
		{
			sb.append (" (Patches: ");
			sb.append (patches.toString ());
			sb.append (")");
		}
		
		if (append_separator)
		{
			sb.append (";");
		}
	}
	
	//================================================================================================
	public void register (String component_name)
	{
		// The instance itself is stored, so later lookups return this same object.
		component_versions.put (component_name, this);
		component_order.addElement (component_name);
	}
	
	//================================================================================================
	static AVersion getComponentVersion (String component_name)
	{
		// Returns null for a name that was never registered.
		return (AVersion)component_versions.get (component_name);
	}
}
