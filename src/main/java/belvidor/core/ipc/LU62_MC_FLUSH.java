/*
 * Field holder for an LU 6.2 request with opcode 6 and extension 1 that names a conversation by TP
 * id and conv_id.
 */
package belvidor.core.ipc;

class LU62_MC_FLUSH {
	
    short   opcode        = 6;
    byte    opext         = 1;
    byte    reserv2       = 0;
    short   primary_rc    = 0;
    int secondary_rc;
    byte[]  tp_id;
    int conv_id;

    LU62_MC_FLUSH(byte[] tp_id, int conv_id){
        this.tp_id      = tp_id;
        this.conv_id    = conv_id;
    }
}
