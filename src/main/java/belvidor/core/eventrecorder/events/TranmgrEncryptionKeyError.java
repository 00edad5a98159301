/*
 * Defines a Transaction Manager event record categorised as Error, SystemicAlert and
 * OperationalIssue, whose single parameter source is the ExceptionContext class. The constructors
 * default absent contexts, parameters or binary data to null and converge on the three-argument
 * constructor. That constructor hands everything, plus the static id and metadata, to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class TranmgrEncryptionKeyError extends AEventRecord
{
	public TranmgrEncryptionKeyError()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrEncryptionKeyError (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrEncryptionKeyError (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrEncryptionKeyError (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrEncryptionKeyError (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrEncryptionKeyError (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	public TranmgrEncryptionKeyError (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		// Error is written fully qualified; left bare, the name would resolve to java.lang.Error,
		// which every class sees without an import.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrEncryptionKeyError (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	private static Class m_exceptionContextClass;
	/**
	 * m_exceptionContextClass is always null when this initializer runs, so the class is loaded
	 * once and cached in that field.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			m_exceptionContextClass != null ? m_exceptionContextClass : (m_exceptionContextClass = TranmgrEncryptionKeyError.loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")),				// 0 = exception
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0xc0001414;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError. Being an unchecked Error, it may
	 * leave a static field initializer, which a checked exception cannot, and it makes this
	 * class's initialization fail when the context class is absent.
	 */
	private static Class loadClass(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
