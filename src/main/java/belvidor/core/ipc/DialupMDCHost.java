/*
 * Runs the host side of a block-numbered exchange on one modem connection, as its own Processor
 * rather than a DialupATMStateMachine. Incoming frames start with 0x01 and end with ETX and an
 * LRC. processDataEvent checks that the three ASCII digits after 0x01 give the expected block
 * number and that the LRC holds, then passes the payload to out_q. Outgoing data goes through
 * send, which frames it with STX, writes it and waits for ACK and then EOT; a one-byte ACK is
 * written as is. Timers tagged with the state drive ENQ and block resends, and EOT, DLE or a
 * disconnect end the connection through cleanup.
 */
package belvidor.core.ipc;

import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

class DialupMDCHost extends Processor 
{
	//---------------------------------------------------------------------------------------------------------------------
	private Queue in_q, out_q;
	//---------------------------------------------------------------------------------------------------------------------
	private ModemWriteThread write_thread;
	//---------------------------------------------------------------------------------------------------------------------
	private IEndpoint endpoint  = null;
	/**
	 * The last block framed by send, kept for resends until it is ACKed.
	 */
	private byte send_data []   = null;
	/**
	 * Partial-frame state for the gatherer. As in DialupATMStateMachine, the buffer holds one byte
	 * more than incoming_data_len, reserved for the LRC.
	 */
	private int incoming_data_len = 0;
	private byte incoming_data [] = null;
	private boolean waiting_for_ETX = false;
	private boolean waiting_for_LRC = false;
	//---------------------------------------------------------------------------------------------------------------------
	private int state = State_DISCONNECTED;
	private int retries = 0;
	private Timer timer = null;
	//---------------------------------------------------------------------------------------------------------------------
	private int expected_block_nr = 0;
	//---------------------------------------------------------------------------------------------------------------------
	private static final int State_DISCONNECTED   = 0;
	private static final int State_WF_REQ         = 1;
	private static final int State_WF_REQ_CORRECT = 2;
	private static final int State_WF_ACK         = 3;
	private static final int State_WF_EOT         = 4;

