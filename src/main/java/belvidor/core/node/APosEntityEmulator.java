package belvidor.core.node;

import belvidor.core.AVersion;
import belvidor.core.ApplicationVersion;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.env.App;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.maintenance.HotFixVersion;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

/**
 *  <p>Base class for POS entity emulators. An emulator uses an
 *  interchange to send and receive data.
 *
 *  <p>All processing methods default to taking no action and are
 *  intended to be overridden by subclasses.
 *
 *  @see #commit
 *  @see #init
 */
public abstract class APosEntityEmulator
{

    /**
     * Return the identifier of the POS entity which the message is for.
     */
    public String getId(Iso8583Post msg)
    {
        // The default maps no message to an entity and returns null until a subclass overrides it.
        return null;
    }


    /**
     * Return the identifier of the POS entity which this emulator represents.
     */
    public String getId()
    {
        return null;
    }


    /**
     * This method is called for every message received from the
     * interchange. Returns true if the message should be discarded.
     */
    public boolean shouldDiscardMsgFromInterchange(IPosEntityEmulatorInterchange interchange, IMessage msg)
    {
        // The default keeps every message from the interchange; returning true drops it before any
        // processing.
        return false;
    }


    /**
     * Used to register a Method with PerfMon.
     */
    protected void registerMethod(String method_name)
    {
        PerfMonManager.registerMethod(method_name);
    }


    /**
     * Notifies this object that a requested timer has exceeded its timeout.
     */
    public Action processTimeout(IPosEntityEmulatorInterchange interchange, String timer_name, Object echo_data) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Notifies this object that the interchange has disconnected.
     */
    public Action processDisconnected(IPosEntityEmulatorInterchange interchange) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes this invalid message from Tran Mgr.
     */
    public Action processInvalidMsgFromTranmgr(IPosEntityEmulatorInterchange interchange, byte[] data, Throwable e)
    {
        // default no action
        return null;
    }


    /**
     * Processes this msg from Tran Mgr by dispatching it on its
     * message type to the matching process method.
     *
     * @see belvidor.core.util.Convert#fromIntToMsgType(int)
     */
    public Action processMsgFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        // Each handler may return null, and that null is passed straight back to the caller as no
        // action.
        Action action;

