package belvidor.core.env.customclasses;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
 * A custom class source that uses an SQL database.
 * <p>
 * This class finds and loads classes based on information from an SQL
 * database.
 */
class SqlCustomClassSource extends ACustomClassSource
{
    //
    // Instance variables.
    //
    private String category = null;     // the class category to search in
    /**
     * Keyed by unique name with its case as stored, unlike the base cache, which uses lower case.
     * Names differing only in case get separate entries here but share one entry there.
     */
    private Hashtable legacy_unique_cache = new Hashtable(); // classes keyed by unique name as stored

    //
    // Constructors.
    //
    /**
     * Constructor.
     *
     * @param category the category in which to find classes.
     */
    SqlCustomClassSource(String category) throws XCustomClassException
    {
        // We use the category in queries so don't null it.
        if (category == null)
        {
            throw new XInvalidParameter("SqlClassSource", "category", "null");
        }
        // The lower-cased category is the query parameter, so rows match only if their stored
        // category equals this form under the database's comparison rules.
        this.category = category.toLowerCase();
        // Everything for the category is loaded once here; later lookups only read the caches and
        // never touch the database.
        init();
    }

    //
    // Protected methods.
    //
    /**
     * Initialize this object.
     */
    protected void init() throws XCustomClassException
    {
        Connection cn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String cc_name = null;
        String assoc_name = null;
        String unique_name = null;
        String lc_assoc_name = null;
        String lc_unique_name = null;
        CustomClass cc = null;
        String parameters = null;
        String query;
        query = "SELECT unique_name, display_name, class_name, parameters "
            + "FROM cfg_custom_classes "
            + "WHERE category=?";
        // Go through the rows selected and add them to the cache.
        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareStatement(query);
            stmt.setString(1, category);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                unique_name = rs.getString(1);
                assoc_name = rs.getString(2);
                cc_name = rs.getString(3);
                parameters = rs.getString(4);
                // Names are lower-cased for the base cache; the lookup methods lower-case the
                // requested name the same way, which makes lookups case-insensitive.
                lc_unique_name = (unique_name != null) ? unique_name.toLowerCase() : null;
                lc_assoc_name = (assoc_name != null) ? assoc_name.toLowerCase() : null;

                try
                {
                    // A ClassNotFoundException from Class.forName() is turned into
                    // an XCustomClassNotFound below.
                    cc = new CustomClass( Class.forName(cc_name), parameters, assoc_name);
                    super.addCustomClassToCache(cc, lc_assoc_name, lc_unique_name);
                    legacy_unique_cache.put(unique_name, cc);
                }
                catch (XInputParameterError e)
                {
                    // A null class or a null name reaching the cache ends the whole load with
                    // XSoftwareFailure.
                    throw new XSoftwareFailure(e);
                }
            }
            // Commits and closes on success; cleanup in the finally block runs on every path, this
            // one included.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (ClassNotFoundException e)
        {
            // One unloadable class name aborts the whole constructor; cc_name still holds the name
            // from the failing row.
            throw new XCustomClassNotFound(cc_name);
        }
        catch (SQLException e)
        {
            // The SQLException itself is not carried into this exception; "unknown" fills the
            // associated-name slot.
            throw new XCustomClassRetrievalError("unknown", "A database access failure occurred.");
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup( cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // An exception thrown from finally replaces any exception already propagating from
                // the try block.
                throw new XCustomClassRetrievalError(
                        "unknown",
                        "A database access failure occurred while closing the connection.");
            }
        }
    }

    //
    // Public methods.
    //
    /**
     * Get a custom class given its unique name. 
     *
     * @param name  the unique name.
     *
     * @return the class.
     *
     * @exception XCustomClassException if anything goes wrong.
     */
    public CustomClass getCustomClassByUniqueName(String name) throws XCustomClassException
    {
        if (name == null)
        {
            throw new XInvalidParameter("getCustomClassByUniqueName", "name", "null");
        }
        // Lower-cased to match the keys stored by init; null is rejected first because the cache
        // table cannot take a null key.
        return super.getCustomClassFromCacheByUniqueName(name.toLowerCase());
    }

    /**
     * Get a hashtable of all classes mapped by unique name, as stored in the
     * database.
     *
     * @return a Hashtable of classes.
     */
    public Hashtable getAllCustomClasses()
    {
        // Returns the live table keyed by unique names as stored, not lower-cased.
        return legacy_unique_cache;
    }

    /**
     * Get a hashtable of all classes mapped by lower-case unique name. 
     *
     * @return a Hashtable of classes.
     */
    public Hashtable getAllCustomClassesByUniqueName()
    {
        return super.getClassesByUniqueName();
    }

    /**
     * Get a custom class given its associated name. 
     *
     * @param name  the associated name.
     *
     * @return the class.
     *
     * @exception XCustomClassException if anything goes wrong.
     */
    public CustomClass getCustomClassByAssociatedName(String name) throws XCustomClassException
    {
        if (name == null)
        {
            throw new XInvalidParameter("getCustomClassByAssociatedName", "name", "null");
        }
        // Lower-cased to match the keys stored by init, so lookups ignore case.
        return super.getCustomClassFromCacheByAssociatedName(name.toLowerCase());
    }
}
