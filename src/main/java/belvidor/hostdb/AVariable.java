package belvidor.hostdb;

import java.util.StringTokenizer;

/**
 * An abstract class used by the Parameter and Result classes. Contains basic
 * fields and methods for both Parameter and Result.
 */
public abstract class AVariable {

    protected int nr; /* parameter or result number */
    protected int type; /* one of Type */
    protected int field; /* ISO8583 field nr as retrieved from msg */
    protected int subfield; /* for a field 127 (private data) */
    protected String struct_data_element; /* ISO8583 structured data field */
    protected String struct_data_subelement; /*
                                              * dta subfield in structured data
                                              * elt.
                                              */
    protected String add_params; /*
                                  * may be used when config info is read if
                                  * exta params like DateTime format, etc. is
                                  * required
                                  */

    /**
     * Defines the data types used by the Parameter and Result classes.
     */
    public static class Type {
        /**
         * These codes are stored in type and matched by the switch in Parameter.getValueFromMsg.
         * Renumbering them changes how stored configuration rows are interpreted.
         */
        public final static int STRING = 0;
        public final static int INTEGER = 1;
        public final static int LONG = 2;
        public final static int DOUBLE = 3;
        public final static int TIMESTAMP = 4;
    }

    /**
     * Every number is 0, so a default variable reads field 0 with type STRING. The string parts
     * stay null.
     */
    public AVariable() {
        nr = 0;
        type = 0;
        field = 0;
        subfield = 0;
    }

    /**
     * construct an AVariable object.
     * 
     * @param nr
     *            Variable number, e.g. <<result>> number 3
     * @param type
     *            the Type of the variable
     * @param field
     *            the field number (or composite field no.) as defined in the
     *            ISO8583 spec. The field no. may consist of more than id. E.g.
     *            Field 127 may be used for 'Private Data'. The structure of the
     *            field may then be defined as follow:
     *            <p>
     *            &lt;field&gt;.&lt;subfield&gt;.&lt;strct data elt&gt;.&lt;strct data subelt&gt;
     *            <p>
     *            For example, field 127.22 is used when Tran mgr Private Data
     *            is sent over. Structured data is then used in the Private
     *            Data. Field 43 of the Structured Data is then sent as follow:
     * 
     * <pre>
     *   &lt;field&gt;.&lt;subfield&gt;.&lt;strct data elt&gt;.&lt;strct data subelt&gt;
     * ---------------------------------------------------------------
     * 127.22.&lt;TM2SC_STRUCT_DATA_ISO_MSG&gt;.&lt;43&gt;
     * </pre>
     * 
     * The field and subfield parts must be integers.
     * @param add_params
     *            additional parameters
     */
    public AVariable(int nr, int type, String field, String add_params) {
        this.nr = nr;
        this.type = type;
        this.add_params = add_params;
        // Splits the field on "." and reads up to four parts in order; extra parts are ignored,
        // and missing parts keep 0 or null. For example, "127.22.X.43" gives field 127, subfield
        // 22, element "X" and subelement "43". The first two parts go through Integer.parseInt, so
        // non-numeric text throws NumberFormatException. StringTokenizer skips empty parts, so
        // "127..22" reads like "127.22". A null field leaves field at 0.
        if (field != null) {
            StringTokenizer st = new StringTokenizer(field, ".");
            if (st.hasMoreTokens())
                this.field = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens())
                subfield = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens())
                struct_data_element = st.nextToken();
            if (st.hasMoreTokens())
                struct_data_subelement = st.nextToken();
        }
    }

    /**
     * returns the structured data element, which is the third part of a
     * structured data field.
     * 
     * @return String the structured data element
     */

    public String getStructDataElement() {
        return struct_data_element;
    }

    /**
     * returns the variable number, e.g. "result 1"
     */

    public int getNr() {
        return nr;
    }

    /**
     * returns the additional parameters, e.g. a date format.
     */

    public String getAdditionalParameters() {
        return add_params;
    }

    /**
     * returns the field number.
     */

    public int getField() {
        return field;
    }

    /**
     * returns the type, or data type.
     */

    public int getType() {
        return type;
    }

    /**
     * returns the subelement
     */

    public String getStructDataSubelement() {
        return struct_data_subelement;
    }

    /**
     * returns a subfield as used by private data, i.e. for field 127.22.47.1,
     * 22 will be returned.
     */

    public int getSubfield() {
        return subfield;
    }
}
