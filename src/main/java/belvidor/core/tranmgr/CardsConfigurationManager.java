/*
 * Holds the active cards configuration for the config manager. Each load builds and refreshes a
 * new CardsConfiguration inside a fresh ConfigData, and activate swaps that data in with one
 * assignment, so readers see either the old configuration or the new one.
 */
package belvidor.core.tranmgr;

import belvidor.core.card.CardsConfiguration;
import belvidor.core.util.ConfigManager;

class CardsConfigurationManager extends ConfigManager.AConfig
{
    private ConfigData config_data = null;
    
    public CardsConfigurationManager()
    {
        // The ConfigData class is resolved by name once and cached in the static field below; if
        // the class is missing, this raises NoClassDefFoundError.
        super ( config_data_class != null ? config_data_class : (config_data_class =  loadClass( "belvidor.core.tranmgr.CardsConfigurationManager$ConfigData" )) );
    }
    
    public ConfigManager.AConfigData createNewConfigData() throws Exception
    {
        return new ConfigData();
    }

    public static class ConfigData extends ConfigManager.AConfigData
    {
        private CardsConfiguration cards_configuration;
        
        public CardsConfiguration getCardsConfiguration()
        {
            return this.cards_configuration;
        }
        
        public void loadConfiguration( ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config ) throws Exception
        {
            cards_configuration = new CardsConfiguration();
            cards_configuration.refresh();
        }
    }
    
    public void activate( ConfigManager.AConfigData new_config_data )
    {
        config_data = (ConfigData) new_config_data;
    }
    
    private static Class loadClass( String s )
    {
        try
        {
            return Class.forName ( s );
        }
        catch ( java.lang.ClassNotFoundException e )
        {
            throw new java.lang.NoClassDefFoundError( e.getMessage() );
        }
    }
    private static Class config_data_class;

    /**
     * Throws NullPointerException until activate has run at least once.
     */
    public CardsConfiguration getCardsConfiguration()
    {
        return config_data.getCardsConfiguration();
    }
}
