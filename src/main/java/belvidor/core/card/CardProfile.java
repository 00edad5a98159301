package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * The CardProfile represents the profile of a card as given in the database.
 */
class CardProfile
{
    /** The name of this card profile */
    private String card_profile_name;

    /** The default language (of the messages) supported */
    private byte default_language;

    /** This represents the site of the language code */
    private byte language_code_offset;

    /** This represents the valid number of communication languages are supported */
    private byte nb_language_code;

    /** Is this card profile active */
    private boolean active;

    /** The card issuer authentication ID response */
    private String card_issuer_auth_id_rsp;

    /** The card acceptor authentication ID response */
    private String card_acceptor_auth_id_rsp;

    /** Is it an ISO 7813 standard card */
    private byte ISO7813_std_card;

    /** Is the card service restriction code to be checked */
    private boolean check_service_code;

    /** The position of a service code is in the track */
    private byte service_code_offset;

    /** Is the valid period from the effective date be checked */
    private byte check_valid_period;

    /** The valid period */
    private byte nr_mnths_valid;

    /** Is the Expiry Date to be checked */
    private boolean check_expiry_date;

    /** The position of the expiry date in the track */
    private byte expiry_date_offset;

    /** The minimum PIN length */
    private byte pin_length_min;

    /** The maximum PIN length */
    private byte pin_length_max;

    /**
     * If true, the PAN as suplied should be verified with that returned by the
     * card issuer
     */
    private boolean pan_verification_reqd;

    /** The position of the sequence number in the track */
    private byte seq_nr_offset;

    /** The length of the sequence number */
    private byte seq_nr_length;

    /** Is the card sequence number required */
    private boolean seq_no_reqd;

    /** The intervention action (if expiry date < current date) */
    private String intervention_action;

    /** The null expiry date */
    private String null_expiry_date;

    /** The position of the PIN code in the track */
    private byte pin_code_offset;

    /** The PIN code length */
    private byte pin_code_len;

    /** The position of the CVV in the track */
    private byte cvv_offset;

    /** Is a random card acceptor id to be applied while responding */
    private boolean is_random_card_acceptor_id = false;

    /** Is a random card issuer id to be applied while responding */
    private boolean is_random_card_issuer_id = false;

    String getInterventionAction()
    {
        return intervention_action;
    }

    byte getLanguageCodeOffset()
    {
        return language_code_offset;
    }

    boolean isCardSequenceNumberRequired()
    {
        return seq_no_reqd;
    }

    byte getMinimumPinLength()
    {
        return pin_length_min;
    }

