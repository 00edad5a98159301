/*
 * Runs an HSM load balancer as an AppProcessor. initialize() starts performance monitoring, opens
 * a trace, and builds and starts a LoadManager, and it exits the process if any of these steps
 * throws. processEvent() sends connection, data, timer and expired-request events to that manager
 * and times each event into PerfMonManager. processCommand() handles the RESYNC, TRACE and SHOW
 * operator commands and replies over the command's endpoint. The LoadManager and Trace live in
 * static fields shared by event and command handling. RESYNC swaps in a new LoadManager, and while
 * the busy_with_resync flag is set, processEvent turns events away.
 */
package belvidor.core.apps.hsm;

import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.NodeCommandReceived;
import belvidor.core.eventrecorder.events.NodeEventNotProcessed;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.Timer;
import belvidor.core.util.Trace;

/**
 * HSM Load Balancer
 */
public class HsmLoadBalancer extends AppProcessor {

    // load manager carries out load balancing:
    protected static LoadManager load_manager;


    // my trace handler:
    protected static Trace trace = null;


    // true if busy resynchronizing:
    protected boolean busy_with_resync = false;


    // == Obtaining trace level string.
    private String traceStatus() {

        // Reports whether tracing is on, plus the load manager's level in decimal and lowercase
        // hex; for example, level 31 gives "level = 31 (0x1f)".
        return
            "Tracing is " +
            (trace.isTracing() ? "ON" : "OFF") +
            ", level = " +
            String.valueOf(load_manager.traceLevel()) + " (0x" + Integer.toHexString(load_manager.traceLevel()) + ")";
    }

    // == Software initialization.
    protected void initialize() {

        // The thread count is recorded only after PerfMonManager is initialized, and the trace is
        // created before the LoadManager so the manager is handed the new Trace rather than null.
        try {
            PerfMonManager.initialize();

            // record neccessary info:
            //  (1) Worker thread count.
            PerfMonManager.setProcessorThreadCount(getThreadCount());

            // (2) Trace.
            initTrace();

            // initialize load manager:

            load_manager = new LoadManager(App.getName(), App.getQueue(), trace);

            // start normal processing:
            load_manager.startProcessing();
        } catch (Throwable t) {
            // Any start-up failure is recorded and ends the process with status 1, rather than
            // leaving the app running without a started LoadManager.
            EventRecorder.recordEvent(t);
            System.exit(1);
        }
    }

    // == Notification of an event.
    protected boolean processEvent(Object event) {

        // Start time for the per-event timing in the finally block, which runs on every return
        // path, including after a caught failure.
        long this_thread_enter = System.currentTimeMillis();

        try {

            // Events the base processor reports as handled are not examined here.
            if (super.processEvent(event))
                return true;

            // ignore events while we are resyncing:
            if (busy_with_resync) {
                // While a RESYNC is replacing the LoadManager, events are answered false (not
                // processed) instead of reaching a manager that is being closed or rebuilt.
                return false;
            }

            // handle data event:
            if (event instanceof Sap.DataEvent) {

                load_manager.processEndpointData((Sap.DataEvent) event);
                return true;
            }

            // handle error event:
            if (event instanceof Sap.ErrorEvent) {

                // Error events are accepted and dropped without further action.
                return true;
            }

            // handle timer expired:
            if (event instanceof Timer.Event) {

                // The timer's user_ref decides whether the event counts as handled; see
                // processTimerExpired.
                return processTimerExpired(((Timer.Event) event).user_ref);
            }

            // handle expired request:
            if (event instanceof TimedHashtable.Element) {

                load_manager.processExpiredRequest((TimedHashtable.Element) event);
                return true;
            }

            // handle connect event:
            if (event instanceof Sap.ConnectEvent) {

                load_manager.processEndpointConnected((Sap.ConnectEvent) event);
                return true;
            }

            // handle disconnect event:
            if (event instanceof Sap.DisconnectEvent) {

                load_manager.processEndpointDisconnected((Sap.DisconnectEvent) event);
                return true;
            }

            // unknown event type:
            return false;
        } catch (Throwable t) {
            // A failure in any handler is logged with the event's kind, and the method then
            // returns true below, so the event is treated as consumed.
            logEventNotProcessed(event, t);
        } finally {

            long processing_time = System.currentTimeMillis() - this_thread_enter;

            // Elapsed milliseconds, narrowed to int, feed the running average event processing
            // time.
            PerfMonManager.updateAverageEventProcessingTime((int) processing_time);
        }

        return true;
    }

