/*
 * Serves one serial port, optionally driving a modem, as a server SAP that holds at most one
 * endpoint at a time. The constructors open the port with DTR low, start a ModemWriteThread for
 * outgoing bytes and create two Win32 events. run() is the serial loop: it waits on overlapped
 * comm events, passes incoming bytes to the current endpoint, and creates or drops that endpoint
 * as ring, carrier and DSR change. The endpoint field, endpoint creation and removal, and the
 * close handshake all use this object's monitor. close() sets closing, signals events[0] and waits
 * until run() ends through Notify(), then releases the write thread and the port handle.
 */
package belvidor.core.ipc;

import com.ms.dll.DllLib;
import com.ms.win32.COMSTAT;
import com.ms.win32.Kernel32;
import com.ms.win32.OVERLAPPED;

import belvidor.core.util.Log;
import belvidor.core.util.Queue;

public  class FilterModemServerSap
                    extends ServerSap {

   /* === get ===

      ==============================================================================
      */
   public boolean isModemDevice() { return ( modem_dev ); }

   // =========================================================================
   public synchronized void close() {

      // Set before signalling so that run() leaves at its closing checks without logging the
      // errors that cancelled I/O produces, and so that Notify() skips disconnectAll().
      closing = true;

      if ( thread_running ) {

         if ( events[0] != 0 ) {

            // events[0] is auto-reset; signalling it makes WaitForMultipleObjects in run() return
            // 0, which cancels the pending I/O and leaves the serial loop.
            Kernel32.SetEvent( events[0] );
            }

         // wait for thread to finish ...
         //
         try {

            // wait() releases this monitor so the serial thread can enter the synchronized
            // Notify(), whose notify() ends this wait after thread_running has been cleared.
            wait();
            }
         catch ( InterruptedException t ) { Log.reportEvent( t ); }
         }

      super.close();

      // close() can run twice, once from the caller and once at the end of run(), so these null
      // and zero checks let the later call skip what the earlier one released.
      if ( write_thread != null ) {

         write_thread.close();
         write_thread = null;
         }

      if ( port_handle != 0 ) {

         Modem.closePort( port_handle );
         port_handle = 0;
         }
      }

   // =========================================================================
   public  FilterModemServerSap (
      String      description,
      Queue       event_q,
      Object      user_ref,
      int         port_nr,
      String      port_setup )
                        throws XFailedToCreateSap {

      // no modem capable
      //
      this( description, event_q, user_ref, port_nr, port_setup, ( Class[] ) null );
      }

   // =========================================================================
   public  FilterModemServerSap (
      String      description,
      Queue       event_q,
      Object      user_ref,
      int         port_nr,
      String      port_setup,
      Class[]     filter_classes )
                        throws XFailedToCreateSap {

      super( description, event_q, user_ref, false, 1 );

      this.filter_classes = filter_classes;

      try {

         this.port_setup = port_setup;
         // Builds the Win32 device path; for example port_nr 3 gives the string \\.\COM3 once Java
         // unescapes the literal.
         port_name = ( ( "\\\\.\\COM" ) + ( port_nr ) );
         port_handle = Modem.initComPort( port_name, port_setup );

         // drop DTR
         // assume initially disconnected
         //
         Modem.setDTR( port_handle, false );

         // The write thread gets the same port handle, so outgoing bytes go through it and not
         // through run().
         write_thread = new ModemWriteThread( port_handle  );
         write_thread.start();

         // The second CreateEvent argument picks the reset mode: events[0] is auto-reset for close
         // requests, events[1] is manual-reset, which is why run() calls ResetEvent on it after
         // each completion.
         events [ 0 ] = Kernel32.CreateEvent( null, false, false, null );
         events [ 1 ] = Kernel32.CreateEvent( null, true,  false, null );
         }
      catch ( Throwable t ) {

         // A failure while opening the port, starting the write thread or creating the events is
         // logged and rethrown as XFailedToCreateSap, so the constructor does not return normally.
         Log.reportEvent( t );
         throw new XFailedToCreateSap( "FilterModemServerSap", description );
         }

      // Caller-supplied filters are registered before the defaults, and both only after the port
      // is open.
      registerProbeFilters( this.filter_classes );
      registerDefaultProbeFilters();
      }

   // =========================================================================
   public  FilterModemServerSap (
      String      description,
      Queue       event_q,
      Object      user_ref,
      int         port_nr,
      String      port_setup,
      String      modem_setup )
                        throws XFailedToCreateSap {

      // Chains through the filter constructor with no filter classes; that constructor then marks
      // the SAP as a modem.
      this( description, event_q, user_ref, port_nr, port_setup, modem_setup, ( Class[] ) null );
      }

   // =========================================================================
   public  FilterModemServerSap (
      String      description,
      Queue       event_q,
      Object      user_ref,
      int         port_nr,
      String      port_setup,
      String      modem_setup,
      Class[]     filter_classes )
                        throws XFailedToCreateSap {

      // The chained constructor has already opened the port and started the write thread, so
      // write_thread is non-null in the lines below.
      this( description, event_q, user_ref, port_nr, port_setup, filter_classes );

      // modem
      //
      modem_dev = true;

      // A carriage return is appended to the setup string, e.g. ATE0 is passed as ATE0 followed by
      // \r, both here and in the first sendSetup.
      write_thread.setModem( ( modem_setup ) + ( "\r" ) );

      // send setup to modem
      //
      this.modem_setup = modem_setup;
      // The raw setup is kept because run() resends it on a DSR rising edge, or when EV_RLSD
      // arrives while no endpoint exists.
      write_thread.sendSetup( ( modem_setup ) + ( "\r" ) );
      }

   // =========================================================================
   private synchronized void Notify() {

      // When close() started the shutdown, disconnectAll is skipped; otherwise the loop ended by
      // error or timeout and disconnectAll is called here.
      if ( !closing ) { disconnectAll(); }

      // close event handles
      //
      for ( int i = 0; i < 2; i++ ) {

         if ( events [ i ] != 0 ) {

            // A failed CloseHandle is only logged; the slot is zeroed either way, so later code
            // treats the handle as gone.
            if ( !Kernel32.CloseHandle( events [ i ] ) ) {

               Log.reportEvent (
                  new XLibraryCallFailed(
                     "ModemSSN",
                     "Kernel32.CloseHandle",
                     String.valueOf( DllLib.getLastWin32Error() ) ) );
               }

            events [ i ] = 0;
            }
         }

      // notify waiting threads
      //
      thread_running = false;
      // Wakes a close() blocked in wait(); thread_running is cleared first, so the waking close()
      // and any later close() or start() see the loop as ended.
      notify();
      }

   // =========================================================================
   public  boolean insertApplicationLevelFilter ( Class filter ) {

      // Appends the filter class after the existing ones and always returns true; with no array
      // yet, the filter becomes its only entry.
      if ( filter_classes == null ) {

         filter_classes = new Class[] { filter };
         registerProbeFilter( filter );
         return ( true );
         }

      // transfer existing filters
      // to new array
      //
      Class[] temp = new Class[ filter_classes.length + 1 ];
      // A new array is built rather than changing the old one, so an array already handed to an
      // endpoint stays as it was; e.g. [A, B] plus X gives [A, B, X].
      System.arraycopy( filter_classes, 0, temp, 0, filter_classes.length );
      temp[ filter_classes.length ] = filter;
      filter_classes = temp;

      registerProbeFilter( filter );

      return ( true );
      }

   /* === insertProtocolLevelFilter ===
      =========================================================================
      Insert a filter in front of all other filters
      */
   public  boolean insertProtocolLevelFilter ( Class filter ) {

      if ( filter_classes == null ) {

         filter_classes = new Class[] { filter };
         registerProbeFilter( filter );
         return ( true );
         }

      // Same copy-on-insert, but the old entries shift one slot right, e.g. [A, B] plus P gives
      // [P, A, B], so P comes first.
      Class[] temp = new Class[ filter_classes.length + 1 ];
      System.arraycopy( filter_classes, 0, temp, 1, filter_classes.length );
      temp[0] = filter;
      filter_classes = temp;

      registerProbeFilter( filter );

      return ( true );
      }

   /* === removeEndpoint ===
      =========================================================================
      */
   protected synchronized boolean removeEndpoint ( IEndpoint ep ) {

      // Only the current endpoint is handled; any other endpoint returns true without touching DTR
      // or the base class.
      if ( ep != endpoint ) {

         return ( true );
         }

      // run() raises DTR again on the next ring for a modem, or at once on its next pass for a
      // plain port.
      if ( port_handle != 0 ) {

         // drop dtr
         // next endpoint will have
         // to wait for connection
         //
         Modem.setDTR( port_handle, false );
         }

      // Clearing the field before the base call lets run() create a new endpoint on its next pass.
      endpoint = null;

      return ( super.removeEndpoint( ep  ) );
      }

   /* === start ===
      =========================================================================
      Sap is ready to be opened
      */
   public synchronized void start() {

      // Only a call made while the loop is not running reaches super.start(); Notify() clears the
      // flag when run() ends.
      if ( !thread_running ) {

         super.start();
         thread_running = true;
         }
      }

   // =========================================================================
   // =========================================================================
   private boolean         modem_dev = false;

   // =========================================================================
   private int             port_handle;
   /**
    * port_name is passed to each new FilterModemEndpoint that run() creates.
    */
   private String          port_name, port_setup;
   private String          modem_setup;

   // =========================================================================
   private int[]           events = new int[ 2 ];     // [0] close request, [1] overlapped I/O complete

   // =========================================================================
   private boolean         closing = false;


   /**
    * The single connected endpoint, or null while waiting; run() sets it and removeEndpoint clears
    * it, both under this object's monitor.
    */
   private FilterModemEndpoint endpoint;

   /**
    * True from start() until Notify(); close() waits only while it is true.
    */
   private boolean         thread_running = false;

   /**
    * Also handed to each new endpoint, so all outgoing data goes through this one thread.
    */
   ModemWriteThread write_thread;

   /**
    * Ordered filter classes given to endpoints created from now on; the insert methods replace the
    * array and never modify it.
    */
   private Class[] filter_classes = null;



   // =========================================================================
   private static Class loadClass( final String c ) {

      // A missing class becomes NoClassDefFoundError, an unchecked error, so the lazy lookups in
      // run() need no checked handler and end up in run()'s catch of Throwable.
      try {

         return ( Class.forName( c ) );
         }
      catch ( ClassNotFoundException ex ) {

         throw ( new NoClassDefFoundError( ex.getMessage() ) );
         }
      }

   // =========================================================================
   private static Class overlapped_class, modem_mask_class;

   // =========================================================================
   /**
    * Serial I/O thread
    */
   public void run() {

      int
         read_buf = 0,
         ov_offset = 0,
         mask_offset = 0;

      try {

         // The native buffers are allocated inside the try, so the finally block frees whichever
         // ones were obtained; zero means not allocated.
         read_buf = DllLib.allocHGlobal( 2000 );

         OVERLAPPED
            overlapped = new OVERLAPPED();

         // hEvent must be set before the struct is copied to native memory below, because the OS
         // uses that copy to signal events[1] when an overlapped operation completes.
         overlapped.hEvent = events[ 1 ];

         int
            ov_size = DllLib.sizeOf(
               ( ( overlapped_class != null ) ? ( overlapped_class ) : ( overlapped_class = loadClass( "com.ms.win32.OVERLAPPED" ) ) ) );

         ov_offset   = DllLib.allocHGlobal( ov_size );
         DllLib.copy( overlapped, 0, ov_offset, ov_size );

         // The OS writes the comm event mask into this slot, and it is read back after each pass.
         mask_offset = DllLib.allocHGlobal( 4 );         // event mask

         COMSTAT
            comstat = new COMSTAT();

         // size, state and error are one-element arrays that serve as out parameters for the
         // native calls.
         int
            res, size[] = new int[ 1 ],
            state[] = new int[ 1 ], prev_state = 0,
            error[] = new int[ 1 ], mask;

         serial_loop:
         while ( true ) {

            mask = 0;             // reset ...

            // A modem port always waits for comm events; a plain port waits only while connected,
            // so with no endpoint it falls straight through and the block further down creates
            // one.
            if ( ( modem_dev || endpoint != null ) ) {

               size [ 0 ] = 0;

               if ( !Modem.WaitCommEvent(
                        port_handle,
                        mask_offset,
                        ov_offset ) ) {

                  res = DllLib.getLastWin32Error();

                  // Both events are waited on together, so a close request can interrupt a pending
                  // wait.
                  if ( res == 997 ) {  // ERROR_IO_PENDING: overlapped operation in progress

                     res = Kernel32.WaitForMultipleObjects( 2, events, false, Modem.MODEM_EVENT_TIMEOUT );

                     switch ( res ) {

                        // WaitForMultipleObjects returns the index of the signalled handle: 0 for
                        // a close request, 1 for I/O completion.
                        case 0: {

                           // close requested
                           //
                           if ( !Kernel32.CancelIo( port_handle ) ) {

                              Kernel32.ClearCommError( port_handle, error, null );

                              throw new XLibraryCallFailed(
                                 "ModemSS" + ( error [ 0 ] ),
                                 "Kernel32.CancelIo",
                                 String.valueOf( DllLib.getLastWin32Error() ) );
                              }

                           // wait until the cancelled operation has completed
                           //
                           Modem.GetOverlappedResult( port_handle, ov_offset, size, true );

                           // The blocking GetOverlappedResult above matters before leaving,
                           // because the finally block frees the OVERLAPPED and mask memory that
                           // the cancelled operation still refers to.
                           break serial_loop;
                           }

                        case 1: {

                           // events[1] is manual-reset, so it must be cleared here or the next
                           // wait would return 1 at once.
                           Kernel32.ResetEvent( events[1] );

                           if ( !Modem.GetOverlappedResult(
                                  port_handle,
                                  ov_offset,
                                  size,
                                  false ) ) {

                              // failure ...
                              //
                              Kernel32.ClearCommError( port_handle, error, null );

                              // A failure during shutdown is expected and ends the loop quietly;
                              // otherwise it is logged and the loop goes on to read the mask.
                              if ( closing ) {

                                 break serial_loop; // closing ... exit ...
                                 }

                              // unknown error ...
                              //
                              Log.reportEvent(
                                 new XLibraryCallFailed(
                                    "ModemSS" + ( error [ 0 ] ),
                                    "Kernel32.GetOverlappedResult",
                                    String.valueOf( DllLib.getLastWin32Error() ) ) );
                              }

                           // comm event arrived ...
                           //
                           break;
                           }

                        // A timeout or wait failure throws, which ends the thread through the
                        // catch and finally blocks.
                        default: { // timeout or failure
                           throw ( new XLibraryCallFailed(
                              "ModemSS",
                              "Kernel32.WaitForMultipleObjects",
                              String.valueOf( res ) ) );
                           }

                     } // switch ( res )

                  } // if ( res == 997 )
                  else {

                     // failure ...
                     //
                     Kernel32.ClearCommError( port_handle, error, null );

                     if ( closing ) {

                        break serial_loop;
                        }

                     // unknown error ...
                     //
                     Log.reportEvent(
                        new XLibraryCallFailed(
                           "ModemSS" + ( error [ 0 ] ),
                           "Kernel32.WaitCommEvent",
                           String.valueOf( DllLib.getLastWin32Error() ) ) );
                     }

                  } // if ( !Modem.WaitCommEvent ( ...

               } // if ( ( modem_dev || endpoint ( != ) null ) )

            // The mask is read from native memory on every pass, including passes that skipped the
            // wait.
            mask = ( (ModemMask) DllLib.ptrToStruct (
                        ( modem_mask_class != null ) ?
                        ( modem_mask_class ) :
                        ( modem_mask_class = loadClass( "belvidor.core.ipc.ModemMask" ) ),
                        mask_offset
                        ) ).data;

            // Checked after the wait, so a close that was signalled during processing still stops
            // the loop before the endpoint is touched.
            if ( closing ) {

               break;
               }

            // The previous status is kept so the resend test at the end of the loop can detect DSR
            // turning on.
            prev_state = state [ 0 ];

            // Cleared first, so a failed GetCommModemStatus leaves 0, which for a modem with an
            // endpoint reads as carrier lost.
            state[ 0 ] = 0;

            if ( !Kernel32.GetCommModemStatus( port_handle, state ) ) {

               Kernel32.ClearCommError( port_handle, error, null );
               }

            if ( ( mask & 0x0001 ) != 0 ) {         // EV_RXCHAR: character received

               // drain the input queue
               //
               while( true ) {

                  // bytes waiting in the input queue
                  //
                  Kernel32.ClearCommError( port_handle, error, comstat );

                  // Reads repeat until the driver reports an empty input queue; e.g. 3500 queued
                  // bytes with nothing new arriving are read as 2000 and then 1500 before the loop
                  // stops.
                  if ( comstat.cbInQue == 0 ) {

                     // no bytes available ...
                     //
                     break;
                     }

                  // read modem data ...
                  //
                  int len = (
                     ( comstat.cbInQue > 2000 ) ?
                     ( 2000 ) :
                     ( comstat.cbInQue ) );

                  // On immediate success size[0] already holds the byte count; on
                  // ERROR_IO_PENDING, GetOverlappedResult fills it below.
                  if ( !Modem.ReadFile(
                        port_handle,
                        read_buf, len,
                        size,
                        ov_offset ) ) {

                     res = DllLib.getLastWin32Error();

                     // Same three-way handling as the comm-event wait above: close request,
                     // completion or timeout.
                     if ( res == 997 ) {  // ERROR_IO_PENDING: overlapped operation in progress

                        res = Kernel32.WaitForMultipleObjects( 2, events, false, Modem.MODEM_EVENT_TIMEOUT );

                        switch ( res ) {

                           case 0: {

                              // close requested
                              //
                              if ( !Kernel32.CancelIo( port_handle ) ) {

                                 Kernel32.ClearCommError( port_handle, error, null );

                                 throw new XLibraryCallFailed(
                                    "ModemSSR",
                                    "Kernel32.CancelIo",
                                    String.valueOf( DllLib.getLastWin32Error() ) );
                                 }

                              // wait until the cancelled operation has completed
                              //
                              Modem.GetOverlappedResult( port_handle, ov_offset, size, true );

                              break serial_loop;
                              }

                           case 1: {

                              Kernel32.ResetEvent( events[ 1  ] );

                              if ( !Modem.GetOverlappedResult(
                                     port_handle,
                                     ov_offset,
                                     size,
                                     false ) ) {

                                 // failure ...
                                 //
                                 Kernel32.ClearCommError( port_handle, error, null );

                                 if ( closing ) {

                                    break serial_loop;
                                    }

                                 Log.reportEvent(
                                    new XLibraryCallFailed(
                                       "ModemSSR" + ( error [ 0 ] ),
                                       "Kernel32.GetOverlappedResult",
                                       String.valueOf( DllLib.getLastWin32Error() ) ) );
                                 }

                              break;
                              }

                           default: { // timeout or failure
                              throw ( new XLibraryCallFailed(
                                 "ModemSSR",
                                 "Kernel32.WaitForMultipleObjects",
                                 String.valueOf( res ) ) );
                              }

                           } // switch ( res )

                        } // if ( res == 997 )
                        else {

                           // shouldn't happen ?
                           //
                           Kernel32.ClearCommError( port_handle, error, null );

                           if ( closing ) {

                              break serial_loop;
                              }

                           Log.reportEvent(
                              new XLibraryCallFailed(
                                 "ModemSSR" + ( error [ 0 ] ),
                                 "Kernel32.ReadFile",
                                 String.valueOf( DllLib.getLastWin32Error() ) ) );
                           }

                        }  // if ( !Modem.ReadFile( ?


                  // The monitor keeps removeEndpoint from clearing endpoint between the null test
                  // and delivery; data read while no endpoint exists is dropped.
                  synchronized ( this ) {

                     if ( endpoint != null ) {

                        if ( size [ 0 ] > 0 ) {

                           // copy the data ...
                           //
                           byte[] data = new byte[ size[ 0 ] ];

                           // Copied into a new array on each read, because read_buf is reused for
                           // the next read.
                           DllLib.copy( read_buf, data, 0, ( size [ 0 ] ) );

                           endpoint.sendDataEvent( data );
                           }

                        }

                     } // synchronized ( this )

                  } // while( true )

               } // if ( ( mask & 0x0001 ) != 0 )

            // Connection changes are decided under the monitor so they do not race with
            // removeEndpoint or close.
            synchronized ( this ) {

               if ( endpoint == null ) {

                  // Force DTR on ring (EV_RING)
                  //
                  if ( !modem_dev || ( mask & 0x0100 ) != 0 ) {

                     // A plain port raises DTR as soon as it is idle; a modem port raises it only
                     // when the mask shows a ring.
                     Modem.setDTR( port_handle, true );
                     }

                  // carrier detected (MS_RLSD_ON)
                  //
                  if ( !modem_dev || ( state[0] & 0x0080 ) != 0 ) {

                     // A plain port connects at once; a modem port connects only with carrier
                     // present, e.g. a ring without carrier raises DTR, and a later pass with
                     // carrier creates the endpoint. The endpoint receives the filter array that
                     // is current at this moment.
                     endpoint = new FilterModemEndpoint( this, filter_classes, port_name, write_thread );

                     if ( addEndpoint( endpoint ) ) {

                        endpoint.sendConnectEvent();
                        }
                     else {

                        // When the base class refuses the endpoint, removeEndpoint clears the
                        // field and lowers DTR, so a later pass can try again.
                        removeEndpoint( endpoint );
                        }

                     }
                  }
               else if ( ( modem_dev ) && ( ( state [ 0 ] & 0x0080 ) == 0 ) ) {

                  // carrier lost, drop dtr
                  //
                  Modem.setDTR( port_handle, false );

                  // Only modem ports react to carrier loss; the disconnect event is sent before
                  // removal, and removeEndpoint lowers DTR again and clears the field.
                  endpoint.sendDisconnectEvent();

                  removeEndpoint( endpoint );
                  }

               } // synchronized ( this )

            // resend modem setup on a carrier change while idle (EV_RLSD),
            // or when DSR comes on (MS_DSR_ON)
            //
            if ( ( modem_dev ) && ( ( ( endpoint == null ) && ( ( mask & 0x0020 ) != 0 ) ) ||
                                    ( ( ( prev_state & 0x0020 ) == 0 ) && ( ( state [ 0 ] & 0x0020 ) != 0 ) ) ) ) {

               // Resent only for a modem: while idle with EV_RLSD in the mask, or on a DSR rising
               // edge, e.g. prev_state 0 and state 0x0020.
               write_thread.sendSetup( ( modem_setup ) + ( "\r" ) );
               }

            } // while ( true )

         } // try {

      catch ( Throwable t ) {

         // Errors while closing are expected from cancelled I/O, so they are not logged.
         if ( !closing ) { Log.reportEvent( t ); }
         }
      finally {

         if ( mask_offset != 0 ) {

            DllLib.freeHGlobal( mask_offset );
            mask_offset = 0;
            }

         if ( ov_offset != 0 ) {

            DllLib.freeHGlobal( ov_offset );
            ov_offset = 0;
            }

         if ( read_buf != 0 ) {

            DllLib.freeHGlobal( read_buf );
            read_buf = 0;
            }

         // Notify() runs before close(), so this close() sees thread_running false and does not
         // wait on itself; Notify() also wakes a close() blocked in another thread.
         Notify();
         close();
         }
      }

   /**
    * Data is dropped when no endpoint is connected or the write thread has already been released
    * by close().
    */
   void send ( byte[] data ) {

      if ( ( write_thread != null ) && ( endpoint != null ) ) {

         write_thread.send( data );
         }
      }

   }