    /**
     * This is the constructor with all the card profile settings as parameters
     *
     * @param card_profile String : card profile parameter
     * @param default_language byte : default language parameter
     * @param language_code_offset byte : language code offset
     * @param nb_language_code byte : number of language code
     * @param active boolean : card profile state
     * @param card_issuer_auth_id_rsp String : card issuer authentication ID
     * response
     * @param card_acceptor_auth_id_rsp String : card acceptor authentication ID
     * response
     * @param ISO7813_std_card byte : ISO 7813 standard card
     * @param check_service_code boolean : is the service code to be verified
     * @param service_code_offset byte : the service code offset
     * @param check_valid_period byte : is the valid period to be checked
     * @param nr_mnths_valid byte : valid month
     * @param check_expiry_date boolean : is the expiry date to be checked
     * @param expiry_date_offset byte : the expiry date offset
     * @param pin_length_min byte : the minimum PIN length
     * @param pin_length_max byte : the maximum PIN length
     * @param pan_verification_reqd boolean: If true, the PAN as supplied should
     * be verified with that returned by the card issuer
     * @param seq_nr_offset byte : the sequence number offset
     * @param seq_nr_length byte : the length of the sequence number
     * @param intervention_action String : is the action
     * @param null_expiry_date String : null expiry date
     * @param pin_code_offset byte : the position of the PIN code in the track
     * @param pin_code_len byte : the PIN code length
     * @param cvv_offset byte : the position of the CVV in the track
     * @param seq_no_reqd : is the card sequence number required
     */
    private CardProfile(String card_profile, byte default_language, byte language_code_offset, byte nb_language_code, boolean active, String card_issuer_auth_id_rsp, String card_acceptor_auth_id_rsp, byte ISO7813_std_card, boolean check_service_code, byte service_code_offset, byte check_valid_period, byte nr_mnths_valid, boolean check_expiry_date, byte expiry_date_offset, byte pin_length_min, byte pin_length_max, boolean pan_verification_reqd, byte seq_nr_offset, byte seq_nr_length, String intervention_action, String null_expiry_date, byte pin_code_offset, byte pin_code_len, byte cvv_offset,
            boolean seq_no_reqd)
    {
        this.card_profile_name = card_profile;
        this.default_language = default_language;
        this.language_code_offset = language_code_offset;
        this.nb_language_code = nb_language_code;
        this.active = active;
        this.card_issuer_auth_id_rsp = card_issuer_auth_id_rsp;
        this.card_acceptor_auth_id_rsp = card_acceptor_auth_id_rsp;
        this.ISO7813_std_card = ISO7813_std_card;
        this.check_service_code = check_service_code;
        this.service_code_offset = service_code_offset;
        this.check_valid_period = check_valid_period;
        this.nr_mnths_valid = nr_mnths_valid;
        this.check_expiry_date = check_expiry_date;
        this.expiry_date_offset = expiry_date_offset;
        this.pin_length_min = pin_length_min;
        this.pin_length_max = pin_length_max;
        this.pan_verification_reqd = pan_verification_reqd;
        this.seq_nr_offset = seq_nr_offset;
        this.seq_nr_length = seq_nr_length;
        this.intervention_action = intervention_action;
        this.null_expiry_date = null_expiry_date;
        this.pin_code_offset = pin_code_offset;
        this.pin_code_len = pin_code_len;
        this.cvv_offset = cvv_offset;
        this.seq_no_reqd = seq_no_reqd;
        if (null_expiry_date == null)
        {
            // A missing null expiry date becomes "0000", so getNullExpiryDate never returns null.
            this.null_expiry_date = "0000";
        }

        // Only the exact, case-sensitive text "RANDOM" switches the acceptor response to a
        // generated value. The stored text is still kept but is no longer returned by the getter.
        if ("RANDOM".equals(card_acceptor_auth_id_rsp))
        {
            is_random_card_acceptor_id = true;
        }
        if ("RANDOM".equals(card_issuer_auth_id_rsp))
        {
            is_random_card_issuer_id = true;
        }
    }

    byte getExpiryDateOffset()
    {
        return expiry_date_offset;
    }

    /**
     * Returns a byte that says if it's an ISO 7813 standard card.
     *
     * @return type byte.
     */
    byte getIso7813StandardCard()
    {
        return ISO7813_std_card;
    }

    /**
     * Returns the offset of the sequence number.
     *
     * @return byte sequence number offset.
     */
    byte getSequenceNumberOffset()
    {
        return seq_nr_offset;
    }

    /**
     * Returns the PIN code offset.
     *
     * @return byte PIN code offset.
     */
    byte getPinCodeOffset()
    {
        return pin_code_offset;
    }

    /**
     * Returns true if PAN verification is required.
     *
     * @return boolean is PAN verification required.
     */
    boolean isPanVerificationRequired()
    {
        return pan_verification_reqd;
    }

    /**
     * Returns the card issuer authentication ID response.
     *
     * return card issuer authentication ID response.
     */
    String getCardIssuerAuthIdRsp()
    {
        // When the configured response is "RANDOM", a new value is generated on every call instead
        // of returning the stored text.
        if (is_random_card_issuer_id)
        {
            String random = String.valueOf(System.currentTimeMillis());
            // Takes the last six digits of the current time in milliseconds, for example
            // 1700000123456 gives "123456". Calls within the same millisecond get the same value,
            // and the values repeat every million milliseconds.
            return random.substring(random.length() - 6);
        }
        return card_issuer_auth_id_rsp;
    }

    /**
     * Returns the card profile name.
     *
     * @return String card profile name.
     */
    String getCardProfileName()
    {
        return card_profile_name;
    }

    /**
     * Returns the default language.
     *
     * return byte default language.
     */
    byte getDefaultLanguage()
    {
        return default_language;
    }

    /**
     * Returns the offset of the service code in the track.
     *
     * return byte offset of service code.
     */
    byte getServiceCodeOffset()
    {
        return service_code_offset;
    }

    /**
     * Returns the maximum length for the PIN.
     *
     * @return byte maximum PIN length.
     */
    byte getMaximumPinLength()
    {
        return pin_length_max;
    }

