package belvidor.core.node;

import java.util.Hashtable;

import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCrypto;
import belvidor.core.env.App;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Queue;
import belvidor.core.util.XAbstractMethodCalled;
import belvidor.core.util.XSoftwareFailure;

/**
 * Pos entity emulator interchange that routes Transaction Manager messages
 * through a split sink driver and translates the resulting actions.
 */
public class SplitSinkPosEntityEmulatorInterchange
extends PosEntityEmulatorInterchange
{
    SplitSinkInterchangeDriver split_driver;
    /**
     * Used as a set: each registered timer name maps to itself. Registering a name already present
     * just replaces the entry, so a single expiry clears it.
     */
    private Hashtable split_driver_timers = new Hashtable();//String timer_name => String timer_name;
    
    /**
     * This initialiser runs during construction, before init, so the callback keeps whatever proxy
     * getInterchangeProxy() returns at that point.
     */
    ASplitSinkDriverCallback splitdriver_callback = new SplitDriverCallback(getInterchangeProxy());


    /**
     *  create the driver for the SplitSinkInterchangeDriver
     */
    private SplitSinkInterchangeDriver createSplitDriverInstance(String driver_name)
    throws Exception
    {
        // 1) get instance
        Object obj = Class.forName( driver_name ).newInstance();

        // 2) init
        SplitSinkInterchangeDriver split_driver = (SplitSinkInterchangeDriver)obj;
        // The class named by driver_name needs a public no-argument constructor and must be a
        // SplitSinkInterchangeDriver, or the cast fails. It is initialised with the source and
        // sink node names from the interchange config.
        split_driver.init(getInterchangeConfig().source_node_name, getInterchangeConfig().sink_node_name);

        return split_driver;
    }
    
    
    /**
     * @return {@link #split_driver}
     */
    protected SplitSinkInterchangeDriver getSplitDriver()
    {
        return split_driver;
    }
    
    /**
     *  send RESYNC to split sink and then call base
     */ 
    public void processResyncCommand(IEndpoint ep) 
    throws Exception
    {                                  
        // A refused command gets a resubmit reply and triggers neither the split sink resync nor
        // the base resync.
        if(!canInterchangeProcessEvents())
        {
            ep.send("PLEASE RESUBMIT THIS COMMAND");
            return;
        }                                                               
        
        // issue the resync event
        processSplitSinkResyncCommand();                                    
        // The split sink resync is issued before the base resync.
        super.processResyncCommand(ep);        
    }
    
    
    /**
     * This is an empty hook; subclasses supply the split sink resync.
     */
    protected void processSplitSinkResyncCommand() throws Exception
    {
        //ABSTRACT no implementation here
    }
    

    /**
     * This method looks at dataEvent and routes msg accordingly.
     */
    protected Action processMsgFromTranmgr(Sap.DataEvent dataEvent, Iso8583Post msg)
    throws Exception
    {
        Action action = null;
        // The sink node is tested first. An event from neither node raises XSoftwareFailure, and
        // nothing is translated.
        if(isSinkNodeDataEvent(dataEvent))
            action = split_driver.processMessageFromTranmgrSinkNode(msg);
        else if(isSourceNodeDataEvent(dataEvent))
            action = split_driver.processMessageFromTranmgrSourceNode(msg);
        else
            throw new XSoftwareFailure("Unable to determine origin for message from Transaction Manager");
        
        ActionTranslator translator = new ActionTranslator();
        // The flag is true because this action comes from the split driver.
        return translator.translateAction(getCurrentPosEntity(), action, true);
    }

    
    
    /**
     * remove timer from repository
     */
    private void removeSplitDriverTimer(String timer_name)
    {
        split_driver_timers.remove(timer_name);
    }
    
    /**
     * @return TRUE if it is split driver timer, FALSE otherwise
     */
    private boolean isSplitDriverTimer(String timer_name)
    {
        return split_driver_timers.containsKey(timer_name);
    }
    
    /**
     * add a split driver timer
     */
    void addSplitDriverTimer(String timer_name)
    {
        //assumes driver does not set a timer with same name when it is already set?
        split_driver_timers.put(timer_name, timer_name);
    }
    
    
    /**
     *  same params as base
     */
    public synchronized void init(String name, String split_driver_name, Queue q)
    throws Exception
    {
        // driver_name for base is taken from application argument 4
        String standard_driver_name = App.getArg(4);
        // The base takes its driver name from application argument 4, and split_driver_name goes
        // only to the split driver. That driver is created after the base init has run.
        super.init(name, standard_driver_name, q);


        // split_driver_name is for this
        split_driver = createSplitDriverInstance(split_driver_name);   
    }
    
    
    /**
     * Passes the remote message to the current pos entity and translates the resulting action.
     */
    protected Action processMsgFromRemote(Sap.DataEvent dataEvent, IMessage msg)
    throws Exception
    {
        // Remote messages go to the current pos entity first, and its action is translated with
        // the split driver flag false.
        Action action = getCurrentPosEntity().processMsg(getInterchangeProxy(), msg);
        
        ActionTranslator translator = new ActionTranslator();
        return translator.translateAction(getCurrentPosEntity(), action, false);
    }
    
    
    /**
     * timers originated from either emulator or driver so delegate accordingly
     */
    protected void processTimerExpired(String timer_name, Object echo_data)
    throws Exception
    {
        // When events cannot be processed the expiry is dropped, and a split driver timer then
        // stays in the registry.
        if(!canInterchangeProcessEvents())
            return;

        // Only names registered through addSplitDriverTimer go to the split driver; every other
        // name is an emulator timer and is handled by the base.
        if(isSplitDriverTimer(timer_name))
        {
            // The entry is removed before the driver handles the timeout, so a timer the driver
            // re-arms under the same name inside processTimeout stays registered.
            removeSplitDriverTimer(timer_name);
            Action action = split_driver.processTimeout(splitdriver_callback, timer_name, echo_data);
            
            ActionTranslator translator = new ActionTranslator();
            performAction(translator.translateAction(getCurrentPosEntity(), action, true));
        }
        else
            super.processTimerExpired(timer_name, echo_data);   // call base to process emulator timers
    }
    
    
    
    //----------------------------------------------------------------------------------------------------------------------

    
    private class ActionTranslator extends SplitSinkActionTranslator
    {
        private APosEntityEmulator pos_entity;
        
        
        public Action translateAction(APosEntityEmulator pos_entity, Action primal_action, boolean is_splitdriver_action)
        throws Exception
        {
            // Null or empty actions come back unchanged, and pos_entity is left unset.
            if(primal_action == null || primal_action.isEmpty())
                return primal_action;
            
            // Kept so translateMsgToRemote forwards to the entity given here. Each call site
            // builds a new translator, so this field is never shared between calls.
            this.pos_entity = pos_entity;
            return super.translateAction(primal_action, is_splitdriver_action);
        }
        
        
        /**
         *  Forward to the current pos entity.
         */
        protected Action translateMsgToRemote(Iso8583Post msg)
        throws Exception
        {
            return pos_entity.processMsgFromTranmgr(SplitSinkPosEntityEmulatorInterchange.this.getInterchangeProxy(), msg, SplitSinkPosEntityEmulatorInterchange.this.getKwp());
        }
        
        
        /**
         *  Forward to the split driver.
         */
        protected Action translateMsgToTranmgr(Iso8583Post msg)
        throws Exception
        {
            return split_driver.processMsgFromRemote(splitdriver_callback, msg);
        }
        
        
        protected void addSplitDriverTimer(String timer_name)
        {
            SplitSinkPosEntityEmulatorInterchange.this.addSplitDriverTimer(timer_name);
        }
        
    }      
    
    
    /**
     * Split driver callback that delegates sink node operations to the interchange proxy;
     * source node operations are not supported.
     */
    private class SplitDriverCallback
    extends ASplitSinkDriverCallback
    implements IInterchange
    {
        private IPosEntityEmulatorInterchange proxy;
        
        
        public SplitDriverCallback(IPosEntityEmulatorInterchange proxy)
        {
            // Sink node key, status, logging and queue calls are all forwarded to this proxy.
            this.proxy = proxy;
        }
        
        public boolean isConnectedToTranmgr()
        {
            return proxy.isConnectedToTranmgr();
        }
        
        public String getUserParameter()
        {
            return proxy.getUserParameter();
        }
        
        public String getName()
        {
            return proxy.getName();
        }
        
        public int getSupportTeam()
        {
            return proxy.getSupportTeam();
        }
        
        public void logSupportEvent(int event_id, String msg_param2, String msg_param3)
        throws Exception
        {
            proxy.logSupportEvent(event_id, msg_param2, msg_param3);
        }
        
        public void logSupportEvent(int event_id, String msg_param1, String msg_param2, String msg_param3)
        throws Exception
        {
            proxy.logSupportEvent(event_id, msg_param1, msg_param2, msg_param3);
        }
        
        public void logSupportEvent(int event_id, String[] msg_params)
        throws Exception
        {
            proxy.logSupportEvent(event_id, msg_params);
        }
        
        public Queue getQueue()
        {
            return proxy.getQueue();                                          
        }
        
        public boolean isSourceNode()
        {
            // Node role queries and all source node operations are unsupported on this callback.
            // They throw XAbstractMethodCalled naming ASplitSinkDriverCallback.
            throw new XAbstractMethodCalled(ASplitSinkDriverCallback.class, getClass(), "isSourceNode");
        }
        
        public boolean isSinkNode()
        {
            throw new XAbstractMethodCalled(ASplitSinkDriverCallback.class, getClass(), "isSinkNode");
        }
        
        IInterchange getAsIInterchange()
        {
            return this;
        }
        
        public IDea1Key getSinkNodeKey() 
        {
            return proxy.getSinkNodeKey();
        }
        
        public boolean loadSinkNodeKey(String encrypted_dek, String encode_dek_check_digits) 
        {
            return proxy.loadSinkNodeKey(encrypted_dek, encode_dek_check_digits);
        }
        
        public boolean generateSinkNodeKey() 
        {
            return proxy.generateSinkNodeKey();
        }
        
        public DesKwp getSinkNodeKwp() 
        throws XCrypto
        {
            return proxy.getSinkNodeKwp();
        }

        public IDea1Key getSourceNodeKey() 
        {
            throw new XAbstractMethodCalled(ASplitSinkDriverCallback.class, getClass(), "getSourceNodeKey");  // do it this way to get correct superclass in str
        }
        
        public boolean loadSourceNodeKey(String encrypted_dek, String encode_dek_check_digits) 
        {
            throw new XAbstractMethodCalled(ASplitSinkDriverCallback.class, getClass(), "loadSourceNodeKey");  // do it this way to get correct superclass in str
        }

        public boolean generateSourceNodeKey() 
        {
            throw new XAbstractMethodCalled(ASplitSinkDriverCallback.class, getClass(), "generateSourceNodeKey");  // do it this way to get correct superclass in str
        }
        
        public DesKwp getSourceNodeKwp() 
        throws XCrypto
        {
            throw new XAbstractMethodCalled(ASplitSinkDriverCallback.class, getClass(), "getSourceNodeKwp");  // do it this way to get correct superclass in str
        }
        
        
        public void updateStatus(int status_category, String new_user_data)
        throws Exception
        {
            proxy.updateStatus(status_category, new_user_data);
        }
    }
    
}