    static void logEventNotProcessed(Object obj, Throwable t) {
        // Kinds not matched below, such as error events or expired requests, are logged as
        // "Unknown event", and only data events carry their payload bytes into the record.
        String event_type = "Unknown event";
        byte[] data = null;

        if (obj instanceof Timer.Event) {
            event_type = "Timer expired";
        } else if (obj instanceof Sap.ConnectEvent) {
            event_type = "Connect";
        } else if (obj instanceof Sap.DisconnectEvent) {
            event_type = "Disconnect";
        } else if (obj instanceof Sap.DataEvent) {
            event_type = "Data";
            data = ((Sap.DataEvent) obj).data;
        }

        String[] log_parameters = {
                                      event_type, t.getClass().getName()
                                  };

        AEventRecord event = new NodeEventNotProcessed(log_parameters, data);
        event.addContext(new ExceptionContext(t));

        // The entity context is added only when the app has a name.
        if (App.getName() != null) {
            event.addContext(new EntityContext(App.getName()));
        }

        EventRecorder.recordEvent(event);
    }


    protected ISupportFrameworkScribeListener getSupportFrameworkScribeListener() {

        // Each call returns a new PerfMonManager listener instance.
        return new PerfMonManager.SupportFrameworkScribeListener();
    }


    // == Display usage.
    public static void main(String[] args) {

        // display usage:
        displayParameters();
    }

    // == Displaying usage information.
    private static void displayParameters() {

        System.out.println();
        // The class is started through App with a task name and a worker thread count.
        System.out.println("jview belvidor.core.env.App \"<task-name>\" <nr-threads> belvidor.core.apps.hsm.HsmLoadBalancer");
        System.out.println();
    }

    // == Update the average JDBC call duration.
    protected void updateAverageJdbcCallDuration(int elapsed_time) {

        // Samples arriving before the processor reports itself initialized are dropped instead of
        // being passed to PerfMonManager.
        if (isInitialized()) {
            PerfMonManager.updateAverageJdbcCallDuration(elapsed_time);
        }
    }

    // == Returning the application's state.
    protected int getAppState() {

        // Delegates to whichever LoadManager is current, so the state reflects the most recent
        // RESYNC.
        return load_manager.getAppState();
    }

    // == Processing a timer expired event.
    // (Only a TimerRef user reference is handled.)
    protected boolean processTimerExpired(Object user_ref) {

        // The user's processTimeout receives the echo data stored with the timer, and any other
        // kind of reference returns false.
        if (user_ref instanceof TimerRef) {
            TimerRef timer_ref = (TimerRef) user_ref;

            // inform the timer user of the timeout:
            timer_ref.getUser().processTimeout(timer_ref.getEchoData());

            return true;
        }

        return false;
    }

