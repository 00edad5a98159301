/*
 * Runs a command-line clean-up job: it reads flag/value argument pairs into retention,
 * drop-dead-day, throttle and batch-handling settings, then runs a fixed series of clean-ups
 * through a strategy object. The constructor calls readParameters, which fills the instance
 * fields, and each private clean method passes those fields to the strategy, so the settings must
 * be read first. main registers the event scribes and builds the cleaner. It then cleans
 * transactions, batches, settlement entities and the ui-functions-to-tm table in that order,
 * printing counts as it goes and recording a summary event at the end. A failure while reading
 * settings or cleaning records an error event and exits with status 1.
 */
package belvidor.core.tranmgr.cleaner;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.TrancleanNotSuccessful;
import belvidor.core.eventrecorder.events.TrancleanStarted;
import belvidor.core.eventrecorder.events.TrancleanSuccessfulStats;
import belvidor.core.eventrecorder.events.TrancleanUsage;
import belvidor.core.eventrecorder.events.TrancleanWarning;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

public final class TransactionCleaner
{
	/**
	 * Used when neither -throttle nor -t is given; readParameters later clamps every throttle into
	 * the range 10 to 100.
	 */
	private static final int			DEFAULT_THROTTLE = 80;
	/**
	 * The only strategy name accepted, compared without regard to case; it is also the choice when
	 * -strategy and -s are both absent.
	 */
	private static final String			DEFAULT_STRATEGY = "servercursors";
	/**
	 * Passed to strategy.cleanBatches in place of drop_dead_days when
	 * ignore_drop_dead_days_for_batches is true.
	 */
	private static final int			IGNORE_DROP_DEAD_DAYS_FOR_BATCHES_VALUE = -1;
	
	private ACleanStrategy				strategy = null;
	/**
	 * Holds each flag with the value that follows it on the command line. It is never cleared, so
	 * a second readParameters call also sees the flags from the first.
	 */
	private CaselessHashtable			parameters = new CaselessHashtable();
	/**
	 * Stays -1 until readParameters sets it from the command line or the database.
	 */
	private int							maximum_retention_period = -1;
	private int							drop_dead_days = -1;
	private int							throttle = 0;
	/**
	 * Also set to true by readParameters when neither -ignore_drop_dead_days_for_batches nor
	 * -idddb is given.
	 */
	private boolean						ignore_drop_dead_days_for_batches = true;
	/**
	 * Changed only when -use_legacy_batch_cleaning_behavior or -ulbcb is given.
	 */
	private boolean						use_legacy_batch_cleaning_behavior = false;

