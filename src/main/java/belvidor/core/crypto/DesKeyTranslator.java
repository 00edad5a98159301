package belvidor.core.crypto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Observable;
import java.util.Vector;

import belvidor.core.util.JdbcUtils;

/**
 * <H1>!! NOT PART OF THE PUBLIC API !!</H1>
 *
 * <P>Reencrypt the DES keys under a new KSK.</P>
 * 
 * <P>The keys are first translated into a translation store, after which
 * they can either be switched over to the live key table or the original
 * values restored.</P>
 */
public class DesKeyTranslator extends Observable {

    /** Key type specific info value for the IBM PIN verification scheme. */
    private static final int IBM_PIN_VERIFICATION_SCHEME = 1;
    /** Key type specific info value for the VISA PIN verification scheme. */
    private static final int VISA_PIN_VERIFICATION_SCHEME = 2;
    
    /**
     * Object to store a key name and the error encountered during its translation.
     */
    public class KeyFailureRecord {
        /**
         * Key name that failed the translation
         */
        private String key_name;
        /**
         * The root cause of the failure
         */
        private Exception cause;
    
        /**
         * Create a new instance of <tt>KeyFailureRecord</tt>.
         * @param key_name The name of the key to be translated.
         * @param cause The exception that caused the failure.
         */
        public KeyFailureRecord(String key_name, Exception cause) {
            this.key_name = key_name;
            this.cause = cause;
        }
    
        /**
         * Provides access to the key name that failed the translation
         * @return String containing a key name
         */
        public String getKeyName() {
            return key_name;
        }
        
        /**
         * Provides access to the specific exception that caused the failure
         * @return the cause exception
         */
        public Exception getCause() {
            return cause;
        }
    }
    
    
    /**
     * Stores information related to the translation process.
     */
    public class TranslationReport {
        /** Number of keys read on the Key table */
        private int counter_keys_read;
        /** Number of keys that failed the translation */
        private int counter_keys_failed_trans;
        /** Number of keys that failed the check digits comparison */
        private int counter_keys_failed_check;
        /** Number of keys whose translation value was actually written */
        private int counter_keys_written;
        /** Number of keys read that had an non-empty encrypted value */
        private int total_keys_nonempty;
        /** The name of the last key processed */
        private String last_key_name_processed;
        /** The translation result of last key processed */
        private String last_translation_descr;
        /** A vector of KeyFailureRecord */
        private Vector failures;


        /**
         * Creates a new instance of <tt>TranslationReport</tt>.
         */
        public TranslationReport() {
            // Every count starts at zero. The failure list starts empty and only grows.
            counter_keys_read = 0;
            counter_keys_failed_trans = 0;
            counter_keys_failed_check = 0;
            counter_keys_written = 0;
            total_keys_nonempty = 0;
            last_key_name_processed = null;
            last_translation_descr = null;
            failures = new Vector();
        }

        /**
         * Get the number of keys encountered on the Key Table.
         * @return the number of keys currently read.
         */
        public int getCounterKeysRead() {
            return counter_keys_read;
        }

        /**
         * Increments the counter for the number of keys read.
         */
        public void incrementCounterKeysRead() {
            counter_keys_read++;
        }

        /**
         * Provides access to the counter of keys that failed the translation process.
         * @return the number of keys that failed the translation
         */
        public int getCounterKeysFailedTrans() {
            return counter_keys_failed_trans;
        }

        /**
         * Increments the counter of keys that failed the translation process.
         */
        public void incrementCounterKeysFailedTrans() {
            counter_keys_failed_trans++;
        }

        /**
         * Provides access to the counter of keys that failed the check digit comparison.
         * @return the number of keys that failed the check digit comparison.
         */
        public int getCounterKeysFailedCheck() {
            return counter_keys_failed_check;
        }

        /**
         * Increments the number of key check digit failures.
         */
        public void incrementCounterKeysFailedCheck() {
            counter_keys_failed_check++;
        }

