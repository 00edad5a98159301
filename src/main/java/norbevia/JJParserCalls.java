package norbevia;

/**
 * Linked list node recording a parser call.
 */

class JJParserCalls {
    int	        gen;
    Token	first;
    int	        arg;
    /**
     * Link to the following node of the list.
     */
    JJParserCalls     next;
}
