package belvidor.core.message.struct;

import belvidor.core.eventrecorder.events.StructFormatError;
import belvidor.core.util.XBelvidor;

/**
 * The exception that is thrown for struct formatting related errors.
 */
public class XStructFormatError extends XBelvidor
{
    /** Construct exception */
    public XStructFormatError(String Description)
    {
        super();
        // The description is carried as the only parameter of the event record; super() gets no
        // message.
        super.setEventRecord(new StructFormatError(new String[]
        {
            Description
        }));
    }
}
