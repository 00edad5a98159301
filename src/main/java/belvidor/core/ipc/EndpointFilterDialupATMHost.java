package belvidor.core.ipc;

import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.Convert;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.TraceFile;
import belvidor.core.util.XSoftwareFailure;

/** 
 * Implements the dialup ATM host communications protocol
 * for the server side of a connection.
 */
public class EndpointFilterDialupATMHost extends EndpointFilter
{
   /* whether we should send an ack after a req is received */
   private boolean send_ack_after_req_received = false;
   
   /** Filter state constants. */
   private static class State
   {
      /** Disconnected state. */
      static final int DISCONNECTED  = 0;
      /** Waiting for REQ state. */
      static final int WF_REQ        = 1;
      /** Waiting for RSP/ENQ state. */
      static final int WF_RSP        = 2;
      /** Waiting for ACK/NAK state. */
      static final int WF_ACK        = 3;
      /** Waiting for EOT/ACK/NAK state. */
      static final int WF_EOT        = 4;
   }
   
   /** Incoming data packet state data. */
   private int incoming_state = INCOMING_WF_STX;
   /** Incoming data packet length. */
   private int incoming_data_len = 0;
   /** Incoming data packet data. */
   private byte[] incoming_data = new byte[MAX_DATA];

   /** Filter state data. */
   private int state = State.DISCONNECTED;

   /** Number of ENQ retries sent. */
   private int nr_enq_retries = 0;
   /** Number of NAK retries sent. */
   private int nr_nak_retries = 0;
   /** Number of RSP retries sent. */
   private int nr_rsp_retries = 0;

   /** Response data. */
   private byte[] send_data = null;

   /** Timer instance reference. */
   private Timer timer = null;

   /** First Timer 1 value in milliseconds. */
   private int first_REQ_timeout = 0;

   /** Timer 1 value in milliseconds. */
   private int REQ_timeout = 0;

   /** Timer 2 value in milliseconds. */
   private int ACK_timeout = 0;

   /** Timer 3 value in milliseconds. */
   private int ETX_timeout = 0;

   /** Timer 4 value in milliseconds. */
   private int EOT_timeout = 0;

   /** Close timer value in milliseconds. */
   private int close_timeout = 0;

   /** Flag indicating whether to send a CAN upon Timer 2 timeout. */
   private boolean send_can_to_app = false;

   /** Trace file. */
   private TraceFile trace_file = null;

   /** Do tracing flag. */
   private boolean do_tracing = false;

   /** Default value for the first Timer 1 in milliseconds. */
   private static final int DEFAULT_FIRST_REQ_TIMEOUT = 200;
   /** Default value for Timer 1 in milliseconds.  */
   private static final int DEFAULT_REQ_TIMEOUT = 1000;
   /** Default Timer 2 value in milliseconds. */
   private static final int DEFAULT_ACK_TIMEOUT = 3000;
   /** Default Timer 3 value in milliseconds. */
   private static final int DEFAULT_ETX_TIMEOUT = 500;
   /** Default Timer 4 value in milliseconds. */
   private static final int DEFAULT_EOT_TIMEOUT = 1000;
   /** Default Timer close value in milliseconds. */
   private static final int DEFAULT_CLOSE_TIMEOUT = 200;
   /** Default sendCAN value. */
   private static final boolean DEFAULT_SEND_CAN = false;
   /** Default tracing value. */
   private static final boolean DEFAULT_TRACING = false;

   /** Request timeout property. */
   private static final String REQ_TIMEOUT_PROPERTY      = "req_timeout";

   /** ACK timeout property. */
   private static final String ACK_TIMEOUT_PROPERTY      = "ack_timeout";
   /** ETX timeout property. */
   private static final String ETX_TIMEOUT_PROPERTY      = "etx_timeout";
   /** EOT timeout property. */
   private static final String EOT_TIMEOUT_PROPERTY      = "eot_timeout";
   /** Close timeout property. */
   private static final String CLOSE_TIMEOUT_PROPERTY    = "close_timeout";
   /** Send CAN property. */
   private static final String SEND_CAN_PROPERTY         = "send_can";
   /** Tracing property. */
   private static final String TRACING_PROPERTY          = "do_tracing";

