/*
 * Provides encryption, decryption and numbered-key lookup from a key store file, packaged as a
 * configuration object that ConfigManager manages. Every public call delegates to an inner
 * SecurityManager subclass. That subclass overrides only getKey, which reads from the ConfigData
 * most recently passed to activate. Key lookups therefore need activate to have supplied a
 * ConfigData whose key store was loaded by loadConfiguration.
 */
package belvidor.core.apps.certmgr;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;

import belvidor.core.env.SystemProperties;
import belvidor.core.ipc.XEncryptionKeyError;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.XSoftwareFailure;

public class EncryptionManager
	extends ConfigManager.AConfig
{
	static final String KEYSTORE = "belvidor.ks";
	static final String KEY_PREFIX = "BelvidorKey";
	/**
	 * Read once, when the class is initialised, and used both to open the key store and to recover
	 * each key from it.
	 */
	static final char[] PASSWORD = SystemProperties.getKeystorePassword().toCharArray();
	ConfigData config_data;

	/** I'm making use of SecurityManager's encryption/decryption services here. */
	private belvidor.core.ipc.SecurityManager security_manager = new CMSSecurityManager(this);

	public EncryptionManager()
		throws Exception
	{
		// The nested ConfigData class is resolved by name on the first construction and cached in
		// the static klass field, so later instances reuse it.
		super( klass != null ? klass : (klass = classForName("belvidor.core.apps.certmgr.EncryptionManager$ConfigData")) );
	}

	public String encrypt(byte[] bytes)
		throws Exception
	{
		// CMSSecurityManager does not override encrypt, decrypt or getCurrentKeyNumber, so these
		// calls run the base SecurityManager behaviour.
		return security_manager.encrypt(bytes);
	}

	public int getCurrentKeyNumber()
	{
		return security_manager.getCurrentKeyNumber();
	}

	public Key getKey(int key_nr)
		throws XEncryptionKeyError
	{
		return security_manager.getKey(key_nr);
	}

	public byte[] decrypt(String s)
		throws Exception
	{
		return security_manager.decrypt(s);
	}

  protected ConfigManager.AConfigData createNewConfigData()
		throws Exception
	{
		return new ConfigData();
	}

  protected void activate(ConfigManager.AConfigData new_config_data)
	{
		// Replaces the key store that getKey reads from.
		config_data = (ConfigData)new_config_data;
	}

  // =============================================
  // Various private fields and classes
  // =============================================

	private static class ConfigData
    extends ConfigManager.AConfigData
  {
		/** The key store holding the encryption keys. */
		KeyStore key_store;

		ConfigData()
		{
		}

    public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config)
			throws Exception
		{
			// Both config sets are ignored, and the key store is reopened from disk on every load.
			loadKeyStore();
		}

		private void loadKeyStore()
			throws Exception
		{
			// Throws if no provider registered as "IAIK" offers this key store type.
			key_store = KeyStore.getInstance("IAIKKeyStore", "IAIK");

			// For example, this resolves to <belvidor dir>/core/keystore/belvidor.ks.
			String file = SystemProperties.getBelvidorDirectory()+java.io.File.separator+"core"+java.io.File.separator+"keystore"+java.io.File.separator+KEYSTORE;
			key_store.load(new FileInputStream(file), PASSWORD);
		}
	}

  // --------------------------------------
  // SecurityManager backed by the key store
	// --------------------------------------

	private static class CMSSecurityManager
		extends belvidor.core.ipc.SecurityManager
	{
		final EncryptionManager encryption_manager;

		public CMSSecurityManager(EncryptionManager encryption_manager)
			throws Exception
		{
			this.encryption_manager = encryption_manager;
		}

		public Key getKey(int key_nr)
		{
			try
			{
				// For example, key_nr 3 looks up the alias "BelvidorKey3".
				String key_name = KEY_PREFIX+key_nr;
				Key key = encryption_manager.config_data.key_store.getKey(key_name, PASSWORD);

				return key;
			}
			catch (Exception x)
			{
				// Any failure is rethrown unchecked, including a NullPointerException when no
				// configuration has been activated yet.
				throw new XSoftwareFailure(x);
			}
		}
	}

  // -------------------------------------
	// Helper methods
  // -------------------------------------

  private static Class classForName(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

  // =============================================
	// Static fields
  // =============================================

  private static Class klass;
}
