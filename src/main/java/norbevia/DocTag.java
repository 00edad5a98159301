package norbevia;

import java.util.StringTokenizer;

/**
 * DocTag.java
 *
 * This class represents an individual block tag (i.e. an
 * at sign followed immediately by a word and then identifiers
 * and other words, which are the text of the tag).
 *
 * This class is instantiated by DocComment when parsing and then
 * stored within the DocComment object.
 *
 * There can be more than one occurrence for a particular tag. For
 * instance, there can be multiple return tags (@return Returns...)
 * there can also be multiple param tags (@param ...)
 * 
 * Tags with the same name are chained together through next and prev.
 *
 */
class DocTag {
    private String _entireText;         // text of the tag
    private String _tagname;            // the first word of the tag text
    private String _firstWord;          // the first word following the tagname, if it exists
    private String _secondWord;         // the second word following tagname, if it exists

    public DocTag next;                // Next tag in linked list
    public DocTag prev;



    /**
     * Returns the rest of the DocTag text beginning at the <code>n</code>th
     * word.  The first word begins at index 0.
     * If not that many words exist, return null
     */
    public String getRestFromWord(int n) {
        int position = 0;
        char currChar;

        // Word 0 is the tag name, since the text begins with it. For "param x the x", n=2 returns
        // "the x". Text that is empty or all whitespace throws from charAt.
        int length = _entireText.length();

        // first skip over the leading whitespace
        currChar = _entireText.charAt(position);
        while ((currChar == ' ') || (currChar == '\t') 
                || (currChar == '\n') || (currChar == '\r') 
                || (currChar == '\f'))
            currChar = _entireText.charAt(++position);

        for (int i=0; i<n; i++) {
            // read until we see a whitespace character
            while ((currChar != ' ') && (currChar != '\t') 
                    && (currChar != '\n') && (currChar != '\r') 
                    && (currChar != '\f')) {
                position++;
                // Returns null when the text ends before word n begins, including trailing
                // whitespace after the last word.
                if (position == length)
                    return(null);
                currChar = _entireText.charAt(position);
            }

            // skip over the white space characters
            while ((currChar == ' ') || (currChar == '\t') 
                    || (currChar == '\n') || (currChar == '\r') 
                    || (currChar == '\f')) {
                position++;
                if (position == length)
                    return(null);
                currChar = _entireText.charAt(position);
            }
        }

        // At this point, we've reached the nth word.
        return(_entireText.substring(position));
    }

    public String toString() {
        DocTag dt = this;
        StringBuffer sb = new StringBuffer();

        // Prints this tag and every tag after it on the next chain, but none before it.
        while (dt != null) {
            sb.append("Tag=" + dt.getTagName() + ", Entire DocTag Text->" + dt._entireText + "<-\n");
            dt = dt.next;
        }

        return(sb.toString());
    }

    public String getSecondWord() {
        return(_secondWord);
    }
    public String getFirstWord() {
        return(_firstWord);
    }

    /**
     * Takes the whole tag text, not just the name. The first token is the name, and nextToken
     * throws on blank text. Missing first and second words stay null.
     */
    public DocTag(String tagName) {
        StringTokenizer st;

        _entireText = tagName;
        st = new StringTokenizer(tagName);
        _tagname = st.nextToken();

        if (st.hasMoreTokens())
            _firstWord = st.nextToken();
        if (st.hasMoreTokens())
            _secondWord = st.nextToken();
    }

    public String getTagName() {
        return(_tagname);
    }
}
