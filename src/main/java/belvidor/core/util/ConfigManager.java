package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecordBag;

/**
* The purpose of this class is to provide supporting classes for handling the loading and activation of configuration 
* data. The {@link belvidor.realtime.sdk.util.XBelvidor Belvidor} event recorder is used for most 
* feedback mechanisms and if a component is of any significance then handling feedback to the event recorder becomes 
* essential. The feedback from the configuration aspect is represented with Event Records while all classes representing
* the configuration data (held in memory) must be tagged with ContextLevels that is used by the components whenever an 
* Exception is thrown .. this a good reusable aspect. Another reason for having the config manager is that sometimes 
* properties are used throughout different parts of the same component and they should be loaded from the same context. 
* The ConfigManager makes itself responsible for handling system properties context levels.<P>
* In order to use the ConfigManager you need to do a couple of things, they are
* 1. Create one class called (IN>AConfig) which will have the role of interacting with the simulator. Here the process
* of looking for the configuration data takes place and is then processed.
* 2. Create a class (IN>AConfigData) which holds the relevant configuration data that has been loaded.
* 
* 
*/

public class ConfigManager
{
	/**
	 * Holds configs in registration order, with each config's dependencies placed before it.
	 * Loading and activation both walk this list, so dependencies are handled first.
	 */
	Vector ordered_configs = new Vector();
	private Hashtable registered_configs = new Hashtable();
	
	
	/**
	* Returns a configuration set representing new configuration data loaded from 
	* the operational context. Will never return null but can throw an exception 
	* if a problem occurs during the loading of the configuration.
	* 
	* @postcondition returnValue != null
	*/
	public synchronized ConfigSet getNewConfigSet(ConfigSet current_config_set) throws Exception
	{
		ConfigSet	config_set       = new ConfigSet();
		
		int length		= ordered_configs.size();
		
		for (int i = 0; i < length; i ++)
		{
			AConfig config = (AConfig)ordered_configs.elementAt(i);
			AConfigData config_data = config.createNewConfigData();
			// Configs earlier in the order are already in config_set, so a config may read its
			// dependencies' new data from it. Asking for a key not yet added throws
			// XSoftwareFailure.
			config_data.loadConfiguration(current_config_set, config_set);
			config_set.addConfigSet(config.getKey(), config_data);
		}
		
		return config_set;
	}
	
	/**
	* Registers the config if needed and returns the instance registered under its key.
	*/
	public synchronized AConfig getConfig(AConfig config)
	{
		register(config);
		// Returns the instance first registered under this key, which may be a different object
		// from the argument.
		return (AConfig)registered_configs.get(config.getKey());
	}
	
	
	/**
	* Registers new key that was not found in the table.
	* 
	*/
	public synchronized void register(AConfig config)
	{
		Object candidate = registered_configs.get(config.getKey());
		if (candidate != null)
		{
			return;
		}
		
		// Stored before registerDependencies runs, so a dependency that registers this key again
		// returns at the check above instead of recursing.
		registered_configs.put(config.getKey(), config);
		
		config.registerDependencies(this);
		
		// Appended only after registerDependencies, so everything that call registered comes
		// earlier in the order.
		ordered_configs.addElement(config);
	}
	
	
	public static abstract class AConfigData
	{ 
		/**
		* Copies state information and activates this configuration.
		*/
		public EventRecordBag activateConfiguration(ConfigSet stopped_config_set, ConfigSet config_set)
		{
			copyStateInformationAndActivate(stopped_config_set, config_set);
			
			// A null result is skipped when bags are aggregated.
			return null;
		}
		
		
		/**
		* Should copy state information from the current_config and pass it to the new_config as appropriate.
		* 
		*/
		public void copyStateInformationAndActivate(ConfigSet stopped_config_set, ConfigSet config_set)
		{
		}
		
		
		/**
		*A subclass should load configuration data from the current_config_set, config_set if any are null it means that there
		* was no previous configuration set.
		*/
		public abstract void loadConfiguration(ConfigSet current_config_set, ConfigSet config_set) throws Exception;
		
	}


	/**
	* A configuration identified by a key, which creates and activates its configuration data.
	*/
	public abstract static class AConfig
	{	
		/**
		* For subclasses to register dependant keys using the config manager parameter.
		*/
		protected void registerDependencies(ConfigManager config_mgr)
		{
		}
		
		protected abstract void activate(AConfigData active_config);
		
		/**
		* Returns an instance of AConfigData that can be passed to activate if generating this class hasn't failed.
		* Will throw an exception if something went wrong creating the class. If this exception is thrown the configuration must stop its operations.
		* @postcondition returnValue != null
		*/
		protected abstract AConfigData createNewConfigData() throws Exception;
		
		private Object                 config_key;
		
		protected AConfig(Object config_key_)
		{
			config_key = config_key_;
		}
		
		public Object getKey()
		{
			return config_key;
		}

	}
	
	/**
	* A configuration set should define all configuration data available in the operational context.
	*/
	
	public class ConfigSet
	{
		/**
		 * Only the manager creates sets. As an inner class, each set reads the ordered_configs of
		 * the manager that built it.
		 */
		ConfigSet()
		{
			config_data_instances = new Hashtable();
		}
		
		void addConfigSet(Object key, AConfigData config_data)
		{
			if (config_data_instances.put(key, config_data) != null)
			{
				throw new XSoftwareFailure("Trying to set ["+key+"] configuration twice");
			}
		}
		
		/**
		* @precondition key !=  null
		*/
		public AConfigData getConfig(Object key)
		{
			Object config_data = config_data_instances.get(key);
			
			if (config_data == null)
			{
				throw new XSoftwareFailure("["+key+"] has not been registered.");
			}
			
			return (AConfigData)config_data;
		}
		
	
		
		public void replace(ConfigSet old_config_set)
		{
			// The aggregated event records are discarded here.
			replaceConfigSet(old_config_set);
			
		}

		
		public EventRecordBag replaceConfigSet(ConfigSet old_config_set)
		{
			AggregateEventRecordBag event_record_bags = new AggregateEventRecordBag();
			
			int length = ordered_configs.size();
			
			for (int i = 0; i < length; i++)
			{
				AConfig config = (AConfig) ordered_configs.elementAt(i);
				// Every config registered with the manager must have data in this set. One
				// registered after the set was built gives null here and a NullPointerException on
				// the next line.
				AConfigData config_data = (AConfigData)config_data_instances.get(config.getKey());
				// Each config's data is activated before the config itself, one config at a time
				// in registration order.
				EventRecordBag event_record_bag = config_data.activateConfiguration(old_config_set, this);
				event_record_bags.addEventRecordBag(event_record_bag);
				config.activate(config_data);
			}
			
			return event_record_bags;
		}

	
		private Hashtable config_data_instances;
	}

	private static class AggregateEventRecordBag extends EventRecordBag
	{
		AggregateEventRecordBag()
		{
		}
		
		void addEventRecordBag(EventRecordBag  bag)
		{
			if ( (bag == null) || (bag.isEmpty()) )
			{
				return;
			}
			
			Enumeration e = bag.enumerateEventRecords();
			
			while (e.hasMoreElements())
			{
				AEventRecord event_record = (AEventRecord) e.nextElement();
				super.addEventRecord(event_record);
			}
		}
	}

	
}
