/*
 * Builds an Iso8583.Template for this interface's message layout and keeps it in the
 * package-visible iso_template field, which Iso8583LPostTerm passes to its base class. The
 * constructor forwards the per-type packing settings to Iso8583.Template. It then sets formatters
 * for fields 52 to 55, 64 and 128 the same way in both modes, and for a further group of fields
 * whose encoding depends on the packing argument. The nested Bit and MandatoryBits classes hold
 * field numbers and per-message-type lists of required fields.
 */
package belvidor.lpostterm;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.XInputParameterError;

/**
 * Each construction creates its own Iso8583.Template, so formatter settings on one instance do not
 * touch another.
 */
public class Iso8583LPostTemplate {

    /* ===================================== SECTION FLAG ===================================== */

    /*
    the ISO template
    */
    Iso8583.Template iso_template = null;

    /**
     * Values for the constructor's packing argument; only the exact string "0" selects normal
     * packing.
     */
    public static class Packing
    {
            /**
            Normal packing (BCD packing of the packing dependent fields).
            */
        public static final String _0_NORMAL_PACKING = "0";

            /**
            Hex packing.
            */
        public static final String _1_HEX_PACKING = "1";

        /**
         * Package-private constructor, so code outside this package cannot instantiate this
         * constants holder.
         */
        Packing() {}
    
    }

    /* ===================================== SECTION BIT ===================================== */

    /**
    the static inner class containing the bit constants
    */
    public static class Bit
    {

    	    //===== BIT ====================================================== 25
            public static final int POS_CONDITION_CODE        = 25;
            /**
             * Each field number is exposed under two names with the same value, and either can be
             * used.
             */
            public static final int _25_POS_CONDITION_CODE    = 25;

    	    //===== BIT ====================================================== 22
            public static final int POS_ENTRY_MODE        = 22;
            public static final int _22_POS_ENTRY_MODE    = 22;

	    //===== BIT ====================================================== 35
	    public static final int TRACK_II = 35;
	    public static final int _35_TRACK_II = 35;

	    //===== BIT ====================================================== 49
	    public static final int CURRENCY_CODE = 49;
	    public static final int _49_CURRENCY_CODE = 49;

	    //===== BIT ====================================================== 52
	    public static final int PIN_DATA = 52;
	    public static final int _52_PIN_DATA = 52;
	    				    
            //===== BIT ====================================================== 53
	    public static final int SECURITY_INFO = 53;
	    public static final int _53_SECURITY_INFO = 53;

	    //===== BIT ====================================================== 54
	    public static final int ADDITIONAL_AMOUNTS = 54;
	    public static final int _54_ADDITIONAL_AMOUNTS = 54;

	    //===== BIT ====================================================== 55
	    public static final int ICC_EMV_DATA = 55;
	    public static final int _55_ICC_EMV_DATA = 55;

    	    //===== BIT ====================================================== 56
            public static final int MESSAGE_REASON_CODE        = 56;
            public static final int _56_MESSAGE_REASON_CODE    = 56;

	    //===== BIT ====================================================== 60
	    public static final int PRIVATE_USE_REQUESTS = 60;
	    public static final int _60_PRIVATE_USE_REQUESTS = 60;

	    //===== BIT ====================================================== 62
	    public static final int PRIVATE_USE_RESPONSES = 62;
	    public static final int _62_PRIVATE_USE_RESPONSES = 62;

	    //===== BIT ====================================================== 64
	    public static final int _64_MAC = 64;
	    /**
	     * ISO 8583 puts field 64 in the primary bitmap and 128 in the secondary range; MT0100
	     * lists 64 while MT0420 lists 128.
	     */
	    public static final int MAC = 64;

    	    //===== BIT ====================================================== 90
            public static final int ORIGINAL_DATA_ELEMENTS = 90;
            /**
             * This name uses a three-digit prefix, unlike the others, and it is the spelling
             * Iso8583LPostTerm refers to.
             */
            public static final int _090_ORIGINAL_DATA_ELEMENTS = 90;

            //===== BIT ====================================================== 128
	    public static final int _128_MAC = 128;

    }

    /* ===================================== SECTION MANDATORY BIT ===================================== */

    /**
    the static inner class containing the various lists of mandatory fields useful for
    checking if all the fields in a message type are present
    */
    public static final class MandatoryBits
    {

