package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * {@code RoutingInfo} is a final class that wraps the functionality
 * required to parse, validate and construct routing info fields. It also provides
 * the getter and putter methods to access the subfields within the routing info fields.
 * 
 *
 */
public final class RoutingInfo {

    /**
     * Constructor is never called.
     */    
    private RoutingInfo() {
    }

    /** Field data. */
    private byte[] data = null;

    /**
     * Constructs a RoutingInfo from a byte[]
     * 
     * @param buf the byte[].
     * @exception XFieldUnableToConstruct 
     *                            if input {@code byte[]} is not a valid {@code RoutingInfo} 
     */
    RoutingInfo (byte[] buf) throws XFieldUnableToConstruct {

        // The caller's array is kept, not copied, so puts write into it and the caller's changes
        // show up here.
        if (!ValidatorRoutingInfo.isValid (buf))
            throw new XFieldUnableToConstruct ("RoutingInfo(byte[])", buf);
        data = buf;
    }
    
    /**
     * Constructs a {@code RoutingInfo} from a {@code String}
     * @param  str                the input {@code String}
     * @exception XFieldUnableToConstruct 
     *                            if input {@code String} 
     *                            is not a valid {@code RoutingInfo} 
     */
    public RoutingInfo(String str) throws XFieldUnableToConstruct {
        // The field is always 48 bytes: source node 0-11, sink node 12-23, source trace 24-29,
        // sink trace 30-35, totals group 36-47. Names are space-padded. A trace is six digits or
        // six spaces.
        data = new byte[48];
        int len = str.length ();
        // Input longer than 48 is copied only up to 48 bytes and then rejected by the length check.
        // Shorter input is rejected by the length check below.
        str.getBytes (0, Math.min (len, 48), data, 0);

        if (len != 48 || !ValidatorRoutingInfo.isValid (data))
            throw new XFieldUnableToConstruct ("RoutingInfo(String)", data);
    }

    /**
     * Constructs a {@code RoutingInfo} from individual {@code String} subfield values.
     * @param source_node The SourceNode this field is to contain. 
     * @param sink_node The SinkNode this field is to contain. 
     * @param source_node_sys_trace The SourceNodeSysTrace this field is to contain. 
     * @param sink_node_sys_trace The SinkNodeSysTrace this field is to contain.
     * @param totals_group The TotalsGroup this field is to contain.
     * @exception XFieldUnableToConstruct 
     *                            if input {@code String} are not valid
     */
    public RoutingInfo(String source_node, String sink_node, String source_node_sys_trace, String sink_node_sys_trace, String totals_group) throws XFieldUnableToConstruct {
        // The subfields occupy disjoint ranges, so the order of these puts does not matter. A null
        // trace leaves its subfield blank.
        data = new byte[48];
        try {
            putSourceNode (source_node);
            putSinkNode (sink_node);
            putSourceNodeSysTrace (source_node_sys_trace);
            putSinkNodeSysTrace (sink_node_sys_trace);
            putTotalsGroup (totals_group);
        }
        catch (XFieldUnableToPutSubfield e) {
            throw new XFieldUnableToConstruct ("RoutingInfo(String,String,String,String,String)", data);
        }

        if (!ValidatorRoutingInfo.isValid (data))
            throw new XFieldUnableToConstruct ("RoutingInfo(String,String,String,String,String)", data);
    }

    /**
     * Returns a String representation of the entire {@code RoutingInfo}, including padded spaces. 
     * 
     * @return the String representation of the {@code RoutingInfo}.
     */
    @Override
    public final String toString() {
        return new String (data, 0, 0, 48);
    }

    /**
     * Returns a String representation of the {@code SourceNode} as it appears in this {@code RoutingInfo}. 
     * Padded spaces are removed.
     * @return Returns a {@code String} representation of the {@code SourceNode}.
     */
    public final String getSourceNode() {
        // Trailing spaces are trimmed. For "source      " the scan stops at index 5 and returns
        // "source". Index 0 is never trimmed, so an all-blank subfield returns a single space.
        int len = 11; // start at the rightmost end of the field (zero indexed)
        // If character is padding then test the next character
        while (len > 0 && data[len] == ' ') {
            len--;
        }
        
        return new String(data, 0, 0, len + 1);
    }