   /** Incoming WF_STX state. */
   private static final byte INCOMING_WF_STX             = 0;
   /** Incoming WF_ETX state. */
   private static final byte INCOMING_WF_ETX             = 1;
   /** Incoming WF_LRC state. */
   private static final byte INCOMING_WF_LRC             = 2;

   /** ACK after REQ system property. */
   private static final String ACK_SYSTEM_PROPERTY       = "belvidor.ipc.dialupatm.send_ack_after_req_received";

   /** Timers key-value store. */
   Hashtable timers = new Hashtable();

   /** Timer class. */
   private static class Timer extends Thread
   {
      /** Host filter that owns this timer. */
      final EndpointFilterDialupATMHost host;

      /** Name of timer. */
      private String          name        = null;
      /** Timer delay in milliseconds. */
      private long            delay       = 0L;
      
      /** Timer constructor. */
      public Timer (EndpointFilterDialupATMHost host, String name, long delay)
      {
         // Daemon thread, so pending timers never keep the process alive.
         super ("EndpointFilterDialupATMHost.Timer " + name);
         super.setDaemon (true);
         this.host = host;
         this.name = name;
         this.delay = delay;
      } 
      
      /** Timer thread run method.  Runs for timer delay duration then notifies timer expired. */
      public void run ()
      {
         try
         {
            // an interrupt during the sleep cancels the timer
            Thread.sleep (delay);

            try
            {
               // The expiry runs under the communications lock and the endpoint mutex, like other
               // events, so it cannot interleave with data or send calls.
               if (host.acquireCommunicationsLock())
               {
                  synchronized (host.mutex)
                  {
                     // The entry is removed before the handler runs, so a stopTimer or startTimer
                     // of the same name inside timerExpired does not interrupt this thread, and a
                     // restarted timer's new entry stays in the table.
                     host.timers.remove (name);
                     host.timerExpired (name);
                  }
               }
            }
            finally
            {
               host.releaseCommunicationsLock();
            }
         }
         catch (Throwable e) {}
      }
   }

   /** Maximum number of bytes in an ATM message. */
   private static final int MAX_DATA   = 2048;

   /** STX control character. */
   private static final byte STX       = 0x02;
   /** ETX control character. */
   private static final byte ETX       = 0x03;
   /** EOT control character. */
   private static final byte EOT       = 0x04;
   /** ENQ control character. */
   private static final byte ENQ       = 0x05;
   /** ACK control character. */
   private static final byte ACK       = 0x06;
   /** NAK control character. */
   private static final byte NAK       = 0x15;
   /** CAN control character. */
   private static final byte CAN       = 0x18;

   /** EOT control character as byte array. */
   public static final byte[] Data_EOT = {EOT};
   /** ENQ control character as byte array. */
   public static final byte[] Data_ENQ = {ENQ};
   /** ACK control character as byte array. */
   public static final byte[] Data_ACK = {ACK};
   /** NAK control character as byte array. */
   public static final byte[] Data_NAK = {NAK};
   /** CAN control character as byte array. */
   public static final byte[] Data_CAN = {CAN};

