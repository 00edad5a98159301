package belvidor.core.env.customclasses;

import java.util.Hashtable;

import belvidor.core.util.XInputParameterError;

/**
 * Definition of a custom class source.
 * <p>
 *
 * Every environment for which classes can be defined must subclass
 * this class.

 */
public abstract class ACustomClassSource
{
    //
    // Instance variables.
    //
    private Hashtable cached_by_associated_name = null;
    /**
     * Both tables are filled together by addCustomClassToCache, so every cached class is reachable
     * by its unique name, and by its associated name unless a later class with the same associated
     * name replaced that entry.
     */
    private Hashtable cached_by_unique_name = null;

    //
    // Constructors.
    //
    /**
     * Default constructor.
     */
    protected ACustomClassSource()
    {
        cached_by_associated_name = new Hashtable();
        cached_by_unique_name= new Hashtable();
    }

    //
    // Protected methods.
    //
    /**
     * Initialize this object.
     */
    protected abstract void init() throws XCustomClassException;

    /**
     * Get a custom class given its unique name. 
     *
     * @param name  the unique name.
     *
     * @return the class.
     *
     * @exception XCustomClassException if anything goes wrong.
     */
    public abstract CustomClass getCustomClassByUniqueName(String name) throws XCustomClassException;

    /**
     * Get a hashtable of classes keyed by associated name.
     *
     * @return a Hashtable of classes.
     */
    protected Hashtable getClassesByAssociatedName()
    {
        // Returns the live cache table itself, so changes made by a caller change what later
        // lookups find.
        return cached_by_associated_name;
    }

    /**
     * Get a hashtable of all classes.
     *
     * @return a Hashtable of classes.
     */
    public abstract Hashtable getAllCustomClasses();
    
    /**
     * Get a custom class given its associated name. 
     *
     * @param name  the associated name.
     *
     * @return the class.
     *
     * @exception XCustomClassException if anything goes wrong.
     */
    protected CustomClass getCustomClassFromCacheByAssociatedName(String name) throws XCustomClassException
    {
        // Hashtable.get throws NullPointerException on a null key, so callers must pass a non-null
        // name. A miss is reported as XNoAssociatedCustomClass, never as a null return.
        CustomClass custom_class = (CustomClass)cached_by_associated_name.get(name);
        if (custom_class == null)
        {
            throw new XNoAssociatedCustomClass(name);
        }
        return custom_class;
    }

    /**
     * Get a hashtable of classes keyed by unique name.
     *
     * @return a Hashtable of classes.
     */
    protected Hashtable getClassesByUniqueName()
    {
        return cached_by_unique_name;
    }
    
    /**
     * Get a custom class given its unique name. 
     *
     * @param name  the unique name.
     *
     * @return the class.
     *
     * @exception XCustomClassException if anything goes wrong.
     */
    protected CustomClass getCustomClassFromCacheByUniqueName(String name) throws XCustomClassException
    {
        // A miss by unique name raises the same XNoAssociatedCustomClass as a miss by associated
        // name, so callers cannot tell the two lookups apart by exception type.
        CustomClass custom_class = (CustomClass)cached_by_unique_name.get(name);
        if (custom_class == null)
        {
            throw new XNoAssociatedCustomClass(name);
        } 
        return custom_class;
    }

    /**
     * Get a custom class given its associated name. 
     *
     * @param name  the associated name.
     *
     * @return the class.
     *
     * @exception XCustomClassException if anything goes wrong.
     */
    public abstract CustomClass getCustomClassByAssociatedName(String name) throws XCustomClassException;

    /**
     * Add a custom class to the cache.
     * <p>
     * Note: when multiple classes associated with the same  name exist, only one class
     * is cached by associated name.
     *
     * @param custom_class the custom class to add.
     *
     * @exception XInputParameterError if any arguement is null.
     */
    protected void addCustomClassToCache(CustomClass custom_class, String assoc_name, String unique_name) throws XInputParameterError
    {
        // Hashtable rejects null keys and values, so each argument is checked first to fail with
        // XInputParameterError rather than a NullPointerException part way through.
        if (custom_class == null)
        {
            throw new XInputParameterError("addClassToCache", "custom_class", "null");
        }
        else if (assoc_name == null)
        {
            throw new XInputParameterError("addClassToChache", "assoc_name", assoc_name);
        }
        else if (unique_name == null)
        {
            throw new XInputParameterError("addClassToCache", "unique_name", unique_name);
        }
        // put replaces any earlier entry under the same key, so with duplicate associated names
        // the class added last is the one found.
        cached_by_associated_name.put(assoc_name, custom_class);
        cached_by_unique_name.put(unique_name, custom_class);
    }
}
