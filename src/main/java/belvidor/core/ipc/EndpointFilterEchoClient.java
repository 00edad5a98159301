package belvidor.core.ipc;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.IpcEchoTestNodeDisconnecting;

/** 
 * EndpointFilter used to send and listen to Echo messages.
 */
class EndpointFilterEchoClient extends EndpointFilterEcho
{
   /** Flag indicating whether notify parent of connection event. */
   private boolean connect_event_required = false;

   /**
    * Handles connection event.
    * 
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void connectedEvent()
   {
      try
      {
         // Polling starts at once, but the connection is only reported upward when the first echo
         // test or response arrives.
         activatePollTimer ();
      }
      finally
      {
         // notify parent of connection event when we get a message from the remote side.
         connect_event_required = true;
      }
   }

   /**
    * Handles disconnection event.
    * 
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void disconnectedEvent ()
   {
      // If echo traffic never confirmed the link, the parent was never told it was connected, so
      // the filter closes rather than reporting a disconnect.
      if (connect_event_required)
         super.close ();
      else
         super.disconnectedEvent ();
   }

   /**
    * Handles the data event.
    * 
    * Triggered when data is received by the endpoint.
    * 
    * @param   data    data received from end node.
    *      
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void dataEvent (byte[] data)
   {
      switch (getMessageType (data))
      {
         case MessageType.ECHO_TEST:
            // reply to the Echo Test NE
            if (connect_event_required)
            {
               connect_event_required = false;
               super.connectedEvent();
            }
            sendEchoResponseMessage();
            break;
            
         case MessageType.ECHO_TEST_RESPONSE:
            if (connect_event_required)
            {
               connect_event_required = false;
               super.connectedEvent();
            }
            super.setState (State.RECEIVED_ECHO_TEST_RESPONSE);
            break;
            
         default:
            // Ordinary data before the echo exchange confirms the link closes the connection
            // instead of passing it on.
            if (connect_event_required)
               close();
            else
               super.dataEvent (data);
      }
   }

   /**
    * Records that the remote node is being disconnected.
    */
   protected void reportDisconnection()
   {
      // Records the event with both the sap and endpoint contexts.
      EventRecorder.recordEvent
         (
            new IpcEchoTestNodeDisconnecting
               (
                  new AContext[]
                  {
                     new SapContext (sap), 
                     new EndpointContext (endpoint)
                  }
               )
      );
   }
}
