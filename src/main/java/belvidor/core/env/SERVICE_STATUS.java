/*
 * Holds a service's status as public, mutable int fields; each new instance starts with its state,
 * both exit codes, checkpoint and wait hint at zero.
 */
package belvidor.core.env;

class SERVICE_STATUS
{
  public int ServiceType             =  0x10; // SERVICE_WIN32_OWN_PROCESS
  public int CurrentState            =  0x00;
  public int ControlsAccepted        =  0x05; // SERVICE_ACCEPT_STOP |SERVICE_ACCEPT_SHUTDOWN
  public int Win32ExitCode           =  0x00;
  public int ServiceSpecificExitCode =  0x00;
  public int CheckPoint              =  0x00;
  public int WaitHint                =  0x00;
}
