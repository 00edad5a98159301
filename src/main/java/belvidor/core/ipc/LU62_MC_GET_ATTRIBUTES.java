/*
 * Field holder for an LU 6.2 request with opcode 7 and extension 1. The constructor names the
 * conversation by TP id and conv_id; the name and id arrays stay null, and the numeric fields
 * start at 0.
 */
package belvidor.core.ipc;

class LU62_MC_GET_ATTRIBUTES {
	
    short   opcode        =  7;
    byte    opext         =  1;
    byte    reserv2       =  0;
    short   primary_rc    =  0;
    int     secondary_rc;
    byte[]  tp_id;
    int     conv_id       =  0;
    byte    reserv3       =  0;
    byte    sync_level    =  0;
    byte    mode_name[];
    byte    net_name[];
    byte    lu_name[];
    byte    lu_alias[];
    byte    plu_alias[];
    byte    plu_un_name[];
    byte    reserv4[];
    byte    fqplu_name[];
    byte    reserv5       =  0;
    byte    user_id[];
    int     conv_group_id =  0;
    byte    conv_corr_len =  0;
    byte    conv_corr_id[];
    byte    reserv6[];

    LU62_MC_GET_ATTRIBUTES(byte[] tp_id, int conv_id){
        this.tp_id = tp_id;
        this.conv_id = conv_id;
    }
}
