/*
 * Declares a base24 event record that passes its fixed event and support identifiers, an
 * Informational plus OperationalIssue category pair and a one-entry parameter source list to the
 * AEventRecord constructor. The shorter constructors fill every missing argument with null and
 * delegate to the three-argument one, so each instance gets the same static settings. Class
 * initialization resolves the InterchangeContext class by reflection once and caches it, and it
 * must succeed before any instance can be built.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * CutoffSuccessful - Event
 *
 */
public class CutoffSuccessful extends AEventRecord {

	public CutoffSuccessful() {
		this(null, null, null);
	}

	public CutoffSuccessful(AContext[] contexts, Object[] parameters) {
		this(contexts, parameters, null);
	}

	public CutoffSuccessful(Object[] parameters) {
		this(null, parameters, null);
	}

	public CutoffSuccessful(Object[] parameters, byte[] data) {
		this(null, parameters, data);
	}

	public CutoffSuccessful(AContext[] contexts) {
		this(contexts, null, null);
	}

	public CutoffSuccessful(AContext[] contexts, byte[] data) {
		this(contexts, null, data);
	}

	public CutoffSuccessful(byte[] data) {
		this(null, null, data);
	}

	/**
	 * this is the main constructor
	 *
	 * @parameter contexts event contexts
	 * @parameter parameters event parameters
	 */
	public CutoffSuccessful(AContext[] contexts, Object[] parameters, byte[] data) {
		// Builds a new category array on every call, so records never share one array instance.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {Informational.getInstance(), OperationalIssue.getInstance()},
			contexts,
			parameters,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}

	/**
	 * Reads the cache through the class name because reading a static field declared later by its
	 * simple name is an illegal forward reference; assigning to it by simple name is permitted.
	 */
	private static final Object[] PARAM_SOURCES = {CutoffSuccessful.interchangeContextClass != null ? CutoffSuccessful.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),};
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "base24";
	public static final int EVENT_ID = 0x40002711;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static Class interchangeContextClass;


}