    // == Processing a command.
    protected void processCommand(String cmd, String[] parm, IEndpoint ep) throws Exception {

        try {
            // get a string representing the command line entered:
            String cmd_str = cmd;

            // Rebuilds the full command line for logging; for example, cmd "TRACE" with parm
            // {"LEVEL","0x1F"} gives "TRACE LEVEL 0x1F", and a null parm leaves just the command.
            for (int i = 0; (parm != null) && (i < parm.length); i++) {
                cmd_str = cmd_str + " " + parm[i];
            }

            // log:
            String[] log_parameters = {
                                          cmd_str
                                      };

            // log:
            AEventRecord event = new NodeCommandReceived(log_parameters);
            // Every command is recorded with the endpoint it came from before it is interpreted.
            event.addContext(new EndpointContext(ep));

            EventRecorder.recordEvent(event);

            // resynchronize:
            if (cmd.toUpperCase().equals("RESYNC")) {

                // determine in a thread-safe manner whether we can go ahead
                // with processing a RESYNC:

                synchronized (resync_mutex) {

                    // The flag is tested and set under resync_mutex, so of two concurrent RESYNC
                    // commands only one goes ahead and the other gets this reply.
                    if (busy_with_resync) {
                        ep.send("RESYNC already in progress.");
                        return;

                    } else {

                        busy_with_resync = true;
                    }
                }

                // record the command:

                trace.log(cmd_str);

                // save the current trace level:
                int old_trace_level = load_manager.traceLevel();

                // close the manager:
                try {
                    // If closing fails, the flag is cleared so events and later RESYNCs are not
                    // turned away, and the error goes to the outer catch, which replies with the
                    // generic failure message.
                    load_manager.close();
                } catch (Throwable t) {
                    synchronized (resync_mutex) {
                        busy_with_resync = false;
                    }
                    throw t;
                }

                // reopen the manager:
                try {
                    // create a new load manager:
                    load_manager = new LoadManager(App.getName(), App.getQueue(), trace);

                    // start normal processing:
                    load_manager.startProcessing();

                    // restore the previous trace level:
                    load_manager.setTraceLevel(old_trace_level);
                } catch (Throwable t) {
                    // The old manager is already closed at this point, so a failure to build or
                    // start the new one leaves no working manager; the sender is told and the
                    // process exits.
                    EventRecorder.recordEvent(t);
                    ep.send("FATAL ERROR. HsmLoadBalancer terminated.");

                    System.exit(1);
                }

                // it's all over:
                synchronized (resync_mutex)


                    {
                        // Clearing the flag lets processEvent resume forwarding events, now to the
                        // new manager.
                        busy_with_resync = false;
                    }

                ep.send("RESYNC done.");
            }


            // == Control tracing.
            else if (cmd.toUpperCase().equals("TRACE")) {

                // verify parameters
                if ((parm == null) || (parm.length == 0) || (parm[0] == null)) {
                    // TRACE needs a sub-command, so a missing or null first parameter is answered
                    // without changing anything.
                    ep.send("PARAMETER ABSENT");
                    return;
                }

                // turn trace on?
                if (parm[0].equalsIgnoreCase("ON")) {

                    // When tracing starts while the level is 0, level 7 is set; an existing
                    // nonzero level is kept.
                    trace.start();

                    // if trace level is zero, activate level 7:
                    if (load_manager.traceLevel() == 0)
                        load_manager.setTraceLevel(7);

                    ep.send(traceStatus());
                }

                // turn trace off?
                else if (parm[0].equalsIgnoreCase("OFF")) {
                    trace.stop();
                    ep.send(traceStatus());
                }

                // clear previous trace file:
                else if (parm[0].equalsIgnoreCase("CLEAR")) {
                    trace.clear();
                    ep.send("OK");
                }

                // start new trace file:
                else if (parm[0].equalsIgnoreCase("NEW")) {
                    trace.startNew();
                    ep.send("OK");
                }

                // change trace level:
                else if (parm[0].equalsIgnoreCase("LEVEL")) {

                    // record the command:
                    trace.log(cmd_str);

                    // parse new trace level:
                    int level = load_manager.traceLevel();

                    try {
                        // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal. The
                        // mask admits only 0 to 63: 0x1F passes, while 0x40 or -1 differ from
                        // their masked value and are rejected. A missing second parameter throws
                        // ArrayIndexOutOfBoundsException, which falls through to the outer catch.
                        level = Integer.decode(parm[1]).intValue();

                        if ((level & 0x3F) != level)
                            throw new NumberFormatException();
                    } catch (NumberFormatException x) {
                        ep.send("INVALID TRACE LEVEL");
                        return;
                    }

                    // save new trace level:
                    if (level == 0)
                        trace.stop();
                    else if (!trace.isTracing())
                        trace.start();

                    // The trace was just stopped for level 0, or started for any other level, so
                    // the on/off state matches the level stored here.
                    load_manager.setTraceLevel(level);

                    ep.send(traceStatus());
                }

                // send current trace status
                else if (parm[0].equalsIgnoreCase("?")) {

                    ep.send(traceStatus());
                } else {

                    // Unrecognised sub-commands are echoed back in the reply.
                    ep.send("UNKNOWN PARAMETER '" + parm[0] + "'");
                }
            }


            // == Show an object.
            else if (cmd.toUpperCase().equals("SHOW")) {

                // verify parameters
                if ((parm == null) || (parm.length == 0) || (parm[0] == null)) {
                    ep.send("PARAMETER ABSENT");
                    return;
                }

                // show status
                if (parm[0].equalsIgnoreCase("ALL")) {
                    // SHOW ALL replies with the current LoadManager's toString().
                    ep.send(load_manager.toString());
                } else {
                    ep.send("UNKNOWN PARAMETER");
                }
            } else {
                ep.send("UNKNOWN COMMAND");
            }
        }

        // catch all exceptions:
        catch (Throwable t) {
            // Any failure while handling a command is recorded and reported to the sender, and it
            // does not propagate to the caller.
            EventRecorder.recordEvent(t);
            ep.send("FAILURE WHILE PROCESSING COMMAND.");
        }
    }

    // == Initialize trace.
    private void initTrace() {

        // Trace files go under the configured trace directory, in a HsmLoadBalancer folder and
        // then a folder named after the app, joined with backslashes.
        trace = new Trace(SystemProperties.getTraceFileDirectory() + "\\" + "HsmLoadBalancer" + "\\" + App.getName());
    }

    // guards busy_with_resync while a RESYNC command is being processed:
    protected Object resync_mutex = new Object();


}
