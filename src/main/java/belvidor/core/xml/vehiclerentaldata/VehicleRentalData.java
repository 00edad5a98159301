/*
 * Holds one vehicle rental record as thirty string fields and converts it to and from XML. fromXml
 * reads each child element's text into the matching field through its setter, and toXml writes the
 * same fields back as child elements, in the same order, inside a VehicleRentalData element. Both
 * directions use the fields as their only shared state, so a value read by fromXml is what toXml
 * later writes unless a setter changes it in between. Validation and the tag-name methods let
 * callers handle the object through the XmlObject and Validateable interfaces.
 */
package belvidor.core.xml.vehiclerentaldata;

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
 * Serializable together with XmlObject, so an instance can be persisted either by Java
 * serialization of its protected String fields or through the XML methods below.
 */
public class VehicleRentalData implements XmlObject, Validateable, Serializable {

	/**
	 * Leaves every field null; callers fill it through the setters or a later fromXml call.
	 */
	public VehicleRentalData() { }

	/*
	* Constructs instance from a XML element tree.
	*/
	public VehicleRentalData(XmlElement root) {
		// Fills the fields from the tree; if root is null or holds no VehicleRentalData element,
		// fromXml returns early and every field stays null.
		fromXml(root);
	}

	/**
	 * Each field stores raw text with no parsing or format check. A new field needs a declaration
	 * here, a line in fromXml, a line in toXml and an accessor pair, with the same tag name used
	 * in all of them.
	 */
	protected String _RentalAgreementRef = null;
	protected String _RenterName = null;
	protected String _RentalLocationID = null;
	protected String _RentalAddress = null;
	protected String _RentalCity = null;
	protected String _RentalStateOrRegion = null;
	protected String _RentalCountry = null;
	protected String _RentalDate = null;
	protected String _RentalTime = null;
	protected String _RentalClassIdentifier = null;
	protected String _RentalRate = null;
	protected String _RentalRateTimePeriod = null;
	protected String _MaximumFreeMilesOrKms = null;
	protected String _VehicleInsuranceIndicator = null;
	protected String _AmountVehicleInsurance = null;
	protected String _VehicleRegistrationNr = null;
	protected String _OdometerReading = null;
	protected String _ReturnLocationID = null;
	protected String _ReturnAddress = null;
	protected String _ReturnCity = null;
	protected String _ReturnStateOrRegion = null;
	protected String _ReturnCountry = null;
	protected String _ReturnDate = null;
	protected String _ReturnTime = null;
	protected String _RentalDistance = null;
	protected String _DistanceUnitOfMeasure = null;
	protected String _AmountAdjusted = null;
	protected String _AmountAdjustedIndicatorCode = null;
	protected String _ProgramCode = null;
	protected String _CustomerServicePhoneNr = null;

	public Vector getValidationErrors() {
		return getValidationErrors(false);
	}

	/**
	 * The list starts empty and no check adds to it, so the size test below turns it into null;
	 * callers must treat a null result as meaning no errors.
	 */
	public Vector getValidationErrors(boolean return_on_error) {

		Vector errors = new Vector();

		if (errors.size() < 1)
			return null;

		return errors;
	}

	public boolean isValid() {

		// Validateable is declared on this class, so this test always passes and the method goes
		// on to ask for the error list.
		if (!(this instanceof Validateable))
			return true;

		// Asks for errors with return_on_error set to true, since validity only needs to know
		// whether at least one error exists.
		Vector errors = getValidationErrors(true);
		// A null list and an empty list both count as valid, matching the null that
		// getValidationErrors returns when it finds nothing.
		if (errors != null && errors.size() >= 1)
			return false;

		return true;
	}

