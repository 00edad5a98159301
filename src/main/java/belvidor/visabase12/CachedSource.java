package belvidor.visabase12;

/**
 * Holds a cached DE 19 value.
 * 
 */
public class CachedSource
{
    /**
     * Holds the DE 19.
     */
    private String de_19 = null;

    /**
     * Returns the DE 19.
     * 
     * @return the DE 19.
     */
    public String getDe_19()
    {
        return de_19;
    }

    /**
     * Sets the DE 19.
     * 
     * @param de_19 the DE 19.
     */
    public void setDe_19(String de_19)
    {
        // Stored as given. Null is allowed and is also the initial value.
        this.de_19 = de_19;
    }

}
