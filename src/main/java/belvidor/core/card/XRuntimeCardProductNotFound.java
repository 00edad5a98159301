/*
 * Software failure raised when a named card product is missing; the constructor attaches a
 * CardsCardRecordNotFound event carrying that product name.
 */
package belvidor.core.card;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CardsCardRecordNotFound;
import belvidor.core.util.XSoftwareFailure;

class XRuntimeCardProductNotFound extends XSoftwareFailure
{
    XRuntimeCardProductNotFound (String card_product_name) 
    {
        AEventRecord event_record = new CardsCardRecordNotFound(
            new String[] {
                card_product_name});
        super.setEventRecord(event_record);
    }
}
