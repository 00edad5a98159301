package belvidor.core.tranmgr;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.ipc.XEncryptionKeyError;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * Encrypts and decrypts PAN's via the Certificate Manager.
 * <p>
 * Contains two methods for decrypting and encrypting a PAN.
 */
class EncryptionManager extends ConfigManager.AConfig {
	private final static String SHA_1_PREFIX = "00";

	private final static String SHA_1 = "SHA-1";

	private final static String PROVIDER = "IAIK";

	/**
	 * Hashed value of all zeros to indicate that pan is null.
	 */
	private final static String NULL_PAN_HASH = "000000000000000000000000000000000000000000";

	private ConfigData config_data;

	private static Class config_data_class = null;

	/**
	 * SinkNodeManager is registered as a dependency of this configuration.
	 */
	protected void registerDependencies(ConfigManager manager) {
		manager.register(new SinkNodeManager());
	}

	/**
	 * This decrypts a value using the security manager. If a security manager
	 * is not configured, one is created first.
	 */
	public String decryptPan(String encrypted_pan) throws Exception {
		// Unlike encryptPan and getCurrentKeyNumber, decryption creates a security manager on
		// demand instead of failing when none is configured.
		if (config_data.security_manager == null) {
			config_data.security_manager = new belvidor.core.ipc.SecurityManager();
		}

		return config_data.security_manager.decryptPan(encrypted_pan);
	}

	public EncryptionManager() throws Exception {
		// The class is looked up once and cached in a static field. loadClassByName throws an
		// unchecked error so the lookup can sit inside the super() argument.
		super(config_data_class != null ? config_data_class : (config_data_class = loadClassByName("belvidor.core.tranmgr.EncryptionManager$ConfigData")));
	}

	/**
	 * Creates an encryption manager that uses the given security manager.
	 */
	EncryptionManager(belvidor.core.ipc.SecurityManager security_manager) {
		// This constructor never goes through activate; the given security manager is installed
		// directly into a fresh ConfigData.
		super(config_data_class != null ? config_data_class : (config_data_class = loadClassByName("belvidor.core.tranmgr.EncryptionManager$ConfigData")));

		config_data = new ConfigData();
		config_data.security_manager = security_manager;
	}

	/**
	 * Converts pan (string) into byte of hex value
	 * 
	 * @param str
	 *            Pan as a string
	 * @return Pan in byte value
	 */
	byte[] toHex(String str) {
		// The PAN is parsed as a decimal number, so any non-digit character throws
		// NumberFormatException. Leading zeros do not survive: "0123" and "123" give the same
		// bytes.
		BigInteger bi = new BigInteger(str);
		// Example: "4000" becomes "fa0" before being resized to 16 characters with '0'.
		String hex = bi.toString(16);
		hex = Convert.resize(hex, 16, '0', false);

		return Convert.fromHexStringToHexData(hex);
	}

	/**
	 * This method polls for the current key number over IPC interface. If a
	 * security manager is not configured this method will throw a runtime error.
	 */
	public int getCurrentKeyNumber() {
		if (config_data.security_manager == null) {
			throw new XSoftwareFailure("Security Manager not configured");
		}

		return config_data.security_manager.getCurrentKeyNumber();
	}

	protected ConfigManager.AConfigData createNewConfigData() throws Exception {
		return new ConfigData();
	}

	protected void activate(ConfigManager.AConfigData new_config_data) {
		// Replaces the active configuration; the old one's security manager is released in
		// activateConfiguration.
		config_data = (ConfigData) new_config_data;
	}

