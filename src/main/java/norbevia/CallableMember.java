/*
 * Holds the shared state of a constructor or method: its parameters, its throws clause and a
 * signature string that resolve() builds. resolve() resolves each parameter, builds the signature
 * from the parameter types, then resolves each thrown name against the owner's source file.
 */
package norbevia;

import java.util.Vector;

/**
 * Superclass used to define an constructor member or a method member.
 */ 
abstract public class CallableMember extends Member {

    /* Array of Name items representing throw clauses */
    protected Name[] _throwsList;
    /* The signature of the callable member */   
    protected String _signature;
    /* Vector used for parameters */
    protected Vector _paramVector = new Vector();
    
    
    public String toString() {
        return getSignature();
    }

    public void setSignature(String s) {
        _signature = s;
    }
  
    public String getSignature() {
        // Returns null until the member is marked resolved, even if a signature has already been
        // set.
        if (isResolved())
            return _signature;
        return null;
    }
    
    public CallableMember(ReferenceType t) {
        super(t);
    }
    
    public void addParameter(Parameter p) {
        _paramVector.addElement(p);
    }

    public void setThrowsList(Name[] _throwsList) {
        this._throwsList = _throwsList;
    }
  
    public Name[] getThrowsList() {
        return _throwsList;
    }

    public int countParameter() {
        return _paramVector.size();
    }

    public Parameter[] getParameters() {
        Parameter[] params = new Parameter[_paramVector.size()];
        _paramVector.copyInto(params);
        return params;
    }

    public void resolve() {
        // For identifier "Foo" and parameter types that print as int and String, the signature
        // built here is "Foo(int, String)".
        StringBuffer buf = new StringBuffer(getIdentifier() + "(");
        Parameter[] params = getParameters();
        for (int i = 0; i < params.length; i++) {
            params[i].resolve();
            buf.append(params[i].getTypeWithDim().toString());
            if ((i + 1) != params.length) {
                buf.append(", ");
            }
        }
        buf.append(')');
        setSignature(buf.toString());
        if (_throwsList != null) {
            // Each thrown name is replaced in place by its resolved form; for a class in the type
            // table, the owner's name and this signature are recorded on that exception class. The
            // field _signature is used rather than getSignature(), which may still return null
            // here.
            Name n = getOwner().getName();
            for (int i = 0; i < _throwsList.length; i++) {
                _throwsList[i] = TypeTable.resolve(_throwsList[i], _owner.getSourceFile());
                if (TypeTable.isInternal(_throwsList[i])) {
                    ClassType c = (ClassType)TypeTable.get(_throwsList[i]);
                    c.addToThrownByList(n, _signature);
                }
            }
        }
    }
}
