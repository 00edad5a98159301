/*
 * Chooses one of several sub-formatters at run time from the value of a field already present in
 * the field table. The field's data, as a string, is looked up in select_cases. An absent field or
 * null data selects the "" key, and an unmatched value falls back to default_case, or to doing
 * nothing when there is none. Parsing, encoding and toString each repeat this lookup, and the
 * chosen formatter then works on the same field table and offset. getValidNames and
 * describeStructure instead cover every branch.
 */
package belvidor.core.message.stream;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class StreamFormatterCase implements IStreamFormatter
{
    /**
     * Name of the field whose value selects the branch.
     */
    private String case_field;
    /**
     * Maps exact string values to formatters. The lookup is case-sensitive, and one formatter may
     * sit under several keys.
     */
    private Hashtable select_cases;
    /**
     * Used when no key matches. It may be null, in which case an unmatched value reads and writes
     * nothing.
     */
    private IStreamFormatter default_case;


    public StreamFormatterCase(String case_field, Hashtable select_cases,
                               IStreamFormatter default_case)
    {
        this.case_field = case_field;
        this.select_cases = select_cases;
        this.default_case = default_case;
    }

    //===============================================================================
    // test
    //===============================================================================

    public static void main(String[] args)
    {
        // Builds a container holding a one-character selector field, this case element and a
        // one-character end field. It then round-trips four inputs: parse into fields, encode into
        // a fresh buffer of the same length, and compare the result with the input.
        try
        {
            System.out.println("------------- StreamFormatterCase -------------");

            Hashtable fields = new Hashtable();

            StreamFormatterContainer stream1 = new StreamFormatterContainer();
            stream1.add(new StreamFormatterFieldFixed("val1",
                                                      Validator.getNone(), 3));

            StreamFormatterContainer stream2 = new StreamFormatterContainer();
            stream2.add(new StreamFormatterFieldFixed("val2",
                                                      Validator.getNone(), 1));
            stream2.add(stream1);

            StreamFormatterContainer stream3 = new StreamFormatterContainer();
            stream3.add(new StreamFormatterFieldFixed("val3",
                                                      Validator.getNone(), 1));
            stream3.add(stream2);

            // stream2 sits under three keys, which describeStructure prints as one group. "A" and
            // "a" are separate keys because the lookup is case-sensitive.
            Hashtable select_cases = new Hashtable();
            select_cases.put("", stream1);
            select_cases.put("w", stream2);
            select_cases.put("A", stream2);
            select_cases.put("a", stream2);
            select_cases.put("X", stream3);

            StreamFormatterContainer test = new StreamFormatterContainer();
            test.add(new StreamFormatterFieldFixed("val", Validator.getNone(),
                                                   1, '0', true, true));
            // The case element comes after the selector "val" in the container, so fromMsg has
            // already stored val by the time the case looks it up.
            test.add(new StreamFormatterCase("val", select_cases, null));
            test.add(new StreamFormatterFieldFixed("end", Validator.getNone(),
                                                   1));

            System.out.print(test.describeStructure(""));
            System.out.println();
            
            // test 1
            String temp = "0123B";
            System.out.println(temp);

            byte data[] = Convert.toData(temp);
            test.fromMsg(data, 0, fields);
            // A fresh zero-filled buffer of the input's length, so the comparison shows that toMsg
            // wrote every byte.
            data = new byte[data.length];
            test.toMsg(fields, data, 0);

            boolean test1 = (new String(data)).equals(temp);

            System.out.println(test.toString("  ", fields));
            // Cleared so the fields from this test do not show up in, or steer, the next one.
            fields.clear();

            // test 2
            temp = "A1234B";
            System.out.println(temp);

            // With "A", stream2 takes "1" for val2, its nested stream1 takes "234" for val1, and
            // end takes "B".
            data = Convert.toData(temp);
            test.fromMsg(data, 0, fields);
            data = new byte[data.length];
            test.toMsg(fields, data, 0);

            boolean test2 = (new String(data)).equals(temp);

            System.out.println(test.toString("  ", fields));
            fields.clear();

            // test 3
            temp = "X23456B";
            System.out.println(temp);

            // With "X", stream3 takes "2", its stream2 takes "3", the innermost stream1 takes
            // "456", and end takes "B".
            data = Convert.toData(temp);
            test.fromMsg(data, 0, fields);
            data = new byte[data.length];
            test.toMsg(fields, data, 0);

            boolean test3 = (new String(data)).equals(temp);

            System.out.println(test.toString("  ", fields));
            fields.clear();

            // test 4
            temp = "CB";
            System.out.println(temp);

            // "C" matches no key and the default is null, so the case consumes nothing and end
            // reads "B" at offset 1.
            data = Convert.toData(temp);
            test.fromMsg(data, 0, fields);
            data = new byte[data.length];
            test.toMsg(fields, data, 0);

            boolean test4 = (new String(data)).equals(temp);

            System.out.println(test.toString("  ", fields));

            // Any failed round trip ends the run with an exception.
            if (!(test1 && test2 && test3 && test4))
                throw new RuntimeException();

            // Any non-null args makes the run pause for two reads from standard input before
            // returning.
            if (args != null)
            {
                try
                {
                    System.in.read();
                }
                catch (Throwable e)
                {
                    System.out.println(e.toString());
                }

                try
                {
                    System.in.read();
                }
                catch (Throwable e)
                {
                    System.out.println(e.toString());
                }
            }
        }
        catch (XBelvidor x)
        {
            System.out.println(x.toString());
            // Parse and encode errors are printed and then rethrown as an unchecked failure.
            throw new RuntimeException();
        }
    }

    //===============================================================================
    // public methods
    //===============================================================================

    public void getValidNames(Hashtable valid_field_names,
                              Hashtable valid_repeat_names)
    {
        // Visits every case, not only the one a message would select, so names from all branches
        // are reported. elements() yields a formatter once per key, so stream2 in the test is
        // visited three times.
        Enumeration enumeration = select_cases.elements();
        while (enumeration.hasMoreElements())
        {
            IStreamFormatter temp = (IStreamFormatter)enumeration.nextElement();
            temp.getValidNames(valid_field_names, valid_repeat_names);
        }

        if (default_case != null)
            default_case.getValidNames(valid_field_names, valid_repeat_names);
    }

    //-------------------------------------------------------------------------------

    public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
        throws XStreamBase
    {
        // The selecting field must already be in fields, normally stored by an earlier element of
        // the same parse.
        Field field = (Field)fields.get(case_field);

        // An absent field or null data gives "", so a "" key acts as the case for an unset
        // selector.
        String value = "";
        if (field != null && field.data != null)
            value = Convert.toString(field.data);

        IStreamFormatter stream = (IStreamFormatter)select_cases.get(value);
        // With no match, the default parses. With no default, offset is returned unchanged and no
        // bytes are consumed. Both calls pass StreamMessage a label naming the field and value,
        // for example CASE: field 'val' = 'A'.
        if (stream == null)
        {
            if (default_case != null)
                offset = StreamMessage.fromMsg("CASE: field '"
                                               + case_field + "' = '" + value
                                               + "'", default_case, in_msg,
                                               offset, fields);
        }
        else
            offset = StreamMessage.fromMsg("CASE: field '"
                                           + case_field + "' = '" + value
                                           + "'", stream, in_msg, offset,
                                           fields);

        return offset;
    }

    //-------------------------------------------------------------------------------

    public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
        throws XStreamBase
    {
        // Repeats fromMsg's lookup on the fields being written, so the selector's value must be
        // set for the intended branch to be encoded. Otherwise the "" case or the default is used.
        Field field = (Field)fields.get(case_field);

        String value = "";
        if (field != null && field.data != null)
            value = Convert.toString(field.data);

        IStreamFormatter stream = (IStreamFormatter)select_cases.get(value);
        if (stream == null)
        {
            // With no match and no default, nothing is written and offset comes back unchanged.
            if (default_case != null)
                offset = StreamMessage.toMsg("CASE: field '"
                                             + case_field + "' = '" + value
                                             + "'", default_case, fields,
                                             out_msg_buf, offset);
        }
        else
            offset = StreamMessage.toMsg("CASE: field '"
                                         + case_field + "' = '" + value
                                         + "'", stream, fields, out_msg_buf,
                                         offset);

        return offset;
    }

    //-----------------------------------------------------------------------------------

    public String toString(String pre_str, Hashtable fields)
    {
        String ret = "";

        Field field = (Field)fields.get(case_field);

        String value = "";
        if (field != null && field.data != null)
            value = Convert.toString(field.data);

        // Describes only the selected branch, with no case label. An unmatched value with no
        // default adds nothing.
        IStreamFormatter stream = (IStreamFormatter)select_cases.get(value);
        if (stream == null)
        {
            if (default_case != null)
                ret += default_case.toString(pre_str, fields);
        }
        else
            ret += stream.toString(pre_str, fields);

        return ret;
    }

    //-----------------------------------------------------------------------------------

    public String describeStructure(String pre_str)
    {
        String ret;

        //------------------------------------------------------------------------------------
        // create an inverted list with streams as keys and selectors as records
        //------------------------------------------------------------------------------------

        Hashtable streams = new Hashtable();

        // Inverts select_cases so each distinct formatter is printed once under all of its keys.
        // If "w" is found first and then "A" for the same stream, the group text becomes pre_str +
        // "  'A',\n " + pre_str + "  'w':\n". Each later key is prepended with a comma, so the
        // first key found ends the group with a colon.
        Enumeration enumeration = select_cases.keys();
        while (enumeration.hasMoreElements())
        {
            String key = (String)enumeration.nextElement();
            IStreamFormatter stream = (IStreamFormatter)select_cases.get(key);

            String keys = (String)streams.get(stream);
            if (keys == null)
            {
                keys = pre_str + "  \'" + key + "\':\n";
            }
            else
            {
                keys = pre_str + "  \'" + key + "\',\n " + keys;
            }
            streams.put(stream, keys);
        }

        //------------------------------------------------------------------------------------
        // show list
        //------------------------------------------------------------------------------------

        ret = pre_str + "CASE: (field '"
              + case_field
              + "')\n";

        // Hashtable enumeration does not follow insertion order, so the order of groups, and of
        // keys within a group, is not fixed.
        enumeration = streams.keys();
        while (enumeration.hasMoreElements())
        {
            IStreamFormatter stream = (IStreamFormatter)enumeration.
                                      nextElement();
            String keys = (String)streams.get(stream);

            // show case keys
            ret += keys;

            // show stream
            ret += stream.describeStructure(pre_str + "    ");
        }

        // The default branch is listed after the cases at the same indent, and END closes the
        // block at the caller's indent.
        if (default_case != null)
        {
            ret += pre_str + "  default:\n";
            ret += default_case.describeStructure(pre_str + "    ");
        }

        ret += pre_str + "END\n";

        return ret;
    }

}
