/*
 * Maps a ForexConfig XML element to and from an object holding one SchemeRule, one CommissionRule
 * and one BINRule, each possibly null, plus ordered lists of RateRule and MarkupRule entries.
 * fromXml locates the element, then each XmlElement setter rebuilds its own part through
 * ObjectFactory, replacing what was held before. toXml writes the same parts back as nested
 * elements in the same order. The list fields are handed out by reference, so a caller that
 * changes a vector from getRateRule or getMarkupRule changes this object directly;
 * getValidationErrors checks each part with XmlValidator and isValid reduces that to a boolean.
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

public class ForexConfig implements XmlObject, Validateable, Serializable
{
    protected SchemeRule _SchemeRule = null;

    /**
     * Holds RateRule objects in document order; this class never sets it to null, since the Vector
     * setters either clear it in place or replace it with a clone.
     */
    protected Vector _RateRule = new Vector();

    protected Vector _MarkupRule = new Vector();

    protected CommissionRule _CommissionRule = null;

    protected BINRule _BINRule = null;

    /**
     * Class objects resolved on first use by the XmlElement list setters and reused afterwards; a
     * failed lookup surfaces as NoClassDefFoundError from loadClass.
     */
    private static Class rateRuleClass;
    private static Class markupRuleClass;

    /**
     * Rebuilds the rate list from the children of xml named RateRule, skipping every other child
     * and any child for which ObjectFactory returns null; for example, children SchemeRule,
     * RateRule, RateRule, BINRule give two entries. The list is cleared in place first, so a
     * Vector earlier returned by getRateRule is emptied too, and a null xml leaves it empty.
     */
    public void setRateRule(XmlElement xml)
    {
        _RateRule.removeAllElements();
        if (xml == null)
            return;

        int num_elements = xml.getNumSubElements();
        for (int i=0; i<num_elements; i++)
        {
            XmlElement x = xml.getSubElementAt(i);
            if (!"RateRule".equals(x.getName()))
                continue;

            // The class is passed to the factory by name; once the static field is set, later
            // calls skip Class.forName.
            Object obj = belvidor.postforex.xml.ObjectFactory.createObject(
                (rateRuleClass != null ? rateRuleClass :
                    (rateRuleClass = loadClass("belvidor.postforex.xml.RateRule"))
                ).getName(), x);

            if (obj != null)
                _RateRule.addElement(obj);
        }
    }

    /**
     * Accepts the ForexConfig element itself or an element in which getSubElement finds one; if
     * neither, it returns and every field keeps its value. Otherwise each part setter runs and
     * replaces its part, so parts missing from the XML end up null or empty.
     */
    public void fromXml(XmlElement xml)
    {
        if (xml == null)
            return;

        if (!"ForexConfig".equals(xml.getName()))
        {
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("ForexConfig");
            if (xml == null)
                return;

            // The found child is given the parent's object factory before the part setters read
            // from it.
            xml.setObjectFactory(factory);
        }

        setSchemeRule(xml);
        setRateRule(xml);
        setMarkupRule(xml);
        setCommissionRule(xml);
        setBINRule(xml);
    }

    public void addMarkupRule(MarkupRule obj)
    {
        if (obj == null)
            return;

        _MarkupRule.addElement(obj);
    }

    public Vector getRateRule()
    {
        return(_RateRule);
    }

    public BINRule getBINRule()
    {
        return(_BINRule);
    }

    public void setBINRule(BINRule obj)
    {
        _BINRule = obj;
    }

    /**
     * An XmlOutputStream is written to as is and indent is ignored; any other stream is wrapped in
     * a FormattedOutputStream that uses indent.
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

    /**
     * Plain streams are wrapped in a RawOutputStream; a stream that already is an XmlOutputStream,
     * formatted or not, is written to directly.
     */
    public void toXml(OutputStream stream, boolean embed_files)
    {
        XmlOutputStream out = null;

        if (stream instanceof XmlOutputStream)
            out = (XmlOutputStream)stream;
        else
            out = new RawOutputStream(stream);


        out.writeStartTag("ForexConfig",

            false);

        // Indentation is raised only for formatted streams and lowered again before the end tag,
        // so the children sit one level deeper than ForexConfig.
        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).incrementIndent();


        // Children are written in the order fromXml reads them: SchemeRule, RateRule list,
        // MarkupRule list, CommissionRule, BINRule. A null single part fails the instanceof test
        // and is left out.
        Object schemeRuleValue = getSchemeRule();

        if (schemeRuleValue instanceof XmlObject)
            out.write(null, (XmlObject)schemeRuleValue, embed_files);


        out.write(null, getRateRule(), embed_files);


        out.write(null, getMarkupRule(), embed_files);


        Object commissionRuleValue = getCommissionRule();

        if (commissionRuleValue instanceof XmlObject)
            out.write(null, (XmlObject)commissionRuleValue, embed_files);


        Object binRuleValue = getBINRule();

        if (binRuleValue instanceof XmlObject)
            out.write(null, (XmlObject)binRuleValue, embed_files);


        if (out instanceof FormattedOutputStream)
            ((FormattedOutputStream)out).decrementIndent();

        out.writeEndTag("ForexConfig");
    }

    /**
     * Accepts a BINRule element or one in which getSubElement finds a BINRule; a null xml or a
     * missing child sets the field to null instead of keeping the old value. The factory result is
     * cast, so an object of another type throws ClassCastException.
     */
    public void setBINRule(XmlElement xml)
    {
        if (xml == null)
        {
            _BINRule = null;
            return;
        }

        xml.getObjectFactory();

        if (!"BINRule".equals(xml.getName()))
        {
            xml = xml.getSubElement("BINRule");
            if (xml == null)
            {
                _BINRule = null;
                return;
            }
        }

        _BINRule = (BINRule)ObjectFactory.createObject(xml);
    }

    /**
     * Indexes outside 0..size-1 are ignored rather than thrown; later entries shift down by one.
     */
    public void removeRateRuleAt(int index)
    {
        if ((index < 0) || (index >= _RateRule.size()))
            return;

        _RateRule.removeElementAt(index);
    }

    public void addRateRule(RateRule obj)
    {
        if (obj == null)
            return;

        _RateRule.addElement(obj);
    }

    public Vector getMarkupRule()
    {
        return(_MarkupRule);
    }

    /**
     * A null argument empties the current list in place; otherwise the field takes a shallow
     * clone, so later changes to newVector are not seen here while the rule objects inside are
     * shared.
     */
    public void setMarkupRule(Vector newVector)
    {
        if (newVector == null)
            _MarkupRule.removeAllElements();
        else
            _MarkupRule = (Vector)newVector.clone();
    }

    /**
     * Same filtering and in-place clearing as setRateRule, matching children named MarkupRule.
     */
    public void setMarkupRule(XmlElement xml)
    {
        _MarkupRule.removeAllElements();
        if (xml == null)
            return;

        int num_elements = xml.getNumSubElements();
        for (int i=0; i<num_elements; i++)
        {
            XmlElement x = xml.getSubElementAt(i);
            if (!"MarkupRule".equals(x.getName()))
                continue;

            Object obj = belvidor.postforex.xml.ObjectFactory.createObject(
                (markupRuleClass != null ? markupRuleClass :
                    (markupRuleClass = loadClass("belvidor.postforex.xml.MarkupRule"))
                ).getName(), x);

            if (obj != null)
                _MarkupRule.addElement(obj);
        }
    }

    public static String getClassXmlTagName()
    {
        return("ForexConfig");
    }

    public void removeMarkupRuleAt(int index)
    {
        if ((index < 0) || (index >= _MarkupRule.size()))
            return;

        _MarkupRule.removeElementAt(index);
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public RateRule getRateRuleAt(int index)
    {
        if ((index < 0) || (index >= _RateRule.size()))
            return((RateRule)null);

        return((RateRule)_RateRule.elementAt(index));
    }

    /**
     * Asks for errors with return_on_error true so checking stops at the first failing part; a
     * null or empty result counts as valid.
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

    /**
     * Only overwrites an existing slot: a null obj or an index outside 0..size-1 is ignored, so
     * this cannot append.
     */
    public void setRateRuleAt(RateRule obj, int index)
    {
        if (obj == null)
            return;

        if ((index < 0) || (index >= _RateRule.size()))
            return;

        _RateRule.setElementAt(obj, index);
    }

    public String birthCertificate()
    {
        return("1hge9oh:gcvyid63:1sq689b");
    }

    public ForexConfig() {}

    public ForexConfig(XmlElement root)
    {
        fromXml(root);
    }

    public int getRateRuleCount()
    {
        if (_RateRule == null)
            return(0);

        return(_RateRule.size());
    }

    public SchemeRule getSchemeRule()
    {
        return(_SchemeRule);
    }

    public void setSchemeRule(SchemeRule obj)
    {
        _SchemeRule = obj;
    }

    /**
     * Same lookup as setBINRule, for a SchemeRule element.
     */
    public void setSchemeRule(XmlElement xml)
    {
        if (xml == null)
        {
            _SchemeRule = null;
            return;
        }

        xml.getObjectFactory();

        if (!"SchemeRule".equals(xml.getName()))
        {
            xml = xml.getSubElement("SchemeRule");
            if (xml == null)
            {
                _SchemeRule = null;
                return;
            }
        }

        _SchemeRule = (SchemeRule)ObjectFactory.createObject(xml);
    }

    /**
     * Removes only the first entry equal to obj, as Vector.removeElement does.
     */
    public void removeRateRule(RateRule obj)
    {
        if (obj == null)
            return;

        _RateRule.removeElement(obj);
    }

    public CommissionRule getCommissionRule()
    {
        return(_CommissionRule);
    }

    public String getXmlTagName()
    {
        return("ForexConfig");
    }

    public void setCommissionRule(CommissionRule obj)
    {
        _CommissionRule = obj;
    }

    /**
     * Same lookup as setBINRule, for a CommissionRule element.
     */
    public void setCommissionRule(XmlElement xml)
    {
        if (xml == null)
        {
            _CommissionRule = null;
            return;
        }

        xml.getObjectFactory();

        if (!"CommissionRule".equals(xml.getName()))
        {
            xml = xml.getSubElement("CommissionRule");
            if (xml == null)
            {
                _CommissionRule = null;
                return;
            }
        }

        _CommissionRule = (CommissionRule)ObjectFactory.createObject(xml);
    }

    public MarkupRule getMarkupRuleAt(int index)
    {
        if ((index < 0) || (index >= _MarkupRule.size()))
            return((MarkupRule)null);

        return((MarkupRule)_MarkupRule.elementAt(index));
    }

    public void setMarkupRuleAt(MarkupRule obj, int index)
    {
        if (obj == null)
            return;

        if ((index < 0) || (index >= _MarkupRule.size()))
            return;

        _MarkupRule.setElementAt(obj, index);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * caching expressions in the list setters need no try block.
     */
    private static Class loadClass(String s)
    {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Vector getValidationErrors()
    {
        return(getValidationErrors(false));
    }



    /**
     * Checks the parts in field order and appends problems to one vector; with return_on_error
     * true it returns after the first failed check. The fifth argument is true for SchemeRule and
     * BINRule and false for the two lists and CommissionRule. Returns null, not an empty vector,
     * when nothing was recorded, so callers must test for null.
     */
    public Vector getValidationErrors(boolean return_on_error)
    {
        Vector errors = new Vector();

        if (!XmlValidator.isValid(_SchemeRule, "SchemeRule", "Element", "ForexConfig->SchemeRule", true, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }

        if (!XmlValidator.isValid(_RateRule, "RateRule", "Element", "ForexConfig->RateRule", false, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }

        if (!XmlValidator.isValid(_MarkupRule, "MarkupRule", "Element", "ForexConfig->MarkupRule", false, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }

        if (!XmlValidator.isValid(_CommissionRule, "CommissionRule", "Element", "ForexConfig->CommissionRule", false, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }

        if (!XmlValidator.isValid(_BINRule, "BINRule", "Element", "ForexConfig->BINRule", true, errors, return_on_error))
        {
            if (return_on_error)
                return(errors);
        }


        if (errors.size() < 1)
            return(null);

        return(errors);
    }

    public int getMarkupRuleCount()
    {
        if (_MarkupRule == null)
            return(0);

        return(_MarkupRule.size());
    }

    public void removeMarkupRule(MarkupRule obj)
    {
        if (obj == null)
            return;

        _MarkupRule.removeElement(obj);
    }

    public void setRateRule(Vector newVector)
    {
        if (newVector == null)
            _RateRule.removeAllElements();
        else
            _RateRule = (Vector)newVector.clone();
    }
}
