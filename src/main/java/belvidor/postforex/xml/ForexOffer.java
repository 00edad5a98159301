/*
 * Carries one offer as fourteen string attributes on a single ForexOffer element with no child
 * elements. fromXml reads each attribute by name into its field through the setters, and toXml
 * writes all of them back as attributes of one start tag. Values stay raw strings with no parsing
 * or range checks here, and validation examines only Type and TerminalLocalCurrency.
 */
package belvidor.postforex.xml;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class ForexOffer implements XmlObject, Validateable, Serializable
{
    /**
     * Each field holds attribute text exactly as passed to its setter; none is converted to a
     * number, date or currency value in this class.
     */
    protected String _Type = null;

    protected String _AmountFeeSettle = null;

    protected String _AmountSettle = null;

    protected String _Markup = null;

    protected String _ReceivingInstitutionId = null;

    protected String _TerminalLocalCurrency = null;

    protected String _ConversionRateCard = null;

    protected String _AmountFeeTran = null;

    protected String _DateConversion = null;

    protected String _AmountFeeCard = null;

    protected String _ConversionRateSettle = null;

    protected String _AmountCard = null;

    protected String _CurrencyCard = null;

    protected String _CurrencySettle = null;

    public void setConversionRateCard(String newValue)
    {
        _ConversionRateCard = newValue;
    }

    /**
     * Accepts the ForexOffer element itself or one in which getSubElement finds it; if neither,
     * every field keeps its value. Otherwise all fourteen fields are overwritten with what
     * getAttribute returns, so an attribute missing from the element still replaces the earlier
     * value.
     */
    public void fromXml(XmlElement xml)
    {
        if (xml == null)
            return;

        if (!"ForexOffer".equals(xml.getName()))
        {
            xml = xml.getSubElement("ForexOffer");
            if (xml == null)
                return;
        }

        setType(xml.getAttribute("Type"));
        setAmountFeeSettle(xml.getAttribute("AmountFeeSettle"));
        setAmountSettle(xml.getAttribute("AmountSettle"));
        setMarkup(xml.getAttribute("Markup"));
        setReceivingInstitutionId(xml.getAttribute("ReceivingInstitutionId"));
        setTerminalLocalCurrency(xml.getAttribute("TerminalLocalCurrency"));
        setConversionRateCard(xml.getAttribute("ConversionRateCard"));
        setAmountFeeTran(xml.getAttribute("AmountFeeTran"));
        setDateConversion(xml.getAttribute("DateConversion"));
        setAmountFeeCard(xml.getAttribute("AmountFeeCard"));
        setConversionRateSettle(xml.getAttribute("ConversionRateSettle"));
        setAmountCard(xml.getAttribute("AmountCard"));
        setCurrencyCard(xml.getAttribute("CurrencyCard"));
        setCurrencySettle(xml.getAttribute("CurrencySettle"));
    }

    public String getConversionRateSettle()
    {
        return(_ConversionRateSettle);
    }

    public void setConversionRateSettle(String newValue)
    {
        _ConversionRateSettle = newValue;
    }

    public String getCurrencyCard()
    {
        return(_CurrencyCard);
    }

    public void setCurrencyCard(String newValue)
    {
        _CurrencyCard = newValue;
    }

    /**
     * An XmlOutputStream is used as is and indent is ignored; other streams are wrapped in a
     * FormattedOutputStream using indent.
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files)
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

    public void toXml(OutputStream stream, boolean embed_files)
    {
        XmlOutputStream out = null;

        // Plain streams are wrapped in a RawOutputStream; an XmlOutputStream is written to
        // directly.
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream)stream;
        else
            out = new RawOutputStream(stream);


        // Attributes are added in a fixed order that differs in places from the order fromXml
        // reads them; since reading is by name, the order does not affect a round trip. Null
        // fields are handed to XmlAttributeList unchanged.
        XmlAttributeList attrs = new XmlAttributeList();
        attrs.add("Type", _Type);
        attrs.add("AmountSettle", _AmountSettle);
        attrs.add("AmountFeeSettle", _AmountFeeSettle);
        attrs.add("Markup", _Markup);
        attrs.add("TerminalLocalCurrency", _TerminalLocalCurrency);
        attrs.add("ReceivingInstitutionId", _ReceivingInstitutionId);
        attrs.add("ConversionRateCard", _ConversionRateCard);
        attrs.add("AmountFeeTran", _AmountFeeTran);
        attrs.add("DateConversion", _DateConversion);
        attrs.add("ConversionRateSettle", _ConversionRateSettle);
        attrs.add("AmountFeeCard", _AmountFeeCard);
        attrs.add("AmountCard", _AmountCard);
        attrs.add("CurrencySettle", _CurrencySettle);
        attrs.add("CurrencyCard", _CurrencyCard);

        // The third argument is true here, while the container classes pass false and close with
        // writeEndTag; this method writes no end tag of its own.
        out.writeStartTag("ForexOffer", attrs, true);
    }

    public String getCurrencySettle()
    {
        return(_CurrencySettle);
    }

    public void setCurrencySettle(String newValue)
    {
        _CurrencySettle = newValue;
    }

    public String getAmountSettle()
    {
        return(_AmountSettle);
    }

    public void setAmountSettle(String newValue)
    {
        _AmountSettle = newValue;
    }

    public String getAmountFeeCard()
    {
        return(_AmountFeeCard);
    }

    public void setAmountFeeCard(String newValue)
    {
        _AmountFeeCard = newValue;
    }

    public String getType()
    {
        return(_Type);
    }

    public void setType(String newValue)
    {
        _Type = newValue;
    }

    public static String getClassXmlTagName()
    {
        return("ForexOffer");
    }

    public String getAmountFeeTran()
    {
        return(_AmountFeeTran);
    }

    public void setAmountFeeTran(String newValue)
    {
        _AmountFeeTran = newValue;
    }

    public String getAmountFeeSettle()
    {
        return(_AmountFeeSettle);
    }

    public void setAmountFeeSettle(String newValue)
    {
        _AmountFeeSettle = newValue;
    }

    public String getDateConversion()
    {
        return(_DateConversion);
    }

    public void setDateConversion(String newValue)
    {
        _DateConversion = newValue;
    }

    public String getMarkup()
    {
        return(_Markup);
    }

    public void setMarkup(String newValue)
    {
        _Markup = newValue;
    }

    /**
     * Requests errors with return_on_error true so checking stops at the first problem; a null
     * result means valid.
     */
    public boolean isValid()
    {
        if (!(this instanceof Validateable))
            return(true);

        Vector errors = getValidationErrors(true);
        if ((errors != null) && (errors.size() >= 1))
            return(false);

        return(true);
    }

    public String birthCertificate()
    {
        return("1hge9oh:gcvyid5o:1f33k7s");
    }

    public ForexOffer() {}

    public ForexOffer(XmlElement root)
    {
        fromXml(root);
    }

    public String getAmountCard()
    {
        return(_AmountCard);
    }

    public void setAmountCard(String newValue)
    {
        _AmountCard = newValue;
    }

    public String getXmlTagName()
    {
        return("ForexOffer");
    }

    public String getTerminalLocalCurrency()
    {
        return(_TerminalLocalCurrency);
    }

    public void setTerminalLocalCurrency(String newValue)
    {
        _TerminalLocalCurrency = newValue;
    }

    public String getReceivingInstitutionId()
    {
        return(_ReceivingInstitutionId);
    }

    public void setReceivingInstitutionId(String newValue)
    {
        _ReceivingInstitutionId = newValue;
    }

    public Vector getValidationErrors()
    {
        return(getValidationErrors(false));
    }



    /**
     * Only Type and TerminalLocalCurrency are checked, both with the arguments -1 and true; every
     * other attribute passes whatever it holds. return_on_error is not passed to XmlValidator here
     * and is only consulted after each check. Returns null when no error was recorded.
     */
    public Vector getValidationErrors(boolean return_on_error)
    {
        Vector errors = new Vector();

        if (!XmlValidator.isValid(_Type, "Type", "Attribute", "ForexOffer->Type", -1, true, errors))
        {
            if (return_on_error)
                return(errors);
        }

        if (!XmlValidator.isValid(_TerminalLocalCurrency, "TerminalLocalCurrency", "Attribute", "ForexOffer->TerminalLocalCurrency", -1, true, errors))
        {
            if (return_on_error)
                return(errors);
        }


        if (errors.size() < 1)
            return(null);

        return(errors);
    }

    public String getConversionRateCard()
    {
        return(_ConversionRateCard);
    }

}
