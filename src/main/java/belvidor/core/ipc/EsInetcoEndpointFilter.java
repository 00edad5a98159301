package belvidor.core.ipc;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.TraceFile;
import belvidor.core.util.XSoftwareFailure;

/**
* Endpoint filter which handles INET/ESI connections.
*
* <p>In general, this class calculates and sends, receives and checks the
* LRC (longitudinal redundancy check, calculated using XOR) and keeps track
* of the state and status of the communicating parties.
*
* <p>Filter properties:
*
* <dl>
*   <dt>ack_timeout
*   <dd>The number of milliseconds to wait for an acknowledgement of
*       a sent response. (Default: 3000 ms)
*
*   <dt>close_timeout
*   <dd>The number of milliseconds to wait before disconnecting after
*       the connection was closed. (Default: 200 ms)
*       
*   <dt>do_tracing
*   <dd>Writes a trace of the filter to a file. (Default: false)
*       
*   <dt>eot_timeout
*   <dd>The number of milliseconds to wait after sending an EOT before
*       closing the connection. (Default: 1000 ms)
*       
*   <dt>etx_timeout
*   <dd>The number of milliseconds to wait for a complete packet after
*       its STX. (Default: 15000 ms)
*       
*   <dt>req_timeout
*   <dd>The number of milliseconds between enquiries.
*       (Default: 1000 ms)
*       
*   <dt>stats
*   <dd>Write statistics after this many connections.
*       (Default: 1000 connections)
* </dl>
*/
public class EsInetcoEndpointFilter extends EndpointFilter
{
	private static final String
	VERSION = "2013-08-30.01"; // yyyy-mm-dd
	

	/**
	* Size of the buffer for incoming packets.
	*/
	private static final int MAX_DATA = 2*1024;
	
	/**
	* Number of retries for an RSP.
	*/
	private int retriesRsp;
	
	/**
	* Number of retries when a lrc fails.
	*/
	private int retriesNak;
	
	/**
	* Number of retries for an ENQ.
	*/
	private int retriesEnq;
	
	/**
	* The unique connection id for this connection.  A new number is
	* allocated for every incoming connection.
	*/
	private long connectionId;

	/**
	* Is this the first message? The first message tells the filter
	* that the connection was good.
	*/
	private boolean firstMessage = true;
	
	/**
	* The incoming data buffer.
	*/
	private byte[] readBuffer = new byte[MAX_DATA];
	
	/**
	* The incoming data buffer pointer.
	*/
	private int readBufferLength = 0;
	
	/**
	* The outgoing data buffer.
	*/
	private byte[] sendBuffer;
	
	/**
	* The state of the connection.
	*/
	private int stateConnector = EsInetcoConnectorState.DISCONNECTED;
	
	/**
	* The state of gathering an incoming packet.
	*/
	private int stateIncoming = EsInetcoIncomingState.WF_FIRST_CONTROL_CHAR;

	/**
	* The number of milliseconds to wait for an acknowledgement of a
	* sent response.
	*/
	private int timeoutAck;

	/**
	* The number of milliseconds to wait before disconnecting after the
	* connection was closed.
	*/
	private int timeoutClose;
	
	/**
	* The number of milliseconds to wait after sending an EOT before
	* closing the connection.
	*/
	private int timeoutEot;
	
	/**
	* The number of milliseconds to wait for a complete packet (up to
	* its LRC).
	*/
	private int timeoutLrc;

	/**
	* The number of milliseconds between enquiries.
	*/
	private int timeoutReq;

	/**
	* The running timers, by name.
	*/
	protected Hashtable timers = new Hashtable();
	
	/**
	* Statistics for received acks.
	*/
	private static long statsAckReceived = 0;
	
	/**
	* When a multiple of this number of connections have occured,
	* statistics are dumped to the trace file.
	*/
	private static long statsDump = 1000;
	
	/**
	* Statistics for connections closed after too many enqs.
	*/
	private static long statsEnq = 0;

	/**
	* Statistics for sent enqs.
	*/
	private static long statsEnqSent = 0;
	
	/**
	* Statistics for connections closed by the eot timer.
	*/
	private static long statsEot = 0;
	
	
	/**
	* Statistics for received eots.
	*/
	private static long statsEotReceived = 0;
	
	
	/**
	* Statistics for good connections.
	*/
	private static long statsGood = 0;

	/**
	* For synchronising the access to statistics.
	*/
	private static String statsLock = "statsLock"; 
	
	/**
	* Statistics for connections closed because a packet was not
	* completed in time.
	*/
	private static long statsLrc = 0;