	/*
	* This method takes an XML element (<VehicleRentalData....>)
	* and extracts all its data into the object.
	*/
	public void fromXml(XmlElement xml) {

		// A null element changes nothing, so fields set earlier are kept.
		if (xml == null)
			return;

		// Accepts either the VehicleRentalData element itself or a parent holding it, for example
		// a wrapper element that contains a VehicleRentalData child; the lookup then moves xml
		// down to that child.
		if (!"VehicleRentalData".equals(xml.getName())) {
			xml = xml.getSubElement("VehicleRentalData");
			// When the parent has no such child the method returns before any setter runs, leaving
			// the object unchanged.
			if (xml == null)
				return;
		}

		// Every setter is called in turn with whatever getData returns for its tag, so each field
		// is overwritten, not merged with its earlier value.
		setRentalAgreementRef(xml.getData("RentalAgreementRef"));
		setRenterName(xml.getData("RenterName"));
		setRentalLocationID(xml.getData("RentalLocationID"));
		setRentalAddress(xml.getData("RentalAddress"));
		setRentalCity(xml.getData("RentalCity"));
		setRentalStateOrRegion(xml.getData("RentalStateOrRegion"));
		setRentalCountry(xml.getData("RentalCountry"));
		setRentalDate(xml.getData("RentalDate"));
		setRentalTime(xml.getData("RentalTime"));
		setRentalClassIdentifier(xml.getData("RentalClassIdentifier"));
		setRentalRate(xml.getData("RentalRate"));
		setRentalRateTimePeriod(xml.getData("RentalRateTimePeriod"));
		setMaximumFreeMilesOrKms(xml.getData("MaximumFreeMilesOrKms"));
		setVehicleInsuranceIndicator(xml.getData("VehicleInsuranceIndicator"));
		setAmountVehicleInsurance(xml.getData("AmountVehicleInsurance"));
		setVehicleRegistrationNr(xml.getData("VehicleRegistrationNr"));
		setOdometerReading(xml.getData("OdometerReading"));
		setReturnLocationID(xml.getData("ReturnLocationID"));
		setReturnAddress(xml.getData("ReturnAddress"));
		setReturnCity(xml.getData("ReturnCity"));
		setReturnStateOrRegion(xml.getData("ReturnStateOrRegion"));
		setReturnCountry(xml.getData("ReturnCountry"));
		setReturnDate(xml.getData("ReturnDate"));
		setReturnTime(xml.getData("ReturnTime"));
		setRentalDistance(xml.getData("RentalDistance"));
		setDistanceUnitOfMeasure(xml.getData("DistanceUnitOfMeasure"));
		setAmountAdjusted(xml.getData("AmountAdjusted"));
		setAmountAdjustedIndicatorCode(xml.getData("AmountAdjustedIndicatorCode"));
		setProgramCode(xml.getData("ProgramCode"));
		setCustomerServicePhoneNr(xml.getData("CustomerServicePhoneNr"));
	}

	/*
	* Write to an output stream ("stream"). If the 
	* stream is an XML stream, then the object will be
	* embedded within the current XML element (if any).
	* Otherwise the stream is wrapped in a raw XML stream.
	*/
	public void toXml(OutputStream stream, boolean embed_files) {

		// Reusing an XmlOutputStream lets this element be nested inside one the caller has already
		// opened; any other stream gets a RawOutputStream wrapper, so output goes through the XML
		// writing methods in both cases.
		XmlOutputStream out = null; 
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream) stream;
		else
			out = new RawOutputStream(stream);

