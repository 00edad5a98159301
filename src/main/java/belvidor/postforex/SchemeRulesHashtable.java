/*
 * Loads every scheme rule row once, in the constructor, through the fx_get_scheme_rules stored
 * procedure, and keeps the rows in two lookup tables. One table maps a composite key of profile,
 * card scheme, three currency codes and rule name to a conversion setting. The other maps each
 * profile to the set of card schemes seen for it. Each row is stored three times, once under each
 * rule name in SchemeRules. Loading and lookup both build keys through getHashtableKey, so a null
 * currency in either place becomes "000" and the two sides match. Nothing in this class reloads
 * the tables after construction.
 */
package belvidor.postforex;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.JdbcUtils;

/**
 * This class gets the scheme rules from the database and stores them in a
 * hashtable. 
 */
public class SchemeRulesHashtable
{

    /**
     * Maps keys built by getHashtableKey to the raw text of one of the row's three conversion
     * columns; a later row with the same key overwrites an earlier one.
     */
    protected Hashtable ht_scheme_rules                = new Hashtable();
    /**
     * Maps a profile to an inner Hashtable whose keys and values are both the card scheme, so the
     * inner table acts as a set and repeated schemes collapse to one entry.
     */
    protected Hashtable ht_scheme_rule_schemes         = new Hashtable();

    /**
     * Builds the key for a scheme rule entry from the profile, card scheme,
     * currency codes and scheme rule.
     */
    protected String getHashtableKey( String scheme_rule_profile, 
                                      String card_scheme,
                                      String currency_code,
                                      String local_currency_code,  
                                      String billing_currency_code,
                                      String scheme_rule )
    {
        // Only the three currency codes are defaulted. A null profile, card scheme or rule is
        // appended by StringBuffer as the text "null".
        if (currency_code == null)
        {
            currency_code = _000_NO_CURRENCY_SPECIFIED;
        }
        if (local_currency_code == null)
        {
            local_currency_code = _000_NO_CURRENCY_SPECIFIED;
        }
        if (billing_currency_code == null)
        {
            billing_currency_code = _000_NO_CURRENCY_SPECIFIED;
        }
        // The three currency codes are joined with no separator between them. For example, profile
        // P, scheme V, currencies null, "840" and null, and rule LOCAL give "P|V|000840000|LOCAL".
        return new StringBuffer()
            .append( scheme_rule_profile ).append( "|" )
            .append( card_scheme ).append( "|" )
            .append( currency_code ).append( local_currency_code ).append( billing_currency_code ) .append( "|" )
            .append( scheme_rule ).toString();
    }

    /**
     * Throws whatever the connection or the query throws, and no instance is produced then. Rows
     * are read in column order: profile, card scheme, three currency codes, then the local, scheme
     * and billing conversion values.
     */
    public SchemeRulesHashtable() throws Exception
    {
        Connection        cn   = null;
        CallableStatement stmt = null;
        ResultSet         rs   = null;

        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall( "{CALL fx_get_scheme_rules}" );
            rs = stmt.executeQuery();
            while (rs.next())
            {
                String scheme_rule_profile = rs.getString(1);
                String card_scheme = rs.getString(2);
                String currency_code = rs.getString(3);
                String local_currency_code = rs.getString(4);
                String billing_currency_code = rs.getString(5);
                String convert_local = rs.getString(6);
                String convert_scheme = rs.getString(7);
                String convert_billing = rs.getString(8);

              
                // The rule names do not follow the column order: DCC is stored with
                // convert_billing (column 8) and SCHEME with convert_scheme (column 7).
                ht_scheme_rules.put( getHashtableKey( scheme_rule_profile,
                                                card_scheme,
                                                currency_code,
                                                local_currency_code,
                                                billing_currency_code,
                                                SchemeRules.LOCAL ),
                                                                      convert_local );

                ht_scheme_rules.put( getHashtableKey( scheme_rule_profile,
                                                card_scheme,
                                                currency_code,
                                                local_currency_code,
                                                billing_currency_code,
                                                SchemeRules.DCC ),
                                                                    convert_billing );

                ht_scheme_rules.put( getHashtableKey( scheme_rule_profile,
                                                card_scheme,
                                                currency_code,
                                                local_currency_code,
                                                billing_currency_code,
                                                SchemeRules.SCHEME ),
                                                                    convert_scheme );

                // The inner set is created the first time a profile appears, so every profile
                // returned by the procedure has at least one card scheme.
                if(ht_scheme_rule_schemes.get(scheme_rule_profile) == null) {
                    // first time we've seen this scheme rule profile - create it
                    ht_scheme_rule_schemes.put(scheme_rule_profile, new Hashtable());
                }
                
                Hashtable schemes = (Hashtable)ht_scheme_rule_schemes.get(scheme_rule_profile);
                schemes.put(card_scheme, card_scheme);
                
            }
            
            // This commits on success. The finally block calls cleanup on both the normal path and
            // the exception path.
            JdbcUtils.commitAndClose( cn, stmt, rs );

        }
        finally
        {
            JdbcUtils.cleanup( cn, stmt, rs );
        }
    }

    /**
     * Retrieve scheme rules properties from hashtable
     */

    public String getSchemeRuleProperties(String scheme_rule_profile_id,
                                          String card_scheme,
                                          String currency_code,
                                          String local_currency_code,
                                          String billing_currency_code,
                                          String scheme_rule)
    {
        String ht_key = getHashtableKey(
                                            scheme_rule_profile_id,
                                            card_scheme,
                                            currency_code,
                                            local_currency_code,
                                            billing_currency_code,
                                            scheme_rule);
        // The match is exact, with no fallback: a lookup with currency "840" does not find a row
        // stored with a null currency, which is keyed as "000". Returns null when no row produced
        // the key.
        return (String) ht_scheme_rules.get(ht_key);
    }
    
    /**
     * Retrieve the card schemes for a given scheme rule profile.
     */
    public Hashtable getSchemeRuleSchemes(String scheme_rule_profile_id){
        // Returns the stored inner table itself, so changes made by a caller show up in later
        // calls. Returns null for a profile that had no rows.
        return (Hashtable) ht_scheme_rule_schemes.get(scheme_rule_profile_id);
    }
     
            

    /**
     * Currency code used in the key when no currency is specified.
     */
    public static final String _000_NO_CURRENCY_SPECIFIED = "000";

    /**
     * Scheme rules properties
     */
    public static final class SchemeRulesProperties
    {
        public static final String _0_DISABLED = "0";
        public static final String _1_ENABLED = "1";
    }

    /**  
     * SchemeRules
     */
    public static final class SchemeRules
    {
        /**
         * Each value is used as the last segment of the key; every loaded row is stored under all
         * three.
         */
        public static final String LOCAL = "LOCAL"; //Boolean
        public static final String SCHEME = "SCHEME"; //Boolean
        public static final String DCC = "DCC"; //Boolean
    }
}
