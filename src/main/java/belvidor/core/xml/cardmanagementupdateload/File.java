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
 * Holds a file name and its rows. FileName is read as element text, and the rows as a nested
 * FileRowList.
 */
public class File implements XmlObject, Validateable, Serializable  {

  protected String _FileName;
  protected FileRowList _FileRowList;

public File() {
  _FileName = null;
  _FileRowList = null;
}

public File(XmlElement root) {
  _FileName = null;
  _FileRowList = null;
  fromXml(root);
}

public void fromXml(XmlElement xml) {
  if (xml == null) {
    return ;
  }
  // A parent element is searched for a direct File child. If there is none, the fields keep their
  // current values.
  if (!"File".equals(xml.getName())) {
    XmlObjectFactory factory = xml.getObjectFactory();
    xml = xml.getSubElement("File");
    if (xml == null) {
      return ;
    }
    // The factory is carried over so the nested FileRowList is built with the same factory.
    xml.setObjectFactory(factory);
  }
  setFileName(xml.getData("FileName"));
  setFileRowList(xml);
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
  out.writeStartTag("File", false);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).incrementIndent();
  }
  // FileName is always handed to the stream, even when null. A null FileRowList is left out
  // entirely.
  out.write( "FileName", _FileName);
  Object fileRowListValue = getFileRowList();
  if (fileRowListValue instanceof XmlObject) {
    out.write(null, (XmlObject) fileRowListValue, embed_files);
  }
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).decrementIndent();
  }
  out.writeEndTag("File");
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
  return "1bqowo9:etfqv9gn:zgo3hw";}

public String getXmlTagName() {
  return "File";
}

/**
 * Retrieves the name of the XML Tag that this class is associated with.
 * @return The name of the XML Tag that this class is associated with.
 */
public static String getClassXmlTagName() {
  return "File";
}
@Override
public Vector getValidationErrors() {
  return getValidationErrors(false);
}

@Override
public Vector getValidationErrors(boolean return_on_error) {
  Vector errors = new Vector();
  // This overload does not take return_on_error, so the check below is what stops before
  // FileRowList is validated.
  if (!XmlValidator.isValid(_FileName, "FileName", "Element", "File->FileName", -1, true, errors)) {
    if (return_on_error) {
      return errors;
    }
  }
  if (!XmlValidator.isValid(_FileRowList, "FileRowList", "Element", "File->FileRowList", true, errors, return_on_error)) {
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
 * Retrieves the value of the FileName property in this class.
 * @return Value of the FileName property
 */
public String getFileName() {
  return this._FileName;
}

/**
 * Sets the value of the FileName property in this class.
 * @param newValue Value to store.
 */
public void setFileName(String newValue) {
  this._FileName = newValue;
}

/**
 * Retrieves the value of the FileRowList property in this class.
 * @return Value of the FileRowList property
 */
public FileRowList getFileRowList() {
  return this._FileRowList;
}

/**
 * Sets the value of the FileRowList property in this class.
 * @param obj Value to store.
 */
public void setFileRowList(FileRowList obj) {
  this._FileRowList = obj;
}

/**
 * Sets the value of the FileRowList property in this class.
 * @param xml Value to store.
 */
public void setFileRowList(XmlElement xml) {
  // A null element or a missing child leaves FileRowList null, not an empty list.
  if (xml == null) {
    this._FileRowList = null;
    return ;
  }
  xml.getObjectFactory();
  if (!"FileRowList".equals(xml.getName())) {
    xml = xml.getSubElement("FileRowList");
    if (xml == null) {
      this._FileRowList = null;
      return ;
    }
  }
  this._FileRowList = (FileRowList) ObjectFactory.createObject( xml);
}}
