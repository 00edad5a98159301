package belvidor.esocketserver.xml.wallet;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/** Class that represents <b>wallet_operation</b> object in <b>XML</b> file<br>
 *
 *  Allowed values of the <b>operation</b> attribute:
 *  none | add_wallet | get_wallet | remove_wallet | reset_pin | wallet_exists | add_payment_instrument |
 *  remove_payment_instrument | set_default_payment_instrument | change_wallet_pin | get_payment_instrument_count
 */
public class Wallet_operation implements XmlObject, Validateable, Serializable
{

  // attributes
  public static final String OPERATION_NONE = "none";
  /**
   * Every constant here must also be listed in _OPERATION_ARRAY, or validation rejects that
   * operation value.
   */
  public static final String OPERATION_ADD_WALLET = "add_wallet";
  public static final String OPERATION_GET_WALLET = "get_wallet";
  public static final String OPERATION_REMOVE_WALLET = "remove_wallet";
  public static final String OPERATION_RESET_PIN = "reset_pin";
  public static final String OPERATION_WALLET_EXISTS = "wallet_exists";
  public static final String OPERATION_ADD_PAYMENT_INSTRUMENT = "add_payment_instrument";
  public static final String OPERATION_REMOVE_PAYMENT_INSTRUMENT = "remove_payment_instrument";
  public static final String OPERATION_SET_DEFAULT_PAYMENT_INSTRUMENT = "set_default_payment_instrument";
  public static final String OPERATION_CHANGE_WALLET_PIN = "change_wallet_pin";
  public static final String OPERATION_GET_PAYMENT_INSTRUMENT_COUNT = "get_payment_instrument_count";





  /** Allowed values of the <b>operation</b> attribute, used during validation. */
  protected static final String[] _OPERATION_ARRAY = {
  OPERATION_NONE,
  OPERATION_ADD_WALLET,
  OPERATION_GET_WALLET,
  OPERATION_REMOVE_WALLET,
  OPERATION_RESET_PIN,
  OPERATION_WALLET_EXISTS,
  OPERATION_ADD_PAYMENT_INSTRUMENT,
  OPERATION_REMOVE_PAYMENT_INSTRUMENT,
  OPERATION_SET_DEFAULT_PAYMENT_INSTRUMENT,
  OPERATION_CHANGE_WALLET_PIN,
  OPERATION_GET_PAYMENT_INSTRUMENT_COUNT };

  /** Mandatory <b>operation</b> attribute in <b>XML</b>.<br>
   *  <b>Type:</b> Enum
   */
  protected String _Operation = "none";
  /** Reference to child object <b>Request</b> in <b>XML</b>.
   *  <b>Min occurs:</b> 0   <b>Max occurs:</b> 1
   */
  protected Request _Request = null;


  /** Reference to child object <b>Response</b> in <b>XML</b>.
   *  <b>Min occurs:</b> 0   <b>Max occurs:</b> 1
   */
  protected Response _Response = null;


  /** The purpose of this method is to populate XmlObject with data from XmlElement.
   */
  public void fromXml(XmlElement xml_element)
  {
    // A null element returns at once and leaves every field as it was.
    if (xml_element == null)
      return;

    // if this is not the 'wallet_operation' element...
    if (! "wallet_operation".equals(xml_element.getName()))
    {
      // ...get assigned 'wallet_operation' sub-element
      XmlObjectFactory xml_object_factory = xml_element.getObjectFactory();
      // The caller may pass either the wallet_operation element itself or a parent that contains
      // it.
      xml_element = xml_element.getSubElement("wallet_operation");

      // If there is no wallet_operation sub-element, all fields keep their previous values.
      if (xml_element == null)
        return;

      // The parent's object factory is copied to the sub-element, so children created from it use
      // the same factory.
      xml_element.setObjectFactory(xml_object_factory);
    }

    // MANDATORY attributes
    setOperation(xml_element.getAttribute("operation"));

    // OPTIONAL elements
    setRequest(xml_element);
    // Both setters clear the child to null when it is absent, so parsing again into the same
    // object drops old children.
    setResponse(xml_element);
  }


