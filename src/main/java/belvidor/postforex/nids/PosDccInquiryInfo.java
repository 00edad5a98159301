package belvidor.postforex.nids;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XBelvidor;

/**
 * Keeps the original message together with its message type,
 * transaction type and switch key.
 *
 */
public class PosDccInquiryInfo
{
	/**
	 * The principal ISO msg.
	 */
	protected Iso8583Post msg;

	/**
	 * The original message type
	 */
	protected int old_msg_type;

	/**
	 * The original switch key
	 */
	protected String old_switch_key;

	/**
	 * The original transaction type
	 */
	protected String old_tran_type;

	/**
	 *  Cstr.
	 */
	public PosDccInquiryInfo (Iso8583Post msg)
		throws XBelvidor
	{
		this.msg = msg;
		// The old values are read once here, so later changes to msg's type, transaction type or
		// switch key don't change them. A null msg throws here.
		this.old_msg_type = msg.getMsgType();
		this.old_tran_type = msg.getProcessingCode().getTranType();
		this.old_switch_key = msg.getPrivField (2);
	}
}
