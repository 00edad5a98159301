/*
 * Defines the "amexcas" event record logged with the Warning and OperationalIssue categories.
 * Every overload passes null for each missing part and calls the three-argument constructor. That
 * constructor passes the caller's context, detail and data to AEventRecord, along with the fixed
 * ids, the static parameter sources and null close lists.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class AcquirerCountryCodeUnknown extends AEventRecord {

	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class,
		new Integer(0)};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	public static final int EVENT_ID = 0x80002729;// -2147473623
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	
	public AcquirerCountryCodeUnknown () {
		this (null, null, null);
	}
	

	/**
	 * A new category array is built for each record, from the objects that the two getInstance()
	 * calls return.
	 */
	public AcquirerCountryCodeUnknown (AContext[] ctxt, Object[] detail, byte[] data) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				Warning.getInstance(),
				OperationalIssue.getInstance()},
			ctxt,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	
	/**
	 * A null second argument matches both this constructor and the (AContext[], byte[]) one, so a
	 * cast is needed to pick one of them.
	 */
	public AcquirerCountryCodeUnknown (AContext[] ctxt, Object[] detail) {
		this (ctxt, detail, null);
	}


	public AcquirerCountryCodeUnknown (Object[] detail) {
		this (null, detail, null);
	}


	public AcquirerCountryCodeUnknown (Object[] detail, byte[] data) {
		this (null, detail, data);
	}


	public AcquirerCountryCodeUnknown (AContext[] ctxt) {
		this (ctxt, null, null);
	}
	
	
	public AcquirerCountryCodeUnknown (AContext[] ctxt, byte[] data) {
		this (ctxt, null, data);
	}
	
	
	public AcquirerCountryCodeUnknown (byte[] data) {
		this (null, null, data);
	}
}
