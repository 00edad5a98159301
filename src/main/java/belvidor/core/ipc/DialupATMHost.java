/*
 * Drives the host side of the DialupATM exchange for one modem connection. On connect it writes
 * ENQ and waits for a request frame of STX, payload, ETX and LRC, whose LRC it checks. A good
 * frame's payload goes to out_q and the host moves to RS_RSP. There a response given to send is
 * framed, written and held until the peer ACKs it, and EOT then ends the exchange. Each timed wait
 * is a 3000 ms Timer tagged with its state, and a bounded retry count leads to close, or to an
 * error report on out_q.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

class DialupATMHost extends DialupATMStateMachine
{
	//---------------------------------------------------------------------------------------------------------------------
	private static final int State_WF_REQ = 1;
	private static final int State_WF_REQ_CORRECT = 2;
	private static final int State_RS_RSP = 3;
	private static final int State_WF_ACK = 4;
	private static final int State_WF_EOT = 5;
	//---------------------------------------------------------------------------------------------------------------------
	public void close ()
	{
		// EOT is written only while a connection is active. The 10 ms pause gives the write thread
		// time to send it before super.close drops the endpoint.
		if (state != State_DISCONNECTED)
		{
			write_thread.send (EndpointFilterDialupATMHost.Data_EOT);
			try 
			{ 
				Thread.sleep (10);
			} 
			catch (InterruptedException ignore) { /* */ }
		}
		//-------------------------------
		super.close ();
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected void processDisconnectedEvent (Sap.DisconnectEvent event)
	{                                          
		// A disconnect while waiting for EOT, or with no connection, is a normal end. In any other
		// state closeAndNotifyError first posts a NAK DataEvent to out_q. The disconnect event is
		// forwarded in both cases.
		if (state == State_WF_EOT || state == State_DISCONNECTED)
		{
			//-------------------------------
			close ();
		}
		else
		{
			//-------------------------------
			closeAndNotifyError ();
		}
		//-------------------------------
		out_q.append (event, true);
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	protected void processTimerEvent (Timer.Event event)
	{       
		// user_ref holds the state the timer was armed in. A mismatch means the state has changed
		// since then, so the event is stale and is ignored.
		if (((Integer) event.user_ref).intValue () == state)
		{
			// close sets the state to DISCONNECTED and retries to 0, so the switch below then
			// matches no case.
			if (state == State_WF_EOT)
			{
				//-------------------------------
				close ();
			}
			//-------------------------------
			retries++;
			//---------------------------------------------------------------------------------------------------------------------
			if (retries < 3)
			{
				// Trace for WF_REQ: processConnectedEvent leaves retries at -1, so timeouts raise
				// it to 0, 1 and 2. The first only re-arms the timer, and the next two also resend
				// ENQ. The fourth raises it to 3 and reports the error.
				switch (state)
				{
					case State_WF_REQ: timer = new Timer (in_q, 3000, new Integer (state)); if (retries > 0) write_thread.send (EndpointFilterDialupATMHost.Data_ENQ);                                                 break;
					// In WF_ACK retries starts at 0, so send_data is resent on two timeouts and
					// the third reports the error.
					case State_WF_ACK: write_thread.send (send_data); 							             timer = new Timer (in_q, 3000, new Integer (state)); break;
					case State_WF_EOT: close ();                                                                                                                                                         break;
				}
			}
			else 
			{
				//-------------------------------
				closeAndNotifyError ();
			}
		}
	}			
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupATMHost (Queue in_q, Queue out_q, Sap sap, ModemWriteThread write_thread)
	{
		super (in_q, out_q, sap, write_thread);
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected void processConnectedEvent (Sap.ConnectEvent event)
	{                                          
		// The connect event's SAP and endpoint are kept so that close and the error report address
		// this connection.
		out_sap = event.sap;
		endpoint = event.endpoint;
		//---------------------------------------------------------------------------------------------------------------------
		write_thread.send (EndpointFilterDialupATMHost.Data_ENQ);
		changeState (State_WF_REQ, 3000);
		// Set after changeState, which resets retries to 0, so that the first WF_REQ timeout
		// re-arms the timer without resending ENQ.
		retries = -1;
		//---------------------------------------------------------------------------------------------------------------------
		out_q.append (event, true);
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected void closeAndNotifyError ()
	{
		// The failure reaches the caller as a DataEvent carrying NAK. It is built while endpoint
		// is still set, since close clears it.
		out_q.append (new Sap.DataEvent (out_sap, endpoint, EndpointFilterDialupATMHost.Data_NAK), true);
		//-------------------------------
		close ();
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected void processDataEvent (Sap.DataEvent event)
	{                                          
		switch (state)
		{
			// There is no break here. The first data in WF_REQ stops the ENQ timer and moves to
			// WF_REQ_CORRECT with retries at 0, then the case below handles it.
			case State_WF_REQ:		changeState (State_WF_REQ_CORRECT, 0);
			case State_WF_REQ_CORRECT:
								{
									int len = event.data.length;
									// A frame is longer than one byte; a single byte is checked
									// only for NAK.
									if  (len != 1) 
									{
										byte lrc = 0;
										// The LRC covers everything after the STX up to and including the LRC byte.
										for (int i=1; i<len; i++) lrc ^= event.data[i];
										
										// The XOR of every byte after STX is 0 for an intact
										// frame. Example: payload 0x31 is framed as 02 31 03 32,
										// and 31 ^ 03 ^ 32 = 0. At least three bytes are needed
										// before len - 3 is a valid payload length.
										if (len >= 3 && lrc == 0)
										{												
											// len - 3 drops STX, ETX and LRC, so the four-byte
											// frame above yields the single byte 0x31.
											byte data[] = new byte [len - 3];
											System.arraycopy (event.data, 1, data, 0, len - 3);
											//-------------------------------
											changeState (State_RS_RSP, 0);	
											// The state becomes RS_RSP, which has no timer, before
											// the payload is queued. A response passed to send
											// after this point is therefore written at once.
											out_q.append (new Sap.DataEvent (event.sap, event.endpoint, data));
											//-------------------------------
											if (send_data != null) // data waiting to be sent?       
											{
												// A response that send framed before the request
												// arrived is written now.
												write_thread.send (send_data);
												changeState (State_WF_ACK, 3000);	
											}
										}
										else if (retries < 3)
										{
											// A bad frame is answered with NAK. retries counts
											// these from 0, so the fourth bad frame in a row
											// closes the connection without an error report.
											write_thread.send (EndpointFilterDialupATMHost.Data_NAK);
											retries++;
										}
										else
										{
											//-------------------------------
											close ();
										}
									}
									else if (event.data[0] == 21) // NAK?
									{
										// A single NAK from the peer is answered with NAK, under
										// the same count.
										if (retries < 3)
										{
											write_thread.send (EndpointFilterDialupATMHost.Data_NAK);
											retries++;
										}
										else
										{
											//-------------------------------
											close ();
										}
									}
								}
								break;
			// On ACK, send_data is cleared so the next send frames new data. EOT is then written,
			// and the host waits 3000 ms for the peer's EOT.
			case State_WF_ACK: 	if (event.data.length == 1 && event.data[0] == 6) // ACK?
								{
									send_data = null; // finished sending first input...
									write_thread.send (EndpointFilterDialupATMHost.Data_EOT);
									changeState (State_WF_EOT, 3000);
								}
								else 
								if (event.data.length == 1 && event.data[0] == 21) // NAK?
								{
									// The timer is re-armed directly instead of through
									// changeState, so retries is kept. NAKs and timeouts therefore
									// count toward the same limit checked in processTimerEvent.
									retries++;
									write_thread.send (send_data);
									timer.stop ();
									timer = new Timer (in_q, 3000, new Integer (state));
								}
								// This test is not chained to the ones above, but the byte tests
								// exclude each other, so at most one of them runs.
								if (event.data.length == 1 && event.data[0] == 4) // EOT?
								{
									close (); // remove all context...
								}
								break;
			// Only EOT matters here; a timeout in this state also closes.
			case State_WF_EOT: 	if (event.data.length == 1 && event.data[0] == 4) // EOT?
								{
									close (); // remove all context...
								}
								break;
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	public synchronized void send (byte data[])
	{                    
		// A frame is built only if none is pending; otherwise the pending send_data is kept and
		// data is not framed. Example: data {0x31} becomes 02 31 03 32, where 32 is 31 ^ 03.
		if (send_data == null) // previous write complete?
		{
			byte lrc = 0;
			int len = data.length;
			send_data = new byte [len+3]; // stx, etx, lrc 
			send_data[0] = 0x02; // stx
			System.arraycopy (data, 0, send_data, 1, len);
			send_data[len + 1] = 0x03; // etx
			
			// The LRC is calculated from after the STX up to and including the ETX.
			for (int i=1; i<len+2; i++) lrc ^= send_data[i];
			send_data[len + 2] = lrc;	
		}
		// Outside RS_RSP the frame waits in send_data until processDataEvent accepts a request and
		// writes it.
		if (state == State_RS_RSP) 
		{
			write_thread.send (send_data);
			changeState (State_WF_ACK, 3000);
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
}
