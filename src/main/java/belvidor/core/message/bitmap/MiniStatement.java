package belvidor.core.message.bitmap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.message.Validator;

/**
 * Objects of this class represent a mini statement: a list of tag names
 * followed by lines of field values for those tags.
 */
public final class MiniStatement 
{
	/**
	 * One Hashtable per line, keyed by tag name; putLine and addLine cap this at 10 lines.
	 */
	Vector lines = new Vector(); 
	/**
	 * Tag names in output order; fields of a scanned line are matched to these by position.
	 */
	Vector tags  = new Vector();     
	      
	/**
	 * Wire format: tag names split by FIELD_SEPERATOR and ended by LINE_TERMINATOR, then one such
	 * line per statement line, e.g. "SEQ_NR|TRAN_AMOUNT~1|500~2|750~".
	 */
	public static final byte FIELD_SEPERATOR = '|';
	public static final byte LINE_TERMINATOR = '~';
	 		       
	/**
	 * This class contains the String constants for the known name TAGs.
	 */
	public static class Tag
	{		
		public static final String	SEQ_NR		 = "SEQ_NR";
	    public static final String	DATE_TIME	 = "DATE_TIME";
		public static final String	TERM_ID		 = "TERM_ID";
	    public static final String	TRAN_TYPE	 = "TRAN_TYPE";
		public static final String	FROM_ACC	 = "FROM_ACC";
	    public static final String	TO_ACC		 = "TO_ACC";
	    public static final String	TRAN_AMOUNT	 = "TRAN_AMOUNT";
		public static final String	ACC_ID1		 = "ACC_ID1";
		public static final String	ACC_ID2		 = "ACC_ID2";
		public static final String	AUTH_ID		 = "AUTH_ID";
		public static final String	CURR_CODE	 = "CURR_CODE";
		public static final String	SURCHARGE    = "SURCHARGE";
		private Tag (){}
	}	
	
	/**
	 * Objects of this nested class are used for sorting the tags.
	 */
	private static class TagNode
	{
		private String name;
		private int    priority;
		
		/**
		 * Output rank of each known tag, lower first. The order comes from this table, not from
		 * the declaration order in Tag, so CURR_CODE (8) sorts before ACC_ID1 (9).
		 */
		private static Hashtable known_tag_priorities = new Hashtable();
			
		static
		{
			known_tag_priorities.put (Tag.SEQ_NR, 		new Integer (1));
			known_tag_priorities.put (Tag.DATE_TIME,	new Integer (2));
			known_tag_priorities.put (Tag.TERM_ID,		new Integer (3));
			known_tag_priorities.put (Tag.TRAN_TYPE,	new Integer (4));
			known_tag_priorities.put (Tag.FROM_ACC,		new Integer (5));
			known_tag_priorities.put (Tag.TO_ACC,		new Integer (6));
			known_tag_priorities.put (Tag.TRAN_AMOUNT,	new Integer (7));
			known_tag_priorities.put (Tag.CURR_CODE,	new Integer (8));
			known_tag_priorities.put (Tag.ACC_ID1,		new Integer (9));
			known_tag_priorities.put (Tag.ACC_ID2,		new Integer (10));
			known_tag_priorities.put (Tag.AUTH_ID,		new Integer (11));
			known_tag_priorities.put (Tag.SURCHARGE,	new Integer (12));		
		}
		
		// --------------------------------------------------------------------
    	// Public functions for accessing private members.
    	// --------------------------------------------------------------------    	
	    /**
	     * Creates instance of object, looking up the priority of the tag.
	     * @param name name of the tag whose priority is to be found.
	     */
	    public TagNode(String name)
	    { 
	    	this.name = name;       
	    	setPriority (name); 
	    } 
            	           	        	    
        public int    getPriority(){ return priority;}
        
        private void setPriority (String name)
        { 
        	// Lookup ignores case, but getName still returns the name as given. A tag not in the
        	// table gets 99 and sorts after all known tags. A null name throws
        	// NullPointerException.
        	Integer p = (Integer)known_tag_priorities.get (name.toUpperCase());
        	if (p != null) priority = p.intValue();
        	else priority = 99;
        }
        
