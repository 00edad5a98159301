package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.HsmContext;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Trace;
import belvidor.core.util.XInvalidParameter;

/**
 * Holds one configuration set's view of the crypto setup: the HSM service settings, the connection
 * pool and the caches of factories and custom classes. It also creates and loads the key objects.
 * All caches are filled in loadConfiguration, and the pool is started in activateConfiguration, so
 * lookups are valid only after loading.
 */
public class CryptoCfg extends ConfigManager.AConfigData
{
    /**
     *      Categories used in the retrieval of custom classes...
     */
    public static final String CUSTOM_HSM_FACTORY_CLASS_CATEGORY      = "HSM FACTORY";
    public static final String CUSTOM_PIN_SCHEME_CLASS_CATEGORY       = "IBM PIN SCHEME";
    public static final String CUSTOM_DES_KEY_CLASS_CATEGORY          = "CUSTOM DES KEY";

    /**
     * Cache of all the cryptographic factories per HSM type.
     */
    private Hashtable crypto_factories;

    /**
     * Cache for information about the HSM service connection (only one instance)...
     */
    private HsmServiceConfig hsm_service_config;
    private HsmContext hsm_context;

    /**
     * Cache of the connections to the HSM service.
     */
    private ConnectionPool pool;

    /**
     * Cache of the IBM PIN schemes.
     */
    private Hashtable pin_scheme_classes;

    /**
     * Cache of the Custom DES key classes.
     */
    private Hashtable custom_key_classes;

    /**
     * Cache of the keyspaces.
     */
    private Hashtable key_space_ids;

    /**
     * Trace used for the Hardware Security Module.
     */
    private static Trace trace;

    /**
     * Cached class object of CryptoCfg.
     */
    private static Class crypto_cfg_class;

    static
    {
        // The trace file path is built once, when the class loads, from the trace directory and
        // the application name. Backslash separators are written into the path.
        String trace_name = SystemProperties.getTraceFileDirectory() + "\\" + App.getName() + "\\Hardware Security Module";
        trace = new Trace(trace_name);
    }


    /**
     * Package-private; instances are obtained through ConfigManager. No field is set until
     * loadConfiguration runs.
     */
    CryptoCfg()
    {
    }

    // Override...

    /**
     * c.f. AConfigData.loadConfiguration(ConfigSet, ConfigSet) for details
     */
    public void loadConfiguration(ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config) throws Exception
    {
        // The pool is only built here; it is not started until activateConfiguration. If no
        // default HSM service is configured, the pool stays null, and every method that needs the
        // service configuration throws XCryptoConfigError.
        hsm_service_config = HsmServiceConfig.getDefaultHsmConfig();
        if (hsm_service_config != null)
        {
            pool = new ConnectionPool(hsm_service_config.getAddress(), hsm_service_config.getPort());
            // Marked as a daemon so that an open pool does not keep the JVM running at shutdown.
            pool.setDaemon(true);
        }

        // The caches are filled in this order. A failure in any of them aborts the load after the
        // pool has already been built but before it is started.
        crypto_factories = retrieveCryptoFactories();
        pin_scheme_classes = retrieveIbmPinConfigClasses();
        custom_key_classes = retrieveCustomDesKeyClasses();
        key_space_ids = retrieveKeySpaceIds();
    }

    /**
     * c.f. AConfigData.activateConfiguration(ConfigSet, ConfigSet) for details
     */
    public EventRecordBag activateConfiguration(ConfigManager.ConfigSet old_config, ConfigManager.ConfigSet new_config)
    {
        EventRecordBag er_bag = new EventRecordBag();
        // Starts as true so that the finally block runs its cleanup on any failure, including
        // unchecked errors that the catch below does not handle. It is cleared only after the new
        // pool has started and the old one has been closed. Failures are returned in the bag
        // rather than thrown.
        boolean exception_thrown = true;
        try
        {
            // The new pool is started before the previous configuration's pool is closed, so there
            // is always a running pool while the switch happens. Callers still holding the old
            // configuration get XCryptoCommsFailure once its pool is closed.
            if (pool != null)
                pool.start();
            if (old_config != null)
            {
                // This looks up the CryptoCfg instance of the outgoing configuration set. The
                // Class object is resolved once and cached in a static field shared with
                // verifyParameterNotNull.
                CryptoCfg old_crypto_cfg = (CryptoCfg) old_config.getConfig(crypto_cfg_class != null ? crypto_cfg_class : (crypto_cfg_class = classForName("belvidor.core.crypto.CryptoCfg")));
                if (old_crypto_cfg.pool != null)
                    old_crypto_cfg.pool.close();
            }
            exception_thrown = false;
        }
        catch (Exception e)
        {
            er_bag.addEventRecord(EventRecorder.constructEventRecord(e));
        }
        finally
        {
            if (exception_thrown)
            {
                pool.close();
            }
        }
        return er_bag;
    }

////////////////////////

