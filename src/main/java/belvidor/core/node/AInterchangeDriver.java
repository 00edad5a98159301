package belvidor.core.node;

import belvidor.core.AVersion;
import belvidor.core.ApplicationVersion;
import belvidor.core.env.App;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.maintenance.HotFixVersion;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

/**
* Base class for node drivers.
* <p>
* It dispatches messages received from Transaction Manager to a
* processing method per message type and defines the processing
* methods for messages and events from remote interchanges.
* All methods default to doing nothing; a node driver overrides
* the ones it needs.
* <p>
* Node drivers should register the methods they want to trace
* with the performance monitor (see {@link #registerMethod(String)}).
*/
public abstract class AInterchangeDriver
{
	/**
	* Called when the driver is closed.
	*/
		public void close() throws Exception
	{}

	/**
	* Execute any once off initialisation.
	*/
		public void init(belvidor.core.node.IInterchange ni)  throws Exception
	{
	}

	/**
	* Return an IMessage that represents the given message data.
	* Defaults to returning null.
	*/
	public IMessage newMsg(
		byte[] data)
		throws Exception
	{
		// A driver that returns null here provides no message for the given data.
		return (null);
	}

	public String getCurrentDetails ()
	{
		return (null);
	}

	/**
	* Whether the driver is free threaded. Defaults to false.
	*/
		public boolean isFreeThreaded()
	{
		// By default a driver is not free threaded.
		return (false);
	}

	/**
	* Called when Transaction Manager disconnects.
	*/
		public Action processTranmgrDisconnected ()  throws Exception
	{
		return(null);
	}

	/**
	* Called when the connection to Transaction Manager has been (re-)established.
	*/
		public Action processTranmgrConnected ()  throws Exception
	{	// HOOK
		return(null);
	}

	/**
	* Called when the interchange disconnects.
	*/
		public Action processInterchangeDisconnected (IInterchange ni)  throws Exception
	{
		return(null);
	}

	/**
	* Called when the connection to the interchange has been (re-)established.
	*
	* @param ni Interchange that connected.
	*/
		public Action processInterchangeConnected (IInterchange ni)  throws Exception
	{
		return(null);
	}

	/**
	* Process standard monitor version command.
	*
	* @return The global version string, or a placeholder text if no version information is available.
	*/

	public String processVersionCommand(
		IInterchange interchange)
		throws Exception
	{
		String global_version = AVersion.getGlobalVersionString(true);

		// A null global version is replaced by placeholder text, so the monitor always gets a
		// string.
		if (global_version == null) return("<NO VERSION INFORMATION AVAILABLE>");

		return(global_version);
	}

	/**
	* Process standard monitor get command.
	*
	* @see #processSetCommand(IInterchange, String, String)
	* @return The value of the parameter; defaults to "&lt;UNIMPLEMENTED&gt;".
	*/
	public String processGetCommand(
		IInterchange interchange,
		String parameter)
		throws Exception
	{
		// The monitor receives this text for every parameter unless a driver overrides this
		// method.
		return("<UNIMPLEMENTED>");
	}

	/**
	* Process standard monitor set command.
	* If the parameter is unknown, XNodeParameterUnknown should be thrown.
	* <p>
	* Likewise, if the parameter is known, but the new value is invalid for the parameter then
	* XNodeParameterValueInvalid should be thrown.
	*
	* @param parameter The name of the parameter to set.
	* @param new_value The new value of the parameter to set.
	* @throws XNodeParameterUnknown if the parameter is unknown; the default for every parameter.
	* @throws XNodeParameterValueInvalid if the new value is invalid.
	*/
	public Action processSetCommand(
		IInterchange interchange,
		String parameter,
		String new_value)
		throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception
	{
		// By default every parameter is unknown, so a driver must override this to accept any set
		// command.
		throw new XNodeParameterUnknown(parameter);
	}
	
	/**
	* Override to perform processing on the open command.
	* <p>
	* @param interchange Interchange on which command initiated.
	*/
	
	public Action processOpenCommand(
		IInterchange interchange)
		throws Exception
	{
		return (null);
	}

	/**
	* Override to perform processing on the close command.
	*
	* @param interchange Interchange on which command initiated.
	*/

	public Action processCloseCommand(
		IInterchange interchange)
		throws Exception
	{
		return (null);
	}

