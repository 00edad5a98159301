package belvidor.core.ipc;

import com.ms.dll.DllLib;

/**
 * Passed into RasEnumConnections, to hold the list of
 * available active connections, up to 20 active connections.
 * @see RASCONN
 */
class RASCONN_LIST
{

  /**
   * The list is twenty separate fields so it marshals as one flat native block; any index outside
   * 0 to 19 returns null.
   */
  public RASCONN getElem( int nr )
  {
    switch ( nr )
    {
      case 0: return elem0;
      case 1: return elem1;
      case 2: return elem2;
      case 3: return elem3;
      case 4: return elem4;
      case 5: return elem5;
      case 6: return elem6;
      case 7: return elem7;
      case 8: return elem8;
      case 9: return elem9;
      case 10: return elem10;
      case 11: return elem11;
      case 12: return elem12;
      case 13: return elem13;
      case 14: return elem14;
      case 15: return elem15;
      case 16: return elem16;
      case 17: return elem17;
      case 18: return elem18;
      case 19: return elem19;
      default: return null;
    }
  }

  /**
   * Only elem0 is constructed; RasEnumConnections checks the size stored in its dwSize.
   */
  RASCONN_LIST()
  {
    this.elem0.dwSize 
     = DllLib.sizeOf( rasconnClass != null ? rasconnClass
                 : ( rasconnClass = 
                     classForName( "belvidor.core.ipc.RASCONN" ) ) );
  }
 
  RASCONN elem0 = new RASCONN();
  /**
   * elem1 to elem19 start as null.
   */
  RASCONN elem1;
  RASCONN elem2;
  RASCONN elem3;
  RASCONN elem4;
  RASCONN elem5;
  RASCONN elem6;
  RASCONN elem7;
  RASCONN elem8;
  RASCONN elem9;
  RASCONN elem10;
  RASCONN elem11;
  RASCONN elem12;
  RASCONN elem13;
  RASCONN elem14;
  RASCONN elem15;
  RASCONN elem16;
  RASCONN elem17;
  RASCONN elem18;
  RASCONN elem19;

  private static Class rasconnClass;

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
      // Wraps the checked exception in an Error so the lookup can be used in field initializers.
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
