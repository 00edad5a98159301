/*
 * Lists one reconciliation entity's batches for one settlement code by calling a stored procedure
 * and wrapping each row in a BatchProxyImpl.
 */
package belvidor.core.extract;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

import belvidor.core.util.JdbcEnumeration;

public class BatchProxyEnumeration extends JdbcEnumeration {
    private int    reconciliation_entity;
    private String settlement_code;

    BatchProxyEnumeration (int reconciliation_entity, String settlement_code) throws Exception {
	this.reconciliation_entity = reconciliation_entity;
	// Both fields are set before init() so they are in place if it reaches getStatement.
	this.settlement_code = settlement_code;	init();
    }
    /**
     * A row for which BatchProxyImpl throws XExtractBatchNotFound yields null instead of failing;
     * other exceptions propagate.
     */
    protected Object newElement (ResultSet rs) throws Exception {
	try {
	    return new BatchProxyImpl(rs);
	} catch (XExtractBatchNotFound e) {
	    return null;
	}
    }
    protected CallableStatement getStatement (Connection cn) throws Exception {
	CallableStatement stmt = null;
	stmt = cn.prepareCall("{call tm_recon_entity_get_batches (?, ?)}");
	stmt.setInt(1, reconciliation_entity);
	stmt.setString(2, settlement_code);
	return stmt;
    }
}
