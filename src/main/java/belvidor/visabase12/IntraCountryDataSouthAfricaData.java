/*
 * Defines a bitmap message with one subfield, the cardholder bill/budget plan. It is packed with a
 * formatter table that the static initializer builds once and every instance shares.
 * createFormatters fills slot 0 with the bitmap formatter and slot 1 with a fixed two-character
 * EBCDIC numeric formatter, and leaves the other twelve slots null. main sets the budget field to
 * "00" and prints the packed bytes.
 */
package belvidor.visabase12;

public final class IntraCountryDataSouthAfricaData extends belvidor.core.message.bitmap.BitmapMessage implements belvidor.core.message.IMessage
{
    private static belvidor.core.message.bitmap.Formatter[] intra_country_data_s_a_formatters = null;

    static
    {
        intra_country_data_s_a_formatters = createFormatters();
    }

    /**
     * Static method used to create formatters, called once only.
     */
    public static belvidor.core.message.bitmap.Formatter[] createFormatters()
    {
        belvidor.core.message.bitmap.Formatter[] frm = new belvidor.core.message.bitmap.Formatter[14];

        // Bitmap
        frm[0] = new belvidor.core.message.bitmap.Formatter(
            belvidor.core.message.LengthFormatter.getNone(),
            belvidor.core.message.FieldFormatter.getBitmap(belvidor.core.message.FieldFormatter.getNone(), 2, false),
            belvidor.core.message.Validator.getNone());
        /**
         *  Cardholder Bill/Budget Plan, two numeric characters.
         */
        frm[Bit._01_BUDGET] = new belvidor.core.message.bitmap.Formatter(
            belvidor.core.message.LengthFormatter.getFixed(2),
            belvidor.core.message.FieldFormatter.getEbcdic(),
            belvidor.core.message.Validator.getN());
        return frm;
    }

    public IntraCountryDataSouthAfricaData()
    {
        // Every instance gets the same static array, so a change to a slot alters packing for all
        // instances.
        super(intra_country_data_s_a_formatters);
    }

    public static void main(String[] args)
    {
        try
        {
            IntraCountryDataSouthAfricaData icd_sa = new IntraCountryDataSouthAfricaData();

            icd_sa.putField(Bit._01_BUDGET, "00");
            System.out.println(
                belvidor.core.util.Convert.toString(icd_sa.toMsg()));
        }
        catch (Exception e)
        {
            // Failures from putField or toMsg are printed here rather than rethrown.
            System.out.println(e);
        }
    }

    public static class Bit
    {
        /**
         * Used as an index into the formatter array, so it must match the slot that
         * createFormatters fills.
         */
        public static final int _01_BUDGET = 1;

        Bit()
        {}
    }
}
