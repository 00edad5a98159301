/*
 * Wraps a standard interchange so that, when both a source and a sink node name are configured,
 * transaction-manager traffic and operator commands go through a split-sink driver loaded by class
 * name. Remote traffic still goes to the standard driver first. ActionTranslator's hooks then pass
 * messages headed for the transaction manager through the split driver, and messages headed for
 * the remote through the standard driver. Timer names the translator registers are kept in a set,
 * so only those expiries reach the split driver. init decides whether the interchange is enabled
 * and creates split_driver; while it is disabled, every override defers to the superclass.
 */
package belvidor.core.node;

import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

public class SplitSinkInterchange extends belvidor.core.node.Interchange
{
  /**
   * Set only by init when both node names are present. It stays null while disabled, so every
   * override checks isEnabled before using it.
   */
  SplitSinkInterchangeDriver split_driver;
  /**
   * Used as a set of timer names (key and value are the same name), so registering a name twice
   * keeps one entry.
   */
  private Hashtable<String, String> split_driver_timers = new Hashtable<String, String>();
  /**
   * Adapter handed to the split driver in place of this interchange. It is built from the proxy
   * during construction, before init runs.
   */
  SplitDriverCallback splitdriver_callback = new SplitDriverCallback(getInterchangeProxy());
  private boolean enabled = true;
	
  protected SplitSinkInterchangeDriver getSplitDriver()
  {
    return split_driver;
  }
  
  /**
   * Instantiates the class through its no-argument constructor and binds it to the configured
   * source and sink nodes. A missing class, a wrong type or a failing driver init propagates out
   * of init.
   */
  private SplitSinkInterchangeDriver createSplitDriverInstance(String driver_name) throws Exception
  {
    Object obj = Class.forName(driver_name).newInstance();
    SplitSinkInterchangeDriver split_driver = (SplitSinkInterchangeDriver)obj;
    split_driver.init(getInterchangeProxy(), 
                      interchange_config.source_node_name, 
                      interchange_config.sink_node_name);

    return split_driver; 
  }
  
  protected boolean isEnabled()
  {
  	return enabled;
  }
  
  /**
   * Offers SET to the split driver first. An unknown parameter falls through to the superclass. An
   * invalid value is logged and answered with INVALID PARAMETER VALUE. Any other failure is logged
   * and rethrown.
   */
  public void processSetCommand(String param, String value, IEndpoint ep) throws Exception
  {
  	if (!isEnabled())
  	{
  	  super.processSetCommand(param, value, ep);
  	  
  	  return;
  	}
  	
    // While events cannot be processed, the command is refused with a resubmit reply rather than
    // queued.
    if (!canInterchangeProcessEvents())
    {
      ep.send("PLEASE RESUBMIT THIS COMMAND");
      
      return;
    }   
    
    try
    {
      Action action = split_driver.processSetCommand(this.splitdriver_callback, 
                                                     param, 
                                                     value);
    
      // Logged only once the split driver accepts the parameter; unknown parameters are left for
      // the superclass to log.
      getTrace().log("Received command 'SET " + getName() + 
                                          " " + param + 
                                          " " + value + "' from " + ep.getRemoteAddress() + ".");
      
      SplitSinkInterchange.ActionTranslator translator = new ActionTranslator();
      
      this.performAction(translator.translateAction(action, true));
      
      ep.send("OK");
    }
    catch (XNodeParameterUnknown e)
    {
      super.processSetCommand(param, value, ep);
    }
    catch (XNodeParameterValueInvalid e)
    {
      getTrace().log("Received command 'SET " + getName() + 
                                          " " + param + 
                                          " " + value + "' from " + ep.getRemoteAddress() + "."); 
      ep.send("INVALID PARAMETER VALUE");
    }
    catch (Exception e)
    {
      getTrace().log("Received command 'SET " + getName() + 
                                          " " + param + 
                                          " " + value + "' from " + ep.getRemoteAddress() + ".");
      
      throw e;
    }
  }
  
