package com.lanrilin.xml;

import java.util.EventListener;

/**
 * Listener for elements found by the XmlParser.
 *
 * @see com.lanrilin.xml.XmlParser
 * @see com.lanrilin.xml.XmlParserEvent
 */

public interface XmlParserListener extends EventListener {
    /**
     * Received whenever XmlParser finds a new element tag of the form <tag>.
     * The element name can be retrieved from the XmlParserEvent by a call to
     * getElementName.</p>
     *
     * @param event XmlParserEvent containing this elements name
     */
    public void startElement(XmlParserEvent event);

    /**
     * Received whenever XmlParser finds a end of the form </tag>.
     *
     * @param event XmlParserEvent containing this elements name
     */
    public void endElement(XmlParserEvent event);
}
