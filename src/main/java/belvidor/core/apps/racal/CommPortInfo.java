package belvidor.core.apps.racal;

import belvidor.core.env.App;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.ModemServerSap;

class CommPortInfo {
    public static final int MSG_BUFFER_SIZE                                   = 2000;

    static class Diagnose {
        public static final int OK             = 0;
        public static final int LINK_SUSPECT   = 1;
        public static final int RACAL_SUSPECT  = 2;
        public static final int CLEAR_CHECK    = 15;
        public static final int CHECK          = 16;

        private Diagnose() {
        }
    } // class

    /* true if the serial port is active.*/
    public boolean          active                  = false;
    /* what diagnose to perform next.*/
    public int              diagnose                = Diagnose.OK;
    /* the comm port represented by this CommPortInfo. -1 means no comm port
    * allocated (inactive CommPort).*/
    public int              port_nr                 = -1;
    /* the setup string for the comm port.*/
    public String           setup_str               = null;
    /* transactions in flight on this port.*/
    public int              trans_in_flight         = 0;
    /* time of last response.*/             
    public long             last_rsp                = -1;
    /* the serial port sap.*/
    public ModemServerSap   sap                     = null;
    /* the serial port Endpoint.*/
    public IEndpoint        endpoint                = null;
    /* the length the response.*/
    public int              msg_len                 = 0;
    /* the response buffer.*/
    public byte[]           msg_buffer              = new byte[ MSG_BUFFER_SIZE ];
    /* the number of bytes currently in the buffer.*/
    public int              msg_buffer_offset = 0;
    /* the number of old messages still to be cleaned up.*/
    public int              nr_old_messages         = 0;
    /* The last time a diagnose message was sent.*/
    public long             diag_send_time          = 0;

    /** Construct the comm port info and start its modem SAP.
     */
    public CommPortInfo(
        int port_nr,
        String setup_str
    ) throws Exception {
        this.port_nr    = port_nr;
        this.setup_str  = setup_str;
        sap = new ModemServerSap(
            "Racal Sap: " + port_nr,
            App.getQueue(),
            null,
            port_nr,
            setup_str + 
            " to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off"
        );
        sap.start();
    } // constructor
} // class CommPortInfo
