package belvidor.core.node;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.NodeInterchangeCouldNotStart;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.XPacketTooLarge;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;

/**
 * Manages the current loaded interchanges and how their boundries change given a new configuration...
 * <p>
 */
class InterchangesConfigManager extends ConfigManager.AConfig
{ 
	// Statics / Constants
	
	static DummyEndpoint dummy_ep = new DummyEndpoint ();

	// Instance-members...
	
	private String				application_name 	= null;
	/**
	 * Remains null until activate() runs, so getInterchange and getInterchanges must not be called
	 * before that.
	 */
	private InterchangeProcessor ichg_processor		= null;
	
	private	ConfigData			config_data			= null;
		
	/**
	 * constructor
	 * @param ichg_processor      Interchange processor that will create interchange instances using a classloader.
	 */
	public InterchangesConfigManager (String application_name, InterchangeProcessor ichg_processor)
	{
		// ConfigData.class is the key under which activateConfiguration later finds the previous
		// data.
		super (ConfigData.class);
		
		this.application_name = application_name;
		this.ichg_processor = ichg_processor;
	}
	
	/* 
	 * @see belvidor.core.util.ConfigManager.AConfig#createNewConfigData()
	 */
	public ConfigManager.AConfigData createNewConfigData () throws Exception
	{	
	    // Every reload builds a fresh ConfigData that shares the same processor.
	    return new ConfigData (application_name, ichg_processor);
	}
	
	/* 
	 * @see belvidor.core.util.ConfigManager.AConfig#activate(belvidor.core.util.ConfigManager.AConfigData)
	 */
	public void activate (ConfigManager.AConfigData new_config_data)
	{	
	    config_data = (ConfigData) new_config_data;
	}

	// public interface
	
	// ----------------------------------------------------------------------------
	// Begin...
    // Methods delegating from interchange processor...
	
	/**
	 * Returns an Interchange instance for a specified interchange network name. 
	 * @param name the interchange network name
	 * @return an Interchange instance
	 */ 	
	public AInterchange getInterchange (String name)
	{
		return config_data.getInterchange (name);
	}

	/**
	 * Returns a hash table with all loaded Interchanges
	 * @return a hash table with all loaded Interchanges
	 */ 	
	public Hashtable getInterchanges ()
	{
		return config_data.getInterchanges ();
	}
	
    // ...End
    // ----------------------------------------------------------------------------
		
	// Nested classes
	
    /**
     * Extends AConfigData to supply node's Interchange Manager with config-access...
     */
	static class ConfigData extends ConfigManager.AConfigData
    {
		// Instance-members...
    	
    	private String				application_name 	= null;
    	private InterchangeProcessor ichg_processor		= null;
		/**
		 * Key and value are both the interchange name, so this table works as a set. instances
		 * holds only the interchanges that started.
		 */
		private Hashtable			interchange_names 	= new Hashtable ();
		private Hashtable			instances 			= new Hashtable ();
    	
    	/**
    	 * Returns a hash table that stores the names of the interchanges found in the database
    	 * @return the interchange names
    	 */
    	private Hashtable	getInterchangeNames () 
    	{
    		return interchange_names;	
    	}

    	/**
    	 * Resync unchanged interchanges...
    	 * @param unchanged_interchanges the interchanges to be resyncronized
    	 * @param er_bag stores any event records that get raised
    	 */
    	private final void resyncUnchangedInterchanges (Hashtable unchanged_interchanges, EventRecordBag er_bag)
    	{
    		Enumeration e = unchanged_interchanges.keys ();
        	while (e.hasMoreElements ())
        	{
        		String interchange_name = (String) e.nextElement ();
        		
        		AInterchange interchange = (AInterchange) unchanged_interchanges.get (interchange_name);
        		// An interchange that supports resync keeps its running instance. Any other is
        		// closed and created again.
        		if (interchange.supportsResyncCommand ())
        		{
        			try
        			{
	        			// Replies to the resync command go to an endpoint that discards them.
	        			interchange.processResyncCommand (dummy_ep);
	        			instances.put (interchange_name, interchange);
        			}
        			catch (Throwable t)
        			{
        				er_bag.addEventRecord (EventRecorder.constructEventRecord (t));
        				try
        				{
        					interchange.close ();
        				}
        				catch (Exception e1)
        				{
        					er_bag.addEventRecord (EventRecorder.constructEventRecord (e1));
        				}
        				// Dropped from the names so that the next reload does not see it as
        				// current.
        				interchange_names.remove (interchange_name);
        			}
        		}
        		else
        		{
        			try
        			{
        				interchange.close ();
        			}
        			catch (Exception e1)
        			{
        				er_bag.addEventRecord (EventRecorder.constructEventRecord (e1));
        			}
        			
        			try
    				{
    					// Created only after the old instance was closed, even if that close
    					// failed.
    					interchange = ichg_processor.createNewInterchange (interchange_name);
                        instances.put (interchange_name, interchange);
    				}
    				catch (Exception e2)
                    {
    				    interchange_names.remove (interchange_name);
						er_bag.addEventRecord (new NodeInterchangeCouldNotStart (new AContext[] {
								new ApplicationContext (application_name),
								new ExceptionContext (e2),
								new InterchangeContext (interchange_name) }));
                    }
        		}
        	}
    	}   	

