package belvidor.core.env;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.ASupportStrategy;
import belvidor.core.eventrecorder.ATraceStrategy;
import belvidor.core.eventrecorder.AppSupportEventAggregConfig;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.ApplicationTraceStrategy;
import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.InterchangeSupportStrategy;
import belvidor.core.eventrecorder.InterchangeTraceStrategy;
import belvidor.core.eventrecorder.PosEntitySupportStrategy;
import belvidor.core.eventrecorder.PosEntityTraceStrategy;
import belvidor.core.eventrecorder.scribes.DatabaseLockingScribe;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.eventrecorder.scribes.TraceScribe;
import belvidor.core.eventrecorder.scribes.TrendMonitor;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * Manages the scribe definitions for an individual application. The
 * configuration is loaded from the database and passed on the
 * {@link belvidor.core.eventrecorder.EventRecorder} for registration.
 * 
 */
class ScribeConfigManager  extends ConfigManager.AConfig {
	/**
	 * This is the category field into which all
	 * custom classes for Event Recorder scribes are placed.
	 */
	static final String SCRIBE_CUSTOM_CLASS_CATEGORY = "EVENTRECORDER SCRIBES";

	/**
	 * Name of the application whose scribes are managed.
	 */
	private String application_name = null;

	/**
	 * Currently active scribe configuration for this application.
	 */
	private ConfigData config_data = null;

	/**
	 * Handed to ConfigData only when it is created. Setting it later does not reach config data
	 * that already exists.
	 */
	private ISupportFrameworkScribeListener sup_frmwrk_scribe_listener = null;

	/**
	 * Filled on the first construction and reused by later instances.
	 */
	private static Class config_data_class;

	
	/**
	 * @param supp_frmwrk_scribe_lis ISupportFrameworkScribeListener
	 */
	public void registerSupportFrameworkScribeListener(ISupportFrameworkScribeListener supp_frmwrk_scribe_lis){
		sup_frmwrk_scribe_listener = supp_frmwrk_scribe_lis;
	}
	
	/**
	 * Constructor
	 * @param application_name
	 */
	public ScribeConfigManager(String application_name) {
		// The nested class is looked up by its binary name. Renaming or moving ConfigData means
		// changing this string too.
		super(config_data_class != null ? config_data_class : (config_data_class = classForName("belvidor.core.env.ScribeConfigManager$ConfigData")));

		this.application_name = application_name;
	}

	/**
	 * Activates 'safe mode'.  This means that a default set of scribes are put in place in
	 * order to run the application even when we can't get to the configuration data.
	 * 
	 * @throws Exception
	 *             when can't activate configuration
	 */
	void activateSafeMode() throws Exception {
		// Safe mode builds a fixed scribe set without reading the database, registers it, then
		// records it as current. If safe mode is already active, activate deregisters the previous
		// safe set first.
		SafeModeConfigData safe_mode = new SafeModeConfigData(application_name);
		safe_mode.loadConfiguration();
		safe_mode.activateConfiguration();
		activate(safe_mode);
	}

	/**
	 * Creates a new set of configuration data.
	 * 
	 * @return {@link ConfigManager.AConfigData}
	 * @throws Exception
	 */
	public ConfigManager.AConfigData createNewConfigData() throws Exception {
		return new ConfigData(application_name,sup_frmwrk_scribe_listener);
	}

	/**
	 * Switches over to the new scribe definitions.
	 * 
	 * @param new_config_data 
	 *            {@link ConfigData}
	 */
	public void activate(ConfigManager.AConfigData new_config_data) {
		// Only safe-mode scribes are deregistered here. Scribes from a normal configuration are
		// deregistered by ConfigData.activateConfiguration through the old config set.
		if (config_data instanceof SafeModeConfigData) {
			deactivateSafeMode();
		}
		// The argument must be a ConfigData or a subclass, or this cast throws ClassCastException.
		config_data = (ConfigData) new_config_data;
	}

