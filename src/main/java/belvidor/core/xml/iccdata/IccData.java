package belvidor.core.xml.iccdata;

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
* The transaction data for the chip host.
**/
public class IccData implements XmlObject, Validateable, Serializable
{

  protected IccRequest _IccRequest = null;
  protected IccResponse _IccResponse = null;

  /**
   * Populates this object from an XML element representation.
   * 
   * @param xml XML element representation that will be used to populate this object.
   */
    public void fromXml(XmlElement xml)
    {
      if (xml == null)
        return;

      // The element may be IccData itself or a parent that holds an IccData child; either form is
      // accepted.
      if (!"IccData".equals(xml.getName()))
      {      
        // The factory is read from the outer element and set on the found sub-element, so the
        // sub-element carries the caller's factory when the request and response are built from
        // it.
        XmlObjectFactory factory = xml.getObjectFactory();
        xml = xml.getSubElement("IccData");
        // With no IccData child, this returns without touching the current request and response.
        if (xml == null)
          return;

        xml.setObjectFactory(factory);
      }

      // Each setter searches this element for its own child. A missing child sets that member to
      // null, so values set before this call are dropped.
      setIccRequest(xml);
      setIccResponse(xml);
    }

    /**       
      * Converts this object into its XML representation.
      *
      * @param stream The stream to which this will be serialized.
      * @param indent The String to use for indenting.
      * @param embed_files Indicates if files should be embedded.
      */      
    public void toXml(OutputStream stream, String indent, boolean embed_files)
    {
      // An XmlOutputStream is used as it is and indent is ignored. Any other stream is wrapped so
      // that indent applies.
      if (stream instanceof XmlOutputStream)
        toXml(stream, embed_files);
      else
      {
        FormattedOutputStream out = new FormattedOutputStream(stream);
        out.setIndentString(indent);
    
        toXml(out, embed_files);
      }
    }

    /**       
      * Converts this object into its XML representation.
      *
      * @param stream The stream to which this will be serialized.
      * @param embed_files Indicates if files should be embedded.
      */      
    public void toXml(OutputStream stream, boolean embed_files)
    {
      XmlOutputStream out = null;

      if (stream instanceof XmlOutputStream)
        out = (XmlOutputStream)stream;
      else
        out = new RawOutputStream(stream);

      // The start and end tags bracket the children. Indent rises and falls only on a formatted
      // stream, and the two changes must stay paired so later siblings line up.
      out.writeStartTag("IccData", false);
      if (out instanceof FormattedOutputStream)
        ((FormattedOutputStream)out).incrementIndent();

      // A null member fails the instanceof test, so an absent request or response writes no
      // element at all.
      Object IccRequest_value = getIccRequest();
      if (IccRequest_value instanceof XmlObject)
        out.write(null, (XmlObject) IccRequest_value, embed_files);

      Object IccResponse_value = getIccResponse();
      if (IccResponse_value instanceof XmlObject)
        out.write(null, (XmlObject) IccResponse_value, embed_files);
  

      if (out instanceof FormattedOutputStream)
        ((FormattedOutputStream)out).decrementIndent();
      out.writeEndTag("IccData");
    }



    /**
     * Validates the data in this object.
     *@return True if the object is ok, False if errors turned output  
     **/
    public boolean isValid()
    {
      // Always false here because this class implements Validateable, so the answer comes from the
      // error list.
      if (!(this instanceof Validateable))
        return true;

      // Stops at the first failure; a null or empty result means valid.
      Vector errors = getValidationErrors(true);
      if (errors == null || errors.size() < 1)
        return true;

      return false;
    }

  
    /**
    * Gets the birth certificate of this class.
    * 
    * @return String containing the packaged class information.
    */
    public String birthCertificate() 
    {
      return "1bqowg5:fkl6g1rr:1ps1658";
    }
  
    
    /** Creates an empty object. */
    public IccData() 
    {
    }
  
    
    /**
      * Creates and populates an object from its XML representation.
      *
      * @param root The XML element representation to be used as the source.
      */
    public IccData(XmlElement root)
    {
      fromXml(root);
    }
  
    
    /** 
      * Gets the name used to serialize this object in XML. 
      *
      * @return The name of this object in XML.
      */            
    public String getXmlTagName()
    {
      // Must match the tag literal used in fromXml and toXml, or a written object will not read
      // back.
      return "IccData";
    }
  
    
    /**
    * Gets a reference to the object referred to by this attribute.
    * 
    * @return Reference to the <b>IccRequest</b> object.
    */
    public IccRequest getIccRequest()
    {
      return _IccRequest;
    }
  
    
    
