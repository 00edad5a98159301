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
Object to represent the Settlement Amounts as part of Financial Information details.

@see AdjustmentComponent
*/
public class SettleAmounts
    implements XmlObject, Validateable, Serializable
{
    /** Settlement Amount. XML element tag name is "Amount". */
    protected String _Amount = null;

    /** Currency Code. XML element tag name is "CurrencyCode". */
    protected String _CurrencyCode = null;


    /**
    Reads "SettleAmounts" from the given XmlElement. If the root element is not "SettleAmounts", the first sub-element 
    called "SettleAmounts" will be used.
    */
    public void fromXml (XmlElement xml)
    {
        if (xml == null)
            return;

        // When given a parent element, only its first "SettleAmounts" child is read; if there is
        // none, the object is left unchanged.
        if (!"SettleAmounts".equals (xml.getName()))
        {
            if ((xml = xml.getSubElement ("SettleAmounts")) == null)
                return;
        }

        // Each call assigns the getData result, so a second fromXml replaces values from the
        // first.
        setAmount (xml.getData ("Amount"));
        setCurrencyCode (xml.getData ("CurrencyCode"));
    }


    /**
    Writes "SettleAmounts" to the given output stream. If embedFiles is false, any FileAttachment objects will not be 
    included.
    */
    public void toXml (java.io.OutputStream stream, String indent, boolean embedFiles)
    {
        // An XmlOutputStream is reused as-is, ignoring indent; other streams are wrapped in a
        // FormattedOutputStream using the given indent string.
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
    Writes "SettleAmounts" to the given output stream. If embedFiles is false, any FileAttachment objects will not be 
    included.
    */
    public void toXml (java.io.OutputStream stream, boolean embedFiles)
    {
        // A plain stream passed here directly is wrapped in a RawOutputStream, so no indentation
        // is produced.
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream (stream);

        out.writeStartTag ("SettleAmounts", false);

        // The indent is raised for the child elements only and lowered before the end tag, keeping
        // the closing tag at the level of the opening one.
        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).incrementIndent();

        // Output order is Amount then CurrencyCode. No field is an XmlObject, so embedFiles
        // changes nothing.
        out.write ("Amount", _Amount);
        out.write ("CurrencyCode", _CurrencyCode);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag ("SettleAmounts");
    }


    /**
    Returns the Settlement Amount (String).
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
        // Only the presence of an error matters here, so checking stops at the first one.
        Vector errors = getValidationErrors (true);
        return (errors==null || errors.size()<1);
    }


    /**
    Sets the Settlement Amount (String).
    */
    public void setAmount (String value)
    {
        _Amount = value;
    }


    public String birthCertificate()
    {
        return "1hgfa80:fxys6vqt:1vrjgs6";
    }


    public SettleAmounts()
    {
    }


    /**
     * Same as the no-argument constructor followed by fromXml; null gives an object with both
     * fields null.
     */
    public SettleAmounts (XmlElement xml)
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
        return "SettleAmounts";
    }

    /**
    Returns "SettleAmounts".
    */
    public static String getClassXmlTagName()
    {
        return "SettleAmounts";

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
        // Failures accumulate here. return_on_error returns after the first failing field;
        // otherwise every field is checked.
        Vector errors = new Vector();

        if (!com.lanrilin.xml.XmlValidator.isValid(_Amount,"Amount","Element","SettleAmounts->Amount",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_CurrencyCode,"CurrencyCode","Element","SettleAmounts->CurrencyCode",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        // An empty list is reported as null, matching the documented contract.
        return (errors.size() < 1) ? null : errors;
    }


} // end SettleAmounts
