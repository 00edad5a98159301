/*
 * Supplies an issuer services factory whose configuration data loads nothing and whose activation
 * does nothing, so a configuration change passes through it with no effect.
 */
package belvidor.core.tranmgr.authorizers;

import belvidor.core.util.ConfigManager;

public class DummyIssuerServicesFactory extends AIssuerServicesFactory
{
	/** No-op. */
	protected void activate (ConfigManager.AConfigData new_config_data)
	{
	}

	protected ConfigManager.AConfigData createNewConfigData () throws Exception
	{
		return new ConfigManager.AConfigData()
		{
			public void loadConfiguration (ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config)
				throws Exception
			{
			}
		};
	}
}
