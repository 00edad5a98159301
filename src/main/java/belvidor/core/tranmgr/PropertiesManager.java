/*
 * Loads queue thresholds and the background-processing throttle from system properties into a
 * ConfigData snapshot, then corrects out-of-range or conflicting values and logs an event for each
 * correction. createNewConfigData builds a fresh snapshot and its loadConfiguration reads and
 * validates the values. activate makes a snapshot the one every getter reads, so the getters throw
 * NullPointerException before the first activate. When a user-settable property has no system
 * property, its validated value is written into the system properties. getActiveValue reports
 * snapshot values for registered names and the raw system property for all other names.
 */
package belvidor.core.tranmgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.TranmgrImproperJavaPropertiesValue_1;
import belvidor.core.eventrecorder.events.TranmgrImproperJavaPropertiesValue_2;
import belvidor.core.util.ConfigManager;

class PropertiesManager extends ConfigManager.AConfig {

	/**
	 * Holds one loaded set of values; its getters return what validateAllProperties left after its
	 * corrections.
	 */
	public static class ConfigData extends ConfigManager.AConfigData {

		public int getQueueLowThreshold() {
			return low_queue_threshold;
		}

		public int getQueueHighThreshold() {
			return high_queue_threshold;
		}

		public int getSAFQGovernorLowThreshold() {
			return safq_governor_low_threshold;
		}

		public long getBackgroundProcessingThrottleSleepPeriod()  {
			// Work and sleep split each 1000 ms: a throttle of 0.8 gives 800 ms of work and 200 ms
			// of sleep.
			return 1000-getBackgroundProcessingThrottleWorkPeriod();
		}

		public long getBackgroundProcessingThrottleWorkPeriod()  {
			return (long) (background_processing_throttle * 1000.0);
		}

		public String getActiveValue(String property) {
			return (String) active_prop_values.get(property);
		}

		/**
		 * Values as finally applied, keyed by property name. It is filled from system properties
		 * during load, then the three validated settings are overwritten.
		 */
		private Properties active_prop_values = new Properties();
		private int low_queue_threshold;
		private int high_queue_threshold;
		private static void logImproperPropertyValue(String property_name, String improper_value, String default_value) {
			EventRecorder.recordEvent(new TranmgrImproperJavaPropertiesValue_1(
				new String[] {property_name, improper_value, default_value}));
		}
		private double background_processing_throttle; 
		private int safq_governor_low_threshold;
		private int safq_governor_high_threshold; 

		public double getBackgroundProcessingThrottle() {
			return background_processing_throttle;
		}

		public int getSAFQGovernorHighThreshold() {
			return safq_governor_high_threshold;
		}

