package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Raised during initialisation when user parameters are absent. The runtime case is NoUserParams,
 * whose ID 0xC0002714 is close to this one.
 */
public class NoUserParamsAtStartup extends AEventRecord
{
    /**
     * Holds only the InterchangeContext class, looked up by name during class initialisation. The
     * field is read through the class name to avoid an illegal forward reference.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
	((NoUserParamsAtStartup.interchangeContextClass != null) ? NoUserParamsAtStartup.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match id="0xC0002711" below. The low word gives a SUPPORT_ID of 0x2711.
     */
    public static final int EVENT_ID = 0xC0002711;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Class reference for loading InterchangeContext.
     */
    private static Class interchangeContextClass;

    public NoUserParamsAtStartup()
    {
	this(null, null, null);
    }

    public NoUserParamsAtStartup(AContext[] contexts, Object[] parameters, byte[] data)
    {
	// These are the only four-category Error records here besides UnableToInitializeTemplate. Keep
	// the array in step with the cat attribute below.
	super(
	    EVENT_ID,
	    SUPPORT_INTERFACE,
	    SUPPORT_ID,
	    new ACategory[]
	    {
		belvidor.core.eventrecorder.categories.Error.getInstance(),
		belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
		belvidor.core.eventrecorder.categories.Initialization.getInstance(),
		belvidor.core.eventrecorder.categories.OperationalState.getInstance()
	    },
            contexts,
	    parameters,
	    PARAM_SOURCES,
	    CLOSES,
	    CLOSES_SUPPORT_IDS,
	    data
	);
    }

    /**
     * Each overload fills the missing arguments with null and delegates.
     */
    public NoUserParamsAtStartup(AContext[] contexts, Object[] parameters)
    {
	this(contexts, parameters, null);
    }

    public NoUserParamsAtStartup(Object[] parameters)
    {
	this(null, parameters, null);
    }

    public NoUserParamsAtStartup(Object[] parameters, byte[] data)
    {
	this(null, parameters, data);
    }

    public NoUserParamsAtStartup(AContext[] contexts)
    {
	this(contexts, null, null);
    }

    public NoUserParamsAtStartup(AContext[] contexts, byte[] data)
    {
	this(contexts, null, data);
    }

    public NoUserParamsAtStartup(byte[] data)
    {
	this(null, null, data);
    }

    /**
     * Returns a class for the fully-qualified name passed.
     * If the requested class is not found, an instance of NoClassDefFoundError will be thrown.
     * @param  className fully-qualified name of the class for which a reference is to be returned.
     * @return Class reference for the requested class.
     */
    private static Class classForName(String className)
    {
	try
	{
	    // The checked exception is turned into NoClassDefFoundError because a static initializer
	    // cannot declare it. Only the message is carried over.
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

/*

<recordinfo sup="amexcas" name="NoUserParamsAtStartup" id="0xC0002711" close="-" cat="Error, ConfigurationError, Initialization, OperationalState">
    <doc>
      <para>User parameters have not been received in the application parameters.
  These parameters should be set as follows, as applicable:</para> <i>CAS protocol user parameters:</i>
      <list>
    <listitem><literal>OUACQGIBA</literal>= Switch Terminal ID for online transactions</listitem>
    <listitem><literal>OFACQGIBA</literal>= Switch Terminal ID for stand-in transactions</listitem>
    <listitem><literal>ACQGIBA</literal>= Issuing Gateway BIN</listitem>
    <listitem><literal>LOGON_ID</literal>= Logon ID(optional - this parameter might not be supported by the issuer)</listitem>
    <listitem><literal>ADDRESS_VERIFICATION</literal>= Address verification data security (optional)</listitem>
    <listitem><literal>MERCHANT_NAME_LOCATION</literal>= Merchant name and location (optional)</listitem>
    <listitem><literal>VISA_VALIDATION_CODE</literal>= Visa validation code (optional)</listitem>
        </list> <i>PAD protocol user parameters:</i>
      <list>
    <listitem><literal>PADSENSISDEF</literal>= 'timeout' for the server response</listitem>
    <listitem><literal>PADTIDSENSI</literal>= Switch Terminal ID associated with this link (optional)</listitem>
      </list> <i>UCN protocol user parameters:</i>
      <list>
    <listitem><literal>UCNTIDSENS</literal>= Switch Terminal ID</listitem>
    <listitem><literal>UCNSENSISDEF</literal>= 'timeout' for the server response</listitem>
      </list>
    </doc>
  </recordinfo>
  
*/
