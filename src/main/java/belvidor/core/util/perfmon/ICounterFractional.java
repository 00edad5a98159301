/*
 * Counters holding a numerator and denominator pair: set, increment and decrement each take both
 * parts together, and the denominator reports its own counter type.
 */
package belvidor.core.util.perfmon;

/**
 * Performance Monitor Fractional Counter Interface
 */
public interface ICounterFractional extends ICounter {

    void setValue(long numerator, long denominator);

    void increment(long numerator_amount, long denominator_amount);

    CounterType getDenominatorCounterType();

    void decrement(long numerator_amount, long denominator_amount);

    long getNumeratorValue();

    long getDenominatorValue();

}
