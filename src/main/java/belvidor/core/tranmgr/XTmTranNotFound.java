/*
 * Builds the event record for a transaction that could not be found, carrying whichever lookup
 * keys the caller knows. Each shorter constructor delegates to the three-argument one, filling
 * missing keys with the sentinel or null, so the record is assembled in one place before being
 * handed to the base class.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrTranNotFound;
import belvidor.core.util.XBelvidor;

public class XTmTranNotFound extends XBelvidor
{
	/**
	 * Sentinel for an unknown transaction number; any tran_nr equal to it leaves out the
	 * transaction context.
	 */
	static final int UNKNOWN_TRAN_NR = -1;
	private static final String	UNKNOWN_STRING = "<unknown>";

	protected XTmTranNotFound ()
	{
		this (UNKNOWN_TRAN_NR, null, null);
	}

	protected XTmTranNotFound (long tran_nr)
	{
		this (tran_nr, null, null);
	}

	/**
	 *	NB: source_node_switch_key can be null
	 */
	protected XTmTranNotFound (String source_node, String source_node_switch_key)
	{
		this (UNKNOWN_TRAN_NR, source_node, source_node_switch_key);
	}

	/**
	 *	NB: source_node can be null
	 *	NB: source_node_switch_key can be null
	 */
	protected XTmTranNotFound (long tran_nr, String source_node, String source_node_switch_key)
	{
		// A null switch key becomes the placeholder text, so the event's single detail is not
		// null.
		String switch_key_param = source_node_switch_key==null?UNKNOWN_STRING:source_node_switch_key;
		AEventRecord event_record = new TranmgrTranNotFound (new String[] {switch_key_param});
		if (tran_nr != UNKNOWN_TRAN_NR) event_record.addContext (new TransactionContext (tran_nr));
		if (source_node != null) event_record.addContext (new SourceNodeContext (source_node));
		super.setEventRecord (event_record);
	}
}
