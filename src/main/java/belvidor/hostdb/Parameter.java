package belvidor.hostdb;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

/**
 * A class representing a parameter used in calls to a stored procedure. A
 * list of these objects is stored in each StoredProcedure class to define all
 * the parameters used by the stored procedure, and from where their values are
 * retrieved. There must be a corresponding config record in the config database
 * for each parameter defined.
 * <p>
 * Each parameter can be of any of the data types defined in the AVariable.Type
 * class, which include string, long, integer, etc. A Timestamp data type is
 * also supported.
 * <p>
 * Each parameter also has the following fields: field number, sub field number,
 * structured data element, structured data subelement, and additional
 * parameters. These fields are used to determine where the data will be
 * retrieved in the message. E.g. field 4, which means field 4 from the message
 * will be used to extract the value from.
 * <p>
 * See getValueFromMsg() for a more detailed discussion on how values are
 * retrieved from messages as used by this class.
 */
public class Parameter extends AVariable {

    /*
     * additional fields
     */
    int substring_from = -1;
    /**
     * -1 means unset. substring_from is a zero-based start index and substring_to an exclusive end
     * index.
     */
    int substring_to = -1;
    String timestamp_format = null;

    /**
     * Retrieves the value of the specified field from the message and returns
     * it converted to the parameter's data type. Field 1 returns the message
     * type.
     * <p>
     * Field 127 is a composite field and different subfield values are defined.
     * Subfield 22 contains structured data, from which a data element (and
     * optionally a subelement) is retrieved.
     * 
     * @return the parameter value, or a NullObject if the field is not set
     * @see AVariable Parameter objects inherit these fields from AVariable
     *      which tells this class what fields in the message to get the value
     *      for the parameter from.
     */
    public Object getValueFromMsg(Iso8583Post msg) throws Exception {
        String value = null;

        // Field 1 yields the message type as text rather than a field value.
        if (getField() == 1) // MTI
            value = Convert.fromIntToMsgType(msg.getMsgType());
        else {
            /*
             * if a sub-field must be retrieved from field 127 of the message:
             */
            if (getField() == 127) {
                /*
                 * if a data element must be retrieved from structured data
                 */
                if (getSubfield() == 22) {
                    /*
                     * retrieve the a data element from private data
                     */
                    StructuredData sd = msg.getStructuredData();
                    // For 127.22, the element is read from structured data. When a subelement is
                    // configured, the element's value is parsed again as structured data and the
                    // subelement is read from it. Missing structured data or a missing element
                    // leaves value null.
                    if (sd != null) {
                        value = sd.get(getStructDataElement());
                        if (value != null && getStructDataSubelement() != null) {
                            StructuredData ssd = new StructuredData();
                            ssd.fromMsgString(value);
                            value = ssd.get(getStructDataSubelement());
                        }
                    }
                } else
                    value = msg.getPrivField(getSubfield());
            } else {
                /*
                 * else just a field (or composite field) needs to be retrieved from the Msg
                 */
                value = msg.getField(getField());
            }
        }

        // A field that is not set gives a NullObject, which is bound as SQL NULL.
        if (value != null) {

            // apply the formatting if required:
            value = formatValue(value);

            switch (getType()) {
            case Type.STRING:
                return value;
            case Type.INTEGER:
                // Numeric types throw NumberFormatException for non-numeric text. That exception
                // leaves getParameters, and the message then gets response code 96.
                return new Integer(value);
            case Type.LONG:
                return new Long(value);
            case Type.DOUBLE:
                return new Double(value);
            case Type.TIMESTAMP:
                return new DateTime(timestamp_format, value).toSqlTimestamp();
            // Unknown type codes pass the string through unchanged.
            default:
                return value;
            }// switch(getType())
        }// if(value != null)
        else
            return new NullObject();
    }

    /*
     * Applies the formatting to a value retrieved from the message. In this
     * implementation it uses 'substring_from' and 'substring_to' to apply a
     * substring.
     */
    protected String formatValue(String value) {
        /*
         * apply a substring, if required:
         */
        if (substring_from >= 0) {
            // For example, range "3-10" gives from 2 and to 10, so "ABCDEFGHIJKL" becomes
            // "CDEFGHIJ". A value no longer than from yields null.
            if (value.length() > substring_from) {
                // When the value is shorter than to, the substring runs from from to the end. A
                // value exactly to characters long still uses the end index.
                if (substring_to > 0 && value.length() >= substring_to)
                    value = value.substring(substring_from, substring_to);
                else
                    value = value.substring(substring_from);
            } else
                value = null;
        }
        return value;
    }