	/**
	 * Works like the DialupATMStateMachine gatherer, except that a frame starts at 0x01. A frame
	 * ends at the first 0x03 plus one LRC byte, and bytes outside a frame are handed on one at a
	 * time.
	 */
	private void processDataEventGatherer (Sap.DataEvent event)
	{
		int pos=0;
		while (pos < event.data.length)
		{
			// we should excpect LRC next
			if (waiting_for_LRC)
			{
				// The spare slot takes the LRC; the frame is then dispatched, and the next frame
				// starts in a new array.
				incoming_data [incoming_data_len++] = event.data[pos++];

				// finished a telegram. just process it
				processDataEvent (new Sap.DataEvent(event.sap, event.endpoint, incoming_data));

				// reset for next
				incoming_data_len = 0;
				waiting_for_LRC   = false;
			}
			else
			// normal telegram. So scan to the end
			if (event.data[pos] == 0x01 || waiting_for_ETX)
			{
				// remember start pos
				int pos_start = pos;

				// look for ETX
				while (pos < event.data.length && event.data[pos] != 0x03) pos++;
				// When the chunk ends before ETX, the next event continues the frame from its
				// first byte.
				waiting_for_ETX = (pos == event.data.length);
				waiting_for_LRC = !waiting_for_ETX;

				// add to incoming buffer
				if (waiting_for_LRC)	pos++;
				int l = pos-pos_start;
				// One byte more than needed, kept for the LRC.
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
				// A lone byte that does not start a frame is passed on unchanged.
				processDataEvent (event);
				return;
			}
			else
			{
				// process ack, enq..nak etc.
				byte tmp []= new byte [1];
				// Stray bytes in a longer chunk are passed on one at a time.
				tmp[0]=event.data[pos++];
				processDataEvent (new Sap.DataEvent(event.sap, event.endpoint, tmp));
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	public void close ()
	{
		// When already disconnected, close returns without calling super.close. Otherwise, unlike
		// cleanup, it writes EOT before tearing down.
		if (state == State_DISCONNECTED) return;
		// send end-of-transmission, just incase we forgot...
		write_thread.send (EndpointFilterDialupATMHost.Data_EOT);
		try 
		{ 
			// The pause gives the EOT time to be written before cleanup closes the endpoint.
			Thread.sleep (10); 
		} 
		catch (InterruptedException ignore) { /* */ }
		//-------------------------------
		cleanup ();
		//-------------------------------
		super.close ();
	}
	//---------------------------------------------------------------------------------------------------------------------
	private void processDisconnectedEvent (Sap.DisconnectEvent event)
	{
		//-------------------------------
		cleanup ();
		//-------------------------------
		out_q.append (event);
		
		// This repeats the state change even when cleanup returned early, so any running timer is
		// stopped. The block count then restarts at 0.
		changeState (State_DISCONNECTED, 0);
		expected_block_nr = 0;
	}
	//---------------------------------------------------------------------------------------------------------------------
	private void processTimerEvent (Timer.Event event)
	{       
		// A timer armed in an earlier state is stale and is ignored.
		if (((Integer) event.user_ref).intValue () != state) 
		{
			return;
		}
		//-------------------------------
		retries++;
		//---------------------------------------------------------------------------------------------------------------------
		if (retries < 3)
		{
			// Trace for WF_REQ: retries starts at -1, so timeouts give 0, 1 and 2, re-arming each
			// time and resending ENQ on 1 and 2. The fourth timeout gives 3 and calls close. In
			// WF_ACK the count starts at 0, so the block is resent twice.
			switch (state)
			{
				case State_WF_REQ: timer = new Timer (in_q, 3000, new Integer (state)); if (retries > 0) write_thread.send (EndpointFilterDialupATMHost.Data_ENQ); break;
				case State_WF_ACK: write_thread.send (send_data); timer = new Timer (in_q, 3000, new Integer (state)); break;
				// A timeout while waiting for EOT tears down without writing EOT.
				case State_WF_EOT: cleanup (); break;
				// Only WF_REQ, WF_ACK and WF_EOT arm timers here, so any other current state is a
				// software failure.
				default: throw new XSoftwareFailure ("DialupMDC: illegal state detected (" + state + "). Method DialupMDCHost.processTimerEvent"); 
			}
		}
		else
		{
			//-------------------------------
			close ();
		}
	}
	///---------------------------------------------------------------------------------------------------------------------
	private void changeState (int new_state, int timer_delay)
	{
		//-------------------------------
		state = new_state;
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
	protected boolean processEvent (Object event)
	{
		// Unlike DialupATMStateMachine, no SAP lock is held here. A connect event first closes any
		// earlier connection, which writes EOT to it.
		if (event instanceof Sap.ConnectEvent)
		{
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
	//---------------------------------------------------------------------------------------------------------------------
	public DialupMDCHost (Queue in_q, Queue out_q, ModemWriteThread write_thread)
	{
		super (in_q);
		//---------------------------------------------------------------------------------------------------------------------
		this.in_q = in_q;
		this.out_q = out_q;
		this.write_thread = write_thread;
	}
	//---------------------------------------------------------------------------------------------------------------------
	private void processConnectedEvent (Sap.ConnectEvent event)
	{                                          
		endpoint = event.endpoint;
		//---------------------------------------------------------------------------------------------------------------------
		write_thread.send (EndpointFilterDialupATMHost.Data_ENQ);
		changeState (State_WF_REQ, 3000);
		// Set after changeState, which resets retries to 0, so that the first WF_REQ timeout
		// re-arms without resending ENQ.
		retries = -1;
		// restart block-nr
		expected_block_nr = 0;
		//---------------------------------------------------------------------------------------------------------------------
		out_q.append (event);
	}
	//---------------------------------------------------------------------------------------------------------------------
	private void processDataEvent (Sap.DataEvent event)
	{                                          
		// endpoint is refreshed from every data event, so cleanup closes the endpoint that last
		// delivered data.
		endpoint = event.endpoint;
		
		// Any of these ends the connection through cleanup, without writing EOT.
		if ((event.data.length == 1 && event.data[0] == 4)   || 	// EOT?
			(event.data.length == 1 && event.data[0] == 0x10)|| 	// DLE?
			(event.data.length == 2 && event.data[1] == 4))			// EOT as second byte?
		{
			//-------------------------------
			cleanup ();
		}
		else
		{
			switch (state)
			{
				// There is no break here. The first data in WF_REQ stops the ENQ timer and is
				// handled as WF_REQ_CORRECT with retries at 0.
				case State_WF_REQ: 			changeState (State_WF_REQ_CORRECT, 0);
				case State_WF_REQ_CORRECT:	if (event.data.length == 1 && event.data[0] == 21) // NAK?
											{
												// A NAK from the peer is answered with NAK three
												// times; the fourth closes.
												if (retries < 3) { write_thread.send (EndpointFilterDialupATMHost.Data_NAK); retries++; }
												else { close (); }
											}
											else
											if (event.data[0] == 1 && event.data.length >= 7)
											{
												// Frame layout: 0x01, block-number digits at indexes
												// 1 to 3, a byte at 4, payload from 5, then ETX and
												// LRC. Seven bytes is an empty payload.
												int i;
												byte lrc = 0;
												// The digits are collected and folded into the LRC
												// in one pass, and the loop leaves i at 4 for the
												// second LRC loop.
												byte s [] = new byte[3];
												for (i=1; i<4; i++)
												{
													s[i-1] = event.data[i];
													lrc ^= event.data[i];
												}
												//----------------------------------------------------------------------------------------------
												int nr=0;
												try {
													// new String uses the platform default charset;
													// digits '0','4','2' give 42. A number that does not
													// parse leaves the frame ignored, with no NAK.
													nr = Integer.parseInt(new String(s));
												}catch (Exception e) { break;}
												// ensure we only process expected blocks
												//----------------------------------------------------------------------------------------------
												if (nr != expected_block_nr)
												{												
													//----------------------------------------------------------------------------------------------
													if (nr  == expected_block_nr - 1)
													{
														// previous block repeated: acknowledge it again
														write_thread.send (EndpointFilterDialupATMHost.Data_ACK); 
														// With an expected number of 5, block 4 is the peer
														// repeating the last block, so it is ACKed again and
														// dropped.
														break;
													}
													// Any other block number is printed to standard
													// output and dropped without a reply.
													System.out.print ("Unexpected block nr: "); System.out.println (nr);
													break;
												}

												// The XOR continues from byte 4 through the LRC; an
												// intact frame gives 0.
												for (; i<event.data.length; i++) lrc ^= event.data[i];
												if (lrc == 0)
												{
													// expected_block_nr starts at 0 on each connect and
													// disconnect. Example: 999 + 1 = 1000, and mod 1000
													// gives 0, so block numbers run from 000 to 999 and
													// wrap.
													expected_block_nr = (expected_block_nr + 1) % 1000;
													// Back to WF_REQ with the same -1 retry start as on
													// connect. No ACK is written here; processDataEvent
													// leaves that to a one-byte ACK passed to send.
													changeState (State_WF_REQ, 3000);
													retries = -1;
													// Length minus 7 removes the five header bytes plus
													// ETX and LRC, so a 10-byte frame yields bytes 5 to
													// 7.
													byte data[] = new byte [event.data.length - 7];
													System.arraycopy (event.data, 5, data, 0, data.length);
													out_q.append (new Sap.DataEvent (event.sap, event.endpoint, data));
												}
												else
												if (retries < 3) 
												{ 
													// A bad LRC is answered with NAK up to three times,
													// then the connection is closed.
													write_thread.send (EndpointFilterDialupATMHost.Data_NAK); retries++; 
												}
												else {close (); }
											}
											break;
				case State_WF_ACK: 			if (event.data.length == 1)
											{
												// On ACK, send_data is cleared, EOT is written, and
												// the host waits 3000 ms for the peer's EOT.
												if (event.data[0] == 6) // ACK?
												{
													send_data = null; // finished sending first input...
													write_thread.send (EndpointFilterDialupATMHost.Data_EOT);
													changeState (State_WF_EOT, 3000);
												}
												else 
												if (event.data[0] == 21) // NAK?
												{
													// The timer is re-armed directly so the raised
													// retries is not reset; later timeouts share the
													// same count.
													retries++;
													write_thread.send (send_data);
													timer.stop ();
													timer = new Timer (in_q, 3000, new Integer (state));
												}
											}
											break;
				// In WF_EOT only the EOT check above matters.
				case State_WF_EOT: break;
				default: break;
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	private void cleanup ()
	{
		// Tears down without writing EOT and returns early when already disconnected. It locks the
		// endpoint object itself rather than a SAP.
		if (state == State_DISCONNECTED) return;
		
		if (endpoint != null)
		{                                  
			synchronized (endpoint)
			{
				ModemEndpoint e = (ModemEndpoint) endpoint;
				// endpoint must be a ModemEndpoint; it is closed and its disconnect event sent
				// only while write_thread is set.
				if (e.write_thread != null)
				{
					//-------------------------------
					endpoint.close ();
					e.sendDisconnectEvent ();
				}
			}
			endpoint = null;
		}
		send_data = null;
		//-------------------------------
		changeState (State_DISCONNECTED, 0);
	}
	//---------------------------------------------------------------------------------------------------------------------
	public synchronized void send (byte[] data)
	{                    
		// No state check is made: every call except a lone ACK frames data, replaces send_data,
		// writes it at once and waits 3000 ms for ACK.
		int i;
		byte lrc = 0;
		
		// a single ACK is sent as is, without framing
		if (data.length ==1 && data[0] ==6) // ACK
		{
			// A lone ACK is written unframed and leaves the state and any timer unchanged.
			write_thread.send (data);
			return;
		}
		
		// Example: data {0x31} becomes 02 31 03 32, where 32 is 31 ^ 03.
		send_data = new byte [data.length + 3]; // stx, etx, lrc 
		send_data[0] = 0x02; // stx
		System.arraycopy (data, 0, send_data, 1, data.length);
		send_data[data.length + 1] = 0x03; // etx
		
		// The LRC is calculated from after the STX up to and including the ETX.
		for (i=1; i<data.length+2; i++) lrc ^= send_data[i];
		send_data[data.length + 2] = lrc;	
		write_thread.send (send_data);
		// changeState resets retries to 0, so two timeouts resend the block and the third calls
		// close.
		changeState (State_WF_ACK, 3000);
	}
	//---------------------------------------------------------------------------------------------------------------------
}
