/*
 * Wraps another integration driver, loaded as a custom class named in its parameters, and
 * publishes the traffic passing through it as realtime view events. init reads the Name parameter,
 * registers and activates two channels named with .source and .sink suffixes, and may also create
 * and initialize the wrapped driver. Each process method forwards to the wrapped driver when one
 * is set, otherwise to the base class. It then publishes connection changes, the incoming message,
 * or the messages the returned Action sends toward the transaction manager. Errors thrown while
 * publishing are caught and recorded. processResyncCommand keeps, replaces or drops the wrapped
 * driver when the parameters change.
 */
package belvidor.core.scope.node;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.customclasses.ACustomClassSource;
import belvidor.core.env.customclasses.CustomClass;
import belvidor.core.env.customclasses.CustomClassSourceFactory;
import belvidor.core.env.customclasses.XCustomClassException;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.scope.RealtimeViewManager;
import belvidor.core.scope.events.IntegrationDriverConnectedEvent;
import belvidor.core.scope.events.IntegrationDriverDataEvent;
import belvidor.core.scope.events.IntegrationDriverDisconnectedEvent;
import belvidor.core.scope.util.Parameters;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

public class PostViewIntegrationDriver  extends AIntegrationDriver
{
  /**
   * ENTITY_TYPE and the labels below identify the entries that Parameters.getNamedParameter reads
   * from the driver's parameter string.
   */
  private static final String ENTITY_TYPE                 = "IntegrationDriver";
  private static final String NAME_LABEL                  = "Name";
  private static final String CUSTOM_CLASS_LABEL          = "CustomClass";
  private static final String PARAMETERS_LABEL            = "Parameters";
  /**
   * Used both to fetch the custom class source and as the prefix of the unique name compared on
   * resync.
   */
  private static final String INTEGRATION_DRIVER_CATEGORY = "NODE INTEGRATION";
  private static final String SOURCE_SUFFIX               = ".source";
  private static final String SINK_SUFFIX                 = ".sink";

  /**
   * Base of both channel names; it is set by init and by processResyncCommand.
   */
  private String  name;
  private AIntegrationDriver  
                  decorated_integration_driver;
  /**
   * Holds category:associated name for the current wrapped driver. It is null whenever that driver
   * is null.
   */
  private String  decorated_integration_driver_unique_name;

  /**
   * Sorts each outgoing message by type: requests go to name.source and everything else to
   * name.sink. For example, a request under the name Pos1 is published on Pos1.source. This path
   * passes 0 in the event, where the path for messages from the transaction manager passes 1.
   */
  protected void publishMessagesToTransactionManager(Action action)
  {
    Vector msgs_to_tranmgr = action.getMsgToTranmgr();

    // An action with no messages for the transaction manager publishes nothing.
    if( msgs_to_tranmgr == null)
      return;
    
    for(Enumeration e = msgs_to_tranmgr.elements();e.hasMoreElements();)  
    {
      Iso8583Post msg = (Iso8583Post)e.nextElement();

      String final_name;
      if(Iso8583.MsgType.isRequest(msg.getMsgType()))
        final_name = name + SOURCE_SUFFIX;
      else
        final_name = name + SINK_SUFFIX;

      try
      {
        // An event is built only for a channel the manager reports as publishing.
        if(RealtimeViewManager.getInstance().isPublishing(final_name))   
        {                
          RealtimeViewManager.getInstance().publish(new IntegrationDriverDataEvent(final_name, 0, msg));
        } 
      } 
      catch(Throwable ex)
      {
          // Recording the failure instead of rethrowing lets the loop continue and leaves the
          // returned Action unaffected.
          EventRecorder.recordEvent(new XSoftwareFailure("Error sending data from integration driver '"+final_name+"'.", ex));
      }
    }                
  }
  
  /**
   * Publishes the message received from the transaction manager on name plus the given suffix,
   * passing 1 in the event.
   */
  protected void publishMessageFromTransactionManager(Iso8583Post msg, String name_suffix)
  {
    String final_name = name + name_suffix;
    try
    {
      if(RealtimeViewManager.getInstance().isPublishing(final_name))   
      {
        RealtimeViewManager.getInstance().publish(new IntegrationDriverDataEvent(final_name, 1, msg));
      }
    } 
    catch(Throwable ex)
    {
        EventRecorder.recordEvent(new XSoftwareFailure("Error sending data from integration driver '"+final_name+"'.", ex));
    }
  }

