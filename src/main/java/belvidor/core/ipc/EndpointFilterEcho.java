package belvidor.core.ipc;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.TimedHashtable;

/** 
 * Base class for the Echo filters.
 * 
 * Implements methods that are common to the EchoClient and EchoServer filters.  
 */
abstract class EndpointFilterEcho extends EndpointFilter implements TimedHashtable.IUser
{
   private int filter_state = State.DISCONNECTED;

   /** Key used to search the polling table by for polling elements associated with this filter.*/
   private String polling_table_key;

   /**
    * Records the number of times the Echo Tests sent from this 
    * node have timed out without receiving a response.
    */
   int num_echo_test_response_timeouts = 0;

   /** 
    * The message constant to send to the Echo Test NEs.
    */
   private static byte[] echo_test_msg = {'0', '0', '0', '0'};

   /** 
    * The message response constant from the Echo Test NEs, which 
    * is compared to response messages received from the Echo Test NEs.
    */
   private static byte[] echo_test_rsp_msg = {'0', '0', '1', '0'};

   /** 
    * How often, on a per endpoint basis, to send Echo Tests to the 
    * remote node associated with the endpoint.  
    */
   private static int polling_period = -1;

   /** 
    * Timer for running the echo tests.
    */
   private static TimedHashtable polling_table;

   /** Specifies the maximum number of successive Echo Test Response timeouts
    *  allowed before this endpoint closes down and the associated remote 
    *  node is assumed disconnected.
    */
   private static final int MAX_ECHO_TEST_RETRY_ATTEMPTS = 2;

   /**
    * The poll period is read once per class load, and a single table is shared by every echo
    * filter.
    */
   static
   {
      polling_period = SystemProperties.getEchoFilterPollPeriod();
      polling_table = new TimedHashtable(polling_period);
   }

   /**
    * Closes the filter.
    *
    * <p> Can be redefined to perform more.
    */
   //inheritFromDoc
   public void close()
   {
      super.close();

      polling_table.deregister(this);
   }

   /**
    * Sends a response to a legacy echo test message.
    * <p>
    * Exceptions are recorded and not rethrown.
    * 
    * @param   data data that has been received.
    */
   protected void sendLegacyEchoResponseMessage (byte[] data)
   {
      try
      {
         int hdr_len   = echo_test_rsp_msg.length;
         byte[] data_copy = new byte [data.length];
         // The first four bytes are replaced with the response header and the rest is echoed back:
         // "0000ABC" becomes "0010ABC". Data shorter than four bytes throws, and the error is
         // recorded.
         System.arraycopy (echo_test_rsp_msg, 0, data_copy, 0, hdr_len);
         System.arraycopy (data, hdr_len, data_copy, hdr_len, data.length - hdr_len);
         send (data_copy);
      }
      catch (Throwable e)
      {
         EventRecorder.recordEvent(e); 
      }
   }
   
   /**
    * IUser interface method implementation.
    * 
    * @see TimedHashtable.IUser
    */
   public void processElementTimeout (TimedHashtable.Element element)
   {  
      // Every registered filter is told of every element timeout, so each one checks for its own
      // key.
      if (!element.key.equals (polling_table_key))
         return;  // another key in the hashtable
      
      try
      {
         if (acquireCommunicationsLock())
         {
            synchronized (mutex)
            {
               if (filter_state == State.SENT_ECHO_TEST)
               {
                  num_echo_test_response_timeouts++;

                  // Two consecutive polls with no response close the connection; any response in
                  // between resets the count to zero.
                  if (num_echo_test_response_timeouts >= MAX_ECHO_TEST_RETRY_ATTEMPTS)
                  {
                     // close will deregister this filter
                     close();
      
                     // Called after close, so disconnectedEvent below leaves the state
                     // DISCONNECTED and the check at the end does not re-arm polling.
                     reportDisconnection();
                     
                     // notify the endpoint that the connection has been lost.
                     disconnectedEvent();
      
                     // reset to default
                     num_echo_test_response_timeouts = 0;
                  }
               }
               else if (filter_state == State.RECEIVED_ECHO_TEST_RESPONSE)
               {
                  num_echo_test_response_timeouts = 0;
               }
            }
         }
      }
      finally
      {
         releaseCommunicationsLock();
      }
      // Each timeout sends the next echo test and re-arms the table while still connected.
      if (filter_state != State.DISCONNECTED) 
         activatePollTimer();
   }

   /**
    * Allows this base class to set the current state.
    *
    * @param   filter_state   current state.
    */
   protected void setState (int filter_state)
   {
      this.filter_state = filter_state;
   }

