package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * {@code ReplacementAmounts} is a final class that wraps the functionality
 * required to parse, validate and construct replacement amounts fields. It also provides
 * the getter and putter methods to access the subfields within the replacement amounts
 * fields.
 * <p>
 * {@code ReplacementAmounts} also contains static final instances used to represent a replacement amounts field
 * with all the subfields set to a "zero or equivalent" value.
 *
 */
public final class ReplacementAmounts {

    //----------------------------------------------------------------------------------------------
    
    /** ReplacementAmounts representing ReplacementAmounts where each subField is set to {@code zero-equivalent} value. */
    public static final ReplacementAmounts ZERO_AMOUNTS;

	static {
		try {
			// The zero field is 12 + 12 zero digits, a 'D' fee sign, 8 zero digits, a 'C' sign and
			// 8 more zeros, 42 characters in all. A static initializer cannot throw a checked
			// exception, so a rejected literal is rethrown unchecked and class initialization
			// fails.
			ZERO_AMOUNTS = new ReplacementAmounts ("000000000000000000000000D00000000C00000000");
        }
        catch (XFieldUnableToConstruct e) {
            throw new XSoftwareFailure (e);
        }
    }
    
    /**
     * Constructor is never called.
     */
    private ReplacementAmounts() {
    }

    /** Field data. */
    private byte[] data = null;

    /**
     * The caller's array is kept, not copied, so later put calls write into that same array and
     * the caller's later writes show up here.
     */
    ReplacementAmounts (byte [] buf) throws XFieldUnableToConstruct {
        
        if (!ValidatorReplacementAmounts.isValid (buf))
            throw new XFieldUnableToConstruct ("ReplacementAmounts(byte[])", buf);
        data = buf;
    }
    
    /**
     * Constructs a ReplacementAmounts from a {@code String}
     * @param  str                the input {@code String}
     * @exception XFieldUnableToConstruct 
     *                            if input {@code String} 
     *                            is not a valid {@code ReplacementAmounts} 
     */
    public ReplacementAmounts(String str) throws XFieldUnableToConstruct {
        // The field is always 42 bytes: tran amount 0-11, settlement amount 12-23, tran fee sign
        // 24, tran fee 25-32, settlement fee sign 33, settlement fee 34-41.
        data = new byte[42];
        int len = str.length ();
        // This String.getBytes form keeps only the low eight bits of each char. A string longer
        // than 42 throws IndexOutOfBoundsException here. A shorter one leaves the remaining bytes
        // zero, and only the validator below checks the length.
        str.getBytes (0, len, data, 0);
        
        if (!ValidatorReplacementAmounts.isValid (data))
            throw new XFieldUnableToConstruct ("ReplacementAmounts(String)", data);
    }

    /**
     * Constructs a ReplacementAmounts from numeric values.
     * 
     * @param tran_amount The tran amount this field is to contain.
     * @param settlement_amount The settlement amount this field is to contain.
     * 
     * @param tran_fee The tran fee this field is to contain. If the fee is less than 0 then it will 
     * be considered negative. 
     * @param settlement_fee The settlement fee this field is to contain. If the fee is less than 0 
     * then it will be considered negative.
     * @exception XFieldUnableToConstruct 
     *                            if input numeric values are not valid
     */
    public ReplacementAmounts (double tran_amount, double settlement_amount, double tran_fee, double settlement_fee)
        throws XFieldUnableToConstruct {

    	// Each fee sign comes from the sign of the double and goes into its own byte. The fee
    	// digits themselves are formatted as 8 characters.
    	this(	Convert.fromDoubleToString (tran_amount, 12)
    			, Convert.fromDoubleToString (settlement_amount, 12)
    			, Iso8583.Sign.get (tran_fee)
    			, Convert.fromDoubleToString (tran_fee, 8)
    			, Iso8583.Sign.get (settlement_fee)
    			, Convert.fromDoubleToString (settlement_fee, 8)
    	);
    }

