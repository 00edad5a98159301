/*
 * Keeps one authorizer object per issuer, plus a set of issuer services factories, as a
 * configuration snapshot that is loaded first and made current afterwards.
 * ConfigData.loadConfiguration first reads issuer name and authorizer type pairs from the
 * tm_issuers_get procedure and builds and caches one authorizer per issuer from the
 * ISSUER_AUTHORIZERS class source. It then builds every ISSUER_SERVICES_FACTORY class and loads a
 * config snapshot for each one. The outer activate installs the snapshot, and the snapshot then
 * activates each factory with its own config. The first factory constructed becomes the static
 * singleton that getAuthorizer reads.
 */
package belvidor.core.tranmgr.authorizers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.XSoftwareFailure;

//-----------------------------------------------------------------------------------------------

/**
 * This class is used to maintain and to retrieve issuer authorizer instances.
 *  
 */

public class IssuerAuthorizersFactory extends ConfigManager.AConfig
{
    //==========================================================
    //private member data
    private ConfigData config_data = null; 
    /**
     * Set only by the first constructor call; later instances never replace it, so static lookups
     * always go through the first one.
     */
    private static IssuerAuthorizersFactory instance = null;
    /**
     * Cached ConfigData class, loaded by name on the first construction and passed to the base
     * constructor on every construction.
     */
    private static Class config_data_class;
       
    //==========================================================
    //methods
    protected void registerDependencies (ConfigManager manager)
    {
        // Registers a crypto configuration manager with the given manager as a dependency of this
        // configuration.
        manager.register (new belvidor.core.crypto.CryptoCfgManager ());
    }
    
    //------------------------------------------------------
    /**
     * Creates a new Authorizer Factory.
     */
    public IssuerAuthorizersFactory()
    {
        // The conditional assigns config_data_class on the first call and reuses it later; the
        // string uses the binary '$' form that Class.forName needs for a nested class.
        super(
            config_data_class != null ?
                config_data_class :
                (config_data_class = loadClassByName ("belvidor.core.tranmgr.authorizers.IssuerAuthorizersFactory$ConfigData"))
        );
        // Instances created after the first still work as config holders but are not reachable
        // through the static methods.
        if (instance == null)
        {
            instance = this;
        }
    }
    
    //------------------------------------------------------
    /**
     * Throws an exception if the singleton IssuerAuthorizersFactory was not loaded before
     *    
     * @throws Exception
     */
    private static void verifyInstance() throws Exception
    {
        // Guard for the static lookups; without it, getCurrentConfigData would dereference a null
        // instance.
        if(instance == null)
        {
            throw new XSoftwareFailure("The singleton IssuerAuthorizersFactory has not been configured");
        }
    }

    /**
     * Returns an empty snapshot; it is filled by its loadConfiguration and becomes current only
     * when passed to activate.
     */
    public ConfigManager.AConfigData createNewConfigData () 
        throws Exception
    {
        return new ConfigData();
    }
    
    //------------------------------------------------------
    /**
     * Get the current config data for the instance.
     *
     * @return the current config data for the instance.
     */
    private static ConfigData getCurrentConfigData()
    {
        // Returns the snapshot last passed to activate on the singleton, which is null before the
        // first activation.
        return instance.config_data;
    }

   //======================================================
    //activation methods
    
    public void activate (ConfigManager.AConfigData new_config_data)
    {
        // The cast requires a snapshot made by createNewConfigData; the snapshot's own activate
        // then hands each loaded factory its config.
        this.config_data = (ConfigData)new_config_data;
        this.config_data.activate ();
    }
    
