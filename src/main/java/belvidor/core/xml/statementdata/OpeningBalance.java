package belvidor.core.xml.statementdata;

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

/**
 * OpeningBalance.
 */

public class OpeningBalance implements XmlObject, Validateable, Serializable {

    /** Balance. */
    protected Vector _Balance = new Vector();

    /**
     * Fills this OpeningBalance object from an XmlElement.
     *
     * @param xml
     *            The data for this object in XmlElement form.
     */
    public void fromXml(XmlElement xml) {
        // A null element leaves the Balance list unchanged.
        if (xml == null) {
            return;
        }

        // When handed a parent element, its OpeningBalance child is read instead. Without one, the
        // list is left as it was.
        if (!"OpeningBalance".equals(xml.getName())) {
            // Searching for the proper starting tag..
            XmlObjectFactory factory = xml.getObjectFactory();
            xml = xml.getSubElement("OpeningBalance");
            if (xml == null) {
                return;
            }
            // The object factory is taken from the element passed in and copied onto the child
            // that was found.
            xml.setObjectFactory(factory);
        }

        // The whole list is replaced from the element's Balance children.
        setBalance(xml);
    }

    /**
     * Prints out XML for this object.
     *
     * @param stream
     *            The stream to write the XML to.
     * @param indent
     *            The amount to indent each element.
     * @param embed_files
     *            If set to true, any files are embedded in the XML
     */
    public void toXml(OutputStream stream, String indent, boolean embed_files) {
        if (stream instanceof XmlOutputStream) {
            toXml(stream, embed_files);
        } else {
            FormattedOutputStream out = new FormattedOutputStream(stream);
            out.setIndentString(indent);
            toXml(out, embed_files);
        }
    }

