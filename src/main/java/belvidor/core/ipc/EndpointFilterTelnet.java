package belvidor.core.ipc;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.XSoftwareFailure;

/**
 * Holds back connectedEvent until telnet option negotiation finishes. Only SUPPRESS_GO_AHEAD is
 * wanted, in both directions. Every other option the peer offers or requests is refused.
 */
public class EndpointFilterTelnet extends EndpointFilter
{
		private boolean connected = false;
		
		private int incoming_state = IncomingState.WF_DATA;
		
		private static class IncomingState
		{
				static final int WF_DATA = 0;	// waiting for data;
				static final int WF_CMD = 1;	// waiting for command
				static final int WF_WILL = 2;	// waiting for option
				static final int WF_WONT = 3;	// waiting for option
				static final int WF_DO = 4;	// waiting for option
				static final int WF_DONT = 5;	// waiting for option
		}
		
		// for local & remote active, last arck received
		private boolean[] remote_active;
		private boolean[] local_active;
		
		// for local & remote wanted if active, last request we have sent
		private boolean[] remote_wanted;
		private boolean[] local_wanted;
		
		// has DO/WILL been sent but no arck received yet
		private boolean[] do_sent;
		private boolean[] will_sent;
		
		private static int MAX_OPTIONS = 256;
		
		private static class Command
		{
				static final int SE = 240;
				static final int NOP = 241;
				static final int DATA_MARK = 242;
				static final int BREAK = 243;
				static final int INTERRUPT_PROCESS = 244;
				static final int ABORT_OUTPUT = 245;
				static final int ARE_YOU_THERE = 246;
				static final int ERASE_CHARACTER = 247;
				static final int ERASE_LINE = 248;
				static final int GO_AHEAD = 249;
				static final int SB = 250;
				static final int WILL = 251;
				static final int WONT = 252;
				static final int DO = 253;
				static final int DONT = 254;
				static final int IAC = 255;			
		}
		
		private static class Options
		{
				static final int TRANSMIT_BINARY = 0;
				static final int ECHO = 1;
				static final int RCP= 2;
				static final int SUPPRESS_GO_AHEAD = 3;
		}
		
		
		public EndpointFilterTelnet()
		{
				remote_active = new boolean[MAX_OPTIONS];
				local_active = new boolean[MAX_OPTIONS];
				remote_wanted = new boolean[MAX_OPTIONS];
				local_wanted = new boolean[MAX_OPTIONS];
				do_sent = new boolean[MAX_OPTIONS];
				will_sent = new boolean[MAX_OPTIONS];
				
				remote_wanted[Options.SUPPRESS_GO_AHEAD] = true;
				local_wanted[Options.SUPPRESS_GO_AHEAD] = true;
		}

		public void connectedEvent()
		{
				// connection is delayed until the initialisation sequence is complete
		}
		
		private void sendCommand(int command, int option)
		{
				// For example, IAC DO SUPPRESS_GO_AHEAD is the bytes 255 253 3. This uses
				// super.send because this class's send drops everything until connected.
				byte x[] = { (byte)Command.IAC, (byte)command, (byte) option };
				
				super.send(x);
		}
		
		private void processWill(int option)
		{
				// The option is a byte masked to 0..255, so it is always a valid index into the
				// 256-entry arrays.
				if (remote_active[option])	// nothing to do.. we must be in agreement .. should never see this we won't allow DO/DONT, but never mind.
				{
				}
				else if (do_sent[option])	// we've send a DO, and this is the positive reply
				{
						remote_active[option] = true;
						do_sent[option] = false;
				}
				else if (remote_wanted[option])	// we want this feature, and remote has offered it
				{
						// Accepting an unsolicited offer marks the option active at once, with no
						// further reply expected.
						sendCommand(Command.DO, option);
						remote_active[option] = true;
				}
				else	// we are rejecting the remote party's request.
				{
						sendCommand(Command.DONT, option);
				}
		}
		
		private void processWont(int option)
		{
				if (do_sent[option])	// if we've send a DO and this is the negative reply
				{
						// remote_active stays false, so isInitialized stays false for a wanted
						// option and the next negotiate() sends DO again.
						do_sent[option] = false;	// No longer waiting for arck.. go back to the idle state
				}
				else if (remote_active[option])	// we were in-agreement about this feature, but the remote party is no longer prepared to participate.
				{																// should never see this we won't allow DO/DONT, but never mind.
						remote_active[option] = false;
				}
		}
		
