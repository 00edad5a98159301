/*
 * Acts as a static entry point for crypto key handling, passing almost every call straight to one
 * CryptoCfgManager. The static initializer builds a ConfigManager, gets the CryptoCfgManager from
 * it and runs resync once, so every static method relies on that class initialization having
 * succeeded. Key creation methods (newX) and lookups (getX, getVolatileX) differ only in which
 * manager method they reach. Overloads without an HsmType leave the HSM choice to the manager.
 * Only deleteKey and the HSM timeout selection do work here instead of delegating.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Trace;

public class CryptoManager {
	public static final String CUSTOM_HSM_FACTORY_CLASS_CATEGORY = "HSM FACTORY";
	public static final String CUSTOM_PIN_SCHEME_CLASS_CATEGORY = "IBM PIN SCHEME";
	public static final String CUSTOM_DES_KEY_CLASS_CATEGORY = "CUSTOM DES KEY";

	/**
	 * Set once by the static initializer and then used only by resync to produce fresh config
	 * sets.
	 */
	private static ConfigManager config_mgr = null;
	/**
	 * Starts null and is replaced by each resync call.
	 */
	private static ConfigManager.ConfigSet current_config = null;
	/**
	 * The single delegate behind nearly every public method; it stays null if the initializer
	 * fails before getConfig returns.
	 */
	private static CryptoCfgManager crypto_cfg_mgr = null;

	static {
		// Any exception is caught rather than rethrown, so class loading still completes even when
		// configuration cannot be read.
		try {
			config_mgr = new ConfigManager();
			crypto_cfg_mgr = (CryptoCfgManager) config_mgr
					.getConfig(new CryptoCfgManager());
			resync();
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
			System.out.println("Error initializing Crypto:");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the next config set from the current one and swaps it in; on the first call from the
	 * initializer the current set is still null.
	 */
	public static void resync() throws Exception {
		ConfigManager.ConfigSet new_config = config_mgr
				.getNewConfigSet(current_config);
		// replace runs before the field is reassigned, so it still receives the outgoing set
		// rather than the new one.
		new_config.replace(current_config);
		current_config = new_config;
	}

	public static DesKwp getKwp(String name) throws XCrypto {
		return crypto_cfg_mgr.getKwp(name);
	}

	public static DesKvpIbm getKvpIbm(String name) throws XCrypto {
		return crypto_cfg_mgr.getKvpIbm(name);
	}

	public static CryptoCfgManager getStaticConfiguration() {
		return crypto_cfg_mgr;
	}

	/**
	 * Compares case-insensitively and replies on the endpoint: ON, OFF, CLEAR and NEW each act on
	 * the trace and answer OK, while ? answers ON or OFF depending on whether tracing is active. A
	 * null param throws NullPointerException.
	 */
	public static void processTraceCommand(String param, IEndpoint ep) {
		if (param.equalsIgnoreCase("ON")) {
			getTrace().start();
			ep.send("OK");
		} else if (param.equalsIgnoreCase("OFF")) {
			getTrace().stop();
			ep.send("OK");
		} else if (param.equalsIgnoreCase("CLEAR")) {
			getTrace().clear();
			ep.send("OK");
		} else if (param.equalsIgnoreCase("NEW")) {
			getTrace().startNew();
			ep.send("OK");
		} else if (param.equalsIgnoreCase("?")) {
			ep.send(getTrace().isTracing() ? "ON" : "OFF");
		} else {
			// Any other text, including an empty string, changes nothing and gets this reply.
			ep.send("UNKNOWN PARAMETER");
		}
	}

	public static DesBdk newBdk(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newBdk(name, parent_name, length, parity,
				is_volatile, variant_type);
	}

	/**
	 * Same as the overload above, but names the HSM type explicitly instead of leaving it to the
	 * manager.
	 */
	public static DesBdk newBdk(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newBdk(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}
	
	/**
	 * Adds an ipek_length so that key can have a length separate from the BDK's own.
	 */
	public static DesBdk newBdk(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type, DesKeyLength ipek_length) throws XCrypto {
		return crypto_cfg_mgr.newBdk(name, parent_name, length, parity,
				is_volatile, variant_type, ipek_length);
	}

	public static DesBdk newBdk(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type, DesKeyLength ipek_length) throws XCrypto {
		return crypto_cfg_mgr.newBdk(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type, ipek_length);
	}

	/**
	 * Declared to return the general DesKey type, while getKvpVisa returns DesKvpVisa.
	 */
	public static DesKey newKvpVisa(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKvpVisa(name, parent_name, length, parity,
				is_volatile, variant_type);
	}

	public static DesKey newKvpVisa(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKvpVisa(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}

	/**
	 * Resolves the default HSM type and fails with XCryptoConfigError when none is configured,
	 * before any factory lookup.
	 */
	public static ACryptoFactory getCryptoFactory() throws XCrypto {
		if (getDefaultHsmType() == null) {
			throw new XCryptoConfigError("No default HSM defined");
		}
		// Asks the manager for the default type a second time here, and uses that fresh result for
		// the lookup.
		return getCryptoFactory(getDefaultHsmType());
	}

	public static ACryptoFactory getCryptoFactory(HsmType hsm_type)
			throws XCrypto {
		return crypto_cfg_mgr.getCryptoFactory(hsm_type);
	}

	public static DesKvc getKvc(String name) throws XCrypto {
		return crypto_cfg_mgr.getKvc(name);
	}

	public static DesBdk getVolatileBdk(String name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileBdk(name);
	}

	public static Trace getTrace() {
		return crypto_cfg_mgr.getTrace();
	}

	public static DesKey getVolatileCustomDesKey(String name,
			String class_name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileCustomDesKey(name, class_name);
	}

	public static ICryptoConnection getConnectionToHsmService()
			throws XCryptoCommsFailure {
		return crypto_cfg_mgr.getConnectionToHsmService();
	}

	public static DesCakGroup getCakGroup(String name) throws XCrypto {
		return crypto_cfg_mgr.getCakGroup(name);
	}

	public static DesEck newEck(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newEck(name, parent_name, length, parity,
				is_volatile, variant_type);
	}

	public static DesEck newEck(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newEck(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}

	public static DesEckGroup getEckGroup(String name) throws XCrypto {
		return crypto_cfg_mgr.getEckGroup(name);
	}

	/**
	 * The four private timeout getters are reached only through getHsmCommandTimeoutValue.
	 */
	private static int getHsmLongTimeoutValue() throws XCrypto {
		return crypto_cfg_mgr.getHsmLongTimeoutValue();
	}

	public static DesKek newKek(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			boolean is_volatile, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKek(name, parent_name, length, parity, domain,
				is_volatile, variant_type);
	}

	public static DesKek newKek(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type)
			throws XCrypto {
		return crypto_cfg_mgr.newKek(name, parent_name, length, parity, domain,
				is_volatile, hsm_type, variant_type);
	}

	/**
	 * Same as the overload above plus a storage_scheme int that is passed on unchanged.
	 */
	public static DesKek newKek(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type,
			int storage_scheme) throws XCrypto {
		return crypto_cfg_mgr.newKek(name, parent_name, length, parity, domain,
				is_volatile, hsm_type, variant_type, storage_scheme);
	}

	/**
	 * Package-private, as is getKvpVisa; code outside this package has no direct lookup for these.
	 */
	static DesCak getCak(String name) throws XCrypto {
		return crypto_cfg_mgr.getCak(name);
	}

	public static DesKey getCustomDesKey(String name,
			String custom_class_unique_name) throws XCrypto {
		return crypto_cfg_mgr.getCustomDesKey(name, custom_class_unique_name);
	}

	/**
	 * Deletes through a DesKeyContents built from the name alone, without going through the
	 * configuration manager, so the key type does not matter.
	 */
	public static void deleteKey(String name) throws XCrypto {
		DesKeyContents contents = new DesKeyContents(name);
		contents.delete();
	}

	/**
	 * Unlike the other newX methods, EMK creation has only the overload that takes an explicit
	 * HsmType.
	 */
	public static DesEmk newEmk(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newEmk(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}

	public static DesKek getVolatileKek(String name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileKek(name);
	}

	public static DesKwa newKwa(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			boolean is_volatile, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKwa(name, parent_name, length, parity, domain,
				is_volatile, variant_type);
	}

	public static DesKwa newKwa(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type)
			throws XCrypto {
		return crypto_cfg_mgr.newKwa(name, parent_name, length, parity, domain,
				is_volatile, hsm_type, variant_type);
	}

	/**
	 * Adds key_type_specific_info, an int passed to the manager unchanged.
	 */
	public static DesKwa newKwa(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type,
			int key_type_specific_info) throws XCrypto {
		return crypto_cfg_mgr.newKwa(name, parent_name, length, parity, domain,
				is_volatile, hsm_type, variant_type, key_type_specific_info);
	}

	public static DesKwa getVolatileKwa(String name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileKwa(name);
	}

	public static DesBdk getBdk(String name) throws XCrypto {
		return crypto_cfg_mgr.getBdk(name);
	}

	/**
	 * Compares references only: when the activated configuration is the very instance held here,
	 * nothing happens.
	 */
	static void activateStaticConfiguration(
			CryptoCfgManager activated_configuration,
			ConfigManager.AConfigData new_config_data) {
		if (activated_configuration == crypto_cfg_mgr)
			return;
		// The new data is applied to the held manager, not to activated_configuration.
		crypto_cfg_mgr.activate(new_config_data);
	}

	public static Class getCustomDesKeyClass(String name) throws XCrypto {
		return crypto_cfg_mgr.getCustomDesKeyClass(name);
	}

	public static String[] getSupportedCustomKeyNames() {
		return crypto_cfg_mgr.getSupportedCustomKeyNames();
	}

	public static HsmType getDefaultHsmType() throws XCrypto {
		return crypto_cfg_mgr.getDefaultHsmType();
	}

	public static DesEmkGroup getEmkGroup(String name) throws XCrypto {
		return crypto_cfg_mgr.getEmkGroup(name);
	}

	private static int getHsmManualTimeoutValue() throws XCrypto {
		return crypto_cfg_mgr.getHsmManualTimeoutValue();
	}

	private static int getHsmDefaultTimeoutValue() throws XCrypto {
		return crypto_cfg_mgr.getHsmDefaultTimeoutValue();
	}

	/**
	 * Maps a category code to a timeout: 0 short, 1 long, 2 manual. Any other value, for example 3
	 * or -1, falls to the default timeout, so unknown categories never throw here.
	 */
	public static int getHsmCommandTimeoutValue(int command_category)
			throws XCrypto {
		switch (command_category) {
		case 0:
			return getHsmShortTimeoutValue();
		case 1:
			return getHsmLongTimeoutValue();
		case 2:
			return getHsmManualTimeoutValue();
		default:
			return getHsmDefaultTimeoutValue();
		}
	}

	/**
	 * pin_block_format is passed as a PinBlockFormat object; in this file only newKwp and
	 * newCustomDesKey take one.
	 */
	public static DesKwp newKwp(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			PinBlockFormat pin_block_format, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKwp(name, parent_name, length, parity, domain,
				pin_block_format, is_volatile, variant_type);
	}

	public static DesKwp newKwp(String name, String parent_name,
			DesKeyLength length, Parity parity, DesKeyDomain domain,
			PinBlockFormat pin_block_format, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKwp(name, parent_name, length, parity, domain,
				pin_block_format, is_volatile, hsm_type, variant_type);
	}

	public static DesEck getEck(String name) throws XCrypto {
		return crypto_cfg_mgr.getEck(name);
	}

	/**
	 * Declares no checked exception, unlike most lookups here.
	 */
	public static String getKeySpaceId(String keyspace_name) {
		return crypto_cfg_mgr.getKeySpaceId(keyspace_name);
	}

	public static DesKek getKek(String name) throws XCrypto {
		return crypto_cfg_mgr.getKek(name);
	}

	public static DesKvpIbm newKvpIbm(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKvpIbm(name, parent_name, length, parity,
				is_volatile, variant_type);
	}

	public static DesKvpIbm newKvpIbm(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKvpIbm(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}

	public static DesKwp getVolatileKwp(String name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileKwp(name);
	}

	public static DesEmk getEmk(String name) throws XCrypto {
		return crypto_cfg_mgr.getEmk(name);
	}

	public static DesKwa getKwa(String name) throws XCrypto {
		return crypto_cfg_mgr.getKwa(name);
	}

	public static DesKvc newKvc(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKvc(name, parent_name, length, parity,
				is_volatile, variant_type);
	}

	public static DesKvc newKvc(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newKvc(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}

	public static DesKvpIbm getVolatileKvpIbm(String name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileKvpIbm(name);
	}

	public static int getHsmServicePort() throws XCrypto {
		return crypto_cfg_mgr.getHsmServicePort();
	}

	static DesKvpVisa getKvpVisa(String name) throws XCrypto {
		return crypto_cfg_mgr.getKvpVisa(name);
	}

	public static DesKvc getVolatileKvc(String name) throws XCrypto {
		return crypto_cfg_mgr.getVolatileKvc(name);
	}

	public static String getHsmServiceAddress() throws XCrypto {
		return crypto_cfg_mgr.getHsmServiceAddress();
	}

	public static AContext getHsmContext() {
		return crypto_cfg_mgr.getHsmContext();
	}

	public static DesKvpVisaGroup getKvpVisaGroup(String name) throws XCrypto {
		return crypto_cfg_mgr.getKvpVisaGroup(name);
	}

	/**
	 * The two overloads without additional_data pass null for it into the full form, which alone
	 * reaches the manager.
	 */
	public static DesKey newCustomDesKey(String name, String parent_name,
			DesKeyLength length, DesKeyType type, Parity parity,
			DesKeyDomain domain, PinBlockFormat pin_block_format,
			boolean is_volatile, DesKeyVariant variant_type, String unique_name)
			throws XCrypto {
		return newCustomDesKey(name, parent_name, length, type, parity, domain,
				pin_block_format, is_volatile, variant_type, unique_name, null);
	}

	public static DesKey newCustomDesKey(String name, String parent_name,
			DesKeyLength length, DesKeyType type, Parity parity,
			DesKeyDomain domain, PinBlockFormat pin_block_format,
			boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type,
			String unique_name) throws XCrypto {
		return newCustomDesKey(name, parent_name, length, type, parity, domain,
				pin_block_format, is_volatile, hsm_type, variant_type,
				unique_name, null);
	}

	/**
	 * Full form without HsmType; the overload below adds it, and both go to the manager directly.
	 */
	public static DesKey newCustomDesKey(String name, String parent_name,
			DesKeyLength length, DesKeyType type, Parity parity,
			DesKeyDomain domain, PinBlockFormat pin_block_format,
			boolean is_volatile, DesKeyVariant variant_type,
			String unique_name, String additional_data) throws XCrypto {
		return crypto_cfg_mgr.newCustomDesKey(name, parent_name, length, type,
				parity, domain, pin_block_format, is_volatile, variant_type,
				unique_name, additional_data);
	}

	public static DesKey newCustomDesKey(String name, String parent_name,
			DesKeyLength length, DesKeyType type, Parity parity,
			DesKeyDomain domain, PinBlockFormat pin_block_format,
			boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type,
			String unique_name, String additional_data) throws XCrypto {
		return crypto_cfg_mgr.newCustomDesKey(name, parent_name, length, type,
				parity, domain, pin_block_format, is_volatile, hsm_type,
				variant_type, unique_name, additional_data);
	}

	public static DesCak newCak(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newCak(name, parent_name, length, parity,
				is_volatile, variant_type);
	}

	public static DesCak newCak(String name, String parent_name,
			DesKeyLength length, Parity parity, boolean is_volatile,
			HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto {
		return crypto_cfg_mgr.newCak(name, parent_name, length, parity,
				is_volatile, hsm_type, variant_type);
	}

	private static int getHsmShortTimeoutValue() throws XCrypto {
		return crypto_cfg_mgr.getHsmShortTimeoutValue();
	}

}
