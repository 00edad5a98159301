/*
 * Binds an AirlineItineraryData XML element to a Java object of fifteen string fields plus a list
 * of Leg objects. fromXml reads each field from a child element of the same name and rebuilds the
 * leg list from the Leg children through ObjectFactory, and toXml writes the same fields followed
 * by the legs. Validation covers only the leg list and is delegated to XmlValidator. The leg list
 * is a Vector shared with callers through getLeg, while the index-based accessors ignore
 * out-of-range positions instead of throwing.
 */
package belvidor.core.xml.airlineitinerarydata;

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

public class AirlineItineraryData
    implements
        XmlObject,
        Validateable,
        Serializable {

    protected String _CarrierName = null;
    protected String _TicketNr = null;
    protected String _PlanNr = null;
    protected String _InvoiceNr = null;
    protected String _PassengerName = null;
    protected String _CustomerRef = null;
    protected String _TravelAgencyCode = null;
    protected String _TicketAgencyName = null;
    protected String _TicketIssueAddress = null;
    protected String _DateTicketIssue = null;
    protected String _AmountTotalFare = null;
    protected String _AmountTotalFees = null;
    protected String _AmountTotalTaxes = null;
    protected String _AmountOriginalInvoice = null;
    protected String _OriginalCurrencyCode = null;
    protected Vector _Leg = new Vector();

    public java.lang.String getTicketAgencyName() {
        return _TicketAgencyName;
    }

    /**
     * A null element leaves the object unchanged; otherwise every field is overwritten with what
     * getData returns and the existing legs are discarded.
     */
    public void fromXml(XmlElement xml) {
        if (xml == null)
            return;
        // Also accepts a parent element: it looks for the first matching child and copies the
        // parent's object factory onto it so Leg creation keeps working; with no such child
        // nothing is changed.
        if (!"AirlineItineraryData".equals(xml.getName())) {
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("AirlineItineraryData");
            if (xml == null)
                return;
            else
                xml.setObjectFactory(factory);
        }
        setCarrierName(xml.getData("CarrierName"));
        setTicketNr(xml.getData("TicketNr"));
        setPlanNr(xml.getData("PlanNr"));
        setInvoiceNr(xml.getData("InvoiceNr"));
        setPassengerName(xml.getData("PassengerName"));
        setCustomerRef(xml.getData("CustomerRef"));
        setTravelAgencyCode(xml.getData("TravelAgencyCode"));
        setTicketAgencyName(xml.getData("TicketAgencyName"));
        setTicketIssueAddress(xml.getData("TicketIssueAddress"));
        setDateTicketIssue(xml.getData("DateTicketIssue"));
        setAmountTotalFare(xml.getData("AmountTotalFare"));
        setAmountTotalFees(xml.getData("AmountTotalFees"));
        setAmountTotalTaxes(xml.getData("AmountTotalTaxes"));
        setAmountOriginalInvoice(xml.getData("AmountOriginalInvoice"));
        setOriginalCurrencyCode(xml.getData("OriginalCurrencyCode"));
        setLeg(xml);
    }

    public String getAmountOriginalInvoice() {
        return _AmountOriginalInvoice;
    }

    public java.lang.String getAmountTotalFees() {
        return _AmountTotalFees;
    }

    public void setAmountTotalFees(java.lang.String newValue) {
        _AmountTotalFees = newValue;
    }

    public java.lang.String getAmountTotalTaxes() {
        return _AmountTotalTaxes;
    }

    /**
     * A stream that is already an XmlOutputStream is used as is and the indent argument is
     * ignored; any other stream is wrapped so the output gets indented.
     */
    public void toXml(java.io.OutputStream stream, String indent, boolean embed_files) {
        if (stream instanceof XmlOutputStream)
            toXml(stream, embed_files);
        else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    public void toXml(java.io.OutputStream stream, boolean embed_files) {
        XmlOutputStream out = null;
        // Plain streams are wrapped in a RawOutputStream, so output is indented only when the
        // caller passes a FormattedOutputStream.
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream(stream);

        out.writeStartTag("AirlineItineraryData", false);
        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream) out).incrementIndent();

        out.write("CarrierName", _CarrierName);
        out.write("TicketNr", _TicketNr);
        out.write("PlanNr", _PlanNr);
        out.write("InvoiceNr", _InvoiceNr);
        out.write("PassengerName", _PassengerName);
        out.write("CustomerRef", _CustomerRef);
        out.write("TravelAgencyCode", _TravelAgencyCode);
        out.write("TicketAgencyName", _TicketAgencyName);
        out.write("TicketIssueAddress", _TicketIssueAddress);
        out.write("DateTicketIssue", _DateTicketIssue);
        out.write("AmountTotalFare", _AmountTotalFare);
        out.write("AmountTotalFees", _AmountTotalFees);
        out.write("AmountTotalTaxes", _AmountTotalTaxes);
        out.write("AmountOriginalInvoice", _AmountOriginalInvoice);
        out.write("OriginalCurrencyCode", _OriginalCurrencyCode);

        // The legs go after all fifteen scalar fields, inside the same start and end tags.
        out.write(null, getLeg(), embed_files);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream) out).decrementIndent();

        out.writeEndTag("AirlineItineraryData");
    }

    public java.lang.String getTicketNr() {
        return _TicketNr;
    }

    public void setTicketNr(java.lang.String newValue) {
        _TicketNr = newValue;
    }

    public java.lang.String getDateTicketIssue() {
        return _DateTicketIssue;
    }

    public void setDateTicketIssue(java.lang.String newValue) {
        _DateTicketIssue = newValue;
    }

    public void setAmountTotalTaxes(java.lang.String newValue) {
        _AmountTotalTaxes = newValue;
    }

    public void setAmountOriginalInvoice(java.lang.String newValue) {
        _AmountOriginalInvoice = newValue;
    }

    /**
     * An out-of-range index is ignored silently.
     */
    public void removeLegAt(int index) {
        if (index < 0 || index >= _Leg.size())
            return;
        _Leg.removeElementAt(index);
    }

    public java.lang.String getPassengerName() {
        return _PassengerName;
    }

    public void setPassengerName(java.lang.String newValue) {
        _PassengerName = newValue;
    }

    /**
     * Vector.removeElement removes only the first element equal to obj.
     */
    public void removeLeg(Leg obj) {
        if (obj == null)
            return;
        _Leg.removeElement(obj);
    }

    public java.lang.String getAmountTotalFare() {
        return _AmountTotalFare;
    }

    public void setAmountTotalFare(java.lang.String newValue) {
        _AmountTotalFare = newValue;
    }

    public java.lang.String getCarrierName() {
        return _CarrierName;
    }

    public void setCarrierName(java.lang.String newValue) {
        _CarrierName = newValue;
    }

    public static java.lang.String getClassXmlTagName() {
        return "AirlineItineraryData";
    }

    public java.lang.String getCustomerRef() {
        return _CustomerRef;
    }

    public void setCustomerRef(java.lang.String newValue) {
        _CustomerRef = newValue;
    }

    public java.lang.String getTravelAgencyCode() {
        return _TravelAgencyCode;
    }

    public void setTravelAgencyCode(java.lang.String newValue) {
        _TravelAgencyCode = newValue;
    }

    public java.lang.String getPlanNr() {
        return _PlanNr;
    }

    public void setPlanNr(java.lang.String newValue) {
        _PlanNr = newValue;
    }

    public java.lang.String getInvoiceNr() {
        return _InvoiceNr;
    }

    public void setInvoiceNr(java.lang.String newValue) {
        _InvoiceNr = newValue;
    }

    public int getLegCount() {
        if (_Leg == null)
            return 0;
        return _Leg.size();
    }

    /**
     * Valid when getValidationErrors(true) reports no errors; passing true stops at the first
     * error found.
     */
    public boolean isValid() {
        if (!(this instanceof Validateable))
            return true;
        Vector errors = getValidationErrors(true);
        if (errors == null || errors.size() < 1)
            return true;
        return false;
    }

    public java.lang.String birthCertificate() {
        return "1bqowo9:etfqv71u:1cozhd0";
    }

    public AirlineItineraryData() {
    }

    public AirlineItineraryData(XmlElement root) {
        fromXml(root);
    }

    public java.lang.String getOriginalCurrencyCode() {
        return _OriginalCurrencyCode;
    }

    public void setOriginalCurrencyCode(java.lang.String newValue) {
        _OriginalCurrencyCode = newValue;
    }

    /**
     * Returns the live Vector, so changes made by the caller change this object's legs directly.
     */
    public java.util.Vector getLeg() {
        return _Leg;
    }

    /**
     * Null clears the current list in place. Otherwise the list is replaced by a shallow clone:
     * later changes to the caller's Vector do not show up here, but the Leg objects themselves are
     * shared.
     */
    public void setLeg(java.util.Vector newVector) {
        if (newVector == null)
            _Leg.removeAllElements();
        else
            _Leg = (Vector) newVector.clone();
    }

    /**
     * Clears the legs first, so a null element leaves an empty list.
     */
    public void setLeg(XmlElement xml) {
        _Leg.removeAllElements();
        if (xml == null)
            return;
        int num_elements = xml.getNumSubElements();
        for (int i = 0; i < num_elements; i++) {
            XmlElement x = xml.getSubElementAt(i);
            // Only direct children named Leg are used; other children are skipped, and a child the
            // factory turns into null adds nothing.
            if (!"Leg".equals(x.getName()))
                continue;
            Object obj =
                belvidor.core.xml.airlineitinerarydata.ObjectFactory.createObject(
                    (legClass != null
                        ? legClass
                        : (legClass =
                            loadClass("belvidor.core.xml.airlineitinerarydata.Leg"))).getName(),
                    x);
            if (obj != null)
                _Leg.addElement(obj);
        }
    }

    public java.lang.String getXmlTagName() {
        return "AirlineItineraryData";
    }

    /**
     * Turns a missing class into a NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    private static java.lang.Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Vector getValidationErrors() {
        return getValidationErrors(false);
    }

    /**
     * Returns null rather than an empty Vector when there are no errors. With return_on_error it
     * returns as soon as XmlValidator reports a failure.
     */
    public Vector getValidationErrors(boolean return_on_error) {
        Vector errors = new Vector();
        if (!XmlValidator
            .isValid(
                _Leg,
                "Leg",
                "Element",
                "AirlineItineraryData->Leg",
                false,
                errors,
                return_on_error)) {
            if (return_on_error)
                return errors;
        }

        if (errors.size() < 1)
            return null;
        return errors;
    }

    /**
     * Returns null for an out-of-range index; an element that is not a Leg, for example one added
     * through setLeg(Vector), makes the cast throw ClassCastException.
     */
    public Leg getLegAt(int index) {
        if (index < 0 || index >= _Leg.size())
            return null;
        return (Leg) _Leg.elementAt(index);
    }

    /**
     * Only replaces an existing position: a null object or an index outside 0..size-1 is ignored,
     * so it cannot append.
     */
    public void setLegAt(Leg obj, int index) {
        if (obj == null)
            return;
        if (index < 0 || index >= _Leg.size())
            return;
        _Leg.setElementAt(obj, index);
    }

    /**
     * Null is ignored, so the list never gains a null element through this method.
     */
    public void addLeg(Leg obj) {
        if (obj == null)
            return;
        _Leg.addElement(obj);
    }

    public java.lang.String getTicketIssueAddress() {
        return _TicketIssueAddress;
    }

    public void setTicketIssueAddress(java.lang.String newValue) {
        _TicketIssueAddress = newValue;
    }

    public void setTicketAgencyName(java.lang.String newValue) {
        _TicketAgencyName = newValue;
    }

    // cached Class for Leg, resolved on first use
    private static Class legClass;

}