    /**
     * Returns the length of the sequence number.
     *
     * return byte sequence number length.
     */
    byte getSequenceNumberLength()
    {
        return seq_nr_length;
    }

    /**
     * Returns the number of communication languages supported.
     *
     * @return byte the number of communication languages supported.
     */
    byte getNbLanguageCode()
    {
        return nb_language_code;
    }

    /**
     * Returns the length of the pin code.
     *
     * @return byte pin code length.
     */
    byte getPinCodeLength()
    {
        return pin_code_len;
    }

    /**
     * Returns true if the service restriction code should be checked.
     * This method Checks if the card service restriction code is to be verified.
     * Returns true, if the restriction code should be checked
     *
     * @return boolean is it checking the restriction code.
     */
    boolean shouldCheckServiceRestrictionCode()
    {
        return check_service_code;
    }

    /**
     * Returned as the raw byte from column 11, not reduced to a true or false flag.
     */
    byte getCheckValidPeriod()
    {
        return check_valid_period;
    }

    /**
     * Returns the card acceptor authentication ID response.
     *
     * return card acceptor authentication ID response.
     */
    String getCardAcceptorAuthIdRsp()
    {
        // Same rule as the issuer response: "RANDOM" yields six digits of the current millisecond
        // time on each call.
        if (is_random_card_acceptor_id)
        {
            String random = String.valueOf(System.currentTimeMillis());
            return random.substring(random.length() - 6);
        }
        return card_acceptor_auth_id_rsp;
    }

    /**
     * This method converts the card profile database table into an hashtable.
     * Refresh the Card Profiles from the database.
     *
     * @param connection database connection.
     * @return hashtable of card profile.
     */
    static CaselessHashtable refresh(Connection connection) throws java.sql.SQLException
    {
        CallableStatement stmt = null;
        ResultSet rs = null;
        CaselessHashtable card_profile_table = new CaselessHashtable();
        try
        {
            String card_profile;
            // If the procedure returns no result set or no rows, the table comes back empty rather
            // than raising an error.
            stmt = connection.prepareCall("{call cp_get_card_profiles}");
            boolean has_result_set = stmt.execute();
            if (has_result_set)
            {
                rs = stmt.getResultSet();
                while (rs.next())
                {
                    card_profile = rs.getString(1);
                    // Columns map by position to the constructor parameters, so the procedure's
                    // column order must match it exactly. Columns 5, 9, 13, 17 and 25 are true
                    // only when equal to 1. Numeric columns are cast to byte, so values above 127
                    // wrap, for example 200 becomes -56. SQL NULL is read as 0, giving 0 or false.
                    // Column 1 is both the key and the name, and a repeated name keeps the last
                    // row.
                    card_profile_table.put(card_profile, new CardProfile(card_profile, (byte) rs.getInt(2), (byte) rs.getInt(3), (byte) rs.getInt(4), (rs.getInt(5) == 1), rs.getString(6), rs.getString(7), (byte) rs.getInt(8), (rs.getInt(9) == 1), (byte) rs.getInt(10), (byte) rs.getInt(11), (byte) rs.getInt(12), (rs.getInt(13) == 1), (byte) rs.getInt(14), (byte) rs.getInt(15), (byte) rs.getInt(16), (rs.getInt(17) == 1), (byte) rs.getInt(18), (byte) rs.getInt(19), rs.getString(20), rs.getString(21), (byte) rs.getInt(22),
                            (byte) rs.getInt(23), (byte) rs.getInt(24), (rs.getInt(25) == 1)));
                }
            }
        }
        finally
        {
            // Runs on every path, including when a row fails to read, so the result set and
            // statement are always closed.
            if (rs != null)
            {
                rs.close();
            }
            if (stmt != null)
            {
                stmt.close();
            }
        }
        return card_profile_table;
    }

    /**
     * Returns the null expiry date.
     *
     * return null expiry date.
     */
    String getNullExpiryDate()
    {
        return null_expiry_date;
    }

    /**
     * Returns the period of time account is valid.
     *
     * @return period of account validity in months.
     */
    byte getNumberMonthsValid()
    {
        return nr_mnths_valid;
    }

    byte getCvvOffset()
    {
        return cvv_offset;
    }

    boolean shouldCheckExpiryDate()
    {
        return check_expiry_date;
    }

    /**
     * True only when column 5 of the profile row held 1.
     */
    boolean isActive()
    {
        return active;
    }
}