    	/**
    	 * resynchronizes added interchanges
    	 * @param added_interchanges the set of interchanges that are to be resynchronized
    	 * @param er_bag stores any event records that get raised
    	 */
    	private final void resyncAddedInterchanges (Hashtable added_interchanges, EventRecordBag er_bag)
    	{
    		Enumeration e = added_interchanges.keys ();
        	while (e.hasMoreElements ())
        	{
        		String interchange_name = (String) e.nextElement ();
        		
        		try
    			{
        			AInterchange interchange =
				
						ichg_processor.createNewInterchange (interchange_name);
						// Only a successful creation enters instances.
						instances.put (interchange_name, interchange);
    			}
    			catch (Exception e2)
    			{
    				// Dropped so that a later reload treats the name as added again.
    				interchange_names.remove (interchange_name);
					er_bag.addEventRecord (new NodeInterchangeCouldNotStart (new AContext[] {
							new ApplicationContext (application_name),
							new ExceptionContext (e2),
							new InterchangeContext (interchange_name) }));
    			}
        	}
    	}   	

    	/**
    	 * Resynchronizes any removed interchanges
    	 * @param removed_interchanges the set of removed interchanges to be resynchronized
    	 * @param er_bag stores any event records that get raised
    	 */
    	private final void resyncRemovedInterchanges (Hashtable removed_interchanges, EventRecordBag er_bag)
    	{
    		Enumeration e = removed_interchanges.keys ();
        	while (e.hasMoreElements ())
        	{
        		String interchange_name = (String) e.nextElement ();
        		
        		AInterchange interchange = (AInterchange) removed_interchanges.get (interchange_name);
        		// An old name can lack an instance when it failed at first load, because that path
        		// leaves the name in place.
        		if (interchange != null)
        		{
	        		try
					{
        				interchange.close ();
					}
					catch (Exception e1)
					{
						er_bag.addEventRecord (EventRecorder.constructEventRecord (e1));
					}	
        		}
        	}
    	}   	
    	
    	/**
    	 * constructor
    	 * @param ichg_processor the ichg processor
    	 */
    	public ConfigData (String application_name, InterchangeProcessor ichg_processor)
		{
    		this.application_name = application_name;
    		this.ichg_processor = ichg_processor;
		}

    	//
		//	ConfigManager.IConfig interface...
    	//