    	    /**
    	     * MT0200 is assigned this same array object, so a change to any element here also
    	     * shows in MT0200, because arrays in final fields stay mutable.
    	     */
    	    public static final int [] MT0100 = new int []
    	    {
    		3,
    		7,
    		11,
    		12,
    		13,
    		Bit.POS_ENTRY_MODE,					    // 22
    		41,
    		Bit.CURRENCY_CODE,					    // 49
    		Bit.PRIVATE_USE_REQUESTS,				    // 60
    		Bit.MAC,						    // 64
            };

    	    /**
    	    financial request
    	    */
    	    public static final int [] MT0200 = MandatoryBits.MT0100;

            /**
             * financial advice 
            */
            public static final int [] MT0220 = new int []
    	    {
    		3,
    		4,
        	7,
        	11,
        	12,
        	13,
        	Bit.POS_ENTRY_MODE,					    // 22
        	41,
        	Bit.CURRENCY_CODE,					    // 49
        	Bit.PRIVATE_USE_REQUESTS,				    // 60
    	    };

    	    /**
    	     * Unlike the 01xx and 02xx lists, this one contains neither field 22 nor 49, and it
    	     * adds 42 and 48.
    	     */
    	    public static final int [] MT0320 = new int []
    	    {
    		7,
    		11,
    		12,
    		13,
    		41,
    		42,
    		48,
    	    };
	    
    	    /**
    	     * Compared with MT0220, this adds field 90 and the secondary-range MAC, field 128.
    	     */
    	    public static final int [] MT0420 = new int []
    	    {
        		3,
        		4,
            	7,
            	11,
            	12,
            	13,
            	Bit.POS_ENTRY_MODE,					    // 22
            	41,
            	Bit.CURRENCY_CODE,					    // 49
            	Bit.PRIVATE_USE_REQUESTS,				    // 60
            	Bit.ORIGINAL_DATA_ELEMENTS, 	  			    // 90
				Bit._128_MAC,						    // 128
    	    };

    	    /**
    	     * None of these field numbers is given a formatter in this template.
    	     */
    	    public static final int [] MT0520 = new int []
    	    {
        		7,
        		11,
        		12,
        		13,
        		41,
        		74,
        		75,
        		76,
        		77,
        		80,
        		81,
        		86,
        		87,
        		88,
        		89,
        		97,
    	    };

    	    /**
    	    network management request
    	    */
    	    public static final int [] MT0800 = new int []
    	    {
        		7,
        		11,
        		12,
        		13,
        		41,
        		70,
    	    };
	    
    } // MandatoryBit

    /**
     * Defaults are packing type 0 for every element, extended bitmap on, and normal packing.
     */
    public Iso8583LPostTemplate() 
    throws XInputParameterError
    {
        this(
            0, 0, 0, 0, 0, 0, 0, 0, 0,
            true, "0");
    }