        /**
         * Provides access to the number of keys written during the translation process 
         * @return int with the number of keys written.
         */
        public int getCounterKeysWritten() {
            return counter_keys_written;
        }

        /**
         * Increments the counter of the number of keys written.
         */
        public void incrementCounterKeysWritten() {
            counter_keys_written++;
        }

        /**
         * Provides access to a vector of {@link KeyFailureRecord}.
         * @return The vector containing key that didn't succeed the translation process.
         */
        public Vector getFailures() {
            return failures;
        }

        /**
         * Adds the key failure to the failure list.
         * @param key_failure_record the failure to add.
         */
        public void addKeyFailureRecord(KeyFailureRecord key_failure_record) {
            failures.addElement(key_failure_record);
        }

        /**
         * Set the number of keys that had a non-empty value.
         * @param nonempty_keys the number of non-empty keys.
         */
        public void setTotalKeysNonEmpty(int nonempty_keys) {
            total_keys_nonempty = nonempty_keys;
        }
        /** 
         * Provides access to the number of non-empty keys.
         * @return the number of non-empty keys.
         */
        public int getTotalKeysNonEmpty() {
            return total_keys_nonempty;
        }

        /**
         * Set the last key name that was processed
         * @param last_key_name_processed String containing the last key name processed.
         */
        public void setLastKeyNameProcessed(String last_key_name_processed) {
            this.last_key_name_processed = last_key_name_processed;
        }
        /**
         * Access the last key name processed
         * @return the name of the last key processed
         */
        public String getLastKeyNameProcessed() {
            return last_key_name_processed;
        }

        /**
         * Sets the translation description for the last key processed.
         * @param descr the translation description.
         */
        public void setLastTranslationDescr(String descr) {
            this.last_translation_descr = descr;
        }

        /**
         * Provides access to the translation description for the last key processed.
         * @return the translation description.        
         */
        public String getLastTranslationDescr() {
            return last_translation_descr;
        }

        /**
         * Only the counters appear here. The non-empty total, the last key processed and the
         * failure records are left out.
         */
        public String toString() {
            return
                "DES Key Translation Report\n"
                + "--------------------------------------\n"
                + "Keys read     :\t" + counter_keys_read+"\n"
                + "Keys failed -"+"\n"
                + "  translation : " + counter_keys_failed_trans +"\n"
                + "  check digits: " + counter_keys_failed_check + "\n"
                + "Keys written  : " + counter_keys_written+"\n"
                + "--------------------------------------\n"
                ;
        }
    } // end inner class TranslationReport


    /**
     * Object to output the translation store for a new KSK.
     */
    static class TranslationStore {
        /** Singleton. */
        private static TranslationStore instance = new TranslationStore();

        /**
         * Private constructor to enforce singleton.
         */
        private TranslationStore() {
            // Do nothing.
        }

        /**
         * Push a key into the translation store
         * @param key_name The name used to identify the key.
         * @param orig_check_digits The original check digits of the key.
         * @param orig_val_under_ksk The original value under the KSK.
         * @param new_check_digits The new check digits calculated for the key.
         * @param new_val_under_ksk The new value under the KSK.
         * @throws Exception if any exception occurs
         */

        public void add(
            String key_name,
            String orig_check_digits,
            String orig_val_under_ksk,
            String new_check_digits,
            String new_val_under_ksk) throws Exception
        {
            // Each call opens its own connection and commits one row. If a later key fails, rows
            // already committed stay in the store.
            Connection cn= null;
            PreparedStatement stmt=null;
            try {
                cn = JdbcUtils.getConnection();
                // The statement has no column list, so the five values must follow the table's
                // column order: name, original digits, original value, new digits, new value.
                String query = "INSERT crypto_dea1_keys_translation_store VALUES (?,?,?,?,?)";
                stmt = cn.prepareStatement(query);
                stmt.setString(1, key_name);
                stmt.setString(2, orig_check_digits);
                stmt.setString(3, orig_val_under_ksk);
                stmt.setString(4, new_check_digits);
                stmt.setString(5, new_val_under_ksk);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            } finally 
            {
                // Releases the connection and statement when an exception skips commitAndClose.
                JdbcUtils.cleanup(cn, stmt);
            }
        }


