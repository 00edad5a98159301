/*
 * Field holder for an LU 6.2 request with opcode 15 and extension 1 that sends dlen bytes from
 * native address dptr on a conversation.
 */
package belvidor.core.ipc;

class LU62_MC_SEND_DATA {
    short   opcode        = 15;
    byte    opext         =  1;
    byte    reserv2       =  0;
    short   primary_rc    =  0;
    int secondary_rc;
    byte[]  tp_id;
    int conv_id         =  0;
    byte    rts_rcvd      =  0;
    byte    reserv3       =  0;
    short   dlen          =  0;
    int dptr;                     //  Data Buffer Pointer
    byte    type          =  0;
    byte    reserv4       =  0;

    LU62_MC_SEND_DATA(byte[] tp_id, int conv_id, int dlen, int dptr, boolean packet_confirm){
        this.tp_id      = tp_id;
        this.conv_id    = conv_id;
        // The cast keeps the low 16 bits, so a length of 70000 becomes 4464.
        this.dlen       = (short)dlen;
        this.dptr       = dptr;
        // packet_confirm selects type 2; otherwise it is type 1.
        if (packet_confirm) {
            type = 2;
        } else {
            type = 1;
        }
    }
}
