/*
 * Holds a list of fleet-card line items and converts it to and from XML under the tag
 * FleetCardData. Parsing runs through fromXml, which finds the FleetCardData element, then
 * setLineItem(XmlElement), which builds one object per LineItem child through ObjectFactory.
 * Writing runs through toXml, which wraps plain streams in a raw or formatted writer and emits the
 * stored items between the start and end tags. The list accessors, the parser and validation all
 * share the one _LineItem vector.
 */
package belvidor.core.xml.fleetcarddata;

/**
 *This class contains fleet card data encapsulated in a collection of line item objects.
 *@xml.tag name="FleetCardData"
 *  Field Descriptions:
 *  LineItem        -  Holds the line item objects.
 *
 */

public class FleetCardData implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
  public String birthCertificate()
  {
    return "1bqowo9:etfqvbq9:12fe1o2";
  }
  public FleetCardData(){}

  public FleetCardData(com.lanrilin.xml.XmlElement root)
{
  fromXml(root);
}

public String getXmlTagName()
{
  return "FleetCardData";
}
  public void fromXml(com.lanrilin.xml.XmlElement xml)
  {
    if (xml == null)
      return;
    if (!"FleetCardData".equals(xml.getName()))
    {
      // The factory is read from the outer element before moving to the sub-element, and then set
      // on that sub-element.
      com.lanrilin.xml.XmlObjectFactory factory = xml.getObjectFactory();
      xml = xml.getSubElement("FleetCardData");
      if (xml == null) return;
      xml.setObjectFactory(factory);
    }
    setLineItem(xml);
  }

  /**
   * An XmlOutputStream is used as it is and the indent is ignored; any other stream gets a
   * formatted writer with that indent.
   */
  public void toXml(java.io.OutputStream stream, String indent, boolean embed_files)
  {
    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
      toXml(stream, embed_files);
    else
    {
      com.lanrilin.xml.FormattedOutputStream out = new com.lanrilin.xml.FormattedOutputStream(stream);
      out.setIndentString(indent);
      toXml(out, embed_files);
    }
  }

  public void toXml(java.io.OutputStream stream, boolean embed_files)
  {
    com.lanrilin.xml.XmlOutputStream out = null;
    if (stream instanceof com.lanrilin.xml.XmlOutputStream)
    	out = (com.lanrilin.xml.XmlOutputStream)stream;
    else
    	out = new com.lanrilin.xml.RawOutputStream(stream);
    out.writeStartTag("FleetCardData", false);
    // Indenting only applies to formatted writers, so items nest one level deeper there and raw
    // output is unchanged.
    if(out instanceof com.lanrilin.xml.FormattedOutputStream)
    	((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
    out.write(null, getLineItem(), embed_files);
    if(out instanceof com.lanrilin.xml.FormattedOutputStream)
    	((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
    out.writeEndTag("FleetCardData");
  }

  public static String getClassXmlTagName()
  {
    return "FleetCardData";
  }

public java.util.Vector getValidationErrors()
  {
    return getValidationErrors(false);
  }
/**
 * This method will return possible validation error messages or
 * null if valid
 */
public java.util.Vector getValidationErrors(boolean return_on_error)
  {
    java.util.Vector errors = new java.util.Vector();
    if(!com.lanrilin.xml.XmlValidator.isValid(_LineItem, "LineItem", "Empty",
                                                  "FleetCardData->LineItem", false, errors, return_on_error))
      if(return_on_error) return errors;
    // Returns null rather than an empty vector when nothing failed, which isValid counts as valid.
    if(errors.size() < 1) return null;
    return errors;
  }

public boolean isValid()
  {
    if (!(this instanceof com.lanrilin.xml.Validateable))
      return true;
    // Uses stop-at-first-error mode, since only pass or fail is needed.
    java.util.Vector errors = getValidationErrors(true);
    if (errors == null || errors.size() < 1)
      return true;
    return false;
  }


  protected java.util.Vector _LineItem = new java.util.Vector();
  private static Class lineItemClass;


  /**
   * Returns the live vector, so changes made through it alter this object directly.
   */
  public java.util.Vector getLineItem()
  {
    return _LineItem;
  }
/**
 * This method sets the LineItem Vector from a copy of another vector.
 */
  public void setLineItem(java.util.Vector newVector)
  {
    // A null argument empties the current vector in place; otherwise the field is replaced by a
    // shallow copy, so later changes to the caller's vector are not seen.
    if (newVector == null)
      _LineItem.removeAllElements();
    else
      _LineItem = (java.util.Vector) newVector.clone();
  }
  public LineItem getLineItemAt(int index)
  {
    if(index < 0 || index >= _LineItem.size()) return null;
    return (LineItem)_LineItem.elementAt(index);
  }
/**
 * This method sets the LineItem Vector from XmlElement.
 */
  public void setLineItem(com.lanrilin.xml.XmlElement xml)
  {
    // Clearing first means a null element, or one with no LineItem children, leaves an empty list.
    _LineItem.removeAllElements();
    if (xml == null)
      return;
    int num_elements = xml.getNumSubElements();
    for (int i=0; i<num_elements; i++)
    {
      com.lanrilin.xml.XmlElement x = xml.getSubElementAt(i);
      if ("LineItem".equals(x.getName()))
      {
        // Resolves the LineItem class once and caches it in the static field; children for which
        // the factory returns null are skipped.
        Object obj =
          ObjectFactory.createObject((lineItemClass!=null ? lineItemClass : (lineItemClass=classForName("belvidor.core.xml.fleetcarddata.LineItem"))).getName(), x);
        if (obj != null)
          _LineItem.addElement(obj);
      }
    }
  }
  public void setLineItemAt(LineItem obj, int index)
  {
    if (obj == null)
      return;
    // Out-of-range indexes are ignored, so this can only replace an item, never append one.
    if (index < 0 || index >= _LineItem.size())
      return;
    _LineItem.setElementAt(obj, index);
  }
public void removeLineItem(LineItem obj)
  {
    if (obj == null)
      return;
    _LineItem.removeElement(obj);
  }
public int getLineItemCount(){
      if(_LineItem == null)
        return 0;
      return _LineItem.size();
  }
public void removeLineItemAt(int index)
  {
    if (index < 0 || index >= _LineItem.size())
      return;
    _LineItem.removeElementAt(index);
  }
public void addLineItem(LineItem obj)
  {
    if (obj == null)
      return;
    _LineItem.addElement(obj);
  }
private static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException cnfe)
      {
        // A missing class becomes an error rather than a checked exception, so the lazy lookup
        // needs no throws clause.
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }
}

/* Enhanced Vscom Resources
*{BirthCertificate=1bqowo9:etfqvbq9:12fe1o2}
*/
