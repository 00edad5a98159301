package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;

/**
 * This class manages acquirer configuration.
 */
 class AcquirerManager extends ConfigManager.AConfig
{
	// the proxied config data
	private ConfigData config_data = null;

	// cached class object of ConfigData, loaded on first use
	private static Class configDataClass;

	// holds all the config data 
	public static class ConfigData extends ConfigManager.AConfigData
	{
		// key = acquirer id 
		// value = Acquirer objects 
		Hashtable acquirers = new Hashtable();
		
		/*
		 * Returns the acquirer with given id or null;
 		 */
		public Acquirer get(String acquiring_inst_id)
		{
			// fail safe: return no acquirer if id is null 
			if (acquiring_inst_id == null)
			{
				// Hashtable does not accept null keys, so a null id is answered here.
				return null;
			}

			return (Acquirer) acquirers.get(acquiring_inst_id);
		}


		/*
		 * Loads all acquirer config objects
 		 */
		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception
		{
			// loading of config is performed using JDBC
			Connection cn            = null;
			PreparedStatement stmt   = null;
			ResultSet rs             = null;
			String id                = null;
			String currency_code     = null;

			// Reload starts from an empty map; if the query fails, this ConfigData is left empty
			// or partly filled.
			acquirers.clear();

			try 
			{
				// get JDBC connection
				cn = JdbcUtils.getConnection();
				// Columns are read by position below, so their order here must match getString(1)
				// and getString(2).
				stmt = cn.prepareStatement("select acquirer, currency_code from tm_acquirer");
				rs   = stmt.executeQuery();

				// create the acquirer objects for each returned db row and add to list
				while (rs.next())
				{
						id            = rs.getString(1);
						currency_code = rs.getString(2);
						Acquirer acquirer = new Acquirer( id, currency_code );
						// A repeated acquirer id keeps only the last row. A null id from the table
						// makes Hashtable.put throw.
						acquirers.put(id, acquirer);
				}

				// close all resources
				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			finally
			{
				// make sure we close the connection under all circumstances
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}
	}
	
	/**
	 * @param     acquiring_inst_id     acquirer id
	 * @return    reference to the acquirer or null
	 */
	public Acquirer get(String acquiring_inst_id)
	{
		// config_data stays null until activate runs, so calling this earlier throws
		// NullPointerException.
		return config_data.get(acquiring_inst_id);
	}
	
	/**
	 * Registers ConfigData as the config data class of this manager.
	 * 
	 * @see belvidor.core.util.ConfigManager.AConfig
	 */
	public AcquirerManager()
	{
		// The binary name with '$' is needed to load the nested class. The Class is looked up once
		// and kept in configDataClass.
		super(configDataClass != null ? configDataClass : (configDataClass = classForName("belvidor.core.tranmgr.AcquirerManager$ConfigData")));
	}

	/**
	 * Creates a new ConfigData object.
	 * 
	 * @return	a new object of ConfigData
	 * 
	 * @see belvidor.core.util.ConfigManager.AConfig#createNewConfigData
	 */
	public ConfigManager.AConfigData createNewConfigData() throws Exception
	{
		return new ConfigData();
	}
	
	
	/**
	 * Activates the proxy object for this manager
	 * 
	 * @param	new_config_data		new config data to use
	 */
	public void activate(ConfigManager.AConfigData new_config_data)
	{
		// activate the new config data
		config_data = (ConfigData) new_config_data;

		// register the dictionary for profiling
		CollectionRegistry.getInstance().registerDictionary("AcquirerManager.acquirers", config_data.acquirers);
	}

	private static Class classForName(String class_name)
    {
      try
      {
        return Class.forName(class_name);
      }
      catch (ClassNotFoundException x)
      {
        throw new NoClassDefFoundError(x.getMessage());
      }
    }

}
