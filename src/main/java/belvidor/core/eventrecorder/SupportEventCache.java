/*
 * Caches, for each entity and support interface pair, the set of open event ids, so callers can
 * test and close events without a query each time. The first miss for a pair loads its open events
 * through a stored procedure, after loading the retention period table once. Later openEvent and
 * closeEvent calls change the cached set directly, and invalidateData drops pairs so they are
 * loaded again. Entries live in a TimedHashtable with a two-day default expiry. Every access to
 * open_events happens while mutex is held, and pairs with a null part act as wildcards that are
 * never stored.
 */
package belvidor.core.eventrecorder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XSoftwareFailure;

class SupportEventCache {

    /* ******************************************************** MEMBER VARIABLES ******************************************************** */

    private TimedHashtable open_events;
    /**
     * Keyed on support interface name
     *
     * Values are the retention periods in milliseconds
     */
    private Hashtable retention_periods;

    /**
     * The unit for retention periods and expiry. DEFAULT_EXPIRY_TIME is 2 * 86400000 = 172800000
     * ms.
     */
    private static final long ONE_DAY = 86400000L;
    private static final long DEFAULT_EXPIRY_TIME = 2 * ONE_DAY;

    /* ******************************************************** MEMBER VARIABLES ******************************************************** */

    private final Object mutex = new Object();
    /**
     * Set only after cacheRetentionPeriods returns, so a failed load is tried again on the next
     * miss.
     */
    private boolean retention_periods_cached = false;

    /* ******************************************************** METHODS ******************************************************** */

    private void invalidateByInterface(String support_interface) {
        // Matching keys are collected first and removed in a second pass, so the key enumeration
        // is not in use while the table changes. Stored keys are never wildcarded, so their
        // interface is non-null here.
        Vector targets = new Vector();
        synchronized (mutex) {
            for (Enumeration enumeration = open_events.keys(); enumeration.hasMoreElements();) {
                EntityInterfacePair temp = (EntityInterfacePair) enumeration.nextElement();
                if (temp.support_interface.equals(support_interface))
                    targets.addElement(temp);
            }
            for (Enumeration rem = targets.elements(); rem.hasMoreElements();)
                open_events.remove(rem.nextElement());
        }
    }


