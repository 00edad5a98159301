package belvidor.core.ipc;

import belvidor.core.util.Convert;
import belvidor.core.util.DynamicLibrary;

/**
 * Static wrappers over native NetBIOS calls. Each builds an NCB and runs it synchronously, and a
 * nonzero return code becomes an XLibraryCallFailed.
 */
class NetBIOS
{
    
    /**
     * Every name field is built to this length with ' ' as the pad byte.
     */
    public static final int     NCBNAMSZ        = 16;

    /**
     * Bounds lana_reset: lana_nr must be 0 to 253, or reset() throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int     MAX_LANA        = 254;

    
    /**
     * Shared by all callers in the process. An entry is set only after a successful reset and is
     * never cleared.
     */
    private static final boolean[]  lana_reset      = new boolean[MAX_LANA];

    private static DynamicLibrary netapi32_dll = new DynamicLibrary("netapi32"); // Netbios, the call of execBlock
    
    
    // ncb_command values
    
    public static final byte    NCBCALL         = (byte)0x10;      /* NCB CALL                    */
    public static final byte    NCBLISTEN       = (byte)0x11;      /* NCB LISTEN                  */
    public static final byte    NCBHANGUP       = (byte)0x12;      /* NCB HANG UP                 */
    public static final byte    NCBSEND         = (byte)0x14;      /* NCB SEND                    */
    public static final byte    NCBRECV         = (byte)0x15;      /* NCB RECEIVE                 */
    public static final byte    NCBRECVANY      = (byte)0x16;      /* NCB RECEIVE ANY             */
    public static final byte    NCBCHAINSEND    = (byte)0x17;      /* NCB CHAIN SEND              */
    public static final byte    NCBDGSEND       = (byte)0x20;      /* NCB SEND DATAGRAM           */
    public static final byte    NCBDGRECV       = (byte)0x21;      /* NCB RECEIVE DATAGRAM        */
    public static final byte    NCBDGSENDBC     = (byte)0x22;      /* NCB SEND BROADCAST DATAGRAM */
    public static final byte    NCBDGRECVBC     = (byte)0x23;      /* NCB RECEIVE BROADCAST DATA. */
    public static final byte    NCBADDNAME      = (byte)0x30;      /* NCB ADD NAME                */
    public static final byte    NCBDELNAME      = (byte)0x31;      /* NCB DELETE NAME             */
    public static final byte    NCBRESET        = (byte)0x32;      /* NCB RESET                   */
    public static final byte    NCBASTAT        = (byte)0x33;      /* NCB ADAPTER STATUS          */
    public static final byte    NCBSSTAT        = (byte)0x34;      /* NCB SESSION STATUS          */
    public static final byte    NCBCANCEL       = (byte)0x35;      /* NCB CANCEL                  */
    public static final byte    NCBADDGRNAME    = (byte)0x36;      /* NCB ADD GROUP NAME          */
    public static final byte    NCBENUM         = (byte)0x37;      /* NCB ENUMERATE LANA NUMBERS  */
    public static final byte    NCBUNLINK       = (byte)0x70;      /* NCB UNLINK                  */
    public static final byte    NCBSENDNA       = (byte)0x71;      /* NCB SEND NO ACK             */
    public static final byte    NCBCHAINSENDNA  = (byte)0x72;      /* NCB CHAIN SEND NO ACK       */
    public static final byte    NCBLANSTALERT   = (byte)0x73;      /* NCB LAN STATUS ALERT        */
    public static final byte    NCBACTION       = (byte)0x77;      /* NCB ACTION                  */
    public static final byte    NCBFINDNAME     = (byte)0x78;      /* NCB FIND NAME               */
    public static final byte    NCBTRACE        = (byte)0x79;      /* NCB TRACE                   */
    /**
     * ORed into a command code to make it asynchronous, as NetBIOSClientSap does with NCBDGRECV.
     */
    public static final byte    ASYNCH          = (byte)0x80;      /* NCB modifier: ASYNCHRONOUS  */     
    
    // ncb_retcode values
    
