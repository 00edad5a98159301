package belvidor.visabase12.xml.BaseI;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.Serializable;
import java.util.Vector;

/**
 * Ten string fields read from and written as child elements of "MoneyTransferSenderData", in the
 * same fixed order for reading, writing and validation.
 */
public class MoneyTransferSenderData
    implements XmlObject, Validateable, Serializable
{
    /**
     * Every field stays null until set directly or read by fromXml.
     */
    protected String _RefNr = null;

    protected String _AccNr = null;

    protected String _Name = null;

    protected String _Address = null;

    protected String _City = null;

    protected String _State = null;

    protected String _Country = null;

    protected String _Funds = null;

    protected String _RecipientName = null;

    protected String _ClaimCode = null;


    /**
    Reads "MoneyTransferSenderData" from the given XmlElement. If the root element is not "MoneyTransferSenderData", the 
    first sub-element called "MoneyTransferSenderData" will be used.
    */
    public void fromXml (XmlElement xml)
    {
        if (xml == null)
            return;

        // A parent element is accepted as well; its first "MoneyTransferSenderData" child is used,
        // and if there is none, nothing is changed.
        if (!"MoneyTransferSenderData".equals (xml.getName()))
        {
            if ((xml = xml.getSubElement ("MoneyTransferSenderData")) == null)
                return;
        }

        // All ten fields are assigned from getData, so values from an earlier read are always
        // replaced, whatever getData returns for a missing tag.
        setRefNr (xml.getData ("RefNr"));
        setAccNr (xml.getData ("AccNr"));
        setName (xml.getData ("Name"));
        setAddress (xml.getData ("Address"));
        setCity (xml.getData ("City"));
        setState (xml.getData ("State"));
        setCountry (xml.getData ("Country"));
        setFunds (xml.getData ("Funds"));
        setRecipientName (xml.getData ("RecipientName"));
        setClaimCode (xml.getData ("ClaimCode"));
    }


    /**
    Returns the Address (String).
    */
    public String getAddress()
    {
        return _Address;
    }


    /**
    Sets the Address (String).
    */
    public void setAddress (String value)
    {
        _Address = value;
    }


    /**
    Writes "MoneyTransferSenderData" to the given output stream. If embedFiles is false, any FileAttachment objects will 
    not be included.
    */
    public void toXml (java.io.OutputStream stream, String indent, boolean embedFiles)
    {
        // With an XmlOutputStream the indent string is not used; other streams are wrapped so the
        // nested elements come out indented.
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
    Writes "MoneyTransferSenderData" to the given output stream. If embedFiles is false, any FileAttachment objects will 
    not be included.
    */
    public void toXml (java.io.OutputStream stream, boolean embedFiles)
    {
        // A plain stream given directly gets a RawOutputStream, which skips the indent steps
        // below.
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream (stream);

        out.writeStartTag ("MoneyTransferSenderData", false);

        // The indent changes only apply to formatted streams; the level is lowered again before
        // the end tag so later siblings keep their level.
        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).incrementIndent();

        // This order fixes the element order in the output; keep it in step with fromXml and
        // validation when adding a field. No field is an XmlObject, so embedFiles is unused.
        out.write ("RefNr", _RefNr);
        out.write ("AccNr", _AccNr);
        out.write ("Name", _Name);
        out.write ("Address", _Address);
        out.write ("City", _City);
        out.write ("State", _State);
        out.write ("Country", _Country);
        out.write ("Funds", _Funds);
        out.write ("RecipientName", _RecipientName);
        out.write ("ClaimCode", _ClaimCode);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag ("MoneyTransferSenderData");
    }


    /**
    Returns the State (String).
    */
    public String getState()
    {
        return _State;
    }


    /**
    Returns true if class is either not Validateable or there are no validation errors.
    */
    public boolean isValid()
    {
        if (!(this instanceof Validateable))
            return true;
        // Stop-at-first-error mode is used since the answer is only yes or no.
        Vector errors = getValidationErrors (true);
        return (errors==null || errors.size()<1);
    }


    /**
    Sets the State (String).
    */
    public void setState (String value)
    {
        _State = value;
    }


    public String birthCertificate()
    {
        return "1bqpao7:i7zzl32h:1xwiiwn";
    }


    public MoneyTransferSenderData()
    {
    }


    /**
     * Delegates to fromXml; a null element leaves every field null.
     */
    public MoneyTransferSenderData (XmlElement xml)
    {
        fromXml (xml);
    }


    public String getXmlTagName()
    {
        return "MoneyTransferSenderData";
    }


    /**
    Returns the Name (String).
    */
    public String getName()
    {
        return _Name;
    }


    /**
    Sets the Name (String).
    */
    public void setName (String value)
    {
        _Name = value;
    }


    /**
    Returns the Reference Number (String).
    */
    public String getRefNr()
    {
        return _RefNr;
    }


    /**
    Sets the Reference Number (String).
    */
    public void setRefNr (String value)
    {
        _RefNr = value;
    }


    /**
    Returns "MoneyTransferSenderData".
    */
    public static String getClassXmlTagName()
    {
        return "MoneyTransferSenderData";

    }


    /**
    Returns the Account Number (String).
    */
    public String getAccNr()
    {
        return _AccNr;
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
        // Each failing field appends its errors here. With return_on_error, the method returns
        // after the first failing field and later fields are not checked.
        Vector errors = new Vector();

        // Fields are checked in output order, so the first error returned is for the earliest
        // failing element.
        if (!com.lanrilin.xml.XmlValidator.isValid(_RefNr,"RefNr","Element","MoneyTransferSenderData->RefNr",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_AccNr,"AccNr","Element","MoneyTransferSenderData->AccNr",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_Name,"Name","Element","MoneyTransferSenderData->Name",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_Address,"Address","Element","MoneyTransferSenderData->Address",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_City,"City","Element","MoneyTransferSenderData->City",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_State,"State","Element","MoneyTransferSenderData->State",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_Country,"Country","Element","MoneyTransferSenderData->Country",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_Funds,"Funds","Element","MoneyTransferSenderData->Funds",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_RecipientName,"RecipientName","Element","MoneyTransferSenderData->RecipientName",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_ClaimCode,"ClaimCode","Element","MoneyTransferSenderData->ClaimCode",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        // An empty vector is returned as null, so callers must test for null.
        return (errors.size() < 1) ? null : errors;
    }


    /**
    Sets the Account Number (String).
    */
    public void setAccNr (String value)
    {
        _AccNr = value;
    }


    /**
    Returns the City (String).
    */
    public String getCity()
    {
        return _City;
    }


    /**
    Sets the City (String).
    */
    public void setCity (String value)
    {
        _City = value;
    }


    /**
    Returns the Funds (String).
    */
    public String getFunds()
    {
        return _Funds;
    }


    /**
    Sets the Funds (String).
    */
    public void setFunds (String value)
    {
        _Funds = value;
    }


    /**
    Returns the Country (String).
    */
    public String getCountry()
    {
        return _Country;
    }


    /**
    Sets the Country (String).
    */
    public void setCountry (String value)
    {
        _Country = value;
    }


    /**
    Returns the Recipient's Name (String).
    */
    public String getRecipientName()
    {
        return _RecipientName;
    }


    /**
    Sets the Recipient's Name (String).
    */
    public void setRecipientName (String value)
    {
        _RecipientName = value;
    }


    /**
    Returns the Claim Code (String).
    */
    public String getClaimCode()
    {
        return _ClaimCode;
    }


    /**
    Sets the Claim Code (String).
    */
    public void setClaimCode (String value)
    {
        _ClaimCode = value;
    }


} // end MoneyTransferSenderData
