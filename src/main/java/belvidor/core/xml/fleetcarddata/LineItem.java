package belvidor.core.xml.fleetcarddata;

/**
 *This class contains fleet transaction data for one line item.
 *@xml.tag name="LineItem"
 *Field descriptions:
 *  PromptCode      -  Unique number which identifies the prompt for the field.
 *  Odometer        -  Odometer reading
 *  DriverId        -  Drivers Id code
 *  VehicleReg      -  Vehicle registration
 *  UnitOfMeasure   -  Unit of measure
 *  UnitPriceExTax  -  Unit price of this line item excluding tax
 *  VehicleUsage    -  Vehicle usage code
 *  TaxAmount       -  Tax amount
 *  Quantity        -  Quantity amount
 *  DiscountAmount  -  value of a discount on the sale
 *  ItemValueIncTax -  Total price of this line item including tax.
 *  UnitPriceIncTax  - Unit price including tax, but excluding discount, for one item.
 *  PrivateData     -  Private data
 *  QtyMinorUnit    -  Value which represents the number of minor units
 *   which make up a major unit.
 *  ServiceType     -  Identifies the type of service for the Driver ID in this line item.
 *  OilBrandName    -  Identifies the brand name of the oil for a oil change transaction.
 *  ProductCode     -  Identifies the product code for this line item.
 *  ItemValueExTax  -  This is the total price of this line item in the currency of the transaction
 *        excluding tax.
 */

