/*
 * Defines the "amexcas" event record logged with the Error, MessageProcessing and OperationalIssue
 * categories. Its parameter sources hold InterchangeContext.class and Integer 1. Every overload
 * passes null for the parts it omits and delegates to the three-argument constructor, which alone
 * calls AEventRecord with the fixed ids and the null close lists.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.MessageProcessing;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class FormatErrorMsgFromTranmgr extends AEventRecord {

	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class,
		new Integer(1)};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	public static final int EVENT_ID = 0xC000271F;// -1073731809
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	
	public FormatErrorMsgFromTranmgr () {
		this (null, null, null);
	}
	

	/**
	 * The Error category is written with its full package name because no import is given for it,
	 * and the bare name Error would resolve to java.lang.Error.
	 */
	public FormatErrorMsgFromTranmgr (AContext[] ctxt, Object[] detail, byte[] data) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				MessageProcessing.getInstance(),
				OperationalIssue.getInstance()},
			ctxt,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	
	public FormatErrorMsgFromTranmgr (AContext[] ctxt, Object[] detail) {
		this (ctxt, detail, null);
	}


	public FormatErrorMsgFromTranmgr (Object[] detail) {
		this (null, detail, null);
	}


	public FormatErrorMsgFromTranmgr (Object[] detail, byte[] data) {
		this (null, detail, data);
	}


	public FormatErrorMsgFromTranmgr (AContext[] ctxt) {
		this (ctxt, null, null);
	}
	
	
	/**
	 * Context plus raw bytes, with null detail. A null second argument is ambiguous between this
	 * constructor and the (AContext[], Object[]) one.
	 */
	public FormatErrorMsgFromTranmgr (AContext[] ctxt, byte[] data) {
		this (ctxt, null, data);
	}
	
	
	public FormatErrorMsgFromTranmgr (byte[] data) {
		this (null, null, data);
	}
}