    /**
     * Constructs a {@code ReplacementAmounts} from individual {@code String} subfield values.
     * @param tran_amount The tran amount this field is to contain.
     * @param settlement_amount The settlement amount this field is to contain. 
     * @param tran_fee_sign The tran fee sign this field is to contain (D, C). 
     * @param tran_fee The tran fee this field is to contain. 
     * @param settlement_fee_sign The settlement fee sign this field is to contain. (D, C) 
     * @param settlement_fee The settlement fee this field is to contain.
     * @exception XFieldUnableToConstruct 
     *                            if input {@code String} are not valid
     */
    public ReplacementAmounts (
        String tran_amount, String settlement_amount, String tran_fee_sign, String tran_fee, String settlement_fee_sign, 
        String settlement_fee) throws XFieldUnableToConstruct {
            
        // Only the two fees pass through their put methods, which check the digits and pad them.
        // The amounts and the signs are copied raw and are checked only by the validator at the
        // end.
        data = new byte[42];
        try {
            // Each amount string must have at least 12 characters, or getBytes throws
            // IndexOutOfBoundsException. Only the first 12 are used.
            tran_amount.getBytes (0, 12, data, 0);
            settlement_amount.getBytes (0, 12, data, 12);
            // Only the first character of each sign string is stored.
            tran_fee_sign.getBytes (0, 1, data, 24);
            putTranFee (tran_fee);
            settlement_fee_sign.getBytes (0, 1, data, 33);
            putSettlementFee (settlement_fee);
        } 
        catch(XFieldUnableToPutSubfield e) {
            // A subfield failure is reported as a construction failure, together with the partly
            // filled buffer.
            throw new XFieldUnableToConstruct("ReplacementAmounts(String,String,String,String,String,String,)",data);
        }
        
        // Still need to check the sign values
        if (!ValidatorReplacementAmounts.isValid (data))
            throw new XFieldUnableToConstruct("ReplacementAmounts(String,String,String,String,String,String,)",data);
    }

    /**
     * Returns a String representation of the entire {@code ReplacementAmounts}.
     * 
     * @return the String representation of the {@code ReplacementAmounts}.
     */
    @Override
    public final String toString() {
        // The deprecated String(byte[], hibyte, offset, count) constructor with hibyte 0 maps each
        // byte to the char of the same value.
        return new String (data, 0, 0, 42);
    }
       
    /**
     * Returns a {@code String} representation of the tran amount as it appears in this {@code ReplacementAmounts}
     *  @return Returns a {@code String} representation of the tran amount as it appears in this {@code ReplacementAmounts}.
     */
    public final String getTranAmount()
    {
        return new String (data, 0, 0, 12);
    }

    /**
     * Returns a {@code double} representation of the tran amount as it appears in this {@code ReplacementAmounts}
     * @return Returns a {@code double} representation of the tran amount as it appears in this {@code ReplacementAmounts}.
     */
    public final double getTranAmountAsDouble()
    {
        return Convert.fromStringToDouble (getTranAmount ());
    }

    /**
     * Sets the Tran Amount in this {@code ReplacementAmounts} with the numeric value contained in param input {@code String}.
     * @param tran_amount the Tran Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putTranAmount(String tran_amount)
        throws XFieldUnableToPutSubfield
    {
        // The digits are checked before any padding, so an empty or non-numeric string is rejected
        // with the field unchanged.
        byte[] temp = Convert.toData (tran_amount);
        if (!Validator.isValidN (temp, 0, temp.length))
            throw new XFieldUnableToPutSubfield (this, "TranAmount", tran_amount);

        // The value is left-padded with '0' to 12 digits, as the self-test shows for fees: "400"
        // becomes "00000400".
        temp = Convert.toDataPadded (temp, 12, (byte)'0', false);
        System.arraycopy (temp, 0, data, 0, 12); 
    }

    /**
     * Sets the Tran Amount in this {@code ReplacementAmounts} with the numeric value contained in param input {@code double}.
     * @param tran_amount the Tran Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code double} contains invalid value for subfield
     */
    public final void putTranAmount(double tran_amount) throws XFieldUnableToPutSubfield {
        putTranAmount (Convert.fromDoubleToString (tran_amount, 12)); 
    }

//-------------------------------------------------------------------------------------------------------------
    /**
     * Returns a {@code String} representation of the settlement amount as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code String} representation of the settlement amount as it appears in this {@code ReplacementAmounts}.
     */
    public final String getSettlementAmount()
    {
        return new String (data, 0, 12, 12);
    }

    /**
     * Returns a {@code double} representation of the settlement amount as it appears in this {@code ReplacementAmounts}
     * @return a {@code double} representation of the settlement amount as it appears in this {@code ReplacementAmounts}
     */
    public final double getSettlementAmountAsDouble()
    {
        return Convert.fromStringToDouble (getSettlementAmount ());
    }

    /**
     * Sets the Settlement Amount in this {@code ReplacementAmounts} with the numeric value contained in param input {@code String}.
     * @param settlement_amount the Settlement Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSettlementAmount(String settlement_amount)
        throws XFieldUnableToPutSubfield
    {
        byte[] temp = Convert.toData (settlement_amount);
        if (!Validator.isValidN (temp, 0, temp.length))
            throw new XFieldUnableToPutSubfield (this, "SettlementAmount", settlement_amount);

        // The value is left-padded with '0' to 12 digits and copied into positions 12-23.
        temp = Convert.toDataPadded (temp, 12, (byte) '0', false);
        System.arraycopy (temp, 0, data, 12, 12); 
    }

    /**
     * Sets the Settlement Amount in this {@code ReplacementAmounts} with the numeric value contained in param input {@code double}.
     * @param settlement_amount the Settlement Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code double} contains invalid value for subfield
     */
    public final void putSettlementAmount(double settlement_amount) throws XFieldUnableToPutSubfield
    {
        putSettlementAmount (Convert.fromDoubleToString (settlement_amount, 12));
    }

//-------------------------------------------------------------------------------------------------------------