    /**
     * Set the SourceNode in this {@code RoutingInfo}. Padded spaces are added.
     * 
     * @param source_node the {@code String} to be set as the SourceNode.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSourceNode (String source_node) throws XFieldUnableToPutSubfield {
        // A null name stores 12 spaces. A name longer than 12 characters is truncated without
        // error.
        int len = 0;
        if (source_node != null) {
            len = source_node.length ();
            if (len > 12) {
                len = 12;
            }
            source_node.getBytes (0, len, data, 0);
        }
        
        for (int i = len; i < 12; i++) {
            data[i] = ' ';
        }
        
        // Only the copied characters are checked, and the bytes are already stored when a
        // rejection is thrown.
        if(!Validator.isValidAns(data, 0, len))
            throw new XFieldUnableToPutSubfield(this, "SourceNode", source_node);
    }

    /**
     * Returns a {@code String} representation of the {@code SinkNode} as it appears in this {@code RoutingInfo}. 
     * Padded spaces are removed.
     * @return Returns a {@code String} representation of the {@code SinkNode}.
     */
    public final String getSinkNode() {
        // The scan never goes below index 12, so an all-blank sink node returns one space, not an
        // empty string.
        int len = 23; // start at the rightmost end of the field (zero indexed)
        // If character is padding then test the next character
        while (len > 12 && data[len] == ' ') {
            len--;
        }
        return new String(data, 0, 12, len - 12 + 1);
    }

    /**
     * Set the SinkNode in this {@code RoutingInfo}. Padded spaces are added.
     * 
     * @param sink_node the {@code String} to be set as the SinkNode.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSinkNode (String sink_node) throws XFieldUnableToPutSubfield {
        // A null name is replaced by "" before use, so it stores 12 spaces.
        if (sink_node == null) {
            sink_node = "";
        }
        int len = sink_node.length ();
        if (len > 12) {
            len = 12;
        }
        // A name longer than 12 characters is truncated without error.
        sink_node.getBytes (0, len, data, 12);
        
        for (int i = 12 + len; i < 24; i++) {
            data[i] = ' ';
        }
        
        if(!Validator.isValidAns(data, 12, len))
            throw new XFieldUnableToPutSubfield(this, "SinkNode", sink_node);
    }

    /**
     * Returns a {@code String} representation of the TotalsGroup as it appears in this {@code RoutingInfo}. 
     * Padded spaces are removed.
     * @return Returns a {@code String} representation of the TotalsGroup.
     */
    public final String getTotalsGroup() {
        // The scan never goes below index 36, so an all-blank totals group returns one space.
        int len = 47; // start at the rightmost end of the field (zero indexed)
        // If character is padding then test the next character
        while (len > 36 && data[len] == ' ') {
            len--;
        }
        
        return new String(data, 0, 36, len - 36 + 1);
    }

    /**
     * Set the TotalsGroup in this {@code RoutingInfo}. Padded spaces are added.
     * 
     * @param totals_group the {@code String} to be set as the TotalsGroup.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putTotalsGroup (String totals_group) throws XFieldUnableToPutSubfield {
        if (totals_group == null) {
            totals_group = "";
        }
        int len = totals_group.length ();
        if (len > 12) {
            len = 12;
        }
        totals_group.getBytes (0, len, data, 36);
        
        // In the self-test, "TOTALS " is padded here to "TOTALS      ", 12 characters.
        for (int i = 36 + len; i < 48; i++) {
            data[i] = ' ';
        }
        
        if(!Validator.isValidAns(data, 36, len))
            throw new XFieldUnableToPutSubfield(this, "TotalsGroup", totals_group);
    }

    /**
     * Returns a {@code String} representation of the {@code SourceNodeSysTrace} as it appears in this 
     * {@code RoutingInfo}.
     * @return Returns a {@code String} representation of the {@code SourceNodeSysTrace},
     *         or null if the SourceNodeSysTrace has been cleared.
     */
    public final String getSourceNodeSysTrace()
    {
        // Only the first byte is tested. A space there means the trace was cleared, so null is
        // returned.
        if (data[24] == ' ') {
            return null;
        }
        return new String (data, 0, 24, 6);
    }

