/*
 * Field holder for an LU 6.2 request with opcode 8; the constructor sets tp_id and conv_id, and
 * conv_type starts at 0.
 */
package belvidor.core.ipc;

class LU62_GET_TYPE {
	
    short   opcode        = 8;
    byte    opext         = 0;
    byte    reserv2       = 0;
    short   primary_rc    = 0;
    int secondary_rc;
    byte[]  tp_id;
    int conv_id         = 0;
    byte    conv_type     = 0;

    LU62_GET_TYPE(byte[] tp_id, int conv_id){
        this.tp_id = tp_id;
        this.conv_id = conv_id;
    }
}
