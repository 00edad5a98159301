package belvidor.mccredit;

import belvidor.core.eventrecorder.AEventRecord;

/**
 * The general MasterCardCredit exception for Extractors.
 */
public abstract class XMccreditExtractor extends belvidor.core.util.XBelvidor {

	protected void setEventRecord(AEventRecord event) {
		// The loader's shared application context is added only when the event has none. The
		// ApplicationContext class is looked up once and cached, and these errors carry no
		// interchange context.
		if (event.getContext((applicationContextClass != null) ? applicationContextClass : (applicationContextClass = lookupClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))) == null) {
			event.addContext(belvidor.mccredit.IPMLoader.application_context);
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
	private static Class lookupClass (final String s) {
		try {
			return Class.forName (s);
		} catch (ClassNotFoundException _ClassNotFoundException) {
			throw new NoClassDefFoundError (_ClassNotFoundException.getMessage());
		}
	}
	
	private static java.lang.Class applicationContextClass;
	
}
