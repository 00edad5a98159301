/*
 * Wraps another interchange driver so that each call the node makes on it is timed in wall-clock
 * milliseconds, and reports each duration to a performance monitor instance. Most overriding
 * methods read the clock and then forward the same arguments to the wrapped driver. In a finally
 * block they read the clock again and pass both readings to updateAverageProcessingTime, which
 * sends the difference to perf_instance. Results and exceptions from the wrapped driver reach the
 * caller unchanged. Both fields are set once by the constructor and shared by every call, while
 * getCurrentDetails, registerVersion and getDriverClass do no timing.
 */
package belvidor.core.node;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;

/**
 * Wraps an interchange driver and reports the time spent in each delegated
 * call to the performance monitor instance.
 */
class ProfilingInterchangeDriver extends AInterchangeDriver {

    /**
     * The driver that does the real work: every timed method forwards to it, and getDriverClass
     * reports its class rather than this wrapper's.
     */
    private AInterchangeDriver driver;
    /**
     * Receives one duration per timed call, with no indication of which method it came from, so
     * all methods feed the same figure.
     */
    private PerfMonInterchangeInstance perf_instance;

    /**
     * Stores both references as given without checks, so a null driver fails on the first
     * forwarded call and a null perf_instance fails on the first timing report.
     */
    public ProfilingInterchangeDriver(AInterchangeDriver driver, PerfMonInterchangeInstance perf_instance) {
        this.driver = driver;
        this.perf_instance = perf_instance;
    }
    
    public void init(IInterchange interchange) throws Exception {
        // Reading the clock before the try makes the start time visible to the finally block, so
        // the measured span covers only the delegated call.
        long enter_time = System.currentTimeMillis();

        try {
            driver.init(interchange);
        } finally {
            long exit_time = System.currentTimeMillis();
            updateAverageProcessingTime(enter_time, exit_time);
        }

    }
    