		private void validateAllProperties() {
			// if both are undefined or invalid, both thresholds are set to zero
			if (low_queue_threshold < 1) {
				// Both sides below 1 means queue thresholds are off, so low becomes 0.
				if (high_queue_threshold < 1) {
					low_queue_threshold = 0;
				}
				else { // high threshold declared
					// Only the high side is set, so low takes its default of 100.
					int replacement_value = LOW_QUEUE_THRESHOLD_DEFAULT;
					logImproperPropertyValue(LOW_QUEUE_THRESHOLD, Integer.toString(low_queue_threshold), Integer.toString(replacement_value));
					low_queue_threshold = replacement_value;
				}
			}
			else if (low_queue_threshold > high_queue_threshold && high_queue_threshold>0) {
				int replacement_value = high_queue_threshold;
				logConflictingPropertyValues(LOW_QUEUE_THRESHOLD, Integer.toString(low_queue_threshold), HIGH_QUEUE_THRESHOLD, Integer.toString(high_queue_threshold), Integer.toString(replacement_value));
				low_queue_threshold = replacement_value;
			}

			// Runs after the low-side fix, which can raise low above high: an unset low with a
			// high of 50 gives low 100, and the else branch below then lifts high to 100.
			if (high_queue_threshold < 1) {
				if (low_queue_threshold < 1) {
					high_queue_threshold = 0;
				}
				else { // low threshold declared
					int replacement_value = HIGH_QUEUE_THRESHOLD_DEFAULT;
					logImproperPropertyValue(HIGH_QUEUE_THRESHOLD, Integer.toString(high_queue_threshold), Integer.toString(replacement_value));
					high_queue_threshold = replacement_value;
				}
			}
			else if (high_queue_threshold < low_queue_threshold) {
				int replacement_value = low_queue_threshold;
				logConflictingPropertyValues(HIGH_QUEUE_THRESHOLD, Integer.toString(high_queue_threshold), LOW_QUEUE_THRESHOLD, Integer.toString(low_queue_threshold), Integer.toString(replacement_value));
				high_queue_threshold = replacement_value;				
			}

			{
				// The throttle is held as a fraction. Outside 0.10 to 1.00 it is reset to 80/100 =
				// 0.8, and the bad value is logged in whole percent, so 1.5 is reported as "150".
				if (background_processing_throttle < 0.10 || background_processing_throttle > 1.00) {
					String improper_value = Integer.toString((int) (background_processing_throttle*100));
					logImproperPropertyValue(BACKGROUND_PROCESSING_THROTTLE, improper_value, Integer.toString(BACKGROUND_PROCESSING_THROTTLE_DEFAULT));
					background_processing_throttle = BACKGROUND_PROCESSING_THROTTLE_DEFAULT;
					background_processing_throttle/=100;
				}
			}

			active_prop_values.put(LOW_QUEUE_THRESHOLD, String.valueOf(low_queue_threshold));
			active_prop_values.put(HIGH_QUEUE_THRESHOLD, String.valueOf(high_queue_threshold));
			// Stored back as truncated whole percent, so 0.8 becomes "80".
			active_prop_values.put(BACKGROUND_PROCESSING_THROTTLE, String.valueOf((int) (background_processing_throttle*100)));
			// A validated value is copied into the system properties only when no system property
			// of that name exists yet, so values that were set explicitly are kept.
			for (Enumeration user_props = enumerateUserSettableProperty(); user_props.hasMoreElements();) {
				String name = (String) user_props.nextElement();
				if (active_prop_values.get(name) != null && System.getProperty(name) == null) {
					System.getProperties().put(name, active_prop_values.get(name));
				}
			}
		}

		private static void logConflictingPropertyValues(String property_name, String property_value, String conflicting_property_name, String conflicting_property_value, String replacement_value) {
			EventRecorder.recordEvent(new TranmgrImproperJavaPropertiesValue_2(
				new String[] {property_value, property_name, conflicting_property_value, conflicting_property_name, replacement_value}));
		}

		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception {
			// backward compatibility
			low_queue_threshold = SystemProperties.getAsInt(LOW_QUEUE_THRESHOLD, SystemProperties.getAsInt(LEGACY_LOW_QUEUE_THRESHOLD, LOW_QUEUE_THRESHOLD_DEFAULT));
			high_queue_threshold = SystemProperties.getAsInt(HIGH_QUEUE_THRESHOLD, SystemProperties.getAsInt(LEGACY_HIGH_QUEUE_THRESHOLD, HIGH_QUEUE_THRESHOLD_DEFAULT));
			background_processing_throttle = SystemProperties.getAsInt(BACKGROUND_PROCESSING_THROTTLE, BACKGROUND_PROCESSING_THROTTLE_DEFAULT);
			background_processing_throttle/=100;
			// Raw values of every registered name are recorded before validation, and
			// validateAllProperties then overwrites the three it checks.
			for (Enumeration user_props = enumerateUserSettableProperty(); user_props.hasMoreElements();) {
			 	String name = (String) user_props.nextElement();
			 	String value = System.getProperty(name);
				if (value!=null) {
					active_prop_values.put(name, value);
				}
			}
			validateAllProperties();	
		}	
	}

