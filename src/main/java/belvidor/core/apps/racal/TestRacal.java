/*
 * Runs as a test tool in one of two modes picked by the first argument. In the first mode it is a
 * simulator that listens on a comm port, parses STX-framed requests and answers each one after a
 * configurable delay. In the second it is a client that sends numbered text requests over TCP or
 * UDP, either one per keypress or continuously as a throughput test. main builds a queue, starts
 * this processor on it and starts a Sap that posts connect, data and disconnect events to that
 * queue, and processEvent dispatches them. All parsing and counting state lives in static fields,
 * so the frame parser and the 100-transaction timer are shared by the whole process.
 */
package belvidor.core.apps.racal;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.ModemServerSap;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpClientSap;
import belvidor.core.ipc.UdpClientSap;
import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

class TestRacal extends Processor
{
	/**
	 * Dispatches one queued event and returns true when it is a data, connect or disconnect event
	 * handled without throwing. It returns false for any other event type, or after logging a
	 * Throwable.
	 */
	protected boolean processEvent (Object event_obj)
	{
		try
		{
			if (event_obj instanceof Sap.DataEvent)
			{
				if (racal)	processRacalData ((Sap.DataEvent) event_obj);
				else
				{
					Convert.toString (((Sap.DataEvent) event_obj).data);
                    // In speed-test mode every reply triggers exactly one new request, so the
                    // number of outstanding requests stays at the count sent on connect.
                    if (speed_test)
                    {
                        // send another request
                        sendHSMData (endpoint, garbage + tran_nr);	

                        // The check runs before the increment, so the elapsed time is printed as
                        // the request numbered 100, 200 and so on is sent.
                        if ((tran_nr % 100) == 0)
                        {
                            long time = System.currentTimeMillis() - start;
    	                    System.out.println ("Time for 100 trans = " + time);
	                        start = System.currentTimeMillis(); 
                        }
                        tran_nr++;
                    }
				}
			}
			else if (event_obj instanceof Sap.ConnectEvent)
			{
				// Stores the endpoint in the static field; the keypress loop in main sends through
				// this field, not through the local endpoint it creates.
				endpoint = ((Sap.ConnectEvent) event_obj).endpoint;
                System.out.println ("Connected");
                start = System.currentTimeMillis(); 

                if (! racal)
                {
                    // Fills the pipeline: with trans_in_flight 3 and tran_nr 0, requests 0, 1 and
                    // 2 go out here and tran_nr ends at 3. With zero, nothing is sent.
                    while (tran_nr < trans_in_flight)
                    {
                        sendHSMData (endpoint, garbage + tran_nr);
                        tran_nr++;
                    }
                }
			}
			else if (event_obj instanceof Sap.DisconnectEvent)	System.out.println ("Disconnected");
			else return false;
		}
		catch (Throwable e)
		{
			Log.reportEvent (e);
			return false;
		}

		return true;
	}

