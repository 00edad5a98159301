package norbevia;

/**
 * FieldMember.java
 *
 * This class represents a field of a class.
 * A field consists of a type and an identifier.
 * All fields can have Javadoc comments.
 *
 * @see Member
 */
public class FieldMember extends Member implements Assignable {

    private TypeWithDim     _twd;   // Type of field including dimensions
    protected FieldMember   next;   // next node in linked list


    public FieldMember(ReferenceType owner) {
        super(owner);
    }

    /**
     * Returns the string representation of a field member.
     * Javadoc is delimited by slashes above, and it is a kind of
     * C style comment.
     */
    public String toString() {
        StringBuffer docstr = new StringBuffer();

        if (_docComment != null) {
            docstr.append("/** ").append(_docComment);
            docstr.append("\t */").append(Settings.nl).append("\t");
        }

        // setTypeWithDim must run before toString, incTypeDim or resolve, because each of them
        // dereferences _twd.
        return (docstr.toString() + getModifiers().toString() + " " + getTypeWithDim().toString() +
                " " + getIdentifier());
    }

    public void incTypeDim() {
        _twd.incTypeDim();
    }

    /**
     * Sets the signature of a member.
     * There is no notion of signature on a field (yet?).
     */
    public void setSignature(String msig) {
    }

    /**
     * Gets the signature of the field member.
     * Simply the name for a field member because it is
     * not overloadable (can't distinguish two fields by
     * type).  Returns null if the field is not yet resolved.
     */
    public String getSignature() {
        // Fields cannot be overloaded, so the identifier alone is the signature. It stays null
        // until resolve() has run.
        if (isResolved())
            return (_identifier);
        else
            return(null);
    }

    public void setTypeWithDim(TypeWithDim t) {
        _twd = t;
    }

    public TypeWithDim getTypeWithDim() {
        return(_twd);
    }

    /**
     * Attempts to resolve the type names used by the fields.
     * For instance, if you have a field with the following members:
     * <pre>
     *      Channel _channel;
     *      String _port;
     * </pre>
     * <code>String</code> is resolved to <code>java.lang.String</code>
     */
    public void resolve() {
        Name tempName = _twd.getTypeName();
        // Primitive types have nothing to look up. Only reference type names are resolved,
        // relative to the owner's source file.
        if (tempName.isPrimitive() == false)
            _twd.setTypeName(TypeTable.resolve(tempName, _owner.getSourceFile()));
        // The field is marked resolved even when the type was primitive and left as is.
        setResolved();
    }

}