        /**
         * Restores the original keys currently stored in the translation store.
         * @throws Exception if any exception occurs
         */
        public void restore() throws Exception {
            Connection cn= null;
            PreparedStatement stmt=null;
            try {
                cn = JdbcUtils.getConnection();
                // This is an UPDATE ... FROM join, which not every database accepts. Only live
                // rows whose name is in the store are changed.
                String query = " " +
                "UPDATE crypto_dea1_keys " +
                " SET check_digits  = ts.orig_check_digits, " +
                "     val_under_ksk = ts.orig_val_under_ksk " +
                " FROM crypto_dea1_keys_translation_store AS ts " +
                "WHERE crypto_dea1_keys.name = ts.name ";
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            } finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }


        /**
         * Puts the recently translated keys in place of the originals.
         * <P>Copies (updates) the new encrypted values and the new
         * check digits to the live <tt>crypto_dea1_keys</tt> table.</P>
         * 
         * @throws Exception if any exception occurs
         */
        public void switchOver() throws Exception {
            Connection cn= null;
            PreparedStatement stmt=null;
            try {
                cn = JdbcUtils.getConnection();
                // Only keys that have a row in the store are changed. Keys that failed translation
                // keep their current live values.
                String query = " " +
                "UPDATE crypto_dea1_keys " +
                " SET check_digits   = ts.new_check_digits, " +
                "     val_under_ksk = ts.new_val_under_ksk " +
                " FROM crypto_dea1_keys_translation_store AS ts " +
                " WHERE crypto_dea1_keys.name = ts.name ";
                stmt = cn.prepareStatement(query);
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            } finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }


        /**
         * Clears the translation store.
         * @throws Exception if any exception occurs
         */
        public void clear() throws Exception {
            Connection cn= null;
            PreparedStatement stmt=null;
            try {
                cn = JdbcUtils.getConnection();
                // Removes every row, with no condition.
                stmt = cn.prepareStatement("DELETE FROM crypto_dea1_keys_translation_store");
                stmt.executeUpdate();
                JdbcUtils.commitAndClose(cn, stmt);
            } finally 
            {
                JdbcUtils.cleanup(cn, stmt);
            }
        }


        /**
         * Provides access to the TranslationStore singleton instance.
         * @return a reference to the TranslationStore singleton.
         */
        public static TranslationStore getInstance() {
            // The store holds no state of its own; everything lives in the table, so one instance
            // is enough.
            return instance;
        }
    } // end inner class TranslationStore

    /* --- End inner classes --- */

    /** Crypto configuration. */
    private static CryptoCfgManager crypto_cfg_manager = CryptoManager.getStaticConfiguration();

    /**
     * Create a new instance of <tt>DesKeyTranslator</tt>.
     */
    public  DesKeyTranslator() {
    }


    /**
     * Translate all existing key records to use a new KSK.  
     * <P><i>Note:</i> After the successful completion of this method, 
     * the original key data needs to be switched over with 
     * the newly translated values by issuing the 
     * <code>switchOver()</code> method call.
     * 
     * <P>This involves, for each non-empty key:
     * <UL>
     * <LI>Save the original check digits and encrypted value
     * <LI>Recalculate the encrypted value using the new KSK
     * <LI>Compare the new check digits with the original ones
     * <LI>Write the original and new values to the translation store
     * </UL>
     * Keys that fail are recorded in the report and processing continues.
     * 
     * @return TranslationReport reporting what was done
     * @throws Exception if any exception occurs
     */


