package belvidor.core.crypto.impl.rg7000;

import belvidor.core.util.EnumType;

/**
 * to encapsulate the actual key scheme indicators used by the RG7000.
 */
public class KeyScheme extends EnumType
{
//////
//////	Statics
//////
	public static final KeyScheme INVALID = new KeyScheme("INVALID");

	/** key scheme indicator for ANSI single DES */
   public static final KeyScheme ANSI_SINGLE = new KeyScheme("Z");

	/** key scheme indicator for ANSI double DES */
   public static final KeyScheme ANSI_DOUBLE = new KeyScheme("X");

	/** key scheme indicator for ANSI triple DES */
   public static final KeyScheme ANSI_TRIPLE = new KeyScheme("Y");

	/** key scheme indicator for variant double DES */
   public static final KeyScheme VARIANT_DOUBLE = new KeyScheme("U");

	/** key scheme indicator for variant triple DES */
   public static final KeyScheme VARIANT_TRIPLE = new KeyScheme("T");
	
//////
//////	Constructors
//////

   /**
    * cannot be instantiated by outsiders
    */
	protected KeyScheme(String key_scheme)
	{
		// Protected, so the set of key schemes stays the constants above unless a subclass adds
		// more. The indicator is a single letter, such as "Z" for ANSI_SINGLE.
		super(key_scheme);
	}

//////
//////	Accessors
//////

   // class used for the EnumType lookup, resolved on first use
	private static Class cachedClass;
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the inline lookup in
	 * getFromValue needs no throws clause. Failure can only mean this class itself did not load.
	 */
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

   /**
    * Maps a scheme letter to its constant, for example "X" to ANSI_DOUBLE. It never returns null:
    * any other string, including "INVALID" itself, yields INVALID.
    */
   public static KeyScheme getFromValue(String value)
   {
      // The cached Class is filled on first use without locking. A concurrent first call only
      // repeats Class.forName and stores the same Class.
      KeyScheme element = (KeyScheme)getFromValue(cachedClass != null ? cachedClass : (cachedClass = classForName("belvidor.core.crypto.impl.rg7000.KeyScheme")), value);
      if (element == null)
      {
         return INVALID;
      }
      else
      {
         return element;
      }
   }	
}
