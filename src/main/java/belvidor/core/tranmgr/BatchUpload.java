package belvidor.core.tranmgr;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import belvidor.core.extract.ReconEntityProxyImpl;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * The <code>BatchUpload</code> class provides access to the public
 * recon entity management services.
 */

public final class BatchUpload
{

	//////////////////////////////////////////////////////////////////////////////////////////
	//// Batch Upload Services ///////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Gets an enumeration of recon entities involved in the transactions 
	 * captured as part of the BATCH UPLOAD message for the given node.
	 * 
	 * @param node The node for which the recon entities must be returned.
	 * @return An enumeration of recon entities.
	 * @throws SQLException
	 * @throws XNodeNotFound
	 * @throws XBatchNotFound
	 * @throws XSoftwareFailure
	 */
	public static Enumeration getReconEntities(String node)
									throws	SQLException, 
											XNodeNotFound, 
											XBatchNotFound,
											XSoftwareFailure
	{
		// These handles serve both queries. They are reset to null before the second block so each
		// finally only releases what its own block opened.
		Connection cn 			= null;
		PreparedStatement stmt 	= null;
		ResultSet rs 			= null;	
		
		Vector entities = new Vector();

		int recon_granularity;
		
		// Find out the node's recon granularity
		String query = "";
		try
		{
			// Firstly check if the the node's name is valid and if so
			// retrieve the node's recon granularity.

			cn = JdbcUtils.getConnection();
			
			stmt =
				cn.prepareStatement
					("SELECT granularity FROM tm_nodes WHERE node = ?");
			stmt.setString(1, node);
			rs = stmt.executeQuery();
			// An unknown node raises XNodeNotFound before any lookup table is read.
			if(!rs.next()) // no rows returned?
				{ throw new XNodeNotFound(); }

			// Granularity 0 to 3 picks the terminal, card acceptor, acquirer or switch batch
			// lookup table in the switch below.
			recon_granularity = rs.getInt(1);
			
			// Close out result set, command and connection
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			// Runs on every path, so the handles are released even when XNodeNotFound is thrown.
			JdbcUtils.cleanup(cn, stmt, rs);
		}


		// Based on a recon granularity determine the settlement_entity 
		// in the advice

		cn = null; stmt = null; rs = null;
		try
		{
			cn = JdbcUtils.getConnection();
	
			// Sql statement depends on the node's recon granularity
			switch(recon_granularity)
			{	
				case 0 : 
					query = "SELECT settlement_entity FROM tm_term_batch_lookup WITH (NOLOCK) WHERE node=?";
					break;
					
				case 1 : 
					query = "SELECT settlement_entity FROM tm_card_acceptor_batch_lookup WITH (NOLOCK) WHERE node=?";
					break;
					
				case 2 : 
					query = "SELECT settlement_entity FROM tm_acquirer_batch_lookup WITH (NOLOCK) WHERE node=?";
					break;
					
				case 3 : 
					query = "SELECT settlement_entity FROM tm_switch_batch_lookup WITH (NOLOCK) WHERE node=?";
					break;  						
			}
				
			// Execute query
			
			stmt = cn.prepareStatement(query);
			stmt.setString(1, node);
			rs = stmt.executeQuery();

			int settlement_entity_id = -1;
			// One recon entity per returned row. No rows gives an empty enumeration rather than an
			// exception.
			while(rs.next())
			{
				settlement_entity_id = rs.getInt(1);
				
				// Add recon entity to vector (using proxy class) 
				entities.addElement(
						new ReconEntityProxyImpl(settlement_entity_id));
			}
			

			// Close out result set, command and connection
			JdbcUtils.commitAndClose(cn, stmt, rs);			
		}
		catch(SQLException se)
		{
			// SQL errors pass through unchanged. Anything else reaches the caller wrapped in
			// XSoftwareFailure.
			throw se;
		}
		catch(Exception e)
		{
			throw new XSoftwareFailure(e);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// Every element is a ReconEntityProxyImpl built from a settlement_entity value.
		return entities.elements();
	}
	

	/**
	 * Console walk for the node named in Args[0]: prints each recon entity, its batch numbers and
	 * their transaction numbers.
	 */
	public static void main(String[] Args)
	{		
		//Recon entities
		Enumeration en_recon;

		try
		{		
		//Retrieve recon entities from node
	
		en_recon = BatchUpload.getReconEntities(Args[0]);
		while (en_recon.hasMoreElements()) 
		{	
			IReconEntity recon = (IReconEntity)en_recon.nextElement();
			System.out.println("\nRecon entity: " + recon.getId());
	 		// A NoSuchElementException here ends only this entity's batch listing; the outer loop
	 		// goes on to the next entity.
	 		try
	 		{
	 			//Enumerate batches on recon entity.
	 			Enumeration en_batches = recon.getBatches(null);
	 			while (en_batches.hasMoreElements())
				{
	 				IBatch batch = (IBatch)en_batches.nextElement();
	 				System.out.println("Batch: "+batch.getNr());
	 				
	 	 			// A NoSuchElementException here ends only this batch's transaction listing;
	 	 			// the loop goes on to the next batch.
	 	 			try
					{
	 	  				Enumeration en_trans = batch.getTransactions(true);
	 	  				while (en_trans.hasMoreElements())
	 	  				{
		 	  				ITran tran = (ITran)en_trans.nextElement();
		 	  				System.out.println(tran.getTranNr()); 
	 	  				}
					}
	 	 	 	 	catch (NoSuchElementException e) 
			 	 	{ 
	 	 	     		System.out.println("No more trans");
					}
				}
	 		}
	 	 	catch (NoSuchElementException e) 
	 	 	{ 
	 	 		System.out.println("No more batches");
			}					
		}
		System.out.println("\nNo more recon entities");
		}
		catch(Exception e)
		{
			System.out.println("Exception");
			e.printStackTrace();
		}
		try
		{
			// Blocks for one byte of standard input before exiting, with read errors ignored.
			System.in.read();
		}
		catch(IOException ie){}
		
	}
	
	/**
	 * This method returns an IReconEntity from the given recon entity id.
	 * 
	 * @param recon_entity_id This is recon entity id (also known as settlement entity id) whose corresponding IReconEntity is returned.
	 * @return The IReconEntity associate to the recon_entity_id passed
	 * @throws SQLException
	 * @throws XReconEntityNotFound
	 * @throws XBatchNotFound
	 * @throws Exception
	 */ 
	public static IReconEntity getReconEntity(
			int recon_entity_id)
					throws	SQLException, 
							XReconEntityNotFound, 
							XBatchNotFound, 
							Exception
	{		
		// Wraps the id in a proxy directly; this method does no database lookup of its own.
		return new ReconEntityProxyImpl(recon_entity_id);		
	}	
}//eof class BatchUpload