	/**
	 * Settings are resolved in order: retention period, strategy, drop dead days, throttle, then
	 * the two batch flags. The order matters because the drop dead days default and its check both
	 * use the retention period. The first bad value throws XTransactionCleaner, and the later
	 * settings keep their previous values.
	 */
	public void readParameters( String[] args ) throws XTransactionCleaner
	{
		//---------------------------------------------------------------------
		// Check that parameters specified are legal.
		//---------------------------------------------------------------------
		if ( args.length % 2 != 0 )
		{
			// Arguments are read as pairs, so an odd count means a flag has no value; for example
			// {"-t", "50", "-s"} has length 3 and is rejected.
			throw new XTransactionCleaner( "Incorrect number of parameters specified on command line. Please check the command line or SQL scheduled job step details." );
		}
		
		// args[i] is the flag and args[i+1] its value. Flag names are not checked here, so unknown
		// flags are stored but never read.
		for ( int i = 0 ; i < args.length ; i+=2 )
		{
			parameters.put( args[i], args[i+1] );
		}

		//---------------------------------------------------------------------
		// Determine the maximum retention period. Get this from the database 
		// if it has not been specified on the command line.
		//---------------------------------------------------------------------
		try
		{
			// The long name takes priority over the -mrp alias when both are given.
			String max_ret_period_string = (String)parameters.get( "-maximum_retention_period" );

			if ( max_ret_period_string == null )
			{
				max_ret_period_string = (String)parameters.get( "-mrp" );
			}

			if ( max_ret_period_string != null )
			{
				// No range check is made, so zero or negative values from the command line are
				// kept. A non-numeric string throws NumberFormatException, which the Throwable
				// handler below turns into a command-line error.
				maximum_retention_period = Integer.parseInt( max_ret_period_string );
			}
			else
			{
				Connection		cn = null;
				CallableStatement	stmt = null;
				ResultSet		rs = null;
				
				try
				{
					// The database is queried only when no retention period was given on the
					// command line.
					cn = JdbcUtils.getConnection();
					
					stmt = cn.prepareCall( "{call tranclean_get_maximum_retention_period}" );
					rs = stmt.executeQuery();
					
					// With no result row, maximum_retention_period keeps its previous value, which
					// is -1 on a new instance.
					if ( rs.next() )
					{
						maximum_retention_period = rs.getInt( 1 );
						
						//
						// A retention period of 0 from the database is replaced
						// by 3 days for this run.
						if ( maximum_retention_period == 0 )
						{
							maximum_retention_period = 3;
						}						
					}
					
					JdbcUtils.commitAndClose( cn, stmt, rs );
				}
				finally
				{
					// Runs on both the success and the failure path, so the connection, statement
					// and result set are released even when the query throws.
					JdbcUtils.cleanup( cn, stmt, rs );
				}
			}
		}
		catch ( SQLException e )
		{
			// The SQLException is recorded here with its context because the XTransactionCleaner
			// thrown next carries only a message, not this exception as cause.
			AEventRecord event = EventRecorder.constructEventRecord( e );
			event.addContext( new ApplicationContext( "Transaction Cleaner" ) );
			EventRecorder.recordEvent( event );
			
			throw new XTransactionCleaner( "Maximum retention period could not be read from the database." );
		}
		catch ( Throwable t )
		{
			// Any other failure lands here with the command-line message, including a runtime
			// exception raised on the database path.
			throw new XTransactionCleaner( "Maximum retention period incorrectly specified on command line. Please check the command line or the SQL scheduled job step details." );
		}

		//---------------------------------------------------------------------
		// Determine the cleaning strategy to be used.
		//---------------------------------------------------------------------
		String strategy_string = (String)parameters.get( "-strategy" );
		
		if ( strategy_string == null )
		{
			strategy_string = (String)parameters.get( "-s" );
		}
		
		if ( strategy_string == null )
		{
			strategy_string = DEFAULT_STRATEGY;
		}
		
		// A strategy given in any other spelling than the default name fails the run.
		if ( DEFAULT_STRATEGY.equalsIgnoreCase( strategy_string ) )
		{
			strategy = new ServerSideCursorCleanStrategy();
		}
		else
		{
			throw new XTransactionCleaner( "Incorrectly specified strategy." );
		}

		//---------------------------------------------------------------------
		// Determine the dead days to be used. Calculate it if it has not been 
		// specified on the command line. Also check that it is not less than 
		// the maximum retention period.
		//---------------------------------------------------------------------
		try
		{
			String drop_dead_days_string = (String)parameters.get( "-drop_dead_days" );
			
			if ( drop_dead_days_string == null )
			{
				drop_dead_days_string = (String)parameters.get( "-ddd" );
			}
			
			if ( drop_dead_days_string != null )
			{
				// As with the retention period, parse failures are caught below and reported as a
				// command-line error.
				drop_dead_days = Integer.parseInt( drop_dead_days_string );
			}
			else
			{
				//-------------------------------------------------------------
				// Default the drop dead days to twice the maximum retention period.
				//-------------------------------------------------------------
				drop_dead_days = maximum_retention_period * 2;
			}
		}
		catch ( Throwable t )
		{
			throw new XTransactionCleaner( "Drop dead days incorrectly specified on command line. Please check the command line or SQL scheduled job step details." );
		}
		
		// Equal values are allowed. For example, -ddd 10 with a retention period of 30 records a
		// warning and resets drop dead days to 60.
		if ( drop_dead_days < maximum_retention_period )
		{
			EventRecorder.recordEvent( new TrancleanWarning( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) }, new String[] { "The drop dead days (" + drop_dead_days + ") is less than the maximum retention period (" + maximum_retention_period + ")", "The drop dead days will be set to twice the maximum retention period for this run" } ) );

