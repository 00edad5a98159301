package belvidor.core.env;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.RegistryKey;

/**
* This class represents the system properties used within the Belvidor 
* applications.
* <P>
* Loading ordering is as follows.
* <OL>
* <LI>Read the System properties that were specified on the java command line.
* <LI>Read the properties from the SDK properties file named in the registry, if any.
* <LI>Read the properties from any properties file
* as specified by the System property <code>belvidor.env.propertiesfile</code>
* </OL> 
* Note: If a property is defined in more than one place, the last place wins.
* <P>
* An ordered list of legacy properties are provided for backwards 
* compatibility in cases where the property name changed.  These
* legacy properties are overridden by their new names, and can only be seen 
* if they are set and the new property is not.<p>
* The ordering rules for legacy properties are as follows:<P>
* <OL>
* <LI>legacy property values (if they exist),
* <LI>new property values (if they exist).
* </OL>
*/
public class SystemProperties
{
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	static
	{
		// Loading runs in a fixed order, and each later step overwrites earlier keys. The order
		// is: command-line properties, the SDK file named in the registry, the file named by
		// belvidor.env.propertiesfile, the registry directory and database server, and finally
		// the legacy mirrors.
		String sdk_property_file_name = getSdkPropertyFileNameFromRegistry();

		if (sdk_property_file_name != null)
		{
			try
			{
				// A missing file returns null without error. A read failure is recorded and
				// skipped, so class initialisation carries on with whatever is already set.
				SystemProperties.loadFromFile(sdk_property_file_name, true);
			}
			catch (Throwable e)
			{
				EventRecorder.recordEvent(e);
			}
		}

		// The name is read only after the SDK file has been merged, so the SDK file itself can set
		// belvidor.env.propertiesfile and chain to a second file.
		if (getBelvidorPropertiesFileName() != null)
		{
			try
			{
				// Loaded with update_sys_props on, so its keys replace those from the command line
				// and the SDK file.
				loadFromFile(getBelvidorPropertiesFileName());
			}
			catch (Throwable e)
			{
				//  record it and carry on
				EventRecorder.recordEvent(e);
			}
		}

		try
		{
			RegistryKey reg_key = new RegistryKey(
					RegistryKey.getRootKey(2),
					"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
					1);

			// The registry value replaces any belvidor.env.dir set on the command line or in
			// either property file. If it is null, Properties.put throws NullPointerException,
			// which also lands in the fallback below.
			String belvidor_directory = reg_key
					.getStringValue("BelvidorDir");
			System.getProperties().put(SystemProperties.PROPERTY_BELVIDOR_DIR,
					belvidor_directory);
		}
		catch (Throwable e)
		{
			//  fall back to the current directory
			String default_directory = SystemProperties.getAsString(
					"user.dir", "C:\\postilion");
			// The fallback overwrites too, so after this block belvidor.env.dir is always set.
			// Example: user.dir "D:\app" gives "D:\app", and with user.dir unset it becomes
			// "C:\postilion".
			System.getProperties().put(SystemProperties.PROPERTY_BELVIDOR_DIR,
					default_directory);
		}

		try
		{
			RegistryKey db_server_reg_key = new RegistryKey(
					RegistryKey.getRootKey(2),
					"SOFTWARE\\Mosaic Software\\Belvidor", 1);

			// Same rule as the directory: a successful registry read beats any configured
			// belvidor.env.database_server, and a failed or null read leaves ".".
			String db_server = db_server_reg_key.getStringValue("Localhost");
			System.getProperties().put(SystemProperties.PROPERTY_DATABASE_SERVER, db_server);
		}
		catch (Throwable e)
		{
			//  default if no key found on the machine
			String default_db_server = ".";
			System.getProperties().put(SystemProperties.PROPERTY_DATABASE_SERVER,
					default_db_server);
		}

		// This must stay last, because it copies the final resolved values back under the legacy
		// names. An unparseable PIN retry value throws here uncaught, which fails class
		// initialisation.
		mapLegacyProperties();
	} // end of static initialiser

	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	/**
	 * The default JDBC connection URL.
	 */
	public static final String	DEFAULT_JDBC_URL									= 
		"jdbc:odbc:" + "belvidor";

	/**
	 * The post driver class name
	 */
	public static final String	DEFAULT_JDBC_DRIVER									= 
		"belvidor.core.jdbc.odbc." + "JdbcOdbcDriver";

	/**
	 * The default for the driver catalog.
	 */
	public static final String	DEFAULT_JDBC_CATALOG								= null;

	/**
	 * The login username used in JDBC connections. Default login is blank.
	 * This can be overridden by the <code>belvidor.jdbc.username</code> system property.
	 */
	public static final String	DEFAULT_JDBC_USERNAME								= "";

	/**
	 * The login password used in JDBC connections. Default login is blank. This
	 * can be overridden by the <code>belvidor.jdbc.password</code> system property.
	 */
	public static final String	DEFAULT_JDBC_PASSWORD								= "";

	/**
	 * The password of the key stores that hold the encryption keys and certificates. Default is
	 * blank. This can be overridden by the <code>belvidor.keystore.password</code> system property.
	 */
	public static final String	DEFAULT_KEYSTORE_PASSWORD							= "";

	/**
	 * The max number of JDBC connections to use. Default is [@value].
	 */
	public static final int		DEFAULT_JDBC_MAX_CONNECTIONS						= 100;

	/**
	 * The default period, in milliseconds, at which stored procedures and
	 * system properties will be automatically refreshed.
	 */
	public static final int		DEFAULT_JDBC_REFRESH_INTERVAL						= 120000;

	/**
	 * Boolean flag which determines whether the SDK is configured by default to
	 * use ODBC connection pooling if available
	 */
	public static final boolean	DEFAULT_IS_ODBC_PO0LING_ENABLED						= true;
	/**
	 * Should new_settle_date always be the next settle day in the TranMgr
	 */
	public static final boolean	DEFAULT_IS_LEGACY_NEW_SETTLE_DATE_ALWAYS_TOMORROW	= false;

	/**
	 * The default maximum number of seconds that an OLTP database query
	 * should be allowed to execute before it times out.
	 */
	public static final int		DEFAULT_OLTP_QUERY_TIMEOUT							= 10;