    /**
     * Get the description of the default HSM service.
     * @return the description of the default HSM service.
     * @throws XCrypto if the configuration for the default cfg. does not exist.
     */
    public String getDefaultHsmDescription() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getDescription();
    }

    /**
     * Get the HsmType for the default HSM.
     * @return the HsmType for the default HSM.
     * @throws XCrypto if the configuration for the default cfg. does not exist.
     */
    public HsmType getDefaultHsmType() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getType();
    }

    public Class getCustomDesKeyClass(String name) throws XCrypto
    {
        // Returns null for a name with no configured custom DES key class.
        return (Class) custom_key_classes.get(name);
    }

    public String getHsmServiceAddress() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getAddress();
    }

    public int getHsmServicePort() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getPort();
    }

    public String[] getSupportedCustomKeyNames() {
         return null;
     }

    /**
     * Built on first use and then reused for the life of this configuration. It is null when no
     * default HSM service is configured, and it is labelled with the string form of the HSM type.
     */
    public AContext getHsmContext()
    {
        if (hsm_service_config == null)
            return null;
        if (hsm_context == null)
        {
            hsm_context = new HsmContext(hsm_service_config.getType().toString());
        }
        return hsm_context;

    }

    /**
     * Get the HSM functions object that allows you to perform HSM-related functions.
     * @throws XCrypto if the HSM service could not be retrieved.
     */
    public HsmFunctions getHsmFunctions() throws XCrypto
    {
        return getHsmFunctions(null);
    }

    /**
     * Get the HSM functions object that allows you to perform HSM-related functions.
     * @return a HsmFunctions object that allows one to perform HSM-related functions.
     * @throws XCrypto if the HSM service could not be retrieved.
     */
    public HsmFunctions getHsmFunctions(HsmType hsm_type) throws XCrypto
    {
        // A null type means the default HSM. With no default service configured, this throws
        // XCryptoConfigError.
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        AHsmFunctionsImpl impl = getCryptoFactory(hsm_type).getHsmFunctionsImpl();
        return new HsmFunctions(impl);
    }

    /**
     * Retrieves a CAK that represents the type of key specified by <i>name</i>.
     * @param name the name of the CAK.
     * @return the CAK with the specified name.
     * @throws XKeyTypeError if the specified key is not a CAK.
     */
    DesCak getCak(String name) throws XCrypto
    {
        DesKeyContents contents = new DesKeyContents(name);
        if (contents.getType() != DesKeyType.CAK)
            throw new XKeyTypeError(name, DesKeyType.CAK, contents.getType());

        // Unlike getKek and the other lookups that go through getDesKeyContents, this uses the
        // factory for the key's own HSM type. The key is not checked against the default HSM.
        ADesKeyImplFactory impl_factory = getCryptoFactory(contents.getHsmType()).getDesKeyImplFactory();
        IDesCakImpl impl = impl_factory.getIDesCakImpl();
        return new DesCak(impl, contents);
    }

    /**
     * Retrieves the DesCakGroup with the specified name from the database.
     * @param name the name of the DesCakGroup.
     * @return the DesCakGroup with the specified name.
     * @throws XCryptoConfigError if an error occurs while communicating with the database.
     * @throws XKeyNotFound if the specified group was not found in the database.
     */
    public DesCakGroup getCakGroup(String name) throws XCrypto
    {
        verifyParameterNotNull("getCakGroup", "name", name);
        return new DesCakGroup(name, this);
    }

    /**
     * Create a new CAK with the specified definition.
     * @param name the name of CAK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new CAK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesCak newCak(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newCak(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new CAK with the specified definition.
     * @param name the name of CAK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the CAK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new CAK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesCak newCak(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.CAK, parity, null, null, is_volatile, hsm_type, variant_type);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesCakImpl impl = key_factory.getIDesCakImpl();
        // The key object is built before the contents are inserted. If the implementation cannot
        // be obtained, nothing is written to the key store.
        DesCak cak = new DesCak(impl, contents);
        contents.insert();
        return cak;
    }

    /**
     * Retrieves the DesEckGroup with the specified name from the database.
     * @param name the name of the specified ECK group.
     * @return the DesEckGroup with the specified name.
     * @throws XCryptoConfigError if an error occurs while communicating with the database or the DesEck could not be retrieved from the HSM or the DES key details do not match the retrieved details.
     * @throws XKeyNotFound if the specified group was not found in the database.
     */
    public DesEckGroup getEckGroup(String name) throws XCrypto
    {
        verifyParameterNotNull("getEckGroup", "name", name);
        return new DesEckGroup(name, this);
    }

    /**
     * Retrieves a KEK that represents the type of key specified by <i>name</i>.
     * @param name the name of the KEK.
     * @return the KEK with the specified name.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     * @throws XKeyTypeError if the specified key is not a KEK.
     */
    public DesKek getKek(String name) throws XCrypto
    {
        verifyParameterNotNull("getKek", "name", name);
        DesKeyContents contents = getDesKeyContents(name, DesKeyType.KEK);
        ADesKeyImplFactory key_factory = getImplFactory(contents);
        return new DesKek(key_factory.getIDesKekImpl(), contents);
    }

    /**
     * Create a new KEK with the specified definition.
     * @param name the name of KEK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KEK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKek newKek(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newKek(name, parent_name, length, parity, domain, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new KEK with the specified definition.
     * @param name the name of KEK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KEK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KEK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKek newKek(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        // Uses storage scheme 0 when none is given.
        return newKek(name, parent_name, length, parity, domain, is_volatile, hsm_type, variant_type, 0);
    }

    /**
     * Create a new KEK with the specified definition.
     * @param name the name of KEK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KEK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @param storage_scheme the scheme used to encrypt the key material.
     * @return the new KEK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKek newKek(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, int storage_scheme) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents kek_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.KEK, parity, domain, null, is_volatile, hsm_type, variant_type, storage_scheme);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesKekImpl kek_impl = key_factory.getIDesKekImpl();
        DesKek kek = new DesKek(kek_impl, kek_contents);
        kek_contents.insert();
        return kek;
    }

    /**
     * Retrieves an volatile KEK that represents the type of key specified by <i>name</i>.
     * @param name the name of the KEK.
     * @return the KEK with the specified name.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     */
    public DesKek getVolatileKek(String name) throws XCrypto
    {
        // Only the returned object's contents are marked volatile. The stored key definition is
        // unchanged.
        DesKek kek = getKek(name);
        kek.getContents().setVolatile();
        return kek;
    }


    /**
     * Retrieves a KVP for IBM keys that represents the type of key specified by <i>name</i>.
     * @param name the name of the KVP.
     * @return the KVP (IBM) with the specified name.
     * @throws XCryptoConfigError if the specified HSM cannot be found or the specified cyrptographic implementation for the specified HSM cannot be found.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     * @throws XKeyTypeError if the specified key is not a KVP.
     */
    public DesKvpIbm getKvpIbm(String name) throws XCrypto
    {
        verifyParameterNotNull("getKvpIbm", "name", name);
        DesKeyContents contents = getDesKeyContents(name, DesKeyType.KVP);
        ADesKeyImplFactory key_factory = getImplFactory(contents);
        return new DesKvpIbm(key_factory.getIDesKvpIbmImpl(), contents, this);
    }

    /**
     * Retrieves a key-validation-pair (visa) KVP that represents the type of key specified by <i>name</i>.
     * @param name the name of the KVP.
     * @return the KVP (visa) with the specified name.
     * @throws XCryptoConfigError if the specified HSM cannot be found or the specified cyrptographic implementation for the specified HSM cannot be found.
     * @throws XKeyTypeError if the specified key is not of type KVP (visa).
     */
    DesKvpVisa getKvpVisa(String name) throws XCrypto
    {
        DesKeyContents kvp_contents = new DesKeyContents(name);
        if (kvp_contents.getType() != DesKeyType.KVP)
            throw new XKeyTypeError(name, DesKeyType.KVP, kvp_contents.getType());

        // Only the key type is checked here. A KVP created by newKvpIbm also passes this check,
        // because both variants share DesKeyType.KVP.
        ADesKeyImplFactory key_factory = getCryptoFactory(kvp_contents.getHsmType()).getDesKeyImplFactory();
        IDesKvpVisaImpl kvp_impl = key_factory.getIDesKvpVisaImpl();
        DesKvpVisa kvp = new DesKvpVisa(kvp_impl, kvp_contents);
        return kvp;
    }

    /**
     * Retrieves an volatile KVP for IBM keys that represents the type of key specified by <i>name</i>.
     * @param name the name of the KVP.
     * @return the volatile KVP (IBM) with the specified name.
     * @throws XCryptoConfigError if the specified HSM cannot be found or the specified cyrptographic implementation for the specified HSM cannot be found.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     */
    public DesKvpIbm getVolatileKvpIbm(String name) throws XCrypto
    {
        DesKvpIbm kvp = getKvpIbm(name);
        kvp.getContents().setVolatile();
        return kvp;
    }

    /**
     * Retrieves the DesEmkGroup with the specified name from the database.
     * @param name the name of the specified EMK group.
     * @return the EmkGroup with the specified name.
     * @throws XCryptoConfigError if an error occurs while communicating with the database or the DesEmk could not be retrieved from the HSM or the DES key details do not match the retrieved details.
     * @throws XKeyNotFound if the specified group was not found in the database.
     */
    public DesEmkGroup getEmkGroup(String name) throws XCrypto
    {
        verifyParameterNotNull("getEmkGroup", "name", name);
        return new DesEmkGroup(name, this);
    }

    /**
     * Retrieves a EMK that represents the type of key specified by <i>name</i>.
     * @param name the name of the EMK.
     * @return the EMK with the specified name.
     * @throws XKeyTypeError if the specified key is not an EMK.
     */
    public DesEmk getEmk(String name) throws XCrypto
    {
        DesKeyContents contents = new DesKeyContents(name);
        if (contents.getType() != DesKeyType.EMK)
            throw new XKeyTypeError(name, DesKeyType.EMK, contents.getType());

        ADesKeyImplFactory impl_factory = getCryptoFactory(contents.getHsmType()).getDesKeyImplFactory();
        IDesEmkImpl impl = impl_factory.getIDesEmkImpl();
        return new DesEmk(impl, contents);
    }

    /**
     * Retrieves a ECK that represents the type of key specified by <i>name</i>.
     * @param name the name of the ECK.
     * @return the ECK with the specified name.
     * @throws XKeyTypeError if the specified key is not an ECK.
     */
    public DesEck getEck(String name) throws XCrypto
    {
        DesKeyContents contents = new DesKeyContents(name);
        if (contents.getType() != DesKeyType.ECK)
            throw new XKeyTypeError(name, DesKeyType.ECK, contents.getType());

        ADesKeyImplFactory impl_factory = getCryptoFactory(contents.getHsmType()).getDesKeyImplFactory();
        IDesEckImpl impl = impl_factory.getIDesEckImpl();
        return new DesEck(impl, contents);
    }

    /**
     * Neither the key type nor the HSM type is checked against the default here. The custom class
     * named by custom_class_unique_name decides what key object is built. The null check reports
     * its method as "getCustomKey".
     */
    public DesKey getCustomDesKey(String name, String custom_class_unique_name) throws XCrypto
    {
        verifyParameterNotNull("getCustomKey", "name", name);
        DesKeyContents contents = new DesKeyContents(name);

        ADesKeyImplFactory key_factory = getImplFactory(contents);

        return key_factory.getCustomKey(contents, custom_class_unique_name);
    }

    /**
     * Retrieves a volatile custom DES key that represents the type of key specified by <i>name</i>.
     * @param name the name of the key.
     * @param class_name the custom class unique name.
     * @return the custom DES key with the specified name.
     */
    public DesKey getVolatileCustomDesKey(String name, String class_name) throws XCrypto
    {
        DesKey key = getCustomDesKey(name, class_name);
        key.getContents().setVolatile();
        return key;
    }

    /**
     * Retrieves a volatile BDK that represents the type of key specified by <i>name</i>.
     * @param name the name of the BDK.
     * @return the BDK with the specified name.
     * @throws XCryptoConfigError if the specified HSM cannot be found or the specified cyrptographic implementation for the specified HSM cannot be found.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     */
    public DesBdk getVolatileBdk(String name) throws XCrypto
    {
        DesBdk bdk = this.getBdk(name);
        bdk.getContents().setVolatile();
        return bdk;
    }

    /**
     * Retrieves a BDK that represents the type of key specified by <i>name</i>.
     * @param name the name of the BDK.
     * @return the BDK with the specified name.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     * @throws XCrypto if the specified key is not a BDK.
     */
    public DesBdk getBdk(String name) throws XCrypto
    {
        verifyParameterNotNull("getBdk", "name", name);
        DesKeyContents contents = getDesKeyContents(name);

        // Reported as a plain XCrypto with a message code, not as XKeyTypeError. The arguments are
        // the name, the actual type and the expected type.
        if (contents.getType() != DesKeyType.BDK)
            throw new XCrypto(-1073741706, new String[] {name, contents.getType().toString(), DesKeyType.BDK.toString()});

        ADesKeyImplFactory key_factory = getImplFactory(contents);
        // Mirrors newBdk: a stored value of 1 selects the single-length IPEK implementation. Any
        // other value, including 0, selects the triple-DES one.
        if (contents.getKeyTypeSpecificInfo() == 1)
            return new DesBdk(key_factory.getIDesBdkImpl(), contents);
        else
            return new DesBdk(key_factory.getIDesBdkImplFor3Des(), contents);
    }

    /**
     * Get the DesKvc with the specified name.
     * @param name the name of the DesKvc.
     * @return the DesKvc with the specified name.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     * @throws XKeyTypeError if the specified key is not a KVC.
     */
    public DesKvc getKvc(String name) throws XCrypto
    {
        verifyParameterNotNull("getKvc", "name", name);

        DesKeyContents contents = getDesKeyContents(name, DesKeyType.KVC);
        ADesKeyImplFactory key_factory = getImplFactory(contents);
        return new DesKvc(key_factory.getIDesKvcImpl(), contents);
    }

    /**
     * Retrieves a volatile KVC that represents the type of key specified by <i>name</i>.
     * @param name the name of the KVC.
     * @return the KVC with the specified name.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     */
    public DesKvc getVolatileKvc(String name) throws XCrypto
    {
        DesKvc kvc = this.getKvc(name);
        kvc.getContents().setVolatile();
        return kvc;
    }

    /**
     * Create a new KVC with the specified definition.
     * @param name the name of KVC.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KVC.
     */
    public DesKvc newKvc(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newKvc(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new KVC with the specified definition.
     * @param name the name of KVC.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KVC will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KVC.
     */
    public DesKvc newKvc(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents kvc_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.KVC, parity, null, null, is_volatile, hsm_type, variant_type);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesKvcImpl kvc_impl = key_factory.getIDesKvcImpl();
        DesKvc kvc = new DesKvc(kvc_impl, kvc_contents);
        kvc_contents.insert();
        return kvc;
    }

    /**
     * Create a new visa KVP.
     * @param name the name of KVP.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KVP.
     * @throws XCrypto if a hardware-security module or a database error occurs.
     */
    public DesKey newKvpVisa(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newKvpVisa(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new visa KVP.
     * @param name the name of KVP.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KVP will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KVP.
     * @throws XCrypto if a hardware-security module or a database error occurs.
     */
    public DesKey newKvpVisa(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        // The last two arguments are the storage scheme (0) and the key-type-specific value. This
        // method stores 2, while newKvpIbm stores 1 for the same key type.
        DesKeyContents kvp_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.KVP, parity, null, null, is_volatile, hsm_type, variant_type, 0, 2);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesKvpVisaImpl kvp_impl = key_factory.getIDesKvpVisaImpl();
        DesKvpVisa kvp = new DesKvpVisa(kvp_impl, kvp_contents);
        kvp_contents.insert();
        return kvp;
    }

    /**
     * Create a new IBM KVP.
     * @param name the name of KVP.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KVP.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKvpIbm newKvpIbm(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newKvpIbm(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new IBM KVP.
     * @param name the name of KVP.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KVP will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KVP.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKvpIbm newKvpIbm(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        // Stores 1 as the key-type-specific value; newKvpVisa stores 2.
        DesKeyContents kvp_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.KVP, parity, null, null, is_volatile, hsm_type, variant_type, 0, 1);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesKvpIbmImpl kvp_impl = key_factory.getIDesKvpIbmImpl();
        DesKvpIbm kvp = new DesKvpIbm(kvp_impl, kvp_contents, this);
        kvp_contents.insert();
        return kvp;
    }

    /**
     * Retrieves the DesKvpVisaGroup with the specified name from the database.
     * @param name the name of the specified KVP (visa) group.
     * @return the KVP (visa) group with the specified name.
     * @throws XKeyNotFound if the specified group was not found in the database.
     */
    public DesKvpVisaGroup getKvpVisaGroup(String name) throws XCrypto
    {
        verifyParameterNotNull("getKvpVisaGroup", "name", name);
        return new DesKvpVisaGroup(name, this);
    }

    /**
     * Create a new BDK with the specified definition.
     * @param name the name of BDK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new BDK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesBdk newBdk(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newBdk(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new BDK with the specified definition.
     * @param name the name of BDK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the BDK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new BDK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesBdk newBdk(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        // Defaults to single-length IPEK derivation, so the stored key-type-specific value is 1.
        return newBdk(name, parent_name, length, parity, is_volatile, hsm_type, variant_type, DesKeyLength.SINGLE);
    }

    /**
     * Create a new BDK with the specified definition.
     * @param name the name of BDK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @param ipek_length the length of the IPEKs that this BDK derives.
     * @return the new BDK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesBdk newBdk(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type, DesKeyLength ipek_length) throws XCrypto
    {
        return newBdk(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type, ipek_length);
    }

    /**
     * Create a new BDK with the specified definition.
     * @param name the name of BDK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the BDK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @param ipek_length the length of the IPEKs that this BDK derives.
     * @return the new BDK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesBdk newBdk(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, DesKeyLength ipek_length) throws XCrypto
    {
        int key_type_specific_info = 0;

        // Only SINGLE and DOUBLE map to a stored value (1 and 2). Any other length, including
        // null, is rejected before anything is created or stored.
        if (ipek_length == DesKeyLength.SINGLE)
            key_type_specific_info = 1;
        else if (ipek_length == DesKeyLength.DOUBLE)
            key_type_specific_info = 2;
        else
            throw new XKeyLengthError(name, ipek_length, DesKeyLengthSet.SINGLE_OR_DOUBLE, "newBdk");

        return newBdk(name, parent_name, length, parity, is_volatile, hsm_type, variant_type, key_type_specific_info);
    }

    /**
     * Create a new BDK with the specified definition.
     * @param name the name of BDK.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the BDK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @param key_type_specific_info 1 for a single length IPEK deriver, otherwise a double length one.
     * @return the new BDK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesBdk newBdk(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, int key_type_specific_info) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyType type = DesKeyType.BDK;

        DesKeyContents bdk_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, type, parity, null, null, is_volatile, hsm_type, variant_type, 0, key_type_specific_info);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesBdkImpl bdk_impl;

        /* create the actual key object; different behaviour depending on if this is a single or double length IPEK deriver */
        if (bdk_contents.getKeyTypeSpecificInfo() == 1)
            bdk_impl = key_factory.getIDesBdkImpl();
        else
            bdk_impl = key_factory.getIDesBdkImplFor3Des();

        DesBdk bdk = new DesBdk(bdk_impl, bdk_contents);
        bdk_contents.insert();
        return bdk;
    }

    /**
     * Create a new custom DES key with the specified definition.
     * @param name the name of custom DES key.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param type the key type.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param pin_block_format the pin block format (if any).
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @param unique_name the custom class unique name.
     * @return the new custom DES key.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length, DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile, DesKeyVariant variant_type, String unique_name) throws XCrypto
    {
        return newCustomDesKey(name, parent_name, length, type, parity, domain, pin_block_format, is_volatile, getDefaultHsmType(), variant_type, unique_name, null);
    }

    /**
     * Create a new custom DES key with the specified definition.
     * @param name the name of custom DES key.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param type the key type.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param pin_block_format the pin block format (if any).
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the custom DES key will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @param unique_name the custom class unique name.
     * @return the new custom DES key.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length, DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, String unique_name) throws XCrypto
    {
        return newCustomDesKey(name, parent_name, length, type, parity, domain, pin_block_format, is_volatile, hsm_type, variant_type, unique_name, null);
    }

    /**
     * Create a new custom DES key with the specified definition.
     * @param name the name of custom DES key.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param type the key type.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param pin_block_format the pin block format (if any).
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @param unique_name the custom class unique name.
     * @param additional_data the additional data all custom classes can store.
     * @return the new custom DES key.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length, DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile, DesKeyVariant variant_type, String unique_name, String additional_data) throws XCrypto
    {
        return newCustomDesKey(name, parent_name, length, type, parity, domain, pin_block_format, is_volatile, getDefaultHsmType(), variant_type, unique_name, additional_data);
    }

    /**
     * Create a new custom DES key with the specified definition.
     * @param name the name of custom DES key.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param type the key type.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param pin_block_format the pin block format (if any).
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the custom DES key will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @param unique_name the custom class unique name.
     * @param additional_data the additional data all custom classes can store.
     * @return the new custom DES key.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKey newCustomDesKey(String name, String parent_name, DesKeyLength length, DesKeyType type, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, String unique_name, String additional_data) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        // The storage scheme is fixed at 0. The custom class's unique name and its additional data
        // are stored with the contents, so the same class can be used again when the key is read
        // back.
        DesKeyContents key_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, type, parity, domain, pin_block_format, is_volatile, hsm_type, variant_type, 0, unique_name, additional_data);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();

        /* create the actual key object through the custom class */
        DesKey key = key_factory.getCustomKey(key_contents, unique_name);
        key_contents.insert();
        return key;
    }

    /**
     * Create a new KWP with the specified definition.
     * @param name the name of KWP.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param pin_block_format the pin block format (if any).
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KWP.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKwp newKwp(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newKwp(name, parent_name, length, parity, domain, pin_block_format, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Create a new KWP with the specified definition.
     * @param name the name of KWP.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param pin_block_format the pin block format (if any).
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KWP will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KWP.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKwp newKwp(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, PinBlockFormat pin_block_format, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents kwp_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.KWP, parity, domain, pin_block_format, is_volatile, hsm_type, variant_type);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesKwpImpl kwp_impl = key_factory.getIDesKwpImpl();
        DesKwp kwp = new DesKwp(kwp_impl, kwp_contents);
        kwp_contents.insert();
        return kwp;
    }

    /**
     * Retrieves a KWA that represents the type of key specified by <i>name</i>.
     * @param name the name of the KWA.
     * @throws XCryptoConfigError if the specified HSM cannot be found or the specified cyrptographic implementation for the specified HSM cannot be found.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     * @throws XKeyTypeError if the specified key is not a KWA.
     */
    public DesKwa getKwa(String name) throws XCrypto
    {
        verifyParameterNotNull("getKwa", "name", name);
        DesKeyContents contents = getDesKeyContents(name, DesKeyType.KWA);
        ADesKeyImplFactory key_factory = getImplFactory(contents);
        return new DesKwa(key_factory.getIDesKwaImpl(), contents);
    }

    /**
     * Retrieves a KWP that represents the type of key specified by <i>name</i>.
     * @param name the name of the KWP.
     * @throws XCryptoConfigError if the specified HSM cannot be found or the specified cyrptographic implementation for the specified HSM cannot be found.
     * @throws XKeyHsmTypeError if the HSM on which the key exists does not match the loaded HSM.
     * @throws XKeyTypeError if the specified key is not a KWP.
     */
    public DesKwp getKwp(String name) throws XCrypto
    {
        verifyParameterNotNull("getKwp", "name", name);
        DesKeyContents contents = getDesKeyContents(name, DesKeyType.KWP);
        ADesKeyImplFactory key_factory = getImplFactory(contents);
        return new DesKwp(key_factory.getIDesKwpImpl(), contents);
    }

    /**
     * Get the volatile DesKwp with the specified name.
     * @param name the name of the DesKwp.
     * @return the DesKwp with the specified name.
     */
    public DesKwp getVolatileKwp(String name) throws XCrypto
    {
        DesKwp kwp = this.getKwp(name);
        kwp.getContents().setVolatile();
        return kwp;
    }

    /**
     * Get the volatile DesKwa with the specified name.
     * @param name the name of the DesKwa.
     * @return the DesKwa with the specified name.
     */
    public DesKwa getVolatileKwa(String name) throws XCrypto
    {
        DesKwa kwa = this.getKwa(name);
        kwa.getContents().setVolatile();
        return kwa;
    }

    /**
     * Create a new KWA with the specified definition.
     * @param name the name of KWA.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KWA.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKwa newKwa(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        // Overloads without key-type-specific information store 0.
        return newKwa(name, parent_name, length, parity, domain, is_volatile, getDefaultHsmType(), variant_type, 0);
    }

    /**
     * Create a new KWA with the specified definition.
     * @param name the name of KWA.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KWA will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new KWA.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKwa newKwa(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        return newKwa(name, parent_name, length, parity, domain, is_volatile, hsm_type, variant_type, 0);
    }

    /**
     * Create a new KWA with the specified definition.
     * @param name the name of KWA.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @param key_type_specific_info key type specific information stored with the key.
     * @return the new KWA.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKwa newKwa(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, DesKeyVariant variant_type, int key_type_specific_info) throws XCrypto
    {
        return newKwa(name, parent_name, length, parity, domain, is_volatile, getDefaultHsmType(), variant_type, key_type_specific_info);
    }

    /**
     * Create a new KWA with the specified definition.
     * @param name the name of KWA.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param domain the key domain.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the KWA will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @param key_type_specific_info key type specific information stored with the key.
     * @return the new KWA.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesKwa newKwa(String name, String parent_name, DesKeyLength length, Parity parity, DesKeyDomain domain, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type, int key_type_specific_info) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents kwa_contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.KWA, parity, domain, null, is_volatile, hsm_type, variant_type, 0, key_type_specific_info);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesKwaImpl kwa_impl = key_factory.getIDesKwaImpl();
        DesKwa kwa = new DesKwa(kwa_impl, kwa_contents);
        kwa_contents.insert();
        return kwa;
    }

    /**
     * Creates an empty emk key (e.g. for use when a key is to be exchanged between two parties thru electronic means).
     * @param name the name of the emk.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the emk will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new EMK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesEmk newEmk(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.EMK, parity, null, null, is_volatile, hsm_type, variant_type);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesEmkImpl impl = key_factory.getIDesEmkImpl();
        DesEmk emk = new DesEmk(impl, contents);
        contents.insert();
        return emk;
    }

    /**
     * Creates an empty eck key (e.g. for use when a key is to be exchanged between two parties thru electronic means).
     * @param name the name of the key.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new ECK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesEck newEck(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, DesKeyVariant variant_type) throws XCrypto
    {
        return newEck(name, parent_name, length, parity, is_volatile, getDefaultHsmType(), variant_type);
    }

    /**
     * Creates an empty eck key (e.g. for use when a key is to be exchanged between two parties thru electronic means).
     * @param name the name of the key.
     * @param parent_name the name of the parent key.
     * @param length the key length.
     * @param parity the key parity.
     * @param is_volatile TRUE if the key information is not stored and FALSE otherwise.
     * @param hsm_type the HSM on which the ECK will reside.
     * @param variant_type the variant type that the key has been constructed with.
     * @return the new ECK.
     * @throws XKeyLengthError if the specified key length cannot be used by the created key.
     */
    public DesEck newEck(String name, String parent_name, DesKeyLength length, Parity parity, boolean is_volatile, HsmType hsm_type, DesKeyVariant variant_type) throws XCrypto
    {
        if (hsm_type == null)
            hsm_type = getDefaultHsmType();

        DesKeyContents contents = new DesKeyContents(name, parent_name, null, null, null, null, length, DesKeyType.ECK, parity, null, null, is_volatile, hsm_type, variant_type);

        ADesKeyImplFactory key_factory = getCryptoFactory(hsm_type).getDesKeyImplFactory();
        IDesEckImpl impl = key_factory.getIDesEckImpl();
        DesEck eck = new DesEck(impl, contents);
        contents.insert();
        return eck;
    }

    public ACryptoFactory getCryptoFactory() throws XCrypto
    {
        // getDefaultHsmType already throws when no service is configured. This covers a configured
        // service whose type is null.
        if (getDefaultHsmType() == null)
            throw new XCryptoConfigError("No default HSM defined");
        return getCryptoFactory(this.getDefaultHsmType());
    }

    public ACryptoFactory getCryptoFactory(HsmType hsm_type) throws XCrypto
    {
        verifyParameterNotNull("getCryptoFactory", "hsm_type", hsm_type);
        ACryptoFactory factory = (ACryptoFactory) crypto_factories.get(hsm_type);
        // An HSM type with no factory configured is a configuration error, not a null result.
        if (factory == null)
            throw new XCryptoConfigError("No cryptographic factory configured for HSM type " + hsm_type.toString());
        return factory;
    }

    IbmPinScheme getCustomIbmPinScheme(String name) throws XCryptoConfigError
    {
        try
        {
            // An unknown name gives a null CustomClass and a NullPointerException on the next
            // line. That exception is caught below and reported as XCryptoConfigError. A new
            // scheme instance is made on every call, so the class needs an accessible no-argument
            // constructor.
            CustomClass cc = (CustomClass) pin_scheme_classes.get(name);
            Class c = cc.getClassDefinition();
            IbmPinScheme scheme = (IbmPinScheme) c.newInstance();
            return scheme;
        }
        catch (Exception e)
        {
            XCryptoConfigError x = new XCryptoConfigError("Could not retrieve custom IBM PIN scheme: " + name);
            x.initCause(e);
            throw x;
        }
    }

    /**
     * All four timeout getters read the default HSM service settings and throw when no default
     * service is configured.
     */
    int getHsmLongTimeoutValue() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getLongTimeout();
    }

    int getHsmManualTimeoutValue() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getManualTimeout();
    }

    int getHsmDefaultTimeoutValue() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getDefaultTimeout();
    }

    int getHsmShortTimeoutValue() throws XCrypto
    {
        if (hsm_service_config == null)
            throw new XCryptoConfigError("No default HSM service is configured.");
        return hsm_service_config.getShortTimeout();
    }