  /**
   * Passes 0 in the disconnected event, where close passes 1.
   */
  protected void publishDisconnectedFromTransactionManager(String name_suffix)
  {
    String final_name = name + name_suffix;
    try
    {
      if(RealtimeViewManager.getInstance().isPublishing(final_name))   
      {
        RealtimeViewManager.getInstance().publish(new IntegrationDriverDisconnectedEvent(final_name, 0));
      }
    } 
    catch(Throwable ex)
    {
        EventRecorder.recordEvent(new XSoftwareFailure("Error while disconnecting in integration driver '"+final_name+"'.", ex));
    }
  }

  /**
   * Picks the sink channel when the environment has a sink node name, otherwise the source
   * channel. The event is published before the wrapped driver is closed.
   */
  public void close(AIntegrationDriverEnvironment environment)
  {
    String name_suffix=SOURCE_SUFFIX;
    if(environment.getSinkNodeName() != null)
      name_suffix=SINK_SUFFIX;

    String final_name = name + name_suffix;
    try
    {
      if(RealtimeViewManager.getInstance().isPublishing(final_name))   
      {
        RealtimeViewManager.getInstance().publish(new IntegrationDriverDisconnectedEvent(final_name, 1));
      }
    } 
    catch(Throwable ex)
    {
        EventRecorder.recordEvent(new XSoftwareFailure("Error while closing in integration driver '"+final_name+"'.", ex));
    }

    if(decorated_integration_driver != null)
    {
      closeDecoratedIntegrationDriver(environment);
    }
  }

  /**
   * Like the other process and command methods, this forwards to the wrapped driver when one is
   * set, otherwise to the base class.
   */
  public Action processTimeout(AIntegrationDriverEnvironment environment, String timer_name, Object echo_data) throws Exception
  {
    if(decorated_integration_driver != null)
      return decorated_integration_driver.processTimeout(environment, timer_name, echo_data);
    else
      return super.processTimeout(environment, timer_name, echo_data);
  }

  /**
   * Extracts the nested Parameters entry, which is passed to the wrapped driver in place of the
   * full parameter string.
   */
  protected String getRealIntegrationDriverParameters(AIntegrationDriverEnvironment environment, String integration_driver_parameters)
  {
    String real_integration_driver_parameters = Parameters.getNamedParameter(ENTITY_TYPE, environment.getName(), integration_driver_parameters, PARAMETERS_LABEL);
    return real_integration_driver_parameters;
  }

  /**
   * A remote connection is only forwarded; no event is published.
   */
  public void processConnectedToRemote(AIntegrationDriverEnvironment environment) throws Exception
  {
    if(decorated_integration_driver != null)
      decorated_integration_driver.processRemoteConnected(environment);
  }

  /**
   * Publishes the connected event first, then forwards to the wrapped driver.
   */
  public void processConnectedToTranmgrSourceNode(AIntegrationDriverEnvironment environment) throws Exception
  {
    publishConnectedToTransactionManager(SOURCE_SUFFIX);
    if(decorated_integration_driver != null)
      decorated_integration_driver.processTranmgrSourceNodeConnected(environment);
  }

  public void processDisconnectedFromTranmgrSinkNode(AIntegrationDriverEnvironment environment) throws Exception
  {
    publishDisconnectedFromTransactionManager(SINK_SUFFIX);
    if(decorated_integration_driver != null)
      decorated_integration_driver.processTranmgrSinkNodeDisconnected(environment);
  }

