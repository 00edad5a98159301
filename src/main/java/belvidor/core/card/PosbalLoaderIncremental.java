/*
 * Configures the generic incremental loader for four positive-balance tables by filling its
 * per-table arrays, which are indexed by the PB_ constants: field counts, table, file and field
 * names, quoting flags, primary key positions and dependencies. The constructor also opens a
 * dedicated connection and starts a transaction that holds a table lock on pb_lock. That lock
 * lasts until close commits the transaction. handleAll processes cards, accounts, card accounts
 * and then ministatements, and callers must call close afterwards to release the lock and the
 * superclass resources.
 */
package belvidor.core.card;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;

/**
 * 
 * Positive Balances File Loader
 * 
 */
public class PosbalLoaderIncremental extends IncrementalLoader
{

    /**
     * These values 0 to 3 index every per-table array set in the constructor, so they must follow
     * the order of TABLE_NAME, FILE_NAME and FIELD_NAMES.
     */
    public static final int PB_CARDS = 0;

    public static final int PB_ACCOUNTS = 1;

    public static final int PB_CARD_ACCOUNTS = 2;

    public static final int PB_MINISTATEMENTS = 3;

    /**
     * Kept open from construction until close so that the uncommitted transaction, and the lock
     * taken inside it, stay alive while the tables are loaded.
     */
    Connection lock_cn = null;

    Statement lock_stmt = null;

    /**
     * close
     * 
     */
    public void close()
        throws Exception
    {
        try
        {
            // A failure while closing the statement or committing is logged rather than thrown,
            // and cleanup in finally still runs before super.close.
            lock_stmt.close();
            JdbcUtils.commitAndClose(lock_cn);
        }
        catch (SQLException e)
        {
            Log.reportEvent(e);
        }
        finally
        {
            JdbcUtils.cleanup(lock_cn);
        }

        super.close();
    }

    /**
     * 
     * methods to handle each type of table in the system.
     * 
     */
    public boolean handleCards()
        throws Exception
    {
        return handleTable(PB_CARDS);
    }

    /**
     * constructor
     * 
     */
    public PosbalLoaderIncremental()
        throws Exception
    {
        // Call the inherited super class.
        super("PositiveBalances");

        // Define the table field counts
        FIELD_COUNT = new int[]
        {
                13, 11, 7, 7
        };

        // Define the table names
        TABLE_NAME = new String[]
        {
                "pb_cards", "pb_accounts", "pb_card_accounts", "pb_ministatements"
        };

        // Define the file names
        FILE_NAME = new String[]
        {
                "cards", "accounts", "cardaccounts", "ministatements"
        };

        // Define which fields are quoted
        FIELD_QUOTES = new boolean[FIELD_COUNT.length][];
        // Each flags array has one entry per field, so its length must equal the matching
        // FIELD_COUNT value: 13 for cards, 11 for accounts, and 7 each for card accounts and
        // ministatements.
        FIELD_QUOTES[PB_CARDS] = new boolean[]
        {
                true, true, true, true, true, false, true, false, true, true, true, true, true
        };
        FIELD_QUOTES[PB_ACCOUNTS] = new boolean[]
        {
                true, true, true, true, false, false, false, false, false, false, true
        };
        FIELD_QUOTES[PB_CARD_ACCOUNTS] = new boolean[]
        {
                true, true, true, true, true, false, true
        };
        FIELD_QUOTES[PB_MINISTATEMENTS] = new boolean[]
        {
                true, true, true, true, true, false, true
        };

        // Define the table dependencies
        DEPENDENCIES = new int[FIELD_COUNT.length][];
        DEPENDENCIES[PB_CARDS] = new int[]
        {
                PB_CARD_ACCOUNTS, PB_CARDS
        };
        DEPENDENCIES[PB_ACCOUNTS] = new int[]
        {
                PB_CARD_ACCOUNTS, PB_ACCOUNTS
        };
        DEPENDENCIES[PB_CARD_ACCOUNTS] = new int[]
        {
                PB_CARD_ACCOUNTS
        };
        DEPENDENCIES[PB_MINISTATEMENTS] = new int[]
        {
                PB_MINISTATEMENTS
        };

        // Define the field names
        FIELD_NAMES = new String[][]
        {
                // cards
                {
                        "inst_id", "pan", "seq_nr", "default_account_type", "track2_value", "track2_value_offset", "hold_rsp_code", "pin_code_info", "pin_code", "pin_code_insecure", "validation_data",
                        "cardholder_info", "date_time"
                },

                // accounts
                {
                        "inst_id", "account_id", "account_type", "currency_code", "ledger_balance", "available_balance", "cash_limit", "cash_max_nr_trans", "goods_limit", "goods_max_nr_trans",
                        "date_time"
                },

                // cardaccounts
                {
                        "inst_id", "pan", "seq_nr", "account_type", "account_id", "is_default", "date_time"
                },

                // ministatements
                {
                        "inst_id", "account_id", "date", "time", "tran_type", "amount", "date_time"
                }
        };

        // Define the primary keys
        PRIMARY_KEYS = new int[FIELD_COUNT.length][];
        // Key entries are zero-based positions into the same table's FIELD_NAMES, so 0, 1, 2 here
        // select inst_id, pan and seq_nr.
        PRIMARY_KEYS[PB_CARDS] = new int[]
        {
                0, 1, 2
        };
        PRIMARY_KEYS[PB_ACCOUNTS] = new int[]
        {
                0, 1, 2
        };
        // For card accounts the positions are not in field order: pan, seq_nr, account_type and
        // account_id come first, and inst_id is last.
        PRIMARY_KEYS[PB_CARD_ACCOUNTS] = new int[]
        {
                1, 2, 3, 4, 0
        };
        // Positions 0 to 3 select inst_id, account_id, date and time.
        PRIMARY_KEYS[PB_MINISTATEMENTS] = new int[]
        {
                0, 1, 2, 3
        };

        // Lock the tables
        lock_cn = JdbcUtils.getConnection();
        lock_stmt = lock_cn.createStatement();
        // The batch begins a transaction and leaves it open, and reading pb_lock with TABLOCK
        // HOLDLOCK keeps a table lock on pb_lock until the transaction ends when close commits on
        // lock_cn.
        lock_stmt.execute("BEGIN TRANSACTION\n" + "DECLARE @lock INTEGER\n" + "SELECT @lock = x_lock FROM pb_lock (TABLOCK HOLDLOCK)");
    }

    /**
     * handleAccounts
     * 
     */
    public boolean handleAccounts()
        throws Exception
    {
        return handleTable(PB_ACCOUNTS);
    }

    /**
     * handleCardAccounts
     * 
     */
    public boolean handleCardAccounts()
        throws Exception
    {
        return handleTable(PB_CARD_ACCOUNTS);
    }

    /**
     * handleAll
     * 
     */
    public boolean handleAll()
        throws Exception
    {
        // The handlers' boolean results are ignored and true is always returned, so a failing
        // table only stops processing by throwing an exception.
        handleCards();
        handleAccounts();
        handleCardAccounts();
        handleMinistatements();

        return true;
    }

    /**
     * handleMinistatements
     * 
     */
    public boolean handleMinistatements()
        throws Exception
    {
        return handleTable(PB_MINISTATEMENTS);
    }
}
