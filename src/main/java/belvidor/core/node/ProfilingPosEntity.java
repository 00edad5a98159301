/*
 * Wraps another POS entity and forwards each call to it, timing most calls with the wall clock and
 * reporting each elapsed time in milliseconds to a performance-monitor instance. The constructor
 * stores the monitor, and setPosEntity must then supply the wrapped entity before any forwarding
 * method runs, because every forwarding method dereferences pos_entity. Each timed method reads
 * the clock, delegates inside a try, and in finally reads the clock again and hands both readings
 * to updateAverageProcessingTime, so a time is reported whether the delegate returns or throws.
 * Registration, tracing and lookup helpers such as registerMethod, enterMethod,
 * getCachedTerminalInfo and getCurrentDetails forward without timing.
 */
package belvidor.core.node;

@SuppressWarnings("all")
class ProfilingPosEntity extends belvidor.core.node.APosEntity {
    /**
     * The first clock read happens before delegating, so the reported time covers the wrapped
     * entity's determineId plus two clock reads and nothing else of the caller's work.
     */
    public String determineId(belvidor.core.ipc.IEndpoint ep) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.determineId(ep);
        } finally {
            // Read in finally so a call that throws still reports its elapsed time; the exception
            // then propagates unchanged to the caller.
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Same timing pattern as the endpoint overload, applied to the message-based lookup.
     */
    public String determineId(belvidor.core.message.IMessage msg) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.determineId(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Java selects this overload at compile time when the argument's static type is Iso8583Post;
     * its reading goes to the same monitor call as every other timed method, so the monitor cannot
     * tell which method a time came from.
     */
    public String determineId(belvidor.core.message.bitmap.Iso8583Post msg) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.determineId(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Even a simple id lookup is timed, so these cheap calls are mixed into the same reported
     * timings as message processing.
     */
    public java.lang.String getId() {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.getId();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The msg argument is not passed on; the result is whatever the wrapped entity's no-argument
     * getId returns.
     */
    public java.lang.String getId(belvidor.core.message.bitmap.Iso8583Post msg) {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.getId();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Forwarded without timing, so method registrations never feed the monitor.
     */
    protected void registerMethod(java.lang.String method_name) {
        this.pos_entity.registerMethod(method_name);
    }
    
    /**
     * timer_name and echo_data pass through untouched, and the returned Action comes straight from
     * the wrapped entity.
     */
    public belvidor.core.node.Action processTimeout(java.lang.String timer_name, java.lang.Object echo_data) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processTimeout(timer_name, echo_data);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Connection-state callbacks are timed the same way as message handling.
     */
    public belvidor.core.node.Action processDisconnected() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processDisconnected();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The discard decision is made entirely by the wrapped entity; only its duration is recorded
     * here.
     */
    public boolean shouldDiscardMsgFromRemote(belvidor.core.message.IMessage msg) {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.shouldDiscardMsgFromRemote(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Timed around the delegate's handling of a message arriving from the transaction manager,
     * including any exception it throws.
     */
    public belvidor.core.node.Action processMsgFromTransactionManager(belvidor.core.message.bitmap.Iso8583Post msg) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processMsgFromTransactionManager(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Close, open, get, set and version commands are each timed individually.
     */
    public belvidor.core.node.Action processCloseCommand() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processCloseCommand();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    public java.lang.String processGetCommand(java.lang.String param) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processGetCommand(param);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Not timed, so cache lookups do not appear in the monitor's figures.
     */
    protected belvidor.core.terminal.TerminalInfo getCachedTerminalInfo(java.lang.String pos_entity_id) {
        return this.pos_entity.getCachedTerminalInfo(pos_entity_id);
    }
    
    /**
     * The raw bytes are handed over as received; parsing time, including a failed parse that
     * throws, is reported.
     */
    public belvidor.core.message.IMessage newMsg(byte[] data) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.newMsg(data);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Until this is called pos_entity is null, so any forwarding method would throw
     * NullPointerException; calling it again switches the target for later calls only.
     */
    public void setPosEntity(belvidor.core.node.APosEntity posEntity) {
        this.pos_entity = posEntity;
    }
    
    /**
     * commit and rollback return nothing, but the same try/finally still reports their time.
     */
    public void commit() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            this.pos_entity.commit();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Timed around the delegate's reaction to a failed send to the remote side.
     */
    public belvidor.core.node.Action handleFailureSendingMsgToRemote(belvidor.core.message.IMessage msg) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.handleFailureSendingMsgToRemote(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The original bytes and the Throwable are passed through so the wrapped entity can decide the
     * Action.
     */
    public belvidor.core.node.Action processInvalidMsgFromRemote(byte[] msg_data, java.lang.Throwable t) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processInvalidMsgFromRemote(msg_data, t);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Forwarded without timing, like the other registration helpers.
     */
    protected void registerVersion() {
        this.pos_entity.registerVersion();
    }
    
    /**
     * Only the monitor is set here; every timed method uses perf_instance in its finally block, so
     * a null monitor would make each timed call throw NullPointerException from finally, replacing
     * any exception from the delegate.
     */
    public ProfilingPosEntity(belvidor.core.node.PerfMonPosEntityProcessorInstance perfInstance) {
        this.perf_instance = perfInstance;
    }
    
    public belvidor.core.node.Action processConnected() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processConnected();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Resync returns nothing; only its duration is recorded.
     */
    public void processResyncCommand() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            this.pos_entity.processResyncCommand();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The declared XNodeParameterUnknown and XNodeParameterValueInvalid from the wrapped entity
     * pass straight through after the time is reported.
     */
    public belvidor.core.node.Action processSetCommand(java.lang.String param, java.lang.String value) throws belvidor.core.node.XNodeParameterUnknown, belvidor.core.node.XNodeParameterValueInvalid, java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processSetCommand(param, value);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The Vector returned by the wrapped entity is passed back as-is, not copied or wrapped.
     */
    public java.util.Vector processTranmgrConnected() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processTranmgrConnected();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The user event object passes through untouched.
     */
    public belvidor.core.node.Action processUserEvent(java.lang.Object object) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processUserEvent(object);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Timed around the delegate's handling of lost upstream connectivity for the given message.
     */
    public belvidor.core.node.Action processUpstreamConnectivityLoss(belvidor.core.message.IMessage msg) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processUpstreamConnectivityLoss(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * enterMethod and exitMethod forward without timing, so tracing calls add nothing to the
     * monitor's readings.
     */
    protected void enterMethod(java.lang.String method_name) {
        this.pos_entity.enterMethod(method_name);
    }
    
    protected void exitMethod(java.lang.String method_name) {
        this.pos_entity.exitMethod(method_name);
    }
    
    public void rollback() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            this.pos_entity.rollback();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * The key argument is passed to the wrapped entity unchanged; this wrapper never inspects it.
     */
    public belvidor.core.node.Action processMsg(belvidor.core.message.IMessage msg, belvidor.core.crypto.IDea1Key kwp_to_tranmgr) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processMsg(msg, kwp_to_tranmgr);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Not timed, so status queries do not appear in the reported times.
     */
    public java.lang.String getCurrentDetails() {
        return this.pos_entity.getCurrentDetails();
    }
    
    public boolean shouldDiscardMsgFromTranMgr(belvidor.core.message.bitmap.Iso8583Post msg) {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.shouldDiscardMsgFromTranMgr(msg);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Even this state read goes through the timing path, so its short durations are reported
     * alongside message processing.
     */
    public int getAppState() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.getAppState();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Initialisation time is reported to the same monitor as per-message calls.
     */
    public boolean init(java.lang.String pos_entity_id) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.init(pos_entity_id);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    public belvidor.core.node.Action processOpenCommand() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processOpenCommand();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    public java.lang.String processVersionCommand() throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.processVersionCommand();
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Unlike getCachedTerminalInfo, this lookup is timed and may throw from the wrapped entity.
     */
    public belvidor.core.terminal.TerminalInfo getTerminalInfo(java.lang.String id) throws java.lang.Exception {
        long enterProcessingTime = java.lang.System.currentTimeMillis();
        try {
            return this.pos_entity.getTerminalInfo(id);
        } finally {
            long exitProcessingTime = java.lang.System.currentTimeMillis();
            updateAverageProcessingTime(enterProcessingTime, exitProcessingTime);
        }
    }
    
    /**
     * Returns the wrapped entity's class, not ProfilingPosEntity, because the call is forwarded.
     */
    protected java.lang.Class getPosEntityClass() {
        return this.pos_entity.getPosEntityClass();
    }
    
    /**
     * The entity every call is forwarded to; null until setPosEntity runs.
     */
    private APosEntity pos_entity;
    
    /**
     * Receives one elapsed-time reading per timed call; set once by the constructor.
     */
    private belvidor.core.node.PerfMonPosEntityProcessorInstance perf_instance;
    
    private void updateAverageProcessingTime(long enterProcessingTime, long exitProcessingTime) {
        // The difference is in milliseconds, for example enter 1000 and exit 1042 give 42; the
        // cast to int keeps only the low 32 bits, which matters only for spans longer than
        // Integer.MAX_VALUE milliseconds.
        int processingTime = (int) (exitProcessingTime - enterProcessingTime);
    
        // Called once per timed call, including calls whose delegate threw.
        perf_instance.updateDriverMethodCallTime(processingTime);
    }
}
