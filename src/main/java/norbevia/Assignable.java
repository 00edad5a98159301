package norbevia;

/**
 * The Assignable interface defines a common interface for named items
 * that point to a type with dimensions.
 */
public interface Assignable {
    /**
     * Increment the dimension of the Assignable.
     */
    public void incTypeDim();
    
    /**
     * Set the Assignable's identifier.
     */
    public void setIdentifier(String identifier);
    
    /**
     * Retrieve the Assignable's identifier.
     */
    public String getIdentifier();

    /**
     * Set the Assignable's TypeWithDim.
     */
    public void setTypeWithDim(TypeWithDim t);
    
    /**
     * Retrieve the Assignable's TypeWithDim.
     */
    public TypeWithDim getTypeWithDim();
    
}
