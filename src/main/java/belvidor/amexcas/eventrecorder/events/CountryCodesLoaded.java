/*
 * Defines the "amexcas" event record logged with the Informational, Initialization and
 * OperationalState categories. It uses the same two-entry parameter sources as
 * AcquirerCountryCode. Each convenience constructor sends its arguments to the three-argument
 * constructor and fills the rest with null. That constructor is the only place these values reach
 * AEventRecord.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalState;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class CountryCodesLoaded extends AEventRecord {

	/**
	 * This array is static, so all instances share it. It holds InterchangeContext.class and
	 * Integer 0.
	 */
	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class,
		new Integer(0)};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	public static final int EVENT_ID = 0x40002725;// 1073751845
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	
	public CountryCodesLoaded () {
		this (null, null, null);
	}
	

	public CountryCodesLoaded (AContext[] ctxt, Object[] detail, byte[] data) {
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
	
	
	public CountryCodesLoaded (AContext[] ctxt, Object[] detail) {
		this (ctxt, detail, null);
	}


	public CountryCodesLoaded (Object[] detail) {
		this (null, detail, null);
	}


	/**
	 * Use this form to attach raw bytes when there is no context. The record's context is null,
	 * not an empty array.
	 */
	public CountryCodesLoaded (Object[] detail, byte[] data) {
		this (null, detail, data);
	}


	public CountryCodesLoaded (AContext[] ctxt) {
		this (ctxt, null, null);
	}
	
	
	public CountryCodesLoaded (AContext[] ctxt, byte[] data) {
		this (ctxt, null, data);
	}
	
	
	public CountryCodesLoaded (byte[] data) {
		this (null, null, data);
	}
}