public class LineItem implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
  /**
   * Every field is a plain string carried as an XML attribute of the same name. Amounts,
   * quantities and codes are never parsed or range-checked here. Adding a field needs matching
   * lines in fromXml and toXml.
   */
  protected String _PromptCode = null;
  protected String _Odometer = null;
  protected String _DriverId = null;
  protected String _VehicleReg = null;
  protected String _UnitOfMeasure = null;
  protected String _UnitPriceExTax = null;
  protected String _VehicleUsage = null;
  protected String _TaxAmount = null;
  protected String _Quantity = null;
  protected String _DiscountAmount = null;
  protected String _PrivateData = null;
  protected String _ItemValueIncTax = null;
  protected String _UnitPriceIncTax = null;
  protected String _QtyMinorUnit = null;
  protected String _ServiceType = null;
  protected String _OilBrandName = null;	
  protected String _ProductCode = null;
  protected String _ItemValueExTax = null;
  

  public String getDriverId()
  {
      return _DriverId;
  }

  public void fromXml(com.lanrilin.xml.XmlElement xml)
  {
    if (xml == null) return;
    // Accepts either a LineItem element or a parent that holds one. If neither is found, the
    // object is left unchanged.
    if (!"LineItem".equals(xml.getName()))
    {
      xml = xml.getSubElement("LineItem");
      if (xml == null) return;
    }
    // Each setter runs unconditionally, so values held before are overwritten by whatever
    // getAttribute returns, even when the attribute is absent.
    setPromptCode(xml.getAttribute("PromptCode")); 
    setOdometer(xml.getAttribute("Odometer")); 
    setDriverId(xml.getAttribute("DriverId")); 
    setVehicleReg(xml.getAttribute("VehicleReg")); 
    setUnitOfMeasure(xml.getAttribute("UnitOfMeasure")); 
    setUnitPriceExTax(xml.getAttribute("UnitPriceExTax")); 
    setVehicleUsage(xml.getAttribute("VehicleUsage")); 
    setTaxAmount(xml.getAttribute("TaxAmount")); 
    setQuantity(xml.getAttribute("Quantity")); 
    setDiscountAmount(xml.getAttribute("DiscountAmount")); 
    setPrivateData(xml.getAttribute("PrivateData")); 
    setItemValueIncTax(xml.getAttribute("ItemValueIncTax")); 
    setUnitPriceIncTax(xml.getAttribute("UnitPriceIncTax")); 
	setQtyMinorUnit(xml.getAttribute("QtyMinorUnit")); 
	setServiceType(xml.getAttribute("ServiceType")); 
	setOilBrandName(xml.getAttribute("OilBrandName")); 
	setProductCode(xml.getAttribute("ProductCode")); 
	setItemValueExTax(xml.getAttribute("ItemValueExTax")); 
	}

  /**
  * Sets the driver Id
  */
  public void setDriverId(String newValue)
  {
    _DriverId = newValue;
  }

  /**
  * Returns oil brand name
  */
  public String getOilBrandName()
  {
      return _OilBrandName;
  }

  /**
  * Sets the oil brand name
  */
  public void setOilBrandName(String newValue)
  {
    _OilBrandName = newValue;
  }
 
  public void toXml(java.io.OutputStream stream, String indent, boolean embed_files)
  {
    // When the stream is already an XmlOutputStream, the indent string is ignored.
    if (stream instanceof com.lanrilin.xml.XmlOutputStream) toXml(stream, embed_files);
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
    {
        out = (com.lanrilin.xml.XmlOutputStream)stream;
    }
    else out = new com.lanrilin.xml.RawOutputStream(stream);
    // Attributes are matched by name when read, so the order they are added here need not follow
    // fromXml.
    com.lanrilin.xml.XmlAttributeList attrs = new com.lanrilin.xml.XmlAttributeList();
    attrs.add("PromptCode", _PromptCode);
    attrs.add("Odometer", _Odometer);
    attrs.add("DriverId", _DriverId);
    attrs.add("VehicleReg", _VehicleReg);
    attrs.add("UnitOfMeasure", _UnitOfMeasure);
    attrs.add("UnitPriceExTax", _UnitPriceExTax);
    attrs.add("VehicleUsage", _VehicleUsage);
    attrs.add("TaxAmount", _TaxAmount);
    attrs.add("Quantity", _Quantity);
    attrs.add("DiscountAmount", _DiscountAmount);
    attrs.add("ItemValueIncTax", _ItemValueIncTax);
    attrs.add("UnitPriceIncTax", _UnitPriceIncTax);
    attrs.add("PrivateData", _PrivateData);
    attrs.add("QtyMinorUnit", _QtyMinorUnit);
    attrs.add("ServiceType", _ServiceType);
    attrs.add("OilBrandName", _OilBrandName);
    attrs.add("ProductCode", _ProductCode);
    attrs.add("ItemValueExTax", _ItemValueExTax);
	

	// A line item is a single element carrying only attributes. No children are written, and no
	// writeEndTag call follows.
	out.writeStartTag("LineItem", attrs, true);
  }





  /**
  * Returns the prompt code for this line item.
  * @xml.tag name="PromptCode" 
  * @return String
  */

  public String getPromptCode()
  {
    return _PromptCode;
  }

  /**
  * Sets the prompt code for this line item.
  * @param newValue String
  */

  public void setPromptCode(String newValue)
  {
    _PromptCode = newValue;
  }

  /**
  * Returns the total price of this line item in the currency of the transaction
  * including tax. 
  * @xml.tag name="ItemValueIncTax" 
  * @return String
  */

  public String getItemValueIncTax()
  {
    return _ItemValueIncTax;
  }

  /**
  * Sets the total price of this line item in the currency of the transaction
  * including tax. 
  * @param newValue String
  */
  public void setItemValueIncTax(String newValue)
  {
    // Stored as given. No relation between ItemValueIncTax, ItemValueExTax, TaxAmount and
    // DiscountAmount is enforced here.
    _ItemValueIncTax = newValue;
  }

  /**
  * Returns the unit price for this line item including tax, but excluding 
  * discounts, for one item.
  * @xml.tag name="UnitPriceIncTax" 
  * @return String
  */

  public String getUnitPriceIncTax()
  {
    return _UnitPriceIncTax;
  }

  /**
  * Sets the unit price for this line item including tax, but excluding 
  * discounts, for one item.
  * @param newValue String
  */

  public void setUnitPriceIncTax(String newValue)
  {
    _UnitPriceIncTax = newValue;
  }

  public String getServiceType()
  {
    return _ServiceType;
  }

  public void setServiceType(String newValue)
  {
    _ServiceType = newValue;
  }

  public String getTaxAmount()
  {
    return _TaxAmount;
  }

  public void setTaxAmount(String newValue)
  {
    _TaxAmount = newValue;
  }

  public String getDiscountAmount()
  {
    return _DiscountAmount;
  }

  public void setDiscountAmount(String newValue)
  {
    _DiscountAmount = newValue;
  }


  /**
  * Returns the value which represents the number of minor units
  * which make up a major unit.
  * @xml.tag name="QtyMinorUnit" 
  * @return String
  */

  public String getQtyMinorUnit()
  {
    return _QtyMinorUnit;
  }

  /**
  * Sets the value which represents the number of minor units
  * which make up a major unit.
  * @param newValue String
  */

  public void setQtyMinorUnit(String newValue)
  {
    // Stored as given. Nothing here applies it to Quantity or checks that it is a number.
    _QtyMinorUnit = newValue;
  }


  public static String getClassXmlTagName()
  {
    return "LineItem";
  }

  /**
  * Returns the vehicle usage code.
  * @xml.tag name="VehicleUsage" 
  * @return String
  */

  public String getVehicleUsage()
  {
    return _VehicleUsage;
  }

  /**
  * Sets the vehicle usage code.
  * @param newValue String
  */

  public void setVehicleUsage(String newValue)
  {
    _VehicleUsage = newValue;
  }

  /**
  * Returns the Unit price of this line item excluding tax.
  * @xml.tag name="UnitPriceExTax" 
  * @return String
  */

  public String getUnitPriceExTax()
  {
    return _UnitPriceExTax;
  }

  /**
  * Sets the Unit price of this line item excluding tax.
  * @param newValue String
  */

  public void setUnitPriceExTax(String newValue)
  {
    _UnitPriceExTax = newValue;
  }

  /**
  * Returns the ItemValueExTax amount. 
  * @xml.tag name="ItemValueExTax" 
  *  @return String
  */

  public String getItemValueExTax()
  {
    return _ItemValueExTax;
  }

  /**
  * Sets the ItemValueExTax amount. 
  * @param newValue String
  */

  public void setItemValueExTax(String newValue)
  {
    _ItemValueExTax = newValue;
  }

