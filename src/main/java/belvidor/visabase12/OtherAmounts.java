/*
 * Defines a stream message with two numeric fields: a fixed 12-character transaction amount,
 * followed by a variable field of up to 24 characters for the other amounts. The static
 * initializer builds the formatter container once, and every instance shares it through the
 * constructor. main first prints some string trim and equals checks, then unpacks a sample amount,
 * prints both fields and repacks it.
 */
package belvidor.visabase12;

public final class OtherAmounts extends belvidor.core.message.stream.StreamMessage
{
    private static belvidor.core.message.stream.IStreamFormatter stream;
    /**
     * 36 is the fixed 12 characters plus the variable field's 24.
     */
    private static final int MAX_SIZE = 36;

    static
    {
        belvidor.core.message.stream.StreamFormatterFieldFixed amount_tran =
            new belvidor.core.message.stream.StreamFormatterFieldFixed(
                OtherAmounts.Field.AMOUNT_TRAN,
                belvidor.core.message.Validator.getN(),
                12);

        belvidor.core.message.stream.StreamFormatterFieldVar rest =
            new belvidor.core.message.stream.StreamFormatterFieldVar(
                OtherAmounts.Field.REST,
                belvidor.core.message.Validator.getN(),
                24,
                false);

        belvidor.core.message.stream.StreamFormatterContainer other_amounts =
            new belvidor.core.message.stream.StreamFormatterContainer();

        other_amounts.add(amount_tran);
        other_amounts.add(rest);
        stream = other_amounts;
    }

    public OtherAmounts()
    {
        super(MAX_SIZE, stream);
    }

    public static class Field
    {
        public static final String AMOUNT_TRAN = new String("Amount, transaction");
        public static final String REST = new String("Other fields");
    }

    public static void main(String[] args)
    {
        OtherAmounts oa = new OtherAmounts();
        // Prints five spaces and then the trimmed result, which is the empty string of length 0.
        String s= "     ";
        System.out.print (s);
        System.out.println("*");
        String a = s.trim();
        System.out.print (a);
        System.out.println("*");
        System.out.println(a.length());
        String b = "";
        // equals(null) is always false, and the empty string equals "", so this prints false and
        // then true.
        System.out.println(b.equals(null));
        System.out.println(b.equals(""));

        
        try
        {

            String raw_str = "123456789012";
            // The sized array is replaced by getData's result, so only the twelve characters of
            // raw_str reach fromMsg. That exactly fills the amount field and leaves nothing for
            // the variable field.
            byte [] raw_byte = new byte [MAX_SIZE];
            raw_byte = belvidor.core.util.Convert.getData(raw_str);
            oa.fromMsg(raw_byte);
            String str = oa.getField(OtherAmounts.Field.AMOUNT_TRAN);
            System.out.println(str);
            str = oa.getField(OtherAmounts.Field.REST);
            System.out.println (str);
            byte[] msg = oa.toMsg();
            str = new String (msg);
            System.out.println (str);
        }
        catch (belvidor.core.message.stream.XStreamLogicFailure e)
        {
            System.out.println ("XStreamLogicFailure ");
            System.out.println(e);
        }
        catch (belvidor.core.message.stream.XStreamUnableToExtract e)
        {
            System.out.println ("XStreamUnableToExtract");
            System.out.println(e);
        }
        catch (Exception e)
	{
	    System.out.println("Exception"); 
            System.out.println(e);
        }	    
            

    }
}