        public String getName() { return name;}        	        
	}
						
	/**
	 * Constructs a MiniStatement object with no lines and no tags.
	 */
	public MiniStatement ()
	{
		
	}
	
	/**
	 * A null text leaves an empty statement.
	 */
	public MiniStatement (String text) throws XFieldUnableToConstruct
	{
		fromString (text);
	}
	    
	/**
	 * Scans a String and sets the tags Vector to the corresponding String 
	 * tag names.
	 */
	private boolean scanTags(String tag_string) 
	{
		// Single-element arrays let findField report whether the last field was reached and
		// whether a terminator was found.
		boolean [] at_end     = new boolean [1];
		boolean [] end_result = new boolean [1]; end_result [0] = true;
	
		// Replaces any previous tags. Empty names between adjacent separators are skipped, so
		// "A||B~" yields [A, B].
		tags = new Vector ();
		
		// For "SEQ_NR|TRAN_AMOUNT~" the first pass takes chars 0..5 up to the separator at 6; the
		// second finds no separator and reads up to the terminator at 18.
		for (int ix1 = -1 ;!at_end[0];)
		{ 
			int ix2 = tag_string.indexOf (FIELD_SEPERATOR,ix1+1);
			String field = findField (tag_string, ix1,ix2,at_end,end_result);
			if (field != null) tags.addElement (field);
			ix1 = ix2;	
		}
		// False only when no LINE_TERMINATOR follows the last name.
		if (end_result[0]) return true; else return false;
	}

	/**
	 * Sets the tags Vector from the Hashtable. The tag names are sorted 
	 * into priority order.
	 */
	private void scanTags(Hashtable line) 
	{
		String tag;
		Enumeration e = line.keys();
	    
		while (e.hasMoreElements()) 
		{
	    	tag = (String)e.nextElement();
	    	// A new tag is backfilled with "" in every earlier line. The line loop below adds ""
	    	// for any tag the new line lacks, so every line added this way holds every tag key.
	    	// The caller's Hashtable is changed in place, and its keys must be Strings.
	    	if (!tags.contains (tag))
	    	{
	    		tags.addElement (tag);
	    		// Tag has been added. Correct the size of the previous lines...
	    		for (int i = 0; i < lines.size(); i++)
	      		{
              		Hashtable l = (Hashtable)lines.elementAt (i);
	        		l.put (tag, "");
	        	}
	    	}
	    }
	    
		e = tags.elements();

	    while (e.hasMoreElements()) 
	    {
	      	tag = (String)e.nextElement ();
        
	    	if (!line.containsKey (tag))
	        	line.put (tag, "");
	    }
	    
	    sortTags();
	}
	
	/**
	 * Adds a new line in a Hashtable and returns the accumulated number of 
	 * lines.
	 * @param line  Hashtable containing the line to be added.
	 * @return      Return the accumulated number of lines (Minimum is 1).
	 * @exception XFieldUnableToAddSubfield 
	 *                  Thrown when the maximum lines has already been reached.
	 * @exception XFieldUnableToPutSubfield 
	 *                  Thrown when the subfields cannot be added to the field.
	 */
	public final int putLine (Hashtable line) throws XFieldUnableToAddSubfield,
                                                     XFieldUnableToPutSubfield
	{
		if (line == null) return -1;
		// The cap is checked before scanTags, so a rejected line changes neither the tags nor the
		// earlier lines.
		if (lines.size() == 10) throw new XFieldUnableToAddSubfield(this, line, 11);					
		scanTags(line);
		sortTags();
		lines.addElement (line);
		return lines.size();
	}

	/**
	 * Retrieves a line from a Vector.
	 * @param    line_nr The line number to retrieve (starts at 0).
	 * @return The requested line's contents in a Hashtable.          
	 */
	public final Hashtable getLine (int line_nr)
	{
		// A negative line_nr is not guarded and throws ArrayIndexOutOfBoundsException from
		// elementAt.
		if (line_nr < lines.size())
			return (Hashtable)lines.elementAt (line_nr);
		else 
			return null;
	}
	
