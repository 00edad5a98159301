package belvidor.core.ipc;

import belvidor.core.util.XSoftwareFailure;

/** 
 * This exception is thrown when SSL is not supported for a SAP.
 *
 * @see XSoftwareFailure
 */ 
public class XSSLNotSupported extends XSoftwareFailure
{
  //============================================================== 
  // CONSTRUCTORS 
  //============================================================== 

  private XSSLNotSupported()
  {
  }

  /**
   * The private no-argument constructor means outside code must always supply a SAP description.
   */
  public XSSLNotSupported(String sap_description)
  {
	 super(-1073740415, new String[] {sap_description });
  }

}
