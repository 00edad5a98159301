/*
 * Loads one reconciliation entity from the database and then serves its id, current batch number,
 * current date and current system trace, along with the node, card acceptor, acquirer or terminal
 * used to find it. Each constructor runs a different stored procedure: by node alone, by node plus
 * card acceptor or acquirer, by node plus card acceptor and terminal, or by entity id. Each reads
 * a single row and fails with XExtractReconEntityNotFound if there is none. The put methods only
 * change the fields held here. Every batch lookup is keyed by settlement_entity_id, so changing it
 * with putId redirects later getBatch and getBatches calls.
 */
package belvidor.core.extract;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;

import belvidor.core.tranmgr.IBatch;
import belvidor.core.tranmgr.XBatchNotFound;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

public class ReconEntityProxyImpl extends AReconEntityProxy
{

	public int getId() { return settlement_entity_id; }

	public String getNodeName() { return node_name; }

	public void putCurrentSysTrace(int sys_trace) { current_sys_trace = sys_trace; }

	public void putId(int id) { settlement_entity_id = id; }
	
	public IBatch getBatch() throws XBatchNotFound, SQLException
	{
		return new BatchProxyImpl(settlement_entity_id);
	}

	public IBatch getBatch(int batch_nr)
		throws XBatchNotFound, SQLException
	{
		return new BatchProxyImpl(settlement_entity_id, batch_nr);
	}

	public IBatch getBatch(java.sql.Date date)
		throws XBatchNotFound, SQLException
	{
		return new BatchProxyImpl(settlement_entity_id, date);
	}

    public Date getCurrentDate()
	{
		return current_date;
	}
	
	public void putCurrentDate(Date date)
	{
		current_date = date;
	}