    /**
     * Loads all the parameters configured in the database for a stored
     * procedure. The corresponding parameter records in the Config database
     * must be set up for each parameter used by the Stored Procedure. A value
     * for the parameter may then be retrieved from the message using the
     * information in the config database (using the Parameter class). The value
     * may be any value found in any field or sub-field.
     * 
     * @return A Vector of 'Parameter' objects defining all the
     *         parameters.
     */
    protected static Vector loadConfig(String stored_proc) throws Exception {
        // Builds one Parameter per row, in row order; the columns are nr, type, field and
        // add_params. Binding follows this row order, not the nr column. No rows give an empty
        // Vector, so the procedure is called without parameters.
        Vector params = new Vector();
        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            // read parameters from the product database:
            conn = JdbcUtils.getConnection();
            stmt = conn.prepareCall("{CALL hostdb_get_stored_proc_params(?)}");
            stmt.setString(1, stored_proc);

            rs = stmt.executeQuery();
            while (rs.next()) {
                 // add a Parameter object for each row returned:
                params.addElement(new Parameter(rs.getInt(1), rs.getInt(2),
                        rs.getString(3), rs.getString(4)));
            }
            JdbcUtils.commitAndClose(conn, stmt, rs);
            return params;
        } finally {
            JdbcUtils.cleanup(conn, stmt, rs);
        }
    }

    /**
     * Create a parameter object
     * 
     * @param nr
     *            the parameter number, with the first parameter being 1
     * @param type
     *            the type of parameter
     * @param field
     *            the field number as used for extracting the data from the
     *            message
     * @param add_params
     *            used to supply additional parameter information when the
     *            parameter is constructed, e.g. a DateTime format
     *            <p>
     *            A typical example of use would be to determine where in the
     *            supplied field (identified by field) a substring must be found.
     *            Let's say for example, the Parameter must take all characters
     *            from position 3 to 10 in field 4. The field 4 value may start
     *            like this: "xxxxx1234567890000000000000". "1234567890" is the
     *            desired value to return.
     *            <p>
     *            This functionality can of course be implemented in any custom
     *            subclass.
     */
    public Parameter(int nr, int type, String field, String add_params) {
        super(nr, type, field, add_params);
        processAdditionalParameters(type, add_params);
    }

    /**
     * Tests the getValueFromMsg method
     */
    public static void main(String args[]) {
        // Test arguments are field, value and add_params. A missing argument throws
        // ArrayIndexOutOfBoundsException, which is printed. The field must be a plain integer
        // here, because of the parseInt below.
        try {
            // got args?
            String field = args[0];
            String value = args[1];
            String add_param = args[2];

            Iso8583Post msg = new Iso8583Post();
            msg.putField(Integer.parseInt(field), value);

            Parameter param = new Parameter(1, Type.STRING, field, add_param);
            System.out.println("VALUE = <"
                    + param.getValueFromMsg(msg) + ">");

        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /*
     * Processes the additional parameters: a timestamp format for timestamps,
     * otherwise a "from-to" substring range.
     */
    protected void processAdditionalParameters(int type, String add_params) {
        // With null add_params there is no substring and no timestamp format.
        if (add_params == null)
            return;

        switch (type) {
        case Type.TIMESTAMP:
            timestamp_format = add_params;
            break;
        default: // use add_params for a substring:
            try {
                // The range is one-based and inclusive. "3-10" gives from 2 and to 10, and "5"
                // alone gives from 4 with no end. Empty tokens are skipped, so "-10" reads as from
                // 9.
                StringTokenizer st = new StringTokenizer(add_params, "-");

                if (st.hasMoreTokens())
                    substring_from = Integer.parseInt(st.nextToken()) - 1;
                if (st.hasMoreTokens())
                    substring_to = Integer.parseInt(st.nextToken());

                // An end at or before the start is dropped, so the substring runs to the end of
                // the value. For example, "5-3" gives from 4 and to -1.
                if (substring_to > 0 && substring_to <= substring_from)
                    substring_to = -1;
            } catch (Exception x) {
                // A parse error keeps whatever was set before it. For example, "3-x" keeps from 2
                // with no end.
                x.printStackTrace();
            }
        }
    }
}
