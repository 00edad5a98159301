/*
 * Defines the "amexcas" event record logged with the Warning and OperationalIssue categories. All
 * of the overloads reach the three-argument constructor, with null for each omitted argument.
 * Unlike CountryCodesLoaded, its parameter sources list only InterchangeContext.class, with no
 * Integer entry.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

public class CountryCodesLoadFailed extends AEventRecord {

	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class};

	/**
	 * Both lists are null for every instance and are passed to AEventRecord unchanged.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	public static final int EVENT_ID = 0x80002726;// -2147473626
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	
	/**
	 * The no-argument form gives a record whose context, detail and data are all null. Only the
	 * fixed ids, categories and parameter sources are set.
	 */
	public CountryCodesLoadFailed () {
		this (null, null, null);
	}
	

	public CountryCodesLoadFailed (AContext[] ctxt, Object[] detail, byte[] data) {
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
	
	
	public CountryCodesLoadFailed (AContext[] ctxt, Object[] detail) {
		this (ctxt, detail, null);
	}


	public CountryCodesLoadFailed (Object[] detail) {
		this (null, detail, null);
	}


	public CountryCodesLoadFailed (Object[] detail, byte[] data) {
		this (null, detail, data);
	}


	public CountryCodesLoadFailed (AContext[] ctxt) {
		this (ctxt, null, null);
	}
	
	
	public CountryCodesLoadFailed (AContext[] ctxt, byte[] data) {
		this (ctxt, null, data);
	}
	
	
	public CountryCodesLoadFailed (byte[] data) {
		this (null, null, data);
	}
}
