/*
 * Field holder for an LU 6.2 request with opcode 5 and extension 1 that names a conversation by TP
 * id and conv_id.
 */
package belvidor.core.ipc;

class LU62_MC_DEALLOCATE {
	
    short opcode      =  5;
    byte  opext       =  1;
    byte  reserv2     =  0;
    short primary_rc  =  0;
    int secondary_rc;
    byte[]  tp_id;
    int conv_id;
    byte  reserv3     =  0;
    byte  dealloc_type;
    byte[]  reserv4;
    byte[]  reserv5;

    LU62_MC_DEALLOCATE(byte[] tp_id, int conv_id, boolean error){
        this.tp_id      = tp_id;
        this.conv_id    = conv_id;
        // error chooses dealloc_type 5; otherwise it is 0.
        if (error) {
            dealloc_type = 5;
        } else {
            this.dealloc_type = 0;
        }
    }
}
