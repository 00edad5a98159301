/*
 * Holds a NetBIOS network control block that callers copy into native memory for the NetBIOS
 * calls; construction sets only the command, adapter and name numbers.
 */
package belvidor.core.ipc;

/**
 * Network control block passed to the NetBIOS calls.
 * @see NetBIOS
 */
class NetBIOS_NCB 
{

  public void setup( byte cmd, int lana_nr, int local_name_nr )
  {
    this.ncb_command = cmd;
    // Narrowing to byte keeps only the low eight bits, so 256 becomes 0.
    this.ncb_lana_num = (byte) lana_nr;
    this.ncb_num = (byte) local_name_nr;
  }

  public NetBIOS_NCB( byte cmd, int lana_nr, int local_name_nr )
  {
    setup( cmd, lana_nr, local_name_nr );
  }

  byte ncb_command;         
  byte ncb_retcode;         
  byte ncb_lsn;             
  byte ncb_num;             
  int ncb_buffer;       
  short ncb_length;            
  byte[] ncb_callname;    
  byte[] ncb_name;        
  byte ncb_rto;             
  byte ncb_sto;             
  int ncb_post;         
  byte ncb_lana_num;        
  byte ncb_cmd_cplt;        
  byte[] ncb_reserve;
  int ncb_event;            

}
