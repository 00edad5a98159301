/*
 * Adapts one IInterchangeDriver8583 so that it can be used where an AInterchangeDriver8583 is
 * expected, by forwarding every call to one of two objects. Messages that arrive from the
 * interchange as typed Iso8583 requests, advices and responses go straight to the wrapped driver.
 * Everything else goes to an ALegacyInterchangeDriver built around that same driver: every Tranmgr
 * message, lifecycle and command call, raw message parsing and generic message dispatch. The
 * constructor must build that wrapper before any call arrives, because no method checks either
 * target for null. The class keeps no state of its own beyond the four fields the constructor
 * sets.
 */
package belvidor.core.node;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;

/**
 * This class implements a legacy interchange driver, merging the features of
 * an IInterchangeDriver with an IInterchangeDriver8583.
 */

class ALegacyInterchangeDriver8583 extends AInterchangeDriver8583
{
    /**
     * Codes for driver_interface, ranging from -1 to 4. Only INTERFACE_UNDEFINED is used directly
     * in this class, as the field's starting value.
     */
    static final int INTERFACE_UNDEFINED              = -1;
    static final int INTERFACE_IINTERCHANGEDRIVER     =  1;
    static final int INTERFACE_IINTERCHANGEDRIVER_1   =  2;
    static final int INTERFACE_IINTERCHANGEDRIVER8583 =  3;
    static final int INTERFACE_IINTERCHANGEDRIVER8583_1 = 4;

    /**
     * Interchange passed to the constructor, kept here and also handed to the
     * ALegacyInterchangeDriver; no method in this class reads it after construction.
     */
    protected Interchange interchange_handle= null;
    /**
     * Target of every typed FromInterchange method. It is null only on an instance built by the
     * private no-argument constructor, where any such call would throw NullPointerException.
     */
    protected IInterchangeDriver8583 driver = null;
    /**
     * Stays INTERFACE_UNDEFINED (-1) until the constructor replaces it with the value reported by
     * the wrapper's getDriverInterface(); nothing in this class changes it after that.
     */
    protected int driver_interface          = INTERFACE_UNDEFINED;
    /**
     * Wrapper that receives every FromTranmgr message, the lifecycle and command calls, newMsg and
     * processMsgFromInterchange. It is created once in the constructor around the same driver
     * object, so both delegation paths end up at one driver instance.
     */
    protected ALegacyInterchangeDriver ainterchange_driver = null;
    