    /**
    * Sets the reference to the object referred to by the <i>IccRequest</i> object.
    * 
    * @param obj New value to assign to the <i>IccRequest</i> object.
    */
    public void setIccRequest(IccRequest obj)
    {
      _IccRequest = obj;
    }

    
    /**
    * Sets the reference to the object of type <i>IccRequest</i> that will be created from the element.    
    * 
    * @param xml The XML element from which the IccRequest object instance will be created.
    */
    public void setIccRequest(XmlElement xml)
    {
      // A null element clears the request rather than leaving the old value.
      if (xml == null)
      {
        _IccRequest = null; 
        return;
      }

      XmlObjectFactory factory = xml.getObjectFactory();

      if (!"IccRequest".equals(xml.getName()))
      {
        xml = xml.getSubElement("IccRequest");
        if (xml == null)
        {
          _IccRequest = null; 
          return;
        }
      }

      // If createObject returns a non-null object of another type, this cast throws
      // ClassCastException.
      if (factory != null)
        _IccRequest = (belvidor.core.xml.iccdata.IccRequest) factory.createObject(xml);
      else
        _IccRequest = (belvidor.core.xml.iccdata.IccRequest) ObjectFactory.createObject(xml);
    }
  
    
  /** 
      * Gets the name used to serialize this object in XML. 
      *
      * @return The name of this object in XML.
      */            
    public static String getClassXmlTagName()
    {
      return "IccData";
    }
  
    
    /**
    * Gets a reference to the object referred to by this attribute.
    * 
    * @return Reference to the <b>IccResponse</b> object.
    */
    public IccResponse getIccResponse()
    {
      return _IccResponse;
    }
  
    
    
    /**
    * Sets the reference to the object referred to by the <i>IccResponse</i> object.
    * 
    * @param obj New value to assign to the <i>IccResponse</i> object.
    */
    public void setIccResponse(IccResponse obj)
    {
      _IccResponse = obj;
    }

    
    /**
    * Sets the reference to the object of type <i>IccResponse</i> that will be created from the element.    
    * 
    * @param xml The XML element from which the IccResponse object instance will be created.
    */
    public void setIccResponse(XmlElement xml)
    {
      if (xml == null)
      {
        _IccResponse = null; 
        return;
      }

      XmlObjectFactory factory = xml.getObjectFactory();

      if (!"IccResponse".equals(xml.getName()))
      {
        xml = xml.getSubElement("IccResponse");
        if (xml == null)
        {
          _IccResponse = null; 
          return;
        }
      }

      if (factory != null)
        _IccResponse = (belvidor.core.xml.iccdata.IccResponse) factory.createObject(xml);
      else
        _IccResponse = (belvidor.core.xml.iccdata.IccResponse) ObjectFactory.createObject(xml);
    }
  
    
  /**
   * Collects failures from every check instead of stopping at the first.
   */
  public Vector getValidationErrors()
  {
    return getValidationErrors(false);
  }

    public Vector getValidationErrors(boolean return_on_error)
    {
      Vector    errors = new Vector();

            // With return_on_error set, the vector is returned as soon as one check fails;
            // otherwise both members are checked. The path string names where a failure sits.
            if (!XmlValidator.isValid(_IccRequest, "IccRequest", "Element", "IccData->IccRequest", false, errors, return_on_error) && 
        return_on_error)
        return errors;

            if (!XmlValidator.isValid(_IccResponse, "IccResponse", "Element", "IccData->IccResponse", false, errors, return_on_error) && 
        return_on_error)
        return errors;

      // Returns null, not an empty vector, when nothing failed, so callers must test for null as
      // well as size.
      if (errors.size() < 1)
        return null;

      return errors;
    }
  
    
}