    /**
     * A null packing string throws NullPointerException at the equals check, after the
     * mode-independent formatters are already set; any value other than "0" selects hex packing.
     */
    public Iso8583LPostTemplate(
        int length_packing,
        int alpha_packing,
        int numeric_packing,
        int binary_packing,
        int signed_numeric_packing,
        int numeric_special_packing,
        int numeric_or_alpha_packing,
        int msg_type_packing,
        int bitmap_packing,
        boolean extended_bitmap,
        String packing
    )
    throws XInputParameterError
    {
        // create the iso template
        this.iso_template = new Iso8583.Template(
            length_packing, 
            alpha_packing,
            numeric_packing, 
            binary_packing, 
            signed_numeric_packing,
            numeric_special_packing, 
            numeric_or_alpha_packing, 
            msg_type_packing, 
            bitmap_packing, 
            extended_bitmap);

        // *******************************************************************************************
        // *							CONSTANT VALUES							    *
        // *******************************************************************************************

        iso_template.putFieldFormatter(52, new Formatter( 
            LengthFormatter.getFixed(16), 
            FieldFormatter.getNone(),
	    Validator.getNone()));

        // Fixed length 20 and, like field 52, no validator.
        iso_template.putFieldFormatter(53, new Formatter( 
            LengthFormatter.getFixed(20), 
            FieldFormatter.getNone(),
            Validator.getNone()));

        // Fixed length 20 matches LPostTermAdditionalAmounts: 2+2+3+1+12 = 20 characters.
        iso_template.putFieldFormatter(54, new Formatter( 
            LengthFormatter.getFixed(20), 
            FieldFormatter.getNone(),
            Validator.getAn()));

        // The only variable-length field that is set identically in both packing modes.
        iso_template.putFieldFormatter(55, new Formatter( 
            LengthFormatter.getVar(3, 302), 
            FieldFormatter.getNone(),
            Validator.getNone()));

        // Fixed length 8 with an An validator, the same shape given to field 128 below.
        iso_template.putFieldFormatter(64, new Formatter( 
            LengthFormatter.getFixed(8), 
            FieldFormatter.getNone(),
            Validator.getAn()));

        iso_template.putFieldFormatter(128, new Formatter( 
            LengthFormatter.getFixed(8), 
            FieldFormatter.getNone(),
            Validator.getAn()));

        // *******************************************************************************************
        // *							PACKING DEPENDENT VALUES					    *
        // *******************************************************************************************

        if(packing.equals(Packing._0_NORMAL_PACKING)) // BCD PACKING
        {
            // Normal mode sets BCD formatting on eight fields; hex mode sets only five, so fields
            // 25, 35 and 49 are not set by this template when packing is hex.
            iso_template.putFieldFormatter(8, new Formatter( 
                LengthFormatter.getFixed(12),
                FieldFormatter.getBcd(),
                Validator.getN()));

            iso_template.putFieldFormatter(25, new Formatter(
                LengthFormatter.getFixed(2),
                FieldFormatter.getBcd(),
                Validator.getN()));

            // Uses getVarBcd, as do fields 60 and 62 in this branch; the hex branch uses getVar
            // with the same numbers.
            iso_template.putFieldFormatter(35, new Formatter( 
                LengthFormatter.getVarBcd(2, 37),
                FieldFormatter.getBcd(),
                Validator.getAns()));

	        // Set through Bit.CURRENCY_CODE, which is 49, while the neighbouring fields use
	        // literal numbers.
	        iso_template.putFieldFormatter(Bit.CURRENCY_CODE, new Formatter( 
	            LengthFormatter.getFixed(3),
	            FieldFormatter.getBcd(),
	            Validator.getN()));

            // Validator.getNone is used in both modes, so field 56 content is not checked.
            iso_template.putFieldFormatter(56, new Formatter( 
                LengthFormatter.getFixed(4), 
                FieldFormatter.getBcd(),
                Validator.getNone()));
                
            iso_template.putFieldFormatter(60, new Formatter( 
                LengthFormatter.getVarBcd(3, 133), 
                FieldFormatter.getBcd(),
                Validator.getAns()));

            iso_template.putFieldFormatter(62, new Formatter( 
                LengthFormatter.getVarBcd(2, 60), 
                FieldFormatter.getBcd(),
                Validator.getAns()));

            // Fixed length 28 and numeric in both modes; Iso8583LPostTerm reads and writes it
            // through LPostTermOriginalDataElements.
            iso_template.putFieldFormatter(90, new Formatter( 
                LengthFormatter.getFixed(28), 
                FieldFormatter.getBcd(),
                Validator.getN()));
        }
        else			// HEX PACKING 
        {
            // Same lengths and validators as the normal branch; only the field formatter changes
            // to getNone.
            iso_template.putFieldFormatter(8, new Formatter( 
                LengthFormatter.getFixed(12),
		        FieldFormatter.getNone(),
                Validator.getN()));

            iso_template.putFieldFormatter(56, new Formatter( 
                LengthFormatter.getFixed(4), 
		        FieldFormatter.getNone(),
                Validator.getNone()));

            iso_template.putFieldFormatter(60, new Formatter( 
                LengthFormatter.getVar(3, 133), 
		        FieldFormatter.getNone(),
                Validator.getAns()));

            iso_template.putFieldFormatter(62, new Formatter( 
                LengthFormatter.getVar(2, 60), 
		        FieldFormatter.getNone(),
                Validator.getAns()));

            iso_template.putFieldFormatter(90, new Formatter( 
                LengthFormatter.getFixed(28), 
		        FieldFormatter.getNone(),
                Validator.getN()));
        }
    }
}
