package belvidor.core.ipc;

/**
 * Receives the event mask filled in by 'WaitCommEvent'.
 * 
 */
class ModemMask
{
	/**
	 * Filled by DllLib.ptrToStruct from the mask buffer; run() tests bit 1 (EV_RXCHAR).
	 */
	public int			data;
}
