/*
 * Holds one lodging folio record as sixteen string fields (folio and phone numbers, arrival and
 * departure dates, charge amounts, program code) and converts it to and from XML through the
 * com.lanrilin.xml library. fromXml accepts either the LodgingData element itself or an element
 * containing one, and copies each child element's text into its field through the setters. The two
 * toXml overloads settle on an output stream first: an existing XmlOutputStream is used as is,
 * otherwise the stream is wrapped. They then write the start tag, one child element per field in a
 * fixed order, and the end tag. Validation adds no checks, so isValid returns true for any field
 * values.
 */
package belvidor.core.xml.lodgingdata;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;

/**
 * Every value, amounts and dates included, is kept exactly as text; nothing is parsed, trimmed or
 * range-checked on set, read or write.
 */
public class LodgingData implements XmlObject , com.lanrilin.xml.Validateable,
java.io.Serializable { 
	/**
	 * Each field starts null and stays null until a setter or fromXml assigns it; setters accept
	 * null and any string.
	 */
	protected String _FolioNr = null;
	public String getFolioNr() { 
		return _FolioNr;
	}
	public void setFolioNr(String newValue) { 
		_FolioNr = newValue;
	}
	protected String _FacilityPhoneNr = null;
	public String getFacilityPhoneNr() { 
		return _FacilityPhoneNr;
	}
	public void setFacilityPhoneNr(String newValue) { 
		_FacilityPhoneNr = newValue;
	}
	protected String _DateArrival = null;
	public String getDateArrival() { 
		return _DateArrival;
	}
	public void setDateArrival(String newValue) { 
		_DateArrival = newValue;
	}
	protected String _DateDeparture = null;
	public String getDateDeparture() { 
		return _DateDeparture;
	}
	public void setDateDeparture(String newValue) { 
		_DateDeparture = newValue;
	}
	protected String _AmountRoomRate = null;
	public String getAmountRoomRate() { 
		return _AmountRoomRate;
	}
	public void setAmountRoomRate(String newValue) { 
		_AmountRoomRate = newValue;
	}
	protected String _AmountRoomTax = null;
	public String getAmountRoomTax() { 
		return _AmountRoomTax;
	}
	public void setAmountRoomTax(String newValue) { 
		_AmountRoomTax = newValue;
	}
	protected String _AmountPhoneCharges = null;
	public String getAmountPhoneCharges() { 
		return _AmountPhoneCharges;
	}
	public void setAmountPhoneCharges(String newValue) { 
		_AmountPhoneCharges = newValue;
	}
	protected String _AmountRestaurantAndRoomService = null;
	public String getAmountRestaurantAndRoomService() { 
		return _AmountRestaurantAndRoomService;
	}
	public void setAmountRestaurantAndRoomService(String newValue) { 
		_AmountRestaurantAndRoomService = newValue;
	}
	protected String _AmountBarAndMinibar = null;
	public String getAmountBarAndMinibar() { 
		return _AmountBarAndMinibar;
	}
	public void setAmountBarAndMinibar(String newValue) { 
		_AmountBarAndMinibar = newValue;
	}
	protected String _AmountLaundryAndDryCleaning = null;
	public String getAmountLaundryAndDryCleaning() { 
		return _AmountLaundryAndDryCleaning;
	}
	public void setAmountLaundryAndDryCleaning(String newValue) { 
		_AmountLaundryAndDryCleaning = newValue;
	}
	protected String _AmountGiftShop = null;
	public String getAmountGiftShop() { 
		return _AmountGiftShop;
	}
	public void setAmountGiftShop(String newValue) { 
		_AmountGiftShop = newValue;
	}
	protected String _AmountOtherServices = null;
	public String getAmountOtherServices() { 
		return _AmountOtherServices;
	}
	public void setAmountOtherServices(String newValue) { 
		_AmountOtherServices = newValue;
	}
	protected String _AmountOtherServicesIndicator = null;
	public String getAmountOtherServicesIndicator() { 
		return _AmountOtherServicesIndicator;
	}
	public void setAmountOtherServicesIndicator(String newValue) { 
		_AmountOtherServicesIndicator = newValue;
	}
	protected String _AmountBillingAdjustment = null;
	public String getAmountBillingAdjustment() { 
		return _AmountBillingAdjustment;
	}
	public void setAmountBillingAdjustment(String newValue) { 
		_AmountBillingAdjustment = newValue;
	}
	protected String _ProgramCode = null;
	public String getProgramCode() { 
		return _ProgramCode;
	}
	public void setProgramCode(String newValue) { 
		_ProgramCode = newValue;
	}
	protected String _CustomerServicePhoneNr = null;
	public String getCustomerServicePhoneNr() { 
		return _CustomerServicePhoneNr;
	}
	public void setCustomerServicePhoneNr(String newValue) { 
		_CustomerServicePhoneNr = newValue;
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public String getXmlTagName() {
		// The same literal is hard-coded in getClassXmlTagName, fromXml and toXml, so renaming the
		// tag means changing all four places together.
		return "LodgingData";
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public static String getClassXmlTagName() {
		return "LodgingData";
	}
	/**
	 *  The default constructor - build the instance from
scratch.
	 */
	public LodgingData() {
	}
	/**
	 *  Builds the instance from a previously generated XML
structure.

Use the toXml() methods to generate the XML stream.
	 */
	public LodgingData(XmlElement tag) {
		// A null tag, or one with no LodgingData element, leaves every field at its null default.
		fromXml(tag);
	}
	/**
	 *  Sets the instance of the class to the XML structure passed in the argument.
	 */
	public void fromXml(XmlElement tag) {
		// A null tag returns before any setter runs, so an already populated instance keeps its
		// values.
		if (tag == null) return;
		// A parent element is accepted too: for example, when given a wrapper element, the
		// LodgingData sub-element is looked up and read instead.
		if (!"LodgingData".equals(tag.getName())) {
			tag = tag.getSubElement("LodgingData");
			// Neither the element nor a sub-element matched, so nothing is read and the current
			// field values are kept.
			if (tag == null) return;
		}
		// Every one of the sixteen fields is overwritten with whatever getData returns for its
		// child name, so a re-read replaces earlier values rather than merging them.
		setFolioNr(tag.getData("FolioNr"));
		setFacilityPhoneNr(tag.getData("FacilityPhoneNr"));
		setDateArrival(tag.getData("DateArrival"));
		setDateDeparture(tag.getData("DateDeparture"));
		setAmountRoomRate(tag.getData("AmountRoomRate"));
		setAmountRoomTax(tag.getData("AmountRoomTax"));
		setAmountPhoneCharges(tag.getData("AmountPhoneCharges"));
		setAmountRestaurantAndRoomService(tag.getData("AmountRestaurantAndRoomService"));
		setAmountBarAndMinibar(tag.getData("AmountBarAndMinibar"));
		setAmountLaundryAndDryCleaning(tag.getData("AmountLaundryAndDryCleaning"));
		setAmountGiftShop(tag.getData("AmountGiftShop"));
		setAmountOtherServices(tag.getData("AmountOtherServices"));
		setAmountOtherServicesIndicator(tag.getData("AmountOtherServicesIndicator"));
		setAmountBillingAdjustment(tag.getData("AmountBillingAdjustment"));
		setProgramCode(tag.getData("ProgramCode"));
		setCustomerServicePhoneNr(tag.getData("CustomerServicePhoneNr"));
	}
	/**
	 *  Generates the XML structure representing the object.
	 */
	public void toXml(java.io.OutputStream outStream, String indentStr,
	boolean embedExternal) {
		// The stream is already an XML writer, so indentStr is ignored and the existing stream's
		// formatting applies.
		if (outStream instanceof com.lanrilin.xml.XmlOutputStream) {
			toXml(outStream, embedExternal);
		} else {
			// A plain stream is wrapped in a FormattedOutputStream so that indentStr can be
			// applied before delegating to the two-argument overload.
			com.lanrilin.xml.FormattedOutputStream out =
			new com.lanrilin.xml.FormattedOutputStream(outStream);
			out.setIndentString(indentStr);
			toXml(out, embedExternal);
		}
	}
	/**
	 *  Generates the XML structure representing the object.
	 */
	public void toXml(java.io.OutputStream outStream, boolean embedExternal) {
		com.lanrilin.xml.XmlOutputStream out = null;
		if (outStream instanceof com.lanrilin.xml.XmlOutputStream) {
			out = (com.lanrilin.xml.XmlOutputStream)outStream;
		}
		else {
			// Any other OutputStream is wrapped in a RawOutputStream, and the indentation steps
			// below are skipped for it.
			out = new com.lanrilin.xml.RawOutputStream(outStream);
		}
		out.writeStartTag("LodgingData", false);
		// The indent raised here is lowered after the children are written; both steps must stay
		// paired or later output is indented wrongly.
		if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
			((com.lanrilin.xml.FormattedOutputStream)out).incrementIndent();
		}
		// The write order fixes the child element order in the output, while fromXml looks
		// children up by name, so reordering these lines changes only the document layout.
		out.write("FolioNr", _FolioNr);
		out.write("FacilityPhoneNr", _FacilityPhoneNr);
		out.write("DateArrival", _DateArrival);
		out.write("DateDeparture", _DateDeparture);
		out.write("AmountRoomRate", _AmountRoomRate);
		out.write("AmountRoomTax", _AmountRoomTax);
		out.write("AmountPhoneCharges", _AmountPhoneCharges);
		out.write("AmountRestaurantAndRoomService", _AmountRestaurantAndRoomService);
		out.write("AmountBarAndMinibar", _AmountBarAndMinibar);
		out.write("AmountLaundryAndDryCleaning", _AmountLaundryAndDryCleaning);
		out.write("AmountGiftShop", _AmountGiftShop);
		out.write("AmountOtherServices", _AmountOtherServices);
		out.write("AmountOtherServicesIndicator", _AmountOtherServicesIndicator);
		out.write("AmountBillingAdjustment", _AmountBillingAdjustment);
		out.write("ProgramCode", _ProgramCode);
		out.write("CustomerServicePhoneNr", _CustomerServicePhoneNr);
		if (out instanceof com.lanrilin.xml.FormattedOutputStream) {
			((com.lanrilin.xml.FormattedOutputStream)out).decrementIndent();
		}
		out.writeEndTag("LodgingData");
	}
	/**
	 *  @return true if there are no validation errors.
	 */
	public boolean isValid() {
		// The class implements Validateable, so this early return never fires here.
		if (!(this instanceof com.lanrilin.xml.Validateable)) return true;
		// Passing true asks validation to stop at the first error.
		java.util.Vector errors = getValidationErrors(true);
		// Both null and an empty vector mean valid; because getValidationErrors currently returns
		// null, this path always yields true.
		if (errors == null || errors.size() < 1) return true;
		return false;
	}
	/**
	 *  @return A fixed identifier stamped on this generated class.
	 */
	public String birthCertificate() {
		// The same literal is returned for every instance regardless of field values.
		return "1bqowo9:etfqvdvy:1vkyonh";
	}
	/**
	 *  @return The validation errors, or null if there are none.
	 */
	public java.util.Vector getValidationErrors() {
		// Passing false asks for all errors to be collected rather than stopping at the first one.
		return getValidationErrors(false);
	}
	/**
	 *  @return The validation errors, or null if there are none.
	 */
	public java.util.Vector getValidationErrors(boolean returnOnError) {
		// No field checks are added to the vector, so its size stays 0 and null is returned
		// whatever the fields hold, even when all are null.
		java.util.Vector errors = new java.util.Vector();
		return (errors.size() < 1) ? null : errors;
	}
}