    private void cacheRetentionPeriods() throws Exception {
        // Cleared first so that only rows from this load remain.
        retention_periods.clear();

        String query1 =
                "SELECT interface, retention_period " +
                "FROM support_event_interfaces";
        Connection cn = null;
        Statement stmt = null;
        ResultSet rs = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing()) {
            try {
                // standard
                cn = JdbcUtils.getConnection();
                stmt = cn.createStatement();
                stmt.executeQuery(query1);
                rs = stmt.getResultSet();
                while (rs.next()) {
                    String support_interface = rs.getString(1);
                    // For example, a stored 1 becomes 86400000 ms. Anything above 2 becomes
                    // DEFAULT_EXPIRY_TIME, and 2 itself gives the same value.
                    long retention_period = rs.getLong(2);

                    // convert the retention period from days, capped at the default expiry time
                    retention_period = retention_period > 2 ? DEFAULT_EXPIRY_TIME : retention_period * ONE_DAY;

                    // store in retention array
                    retention_periods.put(support_interface, new Long(retention_period));
                }
                JdbcUtils.commitAndClose(cn, stmt);
            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                // standard
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }


    /* *************** CONSTRUCTORS ********************** */

    SupportEventCache() throws Exception {
        open_events = new TimedHashtable(DEFAULT_EXPIRY_TIME);
        retention_periods = new Hashtable();
    }


    /* *************** METHODS ********************** */

    //a null entity or interface acts as a wildcard
    void invalidateData(String entity, String support_interface) {
        // For example, (null, "X") drops every pair for interface X, (e, null) drops every pair
        // for entity e, and (null, null) empties the cache. When both are given, only that exact
        // pair is removed.
        if (entity == null && support_interface != null)
            invalidateByInterface(support_interface);
        else if (entity != null && support_interface == null)
            invalidateByEntity(entity);
        else if (entity == null && support_interface == null)
            invalidateAll();
        else {
            EntityInterfacePair pair = new EntityInterfacePair(entity, support_interface);
            synchronized (mutex) {
                open_events.remove(pair);
            }
        }
    }


    void closeEvent(int event_id, String entity, String support_interface) throws Exception {
        Integer id = new Integer(event_id);

        EntityInterfacePair pair = new EntityInterfacePair(entity, support_interface);

        // A wildcarded pair has no usable hash code, so it is rejected before any table lookup.
        if (pair.isWildCarded())
            return;

        synchronized (mutex) {
            // On a hit the id is removed from the cached set. On a miss the pair is loaded from
            // the database instead, and the id stays as the procedure returned it.
            Hashtable temp = (Hashtable) open_events.get(pair);
            if (temp != null)
                temp.remove(id);
            else
                cacheOpenEvents(pair);
        }
    }


    /**
     * On a miss the pair is loaded first, and the answer comes from the loaded set.
     */
    boolean containsOpenEvent(int event_id, String entity, String support_interface) throws Exception {
        EntityInterfacePair pair = new EntityInterfacePair(entity, support_interface);

        if (pair.isWildCarded())
            return false;

        // The database load runs while mutex is held, so other callers wait until it finishes.
        synchronized (mutex) {
            Hashtable events = (Hashtable) open_events.get(pair);
            if (events != null)
                return events.containsKey(new Integer(event_id));
            else {
                cacheOpenEvents(pair);
                // cacheOpenEvents stores an empty set before querying, so this lookup finds a set
                // even when the procedure returns no rows.
                return ((Hashtable) open_events.get(pair)).containsKey(new Integer(event_id));
            }
        }
    }


    /**
     * Callers hold mutex. The pair's set is created on first use, and the id is stored as both key
     * and value.
     */
    private void cacheOpenEvent(int event_id, EntityInterfacePair pair) {
        Integer id = new Integer(event_id);

        if (pair.isWildCarded())
            return;

        Hashtable temp = (Hashtable) open_events.get(pair);
        if (temp == null)
            temp = new Hashtable();

        temp.put(id, id);
        open_events.put(pair, temp);
    }


    private void invalidateAll() {
        synchronized (mutex) {
            open_events.clear();
        }
    }

    /**
     * A null array is ignored. Each id goes through closeEvent, so the first one may load the pair
     * from the database.
     */
    void closeEvents(int[] event_ids, String entity, String support_interface) throws Exception {
        if(event_ids==null)
            return;

        for (int i = 0; i < event_ids.length; i++)
            closeEvent(event_ids[i], entity, support_interface);
    }

    /**
     * Returns true as soon as any one id is open; a null or empty array gives false. The first
     * lookup may load the pair from the database.
     */
    boolean containsOpenEvents(int[] event_ids, String entity, String support_interface) throws Exception {
        if(event_ids==null)
            return false;

        for (int i = 0; i < event_ids.length; i++) {
            if (containsOpenEvent(event_ids[i], entity, support_interface))
                return true;
        }

        return false;
    }

    /**
     * cacheOpenEvent ignores wildcarded pairs. Otherwise the id joins the pair's cached set
     * without a database call, so a pair never loaded before then holds only ids opened this way.
     */
    void openEvent(int event_id, String entity, String support_interface) {
        synchronized (mutex) {
            EntityInterfacePair pair = new EntityInterfacePair(entity, support_interface);
            cacheOpenEvent(event_id, pair);
        }
    }


    /**
     * Same two-pass removal as invalidateByInterface, but matching on entity.
     */
    private void invalidateByEntity(String entity) {
        Vector targets = new Vector();
        synchronized (mutex) {
            for (Enumeration enumeration = open_events.keys(); enumeration.hasMoreElements();) {
                EntityInterfacePair temp = (EntityInterfacePair) enumeration.nextElement();
                if (temp.entity.equals(entity))
                    targets.addElement(temp);
            }
            for (Enumeration rem = targets.elements(); rem.hasMoreElements();)
                open_events.remove(rem.nextElement());
        }
    }


    /**
     * Runs with mutex held. The retention periods are loaded only on the first call that finds the
     * flag unset.
     */
    private void cacheOpenEvents(EntityInterfacePair pair) throws Exception {
        if (!retention_periods_cached) {
            cacheRetentionPeriods();
            retention_periods_cached = true;
        }

        if (pair.isWildCarded())
            return;

        // An empty set is stored before the query, so a pair with no open events is still cached
        // as loaded.
        open_events.put(pair, new Hashtable());

        String query1 = "{call sp_support_get_open_events(?,?)}";

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet result = null;
        JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
        while (r_mgr.shouldAttemptProcessing()) {
            try {
                // standard
                cn = JdbcUtils.getConnection();

                // prepare call
                stmt = cn.prepareCall(query1);

                // set the input parameters
                stmt.setString(1, pair.getEntity());
                // The inputs are the entity and the interface; the first column of each row is the
                // event id.
                stmt.setString(2, pair.getSupportInterface());

                // get the result set
                result = stmt.executeQuery();

                // loop through the result
                while (result.next()) {
                    // get the values from the result set
                    int event_id = result.getInt(1);
                    result.getString(2);
                    result.getString(3);
                    // Adds the id to the set stored above under the same pair key.
                    cacheOpenEvent(event_id, pair);
                }

                JdbcUtils.commitAndClose(cn, stmt);
            } catch (SQLException e) {
                r_mgr.handleException(e);
            } finally {
                // standard
                JdbcUtils.cleanup(cn, stmt);
            }
        }
    }

    /* ****************************************************** INNER CLASSES ****************************************************** */

    private static class EntityInterfacePair {

        /* ****************************************************** MEMBER VARIABLES ****************************************************** */

        String entity;
        /**
         * Either part may be null, which makes the pair a wildcard.
         */
        String support_interface;

        // cached hash code, computed on first use
        private int hash_code = 0;

        public String toString() {
            return (new StringBuffer()).append("(").append(entity).append(",").append(support_interface).append(")").toString();
        }

        EntityInterfacePair(String entity, String support_interface) {
            this.entity = entity;
            this.support_interface = support_interface;
        }

        /**
         * Wildcard pairs throw here, so they cannot be stored in or looked up in hash tables. A
         * value of 0 marks the hash as not yet computed; a pair whose XOR is 0 is recomputed on
         * each call, with the same result.
         */
        public int hashCode() {
            if (this.isWildCarded())
                throw new XSoftwareFailure("hashCode() called on wildcarded EntityInterfacePair");

            if (hash_code == 0)
                hash_code = entity.hashCode() ^ support_interface.hashCode();

            return hash_code;
        }

        public String getSupportInterface() {
            return support_interface;
        }

        /**
         * A null part on either side matches anything in that position: (e, null) equals (e, "X"),
         * while (e, "X") and (e, "Y") differ. An object of another type gives false through the
         * caught ClassCastException.
         */
        public boolean equals(Object other) {
            try {
                EntityInterfacePair temp = (EntityInterfacePair) other;

                boolean entity_match = false;
                if ((temp.entity == null) ^ (this.entity == null))
                    entity_match = true;
                else if (temp.entity == null)
                    entity_match = true;
                else
                    entity_match = temp.entity.equals(this.entity);

                boolean interface_match = false;
                if ((temp.support_interface == null) ^ (this.support_interface == null))
                    interface_match = true;
                else if (temp.support_interface == null)
                    interface_match = true;
                else
                    interface_match = temp.support_interface.equals(this.support_interface);

                return entity_match && interface_match;
            } catch (ClassCastException e) {
                return false;
            }
        }

        public String getEntity() {
            return entity;
        }

        public boolean isWildCarded() {
            return entity == null || support_interface == null;
        }
    }

}  //eof class
