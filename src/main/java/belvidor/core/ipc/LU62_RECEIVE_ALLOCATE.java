/*
 * Request block with opcode 22 that LU62ServerSap.run copies into global memory and reads back,
 * taking primary_rc, secondary_rc, conv_type, conv_id, tp_id and plu_alias from the returned copy.
 */
package belvidor.core.ipc;

class LU62_RECEIVE_ALLOCATE {
	
    short   opcode        = 22;
    byte    opext         = 0;
    byte    reserv2       = 0;
    short   primary_rc    = 0;
    int secondary_rc;
    byte[]  tp_name;
    byte[]  tp_id;
    int conv_id;
    byte    sync_level;
    byte    conv_type;
    byte[]  user_id;
    byte[]  lu_alias;
    byte[]  plu_alias;
    byte[]  mode_name;
    byte[]  reserv3;
    int conv_group_id;
    String  fqplu_name;
    byte[]  reserv4;

    LU62_RECEIVE_ALLOCATE(byte[] local_tp_name){
        this.tp_name = local_tp_name;
    }
}
