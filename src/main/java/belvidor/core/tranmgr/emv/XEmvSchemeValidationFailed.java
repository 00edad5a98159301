package belvidor.core.tranmgr.emv;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TranmgrEmvValidationFailed;
import belvidor.core.util.XInputParameterError;

/**
 * Validation failure that carries the response code for the transaction, such as "40" for an
 * unsupported cryptogram version.
 */
public class XEmvSchemeValidationFailed extends XEmvSchemeException
{
	private String rsp_code = null;

	/*-----------------------------------------------------------------
	 |   C O N S T R U C T O R S 
	 ----------------------------------------------------------------*/
	public XEmvSchemeValidationFailed(String scheme_name, String reason, String rsp_code) throws XInputParameterError 
	{
		super(scheme_name);
		// The event records both the scheme name and the reason.
		AEventRecord event = new TranmgrEmvValidationFailed(new String[] {scheme_name, reason});
		super.setEventRecord(event);
		// A null response code makes the constructor throw XInputParameterError in place of this
		// exception.
		setResponseCode(rsp_code);
	}

	protected void setResponseCode(String rsp_code) throws XInputParameterError
	{
		if (rsp_code == null)
		{
			throw new XInputParameterError("setResponseCode", "rsp_code", rsp_code);
		}

		this.rsp_code = rsp_code;
	}

	/*-----------------------------------------------------------------
	 |    B E A N    F U N C T I O N S
	 ----------------------------------------------------------------*/
	public String getResponseCode()
	{
		return rsp_code;
	}
}