  /**
   * Runs the subclass hook, then the split driver's resync and its action, and only then the
   * superclass resync, which answers the endpoint.
   */
  public void processResyncCommand(IEndpoint ep) throws Exception
  {
    if (!isEnabled())
    {
      super.processResyncCommand(ep);
      
      return;
    }
    
    if (!canInterchangeProcessEvents())
    {
      ep.send("PLEASE RESUBMIT THIS COMMAND");
      
      return;
    } 

    this.processSplitSinkResyncCommand();
    
    Action action = split_driver.processResyncCommand(this.splitdriver_callback);
    
    SplitSinkInterchange.ActionTranslator translator = new ActionTranslator();
    
    this.performAction(translator.translateAction(action, true));    

    super.processResyncCommand(ep);    
  }
  
  /**
   * Picks the split driver entry by whether the data event belongs to the sink or the source node.
   * An event from neither raises XSoftwareFailure. Like commands and timers, the result is
   * translated with true.
   */
  protected Action processMsgFromTranmgr(Sap.DataEvent event, Iso8583Post msg) throws Exception
  {
    if (!isEnabled())
    	return super.processMsgFromTranmgr(event, msg);
  	
    Action action = null;

    if (this.isSinkNodeDataEvent(event))
    {
      action = split_driver.processMessageFromTranmgrSinkNode(msg);
    }
    else if (this.isSourceNodeDataEvent(event))
    {
      action = split_driver.processMessageFromTranmgrSourceNode(msg);
    }
    else
    {
      throw new XSoftwareFailure("Unable to determine origin for message from Transaction Manager");
    } 

    SplitSinkInterchange.ActionTranslator translator = new ActionTranslator();
    
    return translator.translateAction(action, true);    
  }
  
  /**
   * Empty hook for subclasses, called at the start of an enabled RESYNC.
   */
  protected void processSplitSinkResyncCommand() throws Exception
  {
  }
  
  private void removeSplitDriverTimer(String timer_name)
  {
    split_driver_timers.remove(timer_name);
  }
  
  private boolean isSplitDriverTimer(String timer_name)
  {
    return split_driver_timers.containsKey(timer_name);
  }
  
  /**
   * A null reply from the split driver means the parameter is not its own, so the superclass
   * answers instead. Only a reply the split driver gives is logged here.
   */
  public void processGetCommand(String param, IEndpoint ep) throws Exception
  {  	
    if (!isEnabled())
    {
      super.processGetCommand(param, ep);
      return;
    }    
  	
    if (!canInterchangeProcessEvents())
    {
      ep.send("PLEASE RESUBMIT THIS COMMAND");
      
      return;
    }   
    
    String msg = split_driver.processGetCommand(this.splitdriver_callback, 
                                                param);   
    
    if (msg != null)
    {
      this.getTrace().log("Received command 'GET " + this.getName() + 
                                          " " + param + 
                                          "' from " + 
                                          ep.getRemoteAddress() + ".");
    
      ep.send(msg);      
    }
    else
    {
      super.processGetCommand(param, ep);      
    }            
  }
  
  void addSplitDriverTimer(String timer_name)
  {
    split_driver_timers.put(timer_name, timer_name);
  }
  
  /**
   * The standard driver name is read from program argument 4, not taken from the caller. If either
   * node name is null after super.init, no split driver is made and the interchange behaves as a
   * plain Interchange.
   */
  public synchronized void init(String name, 
                                String split_driver_name, 
                                Queue q) throws Exception
  {
  	String standard_driver_name = App.getArg(4);
    
    super.init(name, standard_driver_name, q);

    if(	this.interchange_config.sink_node_name == null || this.interchange_config.source_node_name == null)
    	enabled = false;
    else
      split_driver = this.createSplitDriverInstance(split_driver_name);    
  }  
  