	/**
	* Statistics for nak.  Set when disconnecting because of nak.
	*/
	private static long statsNak = 0;

	/**
	* Statistics for received naks.
	*/
	private static long statsNakReceived = 0;
	
	/**
	* Statistics for sent naks.
	*/
	private static long statsNakSent = 0;
	
	/**
	* Statistics for received bytes.
	*/
	private static long statsReceived = 0;
	
	/**
	* Statistics for sent bytes.
	*/
	private static long statsSent = 0;
	
	/**
	* Statistics for incoming connection that were terminated.
	*/
	private static long statsTerminal = 0;

	/**
	* Statistics for incoming connection.
	*/
	private static long statsTotal = 0;
	
	/**
	* The trace file.
	*/
	private static TraceFile traceFile;

	/**
	* Is tracing enabled.
	*/
	private static boolean tracing = false;


	/**
	* Trivial constructor.
	*/
	public EsInetcoEndpointFilter()
	{
		// write statistics (if necessary)

		if (statsTotal % statsDump == 0)
			dumpStatistics();

		// get id

		synchronized (statsLock)
		{
			connectionId = statsTotal;
			statsTotal++;
		}
		
		if (tracing)
			trace("constructor");
	}


	/**
	* Close the connection.
	*/
	public void close()
	{
		stopTimers();
		
		if (tracing)
			trace("close");
		
		stateConnector = EsInetcoConnectorState.DISCONNECTED;
		super.disconnectedEvent();
		startTimer(EsInetcoTimer.CLOSE, timeoutClose);
	}

	
	/**
	* The connector has connected.
	*/
	public void connectedEvent()
	{
		super.connectedEvent();
		
		if (tracing)
			trace("connectedEvent");
		
		stateConnector = EsInetcoConnectorState.WF_REQ;
		timerExpired(EsInetcoTimer.ENQ);	
	}
	

	/**
	* Data has been received from the lower layer.
	*/
	public void dataEvent(byte[] data)
	{
		synchronized (statsLock)
		{
			statsReceived += data.length;
		}
		
		if (tracing)
			trace("dataEvent");
		
		// do nothing

		if (stateConnector == EsInetcoConnectorState.DISCONNECTED)
		{
			// resources have already been freed
			return;
		}

		// do not look at parity

		EsInetcoUtils.clearParityBit(data);
		
		if (tracing)
			trace("-> " + Convert.fromDataToStringHexDump(data, "  "));

		// parse the message

		packetGatherer(data);	// stateConnector is modified
	}


	/**
	* The connector has disconnected.
	*/
	public void disconnectedEvent()
	{
		if (tracing)
			trace("disconnectedEvent");

		// stop timers

		stopTimers();
		
		// set state 

		stateConnector = EsInetcoConnectorState.DISCONNECTED;
		
		// update statistics and send event

		synchronized (statsLock)
		{
			statsTerminal++;
		}

		super.disconnectedEvent();
	}


	/**
	* Dump statistics.
	*/
	private void dumpStatistics()
	{
		long tempAckReceived = 0;
		long tempEnq = 0;
		long tempEnqSent = 0;
		long tempEot = 0;
		long tempEotReceived = 0;
		long tempGood = 0;
		long tempLrc = 0;
		long tempNak = 0;
		long tempNakReceived = 0;
		long tempNakSent = 0;
		long tempReceived = 0;
		long tempSent = 0;
		long tempTerminal = 0;
		long tempTotal = 0;

		synchronized (statsLock)
		{
			tempAckReceived = statsAckReceived;
			tempEnq = statsEnq;
			tempEnqSent = statsEnqSent;
			tempEot = statsEot;
			tempEotReceived = statsEotReceived;
			tempGood = statsGood;
			tempLrc = statsLrc;
			tempNak = statsNak;
			tempNakReceived = statsNakReceived;
			tempNakSent = statsNakSent;
			tempReceived = statsReceived;
			tempSent = statsSent;
			tempTerminal = statsTerminal;
			tempTotal = statsTotal;
		}

		final String message = "statistics: " +
			"total connections=" + tempTotal + " " +
			"used connections=" + tempGood + " " +
			"disconnected by enq=" + tempEnq + " " +
			"disconnected by lrc=" + tempLrc + " " +
			"disconnected by nak=" + tempNak + " " +
			"disconnected by eot=" + tempEot + " " +
			"disconnected by terminal=" + tempTerminal + " " +
			"received bytes=" + tempReceived + " " +
			"received ack=" + tempAckReceived + " " +
			"received eot=" + tempEotReceived + " " +
			"received nak=" + tempNakReceived + " " +
			"sent bytes=" + tempSent + " " +
			"sent enq=" + tempEnqSent + " " +
			"sent nak=" + tempNakSent;

		trace(message);
	}