    public TranslationReport translateKeys() throws Exception {
        TranslationReport translation_report = new TranslationReport();
        TranslationStore translation_store = TranslationStore.getInstance();

        // Empties the store first, so rows from an earlier run are not switched over or restored
        // along with this run.
        translation_store.clear();

        // The whole list is read and its connection closed before any key is processed.
        Vector names = getNonEmptyKeys();
        translation_report.setTotalKeysNonEmpty(names.size());

        for (int i = 0; i < names.size(); i++) {  // next key

            // Each element is {name, Integer type, custom class name}, in the order that
            // getNonEmptyKeys builds it.
            Object[] objs = (Object[])names.elementAt(i);
            String key_name = (String)objs[0];
            int db_key_type = ((Integer)objs[1]).intValue();
            String custom_class_unique_name = (String) objs[2];

            translation_report.incrementCounterKeysRead();
            translation_report.setLastKeyNameProcessed(key_name);
            
            try {
                // A key that cannot be loaded is recorded as a failure like the others.
                DesKey key_to_translate = getKey(key_name, db_key_type, custom_class_unique_name);
                // save original data & re-encrypt key
                String orig_check_digits = key_to_translate.getCheckDigits() == null ? "" 
                        : new String(key_to_translate.getCheckDigits());
                String orig_val_under_ksk = key_to_translate.getValueUnderKsk() == null ? "" 
                    : new String(key_to_translate.getValueUnderKsk());
                key_to_translate.encryptUnderNewKsk();

                // save new data and check against original
                String new_check_digits = key_to_translate.getCheckDigits();
                String new_val_under_ksk = key_to_translate.getValueUnderKsk();

                // Equal check digits pass. The only other accepted case is a 6-character original
                // extended to 13 characters whose first six match. A null new value throws here
                // and is recorded as a failure.
                if (!new_check_digits.equals(orig_check_digits)) {
                    if(new_check_digits.length()==13 && orig_check_digits.length()==6 && new_check_digits.startsWith(orig_check_digits))
                        {} // 13 digit check digits extending the original 6 are accepted
                    else
                        throw new XCheckDigitsFailure(key_name, orig_check_digits, new_check_digits);
                }

                // write new data to temp table
                translation_store.add( key_name,
                    orig_check_digits,  orig_val_under_ksk,
                    new_check_digits,   new_val_under_ksk
                );
                // A key is counted as written only once its row is in the store.
                translation_report.incrementCounterKeysWritten();
                translation_report.setLastTranslationDescr("SUCCEEDED");
            }
            catch(Exception ex)
            {
                // Check digit mismatches are also caught here, so they are counted as translation
                // failures.
                translation_report.incrementCounterKeysFailedTrans();
                translation_report.addKeyFailureRecord(new KeyFailureRecord(key_name, ex));
                translation_report.setLastTranslationDescr("FAILED: "+ex.getMessage());
            }
            
            // notify observers after each key so that progress can be followed

            setChanged();
            // setChanged is needed just above, or notifyObservers does nothing. Observers get the
            // same report object each time, updated in place.
            notifyObservers(translation_report);
        }

        // Nothing is live yet. The caller decides between switchOver and restore.
        return translation_report;
    }


    /**
     * Restore, if necessary, the original values to the live key
     * table.  This is only useful if the translated keys have not 
     * been switched over to the live table.
     * 
     * <p>In other words, don't execute this method after the 
     * <code>switchOver</code> method has finished.
     * 
     * @throws Exception if any exception occurs
     */
    public void restore() throws Exception {
        // Original values come from the store. A later translateKeys call empties it, and after
        // that the originals cannot be restored from it.
        TranslationStore translation_store = TranslationStore.getInstance();
        translation_store.restore();
    }


