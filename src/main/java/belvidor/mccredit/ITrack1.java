/*
 * Declares conversion of track 1 card data into track 2 form.
 */
package belvidor.mccredit;

import belvidor.core.message.XFormatFailure;

public interface ITrack1
{
  public abstract String convertTrack1ToTrack2(String track1_data) throws XFormatFailure;
}
