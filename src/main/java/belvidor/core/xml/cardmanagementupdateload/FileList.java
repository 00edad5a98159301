package belvidor.core.xml.cardmanagementupdateload;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Ordered, repeatable list of File entries. The Vector starts empty and none of the setters store
 * null in its place.
 */
public class FileList implements XmlObject, Validateable, Serializable  {

  protected Vector _File;

public FileList() {
  _File = new Vector();
}

public FileList(XmlElement root) {
  _File = new Vector();
  fromXml(root);
}

public void fromXml(XmlElement xml) {
  if (xml == null) {
    return ;
  }
  if (!"FileList".equals(xml.getName())) {
    XmlObjectFactory factory = xml.getObjectFactory();
    xml = xml.getSubElement("FileList");
    if (xml == null) {
      return ;
    }
    xml.setObjectFactory(factory);
  }
  setFile(xml);
}

public void toXml(OutputStream stream, String indent, boolean embed_files) {
  if (stream instanceof XmlOutputStream) {
    toXml(stream, embed_files);
  } else {
    FormattedOutputStream out = new FormattedOutputStream(stream);
    out.setIndentString(indent);
    toXml(out, embed_files);
  }
}

public void toXml(OutputStream stream, boolean embed_files) {
  XmlOutputStream out = null;
  if (stream instanceof XmlOutputStream) {
    out = (XmlOutputStream) stream;
  } else {
    out = new RawOutputStream(stream);
  }
  out.writeStartTag("FileList", false);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).incrementIndent();
  }
  // The whole vector is written in order. An empty list still emits the FileList start and end
  // tags.
  out.write(null, getFile(), embed_files);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).decrementIndent();
  }
  out.writeEndTag("FileList");
}

public boolean isValid() {
  if (!(this instanceof Validateable)) {
    return true;
  }
  Vector errors = getValidationErrors(true);
  if (errors != null && errors.size() >= 1) {
    return false;
  }
  return true;
}

/**
 * Returns the birth certificate of this class.
 * @return birth certificate from this class.
 */
public String birthCertificate() {
  return "1bqowo9:etfqv9gn:964kji";}

public String getXmlTagName() {
  return "FileList";
}

/**
 * Retrieves the name of the XML Tag that this class is associated with.
 * @return The name of the XML Tag that this class is associated with.
 */
public static String getClassXmlTagName() {
  return "FileList";
}
@Override
public Vector getValidationErrors() {
  return getValidationErrors(false);
}

@Override
public Vector getValidationErrors(boolean return_on_error) {
  Vector errors = new Vector();
  if (!XmlValidator.isValid(_File, "File", "Element", "FileList->File", true, errors, return_on_error)) {
    if (return_on_error) {
      return errors;
    }
  }
  if (errors.size() < 1) {
    return null;
  }
  return errors;
}

/**
 * Retrieves the number of File objects contained in this class.
 * @return number of File objects contained in this class.
 */
public int getFileCount() {
  if (this._File == null) {
    return 0;
  }
  return this._File.size();
}

/**
 * Retrieves an element of <b>File </b> as defined by the argument index.
 * @param index The element to return.
 * @return The File data at the <i>index </i>position.
 */
public File getFileAt(int index) {
  // An out-of-range index returns null instead of throwing.
  if (index < 0 || index >= this._File.size()) {
    return null;
  }
  return (File) this._File.elementAt(index);
}

/**
 * Replaces the <b>File </b> element at the index specified.
 * @param obj value to store.
 * @param index position of the value to replace with <i>obj</i>.
 */
public void setFileAt(File obj, int index) {
  // Null values and out-of-range indexes are ignored. This method only replaces an entry and never
  // appends one.
  if (obj == null) {
    return ;
  }
  if (index < 0 || index >= this._File.size()) {
  } else {
    this._File.setElementAt(obj, index);
  }
}

/**
 * Adds a new value to the File type to the bottom of the array.
 * @param obj value to add.
 */
public void addFile(File obj) {
  if (obj == null) {
    return ;
  }
  this._File.addElement(obj);
}

/**
 * Removes an element of <b>File </b> from this class. <br>The array will be compressed after the removal.
 * @param index Element to evict from array.
 */
public void removeFileAt(int index) {
  if (index < 0 || index >= this._File.size()) {
  } else {
    this._File.removeElementAt(index);
  }
}

/**
 * Removes a value from the File type within this class. <br>The element to remove MUST be EXACTLY the same object as the element in the array. The array will be compressed after the removal.
 * @param obj value to evict from array.
 */
public void removeFile(File obj) {
  if (obj == null) {
    return ;
  }
  // Only the first matching entry is removed.
  this._File.removeElement(obj);
}

/**
 * Retrieves the value of the File property in this class.
 * @return Value of the File property
 */
public Vector getFile() {
  // Returns the live Vector, not a copy, so changes made through it change this list.
  return this._File;
}

/**
 * Sets the value of the File property in this class.
 * @param newVector Value to store.
 */
public void setFile(Vector newVector) {
  // Null clears the current Vector in place, which also empties a Vector that getFile returned
  // earlier. Otherwise a shallow clone is kept: later changes to the caller's Vector are not seen,
  // but the File objects are shared.
  if (newVector == null) {
    _File.removeAllElements();
  } else {
    _File = (Vector) newVector.clone();
  }
}

/**
 * Sets the value of the File property in this class.
 * @param xml Value to store.
 */
public void setFile(XmlElement xml) {
  // The list is cleared first, so a null element leaves it empty. Only direct children named File
  // are taken, in document order. Other children are skipped, and so are null results from the
  // factory.
  this._File.removeAllElements();
  if (xml == null) {
    return ;
  }
  int num_elements = xml.getNumSubElements();
  for (int i=0; i < num_elements; i++) {
    XmlElement x = xml.getSubElementAt(i);
    if ("File".equals(x.getName())) {
      Object obj = ObjectFactory.createObject(fileClass.getName(), x);
      if (obj != null) {
        this._File.addElement(obj);
      }
    }
  }
}
/**
 * Resolved when FileList is first initialised. If File cannot be found, that initialisation fails
 * with NoClassDefFoundError.
 */
private static Class fileClass = classForName("belvidor.core.xml.cardmanagementupdateload.File");
private static Class classForName(String s) {
  try {
    return Class.forName(s);
  } catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
}}
