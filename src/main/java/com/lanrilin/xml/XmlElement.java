package com.lanrilin.xml;

import com.lanrilin.util.Base64Codec;

import java.io.File;
import java.util.Vector;

/**
 * This class is used in building the XML document tree.  It supports both
 * reading and writting tag elements.
 *
 * @see com.lanrilin.xml.XmlParser
 */
public class XmlElement {
    /**
     * Lookups by name compare case-insensitively, so names differing only in case count as the
     * same element.
     */
    protected String _name = null;
    protected char[] _data = null;
    protected XmlAttributeList _attributes = null;
    /**
     * When true, _data holds a file path rather than element text, and finalize deletes that file.
     */
    protected boolean _is_file = false;
    /**
     * Defaults to true, so marking an element as a file means its file is deleted when the element
     * is collected unless this is cleared first.
     */
    protected boolean _delete_file_on_finalize = true;
    protected XmlElement _parent = null;
    /**
     * Children in insertion order; the same element can appear more than once because nothing
     * checks for duplicates.
     */
    protected Vector _sub_elements = new Vector();
    protected Object _user_data = null;

    protected XmlObjectFactory _factory = null;

    public XmlElement() {
    }

    /**
     * Creates a new XmlElement with the specified values.  The _parent will
     * automatically have our object added as a sub element.
     *
     * @param parent Parent XmlElement
     * @param name Element Name
     * @param data Element data as a character array
     * @param attrs XmlAttributeList containing attribute name vaule pairs.
     */
    public XmlElement(XmlElement parent, String name, char[] data,
            XmlAttributeList attrs) {
        _parent = parent;
        _name = name;
        _data = data;
        _attributes = attrs;
        if (parent != null) {
            parent.addSubElement(this);
        }
    }

    /**
     * Returns the attribute list of this element.
     *
     * @return XmlAttributeList or null if no attributes exist.
     */
    public XmlAttributeList getAttributeList() {
        return _attributes;
    }

    /**
     * Completely replaces existing attribute list pair with the argument
     * XmlAttributeList.
     *
     * @param attr XmlAttributeList to set.
     */
    public void setAttributeList(XmlAttributeList attr) {
        _attributes = attr;
    }

    /**
     * A missing attribute list counts as zero attributes.
     */
    public int getNumAttributes() {
        if (_attributes == null) {
            return 0;
        }
        return _attributes.getLength();
    }

    public void setObjectFactory(XmlObjectFactory f) {
        _factory = f;
    }

    public XmlObjectFactory getObjectFactory() {
        return _factory;
    }

    /**
     * Adds an subelement to the sub element list.  The XmlParser uses this
     * to update parents after creating a new element.
     *
     * @param element XmlElement to add to sub_element list.
     */
    public void addSubElement(XmlElement element) {
        _sub_elements.addElement(element);
    }

    /**
     * Returns the element name.
     *
     * @return Element name or null if element is unnamed.
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns _parent element.
     *
     * @return Parent element of this element.
     */
    public XmlElement getParent() {
        return _parent;
    }

    /**
     * Returns the sub element at the specified index or null if index is
     * invalid.
     *
     * @param index Element number.
     * @return Sub element at element number index.
     */
    public XmlElement getSubElementAt(int index) {
        if (index < 0 || index >= _sub_elements.size()) {
            return null;
        }

        return (XmlElement) _sub_elements.elementAt(index);
    }

    /**
     * Returns the immediate sub element with the specified name.
     *
     * @param name Name of the sub element to find.
     * @return Sub element with the specified name or null if not found.
     */
    public XmlElement getSubElement(String name) {
        return findElement(name);
    }

    /**
     * Searches through the immediate sub elements to find the name
     * argument.
     *
     * @param name XmlElement to find.
     * @return Sub element with the specified name.
     */
    public XmlElement findElement(String name) {
        if (name == null) {
            return null;
        }

        XmlElement e;
        int size = _sub_elements.size();

        for (int i = 0; i < size; i++) {
            e = getSubElementAt(i);
            if (name.equalsIgnoreCase(e.getName())) {
                return e;
            }
        }

        return null;
    }

    /**
     * Removes only the first occurrence and leaves the removed element's parent reference
     * unchanged.
     */
    public boolean removeSubElement(XmlElement element) {
        if (element == null) {
            return false;
        }

        return _sub_elements.removeElement(element);
    }

    /**
     * Searches through an array of XmlElements for the element name matching
     * name.
     *
     * @param list Array of XmlElement objects to be searched.
     * @param name Name of tag to find.
     *
     * @return XmlElement with the tag name matching name or null if none are
     * found.
     */
    public static XmlElement findElement(XmlElement list[], String name) {
        if (list == null || name == null) {
            return null;
        }

        for (int i = 0, size = list.length; i < size; i++) {
            if (name.equalsIgnoreCase(list[i].getName())) {
                return list[i];
            }
        }

        return null;
    }

    /**
     * Searches through the immediate sub elements to find the name
     * argument.  If found, returns the data of that element.
     *
     * @param name XmlElement to find.
     * @return Sub element data field.
     */
    public String getData(String name) {
        XmlElement element = findElement(name);

        if (element == null) {
            return null;
        }

        return element.getData();
    }

    /**
     * Searches through an array of XmlElements for the element name matching
     * name.  If found, returns the data of that element.
     *
     * @param list Array of XmlElement objects to be searched.
     * @param name Name of tag to find.
     *
     * @return Data of the element with the tag name matching name or null if
     * none are found.
     */
    public static String getData(XmlElement list[], String name) {
        XmlElement element = findElement(list, name);

        if (element != null) {
            return element.getData();
        }

        return null;
    }

