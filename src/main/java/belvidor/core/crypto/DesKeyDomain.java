package belvidor.core.crypto;

import belvidor.core.util.EnumType;

// enumerated type
public class DesKeyDomain extends EnumType
{
	public final static 	DesKeyDomain INVALID 		= new DesKeyDomain("INVALID");
	public final static 	DesKeyDomain NONE 			= new DesKeyDomain("NONE");
	public final static 	DesKeyDomain TERMINAL 		= new DesKeyDomain("TERMINAL");
	public final static 	DesKeyDomain ZONE 			= new DesKeyDomain("ZONE");

	/**
	 * Creates a value of this enumeration.
	 *
	 * @param value 	String value to associated with a value of this enumeration.
	 */
	protected DesKeyDomain(String value)
	{
		// the base class constructor invocation should be the first thing
		// performed.
		super(value);
	}

	// lazily loaded class of this enumeration, used for value lookups
	private static Class cachedClass;
	private static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is reported as an Error rather than a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static DesKeyDomain getFromValue(String value)
	{
		// cachedClass is filled on first use without locking. Concurrent first calls may each load
		// the class, and each stores the same Class.
		DesKeyDomain element = (DesKeyDomain) EnumType.getFromValue(
												cachedClass != null ? cachedClass :
												(cachedClass = loadClass("belvidor.core.crypto.DesKeyDomain")),
                                                                                                value
											);
		// Unknown values map to INVALID instead of null, so callers can compare against INVALID.
		if (element == null)
		{
			// unknown value
			return INVALID;

		}
		return element;
	}

}
