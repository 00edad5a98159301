/*
 * Decides that PIN entry is required only when the transaction's type code is "01" or "09", and
 * hands out one lazily created shared instance of that rule.
 */
package belvidor.core.tranmgr;

class PinEntryRequiredForCashTransactionsStrategy implements IPinEntryRequiredStrategy {
	private static IPinEntryRequiredStrategy strategy = null;
	
	public boolean isPinEntryRequired(Tran tran) {
		return ("01".equals(tran.db.tran_type) || "09".equals(tran.db.tran_type));
	}
	
	public static IPinEntryRequiredStrategy getInstance() {
		if (strategy == null) {
			strategy = new PinEntryRequiredForCashTransactionsStrategy();
		}
		return strategy;
	}
}