			drop_dead_days = maximum_retention_period * 2;
		}
		
		//---------------------------------------------------------------------
		// Determine the throttle to be used.
		//---------------------------------------------------------------------
		try
		{
			String throttle_string = (String)parameters.get( "-throttle" );
			
			if ( throttle_string == null )
			{
				throttle_string = (String)parameters.get( "-t" );
			}
			
			if ( throttle_string != null )
			{
				throttle = Integer.parseInt( throttle_string );
			}
			else
			{
				throttle = DEFAULT_THROTTLE;
			}
			
			if ( throttle < 0 )
			{
				// Negative values are sent through the same handler as parse errors. That handler,
				// unlike the others, attaches the original exception as cause.
				throw new NumberFormatException( "Throttle is negative" );
			}
		}
		catch ( Throwable t )
		{
			throw (XTransactionCleaner)new XTransactionCleaner( "Throttle incorrectly specified on command line. Please check the command line or SQL scheduled job step details." ).initCause( t );
		}
		
		// Clamps the value: 0 or 5 becomes 10, 150 becomes 100, and each change records a warning.
		// Negative values never get here.
		if ( throttle < 10 )
		{
			EventRecorder.recordEvent( new TrancleanWarning( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) }, new String[] { "The throttle (" + throttle + ") is less than 10", "The throttle will be set to 10 for this run" } ) );

			throttle = 10;
		}
		if ( throttle > 100 )
		{
			EventRecorder.recordEvent( new TrancleanWarning( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) }, new String[] { "The throttle (" + throttle + ") is more than 100", "The throttle will be set to 100 for this run" } ) );

			throttle = 100;
		}
		
		//---------------------------------------------------------------------
		// Determine how we treat the drop dead days for batch deletion.
		//---------------------------------------------------------------------
		String ignore_drop_dead_days_for_batches_string = (String)parameters.get( "-ignore_drop_dead_days_for_batches" );
		
		if ( ignore_drop_dead_days_for_batches_string == null )
		{
			//-----------------------------------------------------------------
			// Note the "-idddb" alias.
			//-----------------------------------------------------------------
			ignore_drop_dead_days_for_batches_string = (String)parameters.get( "-idddb" );
		}

		if ( ignore_drop_dead_days_for_batches_string == null )
		{
			ignore_drop_dead_days_for_batches = true;
		}
		else
		{
			try
			{
				// Only "true" or "false" in any case is accepted. The exception thrown for any
				// other value is caught just below and replaced with a generic command-line
				// message.
				if ( ignore_drop_dead_days_for_batches_string.equalsIgnoreCase( "true" ) )
				{
					ignore_drop_dead_days_for_batches = true;
				}
				else if ( ignore_drop_dead_days_for_batches_string.equalsIgnoreCase( "false" ) )
				{
					ignore_drop_dead_days_for_batches = false;
				}
				else
				{
					throw new XTransactionCleaner( "Incorrect ignore_drop_dead_days_for_batches parameter" );
				}
				
			}
			catch ( Throwable t )
			{
				throw new XTransactionCleaner( "Ignore drop dead days for batched incorrectly specified on command line. Please check the command line or SQL scheduled job step details." );
			}
		}
				
		//---------------------------------------------------------------------
		// Optionally use the legacy behavior for batch deletion.
		//---------------------------------------------------------------------
		String use_legacy_batch_cleaning_behavior_string = (String)parameters.get( "-use_legacy_batch_cleaning_behavior" );
		
		if ( use_legacy_batch_cleaning_behavior_string == null )
		{
			//-----------------------------------------------------------------
			// Note the "-ulbcb" alias.
			//-----------------------------------------------------------------
			use_legacy_batch_cleaning_behavior_string = (String)parameters.get( "-ulbcb" );
		}

		// Unlike the ignore flag, a bad value here throws its own message directly, because no try
		// block wraps it.
		if ( use_legacy_batch_cleaning_behavior_string != null )
		{
			if ( use_legacy_batch_cleaning_behavior_string.equalsIgnoreCase( "true" ) )
			{
				use_legacy_batch_cleaning_behavior = true;
			}
			else if ( use_legacy_batch_cleaning_behavior_string.equalsIgnoreCase( "false" ) )
			{
				use_legacy_batch_cleaning_behavior = false;
			}
			else
			{
				throw new XTransactionCleaner( "Incorrect use_legacy_batch_cleaning_behavior parameter" );
			}
		}				
		
	}
	
	/**
	 * Prints the resolved settings. strategy is non-null here because readParameters throws rather
	 * than return without one.
	 */
	public TransactionCleaner( String[] args ) throws XTransactionCleaner
	{
		readParameters( args );
		
		System.out.println( "Strategy: " + strategy.getDescription() );
		System.out.println( "Throttle: " + throttle + "%" );
		System.out.println( "Maximum Retention Period: " + maximum_retention_period );
		System.out.println( "Drop Dead Days: " + drop_dead_days );
		System.out.println( "Ignore Drop Dead Days for Batches: " + ignore_drop_dead_days_for_batches );
		System.out.println( "Use Legacy Batch Cleaning Behavior: " + use_legacy_batch_cleaning_behavior );
	}

	/**
	 * Uses only the retention period and throttle, not drop dead days.
	 */
	private CleanResults cleanTmUiFunctionsToTm()
	throws Exception
	{
		return strategy.cleanTmUiFunctionsToTm( maximum_retention_period , throttle );		
	}

	public boolean ignoreDropDeadDaysForBatches()
	{
		return ignore_drop_dead_days_for_batches;
	}

	public String getStrategyDescription()
	{
		return strategy.getDescription();
	}

	public int getMaximumRetentionPeriod()
	{
		return maximum_retention_period;
	}

	private TranCleanResults cleanTransactions()
	throws Exception
	{
		// Transactions are the only clean-up that gets both the retention period and drop dead
		// days.
		return strategy.cleanTransactions( maximum_retention_period, drop_dead_days, throttle );
	}
	
	private CleanResults cleanSettlementEntities()
	throws Exception
	{
		// Settlement entities get only the throttle, so no retention setting affects them.
		return strategy.cleanSettlementEntities( throttle );
	}
	
	public static void main( String[] args ) throws Exception
	{
		
		//---------------------------------------------------------------------
		// Register the event scribes.
		//---------------------------------------------------------------------
		EventRecorder.register( new SupportFrameworkScribe( new ApplicationSupportStrategy() ) );
		// Scribes are registered before anything else so that parameter errors and warnings raised
		// in the constructor are recorded.
		EventRecorder.register( new EventLogScribe( "Transaction Cleaner" ) );

		//---------------------------------------------------------------------
		// Read the parameters from the command line.
		//---------------------------------------------------------------------
		TransactionCleaner tc = null;
		
		try
		{
			// Any settings error ends the process here, so tc is non-null after this block.
			tc = new TransactionCleaner( args );
		}
		catch ( XTransactionCleaner x )
		{
			AEventRecord event = EventRecorder.constructEventRecord( x );
			event.addContext( new ApplicationContext( "Transaction Cleaner" ) );
			EventRecorder.recordEvent( event );
			
			EventRecorder.recordEvent( new TrancleanUsage( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) } ) );
			EventRecorder.recordEvent( new TrancleanNotSuccessful( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) } ) );
			
			System.out.println( x.getMessage() );
			
			System.exit( 1 );
		}
		
		//---------------------------------------------------------------------
		// Note that the clean up has started.
		//---------------------------------------------------------------------
		EventRecorder.recordEvent( new TrancleanStarted( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) }, new String[] { tc.getStrategyDescription(), String.valueOf( tc.getThrottle() ), String.valueOf( tc.getMaximumRetentionPeriod() ), String.valueOf( tc.getDropDeadDays() ), ( tc.ignoreDropDeadDaysForBatches() ? "ignored" : "used" ) } ) );
		
		//---------------------------------------------------------------------
		// Clean transactions and batches.
		//---------------------------------------------------------------------
		try
		{
			//-----------------------------------------------------------------
			// Transactions
			//-----------------------------------------------------------------
			System.out.println( "\n\tCleaning transactions..." );
			
			// The result carries either a count of dropped tables or, when the legacy cleaner ran,
			// row-level results. Which one is set decides both the printing below and the summary
			// text.
			TranCleanResults transaction_cleaning_results = tc.cleanTransactions();
			
			int num_dropped_tables = transaction_cleaning_results.getDroppedTables();
			CleanResults legacy_cleaner_results = transaction_cleaning_results.getLegacyCleanerResults();
			
			if ( legacy_cleaner_results == null )
			{
				System.out.println( "\t... Dropped " + num_dropped_tables + " transaction tables" );

				System.out.println( "\t... Time taken: " + transaction_cleaning_results.getTimeTaken() + "ms" );
				
				if ( num_dropped_tables > 0 )
				{
					// The dates are printed only when tables were dropped; the batch step below
					// depends on the end date.
					System.out.println( "\t... Scanned for transaction tables older than  : " + transaction_cleaning_results.getExpiryDate() );
					System.out.println( "\t... Start date of oldest deleted table  : " + transaction_cleaning_results.getStartDate() );
					System.out.println( "\t... End date of newest deleted table  : " + transaction_cleaning_results.getEndDate() );
				}
			}
			else
			{
				System.out.println( "\t... Scanned " + legacy_cleaner_results.getScannedRows() + " transactions in original tm_trans." );
				System.out.println( "\t... Deleted " + legacy_cleaner_results.getDeletedRows() + " transactions in original tm_trans." );
				System.out.println( "\t... Time taken: " + legacy_cleaner_results.getTimeTakenMillis() + "ms" );
				System.out.println( "\t... Processing speed : " + legacy_cleaner_results.getProcessingSpeed() + " ( Transactions per second )");
			}	
			
			
			//-----------------------------------------------------------------
			// Batches
			//-----------------------------------------------------------------
							
			System.out.println( "\n\tCleaning batches..." );
			
			CleanResults batch_cleaning_results = null;
			
			//-----------------------------------------------------------------
			// If we are forced to use the legacy behavior, clean batches using
			// the maximum retention period.
			//-----------------------------------------------------------------
			if ( tc.useLegacyBatchCleaning() )
			{
				// The legacy path cleans batches by the maximum retention period, whether or not
				// any transaction tables were dropped.
				batch_cleaning_results = tc.cleanBatches();
			}
			else
			{
				//-------------------------------------------------------------
				// Otherwise - only if transaction tables were dropped, clean
				// batches older than the end date of the newest dropped table.
				//-------------------------------------------------------------
				if ( ( transaction_cleaning_results != null ) && ( transaction_cleaning_results.getDroppedTables() > 0 ) )
				{
					// Timestamp.valueOf needs the JDBC timestamp form yyyy-[m]m-[d]d
					// hh:mm:ss[.f...]. Any other format throws IllegalArgumentException, which the
					// outer handler treats as a failed run.
					Timestamp end_ts = Timestamp.valueOf(transaction_cleaning_results.getEndDate());
					
					long end_millis = end_ts.getTime();
					
					long now_millis = (new Date()).getTime();
					
					long diff_millis = now_millis - end_millis;
					
					// Converts the age of the newest dropped table into days. For example, an end
					// date 2.5 days ago gives floor(2.5) + 1 = 3, and exactly 2 days ago also
					// gives 3. An end date half a day in the future gives floor(-0.5) + 1 = 0.
					double duration = diff_millis/(24*3600*1000.0);
					
					int time_days=(int) java.lang.Math.floor(duration) + 1;
					
					// When no tables were dropped this branch is skipped, batch_cleaning_results
					// stays null and no batches are cleaned.
					batch_cleaning_results = tc.cleanBatches( time_days );
				}
			}		
			
			if ( batch_cleaning_results != null )
			{
				System.out.println( "\t... Scanned " + batch_cleaning_results.getScannedRows() + " batches" );
				System.out.println( "\t... Deleted " + batch_cleaning_results.getDeletedRows() + " batches" );
				System.out.println( "\t... Time taken: " + batch_cleaning_results.getTimeTakenMillis() + "ms" );
				System.out.println( "\t... Processing speed : " + batch_cleaning_results.getProcessingSpeed() + " ( Batches per second )");		
			}	
			else
			{
				System.out.println( "\t... There were no batches to be cleaned." );
			}

			//-----------------------------------------------------------------
			// Settlement entities
			//-----------------------------------------------------------------
			System.out.println( "\n\tCleaning settlement_entities..." );
			
			// Settlement entities are cleaned on every run, whichever batch path was taken.
			CleanResults settlement_entities_cleaning_results = tc.cleanSettlementEntities();
			
			System.out.println( "\t... Scanned " + settlement_entities_cleaning_results.getScannedRows() + " settlement_entities" );
			System.out.println( "\t... Deleted " + settlement_entities_cleaning_results.getDeletedRows() + " settlement_entities" );
			System.out.println( "\t... Time taken: " + settlement_entities_cleaning_results.getTimeTakenMillis() + "ms" );
			System.out.println( "\t... Processing speed : " + settlement_entities_cleaning_results.getProcessingSpeed() + " ( Settlement_entities per second )");
			
			// ui functions to tm
			//-----------------------------------------------------------------
			System.out.println( "\n\tCleaning ui functions to tm table..." );
			
			// These results are printed but not added to the summary event recorded below.
			CleanResults ui_functions_to_tm_cleaning_results = tc.cleanTmUiFunctionsToTm();
			
			System.out.println( "\t... Scanned " + ui_functions_to_tm_cleaning_results.getScannedRows() + " rows" );
			System.out.println( "\t... Deleted " + ui_functions_to_tm_cleaning_results.getDeletedRows() + " rows" );
			System.out.println( "\t... Time taken: " + ui_functions_to_tm_cleaning_results.getTimeTakenMillis() + "ms" );
			System.out.println( "\t... Processing speed : " + ui_functions_to_tm_cleaning_results.getProcessingSpeed() + " ( rows per second )");
			
			String transaction_log_message = null;
			
			// Chooses the transaction summary by the same test as the printing above.
			if ( legacy_cleaner_results == null )
			{
				transaction_log_message = "\nTransaction information:" + 
										"\n      Dropped " + num_dropped_tables + " transaction tables.\n" +
										"      Time taken was " + transaction_cleaning_results.getTimeTaken() / 1000L + " seconds.\n";
			}
			else
			{
				transaction_log_message = "\nTransaction information:" +
						"\n      Processing speed was " + legacy_cleaner_results.getProcessingSpeed() + " transactions per second.\n" +
						"      Scanned " + legacy_cleaner_results.getScannedRows() + " transactions.\n" +
						"      Deleted " + legacy_cleaner_results.getDeletedRows() + " transactions.\n" ;
			}
			
			// Stays as this text when the batch step was skipped.
			String batch_log_message = "No batches cleaned";
			
			if ( batch_cleaning_results != null )
			{
				batch_log_message = "\nBatch information:\n" +
					"      Processing speed was " + batch_cleaning_results.getProcessingSpeed() + " batches per second.\n" +
					"      Scanned " + batch_cleaning_results.getScannedRows() + " batches.\n" +
					"      Deleted " + batch_cleaning_results.getDeletedRows() + " batches.\n";
			}

			String settlement_entity_log_message = "\nSettlement entity information:\n" +
			"      Processing speed was " + settlement_entities_cleaning_results.getProcessingSpeed() + " settlement entities per second.\n" +
			"      Scanned " + settlement_entities_cleaning_results.getScannedRows() + " settlement entities.\n" +
			"      Deleted " + settlement_entities_cleaning_results.getDeletedRows() + " settlement entities.\n";

			// All three summaries are joined into a single message string.
			EventRecorder.recordEvent( new TrancleanSuccessfulStats( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) }, new String[] { transaction_log_message + batch_log_message + settlement_entity_log_message } ) );
		}
		catch ( Throwable t )
		{
			// A failure in any cleaning step skips the remaining steps, records the error and a
			// not-successful event, and exits with status 1.
			AEventRecord event = EventRecorder.constructEventRecord( t );
			event.addContext( new ApplicationContext( "Transaction Cleaner" ) );
			EventRecorder.recordEvent( event );
			
			EventRecorder.recordEvent( new TrancleanNotSuccessful( new AContext[] { new ApplicationContext( "Transaction Cleaner" ) } ) );
			
			System.out.println( t );
			
			System.exit( 1 );
		}				
	}

	public int getDropDeadDays()
	{
		return drop_dead_days;
	}

	private CleanResults cleanBatches()
	throws Exception
	{
		// The legacy batch path uses the maximum retention period as the batch retention period.
		return cleanBatches( maximum_retention_period );
	}
	
	private CleanResults cleanBatches( int retention_period )
	throws Exception
	{
		// With the ignore flag set, the strategy gets -1 instead of the configured drop dead days.
		return strategy.cleanBatches( retention_period, ignore_drop_dead_days_for_batches ? IGNORE_DROP_DEAD_DAYS_FOR_BATCHES_VALUE : drop_dead_days, throttle );
	}

	public boolean useLegacyBatchCleaning()
	{
		return use_legacy_batch_cleaning_behavior;
	}

	public int getThrottle()
	{
		return throttle;
	}
	
}
