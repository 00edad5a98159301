package com.lanrilin.xml;

import java.io.OutputStream;

/**
 * Writes XML on one line, with no whitespace between tags.
 */
public class RawOutputStream extends XmlOutputStream {
    public RawOutputStream(OutputStream out) {
        super(out);
    }

    protected void beginLine() {
    }

    protected void endLine() {
    }
}
