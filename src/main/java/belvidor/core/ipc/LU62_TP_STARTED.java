/*
 * Field holder for an LU 6.2 request with opcode 20, built from a local LU alias.
 */
package belvidor.core.ipc;

class LU62_TP_STARTED {
	
    short opcode        = 20;
    byte opext           =  0;
    byte reserv2         =  0;
    short primary_rc     =  0;
    int secondary_rc;
    byte[] lu_alias;
    byte[] tp_id;
    byte[] tp_name;

    LU62_TP_STARTED(byte[] lu_alias){
        this.lu_alias = lu_alias;
    }
}
