package belvidor.core.tranmgr;

import belvidor.core.util.XBelvidor;

/**
 * This class provides alternate constructors for signalling exceptions that are thrown when an event handler cannot be found,
 * i.e. the transaction manager doesn't know what to do with a specific message type.
 */
public class XEventHandlerNotFound extends XBelvidor {
    private int msg_type;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     * 
     * @param msg_type
     *            unhandled message type
     */
    protected XEventHandlerNotFound(int msg_type) {
        this.msg_type = msg_type;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the unhandled message type.
     * 
     * @return message type
     */
    public int getUnhandledMsgType() {
        return msg_type;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XEventHandlerNotFound ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