	/**
	 * Parses the byte stream one byte at a time as a state machine that can span several data
	 * events: idle until STX, then a two-byte big-endian length, the data, an LRC byte and finally
	 * ETX. msg_buffer holds the length bytes, data and LRC but never STX or ETX.
	 */
	private void processRacalData (Sap.DataEvent event) throws Exception
	{
		int len = event.data.length;

		for (int offset=0; offset<len; offset++)
		{
			if (msg_buffer_offset < msg_len)
			{
				// build message in msg_buffer
				msg_buffer [msg_buffer_offset++] = event.data [offset];
			}
			else if (msg_buffer_offset > 2)
			{
				// check EtxLrc
				int lrc;

				// we have received the complete message - check etx/lrc
				msg_buffer_offset--;
				lrc = RacalAsyncBridge.calcLRC (msg_buffer, 2, msg_buffer_offset);

				if (event.data [offset] == ETX && msg_buffer [msg_buffer_offset] == lrc)
				{
                    // Deprecated String constructor with high byte 0: takes the 4 bytes at buffer
                    // index 6, which are data positions 4 to 7, after a 4-character header.
                    String req_count = new String (msg_buffer, 0, 6, 4);
                    String req_from_hsm_str = null;

                    if (req_count.equals ("DIAG"))
                    {
                        try
                        {
                            System.out.println ("A");
                            // Sleeps to simulate processing time; an interrupt is only printed and
                            // the response is still sent.
                            Thread.sleep (diag_rsp_delay);
                            System.out.println ("B");
                        }
                        catch (Throwable e) {System.out.println ("ExA"+e);}

                        // diag 0 and 1 give well-formed replies that differ in the error-code
                        // field ('00' versus '40' per the usage text); any other value sends text
                        // that is not a diagnostic reply.
                        if (diag == 0)
                        {
                            System.out.println ("Diagnostics OK");
                            req_from_hsm_str = "0000DIAGND001234567890123456123456789";
                        }
                        else if (diag == 1)
                        {
                            System.out.println ("Diagnostics PROBLEMS");
                            req_from_hsm_str = "0000DIAGND401234567890123456123456789";
                        }
                        else
                        {
                            System.out.println ("Diagnostics garbage");
                            req_from_hsm_str = "hallo julle rakkers";
                        }

                    }
                    else
                    {
                        try 
                        {
                            System.out.println ("C");
                            Thread.sleep (rsp_delay);
                            System.out.println ("D");
                        }
                        catch (Throwable e) {System.out.println ("ExB"+e);}

                        // The count msg_buffer_offset - 2 is the data length, since the offset now
                        // points at the LRC; the request is echoed back with a suffix.
                        req_from_hsm_str = new String (msg_buffer, 0, 2, msg_buffer_offset - 2);
                        System.out.println (req_from_hsm_str);
                        req_from_hsm_str = req_from_hsm_str + " - response";
                    }
                    
                    int send_len = req_from_hsm_str.length();
                    // The five extra bytes are STX, two length bytes, LRC and ETX. The length is
                    // big-endian, so 300 becomes bytes 1 and 44.
                    byte [] send_data = new byte [send_len+5];
                    send_data [0] = STX;

                    // Length
                    send_data [1] = (byte) (send_len / 256);
                    send_data [2] = (byte) (send_len % 256);

                    // Data
                    req_from_hsm_str.getBytes (0, send_len, send_data, 3);

                    // Lrc
                    send_data [send_len+3] = RacalAsyncBridge.calcLRC (send_data, 3, send_len+3);

                    // Etx
                    send_data [send_len+4] = ETX;

                    // In this mode the same counter and timer count answered requests instead of
                    // sent ones.
                    tran_nr++;
                    if ((tran_nr % 100) == 0)
                    {
                        long time = System.currentTimeMillis() - start;
    	                System.out.println ("Time for 100 trans = " + time);
	                    start = System.currentTimeMillis(); 
                    }

                    // Send
					event.endpoint.send (send_data);
				}
				else
				{
                    // Rebuilds the frame as received for the hex dump: STX, the length, data and
                    // LRC bytes, then the byte that arrived where ETX was expected, hence a size
                    // of msg_buffer_offset + 3.
                    byte [] tmp = new byte [msg_buffer_offset+3];

                    // Stx
                    tmp [0] = STX;

                    // Rest of msg leng and data
                    System.arraycopy (msg_buffer, 0, tmp, 1, msg_buffer_offset+1);

                    // Lrc
                    tmp [msg_buffer_offset+2] = event.data [offset];

                    System.out.println ("Incorrect Count/Invalid LRC/ETX expected");
                    System.out.println ("DATA: "+Convert.toStringHexDump (tmp));
				}
				// Reset after every complete frame, valid or not, so the parser goes back to
				// waiting for STX.
				msg_buffer_offset = 0;
				msg_len = 0;
			}
			else
			{
				// While idle, any byte other than STX is dropped.
				if (event.data [offset] == STX)
				{
					msg_buffer_offset = 0;
					msg_len = 2; // not including LRC or ETX
				}
			}
			// Once both length bytes are in, msg_len becomes the index just past the LRC; a length
			// of 5 gives 2 + 5 + 1 = 8. The test runs after every byte but only matches once per
			// frame, since the offset only passes 2 while counting up.
			if (msg_buffer_offset == 2)	msg_len = 2 + ((msg_buffer [0] & 0xFF) * 256 + (msg_buffer [1] & 0xFF)) + 1; // including Lrc
		}
	}
	
	/**
	 * Sends message data through <code>IEndpoint</code>. Over TCP the string is sent as is,
	 * otherwise a two byte length header and the message data are put into a byte array.
	 *
	 * @param endpoint <code>IEndpoint</code> to send data through
	 * @param message message data
	 */
	public void sendHSMData (IEndpoint endpoint, String message)
	{
        // For UDP a 40-character message gets header bytes 0 and 40. The deprecated getBytes keeps
        // only the low byte of each char.
        if (tcp)    endpoint.send (message);
        else
        {
            int len = message.length ();
            byte [] temp = new byte [len+2];
            message.getBytes (0, len, temp, 2);
            temp [0] = (byte) (len / 256);
            temp [1] = (byte) (len % 256);
            endpoint.send (temp);
        }
	}

    private static final byte STX = 2;
    private static final byte ETX = 3;

    /**
     * Mode flags and counters are set by main and read by processEvent. tran_nr numbers requests
     * in client mode and counts replies in simulator mode.
     */
    public static boolean tcp = false;
    public static boolean speed_test = false;
    public static int diag = 0;
    public static int diag_rsp_delay = 0;
    public static int rsp_delay = 0;
    public static boolean racal = false;
    public static int trans_in_flight = 0;
    public static int tran_nr = 0;
    public static long start = 0;
    
