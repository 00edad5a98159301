package belvidor.core.crypto;

import belvidor.core.util.EnumType;

// enumerated type
public class DesKeyLength extends EnumType
{ 
	public final static DesKeyLength INVALID 		= new DesKeyLength("INVALID");
	public final static DesKeyLength SINGLE 		= new DesKeyLength("SINGLE");
	public final static DesKeyLength DOUBLE 		= new DesKeyLength("DOUBLE");
	public final static DesKeyLength TRIPLE 		= new DesKeyLength("TRIPLE");
	
	
	/**
	 * Constructor is private so the default constructor is never invoked from outside.
	 */
	private DesKeyLength()
	{
		// the base class constructor invocation should be the first thing
		// performed.
		super(null);
	}
	
	protected DesKeyLength(String value)
	{
		// the base class constructor invocation should be the first thing
		// performed.
		super(value);
	}
	
	/**
	 * Gets the <code>DesKeyLength</code> for the specified <code>cryptogram</code>.
	 *
	 * @return the <code>DesKeyLength</code> for the specified <code>cryptogram</code>.
	 */
	public static DesKeyLength getFromCryptogram(String cryptogram)
	{
		// A null cryptogram gives INVALID rather than throwing.
		if(cryptogram == null)
		{
			return INVALID;
		}
		
		// Counts characters only: 16 gives SINGLE, 32 gives DOUBLE and 48 gives TRIPLE. Any other
		// count, e.g. 33 or 0, gives INVALID.
		switch (cryptogram.length())
		{
			case 16: 			
				return SINGLE;
			case 32: 			
				return DOUBLE;
			case 48: 			
				return TRIPLE;
			default:			
				return INVALID;
		}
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
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static DesKeyLength getFromValue(String value)
	{
		// cachedClass is filled on first use without locking. Concurrent first calls each store
		// the same Class.
		DesKeyLength element = (DesKeyLength) EnumType.getFromValue(
												cachedClass != null ? cachedClass :
												(cachedClass = loadClass("belvidor.core.crypto.DesKeyLength")),
												value
											);
		// Unknown values map to INVALID instead of null.
		if (element == null)
		{
			// unknown value
			return INVALID;

		}
		return element;
	}

}