		// The start tag must be matched by the writeEndTag at the end; an exception between them
		// leaves the element open on the stream.
		out.writeStartTag("VehicleRentalData", false);
		// Only a formatted stream tracks indentation, so the indent is raised for the children
		// here and lowered again before the end tag to keep sibling elements aligned.
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).incrementIndent();

		// The order of these calls fixes the order of the child elements in the output, and each
		// tag name must match the one fromXml reads or the value will not survive a round trip.
		out.write("RentalAgreementRef", _RentalAgreementRef);
		out.write("RenterName", _RenterName);
		out.write("RentalLocationID", _RentalLocationID);
		out.write("RentalAddress", _RentalAddress);
		out.write("RentalCity", _RentalCity);
		out.write("RentalStateOrRegion", _RentalStateOrRegion);
		out.write("RentalCountry", _RentalCountry);
		out.write("RentalDate", _RentalDate);
		out.write("RentalTime", _RentalTime);
		out.write("RentalClassIdentifier", _RentalClassIdentifier);
		out.write("RentalRate", _RentalRate);
		out.write("RentalRateTimePeriod", _RentalRateTimePeriod);
		out.write("MaximumFreeMilesOrKms", _MaximumFreeMilesOrKms);
		out.write("VehicleInsuranceIndicator", _VehicleInsuranceIndicator);
		out.write("AmountVehicleInsurance", _AmountVehicleInsurance);
		out.write("VehicleRegistrationNr", _VehicleRegistrationNr);
		out.write("OdometerReading", _OdometerReading);
		out.write("ReturnLocationID", _ReturnLocationID);
		out.write("ReturnAddress", _ReturnAddress);
		out.write("ReturnCity", _ReturnCity);
		out.write("ReturnStateOrRegion", _ReturnStateOrRegion);
		out.write("ReturnCountry", _ReturnCountry);
		out.write("ReturnDate", _ReturnDate);
		out.write("ReturnTime", _ReturnTime);
		out.write("RentalDistance", _RentalDistance);
		out.write("DistanceUnitOfMeasure", _DistanceUnitOfMeasure);
		out.write("AmountAdjusted", _AmountAdjusted);
		out.write("AmountAdjustedIndicatorCode", _AmountAdjustedIndicatorCode);
		out.write("ProgramCode", _ProgramCode);
		out.write("CustomerServicePhoneNr", _CustomerServicePhoneNr);

		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).decrementIndent();
		out.writeEndTag("VehicleRentalData");
	}

	public void toXml(OutputStream stream, String indent, boolean embed_files) {

		// An existing XML stream keeps its own formatting, so the indent argument is ignored and
		// the call is handed straight to the two-argument overload.
		if (stream instanceof XmlOutputStream) {
			toXml(stream, embed_files);
			return;
		}

		// Wraps a plain stream so the children are written with the given indent string, then
		// hands it to the two-argument overload to write the element.
		FormattedOutputStream out = new FormattedOutputStream(stream);
		out.setIndentString(indent);
		toXml(out, embed_files);
	}

	/*
	* This method returns the XML tag name of this class.
	*/
	public String getXmlTagName() {
		// Returns the same name that fromXml looks for and toXml writes; changing one without the
		// others breaks reading back written output.
		return "VehicleRentalData";
	}

	/*
	* This method returns the XML tag name of this class
	* (a static method).
	*/
	public static String getClassXmlTagName() {
		// Static copy of the tag name, for callers that need it before any instance exists; it
		// must stay equal to getXmlTagName.
		return "VehicleRentalData";
	}

	/*
	* This method returns the formal birth certificate for
	* this class.
	*/
	public String birthCertificate() {
		// Returns a fixed string constant that is the same for every instance and does not depend
		// on any field.
		return "1bqowo9:etfqvhs5:ie2tar";
	}

	/**
	 * Each accessor reads or replaces one field directly; setters accept null and any text without
	 * checking it, and fromXml fills the fields through these setters, so logic added to a setter
	 * also runs during XML reading.
	 */
	public String getRentalAgreementRef() { return _RentalAgreementRef; }
	public void setRentalAgreementRef(String newValue) { _RentalAgreementRef = newValue; }
	public String getRenterName() { return _RenterName; }
	public void setRenterName(String newValue) { _RenterName = newValue; }
	public String getRentalLocationID() { return _RentalLocationID; }
	public void setRentalLocationID(String newValue) { _RentalLocationID = newValue; }
	public String getRentalAddress() { return _RentalAddress; }
	public void setRentalAddress(String newValue) { _RentalAddress = newValue; }
	public String getRentalCity() { return _RentalCity; }
	public void setRentalCity(String newValue) { _RentalCity = newValue; }
	public String getRentalStateOrRegion() { return _RentalStateOrRegion; }
	public void setRentalStateOrRegion(String newValue) { _RentalStateOrRegion = newValue; }
	public String getRentalCountry() { return _RentalCountry; }
	public void setRentalCountry(String newValue) { _RentalCountry = newValue; }
	public String getRentalDate() { return _RentalDate; }
	public void setRentalDate(String newValue) { _RentalDate = newValue; }
	public String getRentalTime() { return _RentalTime; }
	public void setRentalTime(String newValue) { _RentalTime = newValue; }
	public String getRentalClassIdentifier() { return _RentalClassIdentifier; }
	public void setRentalClassIdentifier(String newValue) { _RentalClassIdentifier = newValue; }
	public String getRentalRate() { return _RentalRate; }
	public void setRentalRate(String newValue) { _RentalRate = newValue; }
	public String getRentalRateTimePeriod() { return _RentalRateTimePeriod; }
	public void setRentalRateTimePeriod(String newValue) { _RentalRateTimePeriod = newValue; }
	public String getMaximumFreeMilesOrKms() { return _MaximumFreeMilesOrKms; }
	public void setMaximumFreeMilesOrKms(String newValue) { _MaximumFreeMilesOrKms = newValue; }
	public String getVehicleInsuranceIndicator() { return _VehicleInsuranceIndicator; }
	public void setVehicleInsuranceIndicator(String newValue) { _VehicleInsuranceIndicator = newValue; }
	public String getAmountVehicleInsurance() { return _AmountVehicleInsurance; }
	public void setAmountVehicleInsurance(String newValue) { _AmountVehicleInsurance = newValue; }
	public String getVehicleRegistrationNr() { return _VehicleRegistrationNr; }
	public void setVehicleRegistrationNr(String newValue) { _VehicleRegistrationNr = newValue; }
	public String getOdometerReading() { return _OdometerReading; }
	public void setOdometerReading(String newValue) { _OdometerReading = newValue; }
	public String getReturnLocationID() { return _ReturnLocationID; }
	public void setReturnLocationID(String newValue) { _ReturnLocationID = newValue; }
	public String getReturnAddress() { return _ReturnAddress; }
	public void setReturnAddress(String newValue) { _ReturnAddress = newValue; }
	public String getReturnCity() { return _ReturnCity; }
	public void setReturnCity(String newValue) { _ReturnCity = newValue; }
	public String getReturnStateOrRegion() { return _ReturnStateOrRegion; }
	public void setReturnStateOrRegion(String newValue) { _ReturnStateOrRegion = newValue; }
	public String getReturnCountry() { return _ReturnCountry; }
	public void setReturnCountry(String newValue) { _ReturnCountry = newValue; }
	public String getReturnDate() { return _ReturnDate; }
	public void setReturnDate(String newValue) { _ReturnDate = newValue; }
	public String getReturnTime() { return _ReturnTime; }
	public void setReturnTime(String newValue) { _ReturnTime = newValue; }
	public String getRentalDistance() { return _RentalDistance; }
	public void setRentalDistance(String newValue) { _RentalDistance = newValue; }
	public String getDistanceUnitOfMeasure() { return _DistanceUnitOfMeasure; }
	public void setDistanceUnitOfMeasure(String newValue) { _DistanceUnitOfMeasure = newValue; }
	public String getAmountAdjusted() { return _AmountAdjusted; }
	public void setAmountAdjusted(String newValue) { _AmountAdjusted = newValue; }
	public String getAmountAdjustedIndicatorCode() { return _AmountAdjustedIndicatorCode; }
	public void setAmountAdjustedIndicatorCode(String newValue) { _AmountAdjustedIndicatorCode = newValue; }
	public String getProgramCode() { return _ProgramCode; }
	public void setProgramCode(String newValue) { _ProgramCode = newValue; }
	public String getCustomerServicePhoneNr() { return _CustomerServicePhoneNr; }
	public void setCustomerServicePhoneNr(String newValue) { _CustomerServicePhoneNr = newValue; }
}
