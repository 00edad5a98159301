/*
 * Builds EMV scheme objects on request: a name is looked up in a custom class source for the EMV
 * scheme category, the class found is created by reflection and then initialised with its display
 * name, CAK, parameters and crypto config. The outer factory is a ConfigManager config whose
 * activate call stores a ConfigData. The ConfigData's loadConfiguration sets that data's class
 * source. The outer getNewEmvScheme methods pass each request to the ConfigData most recently
 * activated.
 */
package belvidor.core.tranmgr.emv;

import java.sql.SQLException;

import belvidor.core.crypto.CryptoCfg;
import belvidor.core.crypto.DesCakGroup;
import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

public class EmvSchemeFactory extends ConfigManager.AConfig
{
	/**
	 * Category key passed to CustomClassSourceFactory to select the source of EMV scheme classes.
	 */
	static final String CUSTOM_CLASS_CATEGORY = "EMV SCHEME";
	private ConfigData config_data = null;
	
	public static class ConfigData extends ConfigManager.AConfigData
	{		
		/** The class source that we use to create new Emv schemes */
		private ACustomClassSource class_source = null;
		
		/**
		 * Passes a null crypto config, so AEmvScheme.init fetches the CAK group through
		 * CryptoManager instead of a CryptoCfg.
		 */
		public AEmvScheme getNewEmvScheme(String _name, String _cak) throws XBelvidor, SQLException
		{
			return getNewEmvScheme(_name, _cak, null);
		}
		
		public AEmvScheme getNewEmvScheme(String _name, String _cak, CryptoCfg crypto_config) throws XBelvidor, SQLException 
		{
			// A null name is rejected before any lookup; the error reports the method name
			// getEmvSchemeByName as written.
			if (_name == null)
			{
				throw new XInputParameterError("getEmvSchemeByName", "name", _name);
			}
					
			CustomClass cc = class_source.getCustomClassByUniqueName(_name);
			Class scheme_class = cc.getClassDefinition();				
			CustomClassParameters ccp = new CustomClassParameters( cc.getParameters());
			String display_name = cc.getAssociatedName();
						
		    AEmvScheme scheme = null;

			try
			{
				// newInstance needs an accessible no-argument constructor; a class that does not
				// extend AEmvScheme fails the cast, and that exception is wrapped below as
				// XSoftwareFailure.
				scheme = (AEmvScheme) scheme_class.newInstance();
				scheme.init(display_name, _cak, ccp, crypto_config);
				
				return scheme;
			}
			catch( XBelvidor x )
			{
				// Rethrown unchanged so that errors raised by init, such as a TVR bitmask of the
				// wrong length, are not reported as instantiation failures.
				throw x;
			}
			catch( Exception e )
			{
				XSoftwareFailure x  = new XSoftwareFailure("The class implementing the EMV scheme " + _name + " could not be instantiated.");
									
				x.initCause(e);
				
				throw x;
			}
		}
		
		/**
		 * Same flow as the overload above, but takes a ready DesCakGroup, so no CAK lookup by name
		 * happens.
		 */
		public AEmvScheme getNewEmvScheme(String _name, DesCakGroup _cak_group, CryptoCfg crypto_config) throws XBelvidor, SQLException 
		{
			if (_name == null)
			{
				throw new XInputParameterError("getEmvSchemeByName", "name", _name);
			}
					
			CustomClass cc = class_source.getCustomClassByUniqueName(_name);
			Class scheme_class = cc.getClassDefinition();				
			CustomClassParameters ccp = new CustomClassParameters( cc.getParameters());
			String display_name = cc.getAssociatedName();
						
		    AEmvScheme scheme = null;

			try
			{
				scheme = (AEmvScheme) scheme_class.newInstance();
				scheme.init(display_name, _cak_group, ccp, crypto_config);
				
				return scheme;
			}
			catch( XBelvidor x )
			{
				throw x;
			}
			catch( Exception e )
			{
				XSoftwareFailure x  = new XSoftwareFailure("The class implementing the EMV scheme " + _name + " could not be instantiated.");
									
				x.initCause(e);
				
				throw x;
			}
		}
		
		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception
	    {
			// The class source is fetched again on each configuration load; neither config set
			// argument is read.
			class_source = CustomClassSourceFactory.getCustomClassSource(CUSTOM_CLASS_CATEGORY);
	    }
	}
	public EmvSchemeFactory()
	{
		// The ConfigData class is loaded by name on first construction and cached in the static
		// field for later instances.
		super(config_data_class != null ? config_data_class : (config_data_class = loadClass("belvidor.core.tranmgr.emv.EmvSchemeFactory$ConfigData")));
	}

	public ConfigManager.AConfigData createNewConfigData() throws Exception
	{
	    return new ConfigData();
	}

	public void activate(ConfigManager.AConfigData new_config_data)
	{
		config_data = (ConfigData)new_config_data;
	}
	
	/** Cached class of the config data, loaded on first use */
	private static Class config_data_class;
    private static Class loadClass(String _class_name)
    {
        try
        {
            return Class.forName(_class_name);
        }
        catch (ClassNotFoundException e)
        {
            // Converts the checked ClassNotFoundException into an Error so the constructor
            // declares no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
	public AEmvScheme getNewEmvScheme(String _name, String _cak) throws XBelvidor, SQLException
	{
		return getNewEmvScheme(_name, _cak, null);
	}

    public AEmvScheme getNewEmvScheme(String _name, String _cak, CryptoCfg crypto_config) throws XBelvidor, SQLException
    {
    	return config_data.getNewEmvScheme(_name, _cak, crypto_config);
    }
}
