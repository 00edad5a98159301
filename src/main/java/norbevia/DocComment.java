package norbevia;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents an entire source code doc comment.
 * It is normally constructed by the parser.
 * Other classes should extract information using the methods
 * provided.
 */
public class DocComment {

    private String      _body;              // general description
    /**
     * Holds only the most recently added tag of each name. Earlier tags of that name follow it
     * through next (see addTag).
     */
    private Hashtable   _tagtable;          // keyed by name, returns DocTag


    public void setBody(String body) {
        _body = body;
    }

    public String getBody() {
        return (_body);
    }



    public String toString() {
        StringBuffer s = new StringBuffer("Entire DocComment body>>" + _body + "<<\n");
        DocTag dt;
        Enumeration elements = _tagtable.elements();

        s.append("Begin listing doctags, " + _tagtable.size() + " different kinds of tags\n");
        while (elements.hasMoreElements()) {
            dt = (DocTag) elements.nextElement();
            s.append(dt.toString());
            System.out.println(".");
        }
        s.append("End listing doctags:\n");

        return(s.toString());
    }


    /**
     * Parses the comment text that we read in from the codestream.
     * The comment goes until the point in which we read an
     * asterisk followed by a slash, but we also will stop
     * if we see an at-sign at the start of a line.  positions[0]
     * will contain the index just past the '@' or -1 depending on
     * what we saw.  -1 means the end of the comment was reached.
     */
    private String parseComment(char[] codestream, int[] positions) {
        // The text must contain a closing asterisk-slash. The scans index the array without bounds
        // checks, so text that runs out first throws ArrayIndexOutOfBoundsException.
        int currPos = positions[0];
        char currChar;
        StringBuffer processedText = new StringBuffer();
        int firstAstPos;                // position of last leading asterisk
        int lineStart;                  // where the current line begins
        int i;
        int textStart;                  // where does the text begin?


        while (true) {
            // skip over whitespace and asterisks
            firstAstPos = -1;
            lineStart = currPos;
            currChar = codestream[currPos];
            while ((currChar == ' ') || (currChar == '\t') || (currChar == '*')) {
                if (currChar == '*')
                    firstAstPos = currPos;
                currPos++;
                currChar = codestream[currPos];
            }

            // At this point, check currChar to see if it is '@' or '/'.
            if (currChar == '@') {
                // Means that we have reached the end of the text portion
                positions[0] = currPos+1;
                // An '@' starts a tag only as the first character after the leading blanks and
                // asterisks of a line. An '@' elsewhere is kept as text.
                return(processedText.toString().trim());
            }
            else if (currChar == '/') {
                // A '/' ends the comment only when an asterisk comes right before it. Otherwise
                // the line is read as ordinary text.
                if (codestream[currPos-1] == '*') {
                    // this is the end of the comment
                    positions[0] = -1;
                    return(processedText.toString().trim());

                }
            }


            // Text starts after the asterisks, or at the line start if there are none
            if (firstAstPos != -1)
                textStart = firstAstPos+1;
            else
                textStart = lineStart;

            // From this point on, read to end of line
            i = currPos;
            while (true) {
                // Stop at the end of the line
                if (codestream[i] == '\n' || codestream[i] == '\r')
                    break;

                if (codestream[i] == '*' && codestream[i+1] == '/') {
                    // We have reached the end of the comment
                    int j = 0;
                    char cTemp;
                    do {
                        i--;
                        cTemp = codestream[i];
                    } while ((cTemp == '*') || (cTemp == ' ') || (cTemp == '\t'));
                    // i is now one past the last character kept.
                    i++;
                    processedText.append(codestream, textStart, i - textStart);
                    positions[0] = -1;
                    return(processedText.toString().trim());
                }
                i++;
            }

            // Advance past the end of line for codestream[i]
            while ((codestream[i] == '\n') || (codestream[i] == '\r'))
                i++;

            // curr. char is now the first character that is not 
            // an end of line char.

            // make note of this point to avoid re-reading this line.
            currPos = i;


            // The appended range runs from textStart through the line break characters, so line
            // breaks stay in the text. For example, " * a\n" adds " a\n". Only the ends of the
            // block are trimmed.
            processedText.append(codestream, textStart, i - textStart);
        }
    }

    public DocTag getTag(String tagname) {
        return((DocTag)_tagtable.get(tagname));
    }

    public DocComment(String docComment) {

        int[] parsepos = new int[1];
        String block;

        char[] codestream;
        DocTag dt;

        String basicDesc;

        _tagtable = new Hashtable(7);

        codestream = docComment.toCharArray();
        // The string must begin with exactly the three characters of the opener, which index 3
        // skips.
        parsepos[0] = 3;            // skip the /**
        basicDesc = parseComment(codestream, parsepos);
        setBody(basicDesc);


        // parse each block tag until the end of the comment
        while(parsepos[0] != -1) {
            // The previous call already skipped the '@', so each block starts with the tag name.
            // "@param x the x" yields "param x the x".
            block = parseComment(codestream, parsepos);

            // skip empty blocks, such as a lone @
            if (block.length() > 0) {
                dt = new DocTag(block);
                addTag(dt);
            }
        }
    }

    public DocComment() {
        _tagtable = new Hashtable(7);
    }



    public void addTag(DocTag tag) {
        // The new tag becomes the head and the old head follows it through next, so a chain runs
        // newest first. Adding param a and then param b gives b, then a.
        DocTag old = (DocTag) _tagtable.put(tag.getTagName(), tag);

        if (old != null) {
            // link the previous tag of the same name behind the new one
            old.prev = tag;
        }
        tag.next = old;
    }   

}
