/*
 * Binds one itinerary leg, held as twenty-one string fields, to and from an XML element named Leg.
 * fromXml finds the Leg element, which is either the one given or a direct sub-element, and copies
 * each child's text into a field through its setter. toXml writes the same fields back as child
 * elements, in the same order, between Leg start and end tags. getValidationErrors hands the Nr
 * field to the XML library's validator and gathers messages into a vector, and isValid reduces
 * that result to a boolean.
 */
package belvidor.core.xml.airlineitinerarydata;

public class Leg implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
	public void setArrivalTime(String newValue)
	{
		_ArrivalTime = newValue;
	}

	public Leg()
	{
	}
	
	/**
	 * Builds the object straight from a parsed element; a null root leaves every field null,
	 * because fromXml returns at once.
	 */
	public Leg(com.lanrilin.xml.XmlElement root)
	{
		fromXml(root);
	}


    public String getStopOverCode()
    {
        return _StopOverCode;
    }
    public void setStopOverCode(String newValue)
    {
        _StopOverCode = newValue;
    }
	/**
	 * Static form of the tag name, usable without an instance; it returns the same tag that toXml
	 * writes and fromXml looks for.
	 */
	public static String getClassXmlTagName()
	{
		return "Leg";
	}
	
	public String getXmlTagName()
	{
		return "Leg";
	}

	/**
	 * Accepts either the Leg element itself or a parent that holds it. For a wrapper element
	 * containing a Leg child, the name check fails and getSubElement("Leg") is used; for a Leg
	 * element, it is read directly. If neither yields a Leg, the method returns without touching
	 * any field.
	 */
	public void fromXml(com.lanrilin.xml.XmlElement xml)
	{
		if (xml == null)
			return;

		// select object
		if ("Leg".equals(xml.getName()) == false)
		{
			xml = xml.getSubElement("Leg");
			if (xml == null)
				return;
		}

		// Every field is overwritten on each call, so fromXml on a reused object replaces all
		// values rather than merging; these tag names must stay in step with the ones toXml
		// writes.
		setNr(xml.getData("Nr"));
		setCarrierCode(xml.getData("CarrierCode"));
		setFlightNr(xml.getData("FlightNr"));
		setDepartureAirport(xml.getData("DepartureAirport"));
		setStopOverCode(xml.getData("StopOverCode"));
		setDestinationCode(xml.getData("DestinationCode"));
		setDateOfTravel(xml.getData("DateOfTravel"));
		setDepartureTime(xml.getData("DepartureTime"));
		setDepartureTimeSegmentCode(xml.getData("DepartureTimeSegmentCode"));
		setArrivalTime(xml.getData("ArrivalTime"));
		setArrivalTimeSegmentCode(xml.getData("ArrivalTimeSegmentCode"));
		setClassOfTravel(xml.getData("ClassOfTravel"));
		setCouponNr(xml.getData("CouponNr"));
		setConjunctionTicketNr(xml.getData("ConjunctionTicketNr"));
		setExchangeTicketNr(xml.getData("ExchangeTicketNr"));
		setFareBasisCode(xml.getData("FareBasisCode"));
		setAmountFare(xml.getData("AmountFare"));
		setAmountFees(xml.getData("AmountFees"));
		setAmountTaxes(xml.getData("AmountTaxes"));
		setAmountDepartureTax(xml.getData("AmountDepartureTax"));
		setEndorsementsOrRestrictions(xml.getData("EndorsementsOrRestrictions"));
	}

	/**
	 * Pretty-printing entry point: a plain stream is wrapped in a FormattedOutputStream with the
	 * given indent string. A stream that is already an XmlOutputStream is used as it is, and
	 * indent_string is not applied to it.
	 */
	public void toXml(java.io.OutputStream out, String indent_string, 
		boolean reserved)
	{
		if (out instanceof com.lanrilin.xml.XmlOutputStream)
		{
			toXml(out, reserved);
		}
		else
		{
			com.lanrilin.xml.FormattedOutputStream fos = 
				new com.lanrilin.xml.FormattedOutputStream(out);
			fos.setIndentString(indent_string);
			toXml(fos, reserved);
		}
	}
	
	/**
	 * A stream that is not already an XmlOutputStream is wrapped in RawOutputStream, so output
	 * written through this overload alone carries no indentation.
	 */
	public void toXml(java.io.OutputStream out, boolean reserved)
	{
		com.lanrilin.xml.XmlOutputStream fos = null;

		if (out instanceof com.lanrilin.xml.XmlOutputStream)
			fos = (com.lanrilin.xml.XmlOutputStream) out;
		else
			fos = new com.lanrilin.xml.RawOutputStream(out);

		fos.writeStartTag("Leg", false);

		// Indentation is raised only for formatted streams and lowered by the matching check
		// before the end tag, so the stream's indent level ends where it started.
		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).incrementIndent();

		// Children are written in the same order fromXml reads them; changing one list without the
		// other alters the element layout.
		fos.write("Nr", _Nr);
		fos.write("CarrierCode", _CarrierCode);
		fos.write("FlightNr", _FlightNr);
		fos.write("DepartureAirport", _DepartureAirport);
		fos.write("StopOverCode", _StopOverCode);
		fos.write("DestinationCode", _DestinationCode);
		fos.write("DateOfTravel", _DateOfTravel);
		fos.write("DepartureTime", _DepartureTime);
		fos.write("DepartureTimeSegmentCode", _DepartureTimeSegmentCode);
		fos.write("ArrivalTime", _ArrivalTime);
		fos.write("ArrivalTimeSegmentCode", _ArrivalTimeSegmentCode);
		fos.write("ClassOfTravel", _ClassOfTravel);
		fos.write("CouponNr", _CouponNr);
		fos.write("ConjunctionTicketNr", _ConjunctionTicketNr);
		fos.write("ExchangeTicketNr", _ExchangeTicketNr);
		fos.write("FareBasisCode", _FareBasisCode);
		fos.write("AmountFare", _AmountFare);
		fos.write("AmountFees", _AmountFees);
		fos.write("AmountTaxes", _AmountTaxes);
		fos.write("AmountDepartureTax", _AmountDepartureTax);
		fos.write("EndorsementsOrRestrictions", _EndorsementsOrRestrictions);

		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).decrementIndent();

		fos.writeEndTag("Leg");
	}

	public String getNr()
	{
		return _Nr;
	}
	
	public void setNr(String newValue)
	{
		_Nr = newValue;
	}

	public String getCarrierCode()
	{
		return _CarrierCode;
	}
	
	public void setCarrierCode(String newValue)
	{
		_CarrierCode = newValue;
	}

	public String getFlightNr()
	{
		return _FlightNr;
	}
	
	public void setFlightNr(String newValue)
	{
		_FlightNr = newValue;
	}

	public String getDepartureAirport()
	{
		return _DepartureAirport;
	}
	
	public void setDepartureAirport(String newValue)
	{
		_DepartureAirport = newValue;
	}

	public String getDestinationCode()
	{
		return _DestinationCode;
	}
	
	public void setDestinationCode(String newValue)
	{
		_DestinationCode = newValue;
	}

	public String getDateOfTravel()
	{
		return _DateOfTravel;
	}
	
	public void setDateOfTravel(String newValue)
	{
		_DateOfTravel = newValue;
	}

	public String getDepartureTime()
	{
		return _DepartureTime;
	}
	
	public void setDepartureTime(String newValue)
	{
		_DepartureTime = newValue;
	}

	public String getDepartureTimeSegmentCode()
	{
		return _DepartureTimeSegmentCode;
	}
	
	public void setDepartureTimeSegmentCode(String newValue)
	{
		_DepartureTimeSegmentCode = newValue;
	}

	public String getArrivalTime()
	{
		return _ArrivalTime;
	}
	
	public String getArrivalTimeSegmentCode()
	{
		return _ArrivalTimeSegmentCode;
	}
	
	public void setArrivalTimeSegmentCode(String newValue)
	{
		_ArrivalTimeSegmentCode = newValue;
	}

	public String getClassOfTravel()
	{
		return _ClassOfTravel;
	}
	
	public void setClassOfTravel(String newValue)
	{
		_ClassOfTravel = newValue;
	}

	public String getCouponNr()
	{
		return _CouponNr;
	}
	
	public void setCouponNr(String newValue)
	{
		_CouponNr = newValue;
	}

	public String getConjunctionTicketNr()
	{
		return _ConjunctionTicketNr;
	}
	
	public void setConjunctionTicketNr(String newValue)
	{
		_ConjunctionTicketNr = newValue;
	}

	public String getExchangeTicketNr()
	{
		return _ExchangeTicketNr;
	}
	
	public void setExchangeTicketNr(String newValue)
	{
		_ExchangeTicketNr = newValue;
	}

	public String getFareBasisCode()
	{
		return _FareBasisCode;
	}
	
	public void setFareBasisCode(String newValue)
	{
		_FareBasisCode = newValue;
	}

	public String getAmountFare()
	{
		return _AmountFare;
	}
	
	public void setAmountFare(String newValue)
	{
		_AmountFare = newValue;
	}

	public String getAmountFees()
	{
		return _AmountFees;
	}
	
	public void setAmountFees(String newValue)
	{
		_AmountFees = newValue;
	}

	public String getAmountTaxes()
	{
		return _AmountTaxes;
	}
	
	public void setAmountTaxes(String newValue)
	{
		_AmountTaxes = newValue;
	}

	public String getAmountDepartureTax()
	{
		return _AmountDepartureTax;
	}
	
	public void setAmountDepartureTax(String newValue)
	{
		_AmountDepartureTax = newValue;
	}

	public String getEndorsementsOrRestrictions()
	{
		return _EndorsementsOrRestrictions;
	}
	
	public void setEndorsementsOrRestrictions(String newValue)
	{
		_EndorsementsOrRestrictions = newValue;
	}

	
	protected String _Nr = null;
	protected String _CarrierCode = null;
	protected String _FlightNr = null;
	protected String _DepartureAirport = null;
	protected String _StopOverCode = null;
	protected String _DestinationCode = null;
	protected String _DateOfTravel = null;
	protected String _DepartureTime = null;
	protected String _DepartureTimeSegmentCode = null;
	protected String _ArrivalTime = null;
	protected String _ArrivalTimeSegmentCode = null;
	protected String _ClassOfTravel = null;
	protected String _CouponNr = null;
	protected String _ConjunctionTicketNr = null;
	protected String _ExchangeTicketNr = null;
	protected String _FareBasisCode = null;
	protected String _AmountFare = null;
	protected String _AmountFees = null;
	protected String _AmountTaxes = null;
	protected String _AmountDepartureTax = null;
	protected String _EndorsementsOrRestrictions = null;

	/**
	 * Asks for errors with fail_on_first set, since a single error is enough to return false; a
	 * null or empty list counts as valid.
	 */
	public boolean isValid()
	{
		if (this instanceof com.lanrilin.xml.Validateable == false)
			return true;

		java.util.Vector validation_errors = getValidationErrors(true);

		if (validation_errors == null || validation_errors.size() < 1)
			return true;

		return false;
	}

	/**
	 * Collects every error rather than stopping at the first.
	 */
	public java.util.Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}
	
	/**
	 * Only Nr is checked, and the validator adds any messages to the errors vector passed in.
	 * Returns null, not an empty vector, when nothing was found, so callers must test for null
	 * before reading the result.
	 */
	public java.util.Vector getValidationErrors(boolean fail_on_first)
	{
		java.util.Vector errors = new java.util.Vector();

		// With fail_on_first set, a failed check returns the collected errors at once; otherwise
		// control falls through to the size check below.
		if (com.lanrilin.xml.XmlValidator.isValid(_Nr, "Nr", "Element", "Leg->Nr", -1, true, errors) == false)
		{
			if (fail_on_first)
				return errors;
		}

		if (errors.size() < 1)
			return null;
		else
			return errors;
	}
	
	/**
	 * Returns a constant string that differs from class to class.
	 */
	public String birthCertificate()
	{
		return "1bqowo9:etfqv72a:50qjkl";
	}
}
