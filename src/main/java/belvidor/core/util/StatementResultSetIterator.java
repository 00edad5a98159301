package belvidor.core.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An iterator over the result sets produced by an statement, expected to produce
 * one or more result sets.
 */
public class StatementResultSetIterator
{
    /**
     * Create a new <code>StatementResultSetIterator</code> over the result 
     * sets of the given statement using the given query template.
     * The query is executed as part of this constructor.
     * @exception SQLException Statement execution failed
     * @exception NullPointerException <code>stmt</code> is null
     */
    public StatementResultSetIterator(Statement stmt, String query_template)
    throws SQLException
    {
        if (stmt == null)
        {
            throw new NullPointerException("stmt is null");
        }
        
        this.stmt = stmt;
        // execute returns true only when the first result is a ResultSet. An update count or no
        // result gives false, and the loop in hasMoreResultSets then skips ahead.
        first_result_is_rs = stmt.execute(query_template);
        expect_has_more_call = true;
        exhausted = false;
    }
    
    /**
     * Build a new StatementResultSetIterator retrieving the result
     * sets produced by execution of the prepared statement. The prepared
     * statement is executed as part of this constructor.
     * @param stmt the prepared statement to execute.
     */
    public StatementResultSetIterator(PreparedStatement stmt)
    throws SQLException
    {
        if (stmt == null)
        {
            throw new NullPointerException("stmt is null");
        }
        this.stmt = stmt;
        first_result_is_rs = stmt.execute();
        expect_has_more_call = true;
        exhausted = false;
    }
    
    /**
     * Retrieve the next result set. This should be call only after a call
     * to <code>hasMoreResultSets()</code>.  
     * @return The next result set or <code>null</code> if there are no
     *         more result sets.
     */
    public ResultSet nextResultSet()
    throws SQLException
    {
        // Calls must alternate strictly, starting with hasMoreResultSets. The flag is true
        // whenever a hasMoreResultSets call is due, so calling either method twice in a row
        // throws.
        if (expect_has_more_call)
        {
            throw new XSoftwareFailure("Unexpected call to nextResultSet()");
         }
        expect_has_more_call = true;
        // After exhaustion, nextResultSet keeps returning null without touching the statement.
        if (exhausted)
            return null;
        else
            return stmt.getResultSet();
    }
    
    /**
     * Return true if the iterator can produce more result sets. Note that
     * this method only attempts to scan for a new result set. This method
     * must be called before each call to <code>nextResultSet()</code>. 
     */
    public boolean hasMoreResultSets()
    throws SQLException
    {
        if (!expect_has_more_call)
        {
            throw new XSoftwareFailure("Unexpected call to hasMoreResultSets()");
        }      
        expect_has_more_call = false;
        if (exhausted)
            return false;
        if (first_result_is_rs)
        {
            // execute already positioned the statement on the first ResultSet, so the first one is
            // reported without calling getMoreResults.
            first_result_is_rs = false; // obviously, exactly one call
            return true;
        }

        for (; ;)
        {
            // getMoreResults closes any ResultSet already fetched with getResultSet. Callers must
            // finish with a set before asking for the next one.
            boolean next_is_rs = stmt.getMoreResults();
            if (next_is_rs)
                return true;
            // Update counts between result sets are skipped. The results end only when
            // getMoreResults is false and the update count is -1.
            if (stmt.getUpdateCount() == -1)
                break; // no more results of any kind
        }
        // Exhaustion is sticky, so later calls return false without querying the statement again.
        exhausted = true;
        return false; // Found none!
    }

    private Statement stmt;

    private boolean expect_has_more_call;
    private boolean first_result_is_rs;
    private boolean exhausted;
}
