package belvidor.core.ipc;

import com.ms.dll.DllLib;

import belvidor.core.eventrecorder.EventRecorder;

/**
 * The Remote Access Service (Ras) class provides a Java interface to
 * the RAS API. Active is used to check if the RAS entry is already
 * active, while activate tries to make a connection.
 * @see RASCONN
 * @see RASDIALPARAMS
 * @see RASCONN_LIST
 */
public class Ras
{
  /**
   * Creates a RAS object which stores all the necessary data for connecting
   * to the RAS server.
   */
  public Ras( String entry_name, String user_name, String password, String domain )
  {
    this.entry_name = entry_name;
    this.user_name = user_name;
    this.password = password;
    this.domain = domain;
  }

  /**
   * Grabs an error as a string from the RAS API.
   */
  private static String getRasError( int rc )
  {
    StringBuffer str = new StringBuffer( 256 ); 
    // If the text lookup itself fails, the result carries the lookup's code and the original rc is
    // not included.
    int ret = RasGetErrorString( rc, str, 256 );
    if ( ret != 0 ) return( "RasGetErrorString = " + ret );
    // For example, rc 5 gives "5- " followed by the text RAS returned.
    return( rc + "- " + str );
  }

  /**
   * Use the RAS server to login, if this has not already been done.
   * Refer to the Remote Access Service reference (Microsoft Windows 32
   * software development kit).
   */
  public static boolean activateRas( Ras ras )
  {
    // A null Ras means no RAS setup, which counts as success.
    if ( ras == null ) return( true );
    return( ras.activate() );
  }

  /**
   * Provides native access to the Win32 API.
   * @see Win32 API
   */
  private static native int RasEnumConnections
  (
    RASCONN_LIST connections, 
    int[] buffer_size, 
    int[] connection_count
  );

  /**
   * Use the RAS server to login, if this has not already been done.
   * Refer to the Remote Access Service reference (Microsoft Windows 32
   * software development kit).
   */
  public synchronized boolean activate()
  {
    // Synchronized per instance, so two callers on the same object cannot dial at once.
    if ( !active( this.entry_name ) )
      return( connect( this.entry_name, this.user_name, this.password, this.domain ) );
    return( true );
  }

  /**
   * Provides native access to the Win32 API.
   * @see Win32 API
   */
  private static native int RasGetErrorString
  (
    int error_code,
    StringBuffer error_string,
    int error_string_size
  );

  /**
   * Is the RAS currently active or not?
   */
  private static boolean active( String entry_name )
  {
    RASCONN_LIST rasconns = new RASCONN_LIST();
    int[] buffer_size = new int[1];
    // The buffer size covers the whole 20-entry list; a failed enumeration is logged and reported
    // as inactive, so activate then dials.
    buffer_size[0] = DllLib.sizeOf( rasconnListClass != null 
                                        ? rasconnListClass
            : ( rasconnListClass = 
                classForName( "belvidor.core.ipc.RASCONN_LIST" ) ) );
    int[] connection_count = new int[1];

    int rc = RasEnumConnections( rasconns, buffer_size, connection_count );
    if ( rc != 0 )
    {
      EventRecorder.recordEvent(
        new XLibraryCallFailed
        (
          "Ras", "Ras.RasEnumConnections", getRasError(rc)));
      return(false);
    }
        
    int nr;
    // Entry names match ignoring case.
    for (nr=0; nr < connection_count[0]; nr++) 
        if ( entry_name.equalsIgnoreCase( rasconns.getElem(nr).szEntryName ) )
             return( true );
    return( false );
  }

  /**
   * Converts a String into a Class, loading the class on demand.
   */
  private static Class classForName( String class_name )
  {
    try
    {
      return( Class.forName( class_name ) );
    }
    catch ( ClassNotFoundException ex )
    {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

  private String entry_name;
  private String user_name;
  private String password;
  private String domain;

  private static Class rasconnListClass;

  /**
   * Finds the Ras, will return null if the given string is of an unknown format.
   */
  public static Ras findRas( String setup_data ) 
  {
      // Expects "entry,user,password,domain"; for example "Dial,usr,pw,dom" gives entry "Dial",
      // user "usr", password "pw", domain "dom".
      if (setup_data == null || setup_data.trim().length() == 0) return(null);
      int split_ix1 = setup_data.indexOf( ',' );
      // An empty entry name or no comma at all gives null.
      if ( split_ix1 == 0 || split_ix1 < 0 ) return(null);
      int split_ix2 = setup_data.indexOf( ',', split_ix1 + 1 );
      // Fewer than three commas gives null; "a,b,c," is accepted with an empty domain.
      if ( split_ix2 < 0 ) return(null);
      int split_ix3 = setup_data.indexOf( ',', split_ix2 + 1 );
      if ( split_ix3 < 0 ) return(null);
      int split_ix4 = setup_data.indexOf( ',', split_ix3 + 1 );
      // Text after a fourth comma is ignored, and no field is trimmed.
      if ( split_ix4 < 0 ) split_ix4 = setup_data.length();
      String entry_name = setup_data.substring( 0, split_ix1 );
      String user_name = setup_data.substring( split_ix1 + 1, split_ix2 );
      String password = setup_data.substring( split_ix2 + 1, split_ix3 );
      String domain = setup_data.substring( split_ix3 + 1, split_ix4 );
      return( new Ras( entry_name, user_name, password, domain ) );
  }


  /**
   * Provides native access to the Win32 API.
   * @see Win32 API
   */
  private static native int RasDial
  ( 
    int extensions,
    int phonebook_path, 
    RASDIALPARAMS dial_params,
    int notifier_type,
    int notifier,
    int[] conn_handle
  );

  /**
   * Provides native access to the Win32 API.
   * @see Win32 API
   */
  private static native int RasHangUp
  (
    int conn_handle
  );

  /**
   * Connect to the RAS server.
   * Refer to the Remote Access Service reference (Microsoft Windows 32
   * software development kit).
   */
  private static boolean connect( 
          String entry_name, String user_name, String password, String domain)
  {
    RASDIALPARAMS ras_dial_params = 
                  new RASDIALPARAMS( entry_name, user_name, password, domain );
    int[] ras_conn = new int[1];

    // No extensions, the default phonebook and no notifier, so RasDial returns only when the dial
    // has finished; the handle in ras_conn is not kept, and a failed dial's handle is hung up.
    int rc = RasDial( 0, 0, ras_dial_params, 0, 0, ras_conn );
    if ( rc != 0 )
    {
      if ( ras_conn[0] != 0 ) RasHangUp( ras_conn[0] );
      EventRecorder.recordEvent(
        new XLibraryCallFailed
        (
          "Ras", "Ras.RasDial", getRasError(rc)));
      return(false);
    }
    return(true);
  }


}
