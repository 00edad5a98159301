/*
 * Stand-in for com.allaire.wddx.WddxDeserializer (Allaire WDDX SDK): reads a WDDX 1.0 packet
 * back into Vector (array), Hashtable (struct) and String values, with the JDK's SAX parser.
 */
package com.allaire.wddx;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WddxDeserializer
{
    /**
     * parser_class names the SAX 1 driver the original used; the JDK's SAX parser takes its place,
     * so the name is not used.
     */
    public WddxDeserializer(String parser_class)
    {
    }

    public Object deserialize(InputSource source) throws IOException, SAXException, ParserConfigurationException
    {
        Handler handler = new Handler();
        SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
        return handler.result;
    }

    private static class Handler extends DefaultHandler
    {
        private final Deque<Object> open = new ArrayDeque<>();   // arrays and structs being read
        private final Deque<String> names = new ArrayDeque<>();  // var names of the open structs
        private StringBuilder string;
        Object result;

        public void startElement(String uri, String local_name, String name, Attributes attributes) throws SAXException
        {
            if (name.equals("array"))
                open.push(new Vector());
            else if (name.equals("struct"))
                open.push(new Hashtable());
            else if (name.equals("var"))
                names.push(attributes.getValue("name"));
            else if (name.equals("string"))
                string = new StringBuilder();
            else if (name.equals("char") && string != null)
                string.append((char) Integer.parseInt(attributes.getValue("code"), 16));
            else if (!name.equals("wddxPacket") && !name.equals("header") && !name.equals("data"))
                throw new SAXException("WDDX: unsupported element " + name);
        }

        public void characters(char[] ch, int start, int length)
        {
            if (string != null)
                string.append(ch, start, length);
        }

        public void endElement(String uri, String local_name, String name)
        {
            if (name.equals("string"))
            {
                value(string.toString());
                string = null;
            }
            else if (name.equals("array") || name.equals("struct"))
                value(open.pop());
        }

        private void value(Object value)
        {
            if (open.isEmpty())
                result = value;
            else if (open.peek() instanceof Vector)
                ((Vector) open.peek()).addElement(value);
            else
                ((Hashtable) open.peek()).put(names.pop(), value);
        }
    }
}