public boolean isValid()
  {
    if (!(this instanceof com.lanrilin.xml.Validateable))
      return true;
    // Since getValidationErrors checks no rules, it always returns null, and this always returns
    // true.
    java.util.Vector errors = getValidationErrors(true);
    if (errors == null || errors.size() < 1)
      return true;
    return false;
  }

public String birthCertificate()
  {
    return "1bqowo9:etfqvbqo:iiprin";
  }
public LineItem(){}

/**
 * A null root leaves every field null, the same as the default constructor.
 */
public LineItem(com.lanrilin.xml.XmlElement root)
  {
    fromXml(root);
  }

  /**
  * Returns the product code.
  * @xml.tag name="ProductCode" 
  * @return String
  */

  public String getProductCode()
  {
    return _ProductCode;
  }

  /**
  * Returns the Vehicle registration 
  * @xml.tag name="VehicleReg" 
  * @return String
  */

  public String getVehicleReg()
  {
    return _VehicleReg;
  }

  /**
  * Sets the Vehicle registration 
  * @param newValue String
  */

  public void setVehicleReg(String newValue)
  {
    _VehicleReg = newValue;
  }

  /**
  * Sets the product code.
  * @param newValue String
  */
  public void setProductCode(String newValue)
  {
    _ProductCode = newValue;
  }

  /**
  * Returns the Odometer reading 
  * @xml.tag name="Odometer" 
  * @return String
  */

  public String getOdometer()
  {
    return _Odometer;
  }

  /**
  * Sets the Odometer reading 
  * @param newValue String
  */

  public void setOdometer(String newValue)
  {
    _Odometer = newValue;
  }

  public String getXmlTagName()
  {
    return "LineItem";
  }

  /**
  * Returns the quantity amount. 
  * @xml.tag name="Quantity" 
  *  @return String
  */

  public String getQuantity()
  {
    return _Quantity;
  }

  /**
  * Sets the quantity amount. 
  * @param newValue String
  */
  public void setQuantity(String newValue)
  {
    _Quantity = newValue;
  }

  /**
  * Returns the private data field
  * @xml.tag name="PrivateData" 
  * @return String
  */

  public String getPrivateData()
  {
    return _PrivateData;
  }

  /**
  * Sets the private data field
  * @param newValue String
  */

  public void setPrivateData(String newValue)
  {
    _PrivateData = newValue;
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
    // No field rules are checked and nothing is ever added to errors, so this returns null and
    // return_on_error has no effect. Any rule added here must append to errors before the size
    // check.
    java.util.Vector errors = new java.util.Vector();
    if(errors.size() < 1) return null;
    return errors;
  }
  /**
  * Returns the unit of measure 
  * @xml.tag name="UnitOfMeasure" 
  * @return String
  */

  public String getUnitOfMeasure()
  {
    return _UnitOfMeasure;
  }

  /**
  * Sets the unit of measure 
  * @param newValue String
  */
  public void setUnitOfMeasure(String newValue)
  {
    _UnitOfMeasure = newValue;
  }
 
  
}

/* Enhanced Vscom Resources
*{BirthCertificate=1bqowo9:etfqvbqo:iiprin}
*/
