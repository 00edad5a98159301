/*
 * Reconciliation entity with an int id. It can fetch one batch with no argument, by batch number
 * or by java.sql.Date settlement date, and any of these may throw XBatchNotFound or SQLException.
 * It can also enumerate batches for a string id.
 */
package belvidor.core.tranmgr;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;

public interface IReconEntity 
{
    int                         getId                                        ();
    IBatch                      getBatch                                     () throws XBatchNotFound, SQLException;
    IBatch                      getBatch                                     (int batch_nr) throws XBatchNotFound, SQLException;
    IBatch                      getBatch                                     (java.sql.Date settlement_date) throws XBatchNotFound, SQLException;
    Enumeration                 getBatches                                   (String id) throws SQLException;
}
