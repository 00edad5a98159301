package belvidor.core.util;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;

/**
 * Util for retrieving server-level locking information via stored proc util_get_locking_info
 * and recording it to a debug file.
 */
public class DatabaseLockingInfo {

	private Connection cn = null;
	private DebugOutputFile file = null;
	private String directory = null;
	private String filename = null;

    private static String DATABASE_LOCKING_FILENAME_POSTFIX = "_610_database_locking.txt";

    private void recordData() {

        CallableStatement stmt = null;
        ResultSet rs = null;
        String query = "{CALL util_get_locking_info}";
        boolean has_result = false;
        String s = null;

        try {

            stmt = cn.prepareCall(query);

            // set query timeout in case something bad happens & we need to stop this
            stmt.setQueryTimeout(60);

            // execute and retrieve the first resultset
            // there is one for processes, one for locks and then any number for sql text
            has_result = stmt.execute();

            // execute returns false when the first result is an update count, which is reported
            // the same as no result set at all.
            if (has_result) {

                writeData("sp_who2");
                writeData("=======");
                // The header names 12 columns, ending with a second SPID, to match the 12 columns
                // read below.
                writeData("SPID, Status, Login, HostName, BlkBy, DBName, Command, CPUTime, DiskIO, LastBatch, ProgramName, SPID");

                rs = stmt.getResultSet();
                while (rs.next()) {

                    s = "";
                    s = s + rs.getInt(1);
                    s = s + ", " + formatS(rs.getString(2));
                    s = s + ", " + formatS(rs.getString(3));
                    s = s + ", " + formatS(rs.getString(4));
                    s = s + ", " + formatS(rs.getString(5));
                    s = s + ", " + formatS(rs.getString(6));
                    s = s + ", " + formatS(rs.getString(7));
                    // getInt yields 0 for SQL NULL, so missing numeric columns are written as 0,
                    // unlike string columns which are written as "null".
                    s = s + ", " + rs.getInt(8);
                    s = s + ", " + rs.getInt(9);
                    s = s + ", " + formatS(rs.getString(10));
                    s = s + ", " + formatS(rs.getString(11));
                    s = s + ", " + rs.getInt(12);
                    writeData(s);
                }

                // go to the next result which is the locking information
                if (stmt.getMoreResults()) {

                    writeData("");
                    writeData("sp_lock2");
                    writeData("========");
                    writeData("SPID, LoginName, HostName, DbName, Object ID, Object Name, IndId, Object Type, Resource, Lock Type, Status");

                    rs = stmt.getResultSet();
                    while (rs.next()) {

                        s = "";
                        s = s + rs.getInt(1);
                        s = s + ", " + formatS(rs.getString(2));
                        s = s + ", " + formatS(rs.getString(3));

                        // column 4 is not written
                        s = s + ", " + formatS(rs.getString(5));
                        s = s + ", " + rs.getInt(6);
                        s = s + ", " + formatS(rs.getString(7));
                        s = s + ", " + rs.getInt(8);
                        s = s + ", " + formatS(rs.getString(9));
                        s = s + ", " + formatS(rs.getString(10));

                        // type - re-use formatS as it can be null
                        s = s + ", " + formatS(rs.getString(11));
                        s = s + ", " + formatS(rs.getString(12));
                        writeData(s);
                    }
                }

                writeData("");
                writeData("util_get_sql_text");
                writeData("=================");
                writeData("SPID, objectid, text");

                // getMoreResults returns false both when no results remain and when the next
                // result is an update count, so an update count between the text sets ends this
                // section early.
                while (stmt.getMoreResults()) {

                    rs = stmt.getResultSet();
                    while (rs.next()) {

                        s = "";
                        s = s + rs.getInt(1);
                        s = s + ", " + formatS(rs.getString(2));
                        s = s + ", " + formatS(rs.getString(3));
                        writeData(s);

                        // A blank line after each row keeps multi-line SQL text from running into
                        // the next SPID's entry.
                        writeData("");
                    }
                }
            } else {
                handleError("No resultset was returned while attempting to retrieve the locking information. ", null);
            }

        } catch (SQLException ex) {
            // Sections written before the failure stay in the file, so the output is partial data
            // followed by this message.
            handleError("An error has occurred while attempting to record the locking information. ", ex);
        } finally {

        // clean up resources
            try {
                // Closing the statement first also closes its current result set under JDBC. rs
                // only ever holds the last set fetched, because each getMoreResults call closes
                // the previous one.
                if (stmt != null) {
                    stmt.close();
                }
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
                handleError("An error occurred while freeing up database resources. ", ex);
            }
        }
    }

