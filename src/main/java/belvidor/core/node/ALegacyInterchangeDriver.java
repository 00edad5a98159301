package belvidor.core.node;

import java.lang.reflect.Field;

import belvidor.core.ApplicationVersion;
import belvidor.core.env.App;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.XSoftwareFailure;

/*************************************************************************************************************
* Allows legacy Interchanges that implement the IInterchangeDriver and/or IInterchangeDriver8583 interface to 
* be used without modification. Every instance of this class holds a reference to a legacy Interchange
* driver.
* 
*************************************************************************************************************/
class ALegacyInterchangeDriver extends AInterchangeDriver
{
	/**
	 * This flag is static, so version registration happens once for all instances of this class,
	 * not once per wrapped driver. If drivers from two packages are wrapped, only the first one's
	 * Version class is read.
	 */
	private static boolean is_version_registered = false;
	/**
	 * This guards is_version_registered, so that concurrent constructors register at most once.
	 */
	private static Object version_mutex = new Object ();

	/* ======================================================================
	Constants
	====================================================================== */

	static final int INTERFACE_UNDEFINED = -1;
	/**
	 * The switches in this class test the literal values 2 and 4, which are
	 * INTERFACE_IINTERCHANGEDRIVER_1 and INTERFACE_IINTERCHANGEDRIVER8583_1. Renumbering these
	 * constants silently changes which calls reach the driver.
	 */
	static final int INTERFACE_IINTERCHANGEDRIVER = 1;
	static final int INTERFACE_IINTERCHANGEDRIVER_1 = 2;
	static final int INTERFACE_IINTERCHANGEDRIVER8583 = 3;
	static final int INTERFACE_IINTERCHANGEDRIVER8583_1 = 4;

	/* ======================================================================
	Data members
	====================================================================== */
	
	protected Interchange	interchange_handle			= null;		// Interchange driver handle <Interchange>
	/**
	 * This is set only by the constructor, which throws if it is null. Every forwarding method
	 * dereferences it without a check.
	 */
	protected IInterchangeDriver	driver								= null;		// driver being used
	/**
	 * After the public constructor returns, this is one of 1 to 4. INTERFACE_UNDEFINED remains
	 * only for the private no-argument constructor.
	 */
	protected int									driver_interface			= INTERFACE_UNDEFINED;

	/* ======================================================================
	IInterchangeDriver method implementations
	====================================================================== */
	
    /**
     * This callback handles card issuer file update advice responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer file update advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerFileUpdateAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Only drivers classed as 2 or 4 are handed this message. The cast succeeds only if such a
		// driver implements IInterchangeDriver_Mixin_1; otherwise it throws ClassCastException.
		// Every other level gets null without the driver being called.
		switch (driver_interface)
		{
		case 2:
		case 4:
			return ((IInterchangeDriver_Mixin_1)driver).processCardIssuerFileUpdateAdvRspFromTranmgr(interchange, msg);
		default:
			return null;
		}
	}

    /**
     * This callback handles card issuer reversal advices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer reversal advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Unlike the file update callbacks, this is forwarded for every interface level, because
		// it is called through the base IInterchangeDriver type.
		return driver.processCardIssuerRevAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles card issuer reversal advice responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer reversal advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processCardIssuerRevAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles acquirer file update requests from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer file update request
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerFileUpdateReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Same interface gate as the other file update callbacks: only levels 2 and 4 are
		// forwarded, all others return null.
		switch (driver_interface)
		{
		case 2:
		case 4:
			return ((IInterchangeDriver_Mixin_1)driver).processAcquirerFileUpdateReqFromTranmgr(interchange, msg);
		default:
			return null;
		}
	}

    /**
     * This callback handles acquirer file update request responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer file update request response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerFileUpdateReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Same interface gate: only levels 2 and 4 are forwarded, all others return null.
		switch (driver_interface)
		{
		case 2:
		case 4:
			return ((IInterchangeDriver_Mixin_1)driver).processAcquirerFileUpdateReqRspFromTranmgr(interchange, msg);
		default:
			return null;
		}
	}

    /**
     * This callback handles acquirer reversal advices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer reversal advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAcquirerRevAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles acquirer reversal advice responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer reversal advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAcquirerRevAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles administrative advices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The administrative advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAdminAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAdminAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles reversal notifications from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The reversal notification
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processRevNotificationFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processRevNotificationFromTranmgr(interchange, msg);
	}

	/**
	 * Called by the core to process a timeout, either for a request/advice sent to the transaction
	 * manager or for an echo test.
	 * @param interchange interchange sending the message
	 * @param timer_name name of the timer
	 * @param echo_data anything
	 * @return Action related to this timeout
	 * @exception Exception abnormal internal condition
	 */
	public Action processTimeout(IInterchange interchange, String timer_name, Object echo_data) throws Exception
	{
		return driver.processTimeout(interchange, timer_name, echo_data);
	}

