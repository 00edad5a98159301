package belvidor.core.util;

/**
 * Implemented by collection classes that can report their size.
 */
public interface ICollection {

    /**
     * Number of elements currently held.
     */
    public int size();

}