   /**
    * Handles receipt of packets.
    * 
    * @param   data  data packet.
    */
   private void packetGatherer(byte[] data)
   {
      int len = data.length;
      for (int i = 0; i < len;)
      {
         switch (incoming_state)
         {
            case INCOMING_WF_STX:
            {
               switch (data[i])
               {
                  case STX:
                  {
                     // Timer 3 bounds the time from STX to LRC; if it expires the partial frame is
                     // dropped.
                     startTimer ("Timer 3", ETX_timeout);
                     // The STX is kept at index 0, so packetReceived finds the packet type at
                     // data[0] and starts the LRC at index 1.
                     incoming_data[incoming_data_len++] = data[i++];
                     incoming_state = INCOMING_WF_ETX;
                     break;
                  }
                  case EOT:
                  case ACK:
                  case NAK:
                  {
                     byte[] packet_data = new byte[1];
                     packet_data[0] = data[i++];
                     packetReceived (packet_data);
                     incoming_data_len = 0;
                     break;
                  }
                  // Bytes outside a frame that are not EOT, ACK or NAK, including ENQ, are
                  // skipped.
                  default:
                  {
                     i++;
                     break;
                  }
               }
               break;
            }
            case INCOMING_WF_ETX:
            {
               int start = i;
               // A chunk may end before ETX; the state stays WF_ETX and the next dataEvent call
               // continues the same frame.
               while (i < len && data[i] != ETX)
                  i++;
               if (i!=len)
               {
                  incoming_state = INCOMING_WF_LRC;
                  i++;
               }
               int bytes_read = i - start;
               // incoming_data_len already counts the STX. Once ETX is found one slot must stay
               // free for the LRC, hence ">=". With MAX_DATA 2048, a frame whose STX..ETX takes
               // 2048 bytes is dropped, while 2047 leaves index 2047 for the LRC.
               if (incoming_data_len + bytes_read > MAX_DATA
                  || (incoming_state == INCOMING_WF_LRC
                     && incoming_data_len + bytes_read >= MAX_DATA))
               {
                  // discard the oversized packet
                  stopTimer ("Timer 3");
                  incoming_state = INCOMING_WF_STX;
                  incoming_data_len = 0;
                  break;
               }
               System.arraycopy (
                  data, start, incoming_data, incoming_data_len, bytes_read);
               incoming_data_len += bytes_read;
               break;
            }
            case INCOMING_WF_LRC:
            {
               stopTimer ("Timer 3");
               // The LRC byte is stored with the frame; XOR over data, ETX and LRC is zero when
               // the frame is intact.
               incoming_data[incoming_data_len++] = data[i++];
               byte[] received_packet = new byte[incoming_data_len];
               System.arraycopy (incoming_data, 0, received_packet, 0, incoming_data_len);
               packetReceived (received_packet);
               incoming_data_len = 0;
               incoming_state = INCOMING_WF_STX;                  
               break;
            }
            default:
            {
               throw new XSoftwareFailure();
            }
         }
      }
   }   
   
   /**
    * Starts a timer.
    *
    * @param   name    timer name.
    * @param   delay   timer delay in milliseconds.
    */
   private void startTimer(String name, int delay)
   {
      stopTimer(name);
      Timer t = new Timer(this, name, delay);
      t.start();
      timers.put (name, t);
   }
   
   /**
    * Stops a timer.
    *
    * @param   name    timer name.
    */
   private void stopTimer (String name)
   {
      Timer t = (Timer)timers.remove (name);
      if (t != null)
         t.interrupt ();
   }
   
   /**
    * Closes the filter.
    */
   //inheritFromDoc
   public void close ()
   {
      // Timers are stopped first so only the Close timer remains; super.close runs close_timeout
      // later, 200 ms by default.
      state = State.DISCONNECTED;

      nr_enq_retries = 0;
      nr_nak_retries = 0;
      nr_rsp_retries = 0;
      
      stopTimers ();
      startTimer ("Close", close_timeout);
   }
   
   /**
    * Converts a filter property to an int.
    * 
    * @param   value          int property literal value.
    * @param   default_value  default value to use if problem with value.
    * @return  an int value
    */
   private int convertFilterProperty (String value, int default_value)
   {
      if (value == null)
         return default_value;
      int val = default_value;
      try
      {
         val = Integer.parseInt (value);  
      }
      catch (NumberFormatException e) {}  // just use default value
      // Zero, negative or non-numeric values fall back to the default, so "0" cannot disable a
      // timer.
      if (val <= 0)
         val = default_value;
      return val;
   }
   
   /**
    * Logs a trace message.
    *
    * @param   msg  trace message.
    */
   private void log (String msg)
   {
      if (trace_file != null && do_tracing)
         trace_file.log (Integer.toString (hashCode ()) + " " + msg);
   }
           