    /**
     * Returns a {@code String} representation of the TranFeeSign as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code String} representation of the TranFeeSign as it appears in this {@code ReplacementAmounts}.
     */
    public final String getTranFeeSign()
    {
        return new String (data, 0, 24, 1);
    }

    /**
     * Sets the TranFeeSign in this {@code ReplacementAmounts} with the {@code TranFeeSign} 
     * {@code String} contained in param input {@code String}.
     * <ul>
     *  <li>D -> Issuing organization credits beneficiary, which is usually the terminal owner.</li>
     *  <li>C -> Beneficiary credits issuing organization.</li>
     * </ul>
     * @param tran_fee_sign the {@code String} to set as the {@code TranFeeSign}.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putTranFeeSign(String tran_fee_sign) throws XFieldUnableToPutSubfield {
        // The byte is written first and checked in place, so a rejected sign stays stored in the
        // field when the exception is thrown.
        tran_fee_sign.getBytes (0, 1, data, 24);
        if (!ValidatorSign.isValid (data, 24))
            throw new XFieldUnableToPutSubfield (this, "TranFeeSign", tran_fee_sign);
    }

    //-------------------------------------------------------------------------------------------------------------

    /**
     * Returns a {@code String} representation of the SettlementFeeSign as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code String} representation of the SettlementFeeSign as it appears in this {@code ReplacementAmounts}.
     */
    public final String getSettlementFeeSign()
    {
        return new String (data, 0, 33, 1);
    }

    /**
     * Sets the {@code SettlementFeeSign} in this {@code ReplacementAmounts} with the {@code SettlementFeeSign} 
     * {@code String} contained in param input {@code String}.
     * <ul>
     *  <li>D -> Issuing organization credits beneficiary, which is usually the terminal owner.</li>
     *  <li>C -> Beneficiary credits issuing organization.</li>
     * </ul>
     * @param settlement_fee_sign the {@code String} to set as the {@code SettlementFeeSign}.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSettlementFeeSign(String settlement_fee_sign)
        throws XFieldUnableToPutSubfield
    {
        // The byte is written first and checked in place, so a rejected sign stays stored in the
        // field when the exception is thrown.
        settlement_fee_sign.getBytes (0, 1, data, 33);
        if (!ValidatorSign.isValid (data, 33))
            throw new XFieldUnableToPutSubfield (this, "SettlementFeeSign", settlement_fee_sign);
    }

    //-------------------------------------------------------------------------------------------------------------
    /**
     * Returns a {@code String} representation of the tran fee amount as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code String} representation of the tran fee amount as it appears in this {@code ReplacementAmounts}.
     */
    public final String getTranFee ()
    {
        return new String (data, 0, 25, 8);
    }

    /**
     * Returns a {@code double} representation of the tran fee amount as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code double} representation of the tran fee amount as it appears in this {@code ReplacementAmounts}.
     */
    public final double getTranFeeAsDouble ()
    {
        // The stored fee digits carry no sign. The sign byte is turned into a multiplier and
        // applied to them.
        return Iso8583.Sign.get (getTranFeeSign ()) * Convert.fromStringToDouble (getTranFee ());
    }

    /**
     * Sets the Tran Fee Amount in this {@code ReplacementAmounts} with the numeric value contained in 
     * param input {@code String}.
     * @param tran_fee the Tran Fee Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putTranFee (String tran_fee)
        throws XFieldUnableToPutSubfield
    {
        byte[] temp = Convert.toData (tran_fee);
        if (!Validator.isValidN (temp, 0, temp.length))
            throw new XFieldUnableToPutSubfield (this, "TranFee", tran_fee);

        // The value is left-padded with '0' to 8 digits and copied into positions 25-32.
        temp = Convert.toDataPadded (temp, 8, (byte)'0', false);
        System.arraycopy (temp, 0, data, 25, 8); 
    }

    /**
     * Sets the Tran Fee Amount in this {@code ReplacementAmounts} with the numeric value contained in 
     * param input {@code double}. If the fee is less than 0 then it will 
     * be considered negative.
     * @param tran_fee the Tran Fee Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code double} contains invalid value for subfield
     */
    public final void putTranFee(double tran_fee) throws XFieldUnableToPutSubfield {
        // The digits are written before the sign, so if the sign put fails the new digits stay in
        // place.
        putTranFee (Convert.fromDoubleToString (tran_fee, 8));
        putTranFeeSign (Iso8583.Sign.get (tran_fee));
    }
    
