package com.lanrilin.xml;

import java.io.OutputStream;

/**
 * Writes XML one tag or text element a line, each line indented by the indent string repeated
 * once for each level of incrementIndent not yet undone by decrementIndent.
 */
public class FormattedOutputStream extends XmlOutputStream {
    protected String _indent_string = "  ";
    protected int _indent = 0;

    public FormattedOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * A null indent string writes the lines unindented.
     */
    public void setIndentString(String indent) {
        _indent_string = indent == null ? "" : indent;
    }

    public void incrementIndent() {
        _indent++;
    }

    public void decrementIndent() {
        if (_indent > 0) {
            _indent--;
        }
    }

    protected void beginLine() {
        writeText(_indent_string.repeat(_indent));
    }

    protected void endLine() {
        writeText("\n");
    }
}
