/*
 * Pairs a modem server SAP with a DialupMDCHost. The superclass gets its own new Queue, while the
 * caller's event_q is kept and passed in run as the host's output queue. The host reads events
 * from getEventQ () and writes through the SAP's write_thread. send forwards to the host and needs
 * run to have created it first.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;

public class DialupMDCServerSap extends ModemServerSap
{
	//-------------------------------------------------------------------------------------------------------------------------------
	private Queue sap_queue;
	private DialupMDCHost state_machine; 
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupMDCServerSap (String description, Queue event_q, Object user_ref, int port_nr, String port_setup) throws XFailedToCreateSap
	{
		// The caller's queue is not passed to the superclass, so only the host's output reaches
		// it.
		super (description, new Queue (), user_ref, port_nr, port_setup);
		//-------------------------------
		this.sap_queue = event_q;
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupMDCServerSap (String description, Queue event_q, Object user_ref, int port_nr, String port_setup, String modem_setup) throws XFailedToCreateSap
	{
		super (description, new Queue (), user_ref, port_nr, port_setup, modem_setup);
		//-------------------------------
		this.sap_queue = event_q;
	}
	//---------------------------------------------------------------------------------------------------------------------
	public void run ()
	{
		//-------------------------------
		state_machine = new DialupMDCHost (getEventQ (), sap_queue, write_thread);
		// The host is started before super.run, so it exists for send.
		state_machine.start ();
		super.run ();
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------------------------------------
	void send (byte data[])
	{
		// Unlike the DialupATM SAPs, this send does not lock the SAP; DialupMDCHost.send is
		// synchronized on the host instead.
		state_machine.send (data);
	}
	//-------------------------------------------------------------------------------------------------------------------------------
} // DialupMDCServerSap...
