package com.lanrilin.xml;

import java.io.OutputStream;

/**
 * An object bound to an XML element: it reads itself from an XmlElement tree and writes itself
 * back as XML.
 */
public interface XmlObject {
    /**
     * @return The tag name of the element this object is bound to.
     */
    public String getXmlTagName();

    /**
     * Populates this object from the element (or from its sub element of this object's tag).
     */
    public void fromXml(XmlElement xml);

    /**
     * Writes this object as XML. A stream that is not an XmlOutputStream is written raw.
     *
     * @param embed_files Handed on to the objects written inside this one.
     */
    public void toXml(OutputStream stream, boolean embed_files);
}
