/*
 * Thread that waits two seconds after start and then ends the JVM with exit status 0; an interrupt
 * during the sleep is logged and the exit skipped.
 */
package belvidor.core.env;

import belvidor.core.util.Log;

class KillThread extends Thread
{
//----------------------------------------------------------------------------//	
	
	public KillThread()
	{
		super.setName("Kill Thread "+System.identityHashCode(this));
	}
	
//----------------------------------------------------------------------------//	
	
	public void run()
	{
		try
		{
			Thread.sleep(2000);
			System.exit(0);	
		}
		catch (Throwable t)
		{
			Log.reportEvent(t);
		}
	}
}