  /** getter for MANDATORY attribute <b>Operation</b>.
   * @return the value of attribute <b>Operation</b> in enum format
   */
  public String getOperation()
  {
    return _Operation;
  }


  /** setter for MANDATORY attribute <b>Operation</b>
   * @param obj new value for attribute <b>Operation</b> in String format
   */
  public void setOperation(String obj)
  {
    // The value is not checked against _OPERATION_ARRAY here; a bad value only shows up in
    // getValidationErrors.
    this._Operation = obj;
  }


  /** The purpose of this method is to write this object's data to a stream in XmlFormat.
   */
  public void toXml(OutputStream os, String indentString, boolean bUseTabs)
  {
    // An XmlOutputStream is used as it is, and indentString is ignored; any other stream is
    // wrapped so the indent applies.
    if (os instanceof XmlOutputStream)
      toXml(os, bUseTabs);
    else
    {
      FormattedOutputStream fos = new FormattedOutputStream(os);
      fos.setIndentString(indentString);
      toXml(fos, bUseTabs);
    }
  }


  /** The purpose of this method is to write this object's data to a stream in XmlFormat.
   */
  public void toXml(OutputStream os, boolean bInline)
  {
    XmlOutputStream output;
    // A plain stream is wrapped in RawOutputStream, so its output has no indentation.
    if (os instanceof XmlOutputStream)
      output = (XmlOutputStream)os;
    else
      output = new RawOutputStream(os);

    XmlAttributeList attribute_list = new XmlAttributeList();

    // MANDATORY attributes
    attribute_list.add("operation", _Operation);

    output.writeStartTag("wallet_operation", attribute_list, false);

    // Only formatted output is indented; this increment must stay paired with the decrement before
    // the end tag.
    if (output instanceof FormattedOutputStream)
      ((FormattedOutputStream)output).incrementIndent();

    Object obj = null;

    // OPTIONAL elements
    obj = getRequest();
    // instanceof is false for null, so absent children are skipped. Request is written before
    // Response, which fixes their order in the output.
    if (obj instanceof XmlObject)
      output.write(null, (XmlObject)obj, bInline);

    obj = getResponse();
    if (obj instanceof XmlObject)
      output.write(null, (XmlObject)obj, bInline);

    if (output instanceof FormattedOutputStream)
      ((FormattedOutputStream)output).decrementIndent();

    output.writeEndTag("wallet_operation");
  }


  /** This method checks if this object has valid data. It evaluatates all
   *  constraints and lower hierarchy valid methods.
   */
  public boolean isValid()
  {
    // This class implements Validateable, so this test never returns early.
    if (!(this instanceof Validateable))
      return true;

    // Passing true stops validation at the first error.
    Vector errors = getValidationErrors(true);
    // getValidationErrors returns null when the data is valid; the empty check also covers an
    // empty vector.
    if ((errors == null) || (errors.size() < 1))
      return true;

    return false;
  }


  /** Returns birthCertificate of this object as String.
   * @return this object's birthCertificate information.
   */
  public String birthCertificate()
  {
    // Constant value, the same for every instance.
    return "1hgerup:et5kx6p7:99wz4g";
  }

  /** Constructor
   */
  public Wallet_operation()
  {
  }

  /** Constructor. Creates Wallet_operation and parses data from
   * <b>XmlElement</b> object.
   * @param xml_element - XmlElement object that contains data to be read
   */
  public Wallet_operation(XmlElement xml_element)
  {
    fromXml(xml_element);
  }
  /** Returns the name of XML tag of this object class.
   *  @return <i>wallet_operation</i> name of XML tag
   */
  public String getXmlTagName()
  {
    return "wallet_operation";
  }