	/**
	 * Calls {@link Class#forName} but throws a {@link NoClassDefFoundError} rather than a
	 * checked exception if the class is not found.
	 * 
	 * @param class_name
	 * @return {@link Class}
	 */
	private static Class classForName(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException x) {
			/* should never get here ... */
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	/**
	 * Deactivates 'safe mode'.
	 * 
	 */
	void deactivateSafeMode() {
		if (!(config_data instanceof SafeModeConfigData)) {
			throw new XSoftwareFailure("Attempt to call 'deactivateSafeMode' when ScribeConfigManager is not in safe mode.");
		}

		((SafeModeConfigData) config_data).deactivateConfiguration();

		// A null config makes isEventRecorderActive report false until activate is called again.
		config_data = null;
	}

	/**
	 * Indicates whether the Event Recorder event recording framework is active,
	 * or not.
	 * 
	 * @return boolean
	 */
	public boolean isEventRecorderActive() {
		// Also true while safe mode is active.
		if (config_data == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Values are lower case. The type column read from the database is lower-cased before it is
	 * matched against them.
	 */
	public static class ScribeTypes {
		public static final String TRACING = "tracing";

		public static final String EVENT_LOG = "event log";

		public static final String SUPPORT_FRAMEWORK = "support framework";

		public static final String DATABASE_LOCKING = "database locking";
	}

    /**
     * Configuration data for Scribe Manager
     *
     */
	static class ConfigData extends ConfigManager.AConfigData {
        /**
         * application name
         */
		protected String application_name = null;

        /**
         * list of scribes for application
         */
		protected Hashtable scribes = new Hashtable();

		protected ISupportFrameworkScribeListener sup_frmwrk_scribe_listener = null;

		protected AppSupportEventAggregConfig app_support_event_aggreg_config = null;
		
		/**
		 * Separate from the outer class's cache. It is filled on first use in
		 * activateConfiguration.
		 */
		private static Class config_data_class;

		
		/**
		 * Load support framework event aggregation configuration for this application
		 * @return the aggregation configuration, or null if none is defined
		 * @throws Exception 
		 */
		private AppSupportEventAggregConfig loadSupportEventAggregConfig() throws Exception {
			int aggregation_criteria, aggreg_high_volume, aggreg_time_unit;
			String aggreg_period_lens, no_aggreg_evt_ids;
			boolean enable_aggregation;
			AppSupportEventAggregConfig app_support_event_aggreg_config = null;
			
			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;

			try {
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call app_aggreg_cfg_get(?)}");
				stmt.setString(1, application_name);
				rs = stmt.executeQuery();

				// With several rows, the last one wins. With none, null is returned and passed as
				// is to initEventAggregation.
				while (rs.next()) {				
					aggregation_criteria = rs.getInt(1);
					aggreg_high_volume = rs.getInt(2);
					aggreg_period_lens = rs.getString(3);
					no_aggreg_evt_ids = rs.getString(4);
					// Only the value 1 enables aggregation.
					enable_aggregation = rs.getInt(5) == 1 ? true : false;
					aggreg_time_unit = rs.getInt(6);				

					app_support_event_aggreg_config = new AppSupportEventAggregConfig(application_name, enable_aggregation, aggregation_criteria, aggreg_high_volume, aggreg_period_lens, no_aggreg_evt_ids, aggreg_time_unit);
				}

				JdbcUtils.commitAndClose(cn, stmt, rs);
				
			} finally {
				JdbcUtils.cleanup(cn, stmt, rs);
			}

			return app_support_event_aggreg_config;
		}
		
		/**
         * This constructor allows configuration data to be loaded in memory.
         * @param application_name application name
         */
        public ConfigData(String application_name) {
			this.application_name = application_name;
		}

        /**
         * Normal constructor for config data
         * @param application_name application name
         * @param sup_frmwrk_scribe_listener listener points
         */
        ConfigData(String application_name, ISupportFrameworkScribeListener sup_frmwrk_scribe_listener){
		    this.application_name = application_name;
			this.sup_frmwrk_scribe_listener = sup_frmwrk_scribe_listener;
		}
		
		/**
         * 
         * @param unique_name unique identifier for scribe from custom class
         * @param app_parameters application parameters or null
         * @return Ascribe reference
         * @throws Exception
         */
        private AScribe createScribe(String unique_name, String app_parameters) throws Exception {
			// create and initialise the scribe
			ACustomClassSource class_source = CustomClassSourceFactory.getCustomClassSource(SCRIBE_CUSTOM_CLASS_CATEGORY);
            CustomClass cc = class_source.getCustomClassByUniqueName(unique_name);

			Class scribe_class = cc.getClassDefinition();
			// The custom class needs a no-argument constructor and must extend AScribe. Otherwise
			// this fails.
			AScribe scribe = (AScribe) scribe_class.newInstance();

			CustomClassParameters ccp = new CustomClassParameters(cc.getParameters());
			scribe.init(ccp);

            
            // The listener is registered before aggregation is initialised, in the same order as
            // for the default support scribe.
            if(scribe instanceof SupportFrameworkScribe){
                if(sup_frmwrk_scribe_listener != null ){
                    ((SupportFrameworkScribe)scribe).registerListener(sup_frmwrk_scribe_listener);
                }                
                ((SupportFrameworkScribe)scribe).initEventAggregation(app_support_event_aggreg_config);
            }
            
            // app_parameters may be null when the row has no parameters.
            CustomClassParameters app_ccp = new CustomClassParameters(app_parameters);        
            scribe.initApplication(application_name, app_ccp);
            
			return scribe;
		}

		/**
		 * Called for default scribes that don't have a custom class specification.
		 * @param scribe_type
		 * @param app_type application type as stored in the task table
		 * @return AScribe
		 * @throws Exception
		 */
		private AScribe createDefaultScribe(String scribe_type, int app_type) throws Exception {
			if (scribe_type.equals(ScribeTypes.TRACING)) {
				ATraceStrategy strategy;

				// Type 2 and 3 choose specific strategies. Any other value, including unknown
				// ones, gets the application strategy.
				switch (app_type) {
					case 2 : // interchange
						strategy = new InterchangeTraceStrategy();
						break;
					case 3 : // POS entity
						strategy = new PosEntityTraceStrategy();
						break;
					default : // default application trace behaviour
						strategy = new ApplicationTraceStrategy();
						break;
				}

				return new TraceScribe(strategy);
			} else if (scribe_type.equals(ScribeTypes.EVENT_LOG)) {
				return new EventLogScribe(App.getName());
			} else if (scribe_type.equals(ScribeTypes.SUPPORT_FRAMEWORK)) {
				ASupportStrategy strategy;

				switch (app_type) {
					case 2 : // interchange
						strategy = new InterchangeSupportStrategy();
						break;
					case 3 : // POS entity
						strategy = new PosEntitySupportStrategy();
						break;
					default : // default application support behaviour
						strategy = new ApplicationSupportStrategy();
						break;
				}

				SupportFrameworkScribe support_scribe = new SupportFrameworkScribe(strategy);
				if (sup_frmwrk_scribe_listener != null) {
					support_scribe.registerListener(sup_frmwrk_scribe_listener);
				}
				support_scribe.initEventAggregation(app_support_event_aggreg_config);
				return support_scribe;
			} else if (scribe_type.equals(ScribeTypes.DATABASE_LOCKING)) {
				return new DatabaseLockingScribe();
			} else {
				// An unrecognised type yields null, which loadConfiguration skips.
				return null;
			}
		}
		
		
		/**
         * Calls {@link Class#forName} but throws a {@link NoClassDefFoundError} rather than
         * a checked exception if the class is not found.
         * @param class_name
         * @return {@link Class}
         */
		private static Class classForName(String class_name) {
			try {
				return Class.forName(class_name);
			} catch (ClassNotFoundException x) {
				/* should never get here ... */
				throw new NoClassDefFoundError(x.getMessage());
			}
		}
		
		/**
         * @return list of scribes (hastable)
         */
		private Hashtable getScribes() {
			return scribes;
		}
	
		/**
		 * Activate the specified configuration.
		 * @param old_config {@link belvidor.core.util.ConfigManager.ConfigSet}
		 * @param new_config {@link belvidor.core.util.ConfigManager.ConfigSet}
		 * @return {@link belvidor.core.eventrecorder.EventRecordBag}
		 */
		public EventRecordBag activateConfiguration(ConfigManager.ConfigSet old_config, ConfigManager.ConfigSet new_config) {
			Hashtable old_scribes = null;
		
			
			if (old_config != null) {
                  // Every old scribe is deregistered before any new one is registered, so for a
                  // moment no scribes are registered.
                  ConfigData old_mgr = (ConfigData) old_config.getConfig(config_data_class != null ? config_data_class : (config_data_class = classForName("belvidor.core.env.ScribeConfigManager$ConfigData")));
                
				old_scribes = old_mgr.getScribes();

				/* Deregister old batch */
				for (Enumeration e = old_scribes.elements(); e.hasMoreElements();) {
					AScribe scribe = (AScribe) e.nextElement();
					EventRecorder.deregister(scribe);
				}
			}

            ConfigData new_mgr = (ConfigData) new_config.getConfig(config_data_class != null ? config_data_class : (config_data_class = classForName("belvidor.core.env.ScribeConfigManager$ConfigData")));
            
			Hashtable new_scribes = new_mgr.getScribes();

			/* Now register the new listeners/scribes/channels batch... */
			for (Enumeration e = new_scribes.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				AScribe scribe = (AScribe) new_scribes.get(key);

				if (old_scribes != null) {
					// copy over the state information from the old scribe, if
					// there is one

					AScribe old_scribe = (AScribe) old_scribes.get(key);
					if (old_scribe != null) {
						scribe.copyStateInformationFrom(old_scribe);
					}
				} else {
					/*
					 * Only close 'open' trend events if we are starting the
					 * app, ie. old_scribes = null. This prevents trend events
					 * that 'start' BEFORE a scribe reload from being closed
					 * AFTER the reload...
					 */
					if (scribe instanceof TrendMonitor) {
						((TrendMonitor) scribe).closeAllOpenTrendEvents();
					}
				}

				EventRecorder.register(scribe);
			}
			// Always returns null. No registration failures are reported from here.
			return null;
		}
		
		/**
         * Returns application type as specified in database.
         * @return apllication type
         * @throws SQLException
         */
		private int getApplicationType() throws SQLException {
			Connection cn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			int type;

			try {
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement("SELECT type FROM task WHERE task=?");
				stmt.setString(1, application_name);
				rs = stmt.executeQuery();

				// Only the first row is used. A missing task row throws rather than falling back
				// to a default type.
				if (rs.next()) {
					type = rs.getInt(1);
				} else {
					throw new XSoftwareFailure("ScribeConfigManager can't determine app type for " + application_name);
				}

				JdbcUtils.commitAndClose(cn, stmt, rs);
			} finally {
				JdbcUtils.cleanup(cn, stmt, rs);
			}

			return type;
		}

		/**
		 * Loads in the scribes.
		 * @param current_config current {@link belvidor.core.util.ConfigManager.ConfigSet}
		 * @param new_config new {@link belvidor.core.util.ConfigManager.ConfigSet}
		 */
		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception {
			// Load the support event aggregation config as we go
			app_support_event_aggreg_config = loadSupportEventAggregConfig();
			// full set of default scribes (for comparison against custom settings)
			Hashtable scribe_types = new Hashtable();
			// Used as a set of default types still needed. Each configured type removes its entry.
			scribe_types.put(ScribeTypes.TRACING, ScribeTypes.TRACING);
			scribe_types.put(ScribeTypes.EVENT_LOG, ScribeTypes.EVENT_LOG);
			scribe_types.put(ScribeTypes.SUPPORT_FRAMEWORK, ScribeTypes.SUPPORT_FRAMEWORK);
			scribe_types.put(ScribeTypes.DATABASE_LOCKING, ScribeTypes.DATABASE_LOCKING);

			Connection cn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;

			try {
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement("SELECT custom_class_unique_name, type, enabled, parameters FROM cfg_event_recorder_app_scribes WHERE task=?");
				stmt.setString(1, application_name);
				rs = stmt.executeQuery();

				while (rs.next()) {
                    String unique_name = rs.getString(1);
                    String type = rs.getString(2);
                    boolean enabled = rs.getInt(3) == 1;
                    String parameters = rs.getString(4);
				
					// The default for a type is suppressed even when the row is disabled. A
					// disabled row therefore leaves that type with no scribe at all.
					scribe_types.remove(type.toLowerCase());

					if (enabled) {
						AScribe scribe = createScribe(unique_name, parameters);
						// A repeated unique name replaces the earlier scribe in the map.
						scribes.put(unique_name, scribe);
					}
				}

				JdbcUtils.commitAndClose(cn, stmt, rs);
			} finally {
				JdbcUtils.cleanup(cn, stmt, rs);
			}

			for (Enumeration e = scribe_types.keys(); e.hasMoreElements();) {	// the remaining scribe_types must be the default ones
				String key = (String) e.nextElement();
				// The task table is queried once for each remaining default type, up to four
				// times. This needs a task row only when some default is still required.
				AScribe scribe = createDefaultScribe(key, getApplicationType());	// create default scribe
				if (scribe != null) {
					scribes.put("DefaultScribe[" + key + "]", scribe);
				}
			}
		}
	}
	
    /**
     * Fixed set of scribes used when the configuration can't be loaded.
     *
     */
	private static class SafeModeConfigData extends ConfigData {
		
		public SafeModeConfigData(String application_name) {
			super(application_name);
		}
		
		/**
		 * Deactivates the safe mode configuration.
		 */
		public void deactivateConfiguration() {
			for (Enumeration e = scribes.keys(); e.hasMoreElements();) {
				AScribe scribe = (AScribe) scribes.get(e.nextElement());
				EventRecorder.deregister(scribe);
			}
		}
		
		/**
		 * Loads in the safe mode scribes.
		 */
		public void loadConfiguration() throws Exception {
			loadConfiguration(null, null);
		}
		
		/**
		 * Loads in the safe mode scribes.
		 */
		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception {
			// Replaces any earlier map. No listener or aggregation setup is applied to these
			// scribes.
			scribes = new Hashtable();
			scribes.put("Safe Mode Event Log Scribe", new EventLogScribe(application_name));
			scribes.put("Safe Mode Tracing Scribe", new TraceScribe(new ApplicationTraceStrategy()));
			scribes.put("Safe Mode Support Framework Scribe", new SupportFrameworkScribe(new ApplicationSupportStrategy()));
		}

		/**
		 * Registers the safe mode scribes.
		 */
		public EventRecordBag activateConfiguration() {
			// With no old config, nothing is deregistered and no state is copied.
			return activateConfiguration(null, null);
		}

        /**
         * Activates the scribe configuration. This has effect on the currently running application.
         * @param old_config old configuration
         * @param new_config new exchangeable configuration {@link belvidor.core.util.ConfigManager.ConfigSet}
         * @return eventrecords in bag
         */
		public EventRecordBag activateConfiguration(ConfigManager.ConfigSet old_config, ConfigManager.ConfigSet new_config) {
			EventRecordBag events = new EventRecordBag();

			/* The following code is necessary because registering of listeners
			 * can very easily result in exceptions being thrown
			 */
			try {
				for (Enumeration e = scribes.keys(); e.hasMoreElements();) {
					// Each registration failure is recorded and the loop continues with the next
					// scribe. The outer catch covers failures in the enumeration itself.
					try {
						AScribe scribe = (AScribe) scribes.get(e.nextElement());
						EventRecorder.register(scribe);
					} catch (Throwable x) {
						events.addEventRecord(EventRecorder.constructEventRecord(x));
					}
				}
			} catch (Throwable x) {
				events.addEventRecord(EventRecorder.constructEventRecord(x));
			}

			return events;
		}
	}
}
