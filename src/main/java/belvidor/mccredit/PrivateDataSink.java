/*
 * Lays out a 25-character private data block as five fixed fields with ' ' as the fill character,
 * read and written through StreamMessage. The fields are a 10-digit switch key, a 6-character
 * authorization id response, a 5-digit authorizing agent code, a 3-digit life cycle code and a
 * 1-digit terminal level indicator. The formatter is built once in the static block and shared by
 * all instances, and its fields are named by the Field constants, the same keys callers pass to
 * putField. main fills most fields, clears one, packs the block and then unpacks its own output.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public final class PrivateDataSink extends StreamMessage
{
    private static IStreamFormatter stream = null; 

    /**
     * 10 + 6 + 5 + 3 + 1 = 25, the five field widths summed.
     */
    public static final int    MAX_SIZE = 25;

    static
    {

        StreamFormatterFieldFixed switch_key = new StreamFormatterFieldFixed
            (Field.SWITCH_KEY, Validator.getN(), 10, ' ', true, true);

        // The only field using Validator.getAn(); the other four use getN().
        StreamFormatterFieldFixed auth_id_rsp = new StreamFormatterFieldFixed
            (Field.AUTH_ID_RSP, Validator.getAn(), 6, ' ', true, true);

        StreamFormatterFieldFixed auth_ag_id_code = new StreamFormatterFieldFixed
            (Field.AUTH_AG_ID_CODE, Validator.getN(), 5, ' ', true, true);

        StreamFormatterFieldFixed auth_life_cycle_code = new StreamFormatterFieldFixed
            (Field.AUTH_LIFE_CYCLE_CODE, Validator.getN(), 3, ' ', true, true);

        StreamFormatterFieldFixed cat_level_indicator = new StreamFormatterFieldFixed
            (Field.CAT_LEVEL_INDICATOR, Validator.getN(), 1, ' ', true, true);

        StreamFormatterContainer private_data_sink = new StreamFormatterContainer();
        
        // The add order is the wire order, so the switch key comes first.
        private_data_sink.add(switch_key);
        private_data_sink.add(auth_id_rsp);
        private_data_sink.add(auth_ag_id_code);
        private_data_sink.add(auth_life_cycle_code);
        private_data_sink.add(cat_level_indicator);

        stream = private_data_sink;
    }

    public PrivateDataSink()
    {
        super(MAX_SIZE, stream);
    }


    // -----------------------------------------
    public static final class Field
    {
        public static final String SWITCH_KEY             = new String("Switch Key");
        public static final String AUTH_ID_RSP            = new String("Authorization id reponse");
        public static final String AUTH_AG_ID_CODE        = new String("Authorizing agent id code");
        public static final String AUTH_LIFE_CYCLE_CODE   = new String("Authorization Life Cycle Code");
        public static final String CAT_LEVEL_INDICATOR    = new String("Cardholder Activated Terminal Level Indicator");
    }


    // -----------------------------------------
    public static void main(String[] args)
    {
        PrivateDataSink pds = new PrivateDataSink();

        // Each value fills its field width exactly; the life cycle code is never put here.
        pds.putField(Field.SWITCH_KEY , "1234567890");
        pds.putField(Field.AUTH_ID_RSP , "123456");
        pds.putField(Field.AUTH_AG_ID_CODE , "12345");
        pds.putField(Field.CAT_LEVEL_INDICATOR , "7");

        // test remove optional field
        pds.putField(Field.CAT_LEVEL_INDICATOR , null);

        System.out.print("PrivateDataSink :");
        System.out.println(pds);

        try
        {
            System.out.println("Packed:");
            System.out.println(Convert.getString(pds.toMsg()));
        } catch (XBelvidor x)
        {
            System.out.println(x);
        }

        try
        {
            System.out.println("Unpacked:");
            // Feeds the packed bytes straight back into the same object, so the print after it
            // shows what the packed form parses back to.
            pds.fromMsg(pds.toMsg());
            System.out.println( pds);
        } catch (XBelvidor x)
        {
            System.out.println(x);
        }
    }
}
