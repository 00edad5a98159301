/*
 * Common base for the DialupATM terminal and host. It is a Processor that consumes in_q and hands
 * each connect, data, disconnect or timer event to the subclass, holding the lock of the SAP it
 * was built with. Incoming data chunks are first reassembled into frames of STX through ETX plus
 * one LRC byte, and stray bytes are passed on one at a time. changeState gives each state an
 * optional Timer whose events return through in_q tagged with that state. close tears down the
 * ModemEndpoint and returns the machine to DISCONNECTED.
 */
package belvidor.core.ipc;

import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

/**
 * The base <code>DialupATMStateMachine</code> class implements the state machine for a <i>DialupATM SAP</i>. The implementation of this class is
 * <i>physical channel</i> specific.
 *
 * @see belvidor.core.ipc.DialupATMTerminal
 * @see belvidor.core.ipc.DialupATMHost
 * @see belvidor.core.ipc.ModemClientSap
 * @see belvidor.core.ipc.ModemServerSap
 */

abstract class DialupATMStateMachine extends Processor 
{
//--------------------------------------------------------------------------------------------------------------------     
	protected Queue in_q, out_q;
	//---------------------------------------------------------------------------------------------------------------------
	protected ModemWriteThread write_thread;
	//---------------------------------------------------------------------------------------------------------------------
	protected IEndpoint endpoint  = null;
	/**
	 * SAP taken from the connect event; the host uses it when posting its NAK error event.
	 */
	protected Sap out_sap         = null;
	/**
	 * Lock object for processEvent and close. The SAPs in this code pass themselves here, and
	 * their send methods lock the same object.
	 */
	protected Sap in_sap          = null;
	/**
	 * Framed outgoing block awaiting acknowledgement; null means none is pending, so send will
	 * frame new data.
	 */
	protected byte send_data []   = null;
	/**
	 * Number of partial-frame bytes filled so far. After each copy, incoming_data is one byte
	 * longer than this, leaving room for the LRC.
	 */
	private int incoming_data_len = 0;
	private byte incoming_data [] = null;
	/**
	 * These flags persist across events: they say a frame is open, and whether its ETX or its LRC
	 * comes next.
	 */
	private boolean waiting_for_ETX = false;
	private boolean waiting_for_LRC = false;
	
	//---------------------------------------------------------------------------------------------------------------------
	protected int state = State_DISCONNECTED;
	/**
	 * Resend count for the current state; changeState resets it to 0.
	 */
	protected int retries = 0;
	/**
	 * Timer of the current state, or null when the state has none.
	 */
	protected Timer timer = null;
	//---------------------------------------------------------------------------------------------------------------------
	protected static final int State_DISCONNECTED = 0;

