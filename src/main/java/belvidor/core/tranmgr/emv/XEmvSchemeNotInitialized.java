package belvidor.core.tranmgr.emv;

import belvidor.core.util.XSoftwareFailure;

/**
 * Constructor has package access, so only this package can create it. The message points callers
 * at init().
 */
public class XEmvSchemeNotInitialized extends XSoftwareFailure
{
	/*---------------------------------------------------------------
	 |   C O N S T R U C T O R S  
	  --------------------------------------------------------------*/
	XEmvSchemeNotInitialized()
	{
		super("The EMV scheme instance was not initialized. It should be initialized with a call to init().");
	}
}
