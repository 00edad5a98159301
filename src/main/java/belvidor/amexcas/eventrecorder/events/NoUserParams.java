package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Error event for missing user parameters after start-up. NoUserParamsAtStartup has the same
 * description but is raised during initialisation.
 */
public class NoUserParams extends AEventRecord
{
    /**
     * Only the InterchangeContext class is listed, with no indexed entries. The description has no
     * parm entries; it only lists the application parameters to set.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
	((NoUserParams.interchangeContextClass != null) ? NoUserParams.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match id="0xC0002714" below. In these records the top hex digit goes with the first
     * category: 4 for Informational, 8 for Warning, C for Error.
     */
    public static final int EVENT_ID = 0xC0002714;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Class reference for loading InterchangeContext.
     */
    private static Class interchangeContextClass;

    public NoUserParams()
    {
	this(null, null, null);
    }

    public NoUserParams(AContext[] contexts, Object[] parameters, byte[] data)
    {
	// Unlike the start-up variant, this one is tagged OperationalIssue rather than Initialization
	// and OperationalState.
	super(
	    EVENT_ID,
	    SUPPORT_INTERFACE,
	    SUPPORT_ID,
	    new ACategory[]
	    {
		belvidor.core.eventrecorder.categories.Error.getInstance(),
		belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
		belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
	    },
            contexts,
	    parameters,
	    PARAM_SOURCES,
	    CLOSES,
	    CLOSES_SUPPORT_IDS,
	    data
	);
    }

    public NoUserParams(AContext[] contexts, Object[] parameters)
    {
	this(contexts, parameters, null);
    }

    public NoUserParams(Object[] parameters)
    {
	// A bare null passed to any one-argument constructor is ambiguous, so it needs a cast such as
	// (Object[]) null.
	this(null, parameters, null);
    }

    public NoUserParams(Object[] parameters, byte[] data)
    {
	this(null, parameters, data);
    }

    public NoUserParams(AContext[] contexts)
    {
	this(contexts, null, null);
    }

    public NoUserParams(AContext[] contexts, byte[] data)
    {
	this(contexts, null, data);
    }

    public NoUserParams(byte[] data)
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
	    // The lookup runs once per class load. Each event class holds its own copy of the Class
	    // reference.
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

/*

<recordinfo sup="amexcas" name="NoUserParams" id="0xC0002714" close="-" cat="Error, ConfigurationError, OperationalIssue">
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
