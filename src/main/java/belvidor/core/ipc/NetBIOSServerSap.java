package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.Kernel32;

import java.util.Hashtable;

import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;

/**
 * This class specializes ServerSap to serve NetBIOS datagram endpoints.
 * @see ServerSap
 * @see NetBIOSEndpoint
 */
public class NetBIOSServerSap extends ServerSap
{
  /**
   * Closes this Sap and all it's associated endpoints.
   * If the receive thread is running, it is signalled to stop and this
   * method waits until it has finished.
   */
  public synchronized void close()
  {
    // Set before signalling, so the receive thread on its way out skips logging, disconnectAll and
    // its own call to close.
    closing = true;
    // events[0] stays 0 if the constructor failed before creating the events, so there is no
    // thread to signal or wait for.
    if ( thread_running && events[0] != 0 )
    {
      // The last event is the stop signal; run treats its index as the normal end of the wait
      // loop.
      Kernel32.SetEvent
        ( events
            [ max_ncbs ] 
        );
      // wait releases the monitor so the receive thread can enter Notify, whose notify wakes this
      // call.
      try { wait(); } catch ( InterruptedException ex )
      {
        Log.reportEvent( ex );
      }            
    }
    // local_name_nr is -1 when no name was registered or close already ran, so the name is deleted
    // only once.
    if ( local_name_nr >= 0 )
    {
      super.close();
      try { NetBIOS.deleteName( lana_nr, local_name_nr, local_name ); }
      catch ( XLibraryCallFailed ex ) { Log.reportEvent( ex ); }
      local_name_nr = -1;
    }
  }


  /**
   * Allow the specified address to connect.
   * @param address  the address to allow.
   */
  public synchronized void allowEndpoint( String address )
  {
    this.addSecureRemoteAddress
    ( 
      Convert.getString
      ( 
        NetBIOS.getName( address ) 
      ) 
    );
  }

  
  /**
   * Called when the run method is exiting.
   */
  private synchronized void Notify()
  {
    // On a stop requested by close, endpoints are left to super.close; on an error exit they are
    // disconnected here.
    if ( !closing ) disconnectAll();
    notify();
    // Cleared under the same lock as notify, so the close that run calls next does not wait on its
    // own thread.
    thread_running = false;
  }


  /**
   * Removes this endpoint from the ServerSap.
   * @param endpoint  the endpoint to remove.
   */
  protected synchronized boolean removeEndpoint( IEndpoint endpoint )
  {
    // Dropping the dict entry lets a later datagram from the same name create a new endpoint in
    // run.
    this.dict.remove
    ( ( (NetBIOSEndpoint) endpoint ).getRemoteAddress() );
    return super.removeEndpoint( endpoint );
  }


  /**
   * Starts the server.
   * This method also starts this object's thread.
   * This should be called first imeadiately after the call to this class's
   * constructor.
   */
  public synchronized void start()
  {
    // Repeated calls do not start a second thread.
    if ( !this.thread_running )
    {
      super.start();
      this.thread_running = true;
    }
  }
  

/**
 * Creates a <i>NetBIOSServerSap</i>.
 * @param location         a description of the sap.
 * @param oEvent           the queue that receives the sap's events.
 * @param oUserRef         a user-defined reference (or null if not required).
 * @param bSecure          false=non-secure, true=secure.
 *                         If the sap is secure, only endpoints whose address
 *                         was allowed using NetBIOSServerSap.allowEndpoint()
 *                         will be accepted.
 * @param iEndpoints       the maximum number of endpoints that can be
 *                         associated with this sap.
 * @param lana_nr          the LAN adapter number to use.
 * @param local_name       the NetBIOS name to register for this sap.
 * @throws XFailedToCreateSap when the NetBIOS adapter cannot be reset or
 *                            the local name cannot be added.
 */
  public NetBIOSServerSap
  ( 
    String location, 
    Queue oEvent, 
    Object oUserRef, 
    boolean bSecure, 
    int iEndpoints,
    int lana_nr,
    String local_name
  )
  throws XFailedToCreateSap
  {
    super( location, oEvent, oUserRef, bSecure, iEndpoints );

    this.lana_nr = lana_nr;
    this.local_name = local_name;

    int ncb_nr;
    try
    {
      // If reset or addName fails, local_name_nr stays -1 and close skips deleteName; the number
      // is carried by every receive and cancel block.
      NetBIOS.reset( lana_nr );
      this.local_name_nr =
       NetBIOS.addName( lana_nr, local_name );
    }
    catch ( XLibraryCallFailed ex )
    {
      Log.reportEvent( ex );
      throw new XFailedToCreateSap( "NetBIOSServerSap", location );
    }

    // Manual-reset events, one per outstanding receive, start unsignalled; run resets each before
    // reissuing its receive.
    for ( ncb_nr = 0; ncb_nr < max_ncbs; ncb_nr++ )
      events[ ncb_nr ] = Kernel32.CreateEvent( null, true, false, null );

    // Auto-reset stop event at index max_ncbs, signalled by close.
    events[ max_ncbs ] = Kernel32.CreateEvent( null, false, false, null );
  }


