/*
 * Maps an ota_service XML element that carries an msisdn attribute and optional request and
 * response child objects. fromXml locates the element and copies the attribute. It then hands the
 * same element to setRequest and setResponse, and each of these finds its own child and builds it
 * through ObjectFactory.createObject. toXml writes an open tag, nests whichever children are set
 * one indent level deeper, and closes with an end tag. Validation checks the attribute first, then
 * the request, then the response.
 */
package belvidor.esocketserver.xml.otaservice;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.Serializable;

public class Ota_service implements XmlObject, Validateable, Serializable 
{
   protected String	_Msisdn = null;
   protected Request _Request = null;
   protected Response _Response = null;

   public void fromXml(XmlElement xml)
   {
      if (xml == null) return;
      if (!"ota_service".equals(xml.getName()))
      {
         // The factory is read from the outer element before descending and is reattached to the
         // sub-element, so the sub-element carries the outer element's object factory into the
         // child lookups that follow.
         XmlObjectFactory factory =
            xml.getObjectFactory();
         xml = xml.getSubElement("ota_service");
         if (xml == null) return;
         xml.setObjectFactory(factory);
      }

      setMsisdn(xml.getAttribute("msisdn"));
      // The child setters assign null when the element has no request or response child, so
      // re-reading into an existing object drops children that were set before.
      setRequest(xml);
      setResponse(xml);
   }
   public void toXml(java.io.OutputStream stream, String indent,
      boolean embed_files)
   {
      if (stream instanceof XmlOutputStream)
         toXml(stream, embed_files);
      else
      {
         FormattedOutputStream out = new FormattedOutputStream(stream);
         out.setIndentString(indent);
         toXml(out, embed_files);
      }
   }

   public void toXml(java.io.OutputStream stream, boolean embed_files)
   {
      XmlOutputStream out = null;
      if (stream instanceof XmlOutputStream)
         out = (XmlOutputStream)stream;
      else
         out = new RawOutputStream(stream);


      XmlAttributeList attrs = new XmlAttributeList();
      attrs.add("msisdn", _Msisdn);

      // Passing false leaves the element open for children, which is why writeEndTag closes it at
      // the end.
      out.writeStartTag("ota_service", attrs, false);

      // This increment and the decrement below are paired. Removing either one leaves the indent
      // level of the shared FormattedOutputStream wrong for everything written after this element.
      if (out instanceof FormattedOutputStream)
      {
         ((FormattedOutputStream)out).
            incrementIndent();
      }
      // A null child fails the instanceof test and is skipped, so request and response are written
      // only when set, and always in that order.
      Object Request_value = getRequest();
      if (Request_value instanceof XmlObject)
         out.write(null,
            (XmlObject)Request_value,
            embed_files);

      Object Response_value = getResponse();
      if (Response_value instanceof XmlObject)
         out.write(null,
            (XmlObject)Response_value,
            embed_files);

      if (out instanceof FormattedOutputStream)
         ((FormattedOutputStream)out).
            decrementIndent();


      out.writeEndTag("ota_service");
   }
   public boolean isValid()
   {
if (!(this instanceof Validateable)) return (true);

      java.util.Vector errors = getValidationErrors(true);
      if (errors != null &&
         errors.size() >= 1)
         return (false);

      return (true);
   }
   public String birthCertificate()
   { return ("1hgerup:et5kx8fp:1x3ms88"); }

   public Ota_service()
   { }

   public Ota_service(XmlElement root) 
   { fromXml(root); }
   public String getMsisdn()
   { return (_Msisdn); }

   public void setMsisdn(String newValue)
   { _Msisdn = newValue; }

   public String getXmlTagName() 
   { return ("ota_service"); }
public Request getRequest()
{ return (_Request); }

public void setRequest(Request obj)
{ _Request = obj; }

public void setRequest(XmlElement xml) 
{
   if (xml == null) { _Request = null; return; }

   xml.getObjectFactory();
   if (!"request".equals(xml.getName()))
   {
      xml = xml.getSubElement("request");
      if (xml == null) { _Request = null; return; }
   }

   // The created object is cast to Request, so an element that the factory turns into any other
   // type throws ClassCastException here.
   _Request = (Request)
      ObjectFactory.createObject(xml);
}
public Response getResponse()
{ return (_Response); }

public void setResponse(Response obj)
{ _Response = obj; }

public void setResponse(XmlElement xml) 
{
   if (xml == null) { _Response = null; return; }

   xml.getObjectFactory();
   if (!"response".equals(xml.getName()))
   {
      xml = xml.getSubElement("response");
      if (xml == null) { _Response = null; return; }
   }

   _Response = (Response)
      ObjectFactory.createObject(xml);
}

   public static String getClassXmlTagName() 
   { return ("ota_service"); }
   public java.util.Vector getValidationErrors()
   { return (getValidationErrors(false)); }
   public java.util.Vector getValidationErrors(boolean return_on_error)
   {
      java.util.Vector errors = new java.util.Vector();
     
      // With return_on_error true, as isValid passes it, checking stops at the first failure and
      // returns the errors found so far. With false, if for example msisdn fails, request and
      // response are still checked and all errors are collected. An empty list is returned as
      // null.
      if (!XmlValidator.isValid(_Msisdn, "Msisdn", "Attribute", "ota_service->msisdn",
         -1, true, errors) &&
         return_on_error) return (errors);
      if (!XmlValidator.isValid(_Request, "Request", "Element", "ota_service->request",
         false, errors, return_on_error) &&
         return_on_error) return (errors);
      if (!XmlValidator.isValid(_Response, "Response", "Element", "ota_service->response",
         false, errors, return_on_error) &&
         return_on_error) return (errors);
      if (errors.size() < 1) return (null);
      return (errors);
   }
}
