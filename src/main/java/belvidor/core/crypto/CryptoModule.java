/*
 * Chooses the HSM device and hands out its key and key space objects. When the class loads, its
 * static block reads the default HSM row from the database through readHsm, and putDriver records
 * which implementation classes to use. The get and create factory methods then build a new
 * instance of the chosen class reflectively and call get or create on it. Until a default HSM row
 * has been loaded, every factory method throws XCryptoConfigError.
 */
package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.Trace;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 *  The default cryptographic module.
 *
 *  Reads the default HSM from the database and creates or retrieves
 *  encryption keys and key spaces using the implementation classes of
 *  the active device.
 */
public final class CryptoModule
{
    // Constants

    public static final int RPC_TIMEOUT = 5000; // in milliseconds

    /**
     * Numeric device codes. putDriver stores one of them in device_type, and getActiveDeviceType
     * returns it.
     */
    public static class DeviceType
    {
        public static final int ATALLA = 0;
        public static final int MCM = 1;
        public static final int RACAL = 2;

        DeviceType() {}
    }

    /**
     * Device names that putDriver compares, ignoring case, with the HSM type read from the
     * database.
     */
    public static class DeviceTypeDesc
    {
        public static final String ATALLA = "Atalla NSP";
        public static final String MCM = "Incognito TSM";
        public static final String RACAL = "Thales RG7000";

        DeviceTypeDesc() {}
    }

    public static Trace hsm_trace = null;
    public static String hsm_device = null;

    /**
     * Sets active and the three implementation classes for the named device. For example, "thales
     * rg7000" matches RACAL, which gives no DEA2 key class and no key space class, so the matching
     * factories throw XSoftwareFailure unless a system property supplies a class. Any name that
     * matches none of the three throws XCryptoConfigError and leaves the earlier state unchanged.
     */
    static void putDriver(String name) throws ClassNotFoundException, InstantiationException, XCryptoConfigError
    {
        if(name.equalsIgnoreCase(DeviceTypeDesc.MCM))
        {
            active = true;
            dea1_key_class = Class.forName("belvidor.core.crypto.McmDea1Key");
            dea2_key_class = Class.forName("belvidor.core.crypto.McmDea2Key");
            keyspace_class = Class.forName("belvidor.core.crypto.McmKeySpace");
            device_type = DeviceType.MCM;
        }
        else if(name.equalsIgnoreCase(DeviceTypeDesc.ATALLA))
        {
            active = true;
            dea1_key_class = Class.forName("belvidor.core.crypto.AtallaDea1Key");
            dea2_key_class = null;
            keyspace_class = Class.forName("belvidor.core.crypto.AtallaKeySpace");
            device_type = DeviceType.ATALLA;
        }
        else if(name.equalsIgnoreCase(DeviceTypeDesc.RACAL))
        {
            active = true;
            dea1_key_class = Class.forName("belvidor.core.crypto.RacalDea1Key");
            dea2_key_class = null;
            keyspace_class = null; // not supported
            device_type = DeviceType.RACAL;
        }
        else
        {
            throw new XCryptoConfigError("The active HSM '" + name + "' is not supported.");
        }

        // allow overriding the active classes
        //
        String dea1_key_class_name = belvidor.core.env.SystemProperties.getIDea1KeyClassName();
        // A non-null system property replaces the device default. Class.forName throws
        // ClassNotFoundException if the named class cannot be loaded.
        if(dea1_key_class_name != null) dea1_key_class = Class.forName(dea1_key_class_name);

        String dea2_key_class_name = belvidor.core.env.SystemProperties.getIDea2KeyClassName();
        if(dea2_key_class_name != null) dea2_key_class = Class.forName(dea2_key_class_name);

        String keyspace_class_name = belvidor.core.env.SystemProperties.getIKeySpaceClassName();
        if(keyspace_class_name != null) keyspace_class = Class.forName(keyspace_class_name);
    }