	/**
	 * Returns a String containing a single line of a mini statement.
	 */
	private String formatLine(int line_nr) 
	{ 
		String tag;
		String field;
		// A single formatted line longer than 999 bytes fails with an index exception.
		byte [] data = new byte[999];
		int ix = 0;
		int offset = 0;
		int len = 0;
		
		if (line_nr >= lines.size()) return null;
		Hashtable h  = (Hashtable)lines.elementAt (line_nr);
		 		
	    // A null line is written as a bare terminator.
	    if (h == null) 
	    {
	        data[0] = LINE_TERMINATOR;
	        return new String (data,0,0,1);
	    } 
	    
	    for (int i = 0 ; i < tags.size(); i++) 
	    {
	        tag = (String)tags.elementAt (i);
	        // A tag missing from the line writes nothing but still gets its separator, which keeps
	        // later fields in position.
	        field = (String)h.get (tag);
	        if (field != null) 
	        {	        	
	            // The deprecated getBytes keeps only the low 8 bits of each char.
	            field.getBytes (0, field.length(), data, offset);
	            offset += field.length();
	        }	
	        if (i != (tags.size() - 1 )) 
	        {
	            data[offset] = FIELD_SEPERATOR;
	            offset++;
	        } 
	        else 
	            data [offset] = LINE_TERMINATOR;
	    }
	                
	    len = offset + 1;
	    if (len > 1)
	    {
	        // Drop trailing empty fields and move the terminator back.
	        for (ix = len - 2; ix >= 0 && data[ix] == FIELD_SEPERATOR; ix--);
	        // With tags A|B|C and only A set, "x||~" has len 4; ix stops at 0, so the terminator
	        // moves to 1 and len becomes 2, giving "x~". A line with no fields set collapses to
	        // "~".
	        if (ix != len - 2)
	        {
	            data[ix + 1] = LINE_TERMINATOR;
	            len = ix + 2;
	        }
	    }
	      
	    if (len != 0) 
	        return new String (data,0,0,len);
	    else 
	    	return null;
	}	
		
	/**
	 * Returns the mini statement as a String
	 */
	public final String toString()
	{	
		// A statement with no lines gives "" even when tags are set.
		if (getNrLines () == 0 ) return "";
		byte [] data = getData ();
	    return new String (data,0,0,data.length);
	}

	/**
	 * Internal algorithm for constructing the mini statement.
	 */
	private boolean scan (String text) 
	{
		int ix1;
		int ix2;
		int offset = 0;
		
		// Only the lines are reset here; the tags are replaced only when the text holds a
		// terminator.
		lines = new Vector();

		try
		{ 						      
			/* Extract tags */
		  	ix1 = text.indexOf (LINE_TERMINATOR, offset);
	      	// The first terminated segment is the tags line. It must be parsed before the data
	      	// lines, because newLine maps fields to tags by position. Only this line is checked as
	      	// ANS.
	      	if (ix1 != -1)
	       	{	      		
	         	putFormattedTags (text.substring (offset,ix1 + 1));         	
	         	offset = ix1 + 1;
	      	}
	  		
	  	    ix2 = text.indexOf (LINE_TERMINATOR, ix1 + 1);

		    // Each further terminated segment becomes one line; text after the last terminator is
		    // ignored.
		    while (ix2 != -1) 
		    {
		      addLine (text.substring (offset, ix2 + 1));
		      ix1 = ix2;
		      ix2 = text.indexOf (LINE_TERMINATOR, ix1+1);
		      offset = ix1 + 1;
		    }
		    
		    // Sorting after parsing keeps fields aligned, since each line is keyed by tag name.
		    sortTags();
		    return true;
		}
		catch (Exception e)
		{
			// Any failure, including an 11th line or an invalid tags line, ends the parse; lines
			// read before it stay in place, and fromString turns the result into
			// XFieldUnableToConstruct.
			return false;
		}
	}
		
