/*
 * Field holder for an LU 6.2 request with opcode 19 and type 1 that names a TP by its id.
 */
package belvidor.core.ipc;

class LU62_TP_ENDED {
	
    short   opcode        = 19;
    byte    opext         =  0;
    byte    reserv2       =  0;
    short   primary_rc    =  0;
    int secondary_rc;
    byte[]  tp_id;
    byte    type          =  1;

    LU62_TP_ENDED(byte[] tp_id){
        this.tp_id = tp_id;
    }
}