    /**
     * newInstance needs a no-argument constructor it can reach. Reflection failures are turned
     * into XSoftwareFailure, while errors from keyspace.get reach the caller unchanged.
     */
    public static IKeySpace getKeySpace(String name) throws XKeySpaceUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor, SQLException
    {
        if(!active) throw new XCryptoConfigError("No active HSM has been configured.");
        if(keyspace_class == null) throw new XSoftwareFailure();

        try
        {
            IKeySpace keyspace = (IKeySpace)keyspace_class.newInstance();
            keyspace.get(name);
            return keyspace;
        }
        catch(InstantiationException e) {throw new XSoftwareFailure();}
        catch(IllegalAccessException e) {throw new XSoftwareFailure();}
    }

    /**
     * Tries the device key class first. Only if it reports XDea1KeyUnknown does it try a
     * GroupDea1Key of the same name; if that is unknown too, its exception reaches the caller.
     * Unlike the other factory methods, the XSoftwareFailure thrown here carries the reflection
     * error text.
     */
    public static IDea1Key getDea1Key(String name) throws XDea1KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor, SQLException
    {
        if(!active) throw new XCryptoConfigError("No active HSM has been configured.");
        if(dea1_key_class == null) throw new XSoftwareFailure();

        try
        {
            IDea1Key dea1_key = (IDea1Key)dea1_key_class.newInstance();
            dea1_key.get(name);
            return dea1_key;
        }
        catch(InstantiationException e) {throw new XSoftwareFailure(e.toString());}
        catch(IllegalAccessException e) {throw new XSoftwareFailure(e.toString());}
        catch(XDea1KeyUnknown e)
        {                
            // fall back to a group key
            //
            IDea1Key dea1_key = new GroupDea1Key();
            dea1_key.get(name);
            return dea1_key;
        } 
    }

    /**
     * Creates the key on a new instance of the DEA2 class; min_bits and max_bits are passed on
     * without checks.
     */
    public static IDea2Key createDea2Key(String name, int min_bits, int max_bits) throws XDea2KeyAlreadyExists, XInputParameterError, XCryptoCommsFailure, XSoftwareFailure, XBelvidor, SQLException
    {
        if(!active) throw new XCryptoConfigError("No active HSM has been configured.");
        if(dea2_key_class == null) throw new XSoftwareFailure();

        try
        {
            IDea2Key dea2_key = (IDea2Key)dea2_key_class.newInstance();
            dea2_key.create(name, min_bits, max_bits);
            return dea2_key;
        }
        catch(InstantiationException e) {throw new XSoftwareFailure();}
        catch(IllegalAccessException e) {throw new XSoftwareFailure();}
    }

    public static CryptoConfig getCryptoConfig() {return crypto_config;}

    /**
     * The four variant strings are passed unchanged to the key space implementation's create.
     */
    public static IKeySpace createKeySpace(String name, String kek_variant, String kwa_variant, String kwp_variant, String kvp_variant)
    throws 
        XKeySpaceAlreadyExists, XKeySpaceNoFreeIdAvailable, XCryptoCommsFailure, XCryptoModuleFailure, 
        XSoftwareFailure, XBelvidor, SQLException
    {
        if(!active) throw new XCryptoConfigError("No active HSM has been configured.");
        if(keyspace_class == null) throw new XSoftwareFailure();

        try
        {
            IKeySpace keyspace = (IKeySpace)keyspace_class.newInstance();
            keyspace.create(name, kek_variant, kwa_variant, kwp_variant, kvp_variant);
            return keyspace;
        }
        catch(InstantiationException e) {throw new XSoftwareFailure();}
        catch(IllegalAccessException e) {throw new XSoftwareFailure();}
    }

    /**
     * All key attributes go straight to the implementation's create, which decides which of the
     * declared exceptions to throw.
     */
    public static IDea1Key createDea1Key(String name, String key_space_name, String parent_name, byte type, byte parity, byte pin_block_format, boolean single_length, int key_sub_type)
    throws 
        XDea1KeyAlreadyExists, XDea1KeyInvalidType, XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown,
        XCryptoCommsFailure, XSoftwareFailure, XBelvidor, SQLException
    {
        if(!active) throw new XCryptoConfigError("No active HSM has been configured.");
        if(dea1_key_class == null) throw new XSoftwareFailure();

        try
        {
            IDea1Key dea1_key = (IDea1Key)dea1_key_class.newInstance();
            dea1_key.create(name, key_space_name, parent_name, type, parity, pin_block_format, single_length, key_sub_type);
            return dea1_key;
        }
        catch(InstantiationException e) {throw new XSoftwareFailure();}
        catch(IllegalAccessException e) {throw new XSoftwareFailure();}
    }

