package belvidor.core.tranmgr;

/**
 * Transaction Group Definition.
 */
public class TransactionGroupDefn {
    public static final String NONE_EXTENDED_TRAN_TYPE = "NONE";
    private String tran_type = null;
    private String extended_tran_type = null;
    /**
     * Zero means not yet computed, so a pair whose hash really is 0 is recomputed on every call.
     */
    private int hash_code = 0;

    /**
    * Constructor.
    * @param tran_type
    * @param extended_tran_type
    */
    public TransactionGroupDefn (String tran_type, String extended_tran_type) {
        this.tran_type = tran_type;
        this.extended_tran_type = extended_tran_type;
    }

    public int hashCode () {
        if (hash_code == 0)
            hash_code = new String (new StringBuffer ().append (tran_type).append (extended_tran_type).toString ()).hashCode ();
        return hash_code;
    }

    /**
    * Get the tran type.
    * @return tran type
    */
    public String getTranType () {
        return tran_type;
    }

    /**
    * Check if this object has the same value as other object.
    * @param obj
    * @return true if it has the same value, false otherwise
    */
    public boolean equals (Object obj) {
        // A field is equal when both sides are null, or when both are non-null and equal.
        TransactionGroupDefn tran_group_defn = (TransactionGroupDefn) obj;

        boolean equal_tran_type = false;
        if (getTranType () == null) {
            equal_tran_type = (tran_group_defn.getTranType () == null);
        } else {
            equal_tran_type = getTranType ().equals (tran_group_defn.getTranType ());
        }

        if (!equal_tran_type) {
            return false;
        }

        boolean equal_ext_tran_type = false;
        if (getExtendedTranType () == null) {
            equal_ext_tran_type = (tran_group_defn.getExtendedTranType () == null);
        } else {
            equal_ext_tran_type = getExtendedTranType ().equals (tran_group_defn.getExtendedTranType ());
        }

        return (equal_tran_type && equal_ext_tran_type);
    }

    /**
    * Get the extended tran type.
    * @return extended tran type
    */
    public String getExtendedTranType () {
        return extended_tran_type;
    }
}
