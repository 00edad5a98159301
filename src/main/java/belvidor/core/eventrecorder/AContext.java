package belvidor.core.eventrecorder;

/**
 * Abstract base class specifying the minimum required interface for context classes.
 * 
 * Context classes need to implement equals(Object) and hashCode.
 * 
 */
public abstract class AContext
{

    /**
     * Abstract so every subclass must supply hashCode and equals together, keeping equal contexts
     * usable as hash keys.
     */
    public abstract int hashCode();

    public abstract boolean equals(Object obj);

    /**
     * Return the name for this context.
     * 
     * By default, this delegates to {@link #toParameterString()}, but implementers may of course
     * decide differently.
     * 
     */
    public String getName()
    {
        // A subclass that overrides toParameterString changes its name too, unless it also
        // overrides this method.
        return toParameterString();
    }

    /**
     * Return the configuration parameter string for this context.
     * 
     */
    public abstract String toParameterString();

    /**
     * Return the configuration parameter string for this context. This allows ommision of
     * sensitized components. By default, this function just delegates to
     * {@link #toParameterString()}.
     * 
     */
    public String toParameterString(boolean include_sensitized)
    {
        // The flag is ignored here; a subclass with sensitized components must override this to
        // leave them out.
        return toParameterString();
    }
}