    /**
     * This callback handles transaction completion notices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction completion notice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranCmpFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranCmpFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles transaction completion notice responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction completion notice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranCmpRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranCmpRspFromTranmgr(interchange, msg);
	}


	/**
	 * Called by the core to report a disconnection from the transaction 
	 * manager. A linked transaction manager can be disconnected from a node without affecting the 
	 * connection between the interchange and the node. A message (see processTranmgrConnected)
	 * will be delivered to the node when the transaction manager is reconnected.
	 * <p>
	 * Called when a transaction manager disconnects, this callback allows the 
	 * interchange to perform some action while the transaction manager is unavailable.
	 * @return Action related to this disconnection from the transaction manager
	 * @exception Exception abnormal internal condition
	 */
	public Action processTranmgrDisconnected() throws Exception
	{
		return driver.processTranmgrDisconnected();
	}


   /**
     * This callback handles transaction notifications from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction notification
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranNotificationFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranNotificationFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles network management requests from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The network management request
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processNwrkMngReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processNwrkMngReqFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles network management request responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The network management request response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processNwrkMngReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processNwrkMngReqRspFromTranmgr(interchange, msg);
	}

	/**
	 * This callback handles the close command.
	 * @param interchange Interchange associated with this event	
	 * @throws Exception
	 */
	public Action processCloseCommand(IInterchange interchange) throws Exception
	{
		return driver.processCloseCommand(interchange);
	}

	/**
     * This callback is called when a GET command is received from the node.
	 * @param interchange Interchange to process the Get Command
     * @param param Name of the node parameter to be retrieved
     * @return The retrieved value
	 * @exception XNodeParameterUnknown param is not recognised
	 * @exception Exception abnormal internal condition
     */
	public String processGetCommand(IInterchange interchange, String param) throws 
		XNodeParameterUnknown, Exception
	{
		return (driver.processGetCommand(interchange, param));
	}


 	/**
	 * Called by the core to report a disconnection from the interchange.
	 * @return Action related to this disconnection from the interchange
	 * @exception Exception abnormal internal condition
	 */
	public Action processInterchangeDisconnected(IInterchange interchange) throws Exception
	{
		return driver.processInterchangeDisconnected(interchange);
	}


	/* ======================================================================
	IInterchangeDriver method implementations
	====================================================================== */
	
    /**
     * This callback handles authorization advices from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The authorization advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAuthAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAuthAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles authorization advice responses from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The authorization advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAuthAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAuthAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles authorization requests from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The authorization request
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAuthReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAuthReqFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles authorization request responses from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The authorization request response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAuthReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAuthReqRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles transaction advices from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles transaction advice responses from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles transaction requests from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction request
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranReqFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles transaction request responses from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The transaction request response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processTranReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processTranReqRspFromTranmgr(interchange, msg);
	}

	/**
	 * This callback handles a message from the interchange.
	 * @param interchange Interchange processing the message
	 * @param msg Message to process
	 * @throws Exception abnormal internal condition
	 */
	public Action processMsgFromInterchange(IInterchange interchange, IMessage msg) throws Exception
	{
		return driver.processMsgFromInterchange(interchange, msg);
	}

	/**
	 * Returns a new message of this interchange.
	 */
	public IMessage newMsg(byte [] source_msg) throws Exception
	{	
		return driver.newMsg(source_msg);
	}


	/**
	 * Indicates whether this driver is free-threaded or 
     * thread-specific.  A driver is free-threaded if it does 
     * not depend on the thread which ran the driver\'s constructor 
     * to run any of its methods.  
     * 
     * @return <code>true</code> is free-threaded, 
     * <code>false</code> if fixed group of threads are required.
     */
	public boolean isFreeThreaded()
	{
		return driver.isFreeThreaded();
	}