	public PropertiesManager() {
		super(ConfigData.class);
	}

	/**
	 * This config declares no dependencies on other configs.
	 */
	protected void registerDependencies(ConfigManager manager) {
	}

	/**
	 * Replaces the snapshot that all the getters read.
	 */
	public void activate(ConfigManager.AConfigData new_config_data) {
		config_data = (ConfigData) new_config_data;
	}

	public ConfigManager.AConfigData createNewConfigData() throws Exception {
		return new ConfigData();
	}

	public int getQueueLowThreshold() {
		return config_data.getQueueLowThreshold();
	}

	public int getQueueHighThreshold() {
		return config_data.getQueueHighThreshold();
	}

	public int getSAFQGovernorLowThreshold() {
		return config_data.getSAFQGovernorLowThreshold();
	}

	public long getBackgroundProcessingThrottleSleepPeriod() {
		return config_data.getBackgroundProcessingThrottleSleepPeriod();
	}

	public long getBackgroundProcessingThrottleWorkPeriod() {
		return config_data.getBackgroundProcessingThrottleWorkPeriod();
	}

	public static void registerUserSettableProperty(String property) {
		// Names live in a static Hashtable shared by all instances, and registering a name twice
		// leaves one entry.
		user_settable_properties.put(property, property);
	}
	
	public static Enumeration enumerateUserSettableProperty() {
		return user_settable_properties.keys();
	}

	public static boolean isUserSettableProperty(String property) {
		return user_settable_properties.containsKey(property);
	}

	public String getRequestedValue(String property) {
		return System.getProperty(property);
	}
	
	// this is the active default value, which may be different from current requested value.
	public String getActiveValue(String property) { 
		// For a registered name the snapshot holds a value only if a system property existed at
		// load or the value was validated; otherwise this returns null.
		if (isUserSettableProperty(property)) {
			return config_data.getActiveValue(property);
		} 
		else {
			return getRequestedValue(property);
		}
	}

	public double getBackgroundProcessingThrottle() {
		return config_data.getBackgroundProcessingThrottle();
	}

	public int getSAFQGovernorHighThreshold() {
		return config_data.getSAFQGovernorHighThreshold();
	}

	private static Hashtable user_settable_properties = new Hashtable();
	private ConfigData config_data = null;

	static final String LEGACY_LOW_QUEUE_THRESHOLD = "belvidor.tranmgr.queue.low_threshold";
	static final String LEGACY_HIGH_QUEUE_THRESHOLD = "belvidor.tranmgr.queue.high_threshold";

	static final String LOW_QUEUE_THRESHOLD = "belvidor.app.queue.low_threshold";
	static final String HIGH_QUEUE_THRESHOLD = "belvidor.app.queue.high_threshold";

	// a throttle of 1.0 (100%) means that background processing works for the whole of each second.
	static final String BACKGROUND_PROCESSING_THROTTLE = "belvidor.tranmgr.background_processing_throttle"; 

	static final int LOW_QUEUE_THRESHOLD_DEFAULT = 100;
	static final int HIGH_QUEUE_THRESHOLD_DEFAULT = 1000;
	/**
	 * In whole percent; both loadConfiguration and validateAllProperties divide it by 100.
	 */
	static final int BACKGROUND_PROCESSING_THROTTLE_DEFAULT = 80;

	static {
		// Runs when the class is initialised, which the first static call from ConfigData
		// triggers, so the loops over registered names see all five names.
		registerUserSettableProperty(LOW_QUEUE_THRESHOLD);
		registerUserSettableProperty(HIGH_QUEUE_THRESHOLD);

		// backwards compatibility
		registerUserSettableProperty(LEGACY_LOW_QUEUE_THRESHOLD);
		registerUserSettableProperty(LEGACY_HIGH_QUEUE_THRESHOLD);
		
		registerUserSettableProperty(BACKGROUND_PROCESSING_THROTTLE); 
	}
}
