/*
 * Declares the update calls every diagnostic performance instance provides. It also supplies
 * maxMemory, whose Method lookup runs once and is cached in static fields shared by all instances.
 */
package belvidor.core.node;

import java.lang.reflect.Method;

import belvidor.core.util.XSoftwareFailure;
import belvidor.core.util.perfmon.PerfObject;

abstract class PerfMonDiagInstance extends PerfMonInstance {

    public abstract void updateProcessorsBlocked(int count);

    protected PerfMonDiagInstance(PerfObject perf_object) {
        super(perf_object);
        if (PerfMonManager.initError()) return;

    }

    public abstract void updateProcessorThreadCount(int count);

    public abstract void updateSupportEventsLogged(int duration);

    // Runtime.maxMemory() is looked up reflectively; Long.MAX_VALUE is returned if it is unavailable.
    private static Method m_maxMemory;            // Runtime.maxMemory()
    private static boolean m_maxMemory_initialized = false;
    private static Class runtime_class;
    /**
     * If Runtime has no maxMemory method, m_maxMemory stays null and each call returns
     * Long.MAX_VALUE. Any other lookup failure marks the lookup done and throws XSoftwareFailure
     * once, and later calls then return Long.MAX_VALUE. A failed invoke falls through to the same
     * value.
     */
    protected static long maxMemory() {
        if (!m_maxMemory_initialized) {
            try {
                Class cl = (runtime_class != null ? runtime_class : (runtime_class = loadClass("java.lang.Runtime")));
                m_maxMemory = cl.getMethod("maxMemory", null);
            } catch (NoSuchMethodException e) {
            } catch (Exception e) {
                m_maxMemory_initialized = true;
                throw new XSoftwareFailure(e);
            }
            m_maxMemory_initialized = true;
        }
        if (m_maxMemory != null) {
            try {
                return ((Long)m_maxMemory.invoke(Runtime.getRuntime(), null)).longValue();    // maxMemory()
            } catch (Exception e) {
            }
        }
        return Long.MAX_VALUE;
    }

    public abstract void updateTotalDatabaseConnections(long total);

    public abstract void updateAverageEventEnqueuedTime(int elapsed_time);

    public abstract void updateProcessingQueueLength(int length);

    private static Class loadClass(String s) {
         try {
             return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException becomes NoClassDefFoundError, an Error that the Exception
            // catch in maxMemory does not intercept, so the lookup is not flagged as done.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public abstract void updateHeapStats();

    public abstract void updateAverageEventProcessingTime(int elapsed_time);

    public abstract void updateAverageJdbcCallDuration(int elapsed_time);

    public abstract void updateActiveJdbcConnections(int size);
}
