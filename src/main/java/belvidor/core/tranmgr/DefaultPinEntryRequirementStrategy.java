package belvidor.core.tranmgr;

import belvidor.core.util.XSoftwareFailure;

/**
 * Maps the account's PIN entry requirement indicator to a yes or no answer. Only 0 and 1 are
 * accepted.
 */
public class DefaultPinEntryRequirementStrategy implements IPinEntryRequiredStrategy {

	/** the single instance of this class */
	private static IPinEntryRequiredStrategy strategy;

	private final static int PIN_NOT_REQUIRED = 0;
	private final static int PIN_REQUIRED = 1;

	/**
	 * Is pin entry required based on default logic.
	 */
	public boolean isPinEntryRequired(Tran tran) {
		int pin_entry_required = tran.mem.account_params
				.getPinEntryRequirementIndicator();

		switch (pin_entry_required) {
		case PIN_NOT_REQUIRED:
			return false;
		case PIN_REQUIRED:
			return true;
		// Any other indicator value is a failure rather than a default, so a bad account setting
		// never silently skips or forces PIN entry.
		default:
			throw new XSoftwareFailure("Invalid PIN requirement indicator");
		}
	}

	/**
	 * @return the single instance of this strategy
	 */
	public static IPinEntryRequiredStrategy getInstance() {
		// Created on first use and returned on every later call.
		if (strategy == null) {
			strategy = new DefaultPinEntryRequirementStrategy();
		}
		return strategy;
	}
}
