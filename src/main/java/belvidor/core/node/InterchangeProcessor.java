/*
 * Routes queued events and operator commands to a set of configured interchange objects.
 * processEvent first offers each event to the superclass, then sends data, connect, disconnect,
 * error, timer and user events to the interchange recorded on the event's source. A
 * non-free-threaded interchange is entered through a QueueOrderingGateway under its own name, and
 * processEvent's finally block calls exit. Static setup in loadConfiguration and the interchange
 * manager from registerConfigurations must both be in place before events arrive, because dispatch
 * and the finally block use them. Each interchange is wrapped in a proxy that sets a per-thread
 * event context around every call, so records logged during the call carry the interchange's
 * context.
 */
package belvidor.core.node;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.NodeCommandReceived;
import belvidor.core.eventrecorder.events.NodeEventNotProcessed;
import belvidor.core.eventrecorder.events.NodeResourceErrorClosing;
import belvidor.core.eventrecorder.events.TraceClearCommandReceived;
import belvidor.core.eventrecorder.events.TraceNewCommandReceived;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.ipc.CollatedEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.QueueOrderingGateway;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

/**
 * Most configuration is held in static fields, so every instance of this processor shares it: the
 * manager, the gateway, the trace settings and the cached classes.
 */
public final class InterchangeProcessor extends AppProcessor
{
  /**
   * Per-instance name of the interchange this processor last dispatched to, set by each dispatch
   * method and read back by getCurrentDetails.
   */
  private String interchange_name = null;
  /**
   * Taken from App.getArg(3) and handed to every new interchange's init and to
   * PerfMonManager.initialize.
   */
  private static String driver_class_name = null;

  /**
   * Taken from App.getArg(2), and instantiated reflectively in createNewInterchange through its
   * no-argument constructor.
   */
  private static String interchange_class_name = null;
  /**
   * Guards loadConfiguration so the static setup runs only on its first call; later calls leave
   * every static untouched.
   */
  private static boolean initialized = false;

  private static InterchangesConfigManager interchanges_mgr = null;
  private static ApplicationContext app_context = null;
  /**
   * Cap on how many interchanges a TRACE ALL ON command will switch on.
   */
  private static int max_trace_files = 0;
  /**
   * One decorator is shared by Log and by every InterchangeContextProxy, so thread context set by
   * a proxy shows up on records logged through Log.
   */
  private static PerThreadEventRecordDecorator event_decorator = null;

  /**
   * CLOSE_MUTEX guards only the read and write of is_closed, so exactly one caller of close goes
   * on to shut the interchanges down.
   */
  private final static Object CLOSE_MUTEX = new Object();
  private static boolean is_closed = false;
  /**
   * Reported by the "?" trace switch; ON and OFF are the only switches that change it.
   */
  private static boolean app_tracing_on = false;
  private static QueueOrderingGateway interchange_gateway;

  /**
   * These three Class objects are loaded lazily on first use through loadClass and then cached.
   */
  private static Class applicationContextClass;
  private static Class interchangeContextClass;
  private static Class aInterchangeClass;

  /**
   * Used by the VERSION command to refuse when no interchanges are configured.
   */
  protected boolean noInterchangeInstances()
  {
    return interchanges_mgr.getInterchanges().isEmpty();
  }

  protected synchronized void initialize() throws Exception
  {

  }

  /**
   * Closing is done only once: a second or concurrent call sees is_closed already true and returns
   * at once.
   */
  public void close()
  {
    synchronized (CLOSE_MUTEX)
    {
      if (is_closed)
      {
        return;
      }
      is_closed = true;
    }

    // A failure closing one interchange is recorded with that interchange's context and the loop
    // moves on, so the rest are still closed.
    AInterchange interchange = null;
    Enumeration enumeration =
      interchanges_mgr.getInterchanges().elements();
    while (enumeration.hasMoreElements())
    {
      try
      {
        interchange = (AInterchange)enumeration.nextElement();
        interchange.close();
      }
      catch (Throwable e)
      {
        recordEvent(new NodeResourceErrorClosing(
          new AContext[] { new ExceptionContext(e) }), interchange);
      }
    }
    // The superclass is closed only after every interchange has been offered close.
    super.close();
  }

