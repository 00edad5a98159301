/*
 * Field holder for an LU 6.2 request with opcode 23 and extension 0. Only tp_id is set by the
 * constructor, and the other array fields stay null until assigned.
 */
package belvidor.core.ipc;

class LU62_GET_TP_PROPERTIES {
	
    short   opcode        = 23;
    byte    opext         =  0;
    byte    reserv2       =  0;
    short   primary_rc    =  0;
    int secondary_rc;
    byte[]  tp_id;
    byte[]  tp_name;
    byte[]  lu_alias;
    byte    fq_length     =  0;
    byte[]  fq_luw_name;
    byte[]  instance;
    byte[]  sequence;
    byte[]  fqlu_name;
    byte[]  reserve3;
    byte[]  user_id;

    LU62_GET_TP_PROPERTIES(byte[] tp_id){
        this.tp_id = tp_id;
    }
}
