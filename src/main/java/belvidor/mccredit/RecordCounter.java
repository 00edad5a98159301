/*
 * Wraps a long count in a public, directly mutable field.
 */
package belvidor.mccredit;

class RecordCounter {
    public long counter = 0;

    public RecordCounter(long counter) {
        this.counter = counter;
    }

}