	/**
	* Initialize this filter instance.
	*
	* @param mutex what to synchronize with, may be null.
	* @param sap the sap to which this filter is connected.
	*/
	public void init(Object mutex, Sap sap)
	{
		super.init(mutex, sap);
		
		// set variables

		timeoutAck = EsInetcoUtils.convertIntegerFilterProperty(
			getFilterProperty("ack_timeout"),
			3000);

		timeoutClose = EsInetcoUtils.convertIntegerFilterProperty(
			getFilterProperty("close_timeout"),
			200);

		timeoutEot = EsInetcoUtils.convertIntegerFilterProperty(
			getFilterProperty("eot_timeout"),
			1000);

		timeoutLrc = EsInetcoUtils.convertIntegerFilterProperty(
			getFilterProperty("etx_timeout"),
			15000);

		timeoutReq = EsInetcoUtils.convertIntegerFilterProperty(
			getFilterProperty("req_timeout"),
			1000);

		statsDump = EsInetcoUtils.convertIntegerFilterProperty(
			getFilterProperty("stats"),
			1000);

		tracing = EsInetcoUtils.convertBooleanFilterProperty(
			getFilterProperty("do_tracing"),
			false);

		// trace to file
		
		if (traceFile == null)
		{
			final String trace_name = SystemProperties.getTraceFileDirectory();
			traceFile = new TraceFile(
								  trace_name + "\\" + sap.getName() + "\\EsInetco"
								, 1000000
								, 5);
			traceFile.start();
			
			trace("endpoint filter version: " + VERSION);
		}
	}
	

	/**
	* A state machine that gathers a message.
	*/
	private void packetGatherer(byte[] data)
	{
		int offset = 0;
		
		while (offset < data.length)
		{
			switch (stateIncoming)
			{
				case EsInetcoIncomingState.WF_FIRST_CONTROL_CHAR:
					offset = packetGathererFirstControlCharacter(data, offset);
					break;
				case EsInetcoIncomingState.WF_SECOND_CONTROL_CHAR:
					offset = packetGathererSecondControlCharacter(data, offset);
					break;
				case EsInetcoIncomingState.WF_LRC:
					offset = packetGathererLrc(data, offset);
					break;
			}
		}
	}

	
	/**
	* Read the first byte in a packet.
	*
	* @param data buffer to parse.
	* @param offset where to start parsing.
	*
	* @return the offset after the parsed bytes.
	*/
	private int packetGathererFirstControlCharacter(byte[] data, int offset)
	{
		switch (data[offset])
		{
			case EsInetcoControlChars.STX:
			
				// stop timers
				
				stopTimers();
				
				if (tracing)
					trace("-> STX");

				// set the state and store the character

				if (stateConnector == EsInetcoConnectorState.WF_EOT)
				{
					stateConnector = EsInetcoConnectorState.WF_REQ;
				}
				readBuffer[readBufferLength++] = data[offset++];
				stateIncoming = EsInetcoIncomingState.WF_SECOND_CONTROL_CHAR;
				
				// set the timeout for receiving the full packet
				
				startTimer(EsInetcoTimer.LRC, timeoutLrc);
				break;
	
			case EsInetcoControlChars.EOT:
				synchronized (statsLock)
				{
					statsEotReceived++;
				}
				
				packetReceived(new byte[]{data[offset++]});
				readBufferLength = 0;
				
				break;
	
			case EsInetcoControlChars.ACK:
				synchronized (statsLock)
				{
					statsAckReceived++;
				}
				
				packetReceived(new byte[]{data[offset++]});
				readBufferLength = 0;
				break;
			
			case EsInetcoControlChars.NAK:
				synchronized (statsLock)
				{
					statsNakReceived++;
				}
				
				packetReceived(new byte[]{data[offset++]});
				readBufferLength = 0;
				break;
		
			default:
				offset++;
				break;
		}

		return offset;
	}


