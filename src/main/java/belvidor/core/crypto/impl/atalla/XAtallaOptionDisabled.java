package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.env.App;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.HsmAtallaNspOperationNotAvailable;

/**
 * Throwable class for use when an Atalla option has been disabled.
 */
@SuppressWarnings("serial")
public class XAtallaOptionDisabled extends XCryptoHsmFailure
{
    String atalla_option_number;
    String atalla_option_short_description;
    
    /**
     * Constructor
     * @param operation description to put into event.
     * @param atalla_option number of option, eg "KS"
     * @param short_description short description of option.
     */   
    public XAtallaOptionDisabled(String operation, String atalla_option, String short_description)
    {
        // Field number and detail code are null here, so string concatenation puts "fieldnr=null"
        // and "detailcode=null" into the event.
        this(operation, atalla_option, short_description, null, null);
    }
    
    /**
     * Constructor
     * @param operation description to put into event.
     * @param atalla_option number of option, eg "KS"
     * @param short_description short description of option.
     * @param field_nr field number in error
     * @param detail_code Atalla detail code
     */
    public XAtallaOptionDisabled(String operation, String atalla_option, String short_description, String field_nr, String detail_code)
    {
        // Event details are ordered operation, option, short description, field number, detail
        // code. The application name is passed separately from the details.
        AEventRecord event_record = new HsmAtallaNspOperationNotAvailable(
                App.getName(),
                new String [] {
                        operation,
                        atalla_option,
                        short_description,
                        "fieldnr=" + field_nr,
                        "detailcode=" + detail_code
                        });
        super.setEventRecord(event_record);
    }
}
