/*
 * Defines a stream message of four fields in a fixed sequence. Three are fixed-width with space
 * fill: a 32-character switch key, a 2-digit terminal type and a 3-digit service restriction code.
 * A variable source node of up to 12 characters follows, configured with '|'. The static
 * initializer builds the formatter container once, and every instance shares it. main fills sample
 * values, prints them, packs them, then unpacks its own packed output and prints again.
 */
package belvidor.visabase12;

public final class PersistentIncomingFileData extends belvidor.core.message.stream.StreamMessage
{
    private static belvidor.core.message.stream.IStreamFormatter stream;
    /**
     * The field widths sum to 32 + 2 + 3 + 12 = 49, one less than this maximum of 50.
     */
    private static final int MAX_SIZE = 50;

    static
    {
        belvidor.core.message.stream.StreamFormatterContainer incoming_file_data =
            new belvidor.core.message.stream.StreamFormatterContainer();

        // The switch key is ans-validated, while terminal type and service restriction code use
        // numeric validation, so those two must hold digits only.
        incoming_file_data.add(new belvidor.core.message.stream.StreamFormatterFieldFixed(
            PersistentIncomingFileData.Field.SWITCH_KEY,
            belvidor.core.message.Validator.getAns(),
            32,
            ' ',
            true,
            true));

            incoming_file_data.add(new belvidor.core.message.stream.StreamFormatterFieldFixed(
            PersistentIncomingFileData.Field.TERMINAL_TYPE,
            belvidor.core.message.Validator.getN(),
            2,
            ' ',
            true,
            true));

        incoming_file_data.add(new belvidor.core.message.stream.StreamFormatterFieldFixed(
            PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE,
            belvidor.core.message.Validator.getN(),
            3,
            ' ',
            true,
            true));

        incoming_file_data.add(new belvidor.core.message.stream.StreamFormatterFieldVar(
            PersistentIncomingFileData.Field.SOURCE_NODE,
            belvidor.core.message.Validator.getAns(),
            12,
            false,
            '|'));

        // Assign it to the static stream formatter.
        stream = incoming_file_data;
    }

    public PersistentIncomingFileData()
    {
        super(MAX_SIZE, stream);
    }

    public final static class Field
    {
        public static final String SWITCH_KEY = new String("Switch key");
        public static final String TERMINAL_TYPE= new String("Terminal type");
        public static final String SERVICE_RESTRICTION_CODE = new String("Service restriction code");
        public static final String SOURCE_NODE = new String("Source Node");

    }
    public static void main(String[] args)
    {
        PersistentIncomingFileData incoming_file_data = new PersistentIncomingFileData();

        // "222" is much shorter than the 32-character switch key, so packing relies on the space
        // fill.
        incoming_file_data.putField(PersistentIncomingFileData.Field.SWITCH_KEY, "222");
        incoming_file_data.putField(PersistentIncomingFileData.Field.TERMINAL_TYPE, "10");
        incoming_file_data.putField(PersistentIncomingFileData.Field.SERVICE_RESTRICTION_CODE, "101");
        incoming_file_data.putField(PersistentIncomingFileData.Field.SOURCE_NODE, "Source");

        System.out.print("AcquirerPrivateData :");
        System.out.println(incoming_file_data);

        // Packing is tried on its own, so an XBelvidor thrown here is printed and the unpack stage
        // still runs.
        try
        {
            System.out.println("Packed:");
            System.out.println("'" + belvidor.core.util.Convert.getString(incoming_file_data.toMsg())+"'");
        }
        catch (belvidor.core.util.XBelvidor x)
        {
            System.out.println(x);
        }
        try
        {
            System.out.println("Unpacked:");
            // The instance is refilled from its own packed form, so the second print shows what
            // survived the round trip.
            incoming_file_data.fromMsg(incoming_file_data.toMsg());
            System.out.println(incoming_file_data);
        }
        catch (belvidor.core.util.XBelvidor x)
        {
            System.out.println(x);
        }
    }
}