   /**
    * Performs actions on a connection event.
    * 
    * Connection event sent from end node to indicate end node connnection established.
    * 
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void connectedEvent ()
   {
      state = State.WF_REQ;

      nr_enq_retries = 0;
      nr_nak_retries = 0;
      nr_rsp_retries = 0;

      // The first ENQ is sent sooner than later retries unless req_timeout is configured, which
      // then sets both values.
      startTimer ("Timer 1", first_REQ_timeout);
      log ("Started Timer1");
      
      super.connectedEvent ();
   }

   /**
    * Handles receipt of packet.
    * 
    * Data event sent from end node to indicate received packet.
    * 
    * @param   data  data packet.
    */
   private void packetReceived (byte[] data)
   {
      int len = data.length;
      byte packet_type = data[0];
      byte[] received_data = null;

      // EOT ends the session in every state, not just WF_EOT.
      if (packet_type == EOT)
      {
         log ("Host received EOT"); 
         
         if (state == State.WF_EOT)
            stopTimer ("Timer 4");
         close ();
         super.disconnectedEvent ();
         return;
      }
      
      switch (state)
      {
         case State.WF_REQ:
         {
            if (packet_type == STX)
            {
               stopTimer ("Timer 1");

               byte lrc = 0;
               // XOR runs from index 1 over data, ETX and the received LRC; any nonzero result
               // means corruption.
               for (int i = 1; i < len; i++)
                  lrc ^= data[i];
               if (lrc != 0)
               {
                  // NAKs go out while the count is 0, 1 or 2, so three NAKs are allowed; the
                  // fourth bad frame ends the session with EOT.
                  if (nr_nak_retries > 2)
                  {
                     log ("Host sending EOT");
                     super.send (Data_EOT);
                     close ();
                     super.disconnectedEvent ();
                     break;
                  }
                  log ("Host sending NAK"); 
                  super.send (Data_NAK);
                  nr_nak_retries++;
                  startTimer ("Timer 1", REQ_timeout);
               }
               else
               {
                  if (send_ack_after_req_received)
                  {
                     log ("Host sending ACK");
                     super.send (Data_ACK);
                  }
                  // Strips STX, ETX and LRC; a 10-byte frame yields 7 data bytes.
                  len -= 3;
                  received_data = new byte[len];
                  System.arraycopy (data, 1, received_data, 0, len);
                  super.dataEvent (received_data);
                  state = State.WF_RSP;
               }
            }
            break;
         }
         case State.WF_RSP:
         {
            // ignoring possible ENQ
            break;
         }
         case State.WF_ACK:
         {
            if (packet_type == ACK)
            {
               // After the terminal ACKs the response, the host sends EOT and gives the terminal
               // EOT_timeout to answer with its own EOT before Timer 4 disconnects.
               stopTimer ("Timer 2");
               log ("Host sending EOT");
               super.send (Data_EOT);
               state = State.WF_EOT;
               startTimer ("Timer 4", EOT_timeout);
            }
            else if (packet_type == NAK)
            {
               stopTimer ("Timer 2");
               // A NAK resends the same framed response, which counts against nr_rsp_retries, and
               // sends EOT if retries run out.
               sendResponse (true, false);
            }
            break;
         }
         case State.WF_EOT:
         {
            // ignore
            break;
         }
         default:
         {
            throw new XSoftwareFailure();
         }
      }
   }
   
   /**
    * Logs a trace message and some data.
    *
    * @param   msg  trace message.
    * @param   data data to log.
    */
   private void log (String msg, byte[] data)
   {
      if (trace_file != null && do_tracing)
         trace_file.log (Integer.toString (hashCode ()) + " " + msg, data);
   }
   
