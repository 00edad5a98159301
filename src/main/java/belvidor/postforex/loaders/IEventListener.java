/*
 * Contract for any object that takes event records one at a time.
 */
package belvidor.postforex.loaders;

import belvidor.core.eventrecorder.AEventRecord;

public interface IEventListener
{
    public void recordEvent (AEventRecord event);    
}
