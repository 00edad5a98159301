package belvidor.core.extract;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.tranmgr.XBatchNotFound;
import belvidor.core.tranmgr.XNodeNotFound;
import belvidor.core.tranmgr.XReconEntityNotFound;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.XSoftwareFailure;

public class TranExtract
{
	/**
	 * Reads the node's granularity and commits that first query on its own connection. It then
	 * lists every settlement entity id in the lookup table for that granularity.
	 */
	public static Enumeration getReconEntities(String node)
		throws SQLException, XNodeNotFound, XBatchNotFound,
			XSoftwareFailure
	{
		Connection				cn					= null;
		PreparedStatement		stmt				= null;
		ResultSet				rs					= null;
		Vector					entities			= new Vector();

		int						recon_granularity;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement("SELECT granularity FROM tm_nodes WHERE node = ?");
			stmt.setString(1, node);

			rs = stmt.executeQuery();
		
			// An unknown node ends here with XExtractNodeNotFound, before the second query.
			if (!rs.next()) throw new XExtractNodeNotFound();
		
			recon_granularity = rs.getInt(1);
		
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// These are reset so that if the second getConnection throws, the finally below does not
		// act on the first query's statement and result set again.
		cn					= null;
		stmt				= null;
		rs					= null;

		String query = "";

		try
		{
			cn = JdbcUtils.getConnection();
		
			// The granularity picks the lookup table: 0 terminal, 1 card acceptor, 2 acquirer, 3
			// switch.
			switch (recon_granularity)
			{
				case ReconGranularity.TERMINAL:
					// The SQL Server NOLOCK hint reads without taking shared locks, so rows from
					// uncommitted work can be listed.
					query = "SELECT settlement_entity FROM tm_term_batch_lookup WITH (NOLOCK) WHERE node=?";
				break;

				case ReconGranularity.CARD_ACCEPTOR:
					query = "SELECT settlement_entity FROM tm_card_acceptor_batch_lookup WITH (NOLOCK) WHERE node=?";
				break;

				case ReconGranularity.ACQUIRER:
					query = "SELECT settlement_entity FROM tm_acquirer_batch_lookup WITH (NOLOCK) WHERE node=?";
				break;

				case ReconGranularity.SWITCH:
					query = "SELECT settlement_entity FROM tm_switch_batch_lookup WITH (NOLOCK) WHERE node=?";
				break;
			}
			stmt = cn.prepareStatement(query);    
			stmt.setString(1, node);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				// Each entity constructor opens its own connection while this result set is still
				// open, so two connections are held at once for every row.
				entities.addElement(new ReconEntityProxyImpl(rs.getInt(1)));
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);    
		}
		catch (SQLException se)
		{
			throw  se;
		}
		catch (Exception e)
		{
			throw new XSoftwareFailure(e);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return entities.elements();
	}

	public static ABatchProxy getBatch(int settlement_entity, int batch_nr)
		throws XExtractBatchNotFound, SQLException
	{
		return new BatchProxyImpl(settlement_entity, batch_nr);
	}

	/**
	 * Repeats the lookup while the retry manager allows another attempt. Only a SQLException is
	 * passed to the manager; any other exception, including one from TranProxyImpl, leaves the
	 * method at once.
	 */
	public static ATranProxy getTran(int tran_nr)
		throws Exception
	{
        Connection			cn			= null;
        CallableStatement	stmt		= null;
        ResultSet			rs			= null;

		JdbcQueryRetryManager r_mgr	= new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		TranProxyImpl impl = null;
		
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
           		cn		    = JdbcUtils.getConnection();
				stmt		= cn.prepareCall("{call tm_batch_get_tran_with_tran_nr (?)}");

				stmt.setInt(1, tran_nr);

				rs		= null;
				// When the call yields no result set, rs stays null and TranProxyImpl is given
				// null.
				if (stmt.execute())
				{
					rs	= stmt.getResultSet();
				}
			
				impl = new TranProxyImpl(rs);
			
				JdbcUtils.commitAndClose(cn, stmt, rs);

			}
			catch (SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		return impl;
	}

