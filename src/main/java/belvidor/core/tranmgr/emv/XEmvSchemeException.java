package belvidor.core.tranmgr.emv;

import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Base for EMV scheme exceptions. Every instance carries a non-null scheme name.
 */
public class XEmvSchemeException extends XBelvidor
{
	private String scheme_name = null;

	/*-----------------------------------------------------------------
	 | C O N S T R U C T O R  
	  ----------------------------------------------------------------*/
	public XEmvSchemeException(String emv_scheme_name)
	{
		init(emv_scheme_name);
	}


	public XEmvSchemeException(String emv_scheme_name, int event_id, String[] msgs)
	{
		super(event_id, msgs);
		init(emv_scheme_name);
	}


	private void init(String emv_scheme_name)
	{
		// A null name makes the constructor throw XSoftwareFailure, so the caller gets that
		// failure in place of the intended exception.
		if (emv_scheme_name == null)
		{
			String msg = "Constructor XEmvSchemeException() was called with a null first parameter.";
			throw new XSoftwareFailure(msg);
		}

		this.scheme_name = emv_scheme_name;
	}

	/*-----------------------------------------------------------------
	 |  B E A N   M E T H O D S  
	  ----------------------------------------------------------------*/
	public String getEmvSchemeName()
	{
		return scheme_name;
	}
}
