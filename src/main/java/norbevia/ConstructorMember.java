/*
 * Represents a constructor that prints as its declaration, with doc comment, modifiers, named
 * parameters and throws clause. It joins its class's constructor list through next and is marked
 * resolved once its signature is built.
 */
package norbevia;

public class ConstructorMember extends CallableMember {
    /**
     * Link to the next constructor in the owning class's declaration-order list;
     * ClassType.linkConstructor sets it to null on append.
     */
    protected ConstructorMember next;

    public ConstructorMember(ReferenceType owner) {
        super(owner);
    }
    
    public String toString() {
        StringBuffer s = new StringBuffer((_docComment != null) ? 
            "/** " + _docComment + "\t */" + Settings.nl + "\t" : "");
        s.append(getModifiers().toString() + " " + 
            getIdentifier() + "(");
        Parameter[] params = getParameters();
        for (int i = 0; i < params.length; i++) {
            s.append(params[i].getTypeWithDim().toString() + " " 
                + params[i].getIdentifier());
            if ((i + 1) != params.length)
                s.append(", ");
        }
        s.append(')');
        Name[] throwsList = getThrowsList();
        if (throwsList != null) {
            s.append(" throws ");
            for (int i = 0; i < throwsList.length; i++) {
                s.append(throwsList[i].getQualified());
                if ((i + 1) != throwsList.length)
                    s.append(", ");
            }
        }
        return s.toString();
    }

    
    /**
     * Marking the constructor resolved only after the signature is built keeps getSignature()
     * returning null during that step.
     */
    public void resolve() {
        super.resolve();
        setResolved();
    }
}