    /**
     * The system property is read on every call. Left unset or set to "true" in any case, the text
     * comes back as stored. Any other value trims it, so "  a b " becomes "a b".
     */
    public String getData() {
        if (_data != null) {
			String true_str = "true";
            String preservation_setting = System.getProperty("com.lanrilin.xml.preserve_whitespace_padding", true_str);

            if (preservation_setting.equalsIgnoreCase(true_str)) {
                return new String(_data);
            } else {
                return new String(_data).trim();
            }
        }

        return null;
    }

    /**
     * Returns an untrimmed data object.
     *
     * @param name name of element to find.
     *
     * @return String data if found or null if not.
     */
    public String getUntrimmedData(String name) {
        XmlElement element = findElement(name);

        if (element == null) {
            return null;
        }

        return element.getUntrimmedData();

    }

    /**
     * Returns an untrimmed data object.
     *
     * @param name name of element to find.
     *
     * @return String data if found or null if not.
     */
    public static String getUntrimmedData(XmlElement list[], String name) {
        XmlElement element = findElement(list, name);

        if (element != null) {
            return element.getUntrimmedData();
        }

        return null;
    }

    /**
     * Returns an untrimmed data object.
     *
     * @return String data if found or null if not.
     */
    public String getUntrimmedData() {
        if (_data != null) {
            return new String(_data);
        } else {
            return null;
        }
    }

    public void setData(String data) {
        if (data != null) {
            _data = data.toCharArray();
        } else {
            _data = null;
        }
    }

    /**
     * The array is kept as given, so later changes the caller makes to it show up in this element.
     */
    public void setData(char[] data) {
        _data = data;
    }

    /**
     * Searches through an array of XmlElements for the element name matching
     * name.  If found, then any attributes for this element are search for
     * the attribute name value.  The attribute value is returned or null if
     * not found.
     *
     * @param list List of XmlElement objects.
     * @param name Name of tag to find.
     * @param attribute Name of the attribute to find.
     *
     * @return String attribute value or null of not found.
     */
    public static String getAttribute(XmlElement list[], String name,
            String attribute) {
        XmlElement ele = findElement(list, name);

        if (ele != null) {
            return ele.getAttribute(attribute);
        }

        return null;
    }

    /**
     * Extracts an attribute from this XmlElement
     *
     * @param name Name of attribute.
     * @return Attribute value mapping to name or null if name was not found.
     */
    public String getAttribute(String name) {
        if (_attributes != null) {
            return _attributes.getValue(name);
        } else {
            return null;
        }
    }

    /**
     * Will overwrite any current attribute value that matches name or adds
     * it if it is a new attribute.
     *
     * @param name Name of attribute.
     * @param value Attribute value.
     */
    public void setAttribute(String name, String value) {
        if (name == null) {
            return;
        }

        if (_attributes == null) {
            _attributes = new XmlAttributeList();
            _attributes.add(name, value);
        } else {
            _attributes.replace(name, value);
        }
    }

    /**
     * Returns all sub elements that belong to this object.
     *
     * @return sub_element list.
     */
    public Vector getSubElements() {
        return _sub_elements;
    }

    /**
     * Returns the number of sub elements.
     *
     * @return number of sub elements.
     */
    public int getNumSubElements() {
        return _sub_elements.size();
    }

    /**
     * Returns _user_data for derived user classes.
     *
     * @return User data.
     */
    public Object getUserData() {
        return _user_data;
    }

    /**
     * Sets _user_data for derived user classes.
     */
    public void setUserData(Object data) {
        _user_data = data;
    }

    public void setIsFile(boolean b) {
        _is_file = b;
    }

    public boolean isFile() {
        return _is_file;
    }

    public void setName(String n) {
        _name = n;
    }

    /**
     * Sets _parent for derived user classes.
     */
    public void setParent(XmlElement ele) {
        _parent = ele;
    }

    /**
     * Runs only when the element is garbage collected, so the file may stay on disk long after the
     * element is last used. The result of delete is not checked. The flag is cleared afterwards so
     * the same path is not deleted twice.
     */
    public void finalize() {
        if (_is_file && _delete_file_on_finalize) {
            // The data holds the path and filename of the file
            if (_data != null) {
                File f = new File(new String(_data));

                f.delete();
                _delete_file_on_finalize = false;
            }
        }
    }

    public boolean getDeleteFileOnFinalize() {
        return _delete_file_on_finalize;
    }

    /**
     * Useful if you extract _data from this file and place it somewhere else.
     */
    public void setDeleteFileOnFinalize(boolean b) {
        _delete_file_on_finalize = b;
    }

    /**
     * The element text is read through getData, so the whitespace property decides whether it is
     * trimmed before decoding. A length of zero or less skips the size check. Otherwise the
     * decoded size must match exactly: asking for 16 bytes when 12 decode throws.
     */
    public static byte[] getDdatFromXml(XmlElement simple_ele, String elementName,
            int length) {
        String data = simple_ele.getData(elementName);

        if (data == null) {
            return null;
        }

        byte decoded[] = Base64Codec.decode(data.getBytes());

        if (length > 0 && length != decoded.length) {
            throw new RuntimeException("Problem decoding DDAT: " + "length=" +
                length + ", decoded.length=" + decoded.length);
        }

        return decoded;
    }
}
