/*
 * Base for factories that create and activate configuration data. Subclasses supply
 * createNewConfigData and activate, and init ignores its parameter string unless it is overridden.
 */
package belvidor.core.tranmgr.authorizers;

import belvidor.core.util.ConfigManager;

public abstract class AIssuerServicesFactory
{
	protected AIssuerServicesFactory()
	{
		// Hidden constructor.  Use init().
	}

	protected Object getKey()
	{
		// The key is this instance's hashCode boxed as an Integer.
		return new Integer (hashCode());
	}

	public void init (String parameters)
	{
		// Do nothing.
	}

	/**
	 * Subclasses override.
	 */
	protected abstract void		activate (ConfigManager.AConfigData config_data);
	protected abstract ConfigManager.AConfigData	createNewConfigData() throws Exception;
}
