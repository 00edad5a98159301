package com.lanrilin.xml;

import java.util.EventObject;

/**
 * This class is required by the XmlParserListener interface.</p>
 *
 * @see com.lanrilin.xml.XmlParserListener
 */

public class XmlParserEvent extends EventObject {
    protected XmlParser _parser = null;
    protected String _element_name = null;
    protected XmlElement _element = null;
    /**
     * Defaults to true; a listener must call setRemoveFromParent(false) to keep the element
     * attached.
     */
    protected boolean _remove_from_parent = true;

    /**
     * Creates a new XmlParserEvent with the specified values.
     *
     * @param parser XmlParser source object.
     * @param name XmlElement name that this event is representing.
     * @param ele XmlElement representing the element received in this event.
     */
    public XmlParserEvent(XmlParser parser, String name, XmlElement ele) {
        // EventObject rejects a null source, so parser must not be null.
        super(parser);
        _parser = parser;
        // The name is stored separately, so it is available even when ele is null.
        _element_name = name;
        _element = ele;
    }

    /**
     * Gets the XmlElement name for this event.
     *
     * @return XmlElement name.
     */
    public String getElementName() {
        return _element_name;
    }

    /**
     * Gets the XmlParser object that is parsing the XML document.
     *
     * @return XmlParser
     */
    public XmlParser getParser() {
        return _parser;
    }

    /**
     * Determines whether or not the element received in this event will be
     * removed from its parent.
     *
     * @return boolean whether or not to remove element.
     */
    public boolean getRemoveFromParent() {
        return _remove_from_parent;
    }

    /**
     * Gets the XmlElement for this event.
     *
     * @return XmlElement
     */
    public XmlElement getXmlElement() {
        return _element;
    }

    /**
     * Sets whether or not to remove the element received in this event from
     * its parent.  True is the default.
     *
     * @param b whether or not to remove the element.
     */
    public void setRemoveFromParent(boolean b) {
        _remove_from_parent = b;
    }
}
