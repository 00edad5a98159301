package com.lanrilin.xml;

import java.io.StringReader;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into a tree of XmlElements with the JDK's SAX parser.
 * <p>
 * Each element gets its attributes (or none) and, as data, its text as it stands: the text of an
 * element without sub elements (empty if it has none), or the text of one with sub elements
 * unless that is only whitespace. Documents with a DOCTYPE are refused, so no external entity is
 * ever read.
 */
public class XmlParser {
    protected Exception _last_exception = null;

    public XmlParser() {
    }

    /**
     * @param xml The XML document.
     * @return The root element, or null if the document could not be parsed; getLastException
     * then tells why.
     */
    public XmlElement parse(String xml) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            TreeBuilder builder = new TreeBuilder();
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), builder);
            return builder._root;
        } catch (Exception e) {
            _last_exception = e;
            return null;
        }
    }

    /**
     * @return The last exception, as text, or null if there was none.
     */
    public String getLastError() {
        return _last_exception == null ? null : _last_exception.toString();
    }

    /**
     * @return Why the last parse that failed did so; null if none failed since this was cleared.
     */
    public Exception getLastException() {
        return _last_exception;
    }

    public void setLastException(Exception e) {
        _last_exception = e;
    }

    /**
     * Builds the element tree from the parser's events.
     */
    protected static class TreeBuilder extends DefaultHandler {
        protected XmlElement _root = null;
        protected XmlElement _current = null;
        protected Stack _texts = new Stack();

        public void startElement(String uri, String local_name, String name, Attributes attrs) {
            XmlAttributeList list = null;
            for (int i = 0; i < attrs.getLength(); i++) {
                if (list == null) {
                    list = new XmlAttributeList();
                }
                list.add(attrs.getQName(i), attrs.getValue(i));
            }
            _current = new XmlElement(_current, name, null, list);
            if (_root == null) {
                _root = _current;
            }
            _texts.push(new StringBuilder());
        }

        public void characters(char[] ch, int start, int length) {
            ((StringBuilder) _texts.peek()).append(ch, start, length);
        }

        public void endElement(String uri, String local_name, String name) {
            String text = _texts.pop().toString();
            if (_current.getNumSubElements() == 0 || text.trim().length() > 0) {
                _current.setData(text);
            }
            _current = _current.getParent();
        }
    }
}
