package belvidor.hostdb;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.hostdb.eventrecorder.events.OdbcConfigError;
import belvidor.hostdb.eventrecorder.events.SpTimeoutConfigError;
import belvidor.hostdb.eventrecorder.events.StoredProcedureError;

/**
 * This interchange driver connects Belvidor Realtime to a host application,
 * using a Stored Procedure or function for each transaction processed. All data
 * interchange between the host application and Realtime is thus done through
 * stored procedure calls.
 * <p>
 * The interchange user parmater may be used to specify a stored procedure
 * timeout, after which the driver will give up on the stored procedure.
 * <p>
 * A timeout for stored procedures should be set if the host application's
 * response time is major consideration. Host application's which may have
 * processes blocking for a lengthy (or indefinite) time in stored procs should
 * use the interchange user parameter.
 */
public class HostDBInterchange extends AInterchangeDriver {

    /**
     * odbc_conn stays null until init finds a connection row for this interchange. isSignedOn
     * reports false while it is null.
     */
    ODBCConnection odbc_conn = null;
    InterchangeContext context = null;

    /**
     * -1 means no timeout was configured, so the statement keeps its default.
     */
    int sp_timeout = -1;
    final static String SP_TIMEOUT = "sp_timeout=";

    protected void clearMsgFields(Iso8583Post msg) {
        // Clears private field 22 so that structured data from earlier processing does not remain
        // in the response.
        msg.clearPrivField(22);
    }

    /**
     * On failure the response code is always 96. On success, 00 is set only if result processing
     * left field 39 unset.
     */
    protected void setResponseCode(boolean result, Iso8583Post msg) throws XBelvidor {
        if (!result)
            msg.putField(39, "96"); // 96: system error
        else if (!msg.isFieldSet(39))
            msg.putField(39, "00");
    }

    /**
     * Resync reruns init, which reloads the timeout, the connection row and the stored procedure
     * definitions.
     */
    public Action processResyncCommand(IInterchange interchange) throws Exception {
        init(interchange);
        return new Action();
    }

    /**
     * Called by the Interchange when a new message is received from TM. This
     * method executes the stored procedure configured for this interchange.
     * The executed stored procedure will be supplied with the Msg object, from
     * which certain fields are then extracted for the supplying the stored
     * procedure parameters. When the stored procedure has been executed, the
     * result set returned by the stored procedure is used to update the Msg
     * object before is is sent to TM.
     */
    public Action processMsgFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
        // Requires a connection found by init. This call is outside the try, so a failure here
        // propagates to the caller instead of producing a 96 response.
        AStoredProcedure stored_proc = odbc_conn.getStoredProc();

        boolean result = false;

        Connection conn = null;
        CallableStatement st = null;
        ResultSet rs = null;
        int rows_affected = -1;

        try {
            // get a ODBC connection:
            conn = odbc_conn.getConnection();

            // create and execute CallableStatement:
            st = stored_proc.getCallableStatement(conn, msg);

            /*
             * Set the statement timeout if it was supplied. Otherwise the
             * default is used.
             */
            if (sp_timeout != -1)
                st.setQueryTimeout(sp_timeout);

            // execute returns true when a result set comes back. Otherwise the update count is
            // kept and rs stays null, which processResultSet treats as an update-only call.
            if (st.execute())
                rs = st.getResultSet();
            else
                rows_affected = st.getUpdateCount();

            /*
             * clear any values from previous transactions in the message
             */
            clearMsgFields(msg);
            /*
             * Extract data from result set and update the Msg with the
             * appropriate fields:
             */
            result = stored_proc.processResultSet(rs, rows_affected, msg);
            JdbcUtils.commitAndClose(conn, st, rs);

        } catch (Exception e) {
            // Any exception, from connecting through result processing, is logged and leaves
            // result false, so the response carries 96. A response is returned in every case that
            // reaches this point.
            logStoredProcError(stored_proc, msg, e);
        } finally {
            JdbcUtils.cleanup(conn, st, rs);
        }

