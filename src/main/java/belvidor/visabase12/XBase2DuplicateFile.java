/*
 * Exception whose event record is a Base2DuplicateFile event built from the given values; its
 * constructor is package-private.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;

public class XBase2DuplicateFile extends XBelvidor
{
	XBase2DuplicateFile 
		( 
			String[] 				values 
		)
	{
		AEventRecord event_record = 
			new belvidor.visabase12.eventrecorder.events.Base2DuplicateFile ( values );

		super.setEventRecord ( event_record );
	}
}