    /**
     * Parser state kept between data events; msg_len 0 with msg_buffer_offset 0 means idle,
     * waiting for STX.
     */
    public static int msg_len = 0;
    public static final byte [] msg_buffer = new byte [2000];
    public static int msg_buffer_offset = 0;

    public static String garbage = null;
    public static IEndpoint endpoint = null;

    /**
     * The argument layout depends on args[0]: "1" selects the simulator and anything else selects
     * the client. With fewer than two arguments the usage text is printed and the process exits
     * with status 1.
     */
    public static void main (String [] args)
	{
		try
		{
            if (args.length < 2)
            {
                System.out.println ("HSM Simulator"                                                                                       );
                System.out.println ("~~~~~~~~~~~~~~~"                                                                                     );
                System.out.println ("  Injects packets into RacalRacalAsyncBridge.  If <trans_in_flight>"                                );
                System.out.println ("  is more than 0 it will do a speed test.  Otherwise a message"                                     );
                System.out.println ("  will only be sent when enter is pressed.\t\t\t\t\t\t\t"                                          );
                System.out.println ("  Injects packets into RacalRacalAsyncBridge.  If "                                                 );
                System.out.println ("Usage: "                                                                                             );
                System.out.println ("    TestRacal 0 ['udp'/'tcp'] <remote_ip> <remote_port> <trans_in_flight>"                               );
                System.out.println (                                                                                                    );

                System.out.println ("Racal Simulator"                                                                                     );
                System.out.println ("~~~~~~~~~~~~~~~"                                                                                     );
                System.out.println ("  Simulates Racal listening on comm port.  Depending on "                                           );
                System.out.println ("  the value of <diag> (0/1/2) it will return "                                                      );
                System.out.println ("  error code '00'/error code '40'/garbage during diagnostics. "                                     );
                System.out.println ("Usage: "                                                                                             );
                System.out.println ("    TestRacal 1 <diag> <diag rsp delay> <msg rsp delay> <com_port> <comm_port_setup>"                  );
                System.out.println (" or:"                                                                                               );

                System.exit (1);
            }
            Log.register ("Racal" + args [0]);

            // The processor is started and attached to the queue before any Sap that posts to that
            // queue is created.
            Queue q = new Queue ();
            TestRacal temp = new TestRacal ();
            temp.start ();
            temp.putQueue (q);

            racal = args [0].equals ("1");

            if (racal)
            {
                // The delays are passed to Thread.sleep, so they are milliseconds; a non-numeric
                // argument throws and ends the process through the catch below.
                diag = Integer.parseInt (args [1]);
                diag_rsp_delay = Integer.parseInt (args [2]);
                rsp_delay = Integer.parseInt (args [3]);
                int comm_port = Integer.parseInt (args [4]);
                
                String comm_port_setup = null;
                // The setup string is optional; without a sixth argument null is passed to the
                // Sap.
                if (args.length > 5)    comm_port_setup = args [5];
    
                ModemServerSap sap = new ModemServerSap ("Racal Sap", q, null, comm_port, comm_port_setup);
                sap.start ();	            
            }
            else
            {
                tcp = args [1].equals ("tcp");
                String remote_ip = args [2];
                int remote_udp_port = Integer.parseInt (args [3]);
                // A trans_in_flight above zero selects the speed test; zero or less selects
                // sending by keypress.
                trans_in_flight = Integer.parseInt (args [4]);
    
                garbage = "XXXX****This is a lot of garbage - nr ";

                if (tcp)
                {
                    System.out.println ("TCP");
                    TcpClientSap sap = new TcpClientSap ("Tcp Sap", q, null);
                    sap.start ();
                    IClientEndpoint endpoint = sap.getEndpoint (remote_ip, remote_udp_port);
                    endpoint.connect ();
                }
                else
                {
                    System.out.println ("UDP");
                    UdpClientSap sap = new UdpClientSap ("Udp Sap", q, null);
                    sap.start ();
                    IClientEndpoint endpoint = sap.getEndpoint (remote_ip, remote_udp_port);
                    endpoint.connect ();
                }

                if (trans_in_flight <= 0)
                {
                    // Each byte read from standard input sends one request, so a line ending of
                    // two bytes sends two; this loop never ends.
                    while (true)
                    {
                        System.in.read ();
                        System.out.println ("Sending:" + garbage + tran_nr);
                        temp.sendHSMData (endpoint, garbage + tran_nr);    
                        tran_nr++;
                    }
                }
                else
                {
                    System.out.println ("Speed test");
                    // After this the main thread returns, and traffic is driven entirely by
                    // processEvent.
                    speed_test = true;
                }
            }
        }
		catch (Throwable e)
		{
            // Any failure during setup is printed, logged and ends the process with status 1.
            System.out.println (e);
			Log.reportEvent (e);
            System.exit (1);
		}
	}

}