	public final Vector	getLines()
	{
		// The live Vector is returned, so changes to it change this statement.
		return lines;
	}

	final byte[] getData()
	{
		// The whole output, tags line included, must fit in 999 bytes or an index exception is
		// thrown.
		byte [] data = new byte[999];
		int offset = 0;
		byte[]	result;
		int len	= 0;
				
		String tag_identification = getFormattedTags();
		
		if (tag_identification != null) 
		{	
			tag_identification.getBytes (0, tag_identification.length(), data, offset);
			offset = offset + tag_identification.length();
		}
		
		// With no lines the tags line is followed by an extra terminator.
		if (lines.size() != 0)
		{			
			for(int i = 0; i < lines.size(); i++)
			{		
				if (lines.elementAt (i) != null)
				{					
		      		String s = formatLine (i);
		      		s.getBytes (0, s.length (), data, offset);
		 			offset = offset + s.length();			 			
				}
			}   		      			      		
		} else {data[offset] = LINE_TERMINATOR; offset++;}
                
      	len = offset;
      	result = new byte [len];
      	System.arraycopy (data,0,result,0,len);      
		return result;
	}    
	
	/**
	 * Creates a new line as a Hashtable from a String line
	 * and returns the new line.
	 * @param line String value describing a line.
	 * @return line Hashtable representation of a line.
	 * @exception XFieldUnableToPutSubfield 
	 *                  Thrown when the subfields cannot be added to the field.
	 */
	private Hashtable newLine (String line) throws XFieldUnableToPutSubfield
    {
		String tag;
		int ix1;
		int ix2;
		String field;
		boolean [] at_end 		= new boolean [1];
		boolean [] end_result 	= new boolean [1]; end_result [0] = true;
		Hashtable h				= new Hashtable();
		String [] s = new String [1];

		int index = 0;
		
      	if (line == null) return h;
       	
      	// Fields map to tags by position. An empty field leaves its tag out of the Hashtable but
      	// still uses it up, so "|5~" with tags A|B sets only B. Fields past the last tag are
      	// ignored.
      	for (ix1 = -1; !at_end[0] && index < tags.size(); index++) 
      	{
          tag     = (String)tags.elementAt (index);
          ix2 = line.indexOf(FIELD_SEPERATOR,ix1+1);
          field   = findField (line, ix1, ix2, at_end, end_result);
          
          if (field != null) 
          {
              s[0] = field;
              h.put (tag,s[0]);
          }
          ix1 = ix2;
      	}
      	// Null only when no terminator follows the last field.
      	if (end_result[0]) return h; else return null;
    }

	/**
	 * Adds a line to the mini statement or returns -1 if input is null.
	 * @param value String value describing a line.
	 * @return      Return the accumulated number of lines (Minimum is 1).
	 * @exception XFieldUnableToAddSubfield 
	 *                  Thrown when the maximum lines has already been reached.
	 * @exception XFieldUnableToPutSubfield 
	 *                  Thrown when the subfields cannot be added to the field.
	 */
	private final int addLine (String value) 
            throws XFieldUnableToAddSubfield, XFieldUnableToPutSubfield
	{
		if (value == null) return -1;
		if (lines.size() == 10) throw new XFieldUnableToAddSubfield(this, value, 11);		
		lines.addElement (newLine (value));
        return lines.size();
	}

	/**
	 * Returns a String containing all the tags for the mini statement.
	 */
	private final String getFormattedTags() 
	{
		String tag_identification = null;
		Enumeration e;
		String tag;
		e = tags.elements();

		while (e.hasMoreElements()) 
		{
			tag = (String)e.nextElement();
			if (tag_identification == null)	tag_identification = tag;
			else tag_identification = tag_identification + (char)FIELD_SEPERATOR + tag;
		}
		
		tag_identification = tag_identification + (char)LINE_TERMINATOR;
			
	    return tag_identification;
	}
	
