package norbevia;

import COM.objectspace.jgl.OrderedMap;
import COM.objectspace.jgl.OrderedMapIterator;
import COM.objectspace.jgl.predicates.LessString;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A base type for <tt>ClassType</tt> and <tt>InterfaceType</tt>.
 * This class is not instantiated directly.
 * <p>
 * <hr>
 *
 * @see ClassType
 * @see InterfaceType
 */
public abstract class ReferenceType implements Type {

  protected Modifiers _modifiers;
  protected Name _name;
  protected SourceFile _sourceFile;
  protected DocComment _docComment;
  protected Name _packageName;

  /**
   * Ordered map of fields keyed by signature.
   */
  protected OrderedMap _fieldMap = new OrderedMap(new LessString());
  /**
   * The first field declaration defined in the class.
   */
  protected FieldMember firstF;
  /**
   * The last field declaration defined in the class.
   */
  protected FieldMember lastF;
  /**
   * The number of fields defined in the class.
   */
  protected int _fieldCount;
  /**
   * Ordered map of methods keyed by signature and filled by addMethod. Like the field map, it
   * iterates in string order of the signatures, not declaration order; the linked list keeps
   * declaration order.
   */
  protected OrderedMap _methodMap = new OrderedMap(new LessString());
  /**
   * The first method declaration defined in the class.
   */
  protected MethodMember firstM;
  /**
   * The last method declaration defined in the class.
   */
  protected MethodMember lastM;
  /**
   * The number of methods defined in the class.
   */
  protected int _methodCount;

  /**
   * Records the hierarchy (nesting level) of the object.  A non-inner
   * class has a nesting level of 0. 
   */
  protected int _nestingLevel;

  /**
   * The outer class that contains this inner class.
   */
  protected ReferenceType _outerClass;

  /**
   * Record all inner classes contained with this class.
   */
  protected Vector _innerClasses;

  /**
   * Created only when the first entry is added; until then the matching getters return null.
   */
  private Vector _returnedByList, _extendedByList;

  /**
   * Add a field.
   */
  void addField(FieldMember fm) {

     String key = fm.getSignature();
     /* Associate field signature with a field member */
     _fieldMap.put(key,(fm));
  }

  /**
   * Add a method.
   */
  void addMethod(MethodMember mm) {

     String key = mm.getSignature();
     /* Associate method signature with a method member */
     _methodMap.put(key, mm);
  }

  /**
   * Link in a new method.
   */
  public void linkMethod(MethodMember newInstance) {

    // Appends in declaration order. next is cleared so that a member linked elsewhere before does
    // not bring its old chain along.
    if (firstM == null)      firstM = newInstance;    
    else                     lastM.next = newInstance;
    lastM = newInstance;
    lastM.next = null;
    // Only linking updates the count; methods put into the map through addMethod alone, as
    // reflection does, leave it unchanged.
    _methodCount++;
  }

  /**
   * Associate an optional documentation comment.
   */
  public void setDocComment(DocComment c) { _docComment = c; } 

  /**
   * Retrieve the associated documentation comment.
   */
  public DocComment getDocComment() { return _docComment; }

  /**
   * Retrieve the type name without package members prefixed.
   */
  public String getSimpleName() { return _name.getSimple(); }

  /**
   * Retrieve an array of name-signature pairs which represents
   * a list of methods that will return the current instantiated
   * type.  This list does <i>not</i> include members that return
   * subclass instances.
   */
  public NameSignaturePair[] getReturnedByList() {

    // Returns null rather than an empty array when nothing was added. The result is a sorted copy;
    // the stored list keeps insertion order.
    if (_returnedByList == null) return null;
    NameSignaturePair[] returnArray = new NameSignaturePair[_returnedByList.size()];
    _returnedByList.copyInto(returnArray);
    NameSignaturePair.sort(returnArray);
    return returnArray;
  }

  /**
   * Add a <tt>Name</tt> to the <i>extended-by</i> list.
   */
  public void addToExtendedByList(Name names) { 

    if (_extendedByList == null) _extendedByList = new Vector(); 
    _extendedByList.addElement(names);
  }

  /**
   * Start an iterator for the elements in the method
   * hash table.
   */
  public OrderedMapIterator beginMethods() {

    return _methodMap.begin(); 
  }

  /**
   * Return the last field declared.
   */
  public FieldMember getLastField() { return lastF; }

  /**
   * Retrieve the qualified name, e.g. <tt>java.lang.Class<tt>
   */
  public String getQualifiedName() { return _name.getQualified(); }

  /**
   * Add a <tt>Name</tt> and signature (String) to the
   * <i>returned-by</i> list.
   *
   * @see NameSignaturePair
   */
  public void addToReturnedByList(Name names, String sig) {

    if (_returnedByList == null) _returnedByList = new Vector(); 
    _returnedByList.addElement(new NameSignaturePair(names, sig));
  }

