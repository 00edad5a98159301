/*
 * Defines the "amexcas" event record logged with the Informational, Initialization and
 * OperationalState categories. Each constructor ends up in the three-argument one, with null for
 * any context, detail or data it was not given. That constructor passes those values to
 * AEventRecord, together with this class's fixed event id, support id, parameter sources and null
 * close lists.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalState;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class AcquirerCountryCode extends AEventRecord {

	/**
	 * Because it is static, every instance shares this single array and each construction passes
	 * it to AEventRecord, so changing an entry would change every record of this type.
	 */
	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class,
		new Integer(0)};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	public static final int EVENT_ID = 0x4000272A;// 1073751850
	/**
	 * Computed once, when the class loads, by applying getLowWord to EVENT_ID, so changing
	 * EVENT_ID also changes SUPPORT_ID.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	
	public AcquirerCountryCode () {
		this (null, null, null);
	}
	

	public AcquirerCountryCode (AContext[] ctxt, Object[] detail, byte[] data) {
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				Informational.getInstance(),
				Initialization.getInstance(),
				OperationalState.getInstance()},
			ctxt,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	
	public AcquirerCountryCode (AContext[] ctxt, Object[] detail) {
		this (ctxt, detail, null);
	}


	/**
	 * A bare null argument matches the Object[], AContext[] and byte[] one-argument constructors
	 * alike, so new AcquirerCountryCode(null) does not compile without a cast.
	 */
	public AcquirerCountryCode (Object[] detail) {
		this (null, detail, null);
	}


	public AcquirerCountryCode (Object[] detail, byte[] data) {
		this (null, detail, data);
	}


	public AcquirerCountryCode (AContext[] ctxt) {
		this (ctxt, null, null);
	}
	
	
	public AcquirerCountryCode (AContext[] ctxt, byte[] data) {
		this (ctxt, null, data);
	}
	
	
	public AcquirerCountryCode (byte[] data) {
		this (null, null, data);
	}
}