	/*
	 *	GET RECON ENTITY WITH NODE NAME
	 */
	public ReconEntityProxyImpl(String node_name)
		throws Exception
	{
		this.node_name = node_name;

		Connection			cn				= null;
		CallableStatement	stmt			= null;
		ResultSet			rs				= null;

		try
		{
			cn		= JdbcUtils.getConnection();
			stmt	= cn.prepareCall("{call tm_settle_entity_get_with_node(?)}");
			stmt.setString(1, this.node_name);

			// execute() returns false when the first result is an update count or there is no
			// result, and that case is treated the same as a missing entity.
			if (!stmt.execute()) throw new XExtractReconEntityNotFound();
				
				rs = stmt.getResultSet();

			// Only the first row is read, so any further rows from the procedure are ignored.
			if (!rs.next()) throw new XExtractReconEntityNotFound();

			settlement_entity_id	= rs.getInt(1);
			current_batch			= rs.getInt(2);
			current_date			= rs.getTimestamp(3);
			current_sys_trace		= rs.getInt(4);

			// The finally block passes the same three objects to cleanup after a commit and also
			// when an exception was thrown, so the connection is handed back on every path.
			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn,stmt,rs);
		}
	}

	/*
	 *	GET RECON ENTITY WITH CARD ACCEPTOR OR ACQUIRER
	 */
	public ReconEntityProxyImpl(
		String	node_name, 
		boolean is_card_acceptor_granularity, 
		String	card_acceptor_or_acquirer)
		throws Exception
	{
		// Holds whichever filter value the flag selects, so one pair of setString calls serves
		// both procedures.
		String cna;  //card acceptor or aquirer id

		this.node_name = node_name;

		Connection			cn                     = null;
		CallableStatement	stmt                   = null;
		ResultSet			rs                     = null;

		try
		{
			cn = JdbcUtils.getConnection();

			// Only the matching field is filled, so getAcquirer returns null after a card-acceptor
			// lookup and getCardAcceptor returns null after an acquirer lookup.
			if (is_card_acceptor_granularity)
			{

				stmt = cn.prepareCall("{call tm_settle_entity_get_with_card_acceptor(?,?)}");

				card_acceptor_id = card_acceptor_or_acquirer;
				cna = card_acceptor_id;
			}
			else
			{
				stmt = cn.prepareCall("{call tm_settle_entity_get_with_acquirer(?,?)}");

				acquirer = card_acceptor_or_acquirer;
				cna = acquirer;
			}

			stmt.setString(1, this.node_name);
			stmt.setString(2, cna);

			if (!stmt.execute()) throw new XExtractReconEntityNotFound();
				
			rs = stmt.getResultSet();

			if (!rs.next()) throw new XExtractReconEntityNotFound();

			settlement_entity_id	= rs.getInt(1);
			current_batch			= rs.getInt(2);
			current_date			= rs.getTimestamp(3);
			current_sys_trace		= rs.getInt(4);

			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn,stmt,rs);
		}
	}

	/*
	 *	GET RECON ENTITY WITH TERMINAL ID
	 */
	public ReconEntityProxyImpl(
		String	node_name,
		String	card_acceptor_id_code,
		String	card_acceptor_term_id)
		throws Exception
	{
		this.node_name = node_name;
		this.card_acceptor_id = card_acceptor_id_code;
		this.terminal_id = card_acceptor_term_id;

		Connection			cn        = null;
		CallableStatement	stmt      = null;
		ResultSet			rs        = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("{call tm_settle_entity_get_with_term_id(?,?,?)}");

			stmt.setString(1, this.node_name);
			stmt.setString(2, this.card_acceptor_id);
			stmt.setString(3, this.terminal_id);

			if (!stmt.execute()) throw new XExtractReconEntityNotFound();
				
			rs = stmt.getResultSet();

			if (!rs.next()) throw new XExtractReconEntityNotFound();

			settlement_entity_id	= rs.getInt(1);
			current_batch			= rs.getInt(2);
			current_date			= rs.getTimestamp(3);
			current_sys_trace		= rs.getInt(4);

			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn,stmt,rs);
		}
	}

	/*
	 *	GET CURRENT BATCH, DATE & SYS TRACE WITH SETTLE IDENTITY
	 */
	public ReconEntityProxyImpl(int settlement_entity_id)
		throws Exception
	{
		// node_name stays null here, so getNodeName returns null for an entity loaded by id.
		this.node_name = null;

		this.settlement_entity_id = settlement_entity_id;

		Connection			cn        = null;
		CallableStatement	stmt      = null;
		ResultSet			rs        = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("{call tm_settle_entity_get(?)}");
			stmt.setInt(1, this.settlement_entity_id);

			if (!stmt.execute()) throw new XExtractReconEntityNotFound();
				
			rs = stmt.getResultSet();
			if (!rs.next()) throw new XExtractReconEntityNotFound();

			// This procedure does not return the id, so the columns are shifted one place left
			// compared with the other constructors: batch is column 1, date 2 and trace 3.
			current_batch			= rs.getInt(1);
			current_date			= rs.getTimestamp(2);
			current_sys_trace		= rs.getInt(3);

			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn,stmt,rs);
		}
	}

	public String getCardAcceptor()
	{
		return card_acceptor_id;
	}

	public String getTermId()
	{
		return terminal_id;
	}

	public String getAcquirer()
	{
		return acquirer;
	}

	/**
	 * An SQLException passes through unchanged; any other exception from building the enumeration
	 * is wrapped in XSoftwareFailure, so callers only have to declare SQLException.
	 */
	public Enumeration getBatches(String settlement_code)
		throws SQLException
	{
		try
		{
			return new BatchProxyEnumeration(settlement_entity_id, settlement_code);
		}
		catch (SQLException se)
		{
			throw se;
		}
		catch (Exception e)
		{
			throw new XSoftwareFailure(e);
		}
	}

	public IBatch getCurrentBatch()
        throws SQLException, XBatchNotFound
	{
		// This uses current_batch as loaded by the constructor or last set by putCurrentBatch,
		// with no database call to refresh it first.
		return new BatchProxyImpl(settlement_entity_id, current_batch);
	}

    public void putCurrentBatch(int batch_number)
	{
		current_batch = batch_number;
	}

	public int getCurrentSysTrace()
	{
		return current_sys_trace;
	}
	
	/**
	 * Keys every batch lookup; it is set by each constructor, either from the parameter or from
	 * column 1 of the lookup.
	 */
	private int				settlement_entity_id	= 0;

	// -1 until a batch number has been loaded or set
	private int					current_batch			= -1;
	private Date				current_date			= null;
	private int					current_sys_trace		= 0;
	private String 				acquirer				= null;
	private String 				card_acceptor_id		= null;
	private String				node_name				= null;
	private String 				terminal_id				= null;
}
