/*
 * Holds the active CryptoCfg and forwards almost every key creation, key lookup, HSM factory,
 * timeout and connection request to it. The ConfigManager framework builds an empty config through
 * createNewConfigData and then passes it to activate. activate installs the new CryptoCfg, closes
 * the previous config's connection pool and hands the data to CryptoManager. Until the first
 * activate, cfg is null, and delegates that dereference it throw NullPointerException;
 * getHsmContext and getCryptoCfg do not. Separately, a copy-on-write listener array guarded by
 * listener_mutex lets package code report key operation completions and timeouts to every
 * registered listener.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Trace;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
 * Specific implementation of ConfigManager that looks after the crypto module's configuration AConfigData
 * instance. Called by the ConfigManager with the config data and will be notified of config changes.
 */
public class CryptoCfgManager extends ConfigManager.AConfig
{
	
	/**
	 * The active configuration installed by activate; null until the first activation and replaced
	 * as a whole on each later one, never edited here.
	 */
	private CryptoCfg cfg;
	/** Registered listeners to be notified of when key operations complete. */
	private IDesKeyOperationListener[] listeners = new IDesKeyOperationListener[0];
	/** Mutex for listener array. */
	private Object listener_mutex = new Object();
	/**
	 * Cache of the CryptoCfg Class object, filled by the first constructor call and reused by
	 * later instances.
	 */
	private static Class cryptoCfgClass;
	
	/**
	 * Matches by identity (==), not equals, and builds an array one slot shorter. Entries before
	 * index i are copied unchanged and entries after it shift down by one; for example, removing
	 * index 1 from [A,B,C] copies [A], then [C], giving [A,C]. A listener that is not registered
	 * leaves the array untouched. Because registerListener rejects duplicates, one removal is
	 * enough.
	 */
	public void deregisterListener(IDesKeyOperationListener listener)
	{
		synchronized (this.listener_mutex)
		{
			for (int i = 0; i < this.listeners.length; i++)
			{
				if (this.listeners[i] == listener)
				{
					// found it! Remove it and return:
					IDesKeyOperationListener[] tmp = new
						IDesKeyOperationListener[this.listeners.length - 1];
						System.arraycopy(this.listeners, 0, tmp, 0, i);
						// Copies length - i - 1 entries from just past the removed slot; when i is
						// the last index this count is zero and only the first copy does any work.
						System.arraycopy(this.listeners, i + 1, tmp, i, this.listeners.length - i - 1);
						// The finished array is assigned in one step, so the field never refers to
						// a partly copied array.
						this.listeners = tmp;
						return;
				}
			}
			return;
		}
	}