		private void processDo(int option)
		{
				if (local_active[option])	// we are already in agreement regarding this option
				{
				}
				else if (will_sent[option])	// this is a reply to the request we sent them.
				{
						local_active[option] = true;
						will_sent[option] = false;
				}
				else if (local_wanted[option])	// we want this feature on, and remote has asked for it
				{
						sendCommand(Command.WILL, option);
						local_active[option] = true;
				}
				else	// we are rejecting the remote party's request.
				{
						sendCommand(Command.WONT, option);
				}
		}
		
		private void processDont(int option)
		{
				if (will_sent[option])
				{
						will_sent[option] = false;
				}
				else if (local_active[option])
				{
						local_active[option] = false;
				}
		}
		
		private boolean isInitialized()
		{
				// Checks all 256 options. With the constructor's defaults, only SUPPRESS_GO_AHEAD
				// can differ.
				for (int i = 0; i < MAX_OPTIONS; i++)
				{
						if (local_active[i] != local_wanted[i])
								return false;
						
						if (remote_active[i] != remote_wanted[i])
								return false;
				}
				
				return true;
		}
		
		private void negotiate()
		{
				for (int i = 0; i < MAX_OPTIONS; i++)
				{
						// do_sent and will_sent keep a request from being repeated on every buffer
						// while its reply is pending.
						if (remote_wanted[i] && !remote_active[i] && !do_sent[i])
						{
								sendCommand(Command.DO, i);
								
								do_sent[i] = true;
						}
						
						if (local_wanted[i] && !local_active[i] && !will_sent[i])
						{
								sendCommand(Command.WILL, i);
								
								will_sent[i] = true;
						}
				}
		}
		
		private void dataEvent(int datum)
		{
				// Bytes that arrive before negotiation completes are discarded, not queued.
				if (!connected)
						return;
				
				byte[] x = new byte[1];
				x[0] = (byte) datum;
				
				super.dataEvent(x);
		}

		public void dataEvent(byte[] data)
		{
				int data_len = data.length;
				
				for (int offset = 0; offset < data_len; )
				{
						// Masked so that bytes 240..255 compare equal to the command constants.
						int b = data[offset++] & 0xff;
						
						switch (incoming_state)
						{
								case IncomingState.WF_DATA:
										if (b == Command.IAC)
												incoming_state = IncomingState.WF_CMD;
										else
												dataEvent(b);
										break;
									
								case IncomingState.WF_CMD:
										switch (b)
										{
												case Command.WILL:
														incoming_state = IncomingState.WF_WILL;
														break;
														
												case Command.WONT:
														incoming_state = IncomingState.WF_WONT;
														break;
														
												case Command.DO:
														incoming_state = IncomingState.WF_DO;
														break;
														
												case Command.DONT:
														incoming_state = IncomingState.WF_DONT;
														break;

												// Go-ahead is accepted and ignored.
												case Command.GO_AHEAD:
														incoming_state = IncomingState.WF_DATA;
														break;
												
												default:
														// Any other command, including SB, is recorded and
														// ends the connection.
														EventRecorder.recordEvent(new XSoftwareFailure(
																"Unsupported telnet command received: " + b));
														
														disconnectedEvent();
														break;
										}
										break;
									
								case IncomingState.WF_WILL:
										processWill(b);
										incoming_state = IncomingState.WF_DATA;
										break;
									
								case IncomingState.WF_WONT:
										processWont(b);
										incoming_state = IncomingState.WF_DATA;
										break;
									
								case IncomingState.WF_DO:
										processDo(b);
										incoming_state = IncomingState.WF_DATA;
										break;
									
								case IncomingState.WF_DONT:
										processDont(b);
										incoming_state = IncomingState.WF_DATA;
										break;

								default:
										EventRecorder.recordEvent(new XSoftwareFailure(
										"Invalid telnet state " + incoming_state));
										disconnectedEvent();
										break;
						}

						// connect as soon as negotiation complete
						if (!connected && isInitialized())
						{
							connected = true;
							super.connectedEvent();
						}
				}
				
				if (!connected)
				{
						// Negotiation is sent only from here, so nothing goes out until the peer
						// has sent something first.
						negotiate();
				}
		}

		public void disconnectedEvent()
		{
				// Clearing connected stops outgoing data and drops incoming data. Option state is
				// kept.
				connected = false;				
				super.disconnectedEvent();
		}
			
		public void send(byte[] data)
		{
				// Data sent before negotiation completes is dropped.
				if (connected)
				{
						super.send(data);
				}
		}
}