    public static final byte    NRC_GOODRET     = (byte)0x00;      /* good return                          */
                    /* or, listen() cancelled                 */
    public static final byte    NRC_BUFLEN      = (byte)0x01;      /* illegal buffer length                */
    public static final byte    NRC_ILLCMD      = (byte)0x03;      /* illegal command                      */
    public static final byte    NRC_CMDTMO      = (byte)0x05;      /* command timed out                    */
    public static final byte    NRC_INCOMP      = (byte)0x06;      /* message incomplete, issue another    */
                    /* command                                */
    public static final byte    NRC_BADDR       = (byte)0x07;      /* illegal buffer address               */
    public static final byte    NRC_SNUMOUT     = (byte)0x08;      /* session number out of range          */
    public static final byte    NRC_NORES       = (byte)0x09;      /* no resource available                */
    public static final byte    NRC_SCLOSED     = (byte)0x0a;      /* session closed                       */
    public static final byte    NRC_CMDCAN      = (byte)0x0b;      /* command cancelled                    */
    public static final byte    NRC_DUPNAME     = (byte)0x0d;      /* duplicate name                       */
    public static final byte    NRC_NAMTFUL     = (byte)0x0e;      /* name table full                      */
    public static final byte    NRC_ACTSES      = (byte)0x0f;      /* no deletions, name has active sessions*/
    public static final byte    NRC_LOCTFUL     = (byte)0x11;      /* local session table full             */
    public static final byte    NRC_REMTFUL     = (byte)0x12;      /* remote session table full            */
    public static final byte    NRC_ILLNN       = (byte)0x13;      /* illegal name number                  */
    public static final byte    NRC_NOCALL      = (byte)0x14;      /* no callname                          */
    public static final byte    NRC_NOWILD      = (byte)0x15;      /* cannot put * in ncb_name             */
    public static final byte    NRC_INUSE       = (byte)0x16;      /* name in use on remote adapter        */
    public static final byte    NRC_NAMERR      = (byte)0x17;      /* name deleted                         */
    public static final byte    NRC_SABORT      = (byte)0x18;      /* session ended abnormally             */
    public static final byte    NRC_NAMCONF     = (byte)0x19;      /* name conflict detected               */
    public static final byte    NRC_IFBUSY      = (byte)0x21;      /* interface busy, IRET before retrying */
    public static final byte    NRC_TOOMANY     = (byte)0x22;      /* too many commands outstanding,       */
                    /* retry after                          */
                    /* some commands complete    */
    public static final byte    NRC_BRIDGE      = (byte)0x23;      /* ncb_lana_num field invalid           */
    public static final byte    NRC_CANOCCR     = (byte)0x24;      /* command completed while              */
                    /* cancel occurring         */
    public static final byte    NRC_CANCEL      = (byte)0x26;      /* command not valid to cancel          */
    public static final byte    NRC_DUPENV      = (byte)0x30;      /* name defined by anther local process */
    public static final byte    NRC_ENVNOTDEF   = (byte)0x34;      /* environment undefined.               */
                    /*  RESET required                      */
    public static final byte    NRC_OSRESNOTAV  = (byte)0x35;      /* required OS resources exhausted      */
    public static final byte    NRC_MAXAPPS     = (byte)0x36;      /* max number of applications exceeded  */
    public static final byte    NRC_NOSAPS      = (byte)0x37;      /* no saps                              */
    public static final byte    NRC_NORESOURCES = (byte)0x38;      /* requested resources are not available*/
    public static final byte    NRC_INVADDRESS  = (byte)0x39;      /* invalid ncb address or length > segment*/
    public static final byte    NRC_INVDDID     = (byte)0x3B;      /* invalid NCB DDID                     */
    public static final byte    NRC_LOCKFAIL    = (byte)0x3C;      /* lock of user area failed             */
    public static final byte    NRC_OPENERR     = (byte)0x3f;      /* NETBIOS not loaded                   */
    public static final byte    NRC_SYSTEM      = (byte)0x40;      /* system error                         */
    /**
     * An asynchronous NCB holds this retcode until it completes.
     */
    public static final byte    NRC_PENDING     = (byte)0xff;      /* asynchronous command is not yet finished */


    static { // basically it will do nothing
        for (int index = 0; index < MAX_LANA; index++) {
            lana_reset[index] = false;
        }   
    }


    /**
     * Resets each adapter at most once on success. A failed reset leaves the flag false, so the
     * next call tries again.
     */
    public static void reset(int lana_nr) throws XLibraryCallFailed  {

        int rc;
        
        if (lana_reset[lana_nr]) {
            return; // avoid resetting twice 
        }
        
        NetBIOS_NCB temp = new NetBIOS_NCB(NetBIOS.NCBRESET, lana_nr, 0);
        rc = NetBIOS.execBlock(temp);
        
        if (rc != 0) {
            throw new XLibraryCallFailed("Netbios", "NCBRESET", String.valueOf(rc));
        }
        
        lana_reset[lana_nr] = true;
    }


    /**
     * Returns the name number NetBIOS assigns, which later NCBs for this name must carry.
     */
    public static byte addName(int lana_nr, String name) throws XLibraryCallFailed  {

        int rc = 0;
        
    
        NetBIOS_NCB ncb = new NetBIOS_NCB(NetBIOS.NCBADDNAME, lana_nr, 0);
        ncb.ncb_name = Convert.toDataPadded(name, NCBNAMSZ, (byte)' ');
        
        rc = NetBIOS.execBlock(ncb);
        
        if (rc == 0) {
            return (ncb.ncb_num);
        }
        
        throw new XLibraryCallFailed("Netbios", "NCBADDNAME", String.valueOf(rc));
    }

    
    /**
     * name and local_name_nr must be the pair returned by and passed to addName.
     */
    public static void deleteName(int lana_nr, int local_name_nr, String name) throws XLibraryCallFailed {
        
        int rc;
        
        NetBIOS_NCB ncb = new NetBIOS_NCB(NetBIOS.NCBDELNAME, lana_nr, local_name_nr);
        ncb.ncb_name = Convert.toDataPadded(name, NCBNAMSZ, (byte)' ');
        
        rc = NetBIOS.execBlock(ncb);
        
        if (rc != 0) {
            throw new XLibraryCallFailed("Netbios", "NCBDELNAME", String.valueOf(rc));
        }
        
    }
    
        
    /** 
     * Note: this method does not handle double byte character sets.
     */
    public static byte[] getName(String name) {
        
        // Built like addName's names, so callnames from here match names registered there.
        return Convert.toDataPadded(name, NCBNAMSZ, (byte)' ');
    }
    
    
    /**
     * Execute the netbios block at the given address.
     * execBlock returns NetBIOS return code
     */
    public static native byte execBlock(int ncb_offset);
    
    
    /**
     * Execute the given netbios block.
     * execBlock returns NetBIOS return code
     */
    public static native byte execBlock(NetBIOS_NCB ncb);
        
        
}
