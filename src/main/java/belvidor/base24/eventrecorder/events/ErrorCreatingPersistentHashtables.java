/*
 * Declares a base24 event record in the Error and OperationalIssue categories that passes fixed
 * identifiers and null parameter sources to AEventRecord, so no context class is looked up when
 * the class initializes. Every shorter constructor fills omitted arguments with null and delegates
 * to the three-argument constructor.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * ErrorCreatingPersistentHashtables - Event
 *
 */
public class ErrorCreatingPersistentHashtables extends AEventRecord {

	public ErrorCreatingPersistentHashtables() {
		this(null, null, null);
	}

	public ErrorCreatingPersistentHashtables(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public ErrorCreatingPersistentHashtables(Object[] parameters) {
		this(null, parameters, null);
	}

	public ErrorCreatingPersistentHashtables(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public ErrorCreatingPersistentHashtables(AContext[] contexts) {
		this(contexts, null, null);
	}

	public ErrorCreatingPersistentHashtables(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public ErrorCreatingPersistentHashtables(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public ErrorCreatingPersistentHashtables(AContext[] contexts, Object[] parameters, byte[] data) {
		// Error is fully qualified because the simple name would resolve to the implicitly
		// imported java.lang.Error, which has no getInstance method.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
			contexts,
			parameters,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	/**
	 * Null rather than a list of a context class and numbers, so this event needs neither the
	 * reflective helper nor a cache field.
	 */
	private static final Object[] PARAM_SOURCES = null;
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0xC0002742;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);


}
