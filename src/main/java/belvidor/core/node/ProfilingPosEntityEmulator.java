/*
 * Decorates another POS entity emulator: every operation is forwarded to a wrapped
 * APosEntityEmulator, and most of them also measure the wall-clock time of the forwarded call and
 * report it to a performance monitor instance. The wrapper is built with the monitor, then given
 * its target through setPosEntity. Each timed method reads the clock before and after the delegate
 * call and hands both timestamps to one private helper, which turns them into a duration.
 */
package belvidor.core.node;

import belvidor.core.crypto.IDea1Key;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;

/**
 * Wraps a POS entity emulator and records the time spent in each delegated call.
 */
class ProfilingPosEntityEmulator extends APosEntityEmulator {

    /**
     * Target that receives every call. It stays null until setPosEntity runs, so any forwarding
     * method invoked earlier throws a NullPointerException at the delegate call, and the timed
     * ones still report a duration from their finally block.
     */
    private APosEntityEmulator emulator;
    /**
     * Monitor that receives one duration per timed call; it is fixed at construction and used by
     * all timed methods of this wrapper.
     */
    private PerfMonInterchangeInstance perf_instance;

    /**
     * Takes only the monitor, so the wrapped emulator must be supplied afterwards with
     * setPosEntity before any other method is used.
     */
    ProfilingPosEntityEmulator(PerfMonInterchangeInstance perf_instance) {
        this.perf_instance = perf_instance;
    }

    /**
     * Package-private accessor returning the current target, or null if setPosEntity has not been
     * called.
     */
    APosEntityEmulator getPosEntity() {
        return emulator;
    }

    /**
     * Replaces the target without timing anything; later forwarded calls go to the new emulator
     * while their durations still go to the same monitor.
     */
    public void setPosEntity(APosEntityEmulator pos_entity) {
        this.emulator = pos_entity;
    }

    public void commit() throws Exception {
        // Start time in milliseconds, captured before the try in every timed method so the
        // measurement covers the delegate call.
        long enter_time = System.currentTimeMillis();

        try {
            emulator.commit();
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public boolean init(IPosEntityEmulatorInterchange interchange, String init_data) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            // The return value is computed before finally runs, so the caller receives the
            // delegate's result untouched and the duration includes all of the init work.
            return emulator.init(interchange, init_data);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public boolean shouldDiscardMsgFromInterchange(IPosEntityEmulatorInterchange interchange, IMessage msg) {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.shouldDiscardMsgFromInterchange(interchange, msg);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processConnected(IPosEntityEmulatorInterchange interchange) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processConnected(interchange);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processDisconnected(IPosEntityEmulatorInterchange interchange) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processDisconnected(interchange);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    /**
     * Methods without a throws clause are timed the same way, and an unchecked exception from the
     * delegate is still measured and then passed on.
     */
    public Action processInvalidMsgFromInterchange(IPosEntityEmulatorInterchange interchange, byte[] msg, Throwable e) {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processInvalidMsgFromInterchange(interchange, msg, e);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processMsg(IPosEntityEmulatorInterchange interchange, IMessage msg) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processMsg(interchange, msg);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processMsgFromTranmgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg, IDea1Key work_key) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processMsgFromTranmgr(interchange, msg, work_key);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processInvalidMsgFromTranmgr(IPosEntityEmulatorInterchange interchange, byte[] msg, Throwable e) {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processInvalidMsgFromTranmgr(interchange, msg, e);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processTimeout(IPosEntityEmulatorInterchange interchange, String timer_name, Object echo_data) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processTimeout(interchange, timer_name, echo_data);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processResyncCommand(IPosEntityEmulatorInterchange interchange, String resync_data) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processResyncCommand(interchange, resync_data);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public Action processOpenCommand(IPosEntityEmulatorInterchange interchange) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processOpenCommand(interchange);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public String processVersionCommand(IPosEntityEmulatorInterchange interchange) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.processVersionCommand(interchange);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    /**
     * This method and getEmulatorClass forward without timing, so they add no samples to the
     * monitor.
     */
    public String getCurrentDetails() {
        return emulator.getCurrentDetails();
    }

    /**
     * Returns whatever class the wrapped emulator reports, not one describing this wrapper.
     */
    protected Class getEmulatorClass() {
        return emulator.getEmulatorClass();
    }

    public String getId() {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.getId();
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    /**
     * Both getId overloads are timed, so each identifier lookup adds one sample even when it is
     * cheap.
     */
    public String getId(Iso8583Post msg) {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.getId(msg);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public boolean shouldDiscardMsgFromTranMgr(IPosEntityEmulatorInterchange interchange, Iso8583Post msg) {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.shouldDiscardMsgFromTranMgr(interchange, msg);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    public IMessage newMsg(byte[] raw_msg) throws Exception {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.newMsg(raw_msg);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    /**
     * Timed like the public operations, so message-type lookups also add samples to the same
     * monitor.
     */
    protected String getMsgType(IMessage msg) {
        long enter_time = System.currentTimeMillis();

        try {
            return emulator.getMsgType(msg);
        } finally {
            long exit_time = System.currentTimeMillis();

            updateAverageProcessingTime(enter_time, exit_time);
        }
    }

    /**
     * Used by all timed methods: it turns a start and end timestamp into one duration and forwards
     * it to the monitor, doing no averaging itself.
     */
    private void updateAverageProcessingTime(long enter_time, long exit_time) {
        // The millisecond difference is narrowed to int; for example, entering at 1000 and leaving
        // at 1250 gives 250. Calls shorter than the clock's resolution can report 0.
        int processing_time = (int) (exit_time - enter_time);

        perf_instance.updateDriverMethodCallTime(processing_time);
    }

}
