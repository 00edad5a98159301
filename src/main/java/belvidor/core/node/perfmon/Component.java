package belvidor.core.node.perfmon;

import belvidor.core.env.App;

/**
 * Holds the name of this component so that install/uninstall programs can
 * change it without changing all of the application classes.
 */
class Component
{
	private static String name = null;

	/**
	 * Set the name of this component.
	 */
	static void setName(String name)
	{
		Component.name = name;
	}

	/**
	 * Get the name of this component.
	 */
	static String getName()
	{
		// Falls back to the application name until setName is given a non-null value. Setting null
		// restores the fallback.
		if (name == null)
			return App.getName();
		else
			return name;
	}
}