////////////////////////

    /**
     * Attempts to retrieve the DesKeyContents of a key of the specified <code>type</code> for the named key.
     * @param name the name of the key as found in the key table.
     * @param type the type of key represented by the key contents.
     * @return the DesKeyContents of the named key.
     * @throws XKeyTypeError if the type of the found key does not match the specified <code>type</code>.
     */
    private DesKeyContents getDesKeyContents(String name, DesKeyType type) throws XCrypto
    {
        DesKeyContents contents = getDesKeyContents(name);
        if (contents.getType() != type)
            throw new XKeyTypeError(name, type, contents.getType());
        return contents;
    }

    /**
     * Attempts to retrieve the DesKeyContents for the named key.
     * @param name the name of the key as found in the key table.
     * @return the DesKeyContents of the named key.
     * @throws XKeyHsmTypeError = the specified key is installed in an HSM that is not the same type as the default HSM.
     */
    private DesKeyContents getDesKeyContents(String name) throws XCrypto
    {
        if (name == null)
            throw new XInvalidParameter("getDesKeyContents", "name", "null");
        DesKeyContents contents = new DesKeyContents(name);
        // Key and HSM types are compared with != here and with the enum-like constants elsewhere,
        // so this relies on HsmType handing out one shared instance per type. Keys of any other
        // type than the default HSM's are rejected, even if a crypto factory for their type is
        // configured.
        if (contents.getHsmType() != getDefaultHsmType())
            throw new XKeyHsmTypeError(contents.getName(), contents.getHsmType(), getDefaultHsmType());
        return contents;
    }

    /**
     * Attempt to retrieve an ADesKeyImplFactory that is capable of returning ADesKeyImpl objects given the <code>contents</code> of a key.
     * @param contents the DesKeyContents of the relevant key.
     * @return the ADesKeyImplFactory object.
     * @throws XCryptoImplError if no ADesKeyImplFactory is configured for the HSM type.
     */
    private ADesKeyImplFactory getImplFactory(DesKeyContents contents) throws XCrypto
    {
        ADesKeyImplFactory factory = getCryptoFactory(contents.getHsmType()).getDesKeyImplFactory();
        // getCryptoFactory has already failed if the HSM type has no factory at all. This catches
        // a factory that exists but has no DES key implementation factory.
        if (factory == null)
        {
            String msg = "No DES key implementation factory is configured for the HSM type: " + contents.getHsmType().toString();
            throw new XCryptoImplError(msg, contents.getHsmType());
        }
        return factory;
    }

    /**
     * Verifies that a given parameter is not <code>null</code>. If it is <code>null</code> then an XInvalidParameter exception is thrown. The thrown exception contains the following data :
     * <ul>
     *  <li>method name and class of object in which the method that reported the error exists</li>
     *  <li>the name of the parameter that was <code>null</code></li>
     *  <li>the text of the exception - "null"</li>
     * </ul>
     */
    private void verifyParameterNotNull(String method_name, String parameter_name, Object parameter)
    {
        if (parameter == null)
        {
            if (crypto_cfg_class == null)
                crypto_cfg_class = classForName("belvidor.core.crypto.CryptoCfg");
            String class_name = crypto_cfg_class.getName();
            // Prefixes the class name so the error names the full method. For example, a null name
            // in getKek is reported for "belvidor.core.crypto.CryptoCfg.getKek".
            method_name = class_name + "." + method_name;
            throw new XInvalidParameter(method_name, parameter_name, "null");
        }
    }

    /**
     * Retrieves the Cryptographic factories used to access the underlying HSM services.
     * @return a Hashtable whose keys are HsmType and whose values are ACryptoFactory
     * @throws Exception if the custom factory classes cannot be retrieved..
     */
    private Hashtable retrieveCryptoFactories() throws Exception
    {
        try
        {
            ACustomClassSource src = CustomClassSourceFactory.getCustomClassSource(CUSTOM_HSM_FACTORY_CLASS_CATEGORY);
            Hashtable custom_classes = src.getAllCustomClasses();
            Enumeration names = custom_classes.keys();
            Hashtable cf = new Hashtable();

            while (names.hasMoreElements())
            {
                Object name = names.nextElement();
                CustomClass custom_class = (CustomClass) custom_classes.get(name);
                // Each factory class is instantiated once here, through its no-argument
                // constructor, and the instance is shared by all callers. The map key comes from
                // the class's associated name. If two classes name the same HSM type, the one
                // enumerated later replaces the other, and Hashtable enumeration order is not
                // defined. A null type from getFromValue makes Hashtable.put throw, which is
                // reported as a configuration error below.
                cf.put(HsmType.getFromValue(custom_class.getAssociatedName()), (custom_class.getClassDefinition()).newInstance());
            }

            return cf;
        }
        catch (Exception e)
        {
            XCryptoConfigError x = new XCryptoConfigError("The custom classes that implement cryptographic factories could not be retrieved.");
            // Any failure, including a bad associated name or a failed instantiation, aborts the
            // whole configuration load. The cause is kept on the error.
            throw (XCryptoConfigError) x.initCause(e);
        }
    }

    /**
     * Attempt to load the custom classes that are used to generate IBM PIN schemes.
     * @return A bundle of custom classes for various IBM PIN schemes.
     * @throws Exception if a problem occurs in retrieving the custom classes.
     */
    private Hashtable retrieveIbmPinConfigClasses() throws Exception
    {
        try
        {
            ACustomClassSource src = CustomClassSourceFactory.getCustomClassSource(CUSTOM_PIN_SCHEME_CLASS_CATEGORY);
            // The source's table is stored as is. Its values are CustomClass entries that are
            // resolved to classes only when a scheme is requested.
            return src.getAllCustomClasses();
        }
        catch (Exception e)
        {
            XCryptoConfigError x = new XCryptoConfigError("The custom classes that implement the IBM PIN schemes could not be retrieved.");
            throw (XCryptoConfigError) x.initCause(e);
        }
    }

    /**
     * Attempt to retrieve the custom classes which implement the custom DES keys. (one class per key).
     * @return A hashtable of custom classes of all the custom DES keys configured.
     * @throws Exception if a problem occurs in retrieving the custom classes.
     */
    private Hashtable retrieveCustomDesKeyClasses() throws Exception
    {
        try
        {
            // Custom DES key classes are stored as Class objects and are not instantiated at load
            // time. They keep the names under which the custom class source returned them.
            ACustomClassSource src = CustomClassSourceFactory.getCustomClassSource(CUSTOM_DES_KEY_CLASS_CATEGORY);
            Hashtable custom_classes = src.getAllCustomClasses();
            Enumeration names = custom_classes.keys();
            Hashtable cdkc = new Hashtable();

            while (names.hasMoreElements())
            {
                Object name = names.nextElement();
                CustomClass custom_class = (CustomClass) custom_classes.get(name);
                cdkc.put(name, custom_class.getClassDefinition());
            }

            return cdkc;
        }
        catch (Exception e)
        {
            XCryptoConfigError x = new XCryptoConfigError("The custom classes that implement custom DES keys could not be retrieved.");
            throw (XCryptoConfigError) x.initCause(e);
        }
    }

    void closeConnectionPool()
    {
        if (pool != null)
            pool.close();
    }

    /**
     * Loads the definition by name and deletes it. No key-type or HSM-type check is made, and no
     * null check is made on the name before the lookup.
     */
    public void deleteKey(String name) throws XCrypto
    {
        DesKeyContents contents = new DesKeyContents(name);
        contents.delete();
    }

    /**
     * Returns the shared pool itself, not a separate connection per caller. It fails once the pool
     * has been closed, for example after this configuration has been replaced.
     */
    public ICryptoConnection getConnectionToHsmService() throws XCryptoCommsFailure
    {
        if ((pool != null) && !pool.isClosed())
            return pool;
        throw new XCryptoCommsFailure("The connection pool has not be initialized or is closed.");
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers do not have to declare
     * it.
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

    public Trace getTrace()
    {
        return trace;
    }

    private Hashtable retrieveKeySpaceIds() throws XCrypto
    {
        //Scan keyspaces through the crypto_keyspace_scan stored procedure
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        // This map is shared by all retry attempts. Rows re-read after a partial earlier attempt
        // simply overwrite the same names. A duplicate keyspace name in one result keeps the last
        // row's id.
        Hashtable key_space_ids = new Hashtable();

        try
        {
            // Declared outside the loop so that the finally block below can clean up whatever the
            // current attempt opened.
            Connection cn = null;
            CallableStatement stmt = null;
            ResultSet rs = null;
            while (r_mgr.shouldAttemptProcessing())
            {
                try
                {
                    cn = JdbcUtils.getConnection();
                    stmt = cn.prepareCall("{call crypto_keyspace_scan}");
                    boolean is_result_set = stmt.execute();

                    // A call that produces no result set is not retried. The XCryptoConfigError
                    // leaves the retry loop at once and aborts the configuration load.
                    if (!is_result_set)
                    {
                        throw new XCryptoConfigError("Keyspace retrieval through stored proc crypto_keyspace_scan failed");
                    }
                    rs = stmt.getResultSet();
                    while (rs.next())
                    {
                        // Column 1 holds the keyspace name and column 2 its numeric id.
                        String keyspace_name = rs.getString(1);
                        int keyspace_id = rs.getInt(2);
                        // Ids are stored as decimal strings. For example, a row ("ks1", 7) is
                        // stored as "ks1" -> "7", and getKeySpaceId returns "7".
                        key_space_ids.put(keyspace_name, String.valueOf(keyspace_id));
                    }
                    JdbcUtils.commitAndClose(cn, stmt, rs);
                }
                catch (SQLException sql)
                {
                    // SQL failures are handed to the retry manager, which decides whether another
                    // attempt is made. The count is taken from
                    // SystemProperties.getOLTPQueryRetryCount().
                    r_mgr.handleException(sql);
                }
                finally
                {
                    // This runs on every attempt, including after commitAndClose on success.
                    JdbcUtils.cleanup(cn, stmt, rs);
                }
            }

        }
        catch (SQLException e)
        {
            throw new XCryptoDatabaseFailure(e, "Retrieving MCM key space definitions");
        }
        return key_space_ids;

    }

    /**
     * Returns null for a keyspace name that was not returned by crypto_keyspace_scan when the
     * configuration was loaded.
     */
    public String getKeySpaceId(String keyspace_name)
    {
        String id = (String) key_space_ids.get(keyspace_name);
        return id;
    }
}