        // change message type to response and send to TM
        msg.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
        setResponseCode(result, msg);
        return new Action(msg, null, null, null);
    }

    public boolean isSignedOn(IInterchange interchange) {
        if (odbc_conn == null)
            return false;
        return true;
    }

    protected void logEvent(AEventRecord event) {
        event.addContext(context);
        EventRecorder.recordEvent(event);
    }

    /**
     * Adds a StoredProcedureError to the EventRecorder.
     * 
     * @param stored_proc
     *            the stored procedure which was executed
     * @param msg
     *            the message
     * @param exception
     *            the actual Exception that caused the failure
     */
    protected void logStoredProcError(AStoredProcedure stored_proc, Iso8583Post msg, Exception exception) {
        // Get params. This may cause an
        // exception
        StringBuffer params = null;
        try {
            // Parameters are rebuilt from the message only so they can be logged. If this throws
            // too, params stays null and the event is logged without them.
            Vector param_list = stored_proc.getParameters(msg);

            // format the param list:
            params = new StringBuffer();
            int i = 1;
            for (Enumeration e = param_list.elements(); e.hasMoreElements();) {
                params.append("\n Parameter[").append(i).append("] = [");
                params.append(e.nextElement()).append("]");
                i++;
            }

            // ignore any exceptions. Use what you can fetch.
        } catch (Exception param_exception) {
        }

        logEvent(new StoredProcedureError(new Object[] { stored_proc.getName(), params, exception }));
        // The stack trace is also printed to standard error.
        exception.printStackTrace();
    }

    public void init(IInterchange interchange) throws Exception {
        context = new InterchangeContext(interchange.getName());

        /*
         * Get the stored_proc_timeout from the User Parameter field
         */
        String[] user_params = Convert.splitParams(interchange.getUserParameter());

        if (user_params != null && user_params.length > 0) {
            String param = user_params[0];

            // Only the first user parameter is examined. It must be "sp_timeout=" followed by a
            // value; for example, "sp_timeout=30" gives a 30 second query timeout. sp_timeout is
            // not reset here, so on resync an earlier value is kept when the parameter is absent
            // or invalid.
            if (param.startsWith(SP_TIMEOUT) && param.length() > SP_TIMEOUT.length()) {
                String value = param.substring(SP_TIMEOUT.length());
                if (Validator.isValidN(value))
                    sp_timeout = Integer.parseInt(value);
                else {
                    logEvent(new SpTimeoutConfigError(new String[] { interchange.getName(), value }));
                }
            }
        }

        Connection conn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = JdbcUtils.getConnection();

            // call hostdb_get_connection stored proc passing the name of this
            // interchange as parameter
            stmt = conn.prepareCall("{call hostdb_get_connection(?)}");
            stmt.setString(1, interchange.getName());
            rs = stmt.executeQuery();

            // Only the first row is used. Columns 1 to 4 are the JDBC URL, user, password and
            // stored procedure name, in the order the ODBCConnection constructor takes them.
            // odbc_conn is not cleared first, so a resync that finds no row keeps the earlier
            // connection.
            if (rs.next()) {
                odbc_conn = new ODBCConnection(interchange, rs.getString(1), rs.getString(2), rs.getString(3), rs
                        .getString(4));
            }
            // Commits and closes on success. The cleanup in finally covers the paths that throw.
            JdbcUtils.commitAndClose(conn, stmt, rs);
        } finally {
            JdbcUtils.cleanup(conn, stmt, rs);
        }
        if (odbc_conn == null) {
            logEvent(new OdbcConfigError(new String[] { interchange.getName() }));
        }
    }

    /**
     * Per-message state in processMsgFromTranmgr lives in local variables. Only odbc_conn, its
     * stored procedure, context and sp_timeout are shared between calls.
     */
    public boolean isFreeThreaded() {
        return true;
    }
}
