package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

/**
 * The general MasterCardCredit exception.
 */
public abstract class XMccredit extends belvidor.core.util.XBelvidor {

	/** The context in which the error occurred. */
	protected InterchangeContext interchange_context;

	/**
	 * A generic Interchange error.
	 * @param interchange_context The interchange context in which the error happened.
	 */
	XMccredit(final InterchangeContext CONTEXT) {
		// Stored before any subclass calls setEventRecord, which reads it.
		interchange_context = CONTEXT;
	}
	
	protected void setEventRecord(AEventRecord event) {
		// The interchange context is added only if the event carries none, so a context already on
		// the event takes precedence. The context class is looked up once and cached.
		if (event.getContext((interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = lookupClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))) == null) {
			event.addContext(interchange_context);
		}
		super.setEventRecord(event);
	}
	
	

	/**
	 * Looks up a class, returning it as a java.lang.Class object or throwing a
	 * NoClassDefFoundError.
	 * @param s java.lang.String containing the fully qualified name of the class
	 * to be looked up.
	 * @return java.lang.Class representing the class matching the string s.
	 * @throws NoClassDefFoundError if the class was not found.
	 */
	private static Class lookupClass (String s) {
		try {
			return Class.forName (s);
		} catch (ClassNotFoundException _ClassNotFoundException) {
			throw new NoClassDefFoundError (_ClassNotFoundException.getMessage());
		}
	}
	
	private static java.lang.Class interchangeContextClass;
}