	/**
	* Read the final lrc byte in a packet.
	*
	* @param data buffer to parse.
	* @param offset where to start parsing.
	*
	* @return the offset after the parsed bytes.
	*/
	private int packetGathererLrc(byte[] data, int offset)
	{
		stopTimer(EsInetcoTimer.LRC);
		readBuffer[readBufferLength++] = data[offset++];
		byte[] received_packet = new byte[readBufferLength];
		System.arraycopy(readBuffer, 0, received_packet, 0, readBufferLength);
		packetReceived(received_packet);
		readBufferLength = 0;
		stateIncoming = EsInetcoIncomingState.WF_FIRST_CONTROL_CHAR;
		return offset;
	}

	
	/**
	* Read the data bytes of a packet up to and including the second
	* control byte (ETX).
	*
	* @param data buffer to parse.
	* @param offset where to start parsing.
	*
	* @return the offset after the parsed bytes.
	*/
	private int packetGathererSecondControlCharacter(byte[] data, int offset)
	{
		int start = offset;
		while ((offset < data.length) && (data[offset] != EsInetcoControlChars.ETX))
			offset++;

		if (offset != data.length)	// valid ETX
		{
			stateIncoming = EsInetcoIncomingState.WF_LRC;
			offset++;
		}
		
		final int bytes_read = offset - start;
		if (readBufferLength + bytes_read >= MAX_DATA)	// no room left for the LRC
		{
			if (tracing)
				trace("packet exceeds " + MAX_DATA + " bytes");

			readBufferLength = 0;
			stateIncoming = EsInetcoIncomingState.WF_FIRST_CONTROL_CHAR;
			close();
			return data.length;
		}
		System.arraycopy(data, start, readBuffer, readBufferLength, bytes_read);
		readBufferLength += bytes_read;
		
		return offset;
	}


	/**
	* Message received from lower layers.  There are four types of
	* messages which can be received from the lower layers:
	* STX (start of text followed by the data, ETX and LRC),
	* EOT (end of transmission),
	* ACK (acknowledge),
	* NAK (invalid Lrc -- asking for the data to be sent again).
	*
	* @param data the data received from the lower layers.  It is
	* assumed that this is a complete packet.
	*/
	private void packetReceived(byte[] data)
	{
		int len = data.length;
		byte packet_type = data[0];
		
		byte[] received_data = null;

		if (packet_type == EsInetcoControlChars.EOT)
		{
			if (tracing)
				trace("-> EOT");

			close();
			return;
		}

		switch (stateConnector)
		{
			case EsInetcoConnectorState.WF_REQ:
				if (packet_type == EsInetcoControlChars.STX)
				{
					// the lrc must match
					if (EsInetcoUtils.checkLrc(data) == false)
					{
						if (retriesNak > 2)		// fail after 3 retries
						{
							synchronized (statsLock)
							{
								statsNak++;
							}
							
							if (tracing)
								trace("<- EOT");
							
							sendBytes(EsInetcoControlChars.EOT_DATA);
							close();
						}
						else
						{
							if (tracing)
								trace("<- NAK");
							
							synchronized (statsLock)
							{
								statsNakSent++;
							}
							
							sendBytes(EsInetcoControlChars.NAK_DATA);
							retriesNak++;
						}
					}
					else
					{
						retriesNak = 0;
						retriesRsp = 0;

						// strip STX, ETX and LRC from packet

						len -= 3;
						received_data = new byte[len];
						System.arraycopy(data, 1, received_data, 0, len);

						// send data event upwards

						super.dataEvent(received_data);

						// first successful message?

						if (firstMessage)
						{
							// connection has been a good one

							synchronized (statsLock)
							{
								statsGood++;
							}

							firstMessage = false;
						}

						// set state
						
						stateConnector = EsInetcoConnectorState.WF_RSP;
					}
				}
				break;
	
			case EsInetcoConnectorState.WF_RSP:
				break;
	
			case EsInetcoConnectorState.WF_ACK:
				if (packet_type == EsInetcoControlChars.ACK)
				{
					stopTimer(EsInetcoTimer.ACK);

					if (tracing)
						trace("<- EOT");
					
					sendBytes(EsInetcoControlChars.EOT_DATA);
					stateConnector = EsInetcoConnectorState.WF_EOT;
					startTimer(EsInetcoTimer.EOT, timeoutEot);
				}
				else
				{
					if (packet_type == EsInetcoControlChars.NAK)
					{
						stopTimer(EsInetcoTimer.ACK);
						sendResponse(true, false);
					}
				}
				break;
	
			case EsInetcoConnectorState.WF_EOT:
				break;
	
			default:
				throw new XSoftwareFailure();
		}
	}


	/**
	* Send the data.
	*
	* @param data the data to send to the other party.
	*/
	public void send(byte[] data)
	{
		// do nothing

		if (stateConnector != EsInetcoConnectorState.WF_RSP)
		{
			// won't be sending anything
			return;
		}

		// convert data

		int len = data.length;
		sendBuffer = new byte[len+3];
		sendBuffer[0] = EsInetcoControlChars.STX;
		System.arraycopy(data, 0, sendBuffer, 1, len);
		sendBuffer[len+1] = EsInetcoControlChars.ETX;
		EsInetcoUtils.putLrc(sendBuffer);

		if (tracing)
			trace("<- DATA " + Convert.fromDataToStringHexDump(sendBuffer, "  "));

		// go through the motions 

		sendResponse(false, false);
	}


