/*
 * Drives the terminal side of the DialupATM exchange. After connect it waits up to 30 s for the
 * host's ENQ. In RS_REQ it writes the request framed by send and waits 45 s for a response frame.
 * A response whose LRC checks is ACKed and delivered to out_q, then the terminal waits 3 s for
 * EOT, echoes it and closes. A NAK from the host causes a resend, and a bad response is answered
 * with NAK. An EOT in any other state closes at once, and timeouts close without retrying.
 */
package belvidor.core.ipc;

import belvidor.core.util.Queue;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

class DialupATMTerminal extends DialupATMStateMachine
{
	//---------------------------------------------------------------------------------------------------------------------
	private static final int State_WF_ENQ = 1;
	private static final int State_RS_REQ = 2;
	private static final int State_WF_RSP = 3;
	private static final int State_WF_RSP_CORRECT = 4;
	private static final int State_WF_EOT = 5;
	//---------------------------------------------------------------------------------------------------------------------
	protected void processDisconnectedEvent (Sap.DisconnectEvent event)
	{
		//-------------------------------
		close ();
		//-------------------------------
		out_q.append (event, true);
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected void processTimerEvent (Timer.Event event)
	{       
		// Only a timer armed in the current state counts; a stale one is ignored.
		if (((Integer) event.user_ref).intValue () == state)
		{
			switch (state)
			{
				case State_WF_ENQ:
				case State_WF_RSP:
				case State_WF_EOT: close (); break;
				// In this class only WF_ENQ, WF_RSP and WF_EOT arm timers, so a current-state
				// timer in any other state is treated as a software failure.
				default: throw new XSoftwareFailure ("DialupATM: illegal state detected (" + state + ").  Method DialupATMTerminal.processTimerEvent"); 
			}
		}
	}
	//-------------------------------------------------------------------------------------------------------------------------------
	public DialupATMTerminal (Queue in_q, Queue out_q, Sap in_sap, ModemWriteThread write_thread)
	{
		super (in_q, out_q, in_sap, write_thread);
	}

	//---------------------------------------------------------------------------------------------------------------------
	protected void processConnectedEvent (Sap.ConnectEvent event)
	{                                          
		out_sap = event.sap;
		endpoint = event.endpoint;
		//---------------------------------------------------------------------------------------------------------------------
		changeState (State_WF_ENQ, 30000); // connect timeout is 30 seconds...
		//---------------------------------------------------------------------------------------------------------------------
		out_q.append (event, true);
	}
	//---------------------------------------------------------------------------------------------------------------------
	protected void processDataEvent (Sap.DataEvent event)
	{                                          
		// An EOT in any state except WF_EOT ends the exchange without a reply.
		if (state != State_WF_EOT && event.data.length == 1 && event.data[0] == 4) // EOT?
		{
			//-------------------------------
			close ();
		}
		else
		{
			switch (state)
			{
				case State_WF_EOT: 	if (event.data.length == 1 && event.data[0] == 4) // EOT?
									{
										// The EOT is echoed back before closing.
										write_thread.send (EndpointFilterDialupATMTerminal.Data_EOT);
										// give the modem a moment to send the EOT before disconnecting
										try 
										{
											Thread.sleep (10);
										}
										catch (InterruptedException ignore) { /* */ }
										//-------------------------------
										close ();
									}
									break;
				// ENQ moves the terminal to RS_REQ, which has no timer. A request already framed
				// by send is written now; otherwise send writes it when it is called.
				case State_WF_ENQ: 	if (event.data.length == 1 && event.data[0] == 5) // ENQ?
									{
										changeState (State_RS_REQ, 0);
										if (send_data != null) // data waiting to be sent?       
										{
											write_thread.send (send_data);
											changeState (State_WF_RSP, 45000);
										}
									}
									break;
				// Data that arrives while the request is still expected from send is ignored.
				case State_RS_REQ: break;
				case State_WF_RSP: if (event.data.length == 1 && event.data[0] == 21) // NAK?
									{
										// The timer is re-armed directly rather than through
										// changeState, so retries is not reset.
										retries++;
										// The same framed send_data is written again.
										write_thread.send (send_data);
										timer.stop ();
										timer = new Timer (in_q, 45000, new Integer (state));
									}
									else
									{
										// This is the same check the host uses: for payload 0x31
										// the frame is 02 31 03 32, and the XOR of bytes 1 to 3 is
										// 0.
										int len = event.data.length;
										byte lrc = 0;
										// The LRC covers everything after the STX up to and including the LRC byte.
										for (int i=1; i<len; i++) lrc ^= event.data[i];
										
										if (len >= 3 && lrc == 0)
										{
											len = event.data.length - 3;
											byte data[] = new byte [len];
											System.arraycopy (event.data, 1, data, 0, len);
											//-------------------------------
											write_thread.send (EndpointFilterDialupATMTerminal.Data_ACK);
											changeState (State_WF_EOT, 3000);
											out_q.append (new Sap.DataEvent (event.sap, event.endpoint, data));
										}
										else 
										if (retries < 3)
										{
											write_thread.send (EndpointFilterDialupATMTerminal.Data_NAK);
											retries++;
										}
										else
										{
											//-------------------------------
											close ();
										}
									}
									break;
				// DISCONNECTED and WF_RSP_CORRECT reach this branch, so data arriving in them
				// raises XSoftwareFailure.
				default: throw new XSoftwareFailure ("DialupATM: illegal state detected (" + state + ").  Method DialupATMTerminal.processDataEvent"); 
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
	public synchronized void send (byte data[])
	{                    
		// Data is framed only if no frame is pending; otherwise the pending send_data is kept.
		// Example: {0x31} gives 02 31 03 32.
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
		// The frame is written only after ENQ has arrived; until then it waits in send_data for
		// processDataEvent.
		if (state == State_RS_REQ) 
		{
			write_thread.send (send_data);
			changeState (State_WF_RSP, 45000);
		}
	}
	//---------------------------------------------------------------------------------------------------------------------
}
