/*
 * Enumerates the transactions of one batch of one reconciliation entity by supplying
 * JdbcEnumeration with a stored-procedure call and a row-to-object mapping. The flag chosen at
 * construction picks between two procedures, and both take the entity id and the batch number.
 */
package belvidor.core.extract;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

import belvidor.core.util.JdbcEnumeration;

/**
 * Enumerates the transactions of a batch.
 *
 */
public class TranProxyEnumeration extends JdbcEnumeration
{

	public TranProxyEnumeration(int reconciliation_entity, int batch_nr,
        boolean all)
         	throws Exception
	{
		// The key fields are assigned before super.init(), so getStatement, which reads them, sees
		// the real values if init uses it.
		this.reconciliation_entity = reconciliation_entity;
		this.batch_nr = batch_nr;
		this.all = all;
		super.init();
	}

	/**
	 * A row that raises XExtractTranNotFound becomes a null element instead of ending the
	 * enumeration with an exception.
	 */
	protected Object newElement(ResultSet rs) throws Exception
	{
		try
		{
			return new TranProxyImpl(rs);
		}
		catch (XExtractTranNotFound e)
		{
			return null;
		}
	}

	protected CallableStatement getStatement(Connection cn) throws Exception
	{
		CallableStatement stmt = null;
		// When all is true every transaction is listed through tm_batch_get_trans; otherwise
		// tm_batch_get_trans_wf_upload is used, with the same two parameters.
		if (all)
		{
			stmt = cn.prepareCall("{call tm_batch_get_trans (?, ?)}");
		}
		else
		{
			stmt = cn.prepareCall("{call tm_batch_get_trans_wf_upload (?, ?)}");
		}
        stmt.setInt(1, reconciliation_entity);
        stmt.setInt(2, batch_nr);
        return stmt;
    }

	private int				reconciliation_entity;
	private int				batch_nr;
    private boolean			all;
}
