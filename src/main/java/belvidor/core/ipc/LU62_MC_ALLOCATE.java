/*
 * Field holder for an LU 6.2 request with opcode 1 and extension 1. It is built from a TP id, a
 * partner LU alias, a mode name and a remote TP name, and the remaining arrays and strings stay
 * null.
 */
package belvidor.core.ipc;

class LU62_MC_ALLOCATE {
	
    short   opcode        = 1;
    byte    opext         = 1;
    byte    reserv2       = 0;
    short   primary_rc    = 0;
    int secondary_rc;
    byte[]  tp_id;
    int conv_id         = 0;
    byte    reserv3       = 0;
    byte    sync_level    = 0;
    byte[]  reserv4;
    byte    rtn_ctl       = 0;
    byte    reserv5       = 0;
    int conv_group_id;
    int sense_data;
    byte[]  plu_alias;
    byte[]  mode_name;
    byte[]  tp_name;
    byte    security      = 0;
    byte[]  reserv6;
    String  pwd;
    byte[]  user_id;
    short   pip_dlen      = 0;
    int pip_dptr;
    byte    reserv7       = 0;
    String  fqplu_name;
    byte[]  reserv8;

    LU62_MC_ALLOCATE(byte[] tp_id, boolean packet_confirm, byte[] remote_lu_alias, byte[] mode_name, byte[] remote_tp_name){
        this.tp_id      = tp_id;
        // packet_confirm selects sync_level 1; otherwise it is 0.
        if (packet_confirm) {
            this.sync_level = 1;
        } else {
            this.sync_level = 0;
        }
        this.plu_alias  = remote_lu_alias;
        this.mode_name  = mode_name;
        this.tp_name    = remote_tp_name;
    }
}