  /**
   * The SAP's user reference must be an AInterchange; any other reference is a software failure,
   * which processEvent records as an unprocessed event.
   */
  private final void processEndpointData(Sap.DataEvent event)
    throws Exception
  {
    if (event.sap.getUserRef() instanceof AInterchange)
    {
      AInterchange interchange = (AInterchange)event.sap.getUserRef();
      interchange_name = interchange.getName();
      if (interchange.isFreeThreaded())
      {
        interchange.processEndpointData(event);
      }
      else
      {
        // No matching exit here: processEvent's finally block calls interchange_gateway.exit after
        // dispatch returns or throws.
        interchange_gateway.enter(interchange.getName());
        interchange.processEndpointData(event);
      }
    }
    else
    {
      throw new XSoftwareFailure("Unknown data event from sap " +
        event.sap.getDescription());
    }
  }

  /**
   * Returns false only when neither the superclass nor any branch here recognises the event type.
   * A Throwable from any handler is caught and recorded as NodeEventNotProcessed, naming the
   * event's class and, for data events, attaching the payload; the method then returns true. The
   * finally block runs for every event, including those the superclass handled, calling exit on
   * the gateway and reporting the elapsed time.
   */
  protected boolean processEvent(Object event)
  {
    long this_thread_enter = System.currentTimeMillis();
    try
    {
      if (!super.processEvent(event))
      {
        if (event instanceof Sap.DataEvent)
        {
          processEndpointData((Sap.DataEvent)event);
        }
        else if (event instanceof Timer.Event)
        {
          processTimerExpired(((Timer.Event)event).user_ref);
        }
        else if (event instanceof Sap.ConnectEvent)
        {
          processEndpointConnected((Sap.ConnectEvent)event);
        }
        else if (event instanceof Sap.DisconnectEvent)
        {
          processEndpointDisconnected((Sap.DisconnectEvent)event);
        }
        else if (event instanceof Sap.ErrorEvent)
        {
          processEndpointError((Sap.ErrorEvent)event);
        }
        else if (event instanceof InterchangeEvent)
        {
          processUserEvent((InterchangeEvent)event);
        }
        else if (event instanceof IntegrationEvent)
        {
          processIntegrationUserEvent((IntegrationEvent)event);
        }
        else
        {
          return false;
        }
        return true;
      }
    }
    catch (Throwable t)
    {
      AEventRecord event_record = new NodeEventNotProcessed(
        new AContext[] { new ExceptionContext(t)},
        new String[]{ event.getClass().getName() } );
      if (event instanceof Sap.DataEvent)
      {
        event_record.setData(((Sap.DataEvent)event).data);
      }
      recordEvent(event_record);
    }
    finally
    {
      interchange_gateway.exit();
      // Elapsed wall time in milliseconds, cast to int for the running average; for example, entry
      // at 1000 and finish at 1035 reports 35.
      long processing_time = System.currentTimeMillis() -
        this_thread_enter;
      PerfMonManager.updateAverageEventProcessingTime(
        (int)processing_time);
    }
    return true;
  }

  private final void processEndpointDisconnected(Sap.DisconnectEvent event)
    throws Exception
  {
    if (event.sap.getUserRef() instanceof AInterchange)
    {
      AInterchange interchange = (AInterchange)event.sap.getUserRef();
      interchange_name = interchange.getName();
      if (interchange.isFreeThreaded())
      {
        interchange.processEndpointDisconnected(event);
      }
    else
      {
        interchange_gateway.enter(interchange.getName());
        interchange.processEndpointDisconnected(event);
      }
    }
    else
    {
      throw new XSoftwareFailure("Unknown disconnect event on sap " +
        event.sap.getDescription());
    }
  }

