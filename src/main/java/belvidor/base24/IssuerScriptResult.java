/*
 * Defines a fixed 10-character layout for an issuer script result, read and written in this order
 * through StreamMessage: a 1-character numeric processing result, a 1-character sequence, and an
 * 8-character script ID.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class IssuerScriptResult extends StreamMessage {
    public static class Field {
        public static final String ISS_SCRIPT_PROC_RSLT = "Iss-Script-Proc-Rslt"; //n,Fixed,1 
        public static final String ISS_SCRIPT_SEQ       = "Iss-Script-Seq";       //ans,Fixed,1 
        public static final String ISS_SCRIPT_ID        = "Iss-Script-Id";        //ans,Fixed,8  
    }

    /**
     * Values allowed in the 1-character processing result field.
     */
    public static class IssuerScriptProcResult { //Iss-Script-Proc-Rslt
        public static final String _0_SCRIPT_COMMAND_NOT_PERFORMED = "0";
        public static final String _1_SCRIPT_COMMAND_PROCESSING_FAILED = "1";
        public static final String _2_SCRIPT_COMMAND_PROCESSING_SUCCEEDED = "2";
        public static final String _9_SCRIPT_COMMAND_PROCESSING_UNKNOWN = "9";
    }

    /**
     * Matches the sum of the field widths, 1 + 1 + 8 = 10.
     */
    protected static int MAX_SIZE = 10;

    public IssuerScriptResult() {
        super(MAX_SIZE,iss_stream);
    }

    /**
     * Static fields are initialised when the class loads, so the static block fills this container
     * before any constructor uses it.
     */
    protected static StreamFormatterContainer iss_stream = new StreamFormatterContainer();

    static {
        StreamFormatterFieldFixed iss_script_proc_rslt = new StreamFormatterFieldFixed(Field.ISS_SCRIPT_PROC_RSLT,Validator.getN(),1);
        StreamFormatterFieldFixed iss_script_seq = new StreamFormatterFieldFixed(Field.ISS_SCRIPT_SEQ,Validator.getAns(),1);
        StreamFormatterFieldFixed iss_script_id = new StreamFormatterFieldFixed(Field.ISS_SCRIPT_ID,Validator.getAns(),8);

        iss_stream.add(iss_script_proc_rslt);
        iss_stream.add(iss_script_seq);
        iss_stream.add(iss_script_id);
    }
}
