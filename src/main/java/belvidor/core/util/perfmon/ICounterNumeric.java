package belvidor.core.util.perfmon;

/**
 * Performance Monitor Numeric Counter Interface
 */
public interface ICounterNumeric extends ICounter {

    /**
     * Sets the value outright, whereas increment and decrement adjust it by an amount.
     */
    void setValue(long x);

    long getValue();

    void increment(long amount);

    void decrement(long amount);
}
