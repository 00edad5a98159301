/*
 * Common root of the counter interfaces, exposing each counter's type descriptor.
 */
package belvidor.core.util.perfmon;

public interface ICounter {

    CounterType getType();
}
