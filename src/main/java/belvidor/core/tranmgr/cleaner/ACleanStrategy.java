package belvidor.core.tranmgr.cleaner;

/**
 * Abstract class for the various cleaner options.
 */
public abstract class ACleanStrategy {
	/**
	 * Outputs a description of the strategy type.
	 * @return the description of the strategy type
	 */
	abstract public String getDescription();
	
	/**
	 * Cleans the tm_ui_functions_to_tm table.
	 * @param max_ret_per
	 * @param throttle
	 * @throws java.lang.Exception
	 */
	abstract public CleanResults cleanTmUiFunctionsToTm(int max_ret_per, int throttle) throws java.lang.Exception;
	
	/**
	 * Cleans the transactions, which includes dropping aged transaction
	 * tables and running the legacy transaction clean.
	 * @param max_ret_per
	 * @param drop_dead_days
	 * @param throttle
	 * @throws java.lang.Exception
	 */
	abstract public TranCleanResults cleanTransactions(int max_ret_per, int drop_dead_days, int throttle) throws java.lang.Exception;
	
	/**
	 * Cleans settlement entities.
	 * @param throttle
	 * @throws java.lang.Exception
	 */
	abstract public CleanResults cleanSettlementEntities(int throttle) throws java.lang.Exception;
	
	/**
	 * Cleans batches.
	 * @param max_ret_per
	 * @param drop_dead_days
	 * @param throttle
	 * @throws java.lang.Exception
	 */
	abstract public CleanResults cleanBatches(int max_ret_per, int drop_dead_days, int throttle) throws java.lang.Exception;
}
