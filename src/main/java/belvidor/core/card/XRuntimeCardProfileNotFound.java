/*
 * Software failure raised when a named card profile is missing; the constructor attaches a
 * CardsCardProfileNotFound event whose only argument is the profile name.
 */
package belvidor.core.card;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CardsCardProfileNotFound;
import belvidor.core.util.XSoftwareFailure;

class XRuntimeCardProfileNotFound extends XSoftwareFailure
{
    XRuntimeCardProfileNotFound (String card_profile_name) 
    {
        AEventRecord event_record = new CardsCardProfileNotFound(
            new String[] {
                card_profile_name});
        super.setEventRecord(event_record);
    }
}
