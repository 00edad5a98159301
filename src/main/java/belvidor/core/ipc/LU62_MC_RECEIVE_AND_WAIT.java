/*
 * Field holder for an LU 6.2 request with opcode 11 and extension 1 that points at a data buffer
 * by its native address dptr, with room for max_len bytes.
 */
package belvidor.core.ipc;

class LU62_MC_RECEIVE_AND_WAIT {
    
    short   opcode        = 11;
    byte    opext         =  1;
    byte    reserv2       =  0;
    short   primary_rc    =  0;
    int secondary_rc;
    byte[]  tp_id;
    int conv_id         =  0;
    short   what_rcvd     =  0;
    byte    rtn_status    =  1;
    byte    reserv4       =  0;
    byte    rts_rcvd      =  0;
    byte    reserv5       =  0;
    short   max_len       =  0;    //  Max. length of data to be received
    short   dlen          =  0;    //  Data length received
    int dptr;                      //  Data Buffer Pointer
    byte    reserv6[];

    LU62_MC_RECEIVE_AND_WAIT(byte[] tp_id, int conv_id, int max_len, int dptr){
        this.tp_id = tp_id;
        this.conv_id = conv_id;
        // The cast keeps the low 16 bits, so a max_len of 40000 becomes -25536.
        this.max_len = (short)max_len;
        this.dptr = dptr;
    }
}
