package belvidor.core.xml.cardmanagementupdateload;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * One line of text, kept as the element's character data. It has no child elements.
 */
public class FileRow implements XmlObject, Validateable, Serializable  {

  protected String _PCDATA;

public FileRow() {
  _PCDATA = null;
}

public FileRow(XmlElement root) {
  _PCDATA = null;
  fromXml(root);
}

public void fromXml(XmlElement xml) {
  if (xml == null) {
    return ;
  }
  // No factory is copied to the found child here, since only its text is read.
  if (!"FileRow".equals(xml.getName())) {
    xml = xml.getSubElement("FileRow");
    if (xml == null) {
      return ;
    }
  }
  setPCDATA(xml.getData());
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
  out.writeStartTag("FileRow", false);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).incrementIndent();
  }
  // The text is written with no element name, so it sits directly inside the FileRow tags.
  out.write(null, _PCDATA);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).decrementIndent();
  }
  out.writeEndTag("FileRow");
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
  return "1bqowo9:etfqv9h3:10ajepb";}

public String getXmlTagName() {
  return "FileRow";
}

/**
 * Retrieves the name of the XML Tag that this class is associated with.
 * @return The name of the XML Tag that this class is associated with.
 */
public static String getClassXmlTagName() {
  return "FileRow";
}
@Override
public Vector getValidationErrors() {
  return getValidationErrors(false);
}

@Override
public Vector getValidationErrors(boolean return_on_error) {
  // No rules are checked, so this always returns null and isValid is always true.
  Vector errors = new Vector();
  if (errors.size() < 1) {
    return null;
  }
  return errors;
}

/**
 * Retrieves the value of the PCDATA property in this class.
 * @return Value of the PCDATA property
 */
public String getPCDATA() {
  return this._PCDATA;
}

/**
 * Sets the value of the PCDATA property in this class.
 * @param newValue Value to store.
 */
public void setPCDATA(String newValue) {
  this._PCDATA = newValue;
}}
