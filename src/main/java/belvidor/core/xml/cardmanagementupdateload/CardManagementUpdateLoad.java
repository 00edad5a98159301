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
 * Root element that holds an optional Request child and an optional Response child. Either one may
 * be null after parsing or when the object is built by hand.
 */
public class CardManagementUpdateLoad implements XmlObject, Validateable, Serializable  {

  protected Request _Request;
  protected Response _Response;

public CardManagementUpdateLoad() {
  _Request = null;
  _Response = null;
}

public CardManagementUpdateLoad(XmlElement root) {
  _Request = null;
  _Response = null;
  fromXml(root);
}

/**
 * Takes either the CardManagementUpdateLoad element itself or a parent that holds it as a direct
 * child. A null or unmatched element returns early and leaves both fields as they were.
 */
public void fromXml(XmlElement xml) {
  if (xml == null) {
    return ;
  }
  if (!"CardManagementUpdateLoad".equals(xml.getName())) {
    XmlObjectFactory factory = xml.getObjectFactory();
    xml = xml.getSubElement("CardManagementUpdateLoad");
    if (xml == null) {
      return ;
    }
    // The found child is given the parent's factory again, so nested objects are created with the
    // same factory.
    xml.setObjectFactory(factory);
  }
  // Each setter gets this element and looks up its own child. A missing child sets that field to
  // null.
  setRequest(xml);
  setResponse(xml);
}

/**
 * An existing XmlOutputStream is used as it is, and the indent is then ignored.
 */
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
  out.writeStartTag("CardManagementUpdateLoad", false);
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).incrementIndent();
  }
  // A null child fails the instanceof test and is left out. Request is always written before
  // Response.
  Object requestValue = getRequest();
  if (requestValue instanceof XmlObject) {
    out.write(null, (XmlObject) requestValue, embed_files);
  }
  Object responseValue = getResponse();
  if (responseValue instanceof XmlObject) {
    out.write(null, (XmlObject) responseValue, embed_files);
  }
  if (out instanceof FormattedOutputStream) {
    ((FormattedOutputStream)out).decrementIndent();
  }
  out.writeEndTag("CardManagementUpdateLoad");
}

public boolean isValid() {
  if (!(this instanceof Validateable)) {
    return true;
  }
  // Stops at the first error. A null result means there were no errors.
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
  return "1bqowo9:etfqv9fs:mrij4c";}

public String getXmlTagName() {
  return "CardManagementUpdateLoad";
}

/**
 * Retrieves the value of the Request property in this class.
 * @return Value of the Request property
 */
public Request getRequest() {
  return this._Request;
}

/**
 * Sets the value of the Request property in this class.
 * @param obj Value to store.
 */
public void setRequest(Request obj) {
  this._Request = obj;
}

/**
 * Sets the value of the Request property in this class.
 * @param xml Value to store.
 */
public void setRequest(XmlElement xml) {
  if (xml == null) {
    this._Request = null;
    return ;
  }
  xml.getObjectFactory();
  if (!"Request".equals(xml.getName())) {
    xml = xml.getSubElement("Request");
    if (xml == null) {
      this._Request = null;
      return ;
    }
  }
  // The cast throws ClassCastException if the factory returns any other type.
  this._Request = (Request) ObjectFactory.createObject( xml);
}

/**
 * Retrieves the value of the Response property in this class.
 * @return Value of the Response property
 */
public Response getResponse() {
  return this._Response;
}

/**
 * Sets the value of the Response property in this class.
 * @param obj Value to store.
 */
public void setResponse(Response obj) {
  this._Response = obj;
}

/**
 * Sets the value of the Response property in this class.
 * @param xml Value to store.
 */
public void setResponse(XmlElement xml) {
  if (xml == null) {
    this._Response = null;
    return ;
  }
  xml.getObjectFactory();
  if (!"Response".equals(xml.getName())) {
    xml = xml.getSubElement("Response");
    if (xml == null) {
      this._Response = null;
      return ;
    }
  }
  this._Response = (Response) ObjectFactory.createObject( xml);
}

/**
 * Retrieves the name of the XML Tag that this class is associated with.
 * @return The name of the XML Tag that this class is associated with.
 */
public static String getClassXmlTagName() {
  return "CardManagementUpdateLoad";
}
@Override
public Vector getValidationErrors() {
  return getValidationErrors(false);
}

@Override
public Vector getValidationErrors(boolean return_on_error) {
  // Returns null rather than an empty Vector when nothing fails, so callers must check for null.
  // With return_on_error set, the errors gathered so far are returned at the first failing field.
  Vector errors = new Vector();
  if (!XmlValidator.isValid(_Request, "Request", "Element", "CardManagementUpdateLoad->Request", false, errors, return_on_error)) {
    if (return_on_error) {
      return errors;
    }
  }
  if (!XmlValidator.isValid(_Response, "Response", "Element", "CardManagementUpdateLoad->Response", false, errors, return_on_error)) {
    if (return_on_error) {
      return errors;
    }
  }
  if (errors.size() < 1) {
    return null;
  }
  return errors;
}}
