package belvidor.amexpos;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.util.XInputParameterError;

/**
 * This class defines the generation (and parsing) of the proprietary formats
 * of US style ISO8583 messages.
 *
 */
public class Iso8583Amex extends Iso8583Rev93 {
    /**
     * This object holds the entire template (fields in use) for ISO8583.
     */
    protected static Iso8583Rev93.Template iso_Amex_formatters = null;

    static {
        try {
            // The template is built once at class load and shared by every instance, so any change
            // to it affects all messages.
            iso_Amex_formatters = new Iso8583Rev93.Template(1, 1, 1,
                    0, 1, 1, 1, 1, 0, true
            );
        } catch (XInputParameterError e) {
            System.out.println("Could not initialize Iso8583Amex.");
            // Every instance depends on this template, so the process stops here instead of
            // running without it.
            System.exit(1);
        }

        // AMEX keeps field 2 as a "n-17" field with a two digit length
        // indicator. it suffices to override the formatter set by super class
        iso_Amex_formatters.putFieldFormatter(2,
                new belvidor.core.message.bitmap.Formatter(
                        LengthFormatter.getVarEbcdic(2, 17),
                        FieldFormatter.getEbcdic(), Validator.getN()));
    }

//*****************************************************************************************
//               I N T E R N A L   C O N S T A N T S
//*****************************************************************************************
    public static final class Constant {

        public static final long RETENTION_PERIOD = 120 * 1000; // 2 minutes (in msec)
        public static final Integer NWRK_MNG_MSG_TIMEOUT_PERIOD = new Integer(20 * 1000); // 20 seconds (in msec)
    }
//*****************************************************************************************
//               C O M M A N D S
//*****************************************************************************************

    public static final class Command {

        /**
         * new String gives objects distinct from equal literals, so compare commands with equals.
         * == against "ECHO" would be false.
         */
        public final static String ECHO = new String("ECHO");
        public final static String SIGNON = new String("SIGNON");
        public final static String SIGNOFF = new String("SIGNOFF");
        public final static String PENDING = new String("PENDING");
        public final static String AMEXCAID = new String("AMEXCAID");
    }

//*****************************************************************************************
//               M A N D A T O R Y    F I E L D    D E F I N I T I O N S
//*****************************************************************************************
    /**
     * The MandatoryBits.* arrays define arrays containing the the mandatory
     * bits in a message.
     *
     */
    public static final class MandatoryBits {

        /**
         * Field numbers are kept in ascending order in each array.
         */
        public static final int MT1110[] = {
            2,   // PAN
            3,   // processing code
            4,   // amount transaction
            11,  // systems trace audit number
            12,  // time local
            32,  // acquiring institution id
            37,  // retrieval reference number
            38,  // authorization id response
            39,  // response code
            41,  // card acceptor terminal id
            42,  // card acceptor id code
            44,  // additional response data
            49   // currency code transaction
        };

        public static final int MT1430[] = {
            2,   // PAN
            3,   // processing code
            4,   // amount transaction
            11,  // systems trace audit number
            32,  // acquiring institution id
            39,  // response code
            49   // currency code transaction
        };

        /**
         * The 1804 request carries the function code (24). Its 1814 response, below, carries the
         * response code (39) in its place.
         */
        public static final int MT1804[] = {
            11,  // systems trace audit number
            12,  // time local
            24,  // function code
            93,  // transaction destination institution id
            94   // transaction originator institution id
        };

        public static final int MT1814[] = {
            11,  // systems trace audit number
            12,  // time local
            39,  // response code
            93,  // transaction destination institution id
            94   // transaction originator institution id
        };
    }

//**************************************************************************************
//           M A I N
//**************************************************************************************
    public static void main(String[] args) {
    }
    //*****************************************************************************************
//               C O N S T R U C T O R 
//*****************************************************************************************

    public Iso8583Amex() {
        // Every instance uses the shared template, including the field 2 override set at class
        // load.
        super(iso_Amex_formatters);
    }

}