    //-------------------------------------------------------------------------------------------------------------
    /**
     * Returns a {@code String} representation of the settlement fee amount as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code String} representation of the settlement fee amount as it appears in this {@code ReplacementAmounts}.
     */
    public final String getSettlementFee ()
    {
        return new String (data, 0, 34, 8);
    }

    /**
     * Returns a {@code double} representation of the settlement fee amount as it appears in this {@code ReplacementAmounts}.
     * @return Returns a {@code double} representation of the settlement fee amount as it appears in this {@code ReplacementAmounts}.
     */
    public final double getSettlementFeeAsDouble ()
    {
        // The stored fee digits carry no sign. The sign byte is turned into a multiplier and
        // applied to them.
        return Iso8583.Sign.get (getSettlementFeeSign ()) * Convert.fromStringToDouble (getSettlementFee ());
    }

    /**
     * Sets the Settlement Fee Amount in this {@code ReplacementAmounts} with the numeric value contained in 
     * param input {@code String}.
     * @param settlement_fee the Settlement Fee Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSettlementFee (String settlement_fee)
        throws XFieldUnableToPutSubfield {
            
        byte[] temp = Convert.toData (settlement_fee);
        if (!Validator.isValidN (temp, 0, temp.length))
            throw new XFieldUnableToPutSubfield (this, "SettlementFee", settlement_fee);

        // The value is left-padded with '0' to 8 digits and copied into positions 34-41.
        temp = Convert.toDataPadded (temp, 8, (byte)'0', false);
        System.arraycopy (temp, 0, data, 34, 8); 
    }

    /**
     * Sets the Settlement Fee Amount in this {@code ReplacementAmounts} with the numeric value contained in 
     * param input {@code double}. If the fee is less than 0 then it will 
     * be considered negative.
     * @param settlement_fee the Settlement Fee Amount to be set.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code double} contains invalid value for subfield
     */
    public final void putSettlementFee(double settlement_fee) throws XFieldUnableToPutSubfield {
        // The digits are written before the sign, so if the sign put fails the new digits stay in
        // place.
        putSettlementFee (Convert.fromDoubleToString (settlement_fee, 8));
        putSettlementFeeSign (Iso8583.Sign.get (settlement_fee));
    }
    
    //-------------------------------------------------------------------------------------------------------------
    /**
     * Provides access to internal data structure.
     * Currently only used by the message class.
     */
    final byte[] getData()
    {
        // This returns the live array. Writes through it change this field without any validation.
        return data;
    }

    /**
     * Self-test. The packed string, the subfield constructor and the concatenated getters must all
     * give the same 42 characters. After the put calls the field must equal the expected literal,
     * or a RuntimeException is thrown.
     */
    public static void main(String[] args)
    {
        try
        {
            System.out.println("--------- ReplacementAmount ---------");
            ReplacementAmounts rana;
            String test1;
            String test2;
            String test3;
            String test4;

            rana = new ReplacementAmounts ("000000006000987654321098D00000400C00345678");
            test1 = rana.toString ();

            test2 = new ReplacementAmounts ("000000006000", "987654321098", "D", "400", "C", "345678").toString ();

            test3 = new StringBuffer ()
                .append (rana.getTranAmount ())
                .append (rana.getSettlementAmount ())
                .append (rana.getTranFeeSign ())
                .append (rana.getTranFee ())
                .append (rana.getSettlementFeeSign ())
                .append (rana.getSettlementFee ())
                .toString ();

            rana.putTranAmount ("987654321098");
            rana.putSettlementAmount ("000000006000");
            rana.putTranFeeSign ("C");
            rana.putTranFee ("21111111");
            rana.putSettlementFeeSign ("D");
            rana.putSettlementFee ("87654321");
            test4 = rana.toString ();

            System.out.println (test1);
            System.out.println (test2);
            System.out.println (test3);
            System.out.println (test4);
            if (test1.equals (test2) && test1.equals (test3) && test4.equals ("987654321098000000006000C21111111D87654321"))
            {
                // When launched from the command line args is never null, so a passing run waits
                // for two console reads before it exits.
                if (args != null)
                {
                    try { System.in.read (); } catch (Throwable t) { System.out.println (t.toString ()); }
                    try { System.in.read (); } catch (Throwable t) { System.out.println (t.toString ()); }
                }
            }
            else
                throw new RuntimeException ();
        }
        catch (XBelvidor ex)
        {
            System.out.println (ex.toString ());
            throw new RuntimeException ();
        }
    }
}
