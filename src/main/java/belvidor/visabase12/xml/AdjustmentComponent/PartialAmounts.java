package belvidor.visabase12.xml.AdjustmentComponent;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.Serializable;
import java.util.Vector;

/**
Object to represent the Partial Amounts as part of Financial Information details.

@see AdjustmentComponent
*/
public class PartialAmounts
    implements XmlObject, Validateable, Serializable
{
    /** Partial Amount. XML element tag name is "Amount". */
    protected String _Amount = null;

    /** Currency Code. XML element tag name is "CurrencyCode". */
    protected String _CurrencyCode = null;


    /**
    Reads "PartialAmounts" from the given XmlElement. If the root element is not "PartialAmounts", the first sub-element 
    called "PartialAmounts" will be used.
    */
    public void fromXml (XmlElement xml)
    {
        if (xml == null)
            return;

        // When given a parent element, only its first "PartialAmounts" child is read; if there is
        // none, the current field values are kept.
        if (!"PartialAmounts".equals (xml.getName()))
        {
            if ((xml = xml.getSubElement ("PartialAmounts")) == null)
                return;
        }

        // Both fields are overwritten with whatever getData returns, so reading into a used object
        // replaces its earlier values.
        setAmount (xml.getData ("Amount"));
        setCurrencyCode (xml.getData ("CurrencyCode"));
    }


    /**
    Writes "PartialAmounts" to the given output stream. If embedFiles is false, any FileAttachment objects will not be 
    included.
    */
    public void toXml (java.io.OutputStream stream, String indent, boolean embedFiles)
    {
        // An existing XmlOutputStream is written to directly and the indent argument is not
        // applied; any other stream is wrapped so it is indented.
        if (stream instanceof XmlOutputStream)
            toXml (stream, embedFiles);
        else
        {
            FormattedOutputStream out = new FormattedOutputStream (stream);
            out.setIndentString (indent);
            toXml (out, embedFiles);
        }
    }


    /**
    Writes "PartialAmounts" to the given output stream. If embedFiles is false, any FileAttachment objects will not be 
    included.
    */
    public void toXml (java.io.OutputStream stream, boolean embedFiles)
    {
        // Called directly with a plain stream, this writes through a RawOutputStream, which gets
        // no indent changes.
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream (stream);

        out.writeStartTag ("PartialAmounts", false);

        // Children are indented one level deeper than the tags, and the level is restored before
        // the end tag so following siblings line up.
        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).incrementIndent();

        // The element order in the output follows these calls. Neither field is an XmlObject, so
        // embedFiles has no effect here.
        out.write ("Amount", _Amount);
        out.write ("CurrencyCode", _CurrencyCode);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag ("PartialAmounts");
    }


    /**
    Returns the Amount (String).
    */
    public String getAmount()
    {
        return _Amount;
    }


    /**
    Returns true if class is either not Validateable or there are no validation errors.
    */
    public boolean isValid()
    {
        if (!(this instanceof Validateable))
            return true;
        // Stop-at-first-error mode is enough because only whether any error exists matters.
        Vector errors = getValidationErrors (true);
        return (errors==null || errors.size()<1);
    }


    /**
    Sets the Amount (String).
    */
    public void setAmount (String value)
    {
        _Amount = value;
    }


    public String birthCertificate()
    {
        return "1hgfa80:fxys6vqt:1lpgkt";
    }


    public PartialAmounts()
    {
    }


    /**
     * Delegates to fromXml, so a null element leaves both fields null.
     */
    public PartialAmounts (XmlElement xml)
    {
        fromXml (xml);
    }


    /**
    Returns the Currency Code (String).
    */
    public String getCurrencyCode()
    {
        return _CurrencyCode;
    }


    /**
    Sets the Currency Code (String).
    */
    public void setCurrencyCode (String value)
    {
        _CurrencyCode = value;
    }

    public String getXmlTagName()
    {
        return "PartialAmounts";
    }

    /**
    Returns "PartialAmounts".
    */
    public static String getClassXmlTagName()
    {
        return "PartialAmounts";

    }

    /**
    Returns the validation errors for this class, if any. If there are no errors, null is returned.
    */
    public Vector getValidationErrors()
    {
        return getValidationErrors(false);
    }


    /**
    Returns the validation errors for this class, if any. If there are no errors, null is returned.
    If return_on_error is true, the routine should return on the first error (or as soon as possible).
    If return_on_error is false, the routine should continue and return all errors.
    */
    public Vector getValidationErrors (boolean return_on_error)
    {
        // Failed checks append to this vector. With return_on_error, the first failure returns it
        // at once; otherwise both fields are checked.
        Vector errors = new Vector();

        if (!com.lanrilin.xml.XmlValidator.isValid(_Amount,"Amount","Element","PartialAmounts->Amount",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_CurrencyCode,"CurrencyCode","Element","PartialAmounts->CurrencyCode",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        // An empty vector becomes null, so callers test for null rather than size.
        return (errors.size() < 1) ? null : errors;
    }


} // end PartialAmounts