  /**
   * The wrapped driver runs before anything is published, so if it throws, nothing is published.
   * Afterwards the incoming message goes out on the sink channel, followed by the returned
   * Action's messages.
   */
  public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment environment, Iso8583Post msg) throws Exception
  {
    Action action;
    if(decorated_integration_driver != null)
      action = decorated_integration_driver.processMessageFromTranmgrSinkNode(environment, msg);
    else
      action = super.processMessageFromTranmgrSinkNode(environment, msg);

    publishMessageFromTransactionManager(msg, SINK_SUFFIX);
    publishMessagesToTransactionManager(action);
    return action;
  }

  /**
   * The name is read again before anything else. With a wrapped driver there are three outcomes:
   * the same unique name resyncs it in place with the nested parameters, a different one closes it
   * and runs a full init, and no CustomClass entry closes it and leaves pass-through behaviour.
   * Without a wrapped driver, init handles everything, including a newly configured class.
   */
  public void processResyncCommand(AIntegrationDriverEnvironment environment, String integration_driver_parameters, String custom_class_parameters) throws Exception
  {
    String old_name = this.name;
    this.name = getName(environment, integration_driver_parameters);
    if(decorated_integration_driver != null)
    {
      // init is not reached on every branch below, so a renamed channel pair is registered here.
      if(!(name + SOURCE_SUFFIX).equals(old_name + SOURCE_SUFFIX))
      {
        RealtimeViewManager.getInstance().register(name+SOURCE_SUFFIX);
        RealtimeViewManager.getInstance().activate(name+SOURCE_SUFFIX);
        RealtimeViewManager.getInstance().register(name+SINK_SUFFIX);
        RealtimeViewManager.getInstance().activate(name+SINK_SUFFIX);
      }
      String new_real_custom_class = getRealCustomClassName(environment, integration_driver_parameters);
      if(new_real_custom_class != null)
      {
        CustomClass cc = getRealCustomClass(new_real_custom_class);
        // Comparing unique names decides between resyncing in place and replacing the driver.
        String new_decorated_integration_driver_unique_name = INTEGRATION_DRIVER_CATEGORY + ":" + cc.getAssociatedName();
        if(decorated_integration_driver_unique_name.equals(new_decorated_integration_driver_unique_name))
          decorated_integration_driver.processResyncCommand(environment,getRealIntegrationDriverParameters(environment, integration_driver_parameters),cc.getParameters());
        else
        {
          closeDecoratedIntegrationDriver(environment);
          // init registers the channels again and creates the new class with its own parameters.
          init(environment, integration_driver_parameters, custom_class_parameters);
        }
      }
      else
      {
        // From here on, every process method falls through to the base class.
        closeDecoratedIntegrationDriver(environment);
      }
    }
    else
    {
      init(environment, integration_driver_parameters, custom_class_parameters);
    }
  }

  public Action processSetCommand(AIntegrationDriverEnvironment environment, String param, String value) throws Exception
  {
    if(decorated_integration_driver != null)
      return decorated_integration_driver.processSetCommand(environment,param,value);
    else
      return super.processSetCommand(environment,param,value);
  }

  /**
   * Returns the CustomClass entry; null means no wrapped driver is configured.
   */
  protected String getRealCustomClassName(AIntegrationDriverEnvironment environment, String integration_driver_parameters)
  {
    String real_custom_class_name = Parameters.getNamedParameter(ENTITY_TYPE, environment.getName(), integration_driver_parameters, CUSTOM_CLASS_LABEL);
    return real_custom_class_name;
  }

  public String processGetCommand(AIntegrationDriverEnvironment environment, String param) throws Exception
  {
    if(decorated_integration_driver != null)
      return decorated_integration_driver.processGetCommand(environment,param);
    else
      return super.processGetCommand(environment,param);
  }

  public void processConnectedToTranmgrSinkNode(AIntegrationDriverEnvironment environment) throws Exception
  {
    publishConnectedToTransactionManager(SINK_SUFFIX);
    if(decorated_integration_driver != null)
      decorated_integration_driver.processTranmgrSinkNodeConnected(environment);
  }

  public void processDisconnectedFromTranmgrSourceNode(AIntegrationDriverEnvironment environment) throws Exception
  {
    publishDisconnectedFromTransactionManager(SOURCE_SUFFIX);
    if(decorated_integration_driver != null)
      decorated_integration_driver.processTranmgrSourceNodeDisconnected(environment);
  }

  public Action processMessageFromTranmgrSourceNode(AIntegrationDriverEnvironment environment, Iso8583Post msg) throws Exception
  {
    Action action;
    if(decorated_integration_driver != null)
      action = decorated_integration_driver.processMessageFromTranmgrSourceNode(environment, msg);
    else
      action = super.processMessageFromTranmgrSourceNode(environment, msg);

    publishMessageFromTransactionManager(msg, SOURCE_SUFFIX); 
    publishMessagesToTransactionManager(action);
    return action;
  }

  /**
   * Looks the class up by unique name in the source for INTEGRATION_DRIVER_CATEGORY.
   */
  protected CustomClass getRealCustomClass(String real_custom_class) throws XBelvidor,XCustomClassException
  {
    ACustomClassSource class_source = CustomClassSourceFactory.getCustomClassSource(INTEGRATION_DRIVER_CATEGORY);
    CustomClass cc = class_source.getCustomClassByUniqueName(real_custom_class);
    return cc;
  }

  protected void publishConnectedToTransactionManager(String name_suffix)
  {
    String final_name = name + name_suffix;
    try
    {
      if(RealtimeViewManager.getInstance().isPublishing(final_name))   
      {
        RealtimeViewManager.getInstance().publish(new IntegrationDriverConnectedEvent(final_name));
      }
    } 
    catch(Throwable ex)
    {
        EventRecorder.recordEvent(new XSoftwareFailure("Error while handling connect in integration driver '"+final_name+"'.", ex));
    }
  }

  protected String getName(AIntegrationDriverEnvironment environment, String integration_driver_parameters)
  {
    String name = Parameters.getNamedParameter(ENTITY_TYPE, environment.getName(), integration_driver_parameters, NAME_LABEL);
    return name;
  }

  /**
   * Callers must check that the wrapped driver is non-null. Clearing both fields sends later calls
   * to the base class and keeps the unique name null whenever the driver is null.
   */
  protected void closeDecoratedIntegrationDriver(AIntegrationDriverEnvironment environment)
  {
    decorated_integration_driver.close(environment);
    decorated_integration_driver = null;
    decorated_integration_driver_unique_name = null;
  }

  public void init(AIntegrationDriverEnvironment environment, String integration_driver_parameters, String custom_class_parameters) throws Exception
  {
    name = getName(environment, integration_driver_parameters);
    // Switches publishing on in the shared manager instance before the two channels are
    // registered.
    RealtimeViewManager.getInstance().setShouldPublish(true);   
    RealtimeViewManager.getInstance().register(name+SOURCE_SUFFIX);
    RealtimeViewManager.getInstance().activate(name+SOURCE_SUFFIX);
    RealtimeViewManager.getInstance().register(name+SINK_SUFFIX);
    RealtimeViewManager.getInstance().activate(name+SINK_SUFFIX);
    
    String real_custom_class = getRealCustomClassName(environment, integration_driver_parameters);
    if(real_custom_class != null)
    {
      CustomClass cc = getRealCustomClass(real_custom_class);
      // Class.newInstance needs an accessible no-argument constructor, and the cast fails with
      // ClassCastException if the class is not an AIntegrationDriver.
      Class integration_driver_class = cc.getClassDefinition();
      decorated_integration_driver_unique_name = INTEGRATION_DRIVER_CATEGORY + ":" + cc.getAssociatedName();
      decorated_integration_driver = (AIntegrationDriver)integration_driver_class.newInstance();
      String real_integration_driver_parameters = getRealIntegrationDriverParameters(environment, integration_driver_parameters);
      
      // The wrapped driver receives the nested Parameters entry and the custom class's own
      // parameters, not the custom_class_parameters passed to this method.
      decorated_integration_driver.init(environment, real_integration_driver_parameters, cc.getParameters());
     }
   }

  public void processDisconnectedFromRemote(AIntegrationDriverEnvironment environment) throws Exception
  {
    if(decorated_integration_driver != null)
      decorated_integration_driver.processRemoteDisconnected(environment);
  }

  /**
   * Only the Action's messages are published here; the message from the remote side itself is not.
   */
  public Action processMsgFromRemote(AIntegrationDriverEnvironment environment, Iso8583Post msg) throws Exception
  {
    Action action;
    if(decorated_integration_driver != null) 
      action = decorated_integration_driver.processMsgFromRemote(environment, msg);
    else
      action = super.processMsgFromRemote(environment, msg);

    publishMessagesToTransactionManager(action);
    return action;
  }
}
