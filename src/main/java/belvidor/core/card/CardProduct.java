package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.CaselessHashtable;

/**
 * The CardProduct class represents a card product.
 */
class CardProduct
{
    /** The name of the card product */
    private String card_name;

    /** The card type */
    private CardType card_type;

    /** The card profile */
    private CardProfile card_profile;

    /** Is this card product foreign */
    private boolean foreign;

    /** The totals groups and main accounts attached to this card product */
    private CaselessHashtable attached_accounts_by_account_type = new CaselessHashtable();

    TotalsGroup getTotalsGroup(String p_account_type)
    {
        // Throws NullPointerException when no account is attached under this account type, unlike
        // getAttachedAccount, which returns null.
        return ((AttachedAccount) attached_accounts_by_account_type.get(p_account_type)).getTotalsGroup();
    }

    AttachedAccount getAttachedAccount(String p_account_type)
    {
        // Returns null when no account is attached under this account type.
        return ((AttachedAccount) attached_accounts_by_account_type.get(p_account_type));
    }

    /**
     * This is the constructor
     *
     * @param card_name the card product.
     * @param card_type the card type.
     * @param card_profile the card profile.
     * @param foreign card product status , 1= foreign , 0=local.
     */
    private CardProduct(String card_name, CardType card_type, CardProfile card_profile, boolean foreign)
    {
        this.card_name = card_name;
        this.card_type = card_type;
        this.card_profile = card_profile;
        this.foreign = foreign;
    }

    /**
     * Returns the card name.
     *
     * @return card name
     */
    String getCardProductName()
    {
        return card_name;
    }

    /**
     * Returns the card profile of the card.
     *
     * @return object CardProfile.
     */
    CardProfile getCardProfile()
    {
        return card_profile;
    }

    /**
     * Returns the main and totals accounts as a Enumeration.
     *
     * @return Enumeration of main and totals accounts as AttachedAccount.
     */
    Enumeration getAttachedAccounts()
    {
        return attached_accounts_by_account_type.elements();
    }

    /**
     * Add an accounts in the Attached account hashtable.
     *
     * @param account_type_name the account type.
     * @param attached_account attached account object.
     */
    void setAttachedAccounts(String account_type_name, AttachedAccount attached_account)
    {
        // Only one account is held per account type; a second put for the same type replaces the
        // first.
        this.attached_accounts_by_account_type.put(account_type_name, attached_account);
    }

    /**
     * Returns the number of accounts.
     *
     * @return int number of accounts.
     */
    int getAttachedAccountsCount()
    {
        return attached_accounts_by_account_type.size();
    }

    /**
     * Returns an Enumeration object of the attached account types like '00','30' etc.
     *
     * @return Enumeration object of the attached account types.
     */
    Enumeration getAttachedAccountTypes()
    {
        return attached_accounts_by_account_type.keys();
    }

    /**
     * This returns the card type object.
     *
     * @return card card type object.
     */
    CardType getCardType()
    {
        return card_type;
    }

    /**
     * Returns true if the card product is foreign.
     * This method checks if the card is foreign or local.
     * Returns true , if the card is foreign.
     *
     * @return boolean is the card product foreign.
     */
    public boolean isForeign()
    {
        return foreign;
    }

    /**
     * Converts the card products from the database into an hashtable.
     *
     * @param connection database connection.
     * @param card_types the card type hashtable converted from the card type table in database.
     * @param card_profiles the card profile hashtable converted from the card profile table in database.
     * @param account_profiles the account profile hashtable converted from the account profile table in database.
     * @return card products hashtable.
     */
    static CaselessHashtable refresh(Connection connection, CaselessHashtable card_types, CaselessHashtable card_profiles, CaselessHashtable account_profiles) throws java.sql.SQLException
    {
        CallableStatement stmt = null;
        ResultSet rs = null;
        CaselessHashtable card_table = new CaselessHashtable();
        CardType card_type = null;
        CardProduct card_prod = null;
        CardProfile card_profile = null;
        String card_type_name = null;
        String card_name = null;
        String card_profile_name = null;

        try
        {
            // The whole table is built afresh on each call; if the procedure returns no result set
            // or no rows, an empty table is returned rather than an error.
            stmt = connection.prepareCall("{call cp_get_cards}");
            boolean has_result_set = stmt.execute();
            if (has_result_set)
            {
                rs = stmt.getResultSet();
                while (rs.next())
                {
                    card_name = rs.getString(1);
                    card_type_name = rs.getString(2);
                    card_profile_name = rs.getString(3);

                    // The card type lookup is not checked, so a name missing from card_types is
                    // stored as a null card type.
                    card_type = ((CardType) card_types.get(card_type_name));
                    card_profile = (CardProfile) card_profiles.get(card_profile_name);
                    // An unknown profile name aborts the whole refresh, so profiles must be loaded
                    // before products.
                    if (card_profile == null)
                    {
                        throw new XRuntimeCardProfileNotFound(card_profile_name);
                    }
                    // Only a value of 1 in column 4 marks the product foreign; 0, any other
                    // number, or SQL NULL (read as 0) means local.
                    card_prod = new CardProduct(card_name, card_type, card_profile, (rs.getInt(4) == 1));
                    // The product is stored with no attached accounts; accounts are added only
                    // through setAttachedAccounts. A repeated card name replaces the earlier row.
                    card_table.put(card_name, card_prod);
                }
            }
        }
        finally
        {
            // Runs even when the profile check throws, so the result set and statement are closed
            // on every path.
            if (rs != null)
            {
                rs.close();
            }
            if (stmt != null)
            {
                stmt.close();
            }
        }
        return card_table;
    }

    public boolean isRestricted(String p_card_set_name)
    {
        // A product is restricted for a card set when its card type does not belong to that set.
        return !card_type.doesCardTypeBelongTo(p_card_set_name);
    }
}
