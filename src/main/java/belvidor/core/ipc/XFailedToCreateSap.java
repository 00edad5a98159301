/*
 * Reports that a SAP could not be created, as an XBelvidor error built from a numeric code plus
 * the SAP type and description.
 */
package belvidor.core.ipc;

import belvidor.core.util.XBelvidor;

public class XFailedToCreateSap extends XBelvidor
{
	//--------------------------------------------------------------
	// CONSTRUCTORS 
	//--------------------------------------------------------------

	/**
	 *@param  sap_type
	 *@param  sap_description
	 */
	public XFailedToCreateSap(String sap_type, String sap_description)
	{
		String[] temp =
		{
			sap_type,
			sap_description
		};
		
		// The type comes before the description in the array init receives.
		super.init(-1073741424, temp, null);
	}

}
