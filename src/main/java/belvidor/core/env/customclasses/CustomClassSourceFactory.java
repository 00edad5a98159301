package belvidor.core.env.customclasses;

import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Custom class source factory.
 * <p>
 * Call getCustomClassSource( String category) to obtain an object representing the class source.
 */
public class CustomClassSourceFactory
{
    //
    // Singleton implementation.
    //
    // Class data.
    private static CustomClassSourceFactory instance = null;

    /**
     * Private constructor.
     * Conforms to singleton design patter.
     */
    private CustomClassSourceFactory()
    {
        // The constructor stores itself as the instance, so a second construction always throws
        // XSoftwareFailure.
        if (instance != null)
        {
            throw new XSoftwareFailure("Attempt to create more than one instance of singleton CustomClassSourceFactory");
        }
        instance = this;
    }

    //
    // Public class methods.
    //
    /**
     * Get a reference to the one-and-only <code>CustomClassSource</code> object.
     *
     * @param category the category of classes to get.
     * @return the object.
     *
     * @exception XBelvidor on any error.
     */
    public static ACustomClassSource getCustomClassSource( String category) throws XBelvidor
    {
        // The factory is created on first use; the new object sets instance from its own
        // constructor.
        if (instance == null)
        {
            new CustomClassSourceFactory();
        }
        return instance.getCustomClassSourceP(category);
    }

    //
    // Protected methods.
    //
    /**
     * Get a reference to the one-and-only <code>CustomClassSource</code> object.
     *
     * @param category the category of classes to get.
     * @return the object.
     */
    protected ACustomClassSource getCustomClassSourceP( String category) throws XBelvidor
    {
        // A fresh source is built on every call, so each call queries the database again. Only the
        // factory is a singleton, not the source.
        SqlCustomClassSource scs = new SqlCustomClassSource( category);
        return scs;
    }
} // class