  /**
   * This method runs implements server-specific functionality.
   * It is called when the Sap's Thread.
   * is started by the call to start().
   */
  public void run()
  {
    // Each of the max_ncbs receives owns a buffer of this size, freed in the finally block.
    int max_bytes = 2000;
    int size = DllLib.sizeOf
    (
      netBIOSNCBClass != null 
        ? netBIOSNCBClass
        : ( netBIOSNCBClass =
            classForName( "belvidor.core.ipc.NetBIOS_NCB" ) )
    );
    NetBIOS_NCB[] ncb_list = new NetBIOS_NCB[ max_ncbs ];
    int[] ncb_offsets = new int[ max_ncbs ];
    NetBIOS_NCB ncb;
    int i;
    int rc;

    try
    {
      // issue receive call for each ncb
      for ( i = 0; i < max_ncbs; i++ )
      {
        ncb_list[ i ] = new NetBIOS_NCB
        (
          (byte) 0xA1, // asynchronous NCBDGRECV
          lana_nr,
          local_name_nr
        );
        ncb_list[ i ].ncb_buffer = DllLib.allocHGlobal( max_bytes );
        ncb_list[ i ].ncb_length = (short) max_bytes;
        ncb_list[ i ].ncb_event = events[ i ];
        // The block is copied to global memory because the asynchronous receive completes later;
        // run reads the result back from this address.
        ncb_offsets[ i ] = DllLib.allocHGlobal( size );
        DllLib.copy( ncb_list[ i ], 0, ncb_offsets[ i ], size );
        rc = NetBIOS.execBlock( ncb_offsets[ i ] );
        if ( rc != 0 )
        {
          throw new XLibraryCallFailed
            ( 
              "Netbios", 
              "Async(NCBDGRECV)", 
              String.valueOf( rc ) 
            );
        }
      }
  
      // repeatedly wait for one of the receive events to terminate
      int ncb_nr;
      String rem_name_str;
      byte[] rem_name;
      NetBIOSEndpoint endpoint;
      byte[] buf;
      // Waits with no timeout for any receive event or the stop event; an index below max_ncbs is
      // a completed receive.
      while
      (  
        ( ncb_nr = Kernel32.WaitForMultipleObjects
        ( 
           max_ncbs + 1, 
           events, 
           false, 
           -1
        ) ) >= 0 && ncb_nr < max_ncbs 
      )
      {
        // The event is manual-reset, so without this the next wait would return the same index at
        // once.
        Kernel32.ResetEvent( events[ ncb_nr ] );
        // Reads the completed block back from native memory to get its return code, byte count and
        // caller name.
        ncb = (NetBIOS_NCB) DllLib.ptrToStruct
        (
          netBIOSNCBClass != null 
            ? netBIOSNCBClass
            : ( netBIOSNCBClass =
                classForName( "belvidor.core.ipc.NetBIOS_NCB" ) ),
          ncb_offsets[ ncb_nr ]
        );
        // A failed receive ends the loop; unless closing, the sap then closes itself.
        if ( ncb.ncb_retcode != 0 )
        {
          throw new XLibraryCallFailed
            ( 
              "Netbios", 
              "NCBDGRECV", 
              String.valueOf( (int) ncb.ncb_retcode ) 
            );
        }
        // After completion ncb_length holds the received byte count, not the buffer size.
        buf = new byte[ ncb.ncb_length ];
        DllLib.copy
        (  
          ncb.ncb_buffer, 
          buf, 
          0, 
          ncb.ncb_length
        );
        rem_name = ncb.ncb_callname;
        // The name bytes as a String are the dict key mapping a remote name to its endpoint.
        rem_name_str = new String( rem_name );
        endpoint = (NetBIOSEndpoint)
          this.dict.get( rem_name_str );
        if ( endpoint == null )
        {
          endpoint = new NetBIOSEndpoint
          ( 
            this, lana_nr, local_name_nr, rem_name 
          );
          // If addEndpoint refuses the endpoint, it is closed and this datagram is dropped.
          if ( addEndpoint( endpoint ) ) 
          {
            this.dict.put( rem_name_str, endpoint );
            endpoint.run();
            this.sendDataEvent( endpoint, buf );
          }
          else endpoint.close();
        }
        else this.sendDataEvent( endpoint, buf );
        // Restores the full buffer size, since the completion overwrote it with the byte count.
        ncb.ncb_length = (short) max_bytes; 
        rc = NetBIOS.execBlock( ncb );
        if ( rc != 0 )
        {
          throw new XLibraryCallFailed
            ( 
              "Netbios", 
              "Async(NCBDGRECV)", 
              String.valueOf( rc ) 
            );
        }
      }
      // Only the stop event index is a normal exit; a failed wait or any other result is raised as
      // an error.
      if ( ncb_nr != max_ncbs )
        throw new XLibraryCallFailed
          ( 
            "Netbios", 
            "Kernel32.WaitForMultipleObjects", 
            String.valueOf( ncb_nr ) 
          );
    }
    catch ( Throwable ex )
    {
      // Errors while a requested close is under way are expected and not logged.
      if ( !closing ) Log.reportEvent( ex );
    }
    finally
    {
      // cancel outstanding receives and release their resources
      ncb = new NetBIOS_NCB( (byte) 0x35 /* NCBCANCEL */, lana_nr, local_name_nr );
      // A cancel block points ncb_buffer at the native receive block to cancel and ncb_length at
      // that block's size.
      ncb.ncb_length = (short) size;
      for ( i = 0; i < max_ncbs; i++ )
      {
        ncb.ncb_buffer = ncb_offsets[ i ];
        if
        ( 
          NetBIOS.execBlock( ncb ) != 0
        )
        {
          // Return code 0x24 is not logged; any other cancel failure is.
          if ( ncb.ncb_retcode != (byte) 0x24 )
          {
            Log.reportEvent
            ( 
              new XLibraryCallFailed
              ( 
                "Netbios", 
                "NCBCANCEL", 
                String.valueOf( (int) ncb.ncb_retcode )
              ) 
            );
          }
          Kernel32.ResetEvent( events[ i ] );
        }
        if ( !Kernel32.CloseHandle( events[ i ] ) )
           Log.reportEvent(
             new XLibraryCallFailed 
             (
               "Netbios",
               "Kernel32.CloseHandle", 
               "false"
             )
           );
        // Buffers are freed only after the cancel, so no receive is left pointing at freed memory.
        if ( ncb_list[ i ] != null )
        {
          DllLib.freeHGlobal( ncb_list[ i ].ncb_buffer );
          ncb_list[ i ].ncb_buffer = 0;
        }
        DllLib.freeHGlobal( ncb_offsets[ i ] );
      }
      if ( !Kernel32.CloseHandle( events[ max_ncbs ] ) )
         Log.reportEvent(
           new XLibraryCallFailed( "Netbios", "Kernel32.CloseHandle", "false" ) 
         );

      // Notify runs first so thread_running is false before close, which then does not wait on
      // this thread.
      Notify();
      // An error exit closes the sap itself; after a requested close this is skipped.
      if ( !closing ) close();
    }
  }

      /**
       * Converts a String into a Class.
       * This method is called to allow the dynamic loading of a class on 
       * demand.
       * @param class_name The name of the class to return
       * @throws NoClassDefFoundError is the class does not exist
       * @see Class#forName(java.lang.String)
       */
      private static Class classForName( String class_name )
      {
        try  
        {
          return( Class.forName( class_name ) );
        }
        catch ( ClassNotFoundException ex )
        {
          // Wraps the checked exception in an Error so the lookup can be used inside expressions.
          throw new NoClassDefFoundError( ex.getMessage() );
        }
      }


  private int lana_nr;
  /**
   * -1 means no NetBIOS name is registered.
   */
  private int local_name_nr = -1;
  private String local_name;
  private Hashtable dict = new Hashtable();
  /**
   * Number of receives kept outstanding at once; events has one extra slot for the stop event.
   */
  private static int max_ncbs = 5;
  private int[] events = new int[ max_ncbs + 1 ];
  private boolean thread_running = false;
  private boolean closing = false;

  /**
   * Looked up once on first use and cached.
   */
  private static Class netBIOSNCBClass;
}
