package belvidor.core.crypto;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;

/**
 * Atalla Crytographic Module compatible implementation of {@link IKeySpace}.
 */
final class AtallaKeySpace implements IKeySpace 
{ 
    // instance data
    private String name;
    private byte id;
    private String kek_variant;
    private String kwa_variant;
    private String kwp_variant;
    private String kvp_variant;
    private byte variant_set;
    
    // class data
    private static Hashtable variants = new Hashtable(35);
    /**
     * Key space ids run from 0 to MAX_KSID - 1; this also sizes the in-use table in getNextFreeId.
     */
    private static final int MAX_KSID        = 10;
    private static final byte MsgCode_CREATE_KSI = (byte) 1;
    private static final byte Variant_KEK   = (byte)'0';
    private static final byte Variant_KWA   = (byte)'3';
    private static final byte Variant_KWP   = (byte)'1';
    private static final byte Variant_KVP   = (byte)'4';

    /**
     * The default variant value (all zeros).
     */
    private static final String Variant_0 = "0000000000000000";
    /** 
     * The variant value denoted by its variant number (1).
     */
    private static final String Variant_1 = "0800000000000000";
    /** 
     * The variant value denoted by its variant number (3).
     */
    private static final String Variant_3 = "1800000000000000";
    /** 
     * The variant value denoted by its variant number (4).
     */
    private static final String Variant_4 = "2000000000000000";

    /**
     * Value returned by the {@link #checkAtallaVariants} method if the 
     * key space variants are all set to zeros ({@link #Variant_0}).
     */
    protected static final byte VariantSet_ALL_ZEROS = (byte)0;
    /**
     * Value returned by the {@link #checkAtallaVariants} method if the key 
     * space variants are all valid Atalla variant values.
     */
    protected static final byte VariantSet_ATALLA = (byte)1;
    /**
     * Value returned by the {@link #checkAtallaVariants} method if any of 
     * the key space variants are not valid Atalla variant values.
     */
    protected static final byte VariantSet_OTHER = (byte)-1;