    /**
     * Put translated data into live tables.
     * 
     * @throws Exception if any exception occurs
     */
    public void switchOver() throws Exception {
        TranslationStore translation_store = TranslationStore.getInstance();
        translation_store.switchOver();
    }


//
// -------------------------- Protected ---------------------
//
    /**
     * Get the names of the keys that have a non-empty encrypted value.
     * @return the non-empty keys
     * @throws Exception if any exception occurs
     */
    protected Vector getNonEmptyKeys()  throws Exception {
        Connection cn= null;
        PreparedStatement stmt=null;
        ResultSet rs = null;
        Vector names = new Vector();

        try {
            cn = JdbcUtils.getConnection();
            // Only non-empty keys for the configured default HSM type are picked up. Keys of other
            // HSM types are not translated.
            String query = "SELECT name, type, custom_class FROM crypto_dea1_keys WHERE empty <> 1 AND hsm_type = ? ";
            stmt = cn.prepareStatement(query);
            stmt.setString(1, crypto_cfg_manager.getDefaultHsmType().toString());

            // false means the statement returned no result set. A query that matches no rows still
            // returns true and yields an empty list.
            if (!stmt.execute())
                throw new Exception("Existing keys could not be retrieved from the database");

            rs = stmt.getResultSet();

            while (rs.next()) {
                String name = rs.getString(1);
                Integer type = new Integer(rs.getInt(2));
                String custom_class_unique_name = rs.getString(3);
                // translateKeys unpacks this array by index, so the element order must stay the
                // same.
                names.addElement(new Object[]{name, type, custom_class_unique_name});
            } // next
            JdbcUtils.commitAndClose(cn, stmt, rs);
            return names;
        }
        finally{
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }


    public static void main(String[] args) throws Exception {
    }



    /**
     * Provides the key object for the given key name and type.
     * @param key_name the key name.
     * @param db_key_type key type based
     * @param custom_class_unique_name custom class name
     * @return a reference to a DesKey.
     * @throws Exception if any exception occurs
     */
    protected DesKey getKey(String key_name, int db_key_type, String custom_class_unique_name) throws Exception {
       // Keys of type KST or INVALID fall through to the final exception.
       DesKeyType key_type = DesKeyContents.mapTypeFromDb(db_key_type);

       if (DesKeyType.KEK.equals(key_type)) {
           return crypto_cfg_manager.getKek(key_name);
       } else if (DesKeyType.KWP.equals(key_type)) {
           return crypto_cfg_manager.getKwp(key_name);
       } else if (DesKeyType.KWA.equals(key_type)) {
           return crypto_cfg_manager.getKwa(key_name);
       } else if (DesKeyType.KVP.equals(key_type)) {
           // KVP keys need the stored verification scheme to choose their loader: 1 for IBM, 2 for
           // VISA. Any other value is rejected.
           DesKeyContents key_contents = new DesKeyContents(key_name);
           int key_type_specific_info = key_contents.getKeyTypeSpecificInfo();
           switch (key_type_specific_info) {
           case IBM_PIN_VERIFICATION_SCHEME:
               return crypto_cfg_manager.getKvpIbm(key_name);
           case VISA_PIN_VERIFICATION_SCHEME:
               return crypto_cfg_manager.getKvpVisa(key_name);
           default:
               throw new Exception("KVP "+key_name
                   +" does not have a valid Pin Verification Scheme.");
           }
       } else if (DesKeyType.KVC.equals(key_type)) {
           return crypto_cfg_manager.getKvc(key_name);
       } else if (DesKeyType.CAK.equals(key_type)) {
           return crypto_cfg_manager.getCak(key_name);
       } else if (DesKeyType.BDK.equals(key_type)) {
           return crypto_cfg_manager.getBdk(key_name);
       } else if (DesKeyType.ECK.equals(key_type)) {
           return crypto_cfg_manager.getEck(key_name);
       } else if (DesKeyType.EMK.equals(key_type)) {
           return crypto_cfg_manager.getEmk(key_name);
       } else if (DesKeyType.CUSTOM.equals(key_type)) {
           // Custom keys are the only type that needs the stored class name.
           return crypto_cfg_manager.getCustomDesKey(key_name, custom_class_unique_name);
       } else {
           throw new Exception("Key "+key_name+" has invalid type "+key_type);
       }
    }
}
