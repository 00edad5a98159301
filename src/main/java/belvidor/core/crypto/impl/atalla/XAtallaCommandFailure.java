package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoModuleFailure;
import belvidor.core.util.Convert;

/**
 * Throwable to use when an Atalla NSP command returns an error code.
 */
@SuppressWarnings("serial")
public class XAtallaCommandFailure extends XCryptoHsmFailure
{
    /**
     * Built once in the constructor and always passed into the event record as its last detail.
     */
    String description = null;
    String failure_code;
    String command_code;
    String field_nr = null;
    String detail_code = null;


    /**
     * Constructor
     * @param operation     Operation description to go into event.
     * @param command_code  Atalla command code
     * @param return_code   Result code
     */
    public XAtallaCommandFailure(String operation, String command_code, String return_code)
    {
        this.command_code = command_code;
        this.failure_code = return_code;
        description = "<Atalla NSP> " + AtallaMsg.ErrorCode.getDescription(return_code);
        // Event details are ordered operation, command code, failure code, description;
        // setOperation relies on the operation being at index 0.
        AEventRecord event_record = new CryptoModuleFailure(
                new String [] {operation, command_code, this.failure_code, description});
        super.setEventRecord(event_record);
    }

    /**
     * Constructor
     * @param command_code  Atalla command code
     * @param return_code   Result code
     */
    public XAtallaCommandFailure(String command_code, String return_code)
    {
        // The operation is left null here, so a caller can fill it in later with setOperation.
        this(null, command_code, return_code);
    }


    /**
     * Constructor
     * @param command_code  Atalla command code
     * @param return_code  Result code
     * @param field_nr field number in error
     * @param detail_code failure detail code
     */
    public XAtallaCommandFailure(String command_code, String return_code, String field_nr, String detail_code)
    {
        this.command_code = command_code;
        this.failure_code = return_code;
        this.field_nr = field_nr;
        this.detail_code = detail_code;
        this.description = "<" + HsmType.ATALLA + "> - " + AtallaMsg.ErrorCode.getDescription(return_code);
        // If there is a field error, report it.
        if (field_nr != null && !"00".equals(field_nr))
        {
            // Only a field number that is neither null nor "00" is added to the description.
            description += " Field in error=" + Convert.strip(field_nr, '0', false, 1);
            description += ".";
        }
        // Without a detail code the description gets no "Additional information" part.
        if (detail_code != null)
        {
            this.description += " Additional information: " + AtallaMsg.DetailErrorCode.getDetailDescription(detail_code);
        }
        // This constructor takes no operation, so the first detail reads "unknown" until
        // setOperation replaces it.
        AEventRecord event_record = new CryptoModuleFailure(new String[] {"unknown", command_code, failure_code, this.description});
        super.setEventRecord(event_record);
    }
    

    /**
     * Sets operation on existing event record.
     * @param operation  Operation description to set in event.
     */
    public void setOperation(String operation)
    {
        // Overwrites detail 0, which every constructor fills with the operation, null or
        // "unknown".
        getEventRecord().setDetail(0, operation);
    }    
    

    /**
     * Returns failure code.
     * @return  failure code
     */
    public String getFailureCode()
    {
        return failure_code;
    }


    /**
     * Returns detail code.
     * @return  detail code
     */
    public String getDetailErrorCode()
    {
        return detail_code;
    }
    
    
    /**
     * Returns command code.
     * @return  command code
     */
    public String getCommandCode()
    {
        return command_code;
    }
    
    
    /**
     * Returns field nr.
     * @return field nr
     */
    public String getFieldNr()
    {
        return field_nr;
    }
}