    /**
     * Writes string to the file on it's own line.
     *
     * @param data - String to write to the file.
     */
    private void writeData(final String data) {
        // Until init creates the file, messages are dropped. A connection failure in init is
        // therefore recorded only through EventRecorder.
        if (file != null) {
            file.writeLine(data);
        }
    }

    /**
     * Default constructor
     */
    public DatabaseLockingInfo() {

        // set defaults - to $BelvidorDir\core\bin\<AppName>_610_database_locking.txt
        this.directory = SystemProperties.getBelvidorDirectory()
            + File.separator + "core" + File.separator + "bin" + File.separator;

        // use the application name as the file name prefix
        this.filename = "App";
        // Spaces become underscores, so "My App" gives "My_App_610_database_locking.txt". A null
        // name gives "App_610_database_locking.txt".
        if (App.getName() != null) {
            this.filename = App.getName().replace(' ', '_');
        }
        this.filename = filename + DATABASE_LOCKING_FILENAME_POSTFIX;
    }

    /**
     * Constructor sets directory and filename where information should be recorded.
     */
    public DatabaseLockingInfo(final String directory, final String filename) {
        this.directory = directory;
        this.filename = filename;
    }

    /**
     * Format string by trimming white space and returning "null" if the string is null.
     *
     * @param s - String to format.
     * @return formatted String.
     */
    private String formatS(final String s) {
        if (s == null) {
            return "null";
        }
        // Trimming keeps padded values from widening the comma-separated line.
        return s.trim();
    }

    /**
     * Command line main method. Records locking information in a text file.
     *
     * @param args - Command line arguments are not used.
     */
    public static void main(final String[] args) {
        DatabaseLockingInfo info = new DatabaseLockingInfo();
        try {
            info.recordLockingInfo();
        } catch (Exception e) {
            System.out.println("exception");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // The exit status is always 0, even after an exception.
        System.exit(0);
    }

    /**
     * Clean up database resources.
     */
    private void cleanUp() {

        try {
			JdbcUtils.commitAndClose(cn);
		} catch (SQLException ex) {
            handleError("An error occurred while freeing up database resources. ", ex);
		} finally {
	        try {
				// Runs even when commitAndClose throws, so the connection is still released after
				// a failed commit.
				JdbcUtils.cleanup(cn);
			} catch (SQLException ex) {
                handleError("An error occurred while freeing up database resources. ", ex);
			}
		}
    }

    /**
     * Establish database connection and debug file for resources.
     *
     * @return true if the operation was successful.
     */
    private boolean init() {

        try {
            cn = JdbcUtils.getConnection();
            file = new DebugOutputFile(true, true, App.getName(), directory, filename, false);
            if (file.checkError() != null) {
                return false;
            }
            return true;

        } catch (SQLException ex) {
            handleError("An error occurred while allocating database resources. ", ex);
            return false;
        }
    }

    /**
     * Handle error by logging to debug file. Also logs to EventRecorder if
     * a valid exception object is passed.
     *
     * @param desc String description of the error.
     * @param ex An exception that was thrown or NULL.
     */
    private void handleError(final String desc, final Exception ex) {

    // write this out to the debug file
        writeData(desc);

        if (ex != null) {
            writeData(ex.getMessage());

        // log errors to event recorder
            EventRecorder.recordEvent(ex);
        }
    }

    /**
     * Primary application logic. Retrieve server locking information and
     * record to debug file.
     */
    public void recordLockingInfo() {

        if (!init()) {
            return;
        }

        recordData();

        // recordData catches its own SQLExceptions, so a failed query still reaches the commit and
        // connection cleanup.
        cleanUp();
    }
}
