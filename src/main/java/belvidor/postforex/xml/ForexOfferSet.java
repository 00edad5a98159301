/*
 * Wraps a list of ForexOffer objects and one optional ForexConfig in a ForexOfferSet element.
 * fromXml locates the element and hands it to the two XmlElement setters, which rebuild the offer
 * list and the config through ObjectFactory. toXml writes the offers first and the config after
 * them. getForexOffer returns the live vector, so changes made through it affect this object, and
 * validation reports null when both parts pass.
 */
package belvidor.postforex.xml;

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

public class ForexOfferSet implements XmlObject, Validateable, Serializable
{
    protected Vector _ForexOffer = new Vector();

    protected ForexConfig _ForexConfig = null;

    private static Class forexOfferClass;

    /**
     * Accepts the ForexOfferSet element or one in which getSubElement finds it, copying the
     * parent's object factory onto the found child; if none is found nothing changes. Otherwise
     * both parts are replaced, so a missing ForexConfig child leaves the config null.
     */
    public void fromXml(XmlElement xml)
    {
        if (xml == null)
            return;

        if (!"ForexOfferSet".equals(xml.getName()))
        {
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("ForexOfferSet");
            if (xml == null)
                return;

            xml.setObjectFactory(factory);
        }

        setForexOffer(xml);
        setForexConfig(xml);
    }

    public void addForexOffer(ForexOffer obj)
    {
        if (obj == null)
            return;

        _ForexOffer.addElement(obj);
    }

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

    /**
     * An XmlOutputStream is used directly, other streams go through a RawOutputStream. Offers
     * precede the config, matching the order fromXml reads them, and a null config fails the
     * instanceof test and is skipped.
     */
    public void toXml(OutputStream stream, boolean embed_files)
    {
        XmlOutputStream out = null;

        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream)stream;
        else
            out = new RawOutputStream(stream);


        out.writeStartTag("ForexOfferSet",

            false);

        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).incrementIndent();


        out.write(null, getForexOffer(), embed_files);


        Object forexConfigValue = getForexConfig();

        if (forexConfigValue instanceof XmlObject)
            out.write(null, (XmlObject)forexConfigValue, embed_files);


        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).decrementIndent();

        out.writeEndTag("ForexOfferSet");
    }

    public ForexOffer getForexOfferAt(int index)
    {
        if ((index < 0) || (index >= _ForexOffer.size()))
            return((ForexOffer)null);

        return((ForexOffer)_ForexOffer.elementAt(index));
    }

    public boolean isValid()
    {
        if (!(this instanceof Validateable))
            return(true);

        Vector errors = getValidationErrors(true);
        if ((errors != null) && (errors.size() >= 1))
            return(false);

        return(true);
    }

    /**
     * Only overwrites an existing slot; a null offer or an index outside 0..size-1 is ignored.
     */
    public void setForexOfferAt(ForexOffer obj, int index)
    {
        if (obj == null)
            return;

        if ((index < 0) || (index >= _ForexOffer.size()))
            return;

        _ForexOffer.setElementAt(obj, index);
    }

    public String birthCertificate()
    {
        return("1hge9oh:gcvyid4s:7mzh3g");
    }

    public ForexOfferSet() {}

    public ForexOfferSet(XmlElement root)
    {
        fromXml(root);
    }

    public int getForexOfferCount()
    {
        if (_ForexOffer == null)
            return(0);

        return(_ForexOffer.size());
    }

    public void removeForexOfferAt(int index)
    {
        if ((index < 0) || (index >= _ForexOffer.size()))
            return;

        _ForexOffer.removeElementAt(index);
    }

    public ForexConfig getForexConfig()
    {
        return(_ForexConfig);
    }

    public void setForexConfig(ForexConfig obj)
    {
        _ForexConfig = obj;
    }

    /**
     * Accepts a ForexConfig element or one in which getSubElement finds it; a null xml or a
     * missing child clears the field instead of keeping the old config.
     */
    public void setForexConfig(XmlElement xml)
    {
        if (xml == null)
        {
            _ForexConfig = null;
            return;
        }

        xml.getObjectFactory();

        if (!"ForexConfig".equals(xml.getName()))
        {
            xml = xml.getSubElement("ForexConfig");
            if (xml == null)
            {
                _ForexConfig = null;
                return;
            }
        }

        _ForexConfig = (ForexConfig)ObjectFactory.createObject(xml);
    }

    public String getXmlTagName()
    {
        return("ForexOfferSet");
    }

    public Vector getForexOffer()
    {
        return(_ForexOffer);
    }

    /**
     * A null argument empties the current vector in place, which also empties any vector earlier
     * returned by getForexOffer; otherwise a shallow clone replaces the field.
     */
    public void setForexOffer(Vector newVector)
    {
        if (newVector == null)
            _ForexOffer.removeAllElements();
        else
            _ForexOffer = (Vector)newVector.clone();
    }

    /**
     * Clears the list in place, then keeps only children named ForexOffer for which ObjectFactory
     * returns non-null; for instance three ForexOffer children and one ForexConfig child give
     * three offers.
     */
    public void setForexOffer(XmlElement xml)
    {
        _ForexOffer.removeAllElements();
        if (xml == null)
            return;

        int num_elements = xml.getNumSubElements();
        for (int i=0; i<num_elements; i++)
        {
            XmlElement x = xml.getSubElementAt(i);
            if (!"ForexOffer".equals(x.getName()))
                continue;

            Object obj = belvidor.postforex.xml.ObjectFactory.createObject(
                (forexOfferClass != null ? forexOfferClass :
                    (forexOfferClass = loadClass("belvidor.postforex.xml.ForexOffer"))
                ).getName(), x);

            if (obj != null)
                _ForexOffer.addElement(obj);
        }
    }

    public static String getClassXmlTagName()
    {
        return("ForexOfferSet");
    }

    /**
     * Converts the checked lookup failure into NoClassDefFoundError so the caching expression in
     * setForexOffer needs no try block.
     */
    private static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void removeForexOffer(ForexOffer obj)
    {
        if (obj == null)
            return;

        _ForexOffer.removeElement(obj);
    }

    public Vector getValidationErrors()
    {
        return(getValidationErrors(false));
    }



    /**
     * The offer list is passed with the kind Empty and the flag false, the config with Element and
     * true. With return_on_error true it returns after the first failed check; when nothing was
     * recorded it returns null rather than an empty vector.
     */
    public Vector getValidationErrors(boolean return_on_error)
    {
        Vector errors = new Vector();

        if (!XmlValidator.isValid(_ForexOffer, "ForexOffer", "Empty", "ForexOfferSet->ForexOffer", false, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }

        if (!XmlValidator.isValid(_ForexConfig, "ForexConfig", "Element", "ForexOfferSet->ForexConfig", true, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }


        if (errors.size() < 1)
            return(null);

        return(errors);
    }

}
