/*
 * Pairs a modem server SAP with a DialupATMHost. The superclass is built with its own new Queue,
 * and the caller's event_q is kept for run. There it becomes the host's output queue, while the
 * host consumes events from getEventQ (). send locks this SAP, the same object the host locks
 * while processing events, and forwards to the host, which must already exist.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class DialupATMServerSap extends ModemServerSap
{
	//-------------------------------------------------------------------------------------------------------------------------------
	private Queue sap_queue;
	private DialupATMHost state_machine; 
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupATMServerSap (String description, Queue event_q, Object user_ref, int port_nr, String port_setup) throws XFailedToCreateSap
	{
		// The caller's queue is not passed to the superclass; only the host's output reaches it.
		super (description, new Queue (), user_ref, port_nr, port_setup);
		//-------------------------------
		this.sap_queue = event_q;
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupATMServerSap (String description, Queue event_q, Object user_ref, int port_nr, String port_setup, String modem_setup) throws XFailedToCreateSap
	{
		super (description, new Queue (), user_ref, port_nr, port_setup, modem_setup);
		//-------------------------------
		this.sap_queue = event_q;
	}
	//---------------------------------------------------------------------------------------------------------------------
	public void run ()
	{
		//-------------------------------
		state_machine = new DialupATMHost (getEventQ (), sap_queue, this, write_thread);
		// The host is started before super.run, so send finds it in place.
		state_machine.start ();
		super.run ();
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Sends a block of data.
	 *
	 * @param data The data to be sent.
	 */
	synchronized void send (byte data[])
	{
		//-------------------------------
		state_machine.send (data);
	}
	//-------------------------------------------------------------------------------------------------------------------------------
}
