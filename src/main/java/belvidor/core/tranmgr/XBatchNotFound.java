package belvidor.core.tranmgr;

import java.sql.Date;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ReconEntityContext;
import belvidor.core.eventrecorder.events.TranmgrBatchNotFound;
import belvidor.core.util.XBelvidor;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 The XBatchNotFound class provides alternate constructors for signalling exceptions 
 that can be thrown when an batch record cannot be found.
*/
public class XBatchNotFound extends XBelvidor {

    /**
* Used when some or all of the identifiers used to identify a batch record are not available.

@see XBatchNotFound#XBatchNotFound(int,int)
@see XBatchNotFound#XBatchNotFound(int,Date)
@see XBatchNotFound#XBatchNotFound(int,int,Date)
*/
    static final int UNKNOWN_RECON_ENTITY_ID = -1;
    static final int UNKNOWN_BATCH_NR = -1;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected XBatchNotFound(
      ) {
        this( UNKNOWN_RECON_ENTITY_ID, UNKNOWN_BATCH_NR, null );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected XBatchNotFound(
      int recon_entity_id
        ) {
        this( recon_entity_id, UNKNOWN_BATCH_NR, null );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected XBatchNotFound(
      int recon_entity_id, int batch_nr
        ) {
        this( recon_entity_id, batch_nr, null );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected XBatchNotFound(
      int     recon_entity_id, Date recon_date
        ) {
        this( recon_entity_id, UNKNOWN_BATCH_NR, recon_date );
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected XBatchNotFound(
      int recon_entity_id, int batch_nr, Date recon_date
        ) {
        AEventRecord event_record =
          new TranmgrBatchNotFound();
        if (recon_entity_id != UNKNOWN_RECON_ENTITY_ID) {
            event_record.addContext( new ReconEntityContext(String.valueOf(recon_entity_id)) );
        }
        if (batch_nr != UNKNOWN_BATCH_NR) {
            event_record.setDetail( 0, String.valueOf(batch_nr) );
        }
        if (recon_date != null) {
            event_record.setDetail( 1, recon_date.toString() );
        }
        super.setEventRecord(event_record);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

} // END public class XBatchNotFound ...

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