	/**
	 * The default maximum number of seconds that a TranDB database query
	 * should be allowed to execute before it times out.
	 */
	public static final int		DEFAULT_TRANDB_QUERY_TIMEOUT						= 5;

	/**
	 * The default number of times that an OLTP database query should be
	 * retried after a SQL exception.
	 */
	public static final int		DEFAULT_OLTP_QUERY_RETRY_COUNT						= 2;

	/**
	 * The default number of times that a TranDB database query should be
	 * retried after a SQL exception.
	 */
	public static final int		DEFAULT_TRANDB_QUERY_RETRY_COUNT					= 3;

	/**
	 * default PIN retry count exceeded response code
	 */
	public static final String	DEFAULT_MAX_PIN_RETRY_COUNT_EXCEEDED_RSP_CODE		= "75";

	/**
	 * default Max PIN retry count
	 */
	public static final int		DEFAULT_MAX_PIN_RETRY_COUNT							= 3;

	/**
	 * default limits currency code
	 */
	public static final String	DEFAULT_LIMITS_CURRENCY_CODE						= "840";

	/**
	 * default use belvidor tcp driver
	 */
	public static final boolean	DEFAULT_USE_BELVIDOR_TCP_DRIVER					= false;

	/**
	 * default value of TCP active threads
	 */
	public static final int		DEFAULT_TCP_ACTIVE_THREADS							= 0;

	/**
	 * default number of TCP worker threads
	 */
	public static final int		DEFAULT_TCP_WORKER_THREADS							= 0;

	/**
	 * Default endpoint filter echo polling period
	 */
	public static final int		DEFAULT_ECHO_FILTER_POLL_PERIOD						= 60000;

	/**
	 * default TCP send timeout period
	 */
	public static final int		DEFAULT_TCP_SEND_TIMEOUT							= 30000;

	/**
	 * use legacy command server
	 */
	public static final boolean	DEFAULT_USE_LEGACY_COMMAND_SERVER					= false;

	/**
	 * default value of the enable tracing at startup flag
	 */
	public static final boolean	DEFAULT_ENABLE_TRACING_AT_STARTUP					= false;

	/**
	 * default flag for disabling iccdata validation
	 */
	public static final boolean	DEFAULT_SHOULD_DISABLE_ICCDATA_VALIDATION			= false;

	/**
	 * default flag for auto cutover of legacy batches
	 */
	public static final boolean	DEFAULT_SHOULD_AUTO_CUTOVER_CURRENT_DAY_LEGACY_BATCHES	= true;

	/**
	 * default value of whether EventRecorder -> TraceFile should be used
	 */
	public static final boolean	DEFAULT_LOG_EVENTS_TO_TRACE_FILE					= true;

	/**
	 * default completion wait hint at startup, in milliseconds
	 */
	public static final int		DEFAULT_SERVICE_WAIT_HINT							= 30000;

	/**
	 * default trace file size
	 */
	public static final int		DEFAULT_TRACE_FILESIZE								= 10000000;

	/**
	 * default number of saved trace files
	 */
	public static final int		DEFAULT_TRACE_SAVED_FILES							= 5;

	/**
	 * the number of times TranMgr should retry original tran retrievals before
	 * giving up
	 */
	public static final int		DEFAULT_TRANMGR_ORIG_TRAN_RETR_RETRY_COUNT			= 2;

	/**
	 * whether to send PDC admin advices online
	 */
	public static final boolean	DEFAULT_TRANMGR_ONLINE_PDC_ADMIN_ADVICES			= false;

	/**
	 * whether to "desensitize" tran data by default
	 */
	public static final boolean	DEFAULT_DESENSITIZE_TRAN_DATA						= false;

	/**
	 * whether to "desensitize" event data by default
	 */
	public static final boolean	DEFAULT_DESENSITIZE_EVENT_DATA						= true;

	/**
	 * whether to send admin notifications by default
	 */
	public static final boolean	DEFAULT_SEND_ADMIN_NOTIFICATIONS					= true;

	/**
	 * whether JDBC connections should be discarded after a rollback
	 */
	public static final boolean	DEFAULT_DO_NOT_DISCARD_CONNECTIONS					= false;

	/**
	 * default MAC length for DES transforms
	 */
	public static final int		DEFAULT_DES_MAC_LENGTH								= 4;

	/**
	 * default update of adv_req_batch
	 */
	public static final boolean	UPDATE_ADV_REQ_BATCH								= true;

	/**
	 * default list of nodes for which early notification to the switch is done
	 */
	public static final String	DEFAULT_EARLY_NOTIF_CTRL_NODES						= "";

	/**
	 * default value for the startup period of no event aggregation by the event
	 * reporter
	 */
	public static final int		DEFAULT_NO_AGGREGATION_STARTUP_PERIOD				= 3;

	/**
	 * default debug level used for logging by belvidor.core.perfmon classes
	 */
	public static final int		DEFAULT_PERFMON_DEBUG_LEVEL							= 0;

	/**
	 * default value of the flag indicating whether batches should be
	 * precreated when using the sink business date
	 */
	private static final boolean	DEFAULT_PRECREATE_BATCHES_WHEN_USING_SINK_BUSINESS_DATE	= false;

	/**
	 * default value for the maximum retry delay for binds from the
	 * CMSNegotiatorServer in milliseconds
	 */
	public static final int		DEFAULT_CMS_NEGOTIATOR_SERVER_SAP_BIND_RETRY_DELAY	= 100;
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	private static final String	PROPERTY_DATABASE_SERVER			= 
		"belvidor.env." + "database_server";