    	/**
    	 * activate the configuration
    	 * @param	old_config	The instance of IConfig that will reveal what the previous configuration(s) look like.
		 * @param	new_config	The instance of IConfig that will reveal what the new configuration(s) looks like.
		 * @return an event-record-bag.
		 * 
    	 */
		public EventRecordBag activateConfiguration (ConfigManager.ConfigSet old_config, 
			ConfigManager.ConfigSet new_config)
		{	
			EventRecordBag er_bag = new EventRecordBag ();

			// A null old config means the first load, which takes the path below.
			if (old_config != null)
			{   
				ConfigData old_mgr = (ConfigData) old_config.getConfig (ConfigData.class);

				Hashtable	current_interchanges = old_mgr.getInterchangeNames ();
				Hashtable	current_instances	 = old_mgr.getInterchanges ();  
	
				Hashtable	added_interchanges = new Hashtable ();
				Hashtable	removed_interchanges = new Hashtable ();
				Hashtable	unchanged_interchanges = new Hashtable ();
			
	        	Enumeration e = current_interchanges.keys ();
	        	while (e.hasMoreElements ())
	        	{
	        		String interchange_name = (String) e.nextElement ();
	        		
	        		// Can be null for a name that never started.
	        		AInterchange interchange = (AInterchange) current_instances.get (interchange_name);					
					
	        		if (interchange_names.containsKey (interchange_name))
					{
	        			if (interchange == null)
	        			{
	        				added_interchanges.put (interchange_name, "PlaceHolder");
	        			}
	        			else
	        			{
	        				unchanged_interchanges.put (interchange_name, interchange);
	        			}
					}
					else if (interchange != null)
					{
						removed_interchanges.put (interchange_name, interchange);
					}
	        	}
	        	
	        	e = interchange_names.keys ();
	        	while (e.hasMoreElements ())
	        	{
	        		String interchange_name = (String) e.nextElement ();
	        		
	        		if (!current_interchanges.containsKey (interchange_name))
					{
						// Only the keys of this table are read.
						added_interchanges.put (interchange_name, "PlaceHolder");  // putting a stub in place of the never used Interchange object
					}
	        	}
	
				// Removed interchanges are closed last, after unchanged and added ones have been
				// resynced or created.
				resyncUnchangedInterchanges (unchanged_interchanges, er_bag);
				resyncAddedInterchanges (added_interchanges, er_bag);
				resyncRemovedInterchanges (removed_interchanges, er_bag);
				return er_bag;
			}

			// Initial...

			StringBuffer interchange_list = new StringBuffer ();
			// Since each value equals its key, enumerating values yields the names.
			Enumeration interchanges_enum = interchange_names.elements ();
			while (interchanges_enum.hasMoreElements ())
			{
				String interchange_name = (String) interchanges_enum.nextElement ();

                try
                {
                    AInterchange interchange = ichg_processor.createNewInterchange (interchange_name);
                    instances.put (interchange_name, interchange);
				}
				catch (Exception e)
				{
					// Failed names are listed one per line, separated by CRLF. Here the name stays
					// in interchange_names.
					interchange_list.append (interchange_name);
					interchange_list.append ("\r\n");
					er_bag.addEventRecord (EventRecorder.constructEventRecord (e));
				}
			}

			// Raised when any interchange failed, not only all of them. For example, 3 names with
			// 2 instances raises it.
			if (instances.size() < interchange_names.size ())
			{
				er_bag.addEventRecord (EventRecorder.constructEventRecord 
					(new XNodeInterfaceAllFailedToStart (interchange_list.toString ())));
			}
			
			return er_bag;
		}

    	
		public AInterchange getInterchange (String name)
		{
			return (AInterchange) instances.get (name);
		}

		public Hashtable getInterchanges ()
		{
			// Returns the live table, not a copy.
			return instances;
		}
		
		//
		//	IConfig interface...
		//
		
		/**
	     * Loads each interchange listed within the database
	     * @param current_config      Reference to current set of managers.
	     * @param new_config      Reference to new set of manager.
		 */
		public void loadConfiguration (ConfigManager.ConfigSet current_config, 
				ConfigManager.ConfigSet new_config) throws Exception
		{
			// Variables for JDBC code..

			Connection         				cn   			= null;
			CallableStatement  				stmt 			= null;
			ResultSet						rs				= null;
		
			// Variables for re-used of object-space...
			
			String interchange_name 		= null;
				
			try
			{
				cn = JdbcUtils.getConnection ();

				// All interchange rows for this application...
				
				stmt = cn.prepareCall ("{call nodes_get (?)}");
                // Only this application's rows are read; column 1 holds the interchange name.
                stmt.setString (1, application_name);
				rs = stmt.executeQuery ();
				
				while (rs.next ())
				{
					interchange_name = rs.getString (1);					
					// Duplicate names collapse into one entry.
					interchange_names.put (interchange_name, interchange_name);	
				}		
				
				JdbcUtils.commitAndClose (cn, stmt, rs);	
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt, rs);
			}
			
			// Checked after the connection is released. An application with no interchanges fails
			// the load.
			if (interchange_names.isEmpty ())
			{
				throw new XNodeNoInterchangesConfigured ();
			}
		}

    }
    
	/**
	 * Endpoint that discards everything sent to it
	 */
	static class DummyEndpoint implements IEndpoint
	{
	    /*
	     * @see belvidor.core.ipc.IEndpoint#getId()
	     */
	    public int getId ()
	    {
	        // Every instance reports id 0. Sends below are dropped silently.
	        return 0;
	    }
	    
	    /*
	     * @see belvidor.core.ipc.IEndpoint#close()
	     */
	    public void close ()
	    {
	    	
	    }
	    
	    /*
	     * @see belvidor.core.ipc.IEndpoint#send(string)
	     */
	    public void send (String data) throws XPacketTooLarge
	    {
	    	
	    }
	    
	    /*
	     * @see belvidor.core.ipc.IEndpoint#send(byte [])
	     */
	    public void send (byte [] data) throws XPacketTooLarge
	    {
	    	
	    }
	    
	    /*
	     * @see belvidor.core.ipc.IEndpoint#getRemoteAddress()
	     */
	    public String getRemoteAddress ()
	    {
	        // A fixed text, since there is no real peer.
	        return "<undefined>";
	    }
	}
}
