/*
 * Declares, as an abstract base implementing IReconEntity, a reconciliation entity's id, current
 * system trace, date and batch, and lookups of its batches.
 */
package belvidor.core.extract;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;

import belvidor.core.tranmgr.IBatch;
import belvidor.core.tranmgr.IReconEntity;
import belvidor.core.tranmgr.XBatchNotFound;

public abstract class AReconEntityProxy implements IReconEntity {
	public abstract int getId();

	public abstract void putCurrentSysTrace(int currentSysTrace);

	public abstract void putId(int id);

	public abstract IBatch getBatch() throws XBatchNotFound, SQLException;

	public abstract IBatch getBatch(int nr) throws XBatchNotFound,
			SQLException;

	/**
	 * Because java.sql.Date is imported, this overload takes a java.sql.Date, while the
	 * current-date methods spell out java.util.Date.
	 */
	public abstract IBatch getBatch(Date settlementDate)
			throws XBatchNotFound, SQLException;

	public abstract java.util.Date getCurrentDate();

	public abstract void putCurrentDate(java.util.Date currentDate);

	public abstract Enumeration getBatches(String settlementDate)
			throws SQLException;

	public abstract void putCurrentBatch(int currentBatch);

	public abstract int getCurrentSysTrace();

}