   /**
    * Handles a timer expired event.
    *
    * @param   timer_type   timer type.
    */
   void timerExpired (String timer_type)
   {
      if (timer_type.equals ("Close"))
      {
         super.close();
      }
      else if (timer_type.equals ("Timer 1"))
      {
         // ENQ goes out while the count is 0 to 3, so four ENQs are sent; the next expiry
         // disconnects. With defaults that is 200 + 4 * 1000 = 4200 ms without a REQ.
         if (nr_enq_retries > 3)
         {
            close ();
            super.disconnectedEvent ();
         }
         else
         {
            log ("Host Sending ENQ");
            log (Convert.fromDataToStringHexDump (Data_ENQ, "  "));
            super.send (Data_ENQ);
            startTimer ("Timer 1", REQ_timeout);
            log ("Started Timer1");
            nr_enq_retries++;
         }
      }
      else if (timer_type.equals ("Timer 2"))
      {
         // No ACK within ACK_timeout: resend, and allow CAN to the application if retries run out.
         sendResponse (false, true);
      }
      else if (timer_type.equals ("Timer 3"))
      {
         // discard the incomplete packet
         incoming_state = INCOMING_WF_STX;
         incoming_data_len = 0;
      }
      else if (timer_type.equals ("Timer 4"))
      {
         close ();
         super.disconnectedEvent ();
      }
      else
         throw new XSoftwareFailure();
   }

   /**
    * Converts a boolean filter property value to a boolean.
    * 
    * @param   value          boolean property literal value.
    * @param   default_value  default value to use if problem with value
    * @return  a boolean value
    */
   private boolean convertBoolFilterProperty (String value, boolean default_value)
   {
      if (value == null)
         return default_value;
      // Case-insensitive; any text other than true or false gives the default.
      if ("true".equalsIgnoreCase (value))
         return true;
      else if ("false".equalsIgnoreCase (value))
         return false;
      return default_value;
   }
   
   /**
    * Sends the response message on to the end node application.
    *
    * @param   upon_error_send_eot  flag indicating whether to send an EOT when problem.
    * @param   allow_can            flag indicating whether to send a CAN if prescribed.
    */
   private void sendResponse (boolean upon_error_send_eot, boolean allow_can)
   {
      // Callers must only reach here after send has built send_data.
      if (send_data == null)
         throw new XSoftwareFailure ();
      
      // The response goes out at most three times, on counts 0, 1 and 2; the fourth call gives up
      // and reports CAN (Timer 2 expiry with send_can set) or NAK to the application.
      if (nr_rsp_retries > 2)
      {
         if (send_can_to_app && allow_can)
            super.dataEvent (Data_CAN);
         else
            super.dataEvent (Data_NAK);
         
         if (upon_error_send_eot)
         {
            log ("Host sending EOT");
            send_filter.send (Data_EOT);
         }
         super.disconnectedEvent ();
         close ();
         return;
      }
      state = State.WF_ACK;
      nr_rsp_retries++;
      startTimer ("Timer 2", ACK_timeout);
      // super.send bypasses this class's send, which would frame the already framed data again.
      super.send (send_data);
   }