  /**
   * Switches are matched case-insensitively: ON and OFF set app_tracing_on, CLEAR and NEW only
   * record an event, and "?" reports the current flag without recording. Each recognised switch
   * produces "Application: ...;" followed by an "HSM: ...;" section built by passing the same
   * switch to CryptoManager. For example, "on" gives "Application: OK;" then "HSM: " plus
   * CryptoManager's reply and ";". Replies are written to collated_ep, and the result of
   * getCollatedData is then sent on ep.
   */
  private void processTraceAppCommand(String trace_switch, IEndpoint ep)
  {
    CollatedEndpoint collated_ep = new CollatedEndpoint(ep);

    if (trace_switch.equalsIgnoreCase("ON"))
    {
      recordEvent(new TraceOnCommandReceived(
        new AContext[] {new EndpointContext(ep)},
        new String[]{"TRACE_APP_ON"}));
      app_tracing_on = true;
      collated_ep.send("Application: OK;");
    }
    else if (trace_switch.equalsIgnoreCase("OFF"))
    {
      recordEvent(new TraceOffCommandReceived(
        new AContext[] {new EndpointContext(ep)},
        new String[]{"TRACE_APP_OFF"}));
      app_tracing_on = false;
      collated_ep.send("Application: OK;");
    }
    else if (trace_switch.equalsIgnoreCase("CLEAR"))
    {
      recordEvent(new TraceClearCommandReceived(
        new AContext[] {new EndpointContext(ep)},
        new String[]{"TRACE_APP_CLEAR"}));
      collated_ep.send("Application: OK;");
    }
    else if (trace_switch.equalsIgnoreCase("NEW"))
    {
      recordEvent(new TraceNewCommandReceived(
        new AContext[] {new EndpointContext(ep)},
        new String[]{"TRACE_APP_NEW"}));
      collated_ep.send("Application: OK;");
    }
    else if (trace_switch.equalsIgnoreCase("?"))
    {
      collated_ep.send("Application: " +
        (app_tracing_on ? "ON" : "OFF") + ";");
    }
    else
    {
      // An unknown switch returns here, before the HSM section is added.
      collated_ep.send("UNKNOWN PARAMETER");
      return;
    }
    collated_ep.send("HSM: ");
    CryptoManager.processTraceCommand(trace_switch, collated_ep);
    collated_ep.send(";");

    ep.send(collated_ep.getCollatedData());
  }


  /**
   * Every configured interchange gets the same switch, each reply bracketed as "name: ...;". For
   * ON only, the loop stops once the count reaches max_trace_files. The cap is checked after
   * tracing, so at least one interchange is traced even when the cap is 0. With a cap of 2 and
   * five interchanges, ON traces two and then adds the cap message, while OFF reaches all five.
   * The application and HSM sections follow, written into the same collated endpoint.
   */
  private void processTraceAllCommand(String trace_switch, IEndpoint ep)
    throws Exception
  {
    CollatedEndpoint collated_ep = new CollatedEndpoint(ep);

    boolean trace_on_cmd = trace_switch.equalsIgnoreCase("ON");
    Enumeration e = interchanges_mgr.getInterchanges().keys();
    int nr_trace_files = 0;
    while (e.hasMoreElements())
    {
      // This local shadows the interchange_name field, so TRACE ALL does not change what
      // getCurrentDetails reports.
      String interchange_name = (String)e.nextElement();
      AInterchange interchange =
        interchanges_mgr.getInterchange(interchange_name);
      collated_ep.send(interchange.getName() + ": ");
      interchange.processTraceCommand(trace_switch, collated_ep);
      collated_ep.send(";");
      nr_trace_files++;

      if (trace_on_cmd && (nr_trace_files >= max_trace_files))
      {
        collated_ep.send("Trace file count capped at " + max_trace_files);
        break;
      }
    }
    // Passing collated_ep as the endpoint makes the application and HSM replies part of the single
    // reply sent on ep below.
    processTraceAppCommand(trace_switch, collated_ep);
    ep.send(collated_ep.getCollatedData());
  }