	/**
	 * Like most delegates here, this dereferences cfg without a null check, so calling it before
	 * activate throws NullPointerException.
	 */
	public DesKwp getKwp(String name) throws XCrypto
	{
		return cfg.getKwp(name);
	}
	public DesKvpIbm getKvpIbm(String name) throws XCrypto
	{
		return cfg.getKvpIbm(name);
	}
	/**
	 * Each newBdk overload passes its arguments to CryptoCfg unchanged and in the same order;
	 * overloads without hsm_type leave the choice of HSM to CryptoCfg.
	 */
	public DesBdk newBdk(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
	{
		return cfg.newBdk(name, parent_name, length, parity, is_volatile, variant_type);
	}
	public DesBdk newBdk(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return cfg.newBdk(name, parent_name, length, parity, is_volatile, hsm_type, variant_type);
	}
	public DesBdk newBdk(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type, DesKeyLength ipek_length) throws XCrypto
	{
		return cfg.newBdk(name, parent_name, length, parity, is_volatile, variant_type, ipek_length);
	}
	public DesBdk newBdk(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, DesKeyLength ipek_length) throws XCrypto
	{
		return cfg.newBdk(name, parent_name, length, parity, is_volatile, hsm_type, variant_type, ipek_length);
	}
	/**
	 * Differs from the ipek_length overload only by taking an int instead of a DesKeyLength as the
	 * last argument, so the argument type picks which overload runs.
	 */
	public DesBdk newBdk(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type,
		int key_type_specific_info)
		throws XCrypto
	{
		return this.cfg.newBdk(name, parent_name, length, parity, is_volatile, hsm_type, variant_type, key_type_specific_info);
	}
	public DesKey newKvpVisa(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
	{
		return cfg.newKvpVisa(name, parent_name, length, parity, is_volatile, variant_type);
	}
	public DesKey newKvpVisa(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return cfg.newKvpVisa(name, parent_name, length, parity, is_volatile, hsm_type, variant_type);
	}
	/**
	 * Each listener is called in registration order while listener_mutex is held, so register and
	 * deregister calls from other threads wait until every callback has returned. A listener that
	 * throws stops notification of the ones after it, and the exception reaches the caller.
	 */
	void notifyOperationCompletedListeners(DesKey key, int elapsed_time)
	{
		synchronized (this.listener_mutex)
		{
			for (int i = 0; i < this.listeners.length; i++)
			{
				this.listeners[i].notifyCompleted(key, elapsed_time);
			}
		}
	}
	/**
	 * Reads the default HSM type twice, once for the check and once for the lookup. A null default
	 * becomes XCryptoConfigError rather than passing null to CryptoCfg.
	 */
	public ACryptoFactory getCryptoFactory() throws XCrypto
	{
		if (getDefaultHsmType() == null)
		{
			throw new XCryptoConfigError("No default HSM defined");
		}
		return getCryptoFactory(getDefaultHsmType());
	}
	public ACryptoFactory getCryptoFactory(HsmType hsm_type) throws XCrypto
	{
		return this.cfg.getCryptoFactory(hsm_type);
	}
	public DesKvc getKvc(String name) throws XCrypto
	{
		return cfg.getKvc(name);
	}
	public DesBdk getVolatileBdk(String name) throws XCrypto
	{
		return cfg.getVolatileBdk(name);
	}
	public Trace getTrace()
	{
		return cfg.getTrace();
	}
	public DesKey getVolatileCustomDesKey(String name, String class_name) throws XCrypto
	{
		return cfg.getVolatileCustomDesKey(name, class_name);
	}
	/**
	 * Connection handling, including any pooling, belongs to the active CryptoCfg; activate closes
	 * that config's pool when a new config replaces it.
	 */
	public ICryptoConnection getConnectionToHsmService() throws XCryptoCommsFailure
	{
		return this.cfg.getConnectionToHsmService();
	}
	public DesCakGroup getCakGroup(String name) throws XCrypto
	{
		return this.cfg.getCakGroup(name);
	}
	public DesEck newEck(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newEck(name, parent_name, length, parity, is_volatile, variant_type);
	}
	public DesEck newEck(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newEck(name, parent_name, length, parity, is_volatile, hsm_type, variant_type);
	}
	public DesEckGroup getEckGroup(String name) throws XCrypto
	{
		return this.cfg.getEckGroup(name);
	}
	int getHsmLongTimeoutValue() throws XCrypto
	{
		return this.cfg.getHsmLongTimeoutValue();
	}
	public DesKek newKek(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile, DesKeyVariant variant_type)
		throws XCrypto
	{
		return this.cfg.newKek(name, parent_name, length, parity, domain, is_volatile, variant_type);
	}
	public DesKek newKek(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type)
		throws XCrypto
	{
		return this.cfg.newKek(name, parent_name, length, parity, domain, is_volatile, hsm_type, variant_type);
	}
	public DesKek newKek(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile, HsmType hsm_type,
		DesKeyVariant variant_type, int storage_scheme)
		throws XCrypto
	{
		return this.cfg.newKek(name, parent_name, length, parity, domain,
			is_volatile, hsm_type, variant_type, storage_scheme);
	}
	DesCak getCak(String name) throws XCrypto
	{
		return this.cfg.getCak(name);
	}
	/**
	 * A listener already present by identity is ignored, so each listener gets every event only
	 * once. Otherwise the method builds an array one slot longer, copies the existing entries and
	 * puts the new listener last; for example, [A,B] plus C becomes [A,B,C]. The new array is
	 * filled completely before it is assigned to the field.
	 */
	public void registerListener(IDesKeyOperationListener listener)
	{
		synchronized (this.listener_mutex)
		{
			for (int i = 0; i < this.listeners.length; i++)
			{
				if (this.listeners[i] == listener)
				{
					// already registered:
					return;
				}
			}
			// copy the current listeners into a new array:
			IDesKeyOperationListener[] tmp = new
				IDesKeyOperationListener[this.listeners.length + 1];
				System.arraycopy(this.listeners, 0, tmp, 0, this.listeners.length);
				// add the new listener to the end:
				tmp[this.listeners.length] = listener;
				this.listeners = tmp;
		}
	}
	/**
	 * @see belvidor.core.util.ConfigManager.AConfig#createNewConfigData()
	 */
	protected ConfigManager.AConfigData createNewConfigData() throws Exception
	{
		try
		{
			// The framework loads settings into this fresh, empty object before passing it to
			// activate. Any exception from the CryptoCfg constructor is rethrown unchanged.
			return new CryptoCfg();
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	public DesKey getCustomDesKey(String name, String custom_class_unique_name) throws XCrypto
	{
		return this.cfg.getCustomDesKey(name, custom_class_unique_name);
	}
	/**
	 * Goes through DesKeyContents, looked up by name, instead of through the active CryptoCfg.
	 */
	public void deleteKey(String name) throws XCrypto
	{
		DesKeyContents contents = new DesKeyContents(name);
		contents.delete();
	}
	public DesEmk newEmk(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newEmk(name, parent_name, length, parity, is_volatile, hsm_type, variant_type);
	}
	public DesKek getVolatileKek(String name) throws XCrypto
	{
		return this.cfg.getVolatileKek(name);
	}
	public DesKwa newKwa(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile, DesKeyVariant variant_type)
		throws XCrypto
	{
		return this.cfg.newKwa(name, parent_name, length, parity, domain, is_volatile, variant_type);
	}
	public DesKwa newKwa(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile, DesKeyVariant variant_type,
		int key_type_specific_info)
		throws XCrypto
	{
		return this.cfg.newKwa(name, parent_name, length, parity, domain, is_volatile,
				variant_type, key_type_specific_info);
	}
	public DesKwa newKwa(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile,
		HsmType hsm_type, DesKeyVariant variant_type) 		throws XCrypto
	{
		return this.cfg.newKwa(name, parent_name, length, parity, domain,
			is_volatile, hsm_type, variant_type);
	}
	public DesKwa newKwa(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, boolean is_volatile,
		HsmType hsm_type, DesKeyVariant variant_type, int key_type_specific_info)
		throws XCrypto
	{
		return this.cfg.newKwa(name, parent_name, length, parity, domain,
			is_volatile, hsm_type, variant_type, key_type_specific_info);
	}
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError. That lets
	 * the constructor call this inside its super(...) argument, where a try block cannot appear.
	 */
	private static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public DesKwa getVolatileKwa(String name) throws XCrypto
	{
		return this.cfg.getVolatileKwa(name);
	}
	public String getDefaultHsmDescription() throws XCrypto
	{
		return this.cfg.getDefaultHsmDescription();
	}
	public DesBdk getBdk(String name) throws XCrypto
	{
		return this.cfg.getBdk(name);
	}
	/**
	 * Same locking and ordering as notifyOperationCompletedListeners, but calls notifyTimedOut
	 * with only the key.
	 */
	void notifyOperationTimeoutListeners(DesKey key)
	{
		synchronized (this.listener_mutex)
		{
			for (int i = 0; i < this.listeners.length; i++)
			{
				this.listeners[i].notifyTimedOut(key);
			}
		}
	}
	/**
	 * Returns the Class object corresponding to the custom DES key with the passed name.
	 */
	public Class getCustomDesKeyClass(String name) throws XCrypto
	{
		return this.cfg.getCustomDesKeyClass(name);
	}
	public String[] getSupportedCustomKeyNames()
	{
		return this.cfg.getSupportedCustomKeyNames();
	}
	public HsmType getDefaultHsmType() throws XCrypto
	{
		return this.cfg.getDefaultHsmType();
	}
	/**
	 * Passes a null HSM type to CryptoCfg.getHsmFunctions; CryptoCfg decides how null is resolved.
	 */
	public HsmFunctions getHsmFunctions() throws XCrypto
	{
		return this.cfg.getHsmFunctions(null);
	}
	public HsmFunctions getHsmFunctions(HsmType hsm_type) throws XCrypto
	{
		return this.cfg.getHsmFunctions(hsm_type);
	}
	public DesEmkGroup getEmkGroup(String name) throws XCrypto
	{
		return this.cfg.getEmkGroup(name);
	}
	int getHsmManualTimeoutValue() throws XCrypto
	{
		return this.cfg.getHsmManualTimeoutValue();
	}
	
	/**
	 * Activates a new crypto config. After loading a config for the first time
	 * or notification of change to a config, activate(AConfigData newConfigData) is called
	 * to activate the configData. The connection pool of the previous config is closed.
	 *
	 * Parameters: AConfigData newConfigData - The new config we are activating is given here.
	 */
	protected void activate(ConfigManager.AConfigData new_config_data)
	{
		// A null argument is rejected before any state changes, so the current config stays
		// active.
		if (new_config_data == null)
			throw new XInvalidParameter("activate", "new_config_data", "null");
		
		CryptoCfg new_cfg = null;
		
		// As an extra safety measure, check that the object is the correct type. This shouldn't be required
		// since the template for the AConfig object can enforce this, but if something went wrong with
		// the registration, at least we will catch it here.
		try
		{
			new_cfg = (CryptoCfg)new_config_data;
		}
		catch (ClassCastException e)
		{
			// A wrong type is recorded twice: first the raw ClassCastException, then an
			// XSoftwareFailure that carries it as its cause.
			EventRecorder.recordEvent(e);
			String msg = "CryptoCfg.activate(AConfigData) was passed an" +
			" parameter that wasn't an instance of CryptoCfg.ConfigData.";
			
			XSoftwareFailure x = new XSoftwareFailure(msg);
			x.initCause(e);
			EventRecorder.recordEvent(x);
		}
		
		// The new config is installed before the old pool is closed, so calls made after the swap
		// reach the new config rather than one whose connections are being shut down.
		CryptoCfg old_cfg = this.cfg;
		this.cfg = new_cfg;
		
		// On the first activation cfg is still null, so there is no pool to close.
		if (old_cfg != null)
		{
			old_cfg.closeConnectionPool();
		}
		// Runs after cfg has been updated, so any call CryptoManager makes back into this manager
		// sees the new config.
		CryptoManager.activateStaticConfiguration(this, new_config_data);
	}
	
	int getHsmDefaultTimeoutValue() throws XCrypto
	{
		return this.cfg.getHsmDefaultTimeoutValue();
	}
	public DesKwp newKwp(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile,
		DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newKwp(name, parent_name, length, parity, domain, pin_block_format, is_volatile, variant_type);
	}
	public DesKwp newKwp(String name, String parent_name, DesKeyLength length,
		Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile,
		HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newKwp(name, parent_name, length, parity, domain, pin_block_format, is_volatile, hsm_type, variant_type);
	}
	public DesEck getEck(String name) throws XCrypto
	{
		return this.cfg.getEck(name);
	}
	public String getKeySpaceId(String keyspace_name)
	{
		return this.cfg.getKeySpaceId(keyspace_name);
	}
	public DesKek getKek(String name) throws XCrypto
	{
		return this.cfg.getKek(name);
	}
	public DesKvpIbm newKvpIbm(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newKvpIbm(name, parent_name, length, parity, is_volatile, variant_type);
	}
	public DesKvpIbm newKvpIbm(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newKvpIbm(name, parent_name, length, parity, is_volatile, hsm_type, variant_type);
	}
	/**
	 * Returns null before the first activation, unlike the delegates, which throw.
	 */
	public CryptoCfg getCryptoCfg()
	{
		return this.cfg;
	}
	public DesKwp getVolatileKwp(String name) throws XCrypto
	{
		return this.cfg.getVolatileKwp(name);
	}
	public DesEmk getEmk(String name) throws XCrypto
	{
		return this.cfg.getEmk(name);
	}
	public CryptoCfgManager()
	{
		// The Class is resolved by its fully qualified name, so moving or renaming CryptoCfg
		// requires changing this string. If the lookup fails, the NoClassDefFoundError from
		// classForName escapes the constructor.
		super
			(
				cryptoCfgClass != null
				? cryptoCfgClass
				: (cryptoCfgClass = classForName("belvidor.core.crypto.CryptoCfg"))
		);
	}
	public DesKwa getKwa(String name) throws XCrypto
	{
		return this.cfg.getKwa(name);
	}
	public DesKvc newKvc(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
	{
		return cfg.newKvc(name, parent_name, length, parity, is_volatile, variant_type);
	}
	public DesKvc newKvc(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
	{
		return cfg.newKvc(name, parent_name, length, parity, is_volatile, hsm_type, variant_type);
	}
	public DesKvpIbm getVolatileKvpIbm(String name) throws XCrypto
	{
		return this.cfg.getVolatileKvpIbm(name);
	}
	public int getHsmServicePort() throws XCrypto
	{
		return this.cfg.getHsmServicePort();
	}
	DesKvpVisa getKvpVisa(String name) throws XCrypto
	{
		return this.cfg.getKvpVisa(name);
	}
	public DesKvc getVolatileKvc(String name) throws XCrypto
	{
		return this.cfg.getVolatileKvc(name);
	}
	public String getHsmServiceAddress() throws XCrypto
	{
		return this.cfg.getHsmServiceAddress();
	}
	/**
	 * Returns the HSM context of the active configuration, or null if no
	 * configuration has been activated.
	 */
	public AContext getHsmContext()
	{
		return this.cfg == null ? null : this.cfg.getHsmContext();
	}
	public DesKvpVisaGroup getKvpVisaGroup(String name) throws XCrypto
	{
		return this.cfg.getKvpVisaGroup(name);
	}
	/**
	 * Forwards to the eleven-argument overload with additional_data set to null.
	 */
	public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length,
		DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
		boolean is_volatile, DesKeyVariant variant_type, String unique_name) throws XCrypto
	{
		return this.newCustomDesKey(name, parent_name, length, type, parity, domain,
			pin_block_format, is_volatile, variant_type, unique_name, null);
	}
	public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length,
		DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
		boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, String unique_name)
		throws XCrypto
	{
		// Forwards to the twelve-argument overload with additional_data set to null.
		return this.newCustomDesKey(name, parent_name, length, type, parity, domain,
			pin_block_format, is_volatile, hsm_type, variant_type, unique_name, null);
	}
	public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length,
		DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
		boolean is_volatile, DesKeyVariant variant_type, String unique_name, String additional_data)
		throws XCrypto
	{
		return this.cfg.newCustomDesKey(name, parent_name, length, type, parity, domain, pin_block_format, is_volatile, variant_type, unique_name, additional_data);
	}
	public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length,
		DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format,
		boolean is_volatile,
		HsmType hsm_type, DesKeyVariant variant_type, String unique_name, String additional_data)
		throws XCrypto
	{
		return this.cfg.newCustomDesKey(name, parent_name, length, type, parity, domain,
			pin_block_format, is_volatile, hsm_type, variant_type, unique_name, additional_data);
	}
	public DesCak newCak(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
	{
		return this.cfg.newCak(name, parent_name, length, parity, is_volatile, variant_type);
	}
	public DesCak newCak(String name, String parent_name, DesKeyLength length,
		Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type)
		throws XCrypto
	{
		return this.cfg.newCak(name, parent_name, length, parity,
			is_volatile, hsm_type, variant_type);
	}
	int getHsmShortTimeoutValue() throws XCrypto
	{
		return this.cfg.getHsmShortTimeoutValue();
	}
	
}