	/**
	 * Both key names are compile-time constants, so the static block above can use them although
	 * it runs before these declarations. A non-constant initialiser here would be read as null by
	 * that block.
	 */
	private static final String	PROPERTY_BELVIDOR_DIR				=
		"belvidor.env." + "dir";

	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	/**
	* Gets the JDBC username for the specified JDBC datasource or null if not present. 
	* 
	* @param  odbc_datasource  the JDBC datasource name.
	* @return the JDBC username for the specified JDBC datasource or null if not present. 
	* 
	*/
	public static String getJdbcUsername(String odbc_datasource)
	{
		// A null datasource returns null, with no fallback to the generic belvidor.jdbc.username.
		// Example: datasource "ds1" reads belvidor.jdbc.username.ds1.
		if (odbc_datasource == null)
		{
			return null;
		}

		return getAsString("belvidor.jdbc.username." + odbc_datasource, null);
	}
	//-------------------------------------------------------------------------
	/**
	* Indicates if tracing should be enabled at startup.
	* 
	* @return <code>true</code> if tracing should be enabled at startup 
	*         or <code>false</code> if tracing should not be enabled at startup.
	*/
	public static boolean shouldEnableTracingAtStartup()
	{
		// The legacy property is overridden by the new one.
		boolean legacy_value = SystemProperties.getAsBoolean(
				"belvidor.support.enable_tracing_at_startup",
				SystemProperties.DEFAULT_ENABLE_TRACING_AT_STARTUP);
		
		// The legacy key is parsed first and becomes the default for the new key, so the new key
		// wins when set. An invalid legacy value still throws, even when the new key is valid.
		return SystemProperties.getAsBoolean(
				"belvidor.env.enable_tracing_at_startup",
				legacy_value);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the JDBC datasource catalog name default or that was specified by
	 * the <code>belvidor.jdbc.catalog</code> system property.
	 * 
	 * @return the JDBC datasource catalog name
	 */
	public static String getJdbcCatalog()
	{
		// The default is null, so callers must cope with no catalog being configured.
		return getAsString("belvidor.jdbc.catalog",
				SystemProperties.DEFAULT_JDBC_CATALOG);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the <code>PrecreateBatchesWhenUsingSinkBusinessDate</code>.
	 * 
	 * @return the <code>PrecreateBatchesWhenUsingSinkBusinessDate</code>
	 */
	public static boolean shouldPrecreateBatchesWhenUsingSinkBusinessDate()
	{
		return getAsBoolean(
				"belvidor.tranmgr.precreate_batches_when_using_sink_business_date",
				DEFAULT_PRECREATE_BATCHES_WHEN_USING_SINK_BUSINESS_DATE);
	}
	//-------------------------------------------------------------------------
	/**
	 * Get the name of the Belvidor properties file. This may be null.
	 * @return the name of the properties file, a String, may be null.
	 */
	private static String getBelvidorPropertiesFileName()
	{
		return getAsString("belvidor.env.propertiesfile",null);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the JDBC connection query timeout for TRANDB.
	 * 
	 * @return the JDBC connection query timeout for TRANDB
	 */
	public static int getTranDBQueryTimeout()
	{
		return SystemProperties.getAsInt(
				"belvidor.jdbc.query_timeout.trandb", DEFAULT_TRANDB_QUERY_TIMEOUT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the number of JDBC query retries for OLTP.
	 * @return the number of JDBC query retries for OLTP
	 */
	public static int getOLTPQueryRetryCount()
	{
		return SystemProperties.getAsInt(
				"belvidor.jdbc.query_retry_count.oltp",
				SystemProperties.DEFAULT_OLTP_QUERY_RETRY_COUNT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the service start wait hint
	 * 
	 * @return the service start wait hint
	 */
	public static int getServiceStartWaitHint()
	{
		// Start, stop, pause and resume hints all default to the same 30000 ms, which is 30
		// seconds.
		return SystemProperties.getAsInt(
				"belvidor.postal.start_wait_hint",
				SystemProperties.DEFAULT_SERVICE_WAIT_HINT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the service stop wait hint
	 * 
	 * @return the service stop wait hint
	 */
	public static int getServiceStopWaitHint()
	{
		return SystemProperties.getAsInt(
				"belvidor.postal.stop_wait_hint",
				SystemProperties.DEFAULT_SERVICE_WAIT_HINT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the service resume wait hint
	 * 
	 * @return the service resume wait hint
	 */
	public static int getServiceResumeWaitHint()
	{
		return SystemProperties.getAsInt(
				"belvidor.postal.resume_wait_hint",
				SystemProperties.DEFAULT_SERVICE_WAIT_HINT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the database driver, using the default if necessary
	 * @return the database driver
	 */
	public static String getJdbcDriver()
	{
		return SystemProperties.getAsString(
				"belvidor.jdbc.driver",
				SystemProperties.DEFAULT_JDBC_DRIVER);
	}
	//-------------------------------------------------------------------------
	/**
	* Indicates if the legacy UDP command server should be used in place of the newer
	* TCP command server.
	*
	* @return <code>true</code> if the legacy UDP command server should be used 
	*         or <code>false</code> if not.
	*
	*/
	public static boolean shouldUseLegacyUDPCommandServer()
	{
		return SystemProperties.getAsBoolean(
				"belvidor.legacy.use_udp_command_server",
				SystemProperties.DEFAULT_USE_LEGACY_COMMAND_SERVER);
	}
	//-------------------------------------------------------------------------
	/**
	 * Indicates if the belvidor TCP driver should be used in place of the java TCP sockets
	*
	* @return <code>true</code> if the post driver should be used
	*         or <code>false</code> if not.
	*
	*/
	public static boolean shouldUseBelvidorTCPDriver()
	{
		// The legacy property is overridden by the new one.
		boolean legacy_value = SystemProperties.getAsBoolean( 
				"belvidor.comms.tcp.use_belvidor_driver", 
				SystemProperties.DEFAULT_USE_BELVIDOR_TCP_DRIVER);
		
		// Same legacy rule as for tracing: the belvidor.ipc.tcp key wins over the
		// belvidor.comms.tcp key, and both must parse.
		return SystemProperties.getAsBoolean( 
				"belvidor.ipc.tcp.use_belvidor_driver", 
				legacy_value);
	}
	//-------------------------------------------------------------------------
	/**
	 * Indicates if the TranMgr should send PDC admin advices online.
	 * 
	 * @return <code>true</code> if so or <code>false</code> if not.
	 */
	public static boolean getTranMgrOnlinePdcAdminAdvices()
	{
		return getAsBoolean(
				"belvidor.tranmgr.online_pdc_admin_advices",
				DEFAULT_TRANMGR_ONLINE_PDC_ADMIN_ADVICES);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the JDBC connection query timeout for OLTP.
	 * 
	 * @return the JDBC connection query timeout for OLTP
	 */
	public static int getOLTPQueryTimeout()
	{
		return SystemProperties.getAsInt(
				"belvidor.jdbc.query_timeout.oltp",
				SystemProperties.DEFAULT_OLTP_QUERY_TIMEOUT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Get debug level used for logging by belvidor.core.perfmon classes
	 * @return the debug level
	 */
	public static int getPerfmonDebugLevel()
	{
		return getAsInt("belvidor.perfmon.debug_level",
				DEFAULT_PERFMON_DEBUG_LEVEL);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the value of the given system property. If that system property
	 * has not been defined, then <code>def</code> will be returned.
	 * 
	 * @param property The property; must not be <code>null</code>.
	 * @param def The default to be returned if the property has not been
	 *            defined; may be <code>null</code>.
	 * @return the value of the system property. If that system property has
	 *         not been defined, then <code>def</code> will be returned.
	 */
	public static String getAsString(String property, String def)
	{
		// This reads the Hashtable directly, so defaults chained inside the Properties object are
		// not consulted, unlike getProperty. A non-String value throws ClassCastException and a
		// null property throws NullPointerException. Hashtable holds no null values, so a present
		// key never yields null.
		if (System.getProperties().containsKey(property))
		{
			return (String) System.getProperties().get(property);
		}
		else
		{
			return def;
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the PIN retries exceeded response code
	 * 
	 * @return the PIN retries exceeded response code
	 */
	public static String getPinRetryCountExceededRspCode()
	{
		// mapLegacyProperties writes the resolved code back under this legacy key, so after class
		// initialisation both keys hold the same value.
		String legacy_value = getAsString(
				"belvidor.pin_retries_exceeded_rsp_code",
						DEFAULT_MAX_PIN_RETRY_COUNT_EXCEEDED_RSP_CODE);
		
		return getAsString(
				"belvidor.tranmgr.pin_retries_exceeded_rsp_code",
				legacy_value);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the MAC length for performing DES transforms
	 * 
	 * @return the MAC length for performing DES transforms
	 */
	public static int getDesMacLength()
	{
		// Parsed with no range check, so zero or a negative length is returned as given.
		return getAsInt("belvidor.crypto.des_mac_length",
				DEFAULT_DES_MAC_LENGTH);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the login password.
	 * 
	 * @return the login password.
	 */
	public static String getJdbcPassword()
	{
		return getAsString("belvidor.jdbc.password",
				SystemProperties.DEFAULT_JDBC_PASSWORD);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the key store password.
	 * 
	 * @return the key store password.
	 */
	public static String getKeystorePassword()
	{
		return getAsString("belvidor.keystore.password",
				SystemProperties.DEFAULT_KEYSTORE_PASSWORD);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the password for the specified JDBC datasource or null if not present. 
	 * 
	 * @param  odbc_datasource  the JDBC datasource name.
	 * @return the password for the specified JDBC datasource or null if not present. 
	 * 
	 */
	public static String getJdbcPassword(String odbc_datasource)
	{
		// As with the username lookup, a null datasource or a missing per-datasource key gives
		// null. There is no fallback to belvidor.jdbc.password.
		if (odbc_datasource == null)
		{
			return null;
		}

		return getAsString("belvidor.jdbc.password." + odbc_datasource, null);
	}
	//-------------------------------------------------------------------------
	/**
	* Indicates if JDBC connections whose transactions have been rolled-back 
	* should be discarded.
	*
	* @return <code>true</code> if the connections should be discarded or <code>false</code> if not.
	*
	*/

	public static boolean shouldDiscardRolledBackConnections()
	{
		// The default constant is false, so rolled-back connections are kept unless the property
		// parses as true.
		return getAsBoolean(
				"belvidor.jdbc.discard_rolled_back_connections",
				SystemProperties.DEFAULT_DO_NOT_DISCARD_CONNECTIONS);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the maximum number of trace files to maintain. Default is 100.
	 * 
	 * @return the maximum number of trace files to maintain
	 */
	public static int getMaxEntitiesToTrace()
	{
		// The default of 100 is a literal here rather than one of the DEFAULT_ constants.
		return getAsInt("belvidor.env.maxtracefiles",
				100);
	}
	//-------------------------------------------------------------------------
	/**
	* Gets the maximum retry delay in milliseconds between binds from the CMSNegotiatorServer.
	*
	* @return the time in milliseconds.
	* 
	*/
	public static int getCMSNegotiatorServerSapBindRetryDelay()
	{
		return getAsInt(
				"belvidor.ipc.cms_negotiator_server_sap_bind_retry_delay",
						DEFAULT_CMS_NEGOTIATOR_SERVER_SAP_BIND_RETRY_DELAY);
	}
	//-------------------------------------------------------------------------
	/**
	 * Indicates if the given <code>String</code> value 
	 * means 'true' or 'false'.
	 *
	 * @param	 value a String, which must represent a boolean value
	 * @return   the boolean value represented by the <code>String</code> 
	 *			 argument
	 * @throws   XIllegalArgument if <code>value</code> does not represent a 
	 *           boolean value.
	 *
	 */
	private static boolean isTrue(String value) throws XIllegalArgument
	{
		// A null value is rejected the same way as an unknown word.
		if (value == null)
		{
			throw new XIllegalArgument(value);
		}
		else if (value.equalsIgnoreCase("true") ||
			value.equalsIgnoreCase("yes") ||
			value.equalsIgnoreCase("on") ||
			value.equals("1"))
		{
			// The words are matched ignoring case, while "1" and "0" must match exactly.
			return true;
		}
		else if (value.equalsIgnoreCase("false") ||
			value.equalsIgnoreCase("no") ||
			value.equalsIgnoreCase("off") ||
			value.equals("0"))
		{
			return false;
		}
		else
		{
			// Anything else is rejected, including "Y", "2" or a word with surrounding spaces,
			// because nothing is trimmed. getAsBoolean turns this into
			// XInvalidSystemPropertyValue.
			throw new XIllegalArgument(value);
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Indicates if ODBC connection pooling is enabled.
	 * 
	 * @return <code>true</code> if enabled or <code>false</code> if not
	 *         enabled.
	 */
	public static boolean isOdbcPoolingEnabled()
	{
		return getAsBoolean(
				"belvidor.jdbc.enable_connection_pooling",
				DEFAULT_IS_ODBC_PO0LING_ENABLED);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the trace file directory
	 * 
	 * @return the trace file directory
	 */
	public static String getTraceFileDirectory()
	{
		// The default is built even when the key is set, using a Windows separator. Example:
		// directory "C:\postilion" gives "C:\postilion\Trace".
		return getAsString(
				"belvidor.env.tracefile_location",
				getBelvidorDirectory()
				+ "\\Trace");
	}
	//-------------------------------------------------------------------------
	/**
	 * Load the contents of the given file into the System properties table.
	 * Once executed, any System property that is fetched will return <i>this</i> value,
	 * unless overridden by a subsequent call to this method.
	 *
	 * @param filename a String, name of the file
	 * @return <code>true</code> if the file was loaded or <code>false</code> if it does not exist
	 * @throws IOException if the file could not be read
	 */
	public static boolean loadFromFile(String filename) throws IOException
	{
		// This always merges into the System properties. false means only that the file does not
		// exist; read errors still throw IOException.
		Properties props = loadFromFile(filename, true);
		if (props == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Load the contents of the given file, optionally into the System properties table.
	 * Once executed with <code>update_sys_props</code> set, any System property that
	 * is fetched will return <i>this</i> value, unless overridden by a subsequent call
	 * to this method.
	 *
	 * @param filename a String, name of the file
	 * @param update_sys_props whether the loaded properties are copied into the System properties
	 * @return the loaded properties, or <code>null</code> if the file does not exist
	 * @throws IOException if the file could not be read
	 */
	public static Properties loadFromFile(String filename, boolean update_sys_props) 
	throws IOException
	{
		// A null filename makes the File constructor throw NullPointerException.
		File prop_file = new File(filename);

		//  if the file does not exist, this is no error

		if (!prop_file.exists())
		{
			return null;
		}
		Properties file_props = new Properties();                           
		// exists() is also true for a directory, and opening one throws FileNotFoundException,
		// which is an IOException.
		FileInputStream in = new FileInputStream(filename);
		try
		{
			// Properties.load reads ISO-8859-1 text and lets a repeated key's last line win. It
			// strips leading whitespace from values but keeps trailing whitespace, so "true "
			// later fails boolean parsing.
			file_props.load(in);
		}
		finally
		{
			// Closed in finally so that a load failure does not leave the stream open.
			in.close();
		}
		if (update_sys_props)
		{
			Properties sys_props = System.getProperties();
			
			// Merged key by key: file values replace current System properties, and keys absent
			// from the file keep their values.
			for (Enumeration e = file_props.keys(); e.hasMoreElements();)
			{
				String prop = (String)e.nextElement(); 
				String val = file_props.getProperty(prop);
				sys_props.put(prop, val);
			}
			return file_props;
		}
		else
		{
			return file_props;
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Get the name of the class that contains the IDEa2Key implementation
	 * @return the name of the class as a String
	 */
	public static String getIDea2KeyClassName()
	{
		return getAsString("belvidor.crypto.dea2_key_class",null);
	}
	//-------------------------------------------------------------------------
	/**
	 * Get the name of the class that contains the IKeySpace implementation
	 * @return the name of the class as a String
	 */
	public static String getIKeySpaceClassName()
	{
		return getAsString("belvidor.crypto.keyspace_class",null);
	}
	//-------------------------------------------------------------------------
	/**
	 * Get the name of the server
	 * @return the name of the server as a String or null if not supplied
	 * as a system property.
	 */
	public static String getDatabaseServerName()
	{
		return getAsString("belvidor.env.database_server",null);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the number of concurrent TCP worker threads to allow.
	 * <P>
	 * Note: In the TCP server architecture,
	 * TCP <i>worker</i> threads each handle transferring data to/from an
	 * incoming client request whereas TCP <i>active</i> threads take a completed 
	 * client request and do something useful with it (such as handing it off to an
	 * OSI provider.)
	 * 
	 * @return number of concurrent TCP threads
	 * @see #getNumberOfTCPActiveThreads()
	 */
	public static int getNumberOfTCPWorkerThreads()
	{
		// Three-level precedence, weakest first: the bare num_worker_threads key,
		// belvidor.core.ipc.post_tcp, then belvidor.ipc.tcp. Example: only num_worker_threads=4
		// gives 4, and adding belvidor.ipc.tcp.num_worker_threads=8 gives 8. A bad value at any
		// level throws.
		int hotfix_value = getAsInt("num_worker_threads",DEFAULT_TCP_WORKER_THREADS);
		
		int legacy_value = getAsInt(
				"belvidor.core.ipc.post_tcp.num_worker_threads", 
				hotfix_value);
		
		return getAsInt(
				"belvidor.ipc.tcp.num_worker_threads",
				legacy_value);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the number of TCP active threads to allow.
	 * <P>
	 * Note: In the TCP server architecture,
	 * TCP <i>worker</i> threads each handle transfers data to/from an
	 * incoming client request whereas TCP <i>active</i> threads take a completed 
	 * client request and do something useful with it (such as handing it off to an
	 * OSI provider.)
	 * 
	 * @return number of concurrent TCP threads
	 * @see #getNumberOfTCPWorkerThreads()
	 */
	public static int getNumberOfTCPActiveThreads()
	{
		// Same three-level precedence as getNumberOfTCPWorkerThreads, with 0 at the bottom.
		int hotfix_value = getAsInt("num_active_threads",DEFAULT_TCP_ACTIVE_THREADS);
		
		int legacy_value = getAsInt(
				"belvidor.core.ipc.post_tcp.num_active_threads",
				hotfix_value);
		
		return getAsInt(
				"belvidor.ipc.tcp.num_active_threads",
				legacy_value);
	}
	//-------------------------------------------------------------------------
	 /**
	  * reads the sdk props file name from the registry
	  * @return String - the filename
	  */
	 private static String getSdkPropertyFileNameFromRegistry()
	 {
		  String retVal = null;
		 try   {
				 RegistryKey sdk_prop_file_reg_key = new RegistryKey(
						RegistryKey.getRootKey(2),
						"SOFTWARE\\Mosaic Software\\Belvidor\\Realtime", 1);

            // Any failure, including a missing key, returns null, so the static block skips the
            // SDK file instead of failing.
            retVal = sdk_prop_file_reg_key.getStringValue("SdkPropertiesFile");
            
             }
         catch (Throwable t )  
            {
                 // the registry entry may not be there
                 retVal = null;
             }
         
         return retVal;
	 }
	//-------------------------------------------------------------------------
	/**
	 * Gets the Early Notification Control Nodes.
	 * 
	 * @return the Early Notification Control Nodes.
	 */
	public static String getEarlyNotificationControlNodes()
	{
		return getAsString(
				"belvidor.tranmgr.early_notif_ctrl_nodes",
						DEFAULT_EARLY_NOTIF_CTRL_NODES);
	}
	//-------------------------------------------------------------------------
	/**
	 * sets the legacy properties
	 */
	private static void mapLegacyProperties()
	{
		Properties properties = System.getProperties();

		// This runs after the static block has set belvidor.env.dir, so belvidor.dir receives
		// that directory.
		properties.put("belvidor.dir",
				getBelvidorDirectory());
		// Stored as a String because getAsString casts values to String. An Integer here would
		// make later reads of belvidor.max_pin_retries throw ClassCastException.
		properties.put(
				"belvidor.max_pin_retries",
				String.valueOf(getMaxPinRetryCount()));
		properties.put(
				"belvidor.pin_retries_exceeded_rsp_code", getPinRetryCountExceededRspCode());
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the TCP endpoint filter echo polling period
	 * 
	 * @return the polling period in milliseconds
	 */
	public static int getEchoFilterPollPeriod()
	{
		// Default is 60000 ms, which is 60 seconds.
		return getAsInt("belvidor.ipc.endpoint_filter_echo.polling_period",
				DEFAULT_ECHO_FILTER_POLL_PERIOD);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the number of times retrieval of original transactions is re-tried
	 * 
	 * @return the number of times
	 */
	public static int getTranMgrOriginalTranRetrievalRetryCount()
	{
		return getAsInt("belvidor.tranmgr.orig_tran_get_retry_count",
				DEFAULT_TRANMGR_ORIG_TRAN_RETR_RETRY_COUNT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the period, in milliseconds, at which stored procedures and system
	 * properties will be automatically refreshed.
	 * 
	 * @return the amount of time in milliseconds
	 */
	public static int getJdbcRefreshInterval()
	{
		// Default is 120000 ms, which is two minutes.
		return getAsInt(
				"belvidor.jdbc.refresh_interval",
				DEFAULT_JDBC_REFRESH_INTERVAL);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the startup period after which events start being aggregated
	 * 
	 * @return the startup period in minutes
	 */
	public static int getNoSupportEventAggregationStartupPeriod()
	{
		return getAsInt(
				"belvidor.support.no_aggregation_startup_period",
				DEFAULT_NO_AGGREGATION_STARTUP_PERIOD);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the JDBC connection URL. Default is <code>[@value]</code>.
	 * 
	 * @return the JDBC connection URL.
	 */
	public static String
	getJdbcURL()
	{
		return getAsString(
				"belvidor.jdbc.url",
				DEFAULT_JDBC_URL);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the JDBC connection URL for the given ODBC datasource, or getJdbcURL
	 * if not defined.
	 * 
	 * @param odbc_datasource  the ODBC datasource name.
	 * @return the JDBC connection URL for the given ODBC datasource.
	 */
	public static String
	getJdbcURL(String odbc_datasource)
	{
		if (odbc_datasource == null)
		{
			// A null datasource falls back to the generic URL, unlike the username and password
			// lookups, which return null.
			return getJdbcURL();
		}

		// Example: datasource "ds1" reads belvidor.jdbc.url.ds1, then belvidor.jdbc.url, then
		// jdbc:odbc:belvidor.
		return getAsString(
				"belvidor.jdbc.url." 
				+ odbc_datasource,
				getJdbcURL());
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the maximum size of trace file, in bytes. Default is <code>[@value]</code>.
	 * 
	 * @return the maximum size of trace file, in bytes.
	 */
	public static int getMaxTraceFileSize()
	{
		// Default is 10000000 bytes, about 10 MB. The value is an int, so anything above
		// Integer.MAX_VALUE fails to parse.
		return getAsInt(
				"belvidor.env.tracefile_max_size",
						DEFAULT_TRACE_FILESIZE);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the number of trace files to keep. Default is <code>[@value]</code>.
	 * 
	 * @return the number of trace files to keep.
	 */
	public static int getNumberOfTraceFiles()
	{
		return getAsInt(
				"belvidor.env.tracefile_number_of_files",
						DEFAULT_TRACE_SAVED_FILES);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the TCP send timeout in milliseconds. Default is [@value].
	 * 
	 * @return the TCP send timeout in milliseconds.
	 */
	public static int getTCPSendTimeout()
	{
		// Default is 30000 ms, which is 30 seconds.
		return getAsInt("belvidor.ipc.tcp.so_sndtimeo",
				DEFAULT_TCP_SEND_TIMEOUT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the max number of JDBC connections to use. Default is [@value].
	 * 
	 * @return the max number of JDBC connections to use.
	 */
	public static int getJdbcMaxConnections()
	{
		return getAsInt("belvidor.jdbc.max_connections",
				DEFAULT_JDBC_MAX_CONNECTIONS);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the <code>AutoCutoverCurrentDayLegacyBatches</code>.
	 * 
	 * @return the <code>AutoCutoverCurrentDayLegacyBatches</code>
	 */
	public static boolean shouldAutoCutoverCurrentDayLegacyBatches()
	{
		return getAsBoolean(
				"belvidor.tranmgr.auto_cutover_current_day_legacy_batches",
				DEFAULT_SHOULD_AUTO_CUTOVER_CURRENT_DAY_LEGACY_BATCHES);
	}
	//-------------------------------------------------------------------------
	/**
	 * Check if the send admin notifications system property is true or not.
	 * @return <code>true</code> send admin notifications or <code>false</code> not.
	 */
	public static boolean shouldSendAdminNotifications()
	{
		return getAsBoolean(
				"belvidor.tranmgr.send_admin_notifications",
				DEFAULT_SEND_ADMIN_NOTIFICATIONS);
	}
	//-------------------------------------------------------------------------
	/**
	 * Check if the update adv_req_batch system property is true or not.
	 * 
	 * @return <code>true</code> update adv_req_batch or <code>false</code>
	 *         not.
	 */
	public static boolean shouldUpdateAdvReqBatch()
	{
		return getAsBoolean(
				"belvidor.tranmgr.safq.update_adv_req_batch",
				UPDATE_ADV_REQ_BATCH);
	}
	//-------------------------------------------------------------------------
	/** Fetches the value of system property "belvidor.env.desensitize_tran_data".
	* 
	* <P>
	* This returns <code>true</code> iff the system property value is "true", "yes",
	* "on" (case insensitive) or "1". When the system property is not set, 
	* <code>false</code> is returned.
	* 
	* @return <code>true</code> if tran data should be "desensitized"
	* or <code>false</code> if not.
	*/
	public static boolean shouldDesensitizeTranData()
	{
		return getAsBoolean("belvidor.env.desensitize_tran_data", DEFAULT_DESENSITIZE_TRAN_DATA);
	}
	//-------------------------------------------------------------------------
	/**
	* Gets the name of the Belvidor directory
	*
	* @return the name of the Belvidor directory
	*/
	public static String
	getBelvidorDirectory()
	{
		// The static block always sets belvidor.env.dir, so the belvidor.dir and user.dir
		// fallbacks are reached only if that key is removed later.
		String user_dir = getAsString("user.dir",null);

		String legacy_value = getAsString(
				"belvidor.dir", 
				user_dir);

		return getAsString(
				"belvidor.env.dir",
				legacy_value);
	}
	//------------------------------------------------------------
	/**
	 * Gets whether events recorded from the EventRecorder framework should be
	 * written to the trace file.
	 * 
	 * @return <code>true</code> if events should be written (default) or
	 *         <code>false</code> if not.
	 */
	public static boolean shouldLogEventsToTraceFile()
	{
		return getAsBoolean(
				"belvidor.env.log_events_to_trace_file",
				DEFAULT_LOG_EVENTS_TO_TRACE_FILE);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the name of the IDea1Key implementation class
	 * @return the name of the class as a String
	 */
	public static String getIDea1KeyClassName()
	{
		return getAsString("belvidor.crypto.dea1_key_class", null);
	}
	//-------------------------------------------------------------------------
	/**
	 * Indicates if iccdata validation should be disabled.
	 * @return <code>true</code> if disabled or <code>false</code> if not.
	 */
	public static boolean shouldDisableIccDataValidation()
	{
		return getAsBoolean("belvidor.legacy.should_disable_iccdata_validation",
				DEFAULT_SHOULD_DISABLE_ICCDATA_VALIDATION);
	}
	//-------------------------------------------------------------------------
	/** Fetches the <code>boolean</code> value of the System property indicated 
	* by <code>property</code>.
	* 
	* This returns <code>true</code> if the system property value is "true", "yes",
	* "on" (case insensitive) or "1", and <code>false</code> if it is "false", "no",
	* "off" (case insensitive) or "0". When the system property is not set, the
	* given <code>default_value</code> is returned.
	* 
	* @param	property 		The system property key whose associated 
	*							<code>boolean</code> value is to be fetched.
	*							Must not be <code>null</code>.
	* @param	default_value 	the default boolean value of this system property.
	* 
	* @return 	the <code>boolean</code> value of the given 
	*			<code>property</code> or <code>default_value</code> if it is not
	*			present.
	* 
	* @throws	XInvalidSystemPropertyValue 	if the system property value 
	* 											cannot be parsed as a valid <code>boolean</code> type.
	*/
	public static boolean getAsBoolean(String property, boolean default_value)
	{
		String str_value = getAsString(property, null);
		if (str_value == null)
		{
			return default_value;
		}
		else
		{
			try
			{
				return isTrue(str_value);
			}
			catch (XIllegalArgument e)
			{
				// The property name and raw text are carried so that the event can report both.
				throw new XInvalidSystemPropertyValue(property, str_value);
			}
		}
	}
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	/**
	* Not used.
	*/
	private SystemProperties()
	{
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the maximum number of PIN retries that can be performed
	 * @return the maximum number of PIN retries that can be performed
	 */
	public static int getMaxPinRetryCount()
	{
		// The legacy value is the default for the new key. mapLegacyProperties later writes the
		// resolved number back to belvidor.max_pin_retries as a String.
		int legacy_value = getAsInt(
				"belvidor.max_pin_retries",
				DEFAULT_MAX_PIN_RETRY_COUNT);
		
		return getAsInt(
				"belvidor.tranmgr.max_pin_retries",
				legacy_value);
	}
	//-------------------------------------------------------------------------
	//-------------------------------------------------------------------------
	/**
	 * Queries whether the belvidor.jdbc.url property was specified
	 *
	 * @return true if it was specified, otherwise false.
	 */
	public static boolean wasJdbcURLSpecified()
	{
		// Presence of the key is what counts; a null return only means the key is absent.
		if (getAsString("belvidor.jdbc.url", null) == null)
		{
			// belvidor.jdbc.url was not specified
			return false;    
		}
		else
		{
			// belvidor.jdbc.url was specified
			return true;
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Queries whether the belvidor.jdbc.url property was specified for the
	 * given datasource.
	 * 
	 * @param odbc_datasource the datasource; may be <code>null</code>.
	 * @return <code>true</code> if it was specified, otherwise
	 *         <code>false</code>.
	 */
	public static boolean wasJdbcURLSpecified(String odbc_datasource)
	{
		// A null datasource counts as not specified, even when the generic belvidor.jdbc.url is
		// set.
		if (odbc_datasource == null)
		{
			return false;
		}
		String ds_url = SystemProperties.getAsString(
				"belvidor.jdbc.url." + odbc_datasource,
				null);
		if (ds_url == null)
		{
			return false;    
		}
		else
		{
			return true;  // belvidor.jdbc.url.[ds] was specified.
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the number of JDBC query retries for the TRANDB
	 * @return the number of JDBC query retries for the TRANDB
	 */
	public static int getTranDBQueryRetryCount()
	{
		return SystemProperties.getAsInt(
				"belvidor.jdbc.query_retry_count.trandb", DEFAULT_TRANDB_QUERY_RETRY_COUNT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the service pause wait hint
	 * 
	 * @return the service pause wait hint
	 */
	public static int getServicePauseWaitHint()
	{
		return SystemProperties.getAsInt(
				"belvidor.postal.pause_wait_hint",
				SystemProperties.DEFAULT_SERVICE_WAIT_HINT);
	}
	//-------------------------------------------------------------------------
	/**
	 * Queries whether the legacy_new_settle_date_always_tomorrow is set
	 * 
	 * @return true if belvidor.tranmgr.legacy_new_settle_date_always_tomorrow 
         *              is true, else false
	 */
	public static boolean isLegacyNewSettleDateAlwaysTomorrow()
	{
		return getAsBoolean(
				"belvidor.tranmgr.legacy_new_settle_date_always_tomorrow",
				DEFAULT_IS_LEGACY_NEW_SETTLE_DATE_ALWAYS_TOMORROW);
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the properties of an application from the database. Application
	 * specific properties override the generic ones.
	 * 
	 * @param app_name  the application name.
	 * @param update_sys_props  if <code>true</code>, the database properties are 
	 *            written to the <code>System.properties</code>.
	 * @return    the properties.
	 * @exception SQLException  on error calling stored procedure or connecting to DB.
	 */
	public static Properties loadFromDatabase(String app_name, boolean update_sys_props) 
	throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String db_app_name = null;
		String property = null;
		String value = null;
		Properties null_app_props = new Properties(); // Default/generic SystemProperties.
		Properties non_null_app_props = new Properties();

		try 
		{

			cn = JdbcUtils.getConnection();
			// Result rows are read by column position: application name, property, then value.
			stmt = cn.prepareCall("{call cfg_system_properties_get(?)}");

			stmt.setString(1, app_name);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				db_app_name = rs.getString(1); // Can be null.
				property =  rs.getString(2);
				value =  rs.getString(3);

				// Rows without an application name are generic. If rows for several applications
				// come back, a later row replaces an earlier one for the same key.
				if (db_app_name == null)
				{
					// A null property or value column makes this put throw NullPointerException,
					// because Properties rejects nulls.
					null_app_props.put(property, value);
				}
				else
				{
					non_null_app_props.put(property, value);
				}
			}

			// Committed only on success; the cleanup in finally also runs when the query throws.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// Bring them all together.
		for (Enumeration e = non_null_app_props.keys(); e.hasMoreElements();)
		{
			String prop = (String)e.nextElement(); 
			String val = non_null_app_props.getProperty(prop);
			// Application-specific values replace generic ones for the same key, whatever the row
			// order. Example: generic x=1 and specific x=2 give x=2.
			null_app_props.put(prop, val);
		}

		// This is an alias, not a copy: the returned object is the generic table with the
		// overrides merged in.
		Properties db_props = null_app_props;

		// Now additionally modify the system properties?
		if (update_sys_props)
		{
			Properties sys_props = System.getProperties();

			for (Enumeration e = db_props.keys(); e.hasMoreElements();)
			{
				String prop = (String)e.nextElement(); 
				String val = db_props.getProperty(prop);
				// Only database keys are written; all other System properties keep their values.
				sys_props.put(prop, val);
			}

			return db_props;
		}
		else
		{
			return db_props;
		}
	}
	//-------------------------------------------------------------------------
	/**
	 * Gets the limits currency code
	 * @return the limits currency code
	 */
	public static String 
	getLimitsCurrencyCode()
	{
		String
		legacy_value = getAsString(
				"belvidor.limits_currency_code",
				DEFAULT_LIMITS_CURRENCY_CODE);
		
		// The new key wins over belvidor.limits_currency_code, which in turn wins over the
		// default.
		return getAsString(
				"belvidor.tranmgr.limits_currency_code", 
				legacy_value);
	}
	//-------------------------------------------------------------------------
	/** Fetches the value of system property "belvidor.eventrecorder.desensitize_event_data".
	* 
	* This returns <code>true</code> iff the system property value is "true", "yes",
	* "on" (case insensitive) or "1". When the system property is not set, 
	* <code>true</code> is returned.
	*/
	public static boolean shouldDesensitizeEventData()
	{
		return getAsBoolean("belvidor.eventrecorder.desensitize_event_data", DEFAULT_DESENSITIZE_EVENT_DATA);
	}
	//-------------------------------------------------------------------------
	/**
	 * Fetches the <code>int</code> value of the system property indicated by
	 * <code>property</code>.
	 * 
	 * @param property The system property key whose associated
	 *            <code>int</code> value is to be fetched.
	 *            Must not be <code>null</code>.
	 * @param default_value The default integer value of this system property.
	 * @return the <code>int</code> value of 
         * the given <code>property</code> or <code>default_value</code> if it is not
	 * present.
	 * @throws XInvalidSystemPropertyValue if the system property value cannot be
	 *             parsed as a valid <code>int</code> type.
	 */
	public static int getAsInt(String property, int default_value)
	{
		String str_value = getAsString(property, null);
		if (str_value == null)
		{
			return default_value;
		}
		else
		{
			try
			{
				// Integer.parseInt accepts no surrounding spaces, decimals or exponent. "10 ",
				// "1.5" or a value beyond int range throws and is rethrown as
				// XInvalidSystemPropertyValue.
				return Integer.parseInt(str_value);
			}
			catch (NumberFormatException e)
			{
				throw new XInvalidSystemPropertyValue(property, str_value);
			}
		}
	} // end of static getAsInt
	// ---------------------------------------------------------
	/** Gets the JDBC username.
	 * 
	 * @return the JDBC username.
	 */
	
	public static String getJdbcUsername()
	{
		return getAsString("belvidor.jdbc.username",
				SystemProperties.DEFAULT_JDBC_USERNAME);
	}
	//-------------------------------------------------------------------------
} //end of SystemProperties
