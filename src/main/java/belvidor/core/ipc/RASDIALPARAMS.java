package belvidor.core.ipc;

import com.ms.dll.DllLib;

/**
 * The RASDIALPARAMS object stores the parameters for the Win32 API 
 * RasDial.
 */
class RASDIALPARAMS
{

  public RASDIALPARAMS(
      String entry_name, String user_name, String password, String domain)
  {
    this.szEntryName = entry_name;
    this.szUserName = user_name;
    this.szPassword = password;
    this.szDomain = domain;
  }

  /**
   * Runs before the constructor body, setting the native size of this class, which RasDial
   * requires.
   */
  int dwSize
   = DllLib.sizeOf( rasDialParamsClass != null ? rasDialParamsClass
                 : ( rasDialParamsClass = 
                     classForName( "belvidor.core.ipc.RASDIALPARAMS" ) ) );
  String szEntryName;
  /**
   * Phone number, callback number and both ints are never set here, so they stay null or 0.
   */
  String szPhoneNumber;
  String szCallbackNumber;
  String szUserName;
  String szPassword;
  String szDomain;
  int dwSubEntry;
  int dwCallbackId;
  

  private static Class rasDialParamsClass;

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
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

}