	/**
	 * Creates a new message representing a response to the specified 
	 * request that has timed out.
	 * @param msg Request that timed out
	 * @return Response message; null if none
	 * @throws Exception abnormal internal condition
	 */
	protected Iso8583Post getOfflineRspToTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// This is answered by the Interchange handle given at construction, not by the legacy
		// driver. The interchange argument is not used.
		return interchange_handle.getOfflineRspToTranmgr(msg);
	}

    /**
     * This callback handles acquirer reconciliation advices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer reconciliation advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAcquirerReconAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles acquirer reconciliation advice responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer reconciliation advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerReconAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAcquirerReconAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles acquirer reconciliation request responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The acquirer reconciliation request response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAcquirerReconReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAcquirerReconReqRspFromTranmgr(interchange, msg);
	}


	/**
	 * This returns one of the INTERFACE_ constants, which tells callers which optional method sets
	 * the wrapped driver supports.
	 */
	int getDriverInterface()
	{
		return (driver_interface);
	}

	/**
	* Called by Node Manager to allow an Interchange to perform an orderly shutdown. No other calls
	* will be made to it.
	*
	* @exception Exception abnormal internal condition
	*/
	public void close() throws Exception
	{
		driver.close();
	}

    /**
     * This callback handles card issuer reconciliation advices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer reconciliation advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processCardIssuerReconAdvFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles card issuer reconciliation advice responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer reconciliation advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerReconAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processCardIssuerReconAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles card issuer reconciliation request responses from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer reconciliation request response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerReconReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processCardIssuerReconReqRspFromTranmgr(interchange, msg);
	}

	/**
	 * This returns the class of the wrapped legacy driver, not of this wrapper.
	 */
	protected Class getDriverClass ()
	{
		return driver.getClass ();
	}

	/**
	 * Looks up a class named Version in the driver's package and registers its static "version"
	 * string under App.getName(). For a driver named com.x.MyDriver, the class looked up is
	 * com.x.Version.
	 */
	protected void registerVersion ()
	{
		// With no driver there is no package to search, so nothing is registered and the flag
		// stays false for a later instance.
		if (driver == null)
			return;

		synchronized (version_mutex)
		{
			if (is_version_registered)
				return;
			// The flag is set before the lookup, so a failed or unpackaged lookup is never
			// retried. A later call returns silently even after an earlier call threw.
			is_version_registered = true;

			/*
			** Work out the package name of the driver so that we can find the
			** Version class in the same package.
			*/ 
		    String legacy_driver_class_name = driver.getClass ().getName ();
			// The +1 keeps the trailing period in the prefix. For "com.x.MyDriver", lastIndexOf
			// gives 5, so package_period is 6 and the prefix is "com.x.". A name without a period
			// gives -1 + 1 = 0.
			int package_period = legacy_driver_class_name.lastIndexOf (".") + 1;
			// This exception propagates out of the constructor, so an unpackaged driver cannot be
			// wrapped by the first instance that registers.
			if (package_period == 0)
				throw new XSoftwareFailure ("Legacy driver is unpackaged");

			String legacy_driver_package = 
				legacy_driver_class_name.substring (0, package_period);
			String legacy_version_class = legacy_driver_package + "Version";

			// 
			// try to read the static version field of that Version class and 
			// register it if it exists.
			//
			try 
			{
				// Class.forName with one argument uses the loader of this class. A Version class
				// visible only to the driver's own loader is not found, and that failure is
				// swallowed below.
				Class version_class = Class.forName (legacy_version_class);
				Field version_field = version_class.getDeclaredField ("version");
				// get(null) works only for a static field. An instance field, a non-String value
				// or an inaccessible field throws here. Every such failure, and a missing class or
				// field, is swallowed by the catch, so registration is best effort.
				String version_string = (String)version_field.get (null);
				ApplicationVersion app_ver = new ApplicationVersion (version_string);
				app_ver.register (App.getName ());
			}
			catch (Exception e) 
			{
				// ignore
			} 
		}
	}


	/**
	 * Default constructor
	 */
	private ALegacyInterchangeDriver()
	{
	}
	
	/**
     * Initialises the interface.
	 */
	ALegacyInterchangeDriver(Interchange interchange, IInterchangeDriver driver) throws Exception
	{
		// The handle is kept for getOfflineRspToTranmgr, which is the one call not answered by the
		// driver.
		this.interchange_handle = interchange;
		this.driver = driver;

		// This runs before the interface is classified. If the driver is unpackaged and
		// registration throws, construction fails with driver_interface still undefined.
		registerVersion ();

		// The first matching test wins, so a driver implementing several of these interfaces gets
		// the earliest value in this chain. Reordering the tests changes which Mixin_1 calls are
		// forwarded. Because the parameter type is IInterchangeDriver, the last test holds for any
		// non-null driver, so the else branch runs only for null.
		if (driver instanceof IInterchangeDriver8583_1)
			driver_interface = INTERFACE_IINTERCHANGEDRIVER8583_1;
		else if (driver instanceof IInterchangeDriver8583)
			driver_interface = INTERFACE_IINTERCHANGEDRIVER8583;
		else if (driver instanceof IInterchangeDriver_1)
			driver_interface = INTERFACE_IINTERCHANGEDRIVER_1;
		else if (driver instanceof IInterchangeDriver)
			driver_interface = INTERFACE_IINTERCHANGEDRIVER;
		else
		{
			throw new XSoftwareFailure("Unexpected Interchange driver " + driver +
							" (class " + driver.getClass() + ").");
		}
	}

	/*==============================================================
	END of IInterchangeDriver method implementations
	==============================================================*/

	/**
	 * Called by the core to process a non-standard SET command.
     *
     * @param interchange interchange for which a set command is to be processed
     * @param param character string identifying the non-standard message
     * @param value character string specifying the value to which the message is to be set
	 * @return Action related to this Set Command
	 * @exception XNodeParameterUnknown param is not recognised 
	 * @exception XNodeParameterValueInvalid value is unsuitable
	 */
	public Action processSetCommand(IInterchange interchange, String param, String value)
		throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
	{
		return driver.processSetCommand(interchange, param, value);
	}
	
	/**
	 * Called by the core to report a connection to the transaction 
	 * manager. A linked transaction manager can be disconnected from a node without affecting the 
	 * connection between the interchange and the node. A message will be delivered to the node when 
	 * the transaction manager is reconnected.
     *
	 * @return Action related to this connection to the transaction manager
	 * @exception Exception abnormal internal condition
	 */
	public Action processTranmgrConnected() throws Exception
	{
		return driver.processTranmgrConnected();
	}

	/**
	 * Indicates whether this driver is signed on to its remote system, or whatever it is
	 * that serves as a sign-on. This method is called as a consequence of
	 * explicit requests made by the node, such as an echo test, and so should return
	 * quickly. It may not generate a request message, such as an 8583 sign-on request.
	 * This method should return an accurate status that reflects the connection status
	 * as soon as possible. That is, it should return false immediately if the connection confirms
	 * that it is not signed-on and it is able to detect this.
	 *  
	 * @param interchange Interchange for which the status is queried
     * @return <code>true</code> if signed on; <code>false</code>
     *	if not signed on, or unable to respond quickly
	 */
	public boolean isSignedOn(IInterchange interchange)
	{
		return (driver.isSignedOn(interchange));
	}

	/**
	 * This method allows an driver to perform global actions at node startup
	 * time. No other calls will be made to the driver.  In particular, no calls 
	 * are made to initiate a physical link.
	 * <p>
	 * The driver should here perform any initialization which does not depend
	 * on a physical link.
	 *
	 * @param interchange Interchange for which to perform
	 * 	the initialization
	 * @exception Exception abnormal internal condition
	 */
	public void init(IInterchange interchange) throws Exception
	{
		driver.init(interchange);
	}

	/**
	 * Called by the core to report a connection to the other end of the interchange.
	 * <p>
     *
     * @param interchange Interchange connected
	 * @return Action related to this connection to the interchange
	 * @exception Exception abnormal internal condition
	 */
	public Action processInterchangeConnected(IInterchange interchange) throws Exception
	{
		return driver.processInterchangeConnected(interchange);
	}

	/**
	 * This callback handles the open command.
	 * @param interchange Interchange associated with this event	
	 * @throws Exception abnormal internal condition
	 */
	public Action processOpenCommand(IInterchange interchange) throws Exception
	{
		return driver.processOpenCommand(interchange);
	}

    /**
     * This callback handles an admin advice response from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The admin advice response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAdminAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAdminAdvRspFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles an admin request from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The admin request
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAdminReqFromTranmgr(interchange, msg);
	}


    /**
     * This callback handles an admin response from a transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The admin response
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAdminReqRspFromTranmgr(interchange, msg);
	}


    /**
     * This callback handles authorization notifications from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The authorization notification
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processAuthNotificationFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		return driver.processAuthNotificationFromTranmgr(interchange, msg);
	}

    /**
     * This callback handles card issuer file update advices from the transaction manager.
     * @param interchange Interchange sending the message
     * @param msg The card issuer file update advice
     * @return the Action resulting from the processing
     * @throws Exception
     */
	public Action processCardIssuerFileUpdateAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Same interface gate as the other file update callbacks: only levels 2 and 4 reach the
		// driver, all others return null.
		switch (driver_interface)
		{
		case 2:
		case 4:
			return ((IInterchangeDriver_Mixin_1)driver).processCardIssuerFileUpdateAdvFromTranmgr(interchange, msg);
		default:
			return null;
		}
	}
}
