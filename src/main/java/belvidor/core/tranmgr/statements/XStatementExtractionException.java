package belvidor.core.tranmgr.statements;

import belvidor.core.util.XBelvidor;

/**
 * Thrown when there is a problem extracting statement data.
 */
public class XStatementExtractionException extends XBelvidor
{
	public XStatementExtractionException()
	{
		super();
	}

	/**
	 * Passes the event id and message strings through to XBelvidor unchanged.
	 */
	public XStatementExtractionException(int event_id, String[] msgs)
	{
		super(event_id, msgs);
	}
}