  /**
   * Retrieve a list of classes that are known to be subclasses
   * of the current instantiated type.  The objects in the array
   * is of type <tt>Name</tt>.
   */
  public Name[] getExtendedByList() {

    // Null when nothing was added, otherwise a sorted copy, as in getReturnedByList.
    if (_extendedByList == null) return null;
    Name[] returnArray = new Name[_extendedByList.size()];
    _extendedByList.copyInto(returnArray);
    Name.sort(returnArray);
    return returnArray;
  }

  /**
   * Return the first method declaration in the linked list.
   */
  public MethodMember getFirstMethod() { return firstM; } 

  /**
   * Get the <tt>Name</tt> of this type.
   */
  public Name getName() { return _name; }

  /**
   * Specify modifiers used by this type.
   */
  public void setModifiers(Modifiers m) { _modifiers = m; }

  /**
   * Get the modifiers for this type.
   */
  public Modifiers getModifiers() { return _modifiers; }

  /**
   * Return the first field declared.
   */
  public FieldMember getFirstField() { return firstF; }

  /**
   * Get the field count.
   */
  public int getFieldCount() { return _fieldCount; }

  /**
   * Get the method count.
   */
  public int getMethodCount() { return _methodCount; }

  /**
   * Used by debugging methods.
   */
  public String toString() { return _name.getQualified(); }

  /**
   * Get the count of inner classes contained with this inner class.
   */
  public int getInnerClassCount() { 
    if (_innerClasses != null) 
      return _innerClasses.size(); 
    else
      return 0;
  }

  /**
   * Constructor.  Takes the type name and the enclosing outer class
   * (<tt>null</tt> for a top-level type).
   */
  public ReferenceType(Name n, ReferenceType outerClass) { 

    _name = n; 
    _outerClass = outerClass;
    // Top-level types get 0 and each enclosing level adds one. For example, a class inside an
    // inner class of a top-level class gets 2. The outer class must already have its own level.
    _nestingLevel = (_outerClass == null) ? 0 : _outerClass.getNestingLevel() + 1;
  }

  /**
   * Associate a <tt>SourceFile</tt> with this type.  Multiple classes and
   * interfaces can be defined in the same source file.
   *
   * @see SourceFile
   */
  public void setSourceFile(SourceFile s) { _sourceFile = s; }

  /**
   * Retrieve the (shared) <tt>SourceFile</tt> object for
   * the reference type.
   */
  public SourceFile getSourceFile() { return _sourceFile; }

  /**
   * Link in a new field.
   */
  public void linkField(FieldMember newInstance) {

    // Same linking rule as linkMethod.
    if (firstF == null)   firstF = newInstance;    
    else                  lastF.next = newInstance;
    lastF = newInstance;
    lastF.next = null;
    _fieldCount++;
  }

  /**
   * Return the last method declared.
   */
  public MethodMember getLastMethod() { return lastM; }

  /**
   * Get a single method in the method table by its signature
   * String key.
   *
   * @see MethodMember#getSignature()
   */
  public MethodMember getMethod(String id) {

     return (MethodMember)_methodMap.get(id); 
  }

  /**
   * Start an iterator for the elements in the field
   * hash table.
   */
  public OrderedMapIterator beginFields() {

    return _fieldMap.begin();
  }

  /**
   * Get the nesting level.   An object without a nesting
   * level is not an inner class.
   */
  public int getNestingLevel() { return _nestingLevel; }

  /**
   * Set the nesting level.   An object without a nesting
   * level is not an inner class.
   */
  public void setNestingLevel(int level) { _nestingLevel = level; }

  /**
   * Tests if inner class, based on nesting level.
   */
  public boolean isInner() { return (_nestingLevel > 0) ? true : false; }

  /**
   * Return an enumeration of inner classes.
   */
  public Enumeration innerClassElements() { 

    // Returns null, not an empty enumeration, when no inner class was added, while
    // getInnerClassCount gives 0.
    return (_innerClasses != null) ? _innerClasses.elements() : null;    }

  /**
   * Return the outer class.
   */
  public ReferenceType getOuterClass() {

    return _outerClass;
  }

  /**
   * Add to the list of inner classes.
   */
  public void addInnerClass(ReferenceType c) {

    if (_innerClasses == null)
      _innerClasses = new Vector();
    _innerClasses.addElement(c);
  }

  /**
   * Resolve the full names associated with the field and method
   * declarations.
   *
   * @see FieldMember#resolve()
   * @see MethodMember#resolve()
   */
  public void resolve() {

    // Walks the linked lists, not the maps, so only linked members are resolved and indexed.
    FieldMember f = firstF;
    MethodMember m = firstM;

    /*  Resolve fields  */
    while (f != null) {
      // Each member is resolved before it is put into the map, so the signature used as its key is
      // taken after resolution.
      f.resolve();
      addField(f);
      Index.addMember(f);
      f = f.next;
    }

    /*  Resolve methods    */
    while (m != null) {
      m.resolve();
      addMethod(m);
      Index.addMember(m);
      m = m.next;
    }
  }
}