  /** getter for OPTIONAL link to object <b>Request</b>.
   * @return <a href='belvidor.esocketserver.xml.wallet.Request'><b>Request</b></a> object, if exists or null otherwise
   */
  public Request getRequest()
  {
    return _Request;
  }

  /** setter for OPTIONAL link to object <b>Request</b>.
   * @param obj a new <a href='belvidor.esocketserver.xml.wallet.Request'><b>Request</b></a> object for assignment
   */
  public void setRequest(Request obj)
  {
    _Request = obj;
  }

  /**
   * set/create OPTIONAL link to object <b>Request</b>.
   * used only during parsing
   * @param xml_element a new XmlElement object for assignment
   */
  public void setRequest(XmlElement xml_element)
  {
    if (xml_element == null)
    {
      _Request = null;
      return;
    }
    xml_element.getObjectFactory();

    // if this is not the element we need...
    if (! "request".equals(xml_element.getName()))
    {
      xml_element = xml_element.getSubElement("request");

      if (xml_element == null)
      {
        _Request = null;
        return;
      }
    }

    // The cast throws ClassCastException if the factory builds another type for a request element.
    _Request = (Request)ObjectFactory.createObject(xml_element);
  }

  /** getter for OPTIONAL link to object <b>Response</b>.
   * @return <a href='belvidor.esocketserver.xml.wallet.Response'><b>Response</b></a> object, if exists or null otherwise
   */
  public Response getResponse()
  {
    return _Response;
  }

  /** setter for OPTIONAL link to object <b>Response</b>.
   * @param obj a new <a href='belvidor.esocketserver.xml.wallet.Response'><b>Response</b></a> object for assignment
   */
  public void setResponse(Response obj)
  {
    _Response = obj;
  }

  /**
   * set/create OPTIONAL link to object <b>Response</b>.
   * used only during parsing
   * @param xml_element a new XmlElement object for assignment
   */
  public void setResponse(XmlElement xml_element)
  {
    if (xml_element == null)
    {
      _Response = null;
      return;
    }
    xml_element.getObjectFactory();

    // if this is not the element we need...
    if (! "response".equals(xml_element.getName()))
    {
      xml_element = xml_element.getSubElement("response");

      if (xml_element == null)
      {
        _Response = null;
        return;
      }
    }

    _Response = (Response)ObjectFactory.createObject(xml_element);
  }

  /** this method allows to get name of XML tag. It can be called without object creation. Just use
   *  <b>Wallet_operation.getClassXmlTagName()</b><p> classmethod.
   * @return <i>wallet_operation</i> name of XML tag
   */
  public static String getClassXmlTagName()
  {
    return "wallet_operation";
  }

  /** This method returns null if the data is valid or vector of ValidationError objects if invalid.<br>
   * @return null if valid or vector of ValidationError objects if invalid.
   */
  public Vector getValidationErrors()
  {
    return getValidationErrors(false);
  }

  /** This method returns null if the data is valid or vector of ValidationError objects if invalid.<br>
   * @param return_on_error if true stop validation and return on the first error
   * @return null if valid or vector of ValidationError objects if invalid.
   */
  public Vector getValidationErrors(boolean return_on_error)
  {
    Vector errors = new java.util.Vector();

    // ATTRIBUTES
    if (!XmlValidator.isValid( _Operation, "Operation", "Attribute", "wallet_operation->operation", _OPERATION_ARRAY, false, errors) && return_on_error)
      return errors;

    // LINKS
    if (!XmlValidator.isValid( _Request, "Request", "Element", "wallet_operation->request", true, errors, return_on_error) && return_on_error)
      return errors;
    if (!XmlValidator.isValid( _Response, "Response", "Element", "wallet_operation->response", true, errors, return_on_error) && return_on_error)
      return errors;

    // Valid data gives null, not an empty vector, so callers must test for null.
    if (errors.size() < 1)
      return null;

    return errors;
  }
}
