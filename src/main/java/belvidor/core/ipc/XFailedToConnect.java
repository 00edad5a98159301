/*
 * Reports a failed connection as an XBelvidor error, built from a numeric code and four strings
 * that describe the SAP, protocol, remote address and error.
 */
package belvidor.core.ipc;

import belvidor.core.util.XBelvidor;

public class XFailedToConnect extends XBelvidor
{
	//--------------------------------------------------------------
	// CONSTRUCTORS 
	//--------------------------------------------------------------

	/**
	 *@param  sap_description
	 *@param  protocol
	 *@param  remote_addr
	 *@param  error_msg
	 */
	public XFailedToConnect(String sap_description, String protocol, String remote_addr, String error_msg)
	{
		String[] temp =
		{
			sap_description,
			protocol,
			remote_addr,
			error_msg
		};
		// The strings reach init in this fixed order, and the third argument is passed as null.
		super.init(-1073741418, temp, null);
	}

}