	/**
	 * Insertion sort on TagNode priority. The comparison is strict, so equal priorities, including
	 * every unknown tag at 99, keep their received order: [TRAN_AMOUNT, X, SEQ_NR] becomes
	 * [SEQ_NR, TRAN_AMOUNT, X].
	 */
	private void sortTags()
	{
		String tag_name;
		
		int num_tags = tags.size();
		
		if (num_tags < 2) return; //nothing to sort.
		
		TagNode [] elements = new TagNode[num_tags];
        
        for (int i = 0; i < num_tags; i++)
        {
        	tag_name = (String)tags.elementAt (i);          
        	TagNode t = new TagNode (tag_name);
        	elements[i] = t;
        }
                        
        int i, j;
        TagNode value;
        for(i = 1; i < num_tags; i++)
        {    	
            // If this item is larger than value, then we're done.            
        	value = elements[i];
            j = i - 1;
            
            while((j >= 0) && (elements[j].getPriority() > value.getPriority()))
            {
                // Compare the preceding elements to the saved value:
                // If value is smaller then that element, then move it to the
                // right by one, decrement the index, and keep looking.
                elements[j+1] = elements[j];
                j--;
            }
							                                    
            elements[j+1] = value;                        
        }
               
        //Recreate the tag vector.           
        tags = new Vector ();
        
        for (int x = 0; x < num_tags; x++)
        	tags.addElement (elements[x].getName());
	}

	/**
	 * Searches a sub-section of a String for the delimited field. 
	 * @param  s        The String to search.
	 * @param  start_ix  The index in s to start searching from.
	 * @param  end_ix    The index in s to stop searching (not included). 
	 * @param  at_end   The first element of this array is set to true
	 *                  for exit.
	 * @param  end_result The first element is set to false when no line
	 *                  terminator is found and scanning has to stop.
	 * @return   The field found, else null.                
	 */
	private String findField (String s, int start_ix, int end_ix, 
                              boolean [] at_end, boolean [] end_result)
	{
	  at_end[0] = false;

	  // A field needs at least one char between the two indices; adjacent delimiters give null.
	  if (end_ix > start_ix + 1) return s.substring (start_ix + 1, end_ix);
	  else if (end_ix == -1) 
	  {
	    at_end[0] = true;
	    end_result[0] = true;
	    // With no separator left, the field runs to the next terminator; if there is none,
	    // end_result reports failure.
	    end_ix = s.indexOf (LINE_TERMINATOR, start_ix + 1);
	    if (end_ix == -1) end_result[0] = false;
	    else if (end_ix > start_ix + 1) return s.substring (start_ix+1,end_ix);
	  }
	  return null;
	}
	
	/**
	 * Sets the tags in the mini statement. Scans to find the field lengths.
	 * @param value The tags as an ANS String.
	 */
	private final void putFormattedTags(String value) throws XFieldUnableToPutSubfield
	{		
		if (value == null) 
			throw new XFieldUnableToPutSubfield(this,"TagIdentification", value);		
				
		int len = value.length();		
		byte [] data = new byte [len];		
 		value.getBytes (0, len, data, 0);		
        if (!Validator.isValidAns(data, 0, len)) 
            throw new XFieldUnableToPutSubfield(this,"TagIdentification", value);		
		scanTags (value);
		if (tags == null) 
			throw new XFieldUnableToPutSubfield(this,"TagIdentification", value);		
	}
	    	
	/**
	 * Returns the number of lines in the mini statement.
	 */
	public final int getNrLines()
	{
		return lines.size ();		 
	}

	/**
	 * Reads a mini statement from a String.
	 */
	public final void fromString (String text) throws XFieldUnableToConstruct
	{
	   // A null text leaves the statement unchanged.
	   if (text == null) return;
	   
	   if (!scan (text)) 
	   {
	   		 int len = text.length();
		 	 byte [] data = new byte [len];
 			 text.getBytes (0, len, data, 0);
	   		 throw new XFieldUnableToConstruct("MiniStatement(String)", data);
	   }
	}

	/**
	 * Returns the tags as a vector of tags
	 */
	public final Vector getTags()
	{
		return tags;
	}	
}
