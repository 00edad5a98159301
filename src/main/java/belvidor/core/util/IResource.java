package belvidor.core.util;

/**
 * An <code>IResource</code> is a type of object that must be explicitly 
 * asked to release its resources.
 */
public interface IResource {
    
    /**
     * Release the resources associated with this object.
     */
    public void release();

}
