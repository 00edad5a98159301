package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ANamedContext;

/**
 * Context Type with a name.
 */
public class LoadContext extends ANamedContext
{
	/**
	 * Context implementation class constructor.
	 *
	 *
	 * @param name Context name.
	 */
	public LoadContext(String name)
	{
		// Some events find this class by its name string, so keep its name and package.
		super(name);
	}
}