	/**
	 * Trace with two chunks. The chunk 02 41 has no ETX, so waiting_for_ETX is set and the buffer
	 * holds 02 41. The next chunk, 42 03 00, is scanned from pos 0 because of that flag. ETX at
	 * index 1 moves pos to 2, and the buffer grows to 02 41 42 03. The loop then stores 00 as the
	 * LRC and dispatches the five-byte frame.
	 */
	private void processDataEventGatherer (Sap.DataEvent event)
	{
		int pos=0;
		while (pos < event.data.length)
		{
			// we should excpect LRC next
			if (waiting_for_LRC)
			{
				// The spare slot takes the LRC, so the array handed on is exactly the frame. It is
				// not written again, because the next frame starts in a new array.
				incoming_data [incoming_data_len++] = event.data[pos++];

				// finished a telegram. just process it
				processDataEvent (new Sap.DataEvent (event.sap, event.endpoint, incoming_data));

				// reset for next
				incoming_data_len = 0;
				waiting_for_LRC   = false;
			}
			else
			// normal telegram. So scan to the end
			if (event.data[pos] == 0x02 || waiting_for_ETX)
			{
				// remember start pos
				int pos_start = pos;

				// look for ETX
				while (pos < event.data.length && event.data[pos] != 0x03) pos++;
				// When the chunk ends before ETX, the frame stays open and the next event
				// continues it from its first byte.
				waiting_for_ETX = (pos == event.data.length);
				waiting_for_LRC = !waiting_for_ETX;

				// add to incoming buffer
				if (waiting_for_LRC)	pos++;
				// l includes the ETX when one was found.
				int l = pos-pos_start;
				// One extra slot is reserved for the LRC.
				byte tmp[] = new byte [incoming_data_len+l+1];
				if (incoming_data_len > 0) System.arraycopy (incoming_data, 0, tmp, 0, incoming_data_len);
				System.arraycopy (event.data, pos_start, tmp, incoming_data_len, l);

				incoming_data = tmp;
				incoming_data_len += l;
			}
			else
			// single byte (ack etc
			if (event.data.length == 1)
			{
				// A lone byte that does not start a frame, such as ACK or NAK, is handed on
				// unchanged.
				processDataEvent (event);
				return;
			}
			else
			{
				// process ack, enq..nak etc.
				byte tmp []= new byte [1];
				// Within a longer chunk, each byte outside a frame is handed on as its own
				// one-byte event.
				tmp[0]=event.data[pos++];
				processDataEvent (new Sap.DataEvent (event.sap, event.endpoint, tmp));
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	public void close ()
	{
		// Only an active connection is torn down; super.close runs either way.
		if (state != State_DISCONNECTED)
		{
			//-------------------------------							
			if (endpoint != null)
			{
				// This is the same lock processEvent holds. endpoint must be a ModemEndpoint, and
				// it is closed and reported only while its write_thread is set.
				synchronized (in_sap)
				{
					ModemEndpoint e = (ModemEndpoint) endpoint;
					if (e.write_thread != null)
					{
						//-------------------------------
						endpoint.close ();
						e.sendDisconnectEvent ();
					}
				}
				endpoint = null;
			}
			// Clearing send_data lets the next connection frame fresh data.
			send_data = null;
			//-------------------------------
			changeState (State_DISCONNECTED, 0);
		}
		super.close ();
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected abstract void processDisconnectedEvent (Sap.DisconnectEvent event);
	//---------------------------------------------------------------------------------------------------------------------
	protected abstract void processTimerEvent (Timer.Event event);
	//---------------------------------------------------------------------------------------------------------------------
	protected abstract void processConnectedEvent (Sap.ConnectEvent event);
	//---------------------------------------------------------------------------------------------------------------------
	protected abstract void processDataEvent (Sap.DataEvent event);
	//---------------------------------------------------------------------------------------------------------------------
	public void changeState (int new_state, int timer_delay)
	{
		//-------------------------------
		state = new_state;
		// Each state change restarts the retry count and stops the old timer. The new timer
		// carries the state as its user_ref, which the timer handlers compare to drop stale
		// events. A delay of 0 leaves no timer.
		retries = 0;
		//-------------------------------
		if (timer != null) timer.stop ();
		//-------------------------------
		if (timer_delay > 0) 
			timer = new Timer (in_q, timer_delay, new Integer (state));
		else
			timer = null;
	}
	//---------------------------------------------------------------------------------------------------------------------
	public boolean processEvent (Object event)
	{
		// Events are handled under the SAP's lock, so they do not interleave with the SAP's
		// synchronized send.
		synchronized (in_sap)
		{
			//---------------------------------------------------------------------------------------------------------------------
			if (event instanceof Sap.ConnectEvent)
			{
				// close first resets any earlier connection before the new one is handled.
				close ();
				processConnectedEvent ((Sap.ConnectEvent) event);
				return true;
			}
			else
			if (event instanceof Sap.DataEvent)
			{
				processDataEventGatherer ((Sap.DataEvent) event);
				return true;
			}
			else
			if (event instanceof Sap.DisconnectEvent)
			{
				//-------------------------------
				processDisconnectedEvent ((Sap.DisconnectEvent) event);
				return true;
			}
			else
			if (event instanceof Timer.Event)
			{
				//-------------------------------
				processTimerEvent ((Timer.Event) event);
				return true;
			}
			// Unknown event types are reported as not handled.
			return false;			
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	/**
	 * The base <code>DialupATMStateMachine</code> class implements the state machine for a <i>DialupATM SAP</i>. The implementation of this class 
	 * is <i>physical channel</i> specific.
	 *
	 * @see belvidor.core.ipc.DialupATMTerminal
	 * @see belvidor.core.ipc.DialupATMHost
	 * @see belvidor.core.ipc.ModemClientSap
	 * @see belvidor.core.ipc.ModemServerSap
	 */
	public DialupATMStateMachine (Queue in_q, Queue out_q, Sap in_sap, ModemWriteThread write_thread)
	{
		super (in_q);
		//---------------------------------------------------------------------------------------------------------------------
		this.in_q = in_q;
		this.out_q = out_q;
		// in_sap must not be null, since processEvent and close synchronize on it.
		this.in_sap = in_sap;
		this.write_thread = write_thread;
	}
	//---------------------------------------------------------------------------------------------------------------------
	/**
	 * Sends a block of data.
	 *
	 * @param data The data to be sent.
	 */		
	public abstract void send (byte data[]); 
	//-------------------------------------------------------------------------------------------------------------------------------
} // DialupATMStateMachine...