    static { // store the list of valid key variant values
        // Variant numbers 0 to 31 map to 16-digit hex values, each step adding 08 to the first
        // byte, so 3 gives 1800000000000000 and 31 gives F800000000000000. Only these values count
        // as Atalla variants in checkAtallaVariants.
        variants.put(new Integer(0), "0000000000000000");
        variants.put(new Integer(1), "0800000000000000");
        variants.put(new Integer(2), "1000000000000000");
        variants.put(new Integer(3), "1800000000000000");
        variants.put(new Integer(4), "2000000000000000");
        variants.put(new Integer(5), "2800000000000000");
        variants.put(new Integer(6), "3000000000000000");
        variants.put(new Integer(7), "3800000000000000");
        variants.put(new Integer(8), "4000000000000000");
        variants.put(new Integer(9), "4800000000000000");
        variants.put(new Integer(10), "5000000000000000");
        variants.put(new Integer(11), "5800000000000000");
        variants.put(new Integer(12), "6000000000000000");
        variants.put(new Integer(13), "6800000000000000");
        variants.put(new Integer(14), "7000000000000000");
        variants.put(new Integer(15), "7800000000000000");
        variants.put(new Integer(16), "8000000000000000");
        variants.put(new Integer(17), "8800000000000000");
        variants.put(new Integer(18), "9000000000000000");
        variants.put(new Integer(19), "9800000000000000");
        variants.put(new Integer(20), "A000000000000000");
        variants.put(new Integer(21), "A800000000000000");
        variants.put(new Integer(22), "B000000000000000");
        variants.put(new Integer(23), "B800000000000000");
        variants.put(new Integer(24), "C000000000000000");
        variants.put(new Integer(25), "C800000000000000");
        variants.put(new Integer(26), "D000000000000000");
        variants.put(new Integer(27), "D800000000000000");
        variants.put(new Integer(28), "E000000000000000");
        variants.put(new Integer(29), "E800000000000000");
        variants.put(new Integer(30), "F000000000000000");
        variants.put(new Integer(31), "F800000000000000");
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#getId
     */
    public byte getId()
    {
        return id;
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#close
     */
    public void close()
    {	
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#get
     * @throws belvidor.core.crypto.XKeySpaceUnknown if the key space is unknown.
     * @throws belvidor.core.crypto.XKeySpaceError if the key space configuration is invalid.
     */
    public void get(String name) 
        throws XKeySpaceUnknown, XKeySpaceError, SQLException
    {
        // get details from the DB
        if (!dbGet(name)) throw new XKeySpaceUnknown(name);
        
        // check key variant values
        variant_set = checkAtallaVariants();
        // The fields loaded by dbGet stay set on this object even when this throws.
        if (variant_set == VariantSet_OTHER) 
            throw new XKeySpaceError(name);
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#getKwaVariant
     */
    public String getKwaVariant()
    {
        return kwa_variant;
    }

    /**
     * Get the current variant set setting.
     * 
     * @return Either {@link AtallaKeySpace#VariantSet_ALL_ZEROS}, 
     * {@link AtallaKeySpace#VariantSet_ATALLA} or 
     * {@link AtallaKeySpace#VariantSet_OTHER}.
     */
    protected byte getVariantSet()
    {
        return variant_set;
    }
    
    /**
     * Delete this key space from the database.
     */
    private void dbDelete() throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing ())
        {
            try 
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_keyspace_delete (?)}");
                stmt.setString(1, name);
                stmt.execute();
                // Commit happens inside the try, so a retry after a failure repeats the whole
                // delete on a new connection.
                JdbcUtils.commitAndClose(cn, stmt);
            } 
            catch (SQLException sql) 
            {
                r_mgr.handleException(sql);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#create
     * @throws belvidor.core.crypto.XKeySpaceAlreadyExists if a key space with the given <i>name</i> already exists.
     * @throws belvidor.core.crypto.XKeySpaceNoFreeIdAvailable if no free Atalla key space ids are available.
     * @throws belvidor.core.crypto.XKeySpaceError if the key variants are invalid.
     * @throws belvidor.core.crypto.XCryptoModuleFailure if a failure occurs in the cryptographic module.
     * @throws belvidor.core.crypto.XCryptoCommsFailure if a failure occurs communicating with the secure cryptographic module.
     */
    public void create(
        String name,
        String kek_variant,
        String kwa_variant, 
        String kwp_variant, 
        String kvp_variant
    )
        throws XKeySpaceAlreadyExists, XKeySpaceNoFreeIdAvailable
        , XKeySpaceError, XCryptoModuleFailure, XCryptoCommsFailure
        , SQLException
    {
        // check if name exists in DB
        if (dbGet(name)) throw new XKeySpaceAlreadyExists(name);
        
        // get out an id
        id = getNextFreeId();
        // -1 means ids 0 to 9 are all taken; nothing has been written to the database at this
        // point.
        if (id < 0) throw new XKeySpaceNoFreeIdAvailable(name);

        // set instance data
        this.name = name;
        this.kek_variant = kek_variant;
        this.kwa_variant = kwa_variant;
        this.kwp_variant = kwp_variant;
        this.kvp_variant = kvp_variant;

        // check key variant values
        variant_set = checkAtallaVariants();
        // Validation runs before dbInsert, so a rejected variant set is never stored. The name, id
        // and variants assigned above still remain on this object.
        if (variant_set == VariantSet_OTHER) 
            throw new XKeySpaceError(name);

        // create id in table
        dbInsert();
    }

    /**
     * Constructor. Creates an instance of this class in an unititialised 
     * state which can be used by the {@link #get} and {@link #create} 
     * methods.
     */
    public AtallaKeySpace() {
    }

    /**
     * @see belvidor.core.crypto.IKeySpace#getKekVariant
     */
    public String getKekVariant()
    {
        return kek_variant;
    }
    
    /**
     * Find the next available key space id.
     *
     * @return Next availble key space or -1 if none free.
     * @throws java.sql.SQLException If an SQL error occurs.
     */
    private byte getNextFreeId() throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        
        // Counts rows per id. A stored id outside 0 to MAX_KSID - 1 throws
        // ArrayIndexOutOfBoundsException at the index below. That is not an SQLException, so it is
        // not retried.
        byte [] id_in_use = new byte[MAX_KSID];
        byte i;
        while (r_mgr.shouldAttemptProcessing ())
        {
            // Cleared on every attempt so that rows counted by a failed attempt do not mark ids as
            // used.
            for (i = 0; i < MAX_KSID; i++) {
                id_in_use [i] = 0;
            }
            
            // build req and send
            try 
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_keyspace_scan}");
                if (stmt.execute()) 
                {
                    rs = stmt.getResultSet();
                    while (rs.next()) {
                        byte id = (byte)rs.getInt(2);
                        id_in_use[id]++;
                    }
                }
                JdbcUtils.commitAndClose(cn, stmt, rs);
            } 
            catch (SQLException sql) 
            {
                r_mgr.handleException(sql);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
        
        // The lowest free id wins: with 0, 1 and 3 in use this returns 2.
        for (i = 0; i < MAX_KSID; i++) 
        {
            if (id_in_use[i] == 0) return i;
        }
        return -1; // none free
    }

    /**
     * Check whether this objects variant values are all zeros 
     * ({@link #Variant_0}) or all valid Atalla variant values.
     *
     * @return {@link #VariantSet_ALL_ZEROS}, {@link #VariantSet_ATALLA} 
     * or {@link #VariantSet_OTHER}.
     * @see #getVariantSet
     */
    private byte checkAtallaVariants()
    {
        // all keys the same as the default variant...
        String default_value = Variant_0;
        // The all-zero test must come first, because Variant_0 is also in the table and would
        // otherwise be reported as VariantSet_ATALLA. A null variant field throws
        // NullPointerException here. Hashtable.contains below tests the stored values, not the
        // Integer keys.
        if (
            kek_variant.equals(default_value) && 
            kwa_variant.equals(default_value) && 
            kwp_variant.equals(default_value) && 
            kvp_variant.equals(default_value)
        ) 
        {
            // ...we know each of the variant values are valid
            return VariantSet_ALL_ZEROS;
        }

        // see if all key variants match(...):
        if (
            variants.contains(kek_variant) && 
            variants.contains(kwa_variant) && 
            variants.contains(kwp_variant) && 
            variants.contains(kvp_variant) 
        ) 
        {
            // ...all variants are valid
            return VariantSet_ATALLA;
        }

        // at least one variant value is NOT valid
        return VariantSet_OTHER;
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#getKvpVariant
     */
    public String getKvpVariant()
    {
        return kvp_variant;
    }
    
    /**
     * Insert this class into the database.
     */
    private void dbInsert() throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing ())
        {
            try 
            {
                cn = JdbcUtils.getConnection();
                stmt = cn
                    .prepareCall(
                    "{call crypto_keyspace_insert (?,?,?,?,?,?)}");

                stmt.setString(1, name);
                // The byte id is widened to int; ids stay within 0 to 9.
                stmt.setInt(2, id);
                stmt.setString(3, kek_variant);
                stmt.setString(4, kwa_variant);
                stmt.setString(5, kwp_variant);
                stmt.setString(6, kvp_variant);

                stmt.execute();
                JdbcUtils.commitAndClose(cn, stmt);
            } 
            catch (SQLException sql) 
            {
                r_mgr.handleException(sql);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }

    /**
     * Destructor for this class.
     */
    protected void finalize()
    {
        // close is empty, so finalization releases nothing.
        close();
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#delete
     */
    public void delete() throws SQLException
    {	
        // Deletes by the name field, so get or create must have set it first.
        dbDelete();
        close();
    }
    
    /**
     * @see belvidor.core.crypto.IKeySpace#getKwpVariant
     */
    public String getKwpVariant()
    {
        return kwp_variant;
    }

    /**
     * Get any stored details from the database.
     *
     * @return True if record exists.
     * @throws java.sql.SQLException If an SQL error occurs.
     */
    private boolean dbGet(String name) throws SQLException
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing ())
        {
            try 
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareCall("{call crypto_keyspace_get (?)}");
                stmt.setString(1, name);                

                boolean result = stmt.execute();
                if (result) 
                {                
                    rs = stmt.getResultSet();
                    if (rs.next()) {
                        // The stored name replaces the name passed in.
                        this.name = rs.getString(1);
                        id = (byte)rs.getInt(2);
                        kek_variant = rs.getString(3);
                        kwa_variant = rs.getString(4);
                        kwp_variant = rs.getString(5);
                        kvp_variant = rs.getString(6);
                        JdbcUtils.commitAndClose(cn, stmt, rs);
                        // continue lets the retry loop end and fall through to return true. A
                        // missing row or missing result set returns false straight away, and
                        // finally still cleans up.
                        continue;
                    }
                }
                return false;
            } 
            catch (SQLException sql) 
            {
                r_mgr.handleException(sql);
            }
            finally
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
        }
        return true; // record found
    }
}