   /**
    * Performs actions on a disconnection event.
    * 
    * Disconnection event sent from end node to indicate end node connnection lost.
    * 
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void disconnectedEvent ()
   {
      log ("Host IEndpointFilterReceive.disconnectedEvent");
      // Only the first disconnect is acted on, so the application is told once.
      if (state != State.DISCONNECTED)
      {
         log ("Host IEndpointFilterReceive disconnecting");

         // A response still outstanding, or not yet supplied, is failed back to the application so
         // it does not wait forever.
         if (state == State.WF_ACK)
         {
            if (send_can_to_app)
               super.dataEvent (Data_CAN);
            else
               super.dataEvent (Data_NAK);
         }
         else if (state == State.WF_RSP)
         {
            // pass failure on to the higher layer
            super.dataEvent (Data_NAK);
         }

         state = State.DISCONNECTED;

         nr_enq_retries = 0;
         nr_nak_retries = 0;
         nr_rsp_retries = 0;

         stopTimers ();
         super.disconnectedEvent ();
      }
   }

   /**
    * Initializes the filter.
    * 
    * @param   mutex     mutex used to communicate with handlers in Endpoint.
    * @param   sap       sap for which this endpoint handles the events.
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void init (Object mutex, Sap sap)
   {
      super.init (mutex, sap);

      String req_timeout = getFilterProperty (REQ_TIMEOUT_PROPERTY);
      String ack_timeout = getFilterProperty (ACK_TIMEOUT_PROPERTY);
      String etx_timeout = getFilterProperty (ETX_TIMEOUT_PROPERTY);
      String eot_timeout = getFilterProperty (EOT_TIMEOUT_PROPERTY);
      String close_timeout = getFilterProperty (CLOSE_TIMEOUT_PROPERTY);
      String send_can = getFilterProperty (SEND_CAN_PROPERTY);
      String tracing = getFilterProperty (TRACING_PROPERTY);
      
      // Both values come from the same req_timeout property; only their defaults differ.
      first_REQ_timeout = convertFilterProperty (req_timeout, DEFAULT_FIRST_REQ_TIMEOUT);
      REQ_timeout = convertFilterProperty (req_timeout, DEFAULT_REQ_TIMEOUT);
      ACK_timeout = convertFilterProperty (ack_timeout, DEFAULT_ACK_TIMEOUT);
      ETX_timeout = convertFilterProperty (etx_timeout, DEFAULT_ETX_TIMEOUT);
      EOT_timeout = convertFilterProperty (eot_timeout, DEFAULT_EOT_TIMEOUT);
      this.close_timeout = convertFilterProperty (close_timeout, DEFAULT_CLOSE_TIMEOUT);
      send_can_to_app = convertBoolFilterProperty (send_can, DEFAULT_SEND_CAN);
      do_tracing = convertBoolFilterProperty (tracing, DEFAULT_TRACING);
      
      if (do_tracing)
      {
         String trace_name = SystemProperties.getTraceFileDirectory() + "\\" + sap.getName() + "\\";
         trace_file = new TraceFile (trace_name, 1000000, 5);
         trace_file.start();
      }
      
      send_ack_after_req_received = 
         SystemProperties.getAsBoolean (ACK_SYSTEM_PROPERTY, false);
   }

   /**
    * Sends data to an end node.
    * 
    * @param   data    data to send to end node.
    */
   //inheritFromDoc
   public void send (byte[] data)
   {
      // A response arriving after the session ended is dropped silently; any state other than
      // WF_RSP is a protocol misuse.
      if (state == State.DISCONNECTED)
         return;
      if (state != State.WF_RSP)
         throw new XSoftwareFailure ();
      int len = data.length;
      
      // encode
      send_data = new byte[len + 3];  // stx + data + etx + lrc
      // Frame layout is STX, data, ETX, LRC, with the LRC over data and ETX only. Data {0x31}
      // gives 02 31 03 32, since 0x31 ^ 0x03 = 0x32.
      send_data[0] = STX;
      System.arraycopy (data, 0, send_data, 1, len);
      send_data[len+1] = ETX;
      byte lrc = 0;
      for (int i = 1; i < len + 2; i++)
         lrc ^= send_data[i];
      send_data[len+2] = lrc;
      log ("Host Sending data");
      log (Convert.fromDataToStringHexDump (send_data, "  "));

      sendResponse (false, false);
   }

   /**
    * Performs actions on a data event.
    * 
    * Data event sent from end node to indicate incoming data.
    * 
    * @param   data    data received from end node.
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void dataEvent (byte[] data)
   {
      log ("Host data event, state = " + state);
      // Bytes received after disconnect are discarded without feeding the packet state.
      if (state == State.DISCONNECTED)
         return;
      log ("Host Received data");
      log (Convert.fromDataToStringHexDump (data, "  "));
      packetGatherer (data);
   }

   /**
    * Stops all timers.
    */
   private void stopTimers()
   {
      // Iterates a snapshot because stopTimer removes entries from the table being walked.
      SnapshotEnumerator e = new SnapshotEnumerator (timers, true);
      while (e.hasMoreElements())
         stopTimer ((String)e.nextElement());
   }   
}