	/**
	* Send data.
	*
	* @param data the data to send to the the lower layer
	*     (ie the filter below this one)
	*/
	private void sendBytes(byte[] data)
	{
		super.send(data);

		synchronized (statsLock)
		{
			statsSent += data.length;
		}
	}


	/**
	* Send a response.
	*
	* @param upon_error_send_eot if true then when the retries are
	*     exhausted send a EOT followed by closing the connection; if
	*     false then only close the connection.
	* @param allow_can not used.
	*/
	private void sendResponse(boolean upon_error_send_eot, boolean allow_can)
	{
		if (retriesRsp > 2)	// fail after 3 retries
		{
			if (upon_error_send_eot)
			{
				if (tracing)
					trace("<- EOT");
				
				sendBytes(EsInetcoControlChars.EOT_DATA);
			}
			close();
		}
		else
		{
			stateConnector = EsInetcoConnectorState.WF_ACK;
			retriesRsp++;
			startTimer(EsInetcoTimer.ACK, timeoutAck);
			sendBytes(sendBuffer);
		}
	}


	/**
	* Start a timer.
	*
	* @param name the name of the timer.
	* @param delay the delay with which to start the timer.
	*/
	private void startTimer(String name, int delay)
	{
		stopTimer(name);
		if (tracing)
			trace("start timer: " + name);
		
		EsInetcoTimer timer = new EsInetcoTimer(this, name, delay);
		timer.start();
		timers.put(name, timer);
	}


	/**
	* Stop a timer.
	*
	* @param name the name of the timer.
	*/
	private void stopTimer(String name)
	{
		EsInetcoTimer timer = (EsInetcoTimer) timers.remove(name);

		if (timer != null)
		{
			timer.interrupt();
			if (tracing)
				trace("stop timer: " + name);
		}
	}
	

	/**
	* Stop all timers. Timers are managed in a hashtable. A snapshot of the 
	* hashtable is needed as it is modified while the timers are stopped.
	*/
	private void stopTimers()
	{
		final SnapshotEnumerator e = new SnapshotEnumerator(timers, true);
		
		while (e.hasMoreElements())
			stopTimer((String)e.nextElement());
	}


	/**
	* Timer expired.
	*
	* @param name the name of the timer to dispatch.
	*/
	protected void timerExpired(String name)
	{
		if (tracing)
			trace("timer: " + name);
		
		if (name.equals(EsInetcoTimer.CLOSE))
		{
			timerExpiredClose();
			return;
		}
	
		if (name.equals(EsInetcoTimer.ENQ) &&
					stateConnector == EsInetcoConnectorState.WF_REQ && 
					stateIncoming == EsInetcoIncomingState.WF_FIRST_CONTROL_CHAR)
		{
			timerExpiredEnq();
			return;
		}
		
		if (name.equals(EsInetcoTimer.ACK))
		{
			sendResponse(false, true);
			return;
		}
		

		if (name.equals(EsInetcoTimer.LRC))
		{
			synchronized (statsLock)
			{
				statsLrc++;
			}
			close();
			return;
		}

		if (name.equals(EsInetcoTimer.EOT))
		{
			synchronized (statsLock)
			{
				statsEot++;
			}
			close();
			return;
		}
	}
	
	
	/**
	* The timer for closing the connection has expired.
	*/
	private void timerExpiredClose()
	{
		if (tracing)
			trace("disconnect");
		super.close();
	}
	
	
	/**
	* Send an enquiry (a request) to the other party.
	*/
	private void timerExpiredEnq()
	{
		if (retriesEnq > 59)	// fail after 60 retries
		{
			synchronized (statsLock)
			{
				statsEnq++;
			}
			close();
		}
		else
		{
			if (tracing)
				trace("<- ENQ");

			synchronized (statsLock)
			{
				statsEnqSent++;
			}

			sendBytes(EsInetcoControlChars.ENQ_DATA);
			startTimer(EsInetcoTimer.ENQ, timeoutReq);
			retriesEnq++;
		}
	}		


	/**
	* Log a trace message.
	*
	* @param t the trace message to log.
	*/
	private void trace(String t)
	{
		if (traceFile != null)
			traceFile.log(connectionId + "/" + stateConnector + "/" + stateIncoming + ": " + t);
	}
}
