/*
 * Defines the "amexcas" event record logged with the Warning, MessageProcessing and
 * OperationalState categories. Its parameter sources contain only InterchangeContext.class. Each
 * of the seven overloads passes null for whatever it omits and ends in the three-argument
 * constructor. That constructor alone passes the caller's context, detail and data to
 * AEventRecord, along with the fixed ids, the categories and the null close lists.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.MessageProcessing;
import belvidor.core.eventrecorder.categories.OperationalState;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class EchoTestFromRemoteUnsuccessful extends AEventRecord {

	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	public static final int EVENT_ID = 0x8000271B;// -2147473637
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	
	public EchoTestFromRemoteUnsuccessful () {
		this (null, null, null);
	}
	

	/**
	 * The order of arguments to AEventRecord is fixed here. Context, detail, parameter sources,
	 * close lists and data follow the ids and the category array.
	 */
	public EchoTestFromRemoteUnsuccessful (AContext[] ctxt, Object[] detail, byte[] data) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				Warning.getInstance(),
				MessageProcessing.getInstance(),
				OperationalState.getInstance()},
			ctxt,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	
	public EchoTestFromRemoteUnsuccessful (AContext[] ctxt, Object[] detail) {
		this (ctxt, detail, null);
	}


	public EchoTestFromRemoteUnsuccessful (Object[] detail) {
		this (null, detail, null);
	}


	public EchoTestFromRemoteUnsuccessful (Object[] detail, byte[] data) {
		this (null, detail, data);
	}


	public EchoTestFromRemoteUnsuccessful (AContext[] ctxt) {
		this (ctxt, null, null);
	}
	
	
	public EchoTestFromRemoteUnsuccessful (AContext[] ctxt, byte[] data) {
		this (ctxt, null, data);
	}
	
	
	/**
	 * Data-only form. A null argument here clashes with the other one-argument constructors unless
	 * it is cast to byte[].
	 */
	public EchoTestFromRemoteUnsuccessful (byte[] data) {
		this (null, null, data);
	}
}
