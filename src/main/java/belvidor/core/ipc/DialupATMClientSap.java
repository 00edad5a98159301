/*
 * Runs the terminal side of a DialupATM exchange on top of a modem client SAP. The superclass gets
 * a new private Queue, and the caller's event_q is kept. In run, event_q becomes the output queue
 * of a DialupATMTerminal, which consumes the events taken from getEventQ (). send forwards to that
 * terminal, so it can only be used after run has created it.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class DialupATMClientSap extends ModemClientSap
{
	//-------------------------------------------------------------------------------------------------------------------------------
	private Queue sap_queue;
	private DialupATMTerminal state_machine; 
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupATMClientSap (String description, Queue event_q, Object user_ref, int port_nr, String port_setup) throws XFailedToCreateSap
	{
		// The caller's queue is not passed to the superclass; it receives only what the state
		// machine appends.
		super (description, new Queue (), user_ref, port_nr, port_setup);
		//-------------------------------
		this.sap_queue = event_q;
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupATMClientSap (String description, Queue event_q, Object user_ref, int port_nr, String port_setup, String modem_setup, String dial_type) throws XFailedToCreateSap
	{
		super (description, new Queue (), user_ref, port_nr, port_setup, modem_setup, dial_type);
		//-------------------------------
		this.sap_queue = event_q;
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public void run ()
	{
		//-------------------------------
		state_machine = new DialupATMTerminal (getEventQ (), sap_queue, this, write_thread);
		// The terminal is created and started before super.run, so send finds it in place. send
		// locks this SAP, which is the same object the terminal locks while processing events.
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