    //------------------------------------------------------
    private static Class loadClassByName (String s)
    {
        try
        {
            return Class.forName (s);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked lookup failure into an unchecked error, so it can be thrown from
            // inside the constructor's super argument without a throws clause.
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }

    //------------------------------------------------------
    /**
     * Retrieve the preloaded authorizer for specified issuer.
     * <P>
     *
     * @param issuer_name (input) issuer name.
     *
     * @return an authorizer for specified issuer.
     *
     * @throws Exception
     */
    public static AAuthorizerIssuer getAuthorizer(String issuer_name)
        throws Exception
    {
        // Throws XSoftwareFailure when no factory has been constructed yet.
        verifyInstance();
        return getCurrentConfigData().getAuthorizer(issuer_name);
    }
    
   //######################################################################################
    /**
     * Class to maintain issuer authorizer instances.
     */
    public static class ConfigData extends ConfigManager.AConfigData
    {    		
		//------------------------------------------------------
		//private member data
        /* store the authorizer instances keyed on issuer name */
        private Hashtable authorizers             = new Hashtable(); // issuer name -> AAuthorizerIssuer
        /**
         * Both tables use the factory's getKey value, and activate uses that key to pair each
         * factory with its config.
         */
        private Hashtable issuer_factories        = new Hashtable(); // factory key -> AIssuerServicesFactory
        private Hashtable issuer_factory_configs  = new Hashtable(); // factory key -> factory config data

    	/**
    	 * Set at the start of loadIssuerAuthorizers, before retrieveAuthorizerAndCache reads it.
    	 */
    	private ACustomClassSource authorizer_source = null;
    	private ACustomClassSource issuer_services_factories_source = null;
    	
		//------------------------------------------------------
		//public methods
				
    	//------------------------------------------------------
		public ConfigData() throws Exception
    	{

    	}

		//------------------------------------------------------
        private void loadIssuerServicesFactories (                        
            ConfigManager.ConfigSet current_config,
            ConfigManager.ConfigSet new_config
        )
            throws Exception
        {
			
            // A local variable holds the source for this load.
            ACustomClassSource issuer_services_factories_source = CustomClassSourceFactory.getCustomClassSource ("ISSUER_SERVICES_FACTORY");
            Hashtable factory_classes = issuer_services_factories_source.getAllCustomClasses();
            // Start with empty factory and factory config caches
            issuer_factories = new Hashtable();
            // New tables are assigned rather than cleared, so factories from a previous load are
            // dropped; if two factories share a key, the later one overwrites the earlier.
            issuer_factory_configs = new Hashtable();
             
            // Load them
            Enumeration e = factory_classes.elements ();
            while (e.hasMoreElements ())
            {
	            CustomClass factory_class_defn = (CustomClass)e.nextElement();
	            Class factory_class = factory_class_defn.getClassDefinition ();
				// newInstance needs an accessible no-argument constructor; the cast throws
				// ClassCastException if the configured class is not an AIssuerServicesFactory.
				AIssuerServicesFactory issuer_services_factory = (AIssuerServicesFactory)factory_class.newInstance ();
				String parms = factory_class_defn.getParameters ();
	            // init must run before getKey below, since the key is read from the initialized
	            // factory.
	            issuer_services_factory.init (parms);
	            issuer_factories.put (issuer_services_factory.getKey (), issuer_services_factory);
	             
	            ConfigManager.AConfigData factory_config = issuer_services_factory.createNewConfigData ();
	            // Each factory loads its own snapshot from the same pair of config sets; an
	            // exception here stops the loop and leaves the tables partly filled.
	            factory_config.loadConfiguration (current_config,new_config);
	            issuer_factory_configs.put (issuer_services_factory.getKey (), factory_config);
            }             
        }

		//------------------------------------------------------
    	private void retrieveAuthorizerAndCache (String issuer_name, String authorizer_type)
    		throws Exception
    	{
            // Looks the class up by the authorizer type name read from tm_issuers.
            CustomClass class_defn = authorizer_source.getCustomClassByUniqueName (
                authorizer_type
            );
            Class authorizer_class = class_defn.getClassDefinition ();    	        
            AAuthorizerIssuer authorizer = (AAuthorizerIssuer)authorizer_class.newInstance();
            String parms = class_defn.getParameters ();
            authorizer.init (issuer_name, parms);
            // A repeated issuer name replaces the authorizer cached for the earlier row.
            authorizers.put (issuer_name, authorizer);
    	}

		//------------------------------------------------------
    	public void activate ()
    	{
	        // Walks the factories built by loadIssuerServicesFactories; if none were loaded,
	        // nothing is activated.
	        Enumeration e = issuer_factories.elements ();
        
		    while (e.hasMoreElements ())
        	{
            	AIssuerServicesFactory issuer_services_factory = (AIssuerServicesFactory)e.nextElement ();            
	            ConfigManager.AConfigData factory_config = (ConfigManager.AConfigData)issuer_factory_configs.get (issuer_services_factory.getKey ());            	
            	issuer_services_factory.activate (factory_config);
		    }
    	}
    	
		//------------------------------------------------------
	    /**
	     * Retrieve the preloaded authorizer for specified issuer.
	     *
	     * @param      issuer_name (input) issuer name.
	     *
	     * @return     an authorizer for specified issuer.
	     *
	     * @exception  Exception
	     */
	    public AAuthorizerIssuer getAuthorizer(String issuer_name)
	        throws Exception
	    {
	        AAuthorizerIssuer authorizer = null;
	        authorizer = (AAuthorizerIssuer)authorizers.get(issuer_name);
	        // A missing issuer raises XSoftwareFailure instead of returning null, so callers never
	        // get a null authorizer.
	        if (authorizer == null)
	        {
	            // Authorizer was not found for requested issuer
	            throw new XSoftwareFailure(
	                "Authorizer for issuer " + issuer_name +
	                " was not preloaded!"
	            );
	        }
	        return authorizer;
	    }

		//------------------------------------------------------
	    private void loadIssuerAuthorizers() throws Exception
	    {
	        Connection cn = null;
	        CallableStatement stmt = null;
	        ResultSet rs = null;
	        int i = 1;
	        // Must be assigned before the row loop, because retrieveAuthorizerAndCache reads it
	        // for each issuer.
	        authorizer_source = CustomClassSourceFactory.getCustomClassSource ("ISSUER_AUTHORIZERS");
	        // Cleared in place before reading, so issuers absent from the new rows are not kept.
	        authorizers.clear();
	        try
			{
	            cn = JdbcUtils.getConnection();

				stmt=cn.prepareCall("{call tm_issuers_get}");			
				// execute returns true only when the first result is a result set; otherwise an
				// event is logged and no authorizers are loaded.
				if(stmt.execute())
				{					
	                rs = stmt.getResultSet();

	                while (rs.next())
	                {
	                    // Resets the column index for each row: column 1 is the issuer name and
	                    // column 2 the authorizer type.
	                    i = 1;
	                    String issuer_name = rs.getString(i++);
	                    String authorizer_type = rs.getString(i++);
                        
	                    // A null type aborts the whole load with an exception; authorizers cached
	                    // for earlier rows remain in the table.
	                    if (authorizer_type == null)
	                    {
	                        throw new XSoftwareFailure (
	                            "An issuer authorizer type has not been" +
	                            " registered in tm_issuers for the specified issuer: "+ 
	                            issuer_name);	            				
	                    }
	                    else
	                    {
	                        retrieveAuthorizerAndCache(issuer_name, authorizer_type);
	                    }
	                }//while
				}
				else
				{
	                String[] log_parameters = new String[0];
	                // Reports a fixed event code with no parameters.
	                Log.reportEvent (-2147478093, log_parameters);
				}
            	// Commits and closes on the normal path, while cleanup in finally also runs when
            	// an exception is thrown.
            	JdbcUtils.commitAndClose (cn, stmt, rs);			
			}//try
			finally
			{
            	JdbcUtils.cleanup (cn, stmt, rs);					
			}//finally
	    }

		//------------------------------------------------------
		public void loadConfiguration(
	        ConfigManager.ConfigSet current_config,
	        ConfigManager.ConfigSet new_config) throws Exception
		{
        	// Authorizers load before factories; if the authorizer load throws, the factory load
        	// does not run.
        	loadIssuerAuthorizers();
            
            loadIssuerServicesFactories(                        
                current_config,
                new_config
            );
		}

    	
    }//ConfigData
    //######################################################################################    	   
}//IssuerAuthorizersFactory
//-----------------------------------------------------------------------------------------------