    public void close() throws Exception {
        long enter_time = System.currentTimeMillis();

        // Timed the same way as init, so a failing close is still counted.
        try {
            driver.close();
        } finally {
            long exit_time = System.currentTimeMillis();
            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public String getCurrentDetails() {
        // Forwarded without timing, so calls here never reach the performance monitor.
        return driver.getCurrentDetails();
    }

    public String processVersionCommand(IInterchange interchange) throws Exception {
        // Declared outside the try and assigned inside it, so it is only read after the delegate
        // returns normally, which satisfies Java's definite-assignment rule.
        String rc;        
        final long ENTER_TIME = System.currentTimeMillis();

        try {
            rc = driver.processVersionCommand(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }

        return rc;
    }

    /**
     * Empty, so the wrapper registers no version of its own.
     */
    protected void registerVersion() {}
    
    protected Class getDriverClass() {

        // Returns the wrapped driver's runtime class, so anything asking for the driver class sees
        // the real driver, not this wrapper.
        return driver.getClass();
    }

    public boolean shouldDiscardMsgFromTranMgr(IInterchange interchange,
                                               Iso8583Post msg) {

        // No checked exception is declared, but a runtime exception from the delegate is still
        // timed by the finally block before it propagates.
        boolean rc;
        
        final long ENTER_TIME = System.currentTimeMillis();

        try {
            rc = driver.shouldDiscardMsgFromTranMgr(interchange, msg);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }

        return rc;
    }

    public boolean shouldDiscardMsgFromInterchange(IInterchange interchange,
                                                   IMessage msg) {

        // Same pattern as the tran-manager variant, measuring only the wrapped driver's decision
        // for a message from the interchange.
        boolean rc;
        
        final long ENTER_TIME = System.currentTimeMillis();

        try {
            rc = driver.shouldDiscardMsgFromInterchange(interchange, msg);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }

        return rc;
    }
    
    protected Iso8583Post getOfflineRspToTranmgr(IInterchange interchange, Iso8583Post msg)
        throws Exception {
        
        Iso8583Post rc;
        
        final long ENTER_TIME = System.currentTimeMillis();

        try {
            // Whatever the delegate returns, including null, is passed back unchanged once the
            // time is recorded.
            rc = driver.getOfflineRspToTranmgr(interchange, msg);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }

        return rc;
    }
    
    public IMessage newMsg(byte[] buf) throws Exception {

        IMessage rc;

        final long ENTER_TIME = System.currentTimeMillis();

        try {
            // The buffer goes to the wrapped driver untouched, so the measured time is its parsing
            // of the raw bytes.
            rc = driver.newMsg(buf);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }

        return rc;
    }

    protected String getMsgType(IMessage msg) {

        String rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Even this protected helper is timed, so each message-type lookup the node makes
            // through the wrapper adds one more report.
            rc = driver.getMsgType(msg);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    public Action processInterchangeConnected(IInterchange interchange)
            throws Exception {
        
        Action rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Connection handling is timed like message handling, so the monitor's figure mixes
            // lifecycle events with traffic.
            rc = driver.processInterchangeConnected(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    public Action processMsgFromTranmgr(IInterchange interchange, Iso8583Post msg)
            throws Exception {
        
        Action rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // The Action produced by the wrapped driver is returned as is; the wrapper never
            // inspects or replaces it.
            rc = driver.processMsgFromTranmgr(interchange, msg);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }
    
    protected Action processMsgFromRemote(IInterchange interchange, IMessage msg)
        throws Exception {
        
        Action rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Protected methods can be overridden and forwarded here because the wrapper extends
            // the same base class as the driver.
            rc = driver.processMsgFromRemote(interchange, msg);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    public Action processInvalidMsgFromInterchange(IInterchange interchange,
            byte[] request_buffer, Throwable t) {

        Action rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // The original request buffer and the Throwable that made it invalid are handed on
            // together, so the wrapped driver sees exactly what the caller saw.
            rc = driver.processInvalidMsgFromInterchange(interchange, request_buffer, t);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    public Action processInvalidMsgFromTranmgr(IInterchange interchange,
            byte[] request_buffer, Throwable t) {

        Action rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Mirrors the interchange-side handler for buffers that arrive from the transaction
            // manager.
            rc = driver.processInvalidMsgFromTranmgr(interchange, request_buffer, t);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    public Action processTranmgrConnected() throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Returning inside the try first evaluates the delegate's result, then runs the
            // finally block to record the time, then hands the value to the caller, so the
            // measured span includes the whole delegated call.
            return driver.processTranmgrConnected();
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public Action processTranmgrDisconnected() throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            return driver.processTranmgrDisconnected();
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public Action processInterchangeDisconnected(IInterchange interchange)
            throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Uses the same return-inside-try form, so the disconnect is timed even when the
            // wrapped driver throws.
            return driver.processInterchangeDisconnected(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
    }

    public Action processResyncCommand(IInterchange interchange) throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // A resync command is forwarded and timed like any other operator command.
            return driver.processResyncCommand(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public Action processOpenCommand(IInterchange interchange) throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Handled the same way as the resync command.
            return driver.processOpenCommand(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public boolean isSignedOn(IInterchange interchange) {
        
        boolean rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Even a simple status query is timed, so frequent sign-on checks add many short
            // entries to the monitor.
            rc = driver.isSignedOn(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    public Action processCloseCommand(IInterchange interchange) throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Handled the same way as the open command.
            return driver.processCloseCommand(interchange);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public Action processTimeout(IInterchange interchange,
                                 String name,
                                 Object echo_data) throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // The timer name and echo_data object are passed through unchanged, so the wrapped
            // driver can match the timeout to whatever it scheduled.
            return driver.processTimeout(interchange, name, echo_data);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public Action processUserEvent(IInterchange interchange, Object obj)
            throws Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // The user event object is forwarded as is, without any inspection by the wrapper.
            return driver.processUserEvent(interchange, obj);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public Action processSetCommand(IInterchange interchange, String name, String value)
            throws XNodeParameterUnknown, XNodeParameterValueInvalid, Exception {
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Any of the declared exceptions thrown by the wrapped driver propagates to the caller
            // after the time has been reported.
            return driver.processSetCommand(interchange, name, value);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
    }

    public String processGetCommand(IInterchange interchange, String name)
            throws Exception {

        String rc;
        
        final long ENTER_TIME = System.currentTimeMillis();

        try {
            // The returned parameter value, including null, is passed back unchanged.
            rc = driver.processGetCommand(interchange, name);
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }
    
    public boolean isFreeThreaded() {
        
        boolean rc;
        
        final long ENTER_TIME = System.currentTimeMillis();
        
        try {
            // Timed like every other forwarded call, even though it only reports a property of the
            // wrapped driver.
            rc = driver.isFreeThreaded();
        } finally {
            final long EXIT_TIME = System.currentTimeMillis();
            updateAverageProcessingTime(ENTER_TIME, EXIT_TIME);
        }
        
        return rc;
    }

    /**
     * Sends the elapsed milliseconds to the monitor: with enter_time 1000 and exit_time 1012 it
     * passes 12. The cast to int keeps only the low 32 bits, so only spans below Integer.MAX_VALUE
     * milliseconds, about 24.8 days, arrive intact.
     */
    private void updateAverageProcessingTime(long enter_time, long exit_time) {
        perf_instance.updateDriverMethodCallTime((int)(exit_time - enter_time));
    }
}