    // Messages from Tranmgr are redirected to the ALegacyInterchangeDriver code,
    // messages from the interchange go straight to the driver.
    public Action
    processAcquirerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post req)
    throws Exception
    { return ainterchange_driver.processAcquirerRevAdvFromTranmgr(interchange,req); }

    /**
     * Request and response of a Tranmgr exchange both go to the wrapper, so the wrapper sees each
     * side of an acquirer reversal advice.
     */
    public Action
    processAcquirerRevAdvRspFromTranmgr(IInterchange interchange, Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processAcquirerRevAdvRspFromTranmgr(interchange,rsp); }

    public Action
    processAdminAdvFromTranmgr(IInterchange interchange,Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processAdminAdvFromTranmgr(interchange,adv); }

    public Action
    processAuthNotificationFromTranmgr(IInterchange interchange, Iso8583Post notto)
    throws Exception
    { return ainterchange_driver.processAuthNotificationFromTranmgr(interchange,notto); }
    
    // IInterchangeDriver8583 methods.
    public Action
    processAuthAdvFromInterchange(IInterchange interchange,Iso8583 adv) throws Exception
    { return driver.processAuthAdvFromInterchange(interchange,adv); }

    /**
     * Responses from the interchange bypass the wrapper just as requests do, so the wrapper is
     * never called for an auth advice exchange that starts at the interchange.
     */
    public Action
    processAuthAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp) throws Exception
    { return driver.processAuthAdvRspFromInterchange(interchange,rsp); }

    public Action
    processAuthReqFromInterchange(IInterchange interchange,Iso8583 req) throws Exception
    { return driver.processAuthReqFromInterchange(interchange,req); }

    public Action
    processAuthReqRspFromInterchange(IInterchange interchange,Iso8583 rsp) throws Exception
    { return driver.processAuthReqRspFromInterchange(interchange,rsp); }

    public Action
    processTranAdvFromInterchange(IInterchange interchange,Iso8583 adv) throws Exception
    { return driver.processTranAdvFromInterchange(interchange,adv); }

    public Action
    processTranAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp) throws Exception
    { return driver.processTranAdvRspFromInterchange(interchange,rsp); }

    public Action
    processTranReqFromInterchange(IInterchange interchange,Iso8583 req) throws Exception
    { return driver.processTranReqFromInterchange(interchange,req); }

    public Action
    processTranReqRspFromInterchange(IInterchange interchange,Iso8583 rsp) throws Exception
    { return driver.processTranReqRspFromInterchange(interchange,rsp); }

    /**
     * File update advices and their responses from Tranmgr go to the wrapper, while the matching
     * interchange-side methods further down call the driver.
     */
    public Action
    processCardIssuerFileUpdateAdvFromTranmgr(IInterchange interchange,Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processCardIssuerFileUpdateAdvFromTranmgr(interchange,adv); }

    public Action
    processCardIssuerFileUpdateAdvRspFromTranmgr(IInterchange interchange, Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processCardIssuerFileUpdateAdvRspFromTranmgr(interchange,rsp); }

    public Action
    processCardIssuerRevAdvFromTranmgr(IInterchange interchange,Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processCardIssuerRevAdvFromTranmgr(interchange,adv); }

    public Action
    processCardIssuerRevAdvRspFromTranmgr(IInterchange interchange,Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processCardIssuerRevAdvRspFromTranmgr(interchange,rsp); }

    public Action
    processRevNotificationFromTranmgr(IInterchange interchange,Iso8583Post notto) throws Exception
    { return ainterchange_driver.processRevNotificationFromTranmgr(interchange,notto); }

    public Action
    processTranCmpFromTranmgr(IInterchange interchange,Iso8583Post cmp)
    throws Exception
    { return ainterchange_driver.processTranCmpFromTranmgr(interchange,cmp); }

    public Action
    processTranCmpRspFromTranmgr(IInterchange interchange,Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processTranCmpRspFromTranmgr(interchange,rsp); }

    public Action
    processTranNotificationFromTranmgr(IInterchange interchange, Iso8583Post notto)
    throws Exception
    { return ainterchange_driver.processTranNotificationFromTranmgr(interchange,notto); }

    /**
     * Acquirer file update messages from the interchange reach the driver unchanged, and the
     * Action it returns is passed back as is.
     */
    public Action
    processAcquirerFileUpdateAdvFromInterchange(IInterchange interchange,Iso8583 adv)
    throws Exception
    { return driver.processAcquirerFileUpdateAdvFromInterchange(interchange,adv); }

    public Action
    processAcquirerFileUpdateAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAcquirerFileUpdateAdvRspFromInterchange(interchange,rsp); }

    public Action
    processAcquirerFileUpdateReqFromInterchange(IInterchange interchange,Iso8583 req)
    throws Exception
    { return driver.processAcquirerFileUpdateReqFromInterchange(interchange,req); }

    public Action
    processAcquirerFileUpdateReqRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAcquirerFileUpdateReqRspFromInterchange(interchange,rsp); }

    public Action
    processAcquirerRevAdvFromInterchange(IInterchange interchange,Iso8583 adv)
    throws Exception
    { return driver.processAcquirerRevAdvFromInterchange(interchange,adv); }

    public Action
    processAcquirerRevAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAcquirerRevAdvRspFromInterchange(interchange,rsp); }

    public Action
    processAcquirerRevReqFromInterchange(IInterchange interchange,Iso8583 req)
    throws Exception
    { return driver.processAcquirerRevReqFromInterchange(interchange,req); }

    public Action
    processAcquirerRevReqRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAcquirerRevReqRspFromInterchange(interchange,rsp); }

    public Action
    processAdminAdvFromInterchange(IInterchange interchange,Iso8583 adv)
    throws Exception
    { return driver.processAdminAdvFromInterchange(interchange,adv); }

    public Action
    processAdminAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAdminAdvRspFromInterchange(interchange,rsp); }

    public Action
    processAdminReqFromInterchange(IInterchange interchange,Iso8583 req)
    throws Exception
    { return driver.processAdminReqFromInterchange(interchange,req); }

    public Action
    processAdminReqRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAdminReqRspFromInterchange(interchange,rsp); }

    /**
     * A notification is split across both targets: the auth notification itself comes from Tranmgr
     * and goes to the wrapper, but the interchange's response to it is handled by the driver
     * directly.
     */
    public Action
    processAuthNotificationRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processAuthNotificationRspFromInterchange(interchange,rsp); }

    public Action
    processCardIssuerFileUpdateAdvFromInterchange(IInterchange interchange,Iso8583 adv)
    throws Exception
    { return driver.processCardIssuerFileUpdateAdvFromInterchange(interchange,adv); }

    public Action
    processCardIssuerFileUpdateAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processCardIssuerFileUpdateAdvRspFromInterchange(interchange,rsp); }

    public Action
    processCardIssuerFileUpdateReqFromInterchange(IInterchange interchange,Iso8583 req)
    throws Exception
    { return driver.processCardIssuerFileUpdateReqFromInterchange(interchange,req); }

    public Action
    processCardIssuerFileUpdateReqRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processCardIssuerFileUpdateReqRspFromInterchange(interchange,rsp); }

    public Action
    processCardIssuerRevAdvFromInterchange(IInterchange interchange,Iso8583 adv)
    throws Exception
    { return driver.processCardIssuerRevAdvFromInterchange(interchange,adv); }

    public Action
    processCardIssuerRevAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processCardIssuerRevAdvRspFromInterchange(interchange,rsp); }

    public Action
    processCardIssuerRevReqFromInterchange(IInterchange interchange,Iso8583 req)
    throws Exception
    { return driver.processCardIssuerRevReqFromInterchange(interchange,req); }

    public Action
    processCardIssuerRevReqRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processCardIssuerRevReqRspFromInterchange(interchange,rsp); }

    public Action
    processRevNotificationRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processRevNotificationRspFromInterchange(interchange,rsp); }

    /**
     * Transaction completions from the interchange go to the driver, while completions from
     * Tranmgr (processTranCmpFromTranmgr) are handled by the wrapper.
     */
    public Action
    processTranCmpFromInterchange(IInterchange interchange,Iso8583 cmp)
    throws Exception
    { return driver.processTranCmpFromInterchange(interchange,cmp); }

    public Action
    processTranCmpRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processTranCmpRspFromInterchange(interchange,rsp); }

    public Action
    processTranNotificationRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processTranNotificationRspFromInterchange(interchange,rsp); }

    /*
     * dispatch methods for the IInterchange interface.
     * these are passed on to ALegacyInterchangeDriver.
     */
    public Action
    processCloseCommand(IInterchange interchange)
    throws Exception
    { return ainterchange_driver.processCloseCommand(interchange); }

    /**
     * Parameter lookup is answered entirely by the wrapper. An XNodeParameterUnknown it throws
     * reaches the caller without being caught here.
     */
    public String
    processGetCommand(IInterchange interchange, String param)
    throws XNodeParameterUnknown, Exception
    { return ainterchange_driver.processGetCommand(interchange,param); }

    /**
     * A disconnect of the interchange is reported to the wrapper only; this class does not reset
     * driver or any other field.
     */
    public Action
    processInterchangeDisconnected(IInterchange interchange)
    throws Exception
    { return ainterchange_driver.processInterchangeDisconnected(interchange); }

    /**
     * Threading mode is whatever the wrapper reports; this class adds no locking of its own around
     * either target.
     */
    public boolean isFreeThreaded()
    { return ainterchange_driver.isFreeThreaded(); }

    /*
     * dispatch methods for the IInterchangeDriver interface
     */
    public void init(IInterchange interchange)
    throws Exception
    { ainterchange_driver.init(interchange); }

    /**
     * Connect and open events are passed to the wrapper along with the interchange reference
     * unchanged.
     */
    public Action processInterchangeConnected(IInterchange interchange)
    throws Exception
    { return ainterchange_driver.processInterchangeConnected(interchange); }

    public Action processOpenCommand(IInterchange interchange)
    throws Exception
    { return ainterchange_driver.processOpenCommand(interchange); }

    public String processVersionCommand(IInterchange interchange)
    throws Exception
    { return ainterchange_driver.processVersionCommand(interchange); }

    /**
     * The timer id and its data object are forwarded as given, with no lookup or conversion in
     * this class.
     */
    public Action processTimeout(IInterchange interchange,String id,Object data)
    throws Exception
    { return ainterchange_driver.processTimeout(interchange,id,data); }

    /**
     * Tranmgr connection events carry no interchange argument, so the wrapper must rely on the
     * interchange handle it was given at construction.
     */
    public Action processTranmgrDisconnected()
    throws Exception
    { return ainterchange_driver.processTranmgrDisconnected(); }

    /**
     * Network management traffic from Tranmgr goes through the wrapper, whereas network management
     * traffic from the interchange further down goes straight to the driver.
     */
    public Action processNwrkMngReqFromTranmgr(IInterchange interchange,
                                               Iso8583Post req)
    throws Exception
    { return ainterchange_driver.processNwrkMngReqFromTranmgr(interchange,req); }

    public Action processNwrkMngReqRspFromTranmgr(IInterchange interchange,
                                                  Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processNwrkMngReqRspFromTranmgr(interchange,rsp); }

    public Action processAuthAdvFromTranmgr(IInterchange interchange,Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processAuthAdvFromTranmgr(interchange,adv); }

    public Action processAuthAdvRspFromTranmgr(IInterchange interchange, Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processAuthAdvRspFromTranmgr(interchange,rsp); }

    /**
     * Auth and transaction requests from Tranmgr, and the responses to them, all go to the
     * wrapper, which returns the Action for them.
     */
    public Action processAuthReqFromTranmgr(IInterchange interchange,Iso8583Post req)
    throws Exception
    { return ainterchange_driver.processAuthReqFromTranmgr(interchange,req); }

    public Action processAuthReqRspFromTranmgr(IInterchange interchange,Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processAuthReqRspFromTranmgr(interchange,rsp); }

    public Action processTranAdvFromTranmgr(IInterchange interchange,Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processTranAdvFromTranmgr(interchange,adv); }

    public Action processTranAdvRspFromTranmgr(IInterchange interchange, Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processTranAdvRspFromTranmgr(interchange,rsp); }

    public Action processTranReqFromTranmgr(IInterchange interchange,Iso8583Post req)
    throws Exception
    { return ainterchange_driver.processTranReqFromTranmgr(interchange,req); }

    public Action processTranReqRspFromTranmgr(IInterchange interchange,Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processTranReqRspFromTranmgr(interchange,rsp); }

    /**
     * The four network management methods from the interchange call the driver with the same
     * arguments and return its Action unchanged.
     */
    public Action 
    processNwrkMngReqFromInterchange(IInterchange interchange,Iso8583 req)
    throws Exception
    { return driver.processNwrkMngReqFromInterchange(interchange,req); }

    public Action 
    processNwrkMngReqRspFromInterchange(IInterchange interchange, Iso8583 rsp)
    throws Exception
    { return driver.processNwrkMngReqRspFromInterchange(interchange,rsp); }

    public Action 
    processNwrkMngAdvFromInterchange(IInterchange interchange,Iso8583 adv)
    throws Exception
    { return driver.processNwrkMngAdvFromInterchange(interchange,adv); }

    public Action 
    processNwrkMngAdvRspFromInterchange(IInterchange interchange,Iso8583 rsp)
    throws Exception
    { return driver.processNwrkMngAdvRspFromInterchange(interchange,rsp); }

    /**
     * Raw bytes are turned into an IMessage by the wrapper, not the driver, and any exception
     * thrown while decoding them propagates to the caller.
     */
    public IMessage 
    newMsg(byte[] msg_data) throws Exception
    { return ainterchange_driver.newMsg(msg_data); }

    /**
     * Unlike the typed FromInterchange methods, generic message dispatch goes to the wrapper. A
     * message entering here may therefore take a different route from one delivered through a
     * typed method.
     */
    public Action 
    processMsgFromInterchange(IInterchange interchange,IMessage msg)
    throws Exception
    { return ainterchange_driver.processMsgFromInterchange(interchange,msg); }

    /**
     * Only the wrapper is closed here; this class does not call driver directly.
     */
    public void close()
    throws Exception
    { ainterchange_driver.close(); }

    // implemented in ALegacyInterchangeDriver
    protected Class getDriverClass()
    { return ainterchange_driver.getDriverClass(); }

    /**
     *    This function is used to get an OfflineRspToTranmgr message based on
     *    the passed request.
     */
    protected Iso8583Post
    getOfflineRspToTranmgr(IInterchange interchange, Iso8583Post req)
    throws Exception
    { return ainterchange_driver.getOfflineRspToTranmgr(interchange,req); }

    /**
     * Acquirer reconciliation messages from the interchange, whether request, advice or response,
     * go to the driver.
     */
    public Action processAcquirerReconAdvFromInterchange(IInterchange interchange, Iso8583 adv)
    throws Exception
    { return driver.processAcquirerReconAdvFromInterchange(interchange,adv); }

    public Action processAcquirerReconAdvRspFromInterchange(IInterchange interchange, Iso8583 rsp)
    throws Exception
    { return driver.processAcquirerReconAdvRspFromInterchange(interchange,rsp); }

    public Action processAcquirerReconReqFromInterchange(IInterchange interchange, Iso8583 req)
    throws Exception
    { return driver.processAcquirerReconReqFromInterchange(interchange,req); }

    public Action processAcquirerReconReqRspFromInterchange(IInterchange interchange, Iso8583 rsp)
    throws Exception
    { return driver.processAcquirerReconReqRspFromInterchange(interchange,rsp); }

    /**
     * Reconciliation messages from Tranmgr go to the wrapper. The responses here are passed in a
     * parameter named adv, but it is forwarded unchanged like every other message.
     */
    public Action processAcquirerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processAcquirerReconAdvFromTranmgr(interchange,adv); }

    public Action processAcquirerReconAdvRspFromTranmgr(IInterchange interchange, Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processAcquirerReconAdvRspFromTranmgr(interchange,adv); }

    public Action processAcquirerReconReqRspFromTranmgr(IInterchange interchange, Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processAcquirerReconReqRspFromTranmgr(interchange,adv); }

    /**
     * Card issuer reconciliation from the interchange follows the same route as acquirer
     * reconciliation: straight to the driver.
     */
    public Action processCardIssuerReconAdvFromInterchange(IInterchange interchange, Iso8583 adv)
    throws Exception
    { return driver.processCardIssuerReconAdvFromInterchange(interchange,adv); }

    public Action processCardIssuerReconAdvRspFromInterchange(IInterchange interchange, Iso8583 rsp)
    throws Exception
    { return driver.processCardIssuerReconAdvRspFromInterchange(interchange,rsp); }

    public Action processCardIssuerReconReqFromInterchange(IInterchange interchange, Iso8583 req)
    throws Exception
    { return driver.processCardIssuerReconReqFromInterchange(interchange,req); }

    public Action processCardIssuerReconReqRspFromInterchange(IInterchange interchange, Iso8583 rsp)
    throws Exception
    { return driver.processCardIssuerReconReqRspFromInterchange(interchange,rsp); }

    /**
     * Card issuer reconciliation messages from Tranmgr are forwarded to the wrapper with the same
     * arguments.
     */
    public Action processCardIssuerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processCardIssuerReconAdvFromTranmgr(interchange,adv); }

    public Action processCardIssuerReconAdvRspFromTranmgr(IInterchange interchange, Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processCardIssuerReconAdvRspFromTranmgr(interchange,adv); }

    public Action processCardIssuerReconReqRspFromTranmgr(IInterchange interchange, Iso8583Post adv)
    throws Exception
    { return ainterchange_driver.processCardIssuerReconReqRspFromTranmgr(interchange,adv); }

    /**
     * Private, so only code inside this class can create an instance whose driver and wrapper
     * fields are still null.
     */
    private ALegacyInterchangeDriver8583() {}

    /**
     * Overrides the inherited method with an empty body, so calling it on this class does nothing.
     */
    protected void registerVersion() {}

    /**
     * The only constructor that makes the delegating methods usable. It may throw, because
     * building the wrapper can throw.
     */
    ALegacyInterchangeDriver8583(Interchange interchange_handle,
                                 IInterchangeDriver8583 driver)
    throws Exception
    {
        // Stored before the wrapper is built so the fields match the arguments passed to the
        // wrapper.
        this.interchange_handle = interchange_handle;
        this.driver = driver;
        // Must run before the next line, which reads driver_interface from this wrapper; in the
        // reverse order the call would hit a null reference.
        this.ainterchange_driver = new ALegacyInterchangeDriver(interchange_handle,driver);
        // Copies the wrapper's interface code into this object, replacing INTERFACE_UNDEFINED.
        driver_interface = ainterchange_driver.getDriverInterface();
    }

    /*
     * these methods are redirected to the ALegacyInterchangeDriver code.
     */
    public Action
    processSetCommand(IInterchange interchange, String param, String value)
    throws XNodeParameterUnknown, XNodeParameterValueInvalid,Exception
    { return ainterchange_driver.processSetCommand(interchange,param,value); }

    public Action processTranmgrConnected()
    throws Exception
    { return ainterchange_driver.processTranmgrConnected(); }

    /**
     * Sign-on state comes from the wrapper for the given interchange; this method declares no
     * checked exception.
     */
    public boolean isSignedOn(IInterchange interchange)
    { return ainterchange_driver.isSignedOn(interchange); }

    /**
     * Admin advice responses and admin requests from Tranmgr go to the wrapper, mirroring the
     * admin methods from the interchange that call the driver.
     */
    public Action 
    processAdminAdvRspFromTranmgr(IInterchange interchange,Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processAdminAdvRspFromTranmgr(interchange,rsp); }

    public Action 
    processAdminReqFromTranmgr(IInterchange interchange,Iso8583Post req)
    throws Exception
    { return ainterchange_driver.processAdminReqFromTranmgr(interchange,req); }

    public Action 
    processAdminReqRspFromTranmgr(IInterchange interchange,Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processAdminReqRspFromTranmgr(interchange,rsp); }

    /**
     * Acquirer file update requests from Tranmgr and their responses go to the wrapper, which
     * returns the Action for each.
     */
    public Action
    processAcquirerFileUpdateReqFromTranmgr(IInterchange interchange, Iso8583Post req)
    throws Exception
    { return ainterchange_driver.processAcquirerFileUpdateReqFromTranmgr(interchange,req); }

    public Action
    processAcquirerFileUpdateReqRspFromTranmgr(IInterchange interchange, Iso8583Post rsp)
    throws Exception
    { return ainterchange_driver.processAcquirerFileUpdateReqRspFromTranmgr(interchange,rsp); }

}