    /**
     * Prints out XML for this object.
     *
     * @param stream
     *            The stream to write the XML to.
     * @param embed_files
     *            If set to true, any files are embedded in the XML
     */
    public void toXml(OutputStream stream, boolean embed_files) {
        XmlOutputStream out = null;
        if (stream instanceof XmlOutputStream) {
            out = (XmlOutputStream) stream;
        } else {
            out = new RawOutputStream(stream);
        }

        // The indent raised here is lowered again before the end tag, so sibling elements that
        // follow keep their level.
        out.writeStartTag("OpeningBalance", false);
        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).incrementIndent();
        }

        // Entries are written in vector order. An empty list gives an element with no children.
        out.write(null, getBalance(), embed_files);

        if (out instanceof FormattedOutputStream) {
            ((FormattedOutputStream) out).decrementIndent();
        }
        out.writeEndTag("OpeningBalance");
    }

    /**
     * Returns if the Object is valid.
     *
     * @return true if the object is valid.
     */
    public boolean isValid() {
        if (!(this instanceof Validateable)) {
            return true;
        }
        // Passing true stops at the first error. A null or empty result means the object is valid.
        Vector errors = getValidationErrors(true);
        if (errors != null && errors.size() >= 1) {
            return false;
        }
        return true;
    }

    public String birthCertificate() {
        return "1bqowo9:etfqvgtf:1cd9cn";
    }

    /**
     * Constructor.
     */
    public OpeningBalance() {

    }

    /**
     * Creates a OpeningBalance using the supplied data.
     *
     * @param root
     *            The xml data to be parsed into this object using fromXml().
     */
    public OpeningBalance(XmlElement root) {
        fromXml(root);
    }

    /**
     * Returns the 'Xml tag name' for this object (as opposed to the class name)
     *
     * @return Object's Xml tag name.
     */
    public String getXmlTagName() {
        return "OpeningBalance";
    }

    /**
     * Returns the attribute Balance.
     *
     * @return the Balance.
     */
    public Vector getBalance() {
        // This returns the live vector, not a copy. Changes made through it alter this object and
        // are not type-checked.
        return _Balance;
    }

    /**
     * Sets the attribute Balance.
     *
     * @param newVector
     *            the vector to which it will be set.
     */
    public void setBalance(Vector newVector) {
        // A null argument clears the current vector in place, which also empties any vector
        // obtained earlier from getBalance. Any other argument is replaced by a shallow copy, so
        // the caller's later changes are not seen, but the Balance objects are shared.
        if (newVector == null) {
            _Balance.removeAllElements();
        } else {
            _Balance = (Vector) newVector.clone();
        }
    }

    /**
     * Sets the value for the attribute Balance.
     *
     * @param xml
     *            the XmlElement to which it will be set.
     */
    public void setBalance(XmlElement xml) {
        // The list is cleared first, so a null element leaves it empty.
        _Balance.removeAllElements();
        if (xml == null) {
            return;
        }

        int num_elements = xml.getNumSubElements();
        for (int i = 0; i < num_elements; i++) {
            XmlElement x = xml.getSubElementAt(i);

            // Only direct children named Balance are read, in document order. Other children are
            // skipped, and a null result from the factory is dropped.
            if ("Balance".equals(x.getName())) {
                // The class is looked up once and cached, and the factory receives its name.
                Object obj = belvidor.core.xml.statementdata.ObjectFactory
                        .createObject((balanceClass != null ? balanceClass
                                : (balanceClass = classForName("belvidor.core.xml.statementdata.Balance"))).getName(), x);
                if (obj != null) {
                    _Balance.addElement(obj);
                }
            }
        }
    }

    /**
     * Returns a Balance object from the 'Balance' set.
     *
     * @param index
     *            The index of the element to be retrieved.
     * @return Balance object, or null if the index is out of range.
     */
    public Balance getBalanceAt(int index) {
        // An out-of-range index gives null instead of an exception. An entry that is not a Balance
        // throws ClassCastException.
        if (index >= 0 && index < _Balance.size()) {
            return (Balance) _Balance.elementAt(index);
        }
        return null;
    }

    /**
     * Sets a new Balance object to the 'Balance' set.
     *
     * @param obj
     *            The Balance object to be set.
     * @param index
     *            The position
     */
    public void setBalanceAt(Balance obj, int index) {
        if (obj == null) {
            return;
        }
        // An out-of-range index is ignored, so this never appends.
        if (index >= 0 && index < _Balance.size()) {
            _Balance.setElementAt(obj, index);
        }
    }

    /** @associates <{belvidor.core.xml.statementdata.Balance}> */
    private static Class balanceClass;

    /**
     * Loads the class with the given name.
     */
    private static Class classForName(String s) {
        // The checked exception becomes an error so that the lookup can sit inside an expression.
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Removes an Balance object from the 'Balance' set.
     *
     * @param obj
     *            The Balance object to be deleted.
     */
    public void removeBalance(Balance obj) {
        if (obj == null) {
            return;
        }
        // Only the first match is removed. Balance does not override equals, so entries match by
        // identity.
        _Balance.removeElement(obj);
    }

    public static String getClassXmlTagName() {
        return "OpeningBalance";
    }

    /**
     * Returns a vector of validation exceptions. No restrictions.
     *
     * @return The validation error vector.
     */
    public Vector getValidationErrors() {
        return getValidationErrors(false);
    }

    /**
     * Returns a vector of validation exceptions.
     *
     * @param return_on_error
     *            If set to true, the method will return on the first error
     *            found.
     * @return The validation error vector.
     */
    public Vector getValidationErrors(boolean return_on_error) {
        Vector errors = new Vector();

        // The whole list is checked as one collection, with return_on_error passed through.
        if (!XmlValidator.isValid(_Balance, "Balance", "Element", "OpeningBalance->Balance", false, errors, return_on_error)) {
            if (return_on_error) {
                return errors;
            }
        }

        if (errors.size() < 1) {
            return null;
        }

        return errors;
    }

    /**
     * Returns the number of Balance objects in the 'Balance' set.
     *
     * @return The number of items in the set.
     */
    public int getBalanceCount() {
        if (_Balance == null) {
            return 0;
        }
        return _Balance.size();
    }

    /**
     * Removes an Balance object from the 'Balance' set.
     *
     * @param index
     *            The position of the Balance to be deleted.
     */
    public void removeBalanceAt(int index) {
        // Later entries shift down by one. An out-of-range index is ignored.
        if (index >= 0 && index < _Balance.size()) {
            _Balance.removeElementAt(index);
        }
    }

    /**
     * Adds a new Balance object to the 'Balance' set.
     *
     * @param obj
     *            The new Balance object
     */
    public void addBalance(Balance obj) {
        if (obj == null) {
            return;
        }
        // Entries are appended at the end, and duplicates are allowed.
        _Balance.addElement(obj);
    }
}
