package belvidor.hostdb;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.LegacyTraceEvent;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.IInterchange;

/**
 * Defines a base class from which all stored procedure classes must inherit.
 * Defines basic methods.
 */
public abstract class AStoredProcedure {
    protected String name = null;
    protected String params = null; /*
                                     * optional - can be used to supply
                                     * additional parameters in the config
                                     * database
                                     */
    protected IInterchange interchange = null;
    protected AContext contexts[];

    /**
     * Appends one trace line per result. For example, result_nr 2 with value "abc" gives "
     * Result[2] = [abc]".
     */
    public void traceResult(StringBuffer trace_output, Object result, int result_nr) {
        trace_output.append("    Result[").append(result_nr);
        trace_output.append("] = [").append(result).append("]\n");
    }

    /**
     * Creates a stored procedure object.
     * 
     * @param name
     *            the name of the stored procedure
     */
    public AStoredProcedure(IInterchange interchange, String name) {
        this.interchange = interchange;
        this.name = name;
        // contexts always holds exactly one InterchangeContext, named after the interchange. Every
        // trace event from this object carries it.
        contexts = new AContext[1];
        contexts[0] = new InterchangeContext(interchange.getName());
    }

    /**
     * Creates a stored procedure object. The params parameter can be used to
     * supply parameters that must be specific for this definition of the stored
     * procedure. When the class for the stored procedure is retrieved from the
     * Config database by the hostdb_get_stored_proc proper stored proc, the
     * params field is also retrieved. This contents of this field can be used
     * to pass additional stored procedure-specific parameters to the class.
     * 
     * @param name
     *            the name of the stored procedure
     * @param params
     *            a String of additional parameters
     */
    public AStoredProcedure(IInterchange interchange, String name, String params) {
        this(interchange, name);
        // params stays null when the two-argument constructor is used.
        this.params = params;
    }

    /**
     * Builds a JDBC escape call with one "?" per value returned by getParameters. For example,
     * three values give "{CALL name(?,?,?)}", and no values give "{CALL name}" without
     * parentheses. Values are bound in Vector order, starting at index 1.
     */
    public CallableStatement getCallableStatement(Connection conn, Iso8583Post msg) throws Exception {
        Vector params = getParameters(msg);
        StringBuffer trace_output = new StringBuffer(200);

        String statement = "{CALL " + name;

        // create a placeholder of "?" for each parameter
        String placeholders = "";
        for (int i = 0; i < params.size(); i++) {
            if (i < params.size() - 1)
                placeholders += "?,";
            else
                placeholders += "?";
        }
        // add the parameter placeholders to the stored proc call
        if (placeholders.length() > 0)
            statement += "(" + placeholders + ")";

        statement += "}";

        trace_output.append(statement).append('\n');

        // loop trough the parameters and bind the values to the statement:

        int param_count = 1;

        // The returned statement is not closed here; the caller is responsible for it.
        CallableStatement stmt = conn.prepareCall(statement);

        for (Enumeration e = params.elements(); e.hasMoreElements();) {
            Object param = e.nextElement();
            setStatementParameter(stmt, param_count, param);
            traceParameter(trace_output, param, param_count);
            param_count++;
        }

        // The trace is only recorded after every parameter has been bound, so a failed bind leaves
        // no call trace.
        trace(name, "STORED PROCEDURE CALLED", trace_output);

        return stmt;
    }

    public void traceParameter(StringBuffer trace_output, Object param, int param_nr) {
        trace_output.append("    Parameter[").append(param_nr);
        trace_output.append("] = [").append(param).append("]\n");
    }

    /**
     * Binds by the runtime class of the value. Anything not listed, including NullObject and null,
     * is bound as a null string, so the procedure receives SQL NULL.
     */
    protected void setStatementParameter(CallableStatement stmt, int param_nr, Object param) throws SQLException {
        if (param instanceof String)
            stmt.setString(param_nr, (String) param);
        else if (param instanceof Integer)
            stmt.setInt(param_nr, ((Integer) param).intValue());
        else if (param instanceof Long)
            stmt.setLong(param_nr, ((Long) param).longValue());
        else if (param instanceof Double)
            stmt.setDouble(param_nr, ((Double) param).doubleValue());
        else if (param instanceof Timestamp) {
            stmt.setTimestamp(param_nr, (Timestamp) param);
        } else
            stmt.setString(param_nr, null);
    }

    /**
     * Retrieves the name of the stored procedure
     * 
     * @return String name of the stored procedure
     */
    public String getName() {
        return name;
    }

    /**
     * Runs through the list of parameters, and extracts information from the
     * msg for each parameter. e.g. if the parameter has to correspond to Field
     * 4, it will retrieve the value of Field 4 from the msg.
     * 
     * @param msg
     *            message that will be used to get the values for each parameter
     * @throws Exception
     */
    public abstract Vector getParameters(Iso8583Post msg) throws Exception;

    /**
     * Runs through the data returned by the Stored Procedure, and puts the data
     * in the respective message fields. Static configurable information is used
     * to determine where the data must be put in the message, in the same way
     * as it is used by Parameter to retrieve the data. e.g. if Result_3 has to
     * map to Field 39, the data for this result will be put into Field 39 of
     * the message.
     * 
     * @param rs
     *            ResultSet containing the results returned by the stored
     *            procedure
     * @param rows_affected
     *            the number of rows affected. This is applicable if the stored
     *            procedure is an UPDATE, INSERT or DELETE statement.
     * @param msg
     *            message that will be updated with the data in rs
     * @return true if it was successfully updated
     * @throws Exception
     */
    public abstract boolean processResultSet(ResultSet rs, int rows_affected, Iso8583Post msg) throws Exception;

    /**
     * Records a trace event with the EventRecorder.
     */
    public void trace(String prepend, String desc, Object obj) {
        // The prepend value is shown first in the event, before desc; callers in this package pass
        // the stored procedure name.
        EventRecorder.recordEvent(new LegacyTraceEvent(contexts, new Object[] { prepend, desc, obj }));
    }

}