	/**
	* Override to perform processing on the resync command.
	*
	* @param interchange Interchange on which command initiated.
	*/

	public Action processResyncCommand(
		IInterchange interchange)
		throws Exception
	{
		return (null);
	}

	/**
	* Called to process a user event.
	*
	* @param interchange Interchange on which event initiated.
	* @param user_reference Reference given with the event.
	*/
		public Action processUserEvent (IInterchange interchange, Object user_reference)  throws Exception
	{	
		return(null);
	}

	/** Called to inquire whether the driver believes itself to be signed on.
	* Defaults to true.
	*
	* @param interchange Interchange being inquired about.
	*/
		public boolean isSignedOn (IInterchange interchange)
	{	// HOOK
		// By default a driver is treated as signed on even if it never signs on.
		return(true);
	}

	/**
	* Optionally implemented to handle a transaction request (or its repeat) from Transaction Manager.
	* Defaults to doing nothing.
	* @param interchange Interchange on which to handle content.
	* @param msg Transaction request.
	*/
		public Action processTranReqFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	/**
	* Optionally implemented to handle a transaction request response from Transaction Manager.
	* Defaults to doing nothing.
	* @param interchange Interchange on which to handle content.
	* @param msg Transaction request response.
	*/
		public Action processTranReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAuthReqFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAuthReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processTranAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processTranAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAuthAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAuthAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processNwrkMngReqFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processNwrkMngReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerRevReqFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerRevReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerRevAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerRevAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerRevAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerRevAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerFileUpdateReqFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerFileUpdateReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}
											  
	public Action processAcquirerFileUpdateAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerFileUpdateAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerFileUpdateAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerFileUpdateAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerReconReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerReconReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerReconAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAcquirerReconAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerReconAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processCardIssuerReconAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAdminReqFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAdminReqRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAdminAdvFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAdminAdvRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAuthNotificationFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processTranNotificationFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processRevNotificationFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processAdminNotificationFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processTranCmpFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	public Action processTranCmpRspFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(null);
	}

	/**
	 * By default no message from Transaction Manager is discarded.
	 */
	public boolean shouldDiscardMsgFromTranMgr (IInterchange interchange, Iso8583Post msg_to_tran_mgr)
	{
		return(false);
	}

	/**
	 * Routes a message from Transaction Manager to the handler for its type. Each request or
	 * advice code and the same code plus 1 (the ISO 8583 repeat) share one handler. The response
	 * code is the request code plus 0x10.
	 */
	public Action processMsgFromTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		// Message types are the ISO 8583 MTI digits read as hexadecimal (e.g. 2048 = 0x0800).
		switch(msg.getMsgType())
		{
		// 0x0800 and 0x0801 are network management requests; 0x0810 is their response.
		case 2048 :
		case 2049 : return(processNwrkMngReqFromTranmgr(interchange,msg));
		case 2064 : return(processNwrkMngReqRspFromTranmgr(interchange,msg));

		// In the file update group, a last digit of 0 or 1 is acquirer-originated and 2 or 3 is
		// card-issuer-originated: 0x0300/0x0301 requests, 0x0320 to 0x0323 advices.
		case 768  :
		case 769  : return(processAcquirerFileUpdateReqFromTranmgr(interchange,msg));
		case 784  : return(processAcquirerFileUpdateReqRspFromTranmgr(interchange,msg));
		case 800  :
		case 801  : return(processAcquirerFileUpdateAdvFromTranmgr(interchange,msg));
		case 816  : return(processAcquirerFileUpdateAdvRspFromTranmgr(interchange,msg));
		case 802  :
		case 803  : return(processCardIssuerFileUpdateAdvFromTranmgr(interchange,msg));
		case 818  : return(processCardIssuerFileUpdateAdvRspFromTranmgr(interchange,msg));

		// Reversals 0x0400/0x0401 and advices 0x0420/0x0421, with responses 0x0410 and 0x0430.
		case 1024 :
		case 1025 : return(processAcquirerRevReqFromTranmgr(interchange,msg));
		case 1040 : return(processAcquirerRevReqRspFromTranmgr(interchange,msg));
		case 1056 : 
		case 1057 : return(processAcquirerRevAdvFromTranmgr(interchange,msg));
		case 1072 : return(processAcquirerRevAdvRspFromTranmgr(interchange,msg));
		// Card-issuer reversal advices 0x0422/0x0423, with response 0x0432.
		case 1058 :
		case 1059 : return(processCardIssuerRevAdvFromTranmgr(interchange,msg));
		case 1074 : return(processCardIssuerRevAdvRspFromTranmgr(interchange,msg));

		// For reconciliation only responses (0x0510, 0x0512) and advices (0x0520 to 0x0523) are
		// dispatched. A 0x0500 request falls through to null.
		case 1296 : return(processAcquirerReconReqRspFromTranmgr(interchange,msg));
		case 1298 : return(processCardIssuerReconReqRspFromTranmgr(interchange,msg));
		case 1312 :
		case 1313 : return(processAcquirerReconAdvFromTranmgr(interchange,msg));
		case 1314 :
		case 1315 : return(processCardIssuerReconAdvFromTranmgr(interchange,msg));
		case 1328 : return(processAcquirerReconAdvRspFromTranmgr(interchange,msg));
		case 1330 : return(processCardIssuerReconAdvRspFromTranmgr(interchange,msg));

		case 1536 :
		case 1537 : return(processAdminReqFromTranmgr(interchange,msg));
		case 1552 : return(processAdminReqRspFromTranmgr(interchange,msg));
		case 1568 :
		case 1569 : return(processAdminAdvFromTranmgr(interchange,msg));
		case 1584 : return(processAdminAdvRspFromTranmgr(interchange,msg));

		case 512  :
		case 513  : return(processTranReqFromTranmgr(interchange,msg));
		case 528  : return(processTranReqRspFromTranmgr(interchange,msg));
		// 0x0202/0x0203 are completions, with response 0x0212.
		case 514  :
		case 515  : return(processTranCmpFromTranmgr(interchange,msg));
		case 530  : return(processTranCmpRspFromTranmgr(interchange,msg));

		case 256  :
		case 257  : return(processAuthReqFromTranmgr(interchange,msg));
		case 272  : return(processAuthReqRspFromTranmgr(interchange,msg));

		case 544  :
		case 545  : return(processTranAdvFromTranmgr(interchange,msg));
		case 560  : return(processTranAdvRspFromTranmgr(interchange,msg));

		case 288  :
		case 289  : return(processAuthAdvFromTranmgr(interchange,msg));
		case 304  : return(processAuthAdvRspFromTranmgr(interchange,msg));

		// Notifications carry a leading hex digit 9: 0x9120 authorisation, 0x9220 transaction,
		// 0x9420 reversal, 0x9620 administrative, each with its repeat.
		case 37152 :
		case 37153 : return(processAuthNotificationFromTranmgr(interchange,msg));
		case 37408 :
		case 37409 : return(processTranNotificationFromTranmgr(interchange,msg));
		case 37920 :
		case 37921 : return(processRevNotificationFromTranmgr(interchange,msg));
		case 38432 :
		case 38433 : return(processAdminNotificationFromTranmgr(interchange,msg));
		}
		// Any message type not listed above is ignored and gets null.
		return(null);
	}

	public Action processInvalidMsgFromTranmgr (IInterchange interchange, byte[] data, Throwable e)
	{
		return (null);
	}

	/**
	 * By default the request itself is returned unchanged as the offline response.
	 */
	protected Iso8583Post getOfflineRspToTranmgr (IInterchange interchange, Iso8583Post msg)  throws Exception
	{
		return(msg);
	}

	public Action processTimeout (IInterchange interchange, String timer_name, Object echo_data)  throws Exception
	{	// NODE DRIVER HOOK
		return(null);
	}

	public Action processMsgFromInterchange (IInterchange interchange, IMessage msg)  throws Exception
	{
		return(null);
	}

	/**
	* Passes a message from the remote interchange on to {@link #processMsgFromInterchange(IInterchange, IMessage)}.
	*/
	protected Action processMsgFromRemote (IInterchange interchange, IMessage msg)  throws Exception
	{
		// A driver that overrides processMsgFromInterchange also changes what this method does.
		return(processMsgFromInterchange(interchange, msg));
	}

	public Action processInvalidMsgFromInterchange (IInterchange interchange, byte[] raw_data, Throwable ex)
	{
		return (null);
	}

	/**
	* Called to decide whether a message received from the remote interchange
	* should be discarded. Defaults to false.
	*/
	public boolean shouldDiscardMsgFromInterchange (IInterchange interchange, IMessage msg)
	{
		return(false);
	}
	
	/**
	 * Passes the name straight to the performance monitor; enterMethod and exitMethod use the same
	 * name.
	 */
	protected void registerMethod (String method_name)
	{
		PerfMonManager.registerMethod (method_name);
	}

	/**
	* Marks entry into a method registered with {@link #registerMethod(String)}.
	*/
	protected void enterMethod (String method_name)
	{
		PerfMonManager.enterMethod (method_name);
	}

	protected void exitMethod (String method_name)
	{
		PerfMonManager.exitMethod (method_name);
	}

	/**
	* Returns the message type of an ISO 8583 message, or null for other messages.
	*/
	protected String getMsgType (IMessage msg)
	{
		String msg_type = null;
		
		// instanceof is false for null, so a null message also gives null.
		if (msg instanceof Iso8583)
		{
			// The int type is turned into its text form, e.g. 2048 (0x0800) gives the type "0800".
			msg_type = Convert.fromIntToMsgType(((Iso8583) msg).getMsgType());
		}
		
		return (msg_type);
	}

	/**
	* This constructor is typically invoked from a node driver constructor.
	* <br>
	* It registers the version of the node driver, found in a "Version" class (or its
	* "Version$Info" inner class) in the same package as the driver. This is done only once.
	* @throws XSoftwareFailure if the node driver class is not in a package
	*/
	public AInterchangeDriver ()
	{
		registerVersion();
	}
	
	/**
	* Called inside node driver constructor.
	*/
	protected void registerVersion()
	{
		synchronized(version_mutex)
		{
			if (!is_version_registered)
			{
				// The flag is set before any lookup. A failed or throwing registration is never
				// retried, and later constructions skip this block even after the unpackaged
				// failure below.
				is_version_registered = true;
				
				String driver_class_name = getClass().getName();
				
				// The +1 keeps the trailing period in the prefix, so "a.b.MyDriver" gives 4 and
				// the prefix "a.b.". A class with no period gives -1 + 1 = 0, which marks it as
				// unpackaged.
				int package_period = driver_class_name.lastIndexOf(".") + 1;
				
				// The check is on the concrete subclass name, not on this base class.
				if (package_period == 0)
				{
					throw (new XSoftwareFailure("Node driver is unpackaged"));
				}
				
				String driver_package = driver_class_name.substring (0, package_period);
				
				String version_class = driver_package + "Version";
				
				try
				{
					// The version class must have a public no-argument constructor. If it is not
					// an ApplicationVersion, its "Version$Info" inner class is tried instead.
					Object version_obj = Class.forName(version_class).newInstance();
					
					if (!(version_obj instanceof ApplicationVersion))
					{
						version_obj = Class.forName (version_class + "$Info").newInstance ();
						
						if (!(version_obj instanceof ApplicationVersion))
						{
							// This throw is inside the try, so the catch below records it. It
							// never reaches the constructor's caller.
							throw (new XSoftwareFailure("Node Version class does not extend ApplicationVersion"));
						}
					}
					
					ApplicationVersion version = (ApplicationVersion) version_obj;
					
					version.register(App.getName());
					// Hotfixes are registered under the same package prefix as the version class,
					// and only after the version registered without error.
					HotFixVersion hotfixes = new HotFixVersion(driver_package);
					hotfixes.register(App.getName());
				}
				catch(Exception e)
				{
					// Any lookup, instantiation or registration failure is recorded and swallowed,
					// so construction still succeeds.
					EventRecorder.recordEvent(new XSoftwareFailure("Failed to register class " + version_class, e));
				}
			}
		}
	}

	/**
	* Returns the class of the node driver.
	*/
	protected Class getDriverClass()
	{
		return (this.getClass());
	}
	
	/**
	* Guards the version registration.
	*/
	private static Object version_mutex = new Object();

	/**
	 * This flag is static, so it is shared by every subclass. Only the first driver constructed
	 * registers a version, and drivers in other packages constructed later register nothing.
	 */
	private static boolean is_version_registered = false;
}