    /**
     * Returns MCM from the field initializer when putDriver has never succeeded, so check active
     * state through the factory methods, not through this value.
     */
    public static int getActiveDeviceType()
    {
        return device_type;
    }

    // Main

    public static void main(String[] Args)
    {
        try
		{
			// Looks up the key TEST_KWP and generates it; any failure is recorded through the
			// event recorder under the log name "Test".
			IDea1Key key = CryptoModule.getDea1Key("TEST_KWP");

			key.generate();
		}
		catch (Exception e)
		{
			Log.register("Test");
			
			EventRecorder.recordEvent(e);
		}
    }

    // Data members

    private static boolean active = false;
    /**
     * Null until putDriver runs, and also null when the device or its overrides give no class.
     */
    private static Class dea1_key_class;
    private static Class dea2_key_class;
    private static Class keyspace_class;
    private static String sType = null;
    /**
     * Starts as MCM before any HSM has been read.
     */
    private static int device_type = DeviceType.MCM;

    /**
     * Filled from columns 3 and 4 of the default HSM row, even when that row is not flagged as
     * default.
     */
    protected static String server_name = null;
    protected static int server_port = 0;

    protected static CryptoConfig crypto_config = new CryptoConfig();
    
    protected static boolean tracing_on = false;

    /**
     * Must stay below the field initializers, which run in textual order. If it were placed above
     * them, they would run after readHsm and reset active and the other fields it had set.
     */
    static
    {
        tracing_on = CryptoManager.getTrace().isTracing();
        CryptoModule.readHsm();
    }

    /**
     * Refreshes the cached tracing_on flag, because CryptoManager may change the tracing state
     * while handling the command.
     */
    public static final void processTraceCommand(String param, IEndpoint ep)
    {
        CryptoManager.processTraceCommand(param, ep);
        tracing_on = CryptoManager.getTrace().isTracing();
    }
    
    public static String getServerName()
    {
        return server_name;
    }

    /**
     * Sets active to false first, so a missing row, a database error or an unsupported type leaves
     * no HSM active. Catching Throwable keeps the static block from failing class loading, and the
     * cause goes to the event recorder instead.
     */
    public static void readHsm()
    {
        active = false;

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_hsms_get_default}");
                // Returning early still runs the finally block, which releases the connection.
                if(!stmt.execute()) return;
    
                rs = stmt.getResultSet();
                if(!rs.next()) return;

                String hsm_type = rs.getString(1);

                // Columns 2 and 5 are read and discarded, so only columns 1, 3, 4 and 6 are used.
                rs.getString(2);
                server_name = rs.getString(3);
                server_port = rs.getInt(4);

                rs.getString(5);
                int int_default = rs.getInt(6);
                // Any non-zero value in column 6 counts as the default HSM; zero leaves active
                // false.
                boolean hsm_default = int_default != 0;

                if(hsm_default)
                {
                    //load the driver classes
                    putDriver(hsm_type);
                }
                JdbcUtils.commitAndClose(cn, stmt, rs);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
        catch (Throwable e)
        {            
            EventRecorder.recordEvent(e);
        }
    }

    public static IDea2Key getDea2Key(String name) throws XDea2KeyUnknown, XCryptoCommsFailure, XSoftwareFailure, XBelvidor, SQLException
    {
        if(!active) throw new XCryptoConfigError("No active HSM has been configured.");
        if(dea2_key_class == null) throw new XSoftwareFailure();

        try
        {
            IDea2Key dea2_key = (IDea2Key)dea2_key_class.newInstance();
            dea2_key.get(name);
            return dea2_key;
        }
        catch(InstantiationException e) {throw new XSoftwareFailure();}
        catch(IllegalAccessException e) {throw new XSoftwareFailure();}
    }
        
    public static int getServerPort()
    {
        return server_port;
    }
    
}
