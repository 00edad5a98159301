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
 * Ordered, repeatable list of FileRow entries. The Vector starts empty and none of the setters
 * store null in its place.
 */
public class FileRowList implements XmlObject, Validateable, Serializable  {

  protected Vector _FileRow;

public FileRowList() {
  _FileRow = new Vector();
}

public FileRowList(XmlElement root) {
  _FileRow = new Vector();
  fromXml(root);
}

public void fromXml(XmlElement xml) {
  if (xml == null) {
    return ;
  }
  // A parent element is searched for a direct FileRowList child. If there is none, the list keeps
  // its current contents.
  if (!"FileRowList".equals(xml.getName())) {
    XmlObjectFactory factory = xml.getObjectFactory();
    xml = xml.getSubElement("FileRowList");
    if (xml == null) {
      return ;
    }
    // The factory is carried over so each FileRow is built with the same factory.
    xml.setObjectFactory(factory);
  }
  setFileRow(xml);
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
  out.writeStartTag("FileRowList", false);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).incrementIndent();
  }
  // The whole vector is written in order. An empty list still emits the FileRowList start and end
  // tags.
  out.write(null, getFileRow(), embed_files);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).decrementIndent();
  }
  out.writeEndTag("FileRowList");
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
  return "1bqowo9:etfqv9h3:no7bk0";}

public String getXmlTagName() {
  return "FileRowList";
}

/**
 * Retrieves the name of the XML Tag that this class is associated with.
 * @return The name of the XML Tag that this class is associated with.
 */
public static String getClassXmlTagName() {
  return "FileRowList";
}
@Override
public Vector getValidationErrors() {
  return getValidationErrors(false);
}

@Override
public Vector getValidationErrors(boolean return_on_error) {
  Vector errors = new Vector();
  if (!XmlValidator.isValid(_FileRow, "FileRow", "Element", "FileRowList->FileRow", true, errors, return_on_error)) {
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
 * Retrieves the number of FileRow objects contained in this class.
 * @return number of FileRow objects contained in this class.
 */
public int getFileRowCount() {
  if (this._FileRow == null) {
    return 0;
  }
  return this._FileRow.size();
}

/**
 * Retrieves an element of <b>FileRow </b> as defined by the argument index.
 * @param index The element to return.
 * @return The FileRow data at the <i>index </i>position.
 */
public FileRow getFileRowAt(int index) {
  // An out-of-range index returns null instead of throwing.
  if (index < 0 || index >= this._FileRow.size()) {
    return null;
  }
  return (FileRow) this._FileRow.elementAt(index);
}

/**
 * Replaces the <b>FileRow </b> element at the index specified.
 * @param obj value to store.
 * @param index position of the value to replace with <i>obj</i>.
 */
public void setFileRowAt(FileRow obj, int index) {
  // Null values and out-of-range indexes are ignored. This method only replaces an entry and never
  // appends one.
  if (obj == null) {
    return ;
  }
  if (index < 0 || index >= this._FileRow.size()) {
  } else {
    this._FileRow.setElementAt(obj, index);
  }
}

/**
 * Adds a new value to the FileRow type to the bottom of the array.
 * @param obj value to add.
 */
public void addFileRow(FileRow obj) {
  if (obj == null) {
    return ;
  }
  this._FileRow.addElement(obj);
}

/**
 * Removes an element of <b>FileRow </b> from this class. <br>The array will be compressed after the removal.
 * @param index Element to evict from array.
 */
public void removeFileRowAt(int index) {
  if (index < 0 || index >= this._FileRow.size()) {
  } else {
    this._FileRow.removeElementAt(index);
  }
}

/**
 * Removes a value from the FileRow type within this class. <br>The element to remove MUST be EXACTLY the same object as the element in the array. The array will be compressed after the removal.
 * @param obj value to evict from array.
 */
public void removeFileRow(FileRow obj) {
  if (obj == null) {
    return ;
  }
  // Only the first matching entry is removed.
  this._FileRow.removeElement(obj);
}

/**
 * Retrieves the value of the FileRow property in this class.
 * @return Value of the FileRow property
 */
public Vector getFileRow() {
  // Returns the live Vector, not a copy, so changes made through it change this list.
  return this._FileRow;
}

/**
 * Sets the value of the FileRow property in this class.
 * @param newVector Value to store.
 */
public void setFileRow(Vector newVector) {
  // Null clears the current Vector in place, which also empties a Vector that getFileRow returned
  // earlier. Otherwise a shallow clone is kept: later changes to the caller's Vector are not seen,
  // but the FileRow objects are shared.
  if (newVector == null) {
    _FileRow.removeAllElements();
  } else {
    _FileRow = (Vector) newVector.clone();
  }
}

/**
 * Sets the value of the FileRow property in this class.
 * @param xml Value to store.
 */
public void setFileRow(XmlElement xml) {
  // The list is cleared first, so a null element leaves it empty. Only direct children named
  // FileRow are taken, in document order. Other children are skipped, and so are null results from
  // the factory.
  this._FileRow.removeAllElements();
  if (xml == null) {
    return ;
  }
  int num_elements = xml.getNumSubElements();
  for (int i=0; i < num_elements; i++) {
    XmlElement x = xml.getSubElementAt(i);
    if ("FileRow".equals(x.getName())) {
      Object obj = ObjectFactory.createObject(fileRowClass.getName(), x);
      if (obj != null) {
        this._FileRow.addElement(obj);
      }
    }
  }
}
/**
 * Resolved when FileRowList is first initialised. If FileRow cannot be found, that initialisation
 * fails with NoClassDefFoundError.
 */
private static Class fileRowClass = classForName("belvidor.core.xml.cardmanagementupdateload.FileRow");
private static Class classForName(String s) {
  try {
    return Class.forName(s);
  } catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
}}