	/**
	 * Same procedure as the int overload, but the number is bound with setLong.
	 */
	public static ATranProxy getTran(long tran_nr)
		throws Exception
	{
        Connection			cn			= null;
        CallableStatement	stmt		= null;
        ResultSet			rs			= null;

		JdbcQueryRetryManager r_mgr	= new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		TranProxyImpl impl = null;
		
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
           		cn		= JdbcUtils.getConnection();

				stmt	= cn.prepareCall("{call tm_batch_get_tran_with_tran_nr (?)}");

				stmt.setLong(1, tran_nr);

				rs		= null;
				if (stmt.execute())
					rs	= stmt.getResultSet();
			
				impl = new TranProxyImpl(rs);

				JdbcUtils.commitAndClose(cn, stmt, rs);

			}
			catch (SQLException sql)
			{
				r_mgr.handleException(sql);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		return impl;
	}

	/**
	 * Looks the transaction up by its source node and that node's switch key, with the same retry
	 * handling as getTran(int).
	 */
	public static ATranProxy getTran(
		String source_node,
		String source_node_switch_key)
		throws Exception
	{
        Connection			cn			= null;
        CallableStatement	stmt		= null;
        ResultSet			rs			= null;

		JdbcQueryRetryManager r_mgr	= new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		TranProxyImpl impl = null;
		
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
           		cn = JdbcUtils.getConnection();

				stmt = cn.prepareCall("{call tm_batch_get_tran_with_src_node (?,?)}");

				stmt.setString(1, source_node);
				stmt.setString(2, source_node_switch_key);

				rs = null;
				if (stmt.execute())
					rs = stmt.getResultSet();

				impl = new TranProxyImpl(rs);

				JdbcUtils.commitAndClose(cn, stmt, rs);

			}
			catch (SQLException sql)
			{
				r_mgr.handleException(sql);
			}			
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}

		return impl;
	}


	/**
	 * Contains a constant for each recon entity granularity.
	 *
	 */
	public static class ReconGranularity
	{
		public static final int		TERMINAL		= 0;
		public static final int		CARD_ACCEPTOR	= 1;
		public static final int		ACQUIRER		= 2;
		public static final int		SWITCH			= 3;

		public static String getString(int recon_granularity)
		{
			switch (recon_granularity)
			{
				case ReconGranularity.TERMINAL:
					return "TERMINAL";
				case ReconGranularity.CARD_ACCEPTOR:
					return "CARD_ACCEPTOR";
				case ReconGranularity.ACQUIRER:
					return "ACQUIRER";
				case ReconGranularity.SWITCH:
					// SWITCH is reported as "NODE". Any value outside 0 to 3 throws
					// XSoftwareFailure.
					return "NODE";
				default:
					throw new XSoftwareFailure();
			}
		}
	}

	/**
	 * args[0] is the node name and args[1] the settlement code passed to getBatches.
	 */
	public static void main(String args[])
	{
		Log.register("TranExtract");

		// With one argument, args is padded to length two, so args[1] is null instead of out of
		// range.
		if (args.length == 1)
		{
			String new_args[] = new String[2];
			new_args[0] = args[0];
			args = new_args;
		}

		try
		{
			//For every recon entity in node args[0]:
			for (
				Enumeration en_recon = getReconEntities(args[0]);
				en_recon.hasMoreElements(); )
			{
				AReconEntityProxy recon = (AReconEntityProxy)en_recon.nextElement();

				System.out.println("\nRecon entity: " + recon.getId());

				try
				{
					for (Enumeration en_batches = recon.getBatches(args[1]);
						 en_batches.hasMoreElements(); )
					{
						ABatchProxy batch = (ABatchProxy)en_batches.nextElement();
			
						System.out.println("Batch: " + batch.getNr());

						try
						{
							Enumeration en_trans = batch.getTransactions(true);

							System.out.println("Are there trans? " + en_trans.hasMoreElements());

							while (en_trans.hasMoreElements())
							{
								ATranProxy tran = (ATranProxy)en_trans.nextElement();
		
								System.out.println(tran.getTranNr());
							}
						}
						catch (NoSuchElementException nsee)
						{
							System.out.println("No more trans");
						}
					}
				}
				catch (NoSuchElementException nsee)
				{
					System.out.println("No more batches");
				}
			}
			System.out.println("\nNo more recon entities");
		}
		catch (Exception e)
		{
			System.out.println("Exception :");
			e.printStackTrace();
		}

		try
		{
			// Waits for one byte of input before the program exits.
			System.in.read();
		}
		catch (IOException ioe)
		{
		}
	}


	/**
	 * Retrieve this node's default reconciliation entity.
	 *
	 * @param	node Node name.
	 *
	 * @exception XReconEntityNotFound             No default settlement entitiy has been defined.
	 * @exception	SQLException                            Problem with the DBMS.
	 * @exception	XBatchNotFound                          There is no last batch.
	 */
	public static AReconEntityProxy getReconEntity(
		String node)
		throws SQLException, XReconEntityNotFound, XBatchNotFound, Exception
	{
		return new ReconEntityProxyImpl(node);
	}

	/**
	 * Retrieve the settlement entity which uses the node along with the provided card acceptor or acquirer. 
	 *
	 * @param	node Node name.
	 * @param	is_card_acceptor_granularity    true to use card acceptor
	 *						filter, false to use acquirer filter.
	 * @param	card_acceptor_or_acquirer               Card acceptor or acquirer.
	 *
	 * @exception XReconEntityNotFound             No settlement entitiy uses this node with the
	 *						given card acceptor or acquirer.
	 * @exception	SQLException                            Problem with the DBMS.
	 * @exception	XBatchNotFound                          There is no such batch.
	 */
	public static AReconEntityProxy getReconEntity(
		String node,
		boolean is_card_acceptor_granularity, 
		String card_acceptor_or_acquirer)
		throws SQLException, XReconEntityNotFound, XBatchNotFound, 
			Exception
	{
		return new ReconEntityProxyImpl(node, is_card_acceptor_granularity, card_acceptor_or_acquirer);
	}

	/**
	 * Retrieve the settlement entity which uses the node along with the provided card acceptor id code and card terminal id. 
	 *
	 * @param	node Node name.
	 * @param	card_acceptor_id_code           The card acceptor id code.
	 * @param	card_acceptor_term_id           The card acceptor terminal id.
	 *
	 * @exception XReconEntityNotFound             No settlement entitiy uses this node with the
	 *						given card acceptor id code and terminal id.
	 * @exception	SQLException                            Problem with the DBMS.
	 * @exception	XBatchNotFound                          There is no such batch.
	 */
	public static AReconEntityProxy getReconEntity(
		String node,
		String card_acceptor_id_code,
		String card_acceptor_term_id)
		throws SQLException, XReconEntityNotFound, XBatchNotFound, 
			Exception
	{
		return new ReconEntityProxyImpl(
			node,
			card_acceptor_id_code,
			card_acceptor_term_id);
	}

	/**
	 * Use the identity of a recon entity to retrieve its proxy.
	 *
	 * @param	id Identity of the recon entity.
	 *
	 * @exception XReconEntityNotFound             No settlement entitiy has this identity.
	 * @exception	SQLException                            Problem with the DBMS.
	 * @exception	XBatchNotFound                          There is no such batch.
	 */
	public static AReconEntityProxy getReconEntity(int id)
		throws SQLException, XReconEntityNotFound, XBatchNotFound, 
			Exception
	{
		return new ReconEntityProxyImpl(id);
	}
}
