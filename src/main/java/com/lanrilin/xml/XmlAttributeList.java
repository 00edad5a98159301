package com.lanrilin.xml;

import java.util.Vector;

/**
 * The attributes of an element as name value pairs, in the order they were added.
 */
public class XmlAttributeList {
    protected Vector _names = new Vector();
    protected Vector _values = new Vector();

    public XmlAttributeList() {
    }

    /**
     * Appends an attribute. A null value is kept but not written out.
     */
    public void add(String name, String value) {
        _names.addElement(name);
        _values.addElement(value);
    }

    public int getLength() {
        return _names.size();
    }

    /**
     * @return The value of the first attribute of this name, or null if there is none.
     */
    public String getValue(String name) {
        int index = _names.indexOf(name);

        if (index < 0) {
            return null;
        }

        return (String) _values.elementAt(index);
    }

    /**
     * Replaces the value of the first attribute of this name, or adds the attribute if there is
     * none.
     */
    public void replace(String name, String value) {
        int index = _names.indexOf(name);

        if (index < 0) {
            add(name, value);
        } else {
            _values.setElementAt(value, index);
        }
    }
}
