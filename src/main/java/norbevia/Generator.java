package norbevia;

import java.util.Vector;

/**
 * Interface Generator.java
 *
 * This creates a particular form of html or txt output
 * of a source file.
 */
public interface Generator {

    /**
     * Options come as a raw Vector. Each implementation defines its elements and what the result
     * means.
     */
    public boolean init(Vector options);

    public void begin();
}
