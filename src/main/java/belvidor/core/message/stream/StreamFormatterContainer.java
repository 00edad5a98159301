/*
 * Runs a fixed sequence of formatters, one after another, over the same field table, in the order
 * add received them. Parsing and encoding pass the offset along the sequence, so each element
 * starts where the previous one stopped, and the final offset is returned. The text methods
 * concatenate each element's output at the same indent.
 */
package belvidor.core.message.stream;

import java.util.Hashtable;
import java.util.Vector;

public class StreamFormatterContainer implements IStreamFormatter
{
    /**
     * Count of added elements. It stays equal to elements.size() because add increases both
     * together.
     */
    private int len = 0;
    private Vector elements = new Vector();

    //===============================================================================
    // test
    //===============================================================================

    public static void main(String[] args)
    {
        System.out.println("------------- StreamFormatterContainer -------------");
    }

    //===============================================================================
    // public methods
    //===============================================================================

    public void getValidNames(Hashtable valid_field_names,
                              Hashtable valid_repeat_names)
    {
        for (int i = 0; i < len; i++)
        {
            IStreamFormatter elem =
                (IStreamFormatter)elements.elementAt(i);
            elem.getValidNames(valid_field_names, valid_repeat_names);
        }
    }

    //-------------------------------------------------------------------------------

    public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
        throws XStreamBase
    {
        // An empty container returns offset unchanged. An exception from any element stops the
        // parse, and the remaining elements do not run.
        for (int i = 0; i < len; i++)
        {
            IStreamFormatter elem = (IStreamFormatter)elements.elementAt(i);
            offset = elem.fromMsg(in_msg, offset, fields);
        }

        return offset;
    }

    //-------------------------------------------------------------------------------

    public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
        throws XStreamBase
    {
        // Same order as fromMsg, so bytes are written in the layout the parse reads.
        for (int i = 0; i < len; i++)
        {
            IStreamFormatter elem = (IStreamFormatter)elements.elementAt(i);
            offset = elem.toMsg(fields, out_msg_buf, offset);
        }
        return offset;
    }

    //-----------------------------------------------------------------------------------

    public String toString(String pre_str, Hashtable fields)
    {
        String temp = "";
        for (int i = 0; i < len; i++)
        {
            IStreamFormatter elem = (IStreamFormatter)elements.elementAt(i);
            temp += elem.toString(pre_str, fields);
        }
        return temp;
    }

    //-----------------------------------------------------------------------------------

    public String describeStructure(String pre_str)
    {
        String temp = "";
        // No extra indent is added here. Nesting shows only where elements such as the case
        // element indent their own output.
        for (int i = 0; i < len; i++)
        {
            IStreamFormatter elem = (IStreamFormatter)elements.elementAt(i);
            temp += elem.describeStructure(pre_str);
        }
        return temp;
    }

    //-------------------------------------------------------------------------------

    public void add(IStreamFormatter stream)
    {
        // Null is ignored, so it never reaches the loops that cast and call each element.
        if (stream != null)
        {
            len++;
            elements.addElement(stream);
        }
    }

}