   /**
    * Constructs a EndpointFilterEcho object.
    */
   public EndpointFilterEcho()
   {
      super();

      // Each filter is registered at construction; close and disconnectedEvent deregister it.
      EndpointFilterEcho.polling_table.register (this);
   }
   
   /**
    * Sends an Echo Test message.
    */
   protected void sendEchoMessage()
   {
      try
      {
         if (acquireCommunicationsLock())
         {
            synchronized (mutex)
            {
               send(echo_test_msg);
               // The state is set after sending; a response moves it to
               // RECEIVED_ECHO_TEST_RESPONSE before the next timeout.
               setState(State.SENT_ECHO_TEST);
            }
         }
      }
      finally
      {
         releaseCommunicationsLock();
      }
   }

   /**
    * Sends an Echo Response message.
    */
   protected void sendEchoResponseMessage()
   {
      send(echo_test_rsp_msg);
   }

   /**
    * Handles notification of the disconnected connection.
    * 
    * Deregisters this object from the polling table and sets the
    * state of this Echo filter to disconnected.
    *    
    * @see     EndpointFilter
    */
   //inheritFromDoc
   public void disconnectedEvent()
   {
      polling_table.deregister (this);
      setState(State.DISCONNECTED);

      super.disconnectedEvent();
   }

   /**
    * Reports the disconnection of the remote node.
    */
   protected abstract void reportDisconnection();

   /**
    * Convenience method to avoid catching exceptions.
    * 
    * @param   s   name of class to load.
    * 
    * @return  Class object instance.
    */
   private static Class classForName (String s)
   {
      try
      {
         return Class.forName(s);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /** Cached Class object. */
   private static Class cached_echo_filter_class;

   /**
    * Indicates type of message receievd so that it can be handled appropriately.
    * 
    * @param   data   data packet.
    * 
    * @return  message type enum.
    */
   protected int getMessageType (byte[] data)
   {
      // Needs at least four bytes. Bytes 0, 1 and 3 must match; byte 2 '0' marks a test, and any
      // other value there is taken as a response.
      if (data[0]==echo_test_msg[0] && data[1]==echo_test_msg[1] && data[3]==echo_test_msg[3])
      {
         if (data[2]==echo_test_msg[2])
         {
            // Anything longer than the four-byte header is the legacy form that carries a payload.
            if (data.length > echo_test_msg.length)
               return MessageType.LEGACY_ECHO_TEST;
            return MessageType.ECHO_TEST;
         }
         if (data.length > echo_test_rsp_msg.length)
            return MessageType.LEGACY_ECHO_TEST_RESPONSE;
         return MessageType.ECHO_TEST_RESPONSE;
      }
      return MessageType.NORMAL;
   }
   
   /**
    * Constant class defining message type.
    */
   protected static class MessageType
   {
      /** Normal message. */
      static final int NORMAL = 0;
      /** Echo test message. */
      static final int ECHO_TEST = 1;
      /** Echo test response message. */
      static final int ECHO_TEST_RESPONSE = 2;
      /** Legacy echo test message. */
      static final int LEGACY_ECHO_TEST = 3;
      /** Legacy echo test response message. */
      static final int LEGACY_ECHO_TEST_RESPONSE = 4;

      public MessageType() {}
   }

   /**
    * Class containing constant definitions for Echo Filter states.
    */
   protected static class State
   {
      static final int DISCONNECTED = 0;
      static final int SENT_ECHO_TEST = 1;
      static final int RECEIVED_ECHO_TEST_RESPONSE = 2;

      protected static String toString (int state)
      {
         switch (state)
         {
         case DISCONNECTED:
            return "DISCONNECTED";
         case SENT_ECHO_TEST:
            return "SENT_ECHO_TEST";
         case RECEIVED_ECHO_TEST_RESPONSE:
            return "RECEIVED_ECHO_TEST_RESPONSE";
         default:
            return "UNKNOWN: " + state;
         }
      }

      public State() {}
   }

   /** 
    * Sends an echo test message and schedules the next poll
    * in the polling table.
    */
   protected void activatePollTimer()
   {
      sendEchoMessage();  

      // The key is built once per filter from the class name and sap description, so each endpoint
      // polls under its own key.
      if (polling_table_key == null)
         polling_table_key = getClass().getName() + ":" + sap.getDescription();
      
      polling_table.put
         (
            polling_table_key, 
            cached_echo_filter_class != null? cached_echo_filter_class : 
            (cached_echo_filter_class = classForName("belvidor.core.ipc.EndpointFilterEcho"))
         );
   }
}
