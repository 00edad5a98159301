package com.lanrilin.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes XML tags and element text, UTF-8 encoded, to the stream it wraps. Everything is
 * written through at once. Text and attribute values are escaped; a null value writes nothing.
 * An I/O failure of the wrapped stream is thrown as UncheckedIOException.
 */
public abstract class XmlOutputStream extends OutputStream {
    protected OutputStream _out = null;

    protected XmlOutputStream(OutputStream out) {
        _out = out;
    }

    /**
     * Called before a tag that begins a line of output.
     */
    protected abstract void beginLine();

    /**
     * Called after a tag that ends a line of output.
     */
    protected abstract void endLine();

    /**
     * Writes a start tag.
     *
     * @param empty true writes an empty element tag (<tag/>) that takes no end tag.
     */
    public void writeStartTag(String tag, boolean empty) {
        writeStartTag(tag, null, empty);
    }

    /**
     * Writes a start tag with the attributes of the list that have a value.
     *
     * @param empty true writes an empty element tag (<tag .../>) that takes no end tag.
     */
    public void writeStartTag(String tag, XmlAttributeList attrs, boolean empty) {
        beginLine();
        writeText("<" + tag);
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            String value = (String) attrs._values.elementAt(i);
            if (value != null) {
                writeText(" " + attrs._names.elementAt(i) + "=\"" + escape(value) + "\"");
            }
        }
        writeText(empty ? "/>" : ">");
        endLine();
    }

    public void writeEndTag(String tag) {
        beginLine();
        writeText("</" + tag + ">");
        endLine();
    }

    /**
     * Writes an element holding the value as its text; with a null tag, the value alone as text
     * of the element being written.
     */
    public void write(String tag, String value) {
        if (value == null) {
            return;
        }
        if (tag == null) {
            writeText(escape(value));
            return;
        }
        beginLine();
        writeText("<" + tag + ">" + escape(value) + "</" + tag + ">");
        endLine();
    }

    /**
     * Writes the object, inside an element of the tag unless the tag is null.
     */
    public void write(String tag, XmlObject obj, boolean embed_files) {
        if (obj == null) {
            return;
        }
        if (tag != null) {
            writeStartTag(tag, false);
        }
        obj.toXml(this, embed_files);
        if (tag != null) {
            writeEndTag(tag);
        }
    }

    /**
     * Writes each XmlObject of the vector in turn, each inside an element of the tag unless the
     * tag is null.
     */
    public void write(String tag, Vector objects, boolean embed_files) {
        if (objects == null) {
            return;
        }
        for (Enumeration e = objects.elements(); e.hasMoreElements(); ) {
            Object obj = e.nextElement();
            if (obj instanceof XmlObject) {
                write(tag, (XmlObject) obj, embed_files);
            }
        }
    }

    public void write(int b) {
        try {
            _out.write(b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void flush() {
        try {
            _out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void writeText(String text) {
        try {
            _out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;");
    }
}