        // Case labels are the integer message type from getMsgType, written in decimal;
        // Convert.fromIntToMsgType gives the string form. Each pair of labels shares one handler,
        // so overriding that handler covers both values.
        switch (msg.getMsgType())
        {
            case 256:
            case 257:
                // Only the two request handlers receive the key; advices and the other types are
                // dispatched without it.
                action = processAuthReqFromTranmgr(interchange, msg, kwp_to_tranmgr);
                break;

            case 288:
            case 289:
                action = processAuthAdvFromTranmgr(interchange, msg);
                break;

            case 512:
            case 513:
                action = processTranReqFromTranmgr(interchange, msg, kwp_to_tranmgr);
                break;

            case 514:
            case 515:
                action = processTranCmpFromTranmgr(interchange, msg);
                break;

            case 544:
            case 545:
                action = processTranAdvFromTranmgr(interchange, msg);
                break;

            case 800:
            case 801:
                action = processAcquirerFileUpdateAdvFromTranmgr(interchange, msg);
                break;

            case 1024:
            case 1025:
                action = processAcquirerRevReqFromTranmgr(interchange, msg);
                break;

            case 1056:
            case 1057:
                action = processAcquirerRevAdvFromTranmgr(interchange, msg);
                break;

            case 1312:
            case 1313:
                action = processAcquirerReconAdvFromTranmgr(interchange, msg);
                break;

            // Any type not listed yields null, the same result the default handlers give.
            default:
                // all other msgs from the tran mgr are not supported
                action = null;
                break;
        }
        return action;
    }


    /**
     * Processes auth advice msgs from Tran Mgr.
     * @see #processMsgFromTranmgr
     */
    public Action processAuthAdvFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes auth request msgs from Tran Mgr.
     * @see #processMsgFromTranmgr
     */
    public Action processAuthReqFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes tran advice msgs from Tran Mgr.
     * @see #processMsgFromTranmgr
     */
    public Action processTranAdvFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Returns the message type as a string, or null if the message is not an Iso8583 message.
     */
    protected String getMsgType(IMessage msg)
    {
        String msg_type = null;
        // A message that is not an Iso8583 leaves msg_type null, so callers must handle null.
        if (msg instanceof Iso8583)
            msg_type = Convert.fromIntToMsgType(((Iso8583)msg).getMsgType());
        return msg_type;
    }


    /**
     * Processes tran request msgs from Tran Mgr.
     * @see #processMsgFromTranmgr
     */
    public Action processTranReqFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg, IDea1Key kwp_to_tranmgr) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes this invalid message from an interchange.
     * To ignore the message return null.
     */
    public Action processInvalidMsgFromInterchange(IPosEntityEmulatorInterchange interchange, byte[] data, Throwable e)
    {
        // default no action
        return null;
    }


    /**
     * Creates a new message from the data passed as a byte array.
     */
    public IMessage newMsg(byte[] data) throws Exception
    {
        // The default builds no message and returns null; an emulator that receives data is
        // expected to override this.
        return null;
    }


    /**
     * Commits any changes to this emulator.
     *
     * @see #init
     */
    public void commit() throws Exception
    {
        //default no action
    }


    /**
     * Initialise this emulator.
     *
     * @see #commit
     */
    public boolean init(IPosEntityEmulatorInterchange interchange, String id) throws Exception
    {
        //default no action
        return false;
    }


    /**
     * Processes this acquiring institution file update advice msg from Tran Mgr.
     *
     * @see #processMsgFromTranmgr
     */
    public Action processAcquirerFileUpdateAdvFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg)
      throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes this acquirer reconciliation advice from Tran Mgr.
     *
     * @see #processMsgFromTranmgr
     */
    public Action processAcquirerReconAdvFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg)
      throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes this card issuing institution file update advice response msg from Tran Mgr.
     */
    public Action processCardIssuerFileUpdateAdvRspFromTranmgr(Iso8583Post msg)
      throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes this acquiring institution reversal advice msg from Tran Mgr.
     *
     * @see #processMsgFromTranmgr
     */
    public Action processAcquirerRevAdvFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg)
      throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes this acquiring institution reversal request msg from Tran Mgr.
     *
     * @see #processMsgFromTranmgr
     */
    public Action processAcquirerRevReqFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg)
      throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Processes tran completion msgs from Tran Mgr.
     *
     * @see #processMsgFromTranmgr
     */
    public Action processTranCmpFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg)
      throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Return the class that this (possibly sub) class wishes
     * to be used for version registration.
     */
    protected Class getEmulatorClass()
    {
        // can be overridden by subclasses
        return getClass();
    }


    /**
     * Register the version and hot fix version of this emulator's package.
     */
    protected void registerVersion()
    {
        // getEmulatorClass decides whose package is registered, so a subclass can override it to
        // register under another package.
        String emulator_class_name = getEmulatorClass().getName();

        // package name is that of emulator plus a period
        int package_period = emulator_class_name.lastIndexOf(".") + 1;

        // lastIndexOf returns -1 for a class with no package, which makes package_period 0 here.
        // Example: "a.b.MyEmulator" gives 3 + 1 = 4, package "a.b." and version class
        // "a.b.Version". This check sits before the try, so the failure reaches the caller instead
        // of being recorded.
        if (package_period==0)
            throw new XSoftwareFailure("Node emulator is unpackaged");

        // derive package name
        String emulator_package = emulator_class_name.substring(0, package_period);

        // derive name of version class
        String version_class = emulator_package + "Version";

        // Class.forName and newInstance need the class on the classpath with an accessible
        // no-argument constructor; failures raised as exceptions end up in the catch below.
        try
        {
            // instantiate properly formed version object
            Object version_obj = Class.forName(version_class).newInstance();
            // A Version class that is not an ApplicationVersion falls back to its nested Info
            // class, loaded by its binary name, e.g. "a.b.Version$Info".
            if (!(version_obj instanceof ApplicationVersion))
            {
                // try with a Info subclass instead
                version_obj = Class.forName(version_class + "$Info").newInstance();
                if (!(version_obj instanceof ApplicationVersion))
                    throw new XSoftwareFailure("Node Version class does not extend ApplicationVersion");
            }
            ApplicationVersion version = (ApplicationVersion)version_obj;

            // register this versioned object
            version.register(App.getName());

            // HotFixVersion is given the package name with its trailing period, e.g. "a.b.".
            HotFixVersion hotfixes = new HotFixVersion(emulator_package);

            // register this versioned object
            hotfixes.register(App.getName());
        }
        catch (Exception e)
        {
            // A load or registration failure is recorded as an event and registerVersion then
            // returns normally.
            EventRecorder.recordEvent
            (
                new XSoftwareFailure("Failed to register class " + version_class, e)
            );
        }
    }


    /**
     * Notifies this object that the interchange has connected to the remote.
     */
    public Action processConnected(IPosEntityEmulatorInterchange interchange) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Process this resync command.
     */
    public Action processResyncCommand(IPosEntityEmulatorInterchange interchange, String interchange_name) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * Indicate that this method has been entered to PerfMon.
     *
     * @param method_name The method name.
     */
    protected void enterMethod(String method_name)
    {
        PerfMonManager.enterMethod(method_name);
    }


    /**
     * Indicate that this method has exited to PerfMon.
     *
     * @param method_name The method name.
     */
    protected void exitMethod(String method_name)
    {
        PerfMonManager.exitMethod(method_name);
    }


    /**
     * Processes this msg received by the interchange.
     */
    public Action processMsg(IPosEntityEmulatorInterchange interchange, IMessage msg) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * This emulator should return information about its current status.
     */
    public String getCurrentDetails()
    {
        // The default reports no status details.
        return null;
    }


    /**
     * This method is called for every message received from the
     * transaction manager. Returns true if the message should be discarded.
     */
    public boolean shouldDiscardMsgFromTranMgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg)
    {
        // The default keeps every message from the transaction manager; returning true drops it.
        return false;
    }


    /**
     * Processes open command (call back).
     */
    public Action processOpenCommand(IPosEntityEmulatorInterchange interchange) throws Exception
    {
        // default no action
        return null;
    }


    /**
     * This method is invoked when a POS entity specific version command
     * is processed. It may be overridden by a POS entity emulator to
     * report POS entity specific version information.
     *
     * @return the global version string, or a placeholder text
     *         if no version information is available.
     */
    public String processVersionCommand(IPosEntityEmulatorInterchange interchange) throws Exception
    {
        String version = AVersion.getGlobalVersionString(true);

        // A null from getGlobalVersionString is replaced, so this command always returns non-null
        // text.
        if (version == null)
            version = "<NO VERSION INFORMATION AVAILABLE>";
        return version;
    }
}
