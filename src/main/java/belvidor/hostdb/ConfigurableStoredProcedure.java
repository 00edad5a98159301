package belvidor.hostdb;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.IInterchange;

/**
 * Implements a stored procedure which is configurable. Values for parameters,
 * or parameter values, which must be sent to the host application using a
 * Stored Procedure are retrieved from the Config database. The values of any
 * fields or fields of any sub-components returned by the Stored Procedure may
 * also be configured in the Config database. The Config database holds all
 * references to the fields and sub-fields to which the different values must
 * correspond.
 * <p>
 * This makes it possible for the Stored Procedure to be a generic per host
 * application / interchange combination. It also permits modification of
 * parameter values or parameter definitions without having to recompile the
 * Stored Proc class.
 */
public class ConfigurableStoredProcedure extends AStoredProcedure {

    protected Vector parameters;
    protected Vector results;

    /**
     * Parameter and result definitions are read from the config database once, here. Later
     * configuration changes take effect only in a new instance. Database errors propagate out of
     * the constructor.
     */
    public ConfigurableStoredProcedure(IInterchange interchange, String name) throws Exception {
        super(interchange, name);
        parameters = Parameter.loadConfig(name);
        results = Result.loadConfig(name);
    }

    /**
     * ODBCConnection looks up this (IInterchange, String, String) constructor by reflection. The
     * params value is not stored.
     */
    public ConfigurableStoredProcedure(IInterchange interchange, String name, String params) throws Exception {
        this(interchange, name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see belvidor.hostdb.AStoredProcedure#getParameters(belvidor.core.message.bitmap.Iso8583Post)
     */
    public Vector getParameters(Iso8583Post msg) throws Exception {
        // Returns one value per configured parameter, in the order loadConfig read them. That
        // order is also the placeholder binding order in getCallableStatement.
        Vector param_values = new Vector();

        // loop trough all parameters:
        for (Enumeration e = parameters.elements(); e.hasMoreElements();) {
            Parameter parameter = (Parameter) e.nextElement();

            // get the value from the msg by using static data from config db
            param_values.addElement(parameter.getValueFromMsg(msg));
        }

        return param_values;
    }

    /*
     * (non-Javadoc)
     * 
     * @see belvidor.hostdb.AStoredProcedure#processResultSet(java.sql.ResultSet,
     *      int, belvidor.core.message.bitmap.Iso8583Post)
     */
    public boolean processResultSet(ResultSet rs, int rows_affected, Iso8583Post msg) throws Exception {
        StringBuffer trace_output = new StringBuffer(200);

        // see if there is a result set returned. If not, see whether the number
        // of rows affected is > 0, then this stored procedure has executed
        // successfully.
        if (rs == null) {
            trace_output.append("Number of rows affected: ").append(rows_affected);
            trace(name, "STORED PROCEDURE RETURNED", trace_output);
            if (rows_affected <= 0)
                return false;
            else
                return true;
        }

        // get result values from the result set
        if (rs.next()) {
            trace_output.append("Results returned:\n");

            int index = 1;

            for (Enumeration e = results.elements(); e.hasMoreElements();) {
                Result result = (Result) e.nextElement();
                traceResult(trace_output, result.setMsgFromResultSet(msg, rs, index), index);
                index++;

            }
        } else
            trace_output.append("    No results returned!");

        trace(name, "STORED PROCEDURE RETURNED", trace_output);

        return true;
    }
}
