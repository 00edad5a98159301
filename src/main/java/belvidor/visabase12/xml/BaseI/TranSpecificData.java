package belvidor.visabase12.xml.BaseI;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.Serializable;
import java.util.Vector;

/**
Transaction specific data: the business application identifier, optional money transfer
sender data and free form data.
*/
@SuppressWarnings({ "all" })
public class TranSpecificData
    implements XmlObject, Validateable, Serializable
{
    /** Business Application Identifier. XML element tag name is "BussAppId". */
    protected String _BussAppId = null;

    /** The data in this object contains all the information relevant to making 
    or receiving a Money Transfer transaction. XML element tag name is "MoneyTransferSenderData". */
    protected MoneyTransferSenderData _MoneyTransferSenderData = null;

    /** FreeFormData in this object contains a User Defined data field. XML element tag name is "FreeFormData". */
    protected String _FreeFormData = null;


    /**
     * Returns the Business Application Identifier (String).
     * @return The Business Application Identifier (String).
     */
    public String getBussAppId()
    {
        return _BussAppId;
    }

    /**
     * Parse XML
     * @param xml XmlElement
     */
    public void fromXml (XmlElement xml)
    {
        if (xml == null)
            return;

        // A parent element is accepted; its first "TranSpecificData" child is read, and if none
        // exists the object is unchanged.
        if (!"TranSpecificData".equals (xml.getName()))
        {
            // retain the object factory when getting sub-element
            XmlObjectFactory of = xml.getObjectFactory();
            if ((xml = xml.getSubElement ("TranSpecificData")) == null)
                return;
            // The factory goes back onto the sub-element whose children are read below, including
            // the nested sender data.
            xml.setObjectFactory (of);
        }

        setBussAppId (xml.getData ("BussAppId"));
        // Passing the whole element lets the overload find the nested child; if there is none, the
        // field is set to null, not kept.
        setMoneyTransferSenderData (xml);
        setFreeFormData (xml.getData ("FreeFormData"));
    }

    /**
     * Sets the Business Application Identifier (String).
     * @param value The Business Application Identifier (String).
     */
    public void setBussAppId (String value)
    {
        _BussAppId = value;
    }

    /**
     * Write to XML
     * @param stream OutputStream
     * @param  indent String
     * @param embedFiles whether file attachments are embedded
     */
    public void toXml (java.io.OutputStream stream, String indent, boolean embedFiles)
    {
        // An XmlOutputStream is reused and indent is ignored; any other stream is wrapped so the
        // output is indented.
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
     * Write to XML stream
     * @param stream OutputStream
     * @param embedFiles whether file attachments are embedded
     */
    public void toXml (java.io.OutputStream stream, boolean embedFiles)
    {
        // Called directly with a plain stream, output goes through a RawOutputStream with no
        // indentation.
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream) stream;
        else
            out = new RawOutputStream (stream);

        out.writeStartTag ("TranSpecificData", false);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).incrementIndent();

        out.write ("BussAppId", _BussAppId);
        // instanceof is false for null, so the nested element is written only when sender data is
        // set. It sits between BussAppId and FreeFormData in the output.
        XmlObject xo_MoneyTransferSenderData = getMoneyTransferSenderData();
        if (xo_MoneyTransferSenderData instanceof XmlObject)
            out.write (null,xo_MoneyTransferSenderData,embedFiles);
        out.write ("FreeFormData", _FreeFormData);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).decrementIndent();
        out.writeEndTag ("TranSpecificData");
    }

    /**
     * Validate XML
     * @return  boolean
     */
    public boolean isValid()
    {
        if (!(this instanceof Validateable))
            return true;
        Vector errors = getValidationErrors (true);
        return (errors==null || errors.size()<1);
    }

    public String birthCertificate()
    {
        return "1bqpao7:i7zzl316:ntm1k4";
    }


    public TranSpecificData()
    {
    }


    public TranSpecificData (XmlElement xml)
    {
        fromXml (xml);
    }


    /**
     * XML tag name for TranSpecificData  
     * @return name XmlTag
     */
    public String getXmlTagName()
    {
        return "TranSpecificData";
    }

    /**
    Returns the Money Transfer Sender Data object (MoneyTransferSenderData). 
     * @return MoneyTransferSenderData
    */
    public MoneyTransferSenderData getMoneyTransferSenderData()
    {
        return _MoneyTransferSenderData;
    }

    /**
    Sets the Money Transfer Sender Data object (MoneyTransferSenderData). 
    * @param value MoneyTransferSenderData
    */
    public void setMoneyTransferSenderData (MoneyTransferSenderData value)
    {
        _MoneyTransferSenderData = value;
    }

    /**
     *  Sets the MoneyTransferSenderData object from the given XmlElement
     * @param xml XmlElement
     */
    public void setMoneyTransferSenderData (XmlElement xml)
    {
        // A null element clears any earlier sender data instead of keeping it.
        if (xml == null)
        {
            _MoneyTransferSenderData = null;
            return;
        }
        xml.getObjectFactory();

        // The element itself or its first matching child is used; if neither matches, the field is
        // cleared.
        if (!"MoneyTransferSenderData".equals (xml.getName()))
        {
            if ((xml = xml.getSubElement ("MoneyTransferSenderData")) == null)
            {
                _MoneyTransferSenderData = null;
                return;
            }
        }

        // The cast throws ClassCastException if the factory builds any other type for this
        // element.
        _MoneyTransferSenderData = (MoneyTransferSenderData) belvidor.visabase12.xml.BaseI.ObjectFactory.createObject(xml); 
    }

    /**
     * Static representation of XML Tag name for TranSpecificData 
     * @return  String Tag name
     */
    public static String getClassXmlTagName()
    {
        return "TranSpecificData";
    }


    /**
    Returns the Free Form Data (String).
       @return value The Free Form Data (String).
     */
    public String getFreeFormData()
    {
        return _FreeFormData;
    }

    /**
    Sets the Free Form Data (String).

       @param value The Free Form Data (String).
     */
    public void setFreeFormData (String value)
    {
        _FreeFormData = value;
    }


    // Collects every error; returns null when there are none.
    public Vector getValidationErrors()
    {
        return getValidationErrors(false);
    }


    // Fills one vector for all fields. With return_on_error, it returns at the first failing
    // field.
    public Vector getValidationErrors (boolean return_on_error)
    {
        Vector errors = new Vector();

        if (!com.lanrilin.xml.XmlValidator.isValid(_BussAppId,"BussAppId","Element","TranSpecificData->BussAppId",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        // This overload takes return_on_error, so nested sender data errors go into the same
        // vector under the same stopping rule.
        if (!XmlValidator.isValid(_MoneyTransferSenderData,"MoneyTransferSenderData","Element","TranSpecificData->MoneyTransferSenderData",true,errors,return_on_error))
        {
            if (return_on_error)
                return errors;
        }

        if (!com.lanrilin.xml.XmlValidator.isValid(_FreeFormData,"FreeFormData","Element","TranSpecificData->FreeFormData",-1,true,errors))
        {
            if (return_on_error)
                return errors;
        }

        // No errors is reported as null, not as an empty vector.
        return (errors.size() < 1) ? null : errors;
    }


} // end TranSpecificData