    /**
     * Set the SourceNodeSysTrace in this {@code RoutingInfo}. A null value clears it.
     *
     * @param source_node_sys_trace the {@code String} to be set as the SourceNodeSysTrace.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSourceNodeSysTrace(String source_node_sys_trace) throws XFieldUnableToPutSubfield {
        if (source_node_sys_trace == null) {
            clearSourceNodeSysTrace ();
        }
        else { 
            // The digits are checked before padding and copying, so a rejected value leaves the
            // stored trace unchanged.
            byte[] temp = Convert.toData (source_node_sys_trace);
            if (!Validator.isValidN (temp, 0, temp.length)) {
                throw new XFieldUnableToPutSubfield(this, "SourceNodeSysTrace", source_node_sys_trace);
            }
            
            // The value is left-padded with '0' to 6 digits: "3456" becomes "003456", as the
            // self-test shows.
            temp = Convert.toDataPadded (temp, 6, (byte)'0', false);
            System.arraycopy (temp, 0, data, 24, 6);
        }
    }

    /**
     * Returns a {@code String} representation of the {@code SinkNodeSysTrace} as it appears in this {@code RoutingInfo}.
     * @return Returns a {@code String} representation of the {@code SinkNodeSysTrace},
     *         or null if the SinkNodeSysTrace has been cleared.
     */
    public final String getSinkNodeSysTrace () {
        // Only the first byte is tested. A space there means the trace was cleared, so null is
        // returned.
        if (data[30] == ' ') {
            return null;
        }
        return new String (data, 0, 30, 6);
    }

    /**
     * Set the SinkNodeSysTrace in this {@code RoutingInfo}. A null value clears it.
     *
     * @param sink_node_sys_trace the {@code String} to be set as the SinkNodeSysTrace.
     * @exception XFieldUnableToPutSubfield
     *                            if input {@code String} contains invalid value for subfield
     */
    public final void putSinkNodeSysTrace (String sink_node_sys_trace) throws XFieldUnableToPutSubfield {
    
        if (sink_node_sys_trace == null) {
            clearSinkNodeSysTrace ();
        }
        else { 
            byte[] temp = Convert.toData (sink_node_sys_trace);
            if (!Validator.isValidN (temp, 0, temp.length)) {
                throw new XFieldUnableToPutSubfield(this, "SinkNodeSysTrace", sink_node_sys_trace);
            }
            
            // The value is left-padded with '0' to 6 digits and copied into positions 30-35.
            temp = Convert.toDataPadded (temp, 6, (byte)'0', false);
            System.arraycopy (temp, 0, data, 30, 6);
        }
    }

    /**
     * Clears the SourceNodeSysTrace in this {@code RoutingInfo}. 
     */
    public final void clearSourceNodeSysTrace () {
        for (int i = 24; i < 30; i++) {
            data[i] = ' ';
        }
    }

    /**
     * Clears the SinkNodeSysTrace in this {@code RoutingInfo}.  
     *
     */
    public final void clearSinkNodeSysTrace () {
        for (int i = 30; i < 36; i++) {
            data[i] = ' ';
        }
    }

    /**
     * Provides access to internal data structure.
     * Currently only used by the message class.
     * @return Provides access to internal data structure.
     */
    final byte[] getData () {
        // This returns the live array. Writes through it change this field without any validation.
        return data;
    }

    /**
     * Self-test. The 48-character literal and the subfield constructor must give the same field.
     * After the puts, each name must be space-padded to 12 and each trace must be six digits.
     */
    public static void main (String[] args) {
        try {
            System.out.println ("--------- RoutingInfo ---------");
            RoutingInfo rit;
            String test1;
            String test2;
            String test3;
            String test4;
       
            rit = new RoutingInfo (
                "source" + "      "
                 + "sink" + "        "
                 + "003456" + "004567" + "totals group"
            );
            test1 = rit.toString ();
            test2 = new RoutingInfo ("source", "sink", "3456", "4567", "totals group").toString ();
            test3 = new StringBuffer ()
                .append (rit.getSourceNode ())
                .append (rit.getSinkNode ())
                .append (rit.getTotalsGroup ())
                .append (rit.getSourceNodeSysTrace ())
                .append (rit.getSinkNodeSysTrace ())
                .toString ();
            rit.putSourceNode ("SOURCE NODE ");
            rit.putSinkNode ("SINK NODE   ");
            rit.putSourceNodeSysTrace ("654321");
            rit.putSinkNodeSysTrace ("123456");
            rit.putTotalsGroup ("TOTALS ");
            test4 = rit.toString ();
		
            System.out.println (test1);
            System.out.println (test2);
            System.out.println (test3);
            System.out.println (test4);
            if (test1.equals (test2) && test3.equals (test3) && test4.equals ("SOURCE NODE SINK NODE   654321123456TOTALS      ")) {
                if (args != null) {
                    try { System.in.read (); } catch (Throwable t) { System.out.println (t.toString ()); }
                    try { System.in.read (); } catch (Throwable t) { System.out.println (t.toString ()); }
                }
            }
            else {
                throw new RuntimeException ();
            }
        }
        catch (XBelvidor ex) {
            System.out.println (ex.toString ());
            throw new RuntimeException ();
        }
    }
}