	/**
	 * Loads a class by name.
	 * 
	 * @param class_name
	 *            The class name to load.
	 * @return The loaded class.
	 */
	private static Class loadClassByName(String class_name) {

		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Hash a PAN for reference purposes. The hashed PAN will always be of the
	 * format SHA-1 value with a 00 prefix.
	 * 
	 * @param pan
	 *            Personal Account Number to get a reference for.
	 * @return Hashed PAN.
	 * @throws Exception
	 *             Any exception encountered while generating the hashed PAN.
	 */
	public String getPanReference(String pan) throws Exception {
		// A null PAN gets the fixed all-zero reference instead of a digest.
		if (pan == null) {
			return NULL_PAN_HASH;
		} else {
			// This needs the IAIK provider to be registered. loadConfiguration adds it only when
			// data is not to be desensitized.
			MessageDigest sha1 = MessageDigest.getInstance(SHA_1,
					PROVIDER);
			byte[] bytes = toHex(pan);

			return new StringBuffer().append(SHA_1_PREFIX).append(Convert.toStringHex(sha1.digest(bytes))).toString();
		}

	}

	/**
	 * This encrypts a value using the security manager. If a security manager
	 * is not configured this method will throw a runtime error.
	 */
	public String encryptPan(String clear_pan) throws Exception {
		if (config_data.security_manager == null) {
			throw new XSoftwareFailure("Security Manager not configured");
		}

		return config_data.security_manager.encryptPan(clear_pan);
	}

	private static class ConfigData extends ConfigManager.AConfigData {
		belvidor.core.ipc.SecurityManager security_manager;

		/**
		 * This method checks to see if sensitive data needs to be desensitized.
		 * 
		 * @return true if data needs to be desensitised. false if data does not
		 *         need to be desensitised.
		 * @throws SQLException
		 */
		private boolean shouldDesensitizeData() throws SQLException {
			// The stored procedure's return value decides: any value above zero means desensitize,
			// and zero or a negative value means do not.
			boolean result = false;
			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;
			int encrypted_indicator = -1;

			try {
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{?= call tm_should_desensitize_tran_data}");
				stmt.registerOutParameter(1, Types.INTEGER);
				stmt.execute();
				encrypted_indicator = stmt.getInt(1);
				if (encrypted_indicator > 0) {
					result = true;
				}

				// Commits and closes on success. The cleanup in finally still releases the
				// resources if the call or commit throws.
				JdbcUtils.commitAndClose(cn, stmt, rs);

			} finally {
				JdbcUtils.cleanup(cn, stmt, rs);
			}

			return result;
		}

		ConfigData() {
		}

		/**
		 * Loads a class by name.
		 * 
		 * @param class_name
		 *            The class name to load.
		 * @return The loaded class.
		 */
		private static Class loadClassByName(String class_name) {

			try {
				return Class.forName(class_name);
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
		}

		public EventRecordBag activateConfiguration(ConfigManager.ConfigSet old_config, ConfigManager.ConfigSet new_config) {
			// There is no earlier configuration to release on the first load.
			if (old_config == null) {
				return null;
			}
			
			ConfigData config = (ConfigData) old_config.getConfig(config_data_class != null ? config_data_class : (config_data_class = loadClassByName("belvidor.core.tranmgr.EncryptionManager$ConfigData")));

			// it is possible for config data to still be null if an exception
			// occurs while load configuration method executes but before an
			// instance of this class is created.
			if (config != null && config.security_manager != null) {
				// Releases the security manager of the configuration being replaced.
				config.security_manager.dispose();
			}

			return null;
		}

		public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception {
			try {

				if (shouldDesensitizeData()) {
					security_manager = new belvidor.core.ipc.SecurityManager();
					// Fetches the current key during load so an unreachable Certificate Manager
					// fails the configuration load instead of a later transaction.
					security_manager.getCurrentKey();
					
				} else {
					// The provider class is loaded by name and added to java.security.Security, so
					// getPanReference can request SHA-1 from it.
					Class provider_class = Class.forName("iaik.security.provider.IAIK");
					Provider provider = (Provider) provider_class.newInstance();
					Security.addProvider(provider);
				}

			} catch (XEncryptionKeyError e) {
				// Key errors are rethrown as the transaction manager's own exception type, with
				// the original as the cause.
				throw new XTmEncryptionKeyError("Unable to connect to Certificate Manager.", e);
			}
		}
	}// ConfigData
}// EncryptionManager
