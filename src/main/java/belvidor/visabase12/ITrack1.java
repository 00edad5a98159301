package belvidor.visabase12;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * An interface that should be implemented by any interchange that needs to convert from Track1 to Track2 data.
 * 
 * (The objects that implement this interface should be thread-safe, meaning that
 * convertTrack1ToTrack2 might be called concurrently).
 */
public interface ITrack1
{
    /**
     * Converts Track 1 data to Track 2 data.
     *
     * @param track1            A reference to the Track 1 data to be converted to Track 2
     *                          
     * @return Returned Track 2 data
     *  
     * @throws XRejectTrack1 thrown if processing of track 1 is not possible, ie. wrong format.
     */
    public String convertTrack1ToTrack2(String track1) throws XRejectTrack1;

    /**
    * initParams() This allows us to do any init'ing that we need with the interchange context
    * and the class settings.
    */
   public void initParams( InterchangeContext ctx, String class_settings ) throws XBelvidor;
}