  /**
   * The interchange is looked up in the manager by the name the event's proxy reports, rather than
   * being taken from the event directly.
   */
  private final void processUserEvent(InterchangeEvent event) throws Exception
  {
    IInterchange interchange_proxy = event.getInterchangeProxy();
    interchange_name = interchange_proxy.getName();
    AInterchange interchange =
      interchanges_mgr.getInterchange(interchange_name);
      if (interchange.isFreeThreaded())
      {
        interchange.processUserEvent(event.getObject());
      }
      else
      {
        interchange_gateway.enter(interchange.getName());
        interchange.processUserEvent(event.getObject());
      }
  }

  /**
   * The application context is added only when the event does not already carry an
   * ApplicationContext, so an event is never given two.
   */
  void recordEvent(AEventRecord event)
  {
    if (event.getContext(applicationContextClass
      != null ? applicationContextClass : (applicationContextClass =
      loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))) == null)
    {
      event.addContext(app_context);
    }
    EventRecorder.recordEvent(event);
  }

  /**
   * The interchange's context is added only when an interchange is given and the event has no
   * InterchangeContext yet. This overload does not add the application context.
   */
  void recordEvent(AEventRecord event, AInterchange interchange)
  {
    if (interchange != null && event.getContext(interchangeContextClass
      != null ? interchangeContextClass : (interchangeContextClass = loadClass(
      "belvidor.core.eventrecorder.contexts.InterchangeContext"))) == null)
    {
      event.addContext(interchange.getAsContext());
    }
    EventRecorder.recordEvent(event);
  }

  /**
   * A new listener object is created on every call.
   */
  protected ISupportFrameworkScribeListener getSupportFrameworkScribeListener()
  {
    return new PerfMonManager.SupportFrameworkScribeListener();
  }

  /**
   * Synchronized so concurrent creations do not overlap. The object returned is the
   * InterchangeContextProxy wrapping the new instance, not the instance itself. Its init runs
   * through the proxy, so any events it records carry the interchange's context.
   * processIntegrationUserEvent relies on managed interchanges being of this proxy type when it
   * casts them.
   */
  synchronized AInterchange createNewInterchange(String interchange_name)
    throws Exception
  {
    Object x = Class.forName(interchange_class_name).newInstance();
    if (x instanceof AInterchange)
    {
      AInterchange interchange = (AInterchange)x;
      interchange = new InterchangeContextProxy(
        interchange_name, interchange, event_decorator);
      interchange.init(interchange_name, driver_class_name, getQueue());
      return interchange;
    }
    // Reached when the configured class can be instantiated but is not an AInterchange; the
    // message names the required base class.
    throw new XSoftwareFailure(interchange_class_name +
      " does not extend " + (aInterchangeClass != null ? aInterchangeClass
           : (aInterchangeClass = loadClass("belvidor.core.node.AInterchange"))).getName());
  }

  protected boolean supportsResync()
  {
    return false;
  }

  /**
   * Delivered to every configured interchange in turn, each going through the gateway under its
   * own name unless it is free-threaded. The call goes to the wrapped interchange directly, so the
   * proxy's thread context is not set. Unlike the other dispatchers, this one does not update
   * interchange_name.
   */
  private final void processIntegrationUserEvent(IntegrationEvent event) throws Exception
  {
    for (Enumeration interchanges_enum =
      interchanges_mgr.getInterchanges().elements();
      interchanges_enum.hasMoreElements(); )
    {
      InterchangeContextProxy interchange_proxy =
        (InterchangeContextProxy)interchanges_enum.nextElement();
      // The cast above throws ClassCastException for any managed object that is not a proxy, and
      // processEvent records that as an unprocessed event.
      AInterchange interchange = interchange_proxy.interchange;
      if (interchange.isFreeThreaded())
      {
        interchange.processIntegrationUserEvent(event);
      }
      else
      {
        interchange_gateway.enter(interchange.getName());
        interchange.processIntegrationUserEvent(event);
      }
    }
  }

  /**
   * Same pattern as data events: the SAP's user reference picks the interchange, and the gateway
   * exit happens in processEvent.
   */
  private final void processEndpointConnected(Sap.ConnectEvent event)
    throws Exception
  {
    if (event.sap.getUserRef() instanceof AInterchange)
    {
      AInterchange interchange = (AInterchange)event.sap.getUserRef();
      interchange_name = interchange.getName();
      if (interchange.isFreeThreaded())
      {
        interchange.processEndpointConnected(event);
      }
      else
      {
        interchange_gateway.enter(interchange.getName());
        interchange.processEndpointConnected(event);
      }
    }
    else
    {
      throw new XSoftwareFailure("Unknown connect event on sap " +
        event.sap.getDescription());
    }
  }

  /**
   * Same pattern as data events, for SAP errors.
   */
  private final void processEndpointError(Sap.ErrorEvent event)
  throws Exception
{
  if (event.sap.getUserRef() instanceof AInterchange)
  {
    AInterchange interchange = (AInterchange)event.sap.getUserRef();
    interchange_name = interchange.getName();
    if (interchange.isFreeThreaded())
    {
      interchange.processEndpointError(event);
    }
    else
    {
      interchange_gateway.enter(interchange.getName());
      interchange.processEndpointError(event);
    }
  }
  else
  {
    throw new XSoftwareFailure("Unknown error event on sap " +
      event.sap.getDescription());
  }
}

  /**
   * Returns null when nothing has been dispatched yet or the last name is no longer in the
   * manager. Otherwise it returns "IntName: <name>\n" followed by the interchange's own details
   * when those are non-null.
   */
  public String getCurrentDetails()
  {
    AInterchange cur_interchange = null;
    // The field is read once into a local so the null check and the lookup see the same value.
    String cur_interchange_name = interchange_name;
    if (cur_interchange_name != null)
    {
      cur_interchange = interchanges_mgr.getInterchange(cur_interchange_name);
    }
    if (cur_interchange == null)
    {
      return null;
    }
    StringBuffer current_detail = new StringBuffer();
    current_detail.append("IntName: " + cur_interchange.getName() + "\n");
    String current_details = cur_interchange.getCurrentDetails();
    if (current_details != null)
    {
      current_detail.append(current_details);
    }
    return current_detail.toString();
  }

  /**
   * The checked ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, which
   * lets this be called inside the lazy-caching expressions above.
   */
  private static Class loadClass(String className) {

      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

  /**
   * Before loadConfiguration has built the gateway, this falls back to Processor.singleThread.
   * Afterwards it enters the gateway under the fixed id "EXLUSIVE_ACCESS_ID" rather than an
   * interchange's name.
   */
  protected void singleThreadApp()
  {
    if (interchange_gateway == null)
    {
      Processor.singleThread();
    }
    else
    {
      interchange_gateway.enter("EXLUSIVE_ACCESS_ID");
    }
  }

  protected void updateAverageJdbcCallDuration(int elapsed_time)
  {
    PerfMonManager.updateAverageJdbcCallDuration(elapsed_time);
  }

  /**
   * The manager is built with the application name and this processor, and the object
   * config_manager returns for it is kept as the shared static manager.
   */
  protected void registerConfigurations(ConfigManager config_manager)
    throws Exception
  {
    interchanges_mgr = (InterchangesConfigManager)config_manager.getConfig(
      new InterchangesConfigManager(App.getName(), this));
  }

  protected final int getAppState()
  {
    return 4;
  }

  /**
   * The command and parameters are joined with spaces for the NodeCommandReceived record, so "SET
   * IC1 A B" is logged as that string. VERSION is checked before the parameter test, so it works
   * with no parameters; every other command needs parm. TRACE needs a target and a switch, where
   * the target is ALL, APP, HSM or an interchange name. Any other command takes an interchange
   * name in parm[0]. Any Throwable, including an index error from an empty parm array, is recorded
   * and answered with "COULD NOT PROCESS COMMAND".
   */
  protected void processCommand(String cmd, String[] parm, IEndpoint ep)
    throws Exception
  {
    try
    {
      String x = cmd;
      if (parm != null)
      {
        for (int i = 0; i < parm.length; i++)
        {
          x += " " + parm[i];
        }
      }
      recordEvent(new NodeCommandReceived(
        new AContext[] { new EndpointContext(ep) },
        new String[] { x }));

      if (cmd.equalsIgnoreCase("VERSION"))
      {
        processVersionCommand(ep);
      }
      else if (parm == null)
      {
        ep.send("NOT ENOUGH PARAMETERS");
      }
      else if (cmd.equalsIgnoreCase("TRACE"))
      {
        if (parm.length > 1)
        {
          if (parm[0].equalsIgnoreCase("ALL"))
          {
            processTraceAllCommand(parm[1], ep);
          }
          else if (parm[0].equalsIgnoreCase("APP"))
          {
            processTraceAppCommand(parm[1], ep);
          }
          else if (parm[0].equalsIgnoreCase("HSM"))
          {
            CryptoManager.processTraceCommand(parm[1], ep);
          }
          else
          {
            AInterchange interchange =
              interchanges_mgr.getInterchange(parm[0]);
            if (interchange != null)
            {
              interchange_gateway.enter(interchange.getName());
              // More than one trace parameter is passed on as an array
              if(parm.length == 2)
              {
                interchange.processTraceCommand(parm[1], ep);
              }
              else
              {
                // Copies parm[1..] so the interchange does not see its own name.
                String[] params = new String[parm.length - 1];
                System.arraycopy(parm, 1, params, 0,
                  (parm.length - 1));
                interchange.processTraceCommand(params, ep);
              }
              interchange_gateway.exit();
            }
            else
            {
              ep.send("UNKNOWN INTERCHANGE");
            }
          }
        }
        else
        {
          ep.send("NOT ENOUGH PARAMETERS");
        }
      }
      else
      {
        AInterchange interchange = interchanges_mgr.getInterchange(parm[0]);
        if (interchange != null)
        {
          interchange_gateway.enter(interchange.getName());
          if (cmd.equalsIgnoreCase("OPEN"))
          {
            // OPEN takes an optional id in parm[1] and passes null when it is absent.
            String id = null;
            if(parm.length >= 2)
            {
              id = parm[1];
            }
            interchange.processOpenCommand(id, ep);
          }
          else if (cmd.equalsIgnoreCase("CLOSE"))
          {
            interchange.processCloseCommand(ep);
          }
          else if (cmd.equalsIgnoreCase("SET"))
          {
            if (parm.length > 1)
            {
              // SET and GET both drop parm[0], the interchange name, and pass the rest; for
              // example "GET IC1 A B" passes ["A","B"].
              String[] parms = new String[parm.length - 1];
              for (int n = 1; n < parm.length; n++)
              {
                parms[n - 1] = parm[n];
              }
              interchange.processSetCommand(parms, ep);
            }
            else
            {
              ep.send("NOT ENOUGH PARAMETERS");
            }
          }
          else if (cmd.equalsIgnoreCase("GET"))
          {
            if (parm.length > 1)
            {
              String[] parms = new String[parm.length - 1];
              for (int n = 1; n < parm.length; n++)
              {
                parms[n - 1] = parm[n];
              }
              interchange.processGetCommand(parms, ep);
            }
            else
            {
              ep.send("NOT ENOUGH PARAMETERS");
            }
          }
          else if (cmd.equalsIgnoreCase("RESYNC"))
          {
            // Entered through the gateway's exclusive id before the resync is run, which happens
            // while this interchange's entry is still open.
            singleThreadApp();
            interchange.processResyncCommand(ep);
          }
          else
          {
            ep.send("UNKNOWN COMMAND");
          }
          interchange_gateway.exit();
        }
        else
        {
          ep.send("UNKNOWN INTERCHANGE");
        }
      }
    }
    catch (Throwable e)
    {
      EventRecorder.recordEvent(e);
      ep.send("COULD NOT PROCESS COMMAND");
    }
  }

  /**
   * The timer's user reference must be an AInterchange.TimerUser, which carries the interchange
   * that armed it.
   */
  private final void processTimerExpired(Object user_ref) throws Exception
  {
    if (user_ref instanceof AInterchange.TimerUser)
    {
      AInterchange.TimerUser timer_user =
        (AInterchange.TimerUser)user_ref;
      AInterchange interchange = timer_user.getInterchange();
      interchange_name = interchange.getName();
      if (interchange.isFreeThreaded())
      {
        interchange.processTimerExpired(timer_user);
      }
      else
      {
        interchange_gateway.enter(interchange.getName());
        interchange.processTimerExpired(timer_user);
      }
    }
    else
    {
      throw new XSoftwareFailure("Unknown timer event.");
    }
  }

  /**
   * Only the first interchange in the manager's enumeration answers, and its reply is sent
   * unchanged as the whole version string. The exception thrown when none are configured reaches
   * processCommand, which replies "COULD NOT PROCESS COMMAND".
   */
  private final void processVersionCommand(IEndpoint ep)
  throws Exception
{
Enumeration e =
interchanges_mgr.getInterchanges().elements();
if(noInterchangeInstances())
{
throw new XSoftwareFailure("VERSION command received but no "+
"interchanges have been configured for this interface");
}
String version = ((AInterchange)e.nextElement()).processVersionCommand();

ep.send(version);
}

  /**
   * One-time static setup, so later instances reuse the first call's values, including a gateway
   * built on the first instance's queue. Registering the decorator with Log is what lets proxies
   * attach per-thread context to logged records. PerfMonManager is initialised before the thread
   * count is set on it.
   */
  protected void loadConfiguration() throws Exception
  {
    if (!initialized)
    {
      app_context = new ApplicationContext(App.getName());
      interchange_class_name = App.getArg(2);
      driver_class_name = App.getArg(3);
      event_decorator = new PerThreadEventRecordDecorator();
      Log.registerEventRecordDecorator(event_decorator);

      app_tracing_on = SystemProperties.shouldEnableTracingAtStartup();
      max_trace_files = SystemProperties.getMaxEntitiesToTrace();
      PerfMonManager.initialize(PerfMonManager.NodeType.INTERCHANGE,
        driver_class_name);
      PerfMonManager.setProcessorThreadCount(getThreadCount());
      interchange_gateway = new QueueOrderingGateway(getQueue());
      initialized = true;
    }
  }

  /**
   * Holds an interchange name; nothing else is shown using it.
   */
  protected static class InterchangeConfiguration
  {
    protected String interchange_name = null;

    public InterchangeConfiguration(String interchange_name)
    {
      this.interchange_name = interchange_name;
    }

    public String getInterchangeName()
    {
      return interchange_name;
    }
  }

  /**
   * Every override sets the current thread's event context to this interchange's context,
   * delegates to the wrapped interchange, and clears the context in a finally block, so it is
   * cleared even when the call throws. The interchange field is package-visible so
   * processIntegrationUserEvent can reach the wrapped object.
   */
  private class InterchangeContextProxy extends AInterchange
  {
    private String name;
    AInterchange interchange;
    private PerThreadEventRecordDecorator event_decorator;
    private AContext[] this_context;

    public InterchangeContextProxy(String name,
      AInterchange interchange,
      PerThreadEventRecordDecorator event_decorator)
    {
      this.name = name;
      this.interchange = interchange;
      this.event_decorator = event_decorator;
      // Built once per proxy from the configured name and reused on every call.
      this_context = new AContext[]
        { new InterchangeContext(name) };
    }

    private void clearThreadContext()
    {
      event_decorator.clearThreadContext();
    }

    private void setThreadContext()
    {
      event_decorator.setThreadContext(this_context);
    }

    protected void close() throws Exception
    {
      setThreadContext();
      try
      {
        interchange.close();
      }
      finally
      {
        clearThreadContext();
      }
    }

    protected void processEndpointData(Sap.DataEvent event) throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processEndpointData(event);
      }
      finally
      {
        clearThreadContext();
      }
    }

    protected void doMandatoryCheck(String name, ResultSet rs,
      int index, String query)
      throws SQLException, XNodeDbElementNotPresent
    {
      setThreadContext();
      try
      {
        interchange.doMandatoryCheck(name, rs, index, query);
      }
      finally
      {
        clearThreadContext();
      }
    }

    /**
     * The result is held in a local so the context is cleared before the value is returned;
     * getAsContext, getName and the other value-returning methods below do the same.
     */
    protected int getState()
    {
      int state;
      setThreadContext();
      try
      {
        state = interchange.getState();
      }
      finally
      {
        clearThreadContext();
      }
      return state;
    }

    protected void processEndpointDisconnected(Sap.DisconnectEvent event)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processEndpointDisconnected(event);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processSetCommand(String param, String value, IEndpoint ep)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processSetCommand(param, value, ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processSetCommand(String[] param, IEndpoint ep)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processSetCommand(param, ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processResyncCommand(IEndpoint ep) throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processResyncCommand(ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processUserEvent(Object user_ref) throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processUserEvent(user_ref);
      }
      finally
      {
        clearThreadContext();
      }
    }

    /**
     * Called by recordEvent when attaching interchange context, so the wrapped interchange's own
     * context object is returned, not this proxy's array.
     */
    protected AContext getAsContext()
    {
      AContext context;
      setThreadContext();
      try
      {
        context = interchange.getAsContext();
      }
      finally
      {
        clearThreadContext();
      }
      return context;
    }

    protected void processEndpointConnected(Sap.ConnectEvent event)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processEndpointConnected(event);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processCloseCommand(IEndpoint ep) throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processCloseCommand(ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processTraceCommand(String param, IEndpoint ep)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processTraceCommand(param, ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processTraceCommand(String[] params, IEndpoint ep)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processTraceCommand(params, ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processGetCommand(String param, IEndpoint ep)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processGetCommand(param, ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public void processGetCommand(String[] param, IEndpoint ep)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.processGetCommand(param, ep);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public boolean supportsResyncCommand()
    {
      boolean supports;
      setThreadContext();
      try
      {
        supports = interchange.supportsResyncCommand();
      }
      finally
      {
        clearThreadContext();
      }
      return supports;
    }

    public String getCurrentDetails()
    {
      String details;
      setThreadContext();
      try
      {
        details = interchange.getCurrentDetails();
      }
      finally
      {
        clearThreadContext();
      }
      return details;
    }

    /**
     * Returns the wrapped interchange's own name, not the name this proxy was built with.
     */
    public String getName()
    {
      String interchange_name;
      setThreadContext();
      try
      {
        interchange_name = interchange.getName();
      }
      finally
      {
        clearThreadContext();
      }
      return interchange_name;
    }
    /**
     * createNewInterchange passes the same name here that it used to build the proxy.
     */
    protected void init(String name, String driver_name, Queue q)
      throws Exception
    {
      setThreadContext();
      try
      {
        interchange.init(name, driver_name, q);
      }
      finally
      {
        clearThreadContext();
      }
    }

    public String processVersionCommand()
    throws Exception
{
    String s;
    setThreadContext();
    try
    {
       s = interchange.processVersionCommand();
    }finally
    {
       clearThreadContext();
    }
    return s;
  }

     public void processOpenCommand(String id, IEndpoint ep) throws Exception
     {
          setThreadContext();
          try
          {
               interchange.processOpenCommand(id, ep);
          }
          finally
          {
               clearThreadContext();
          }
     }

    public void processTimerExpired(TimerUser timer_user)
  {
     setThreadContext();
     try
     {
        interchange.processTimerExpired(timer_user);
     }
     finally
     {
        clearThreadContext();
     }
  }

    /**
     * Declared to throw, so the dispatch methods that ask this before choosing between a direct
     * call and the gateway pass any failure up to processEvent.
     */
    protected boolean isFreeThreaded() throws Exception
    {
      boolean free_threaded;
      setThreadContext();
      try
      {
        free_threaded = interchange.isFreeThreaded();
        }
      finally
      {
        clearThreadContext();
      }
      return free_threaded;
    }
  }
}
