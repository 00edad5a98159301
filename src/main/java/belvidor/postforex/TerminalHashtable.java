package belvidor.postforex;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.JdbcUtils;

/**
 * This class is used to get information about terminals from a database. It
 * caches information it retrieves in a Hashtable for later reuse.
 *
 * The information it gets is from the fx_get_terminal_info stored procedure.
 *
 * To use this class, call the getTerminalInfo( source_node, card_acceptor_id,
 * terminal_id ) method.
 *
 */
public class TerminalHashtable
{
    /**
     * An entry in the information cache returned by fx_get_terminal_info is
     * uniquely identifed by the parameters passed to fx_get_terminal_info.
     */
    private String getHashtableKey( String source_node,
                                    String card_acceptor_id,
                                    String terminal_id )
    {
        // The three fields are concatenated with no separator to form the cache key.
        return new StringBuffer( )
            .append( source_node )
            .append( card_acceptor_id )
            .append( terminal_id ).toString( );
    }

    /**
     * Holds only terminals that were found. A lookup that returns null is not stored, so an
     * unknown terminal queries the database on every call.
     */
    private Hashtable
        ht_terminals = new Hashtable( );

    /**
     * This retrieves information from the fx_get_terminal_info stored
     * procedure and returns it as a TerminalInfo, or null if none is found.
     */
    private TerminalInfo getTerminalInfoFromDatabase( String source_node,
                                                      String card_acceptor_id_code,
                                                      String terminal_id )
        throws Exception
    {
        TerminalInfo
            term_info = null;
        Connection
            cn;
        CallableStatement
            stmt;
        ResultSet
            rs;

        cn = null;
        stmt = null;
        rs = null;
        try
        {
            cn = JdbcUtils.getConnection( );
            stmt = cn.prepareCall( "{CALL fx_get_terminal_info (?,?,?)}" );
            stmt.setString( 1, source_node );
            stmt.setString( 2, card_acceptor_id_code );
            stmt.setString( 3, terminal_id );
            rs = stmt.executeQuery( );
            // Only the first row is read; any further rows are ignored.
            if( rs.next( ) )
            {
                String
                    local_currency_code;
                local_currency_code = rs.getString( 1 );
                // A row whose local currency code is null counts as no terminal, and null is
                // returned.
                if( local_currency_code != null )
                {
                  	term_info = new TerminalInfo( );
                    term_info.setLocalCurrencyCode( local_currency_code);
                    term_info.setRatesProfileID( rs.getString( 2 ) );
                    term_info.setCommissionProfileID( rs.getString( 3 ) );
                    term_info.setMarkupProfileID( rs.getString( 4 ) );
                    term_info.setSchemeRuleProfileID( rs.getString( 5 ) );
                }

            }
            JdbcUtils.commitAndClose( cn, stmt, rs );
        }
        finally
        {
            JdbcUtils.cleanup( cn, stmt, rs );
        }

        return term_info;
        
    }

    /**
     * This retrieves information about the specified terminal ID.
     */
    public TerminalInfo getTerminalInfo( String source_node,
                                         String card_acceptor_id_code,
                                         String terminal_id )
        throws Exception
    {
        // All three identifiers are required. Without this check StringBuffer.append(null) would
        // add the text "null" to the key.
        if( terminal_id == null || 
            source_node == null || 
            card_acceptor_id_code == null )
        {
            throw new NullPointerException( );
        }
        TerminalInfo term_info;
        term_info = 
            (TerminalInfo)ht_terminals.get( getHashtableKey( source_node, 
                                                             card_acceptor_id_code,
                                                             terminal_id ));
                                                             
        if( term_info == null )
        {
            term_info = getTerminalInfoFromDatabase( source_node, 
                                                     card_acceptor_id_code,
                                                     terminal_id );
            if (term_info != null)
            {
            	// Entries are never removed or refreshed for the life of this object, so later
            	// database changes to a cached terminal are not seen.
            	ht_terminals.put (
            		getHashtableKey( source_node, 
                                     card_acceptor_id_code,
                                     terminal_id ),
            	    term_info );
            }
        }
        return term_info;
    }
}
