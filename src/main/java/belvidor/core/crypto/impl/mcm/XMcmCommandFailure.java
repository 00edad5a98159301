/*
 * Exception for a failed MCM command. The constructor keeps the command and result codes and
 * builds a readable description from the result code. It then stores operation, command code,
 * result code and description as a CryptoModuleFailure event record on the superclass, and
 * setOperation can later replace the first of these details.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoModuleFailure;

/**
 * An MCM command failed.
 */
public class XMcmCommandFailure extends belvidor.core.crypto.XCryptoHsmFailure {
	String command_code;
	String failure_code;
	String description = null;

	/**
	 * Set the failed operation.
	 */
	public void setOperation(String operation) {
		getEventRecord().setDetail(0, operation);
	}

	/**
	 * Get description of the failure.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Constructor
	 */
	public XMcmCommandFailure(
		String operation,
		String command_code,
		String return_code) {

		// A null operation becomes "<unknown>". The two-argument constructor always passes null,
		// so it produces this value until setOperation is called.
		operation = (operation == null) ? "<unknown>" : operation;
		this.command_code = command_code;
		this.failure_code = return_code;
		this.description =
			new StringBuffer()
				.append("<")
				.append(HsmType.MCM)
				.append("> - ")
				.append((McmMsg.ResultCode.getDescription(return_code)))
				.toString();

		// Detail order matters here: setOperation overwrites index 0, so the operation must stay
		// first in this array.
		AEventRecord event_record =
			new CryptoModuleFailure(
				new String[] { operation, command_code, failure_code, description });
		super.setEventRecord(event_record);
	}

	/**
	 * Constructor.
	 */
	public XMcmCommandFailure(String command_code, String return_code) {
		this(null, command_code, return_code);
	}

	/**
	 * Getter for the failure code.
	 */
	public String getFailureCode() {
		return this.failure_code;
	}

	/**
	 * Getter for the command code.
	 */
	public String getCommandCode() {
		return this.command_code;
	}

} // End of class XMcmCommandFailure.
