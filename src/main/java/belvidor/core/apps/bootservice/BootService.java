package belvidor.core.apps.bootservice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.PostServiceStarted;
import belvidor.core.eventrecorder.events.PostServiceStopped;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.util.JdbcUtils;

// CLASS: 

public class BootService extends Thread
{

// static: 

	/* Wait time for the database to come online. */
	private static final int	MAX_START_WAIT_MILLIS	= 2 * 60 * 1000;	// 2 minutes

	/* Delay between retries. */
	private static final int	MAX_RETRY_WAIT_MILLIS	= 30 * 1000;		// 30 sec

    /**
     * Resume and pause requests are acknowledged without any action.
     */
    public static boolean
	resumeRequest
	(
		String service_name
	)
	{
		return (true);
	}

// CONSTRUCTORS: 

	private BootService()
	{
	}

// HELPERS: 

    private static void
	recordEvent
	(
		AEventRecord event
	)
	{
		event.addContext( new ApplicationContext( "Belvidor Boot Service" ));
		EventRecorder.recordEvent( event );
	}

// COMMANDS: 

	protected static boolean 
	isBelvidorDBOnline()
	{
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
        // Returns false only on SQLException. Other runtime errors propagate to the caller.
        try 
		{
			cn = JdbcUtils.getConnection();
		    		    
		    // Use a simple select statement to test the connection
		    ps = cn.prepareStatement("select count(*) from task");
		    // Success only means the query ran. The count is never read.
		    rs = ps.executeQuery();
		    JdbcUtils.commitAndClose(cn, ps, rs);
		        
		    return true;
		} 
		catch (SQLException e) 
		{
		    return false;
		    
		} 
		finally 
		{
		    try 
			{
				// Runs after success as well as failure. Errors here are ignored so they cannot
				// change the result.
				JdbcUtils.cleanup(cn, ps, rs);
				
			} 
			catch (SQLException e) 
			{
				// cleanup failures are ignored
			}
		} 		
	}
	public static boolean 
    stopRequest
    (
    	String service_name
	)
	{
		// Only records the event and reports success. The worker thread is not stopped here.
		recordEvent( new PostServiceStopped());
		return ( true );
	}

    public static int getPauseWaitHint(
        String service_name
    )
	{
		// Wait hints are in milliseconds.
		return ( 5 * 1000 );			// 5 seconds
	}

    public static void 
    main
    (
    	String[] args
    )
	{
		// register with the event log scribe

		EventRecorder.register( new EventLogScribe( "Belvidor Boot Service" ));

		// Counts sleep time only, so the database is checked at most four times: at 0, 30, 60 and
		// 90 seconds.
		long total_time	= 0;

		try
		{
		    // wait for a response from the DB before we move on
	    
		    // Try, try, try again...
		    while (total_time < MAX_START_WAIT_MILLIS)
		    {
				if (isBelvidorDBOnline())
				{
				    // we're good, start the worker and return.
				    BootService	worker = new BootService();
				    // The worker is created from the main thread and so is non-daemon. It keeps
				    // the process alive after main returns.
				    worker.start();
				    return;
				}
				else
				{
				    // pause for the given time
				    System.out.println(".");
				    Thread.sleep(MAX_RETRY_WAIT_MILLIS);
				    total_time += MAX_RETRY_WAIT_MILLIS;
				}
		    }
	    
		    // Reaching here means the database never answered. Throwing routes this through the
		    // catch so the failure is logged.
		    throw new RuntimeException(); // trigger the failure message
		} 
		catch (Exception e) 
		{
		    // Log that something has gone wrong w/ launching
		    recordEvent(EventRecorder.constructEventRecord(e));	    
		    e.printStackTrace();
		    // Rethrown so main ends with an exception after logging.
		    throw new RuntimeException();
		}
	}

    public static boolean 
    pauseRequest
    (
    	String service_name
	)
	{
		return ( true );
	}

	public void
	run()
	{
		recordEvent( new PostServiceStarted( new String[]{ "0", "" } ));
		// Waits with no notify, and interrupts are swallowed, so this thread never ends on its
		// own.
		while ( true )
		{
			synchronized( this )
			{
				try
				{
					this.wait();
				}
				catch (Exception e )
				{
					// ignored
				}
			}
		}
	}

    public static int 
	getStartWaitHint
	(
		String service_name
	)
	{
		// Matches the two-minute database wait in main.
		return ( MAX_START_WAIT_MILLIS );
	}	
    public static int 
	getStopWaitHint
	(
		String service_name
	)
	{
		return ( 5 * 1000 );			// 5 seconds
	}

    public static int 
	getResumeWaitHint
	(
		String service_name
	)
	{
		return ( 5 * 1000 );			// 5 seconds
	}
}