  protected Action processMsgFromRemote(Sap.DataEvent event, IMessage msg) throws Exception
  {
    if (!isEnabled())
    	return super.processMsgFromRemote(event, msg); 
  	
    // Remote messages go to the superclass's standard driver, not the split driver, and are
    // translated with false.
    Action action = driver.processMsgFromRemote(getInterchangeProxy(), msg);
    
    SplitSinkInterchange.ActionTranslator translator = new ActionTranslator();
    
    return translator.translateAction(action, false);
  }

  protected void processTimerExpired(String timer_name, 
                                     Object echo_data) throws Exception
  {
  	
    if (!isEnabled())
    {
      super.processTimerExpired(timer_name, echo_data);
      return;
    }
  	
    // Unlike commands, an expiry arriving while events cannot be processed is dropped without a
    // reply, and a registered name stays in the set.
    if (!canInterchangeProcessEvents())
    {
      return;
    }   
    
    if (isSplitDriverTimer(timer_name))
    {  	
      // Removed before the driver runs, so each registration yields one split-driver timeout.
      removeSplitDriverTimer(timer_name);
      
      Action action = split_driver.processTimeout(this.splitdriver_callback, 
                                                  timer_name, 
                                                  echo_data);
      
      SplitSinkInterchange.ActionTranslator translator = new ActionTranslator();
      this.performAction(translator.translateAction(action, true));    
    }
    else
    {
      super.processTimerExpired(timer_name, echo_data);  	
    }
  }

  /**
   * Supplies the hooks SplitSinkActionTranslator calls. Remote-bound messages run through the
   * standard driver as if from the transaction manager, and tranmgr-bound messages through the
   * split driver as if from the remote. Timer registrations go into the outer interchange's set.
   */
  private class ActionTranslator extends SplitSinkActionTranslator
  {	 	 
    protected Action translateMsgToRemote(Iso8583Post msg) throws Exception
    {
      return driver.processMsgFromTranmgr(getInterchangeProxy(), msg);
    }

    protected Action translateMsgToTranmgr(Iso8583Post msg) throws Exception
    {
      return split_driver.processMsgFromRemote(splitdriver_callback, msg);
    }

    protected void addSplitDriverTimer(String timer_name)
    {
      SplitSinkInterchange.this.addSplitDriverTimer(timer_name);
    }
  }
  
  /**
   * Forwards each call to the proxy it was built with. getAsIInterchange hands that proxy to the
   * driver's callback overloads, which delegate to their IInterchange versions.
   */
  private class SplitDriverCallback extends ASplitSinkDriverCallback
  {
    private IInterchange proxy;
    
    public String getUserParameter()
    {
      return proxy.getUserParameter();      
    }
    
    public void updateStatus(int status_condition, String status) throws Exception
    {
      proxy.updateStatus(status_condition, status);
    }
    
    IInterchange getAsIInterchange() {
      return proxy;
    }
    
    public SplitDriverCallback(IInterchange proxy)
    {
      this.proxy = proxy;
    }

    public boolean isSinkNode()
    {
      return proxy.isSinkNode();      
    }
    
    public int getSupportTeam()
    {
      return proxy.getSupportTeam();
    }

    public String getName()
    {
      return proxy.getName();
    }
    
    public Queue getQueue()
    {
      return proxy.getQueue();
    }

    public void logSupportEvent(int event_id, 
                                String msg_param2, 
                                String msg_param3) throws Exception
    {
      proxy.logSupportEvent(event_id, msg_param2, msg_param3);
    }
    
    public void logSupportEvent(
        int event_id, 
        String msg_param1, 
        String msg_param2,
        String msg_param3) throws Exception
    {
      proxy.logSupportEvent(event_id, msg_param1, msg_param2, msg_param3);
    }

    public boolean isSourceNode()
    {
      return proxy.isSourceNode();      
    }   

    public boolean isConnectedToTranmgr()
    {
      return proxy.isConnectedToTranmgr();      
    }   
  }

}
