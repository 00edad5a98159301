package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;

/**
 * This class is a client modem SAP.
 ***************************************************************************
 */
public class ModemClientSap extends Sap
{
	/** The port's handle */
	private	int								port_handle;
	/** The port's name */
	private	String							port_name;
	/** Bool that tells whether we need to use a modem */
	private	boolean							modem_dev;
	/** Connect flag */
	private	boolean							connected = false;

	/** Modem initialisation string */
	private	String							modem_setup = null;
	/** Modem dial string; without the number itself */
	private String							dial_type = null;
	
	/** The endpoint */
	private	ModemClientEndpoint				endpoint;
	/** Write thread for modems */
	ModemWriteThread						write_thread;

/**
 * Close the sap.
 */
public synchronized void close()
{
	// The superclass is closed and the write thread stopped before the port handle is released.
	super.close();
	if ( write_thread != null )
	{
		write_thread.close();
		write_thread = null;
	}
	int[]	error = new int[1];
	
	// Zero means no port or one already closed; it is reset below, so a repeated close() does
	// nothing.
	if (port_handle != 0)
	{
		// 15 is PURGE_TXABORT | PURGE_RXABORT | PURGE_TXCLEAR | PURGE_RXCLEAR
		if (!Kernel32.PurgeComm( port_handle, 15 ))
		{
			Kernel32.ClearCommError( port_handle, error, null );
			Log.reportEvent( new XLibraryCallFailed( "ModemCSC" + error[0], "Kernel32.PurgeComm", String.valueOf( DllLib.getLastWin32Error() ) ) );
		}
		if (!Kernel32.CloseHandle( port_handle ))
		{
			Kernel32.ClearCommError( port_handle, error, null );
			Log.reportEvent( new XLibraryCallFailed( "ModemCSC" + error[0], "Kernel32.CloseHandle", String.valueOf( DllLib.getLastWin32Error() ) ) );
		}
		port_handle = 0;
	}
}


/**
 * Constructor for non-modem devices.
 * @param description	the sap's description
 * @param event_q		the event queue
 * @param user_ref		for the user
 * @param port_nr		the port number
 * @param port_setup	communications setup (as in the 'mode' command)
 * @exception XFailedToCreateSap
 */
public ModemClientSap
(
	String		description,
	Queue		event_q,
	Object		user_ref,
	int			port_nr,
	String		port_setup
)
	throws XFailedToCreateSap
{
	super( description, event_q, user_ref );

	try
	{
		// Uses the "\\.\COMn" device path form, for example port_nr 12 gives \\.\COM12.
		port_name		= "\\\\.\\COM" + port_nr;
		port_handle		= Modem.initComPort( port_name, port_setup );
		// DTR stays low until an endpoint's thread raises it.
		Modem.setDTR( port_handle, false );
		write_thread	= new ModemWriteThread( port_handle );
		write_thread.start();
	}
	catch (Throwable exc)
	{
		Log.reportEvent( exc );
		// Any failure, including starting the write thread, becomes XFailedToCreateSap.
		throw new XFailedToCreateSap( "ModemClientSap", description );
	}
}

/**
 * Constructor for modem devices.
 * @param description	the sap's description
 * @param event_q		the event queue
 * @param user_ref		for the user
 * @param port_nr		the port number
 * @param port_setup	communications setup (as in the 'mode' command)
 * @param modem_setup	initialisation setup for the modem
 * @param dial_type		the type of dial: ATDT or ATDP
 * @exception XFailedToCreateSap
 */
public ModemClientSap
(
	String		description,
	Queue		event_q,
	Object		user_ref,
	int			port_nr,
	String		port_setup,
	String		modem_setup,
	String		dial_type
)
	throws XFailedToCreateSap
{
	this( description, event_q, user_ref, port_nr, port_setup );

	// modem_dev decides which getEndpoint overload returns an endpoint.
	this.modem_dev = true;

	// The client modem adds a CR to the initialisation string
	write_thread.setModem( modem_setup + "\r" );
	// Stored without CR; ModemClientEndpoint appends its own.
	this.modem_setup = modem_setup;
	this.dial_type = dial_type;
}


//////////////////////////////////////////////////////////////////////
//
//	Endpoint creation
//
//////////////////////////////////////////////////////////////////////

/**
 * Get a client endpoint.
 * @return	the client endpoint
 */
public synchronized IClientEndpoint getEndpoint()
{
	// Only for direct serial lines; modem SAPs must use getEndpoint(phone_number).
	if (modem_dev)
		return null;

	// Only one endpoint at a time; connected is cleared by removeEndpoint().
	if (!connected)
	{
		try 
		{
			endpoint = new ModemClientEndpoint( this, port_name, write_thread,
				port_handle, null, null );
			// If adding fails, null is returned and connected stays false.
			if (!addEndpoint( endpoint ))
				return null;
			connected = true;
			// for a serial port, we can do this immediately
			return endpoint;
		}
		catch (Throwable exc)
		{
			EventRecorder.recordEvent( exc );
			return null;
		}
	}

	return null;
}

/**
 * Get a client endpoint by using the modem.
 * @param phone_number	the phone number
 * @return	the client endpoint
 */
public synchronized IClientEndpoint getEndpoint
(
	String	phone_number
)
{
	if (!modem_dev)
		return null;

	if (!connected)
	{
		try 
		{
			endpoint = new ModemClientEndpoint( this, port_name, write_thread,
				port_handle, modem_setup, dial_type + " " + phone_number + "\r" );
			if (!addEndpoint( endpoint ))
				return null;
			connected = true;
			return endpoint;
		}
		catch (Throwable exc)
		{
			EventRecorder.recordEvent( exc );
			return null;
		}
	}

	return null;
}


//////////////////////////////////////////////////////////////////////
//
//	Public helper functions
//
//////////////////////////////////////////////////////////////////////

/**
 * Remove an endpoint from the SAP's list of active endpoints.
 */
protected synchronized boolean removeEndpoint
( 
	IEndpoint	endpoint
)
{
	// Only the current endpoint resets the connection state.
	if (endpoint == this.endpoint)
	{
		this.endpoint = null;
		// Downright lost the line
		Modem.setDTR( port_handle, false );
		connected = false;
	}
	return super.removeEndpoint( endpoint );
}


//////////////////////////////////////////////////////////////////////
//
//	Write thread access
//
//////////////////////////////////////////////////////////////////////

void send( byte[] toSend )
{
	// Data is dropped without notice when not connected or after close().
	if ( write_thread != null && connected )
		write_thread.send( toSend );
}

}
