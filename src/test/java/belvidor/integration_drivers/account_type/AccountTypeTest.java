/*
 * Runs AccountType against a stub environment. init takes a space-separated parameter string,
 * processMsgFromRemote may rewrite the account types in field 3 of a request, and
 * processMessageFromTranmgrSourceNode may put the request's from account back on the reply. Every
 * message here carries the same private field 2 value.
 */
package belvidor.integration_drivers.account_type;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriverEnvironment;

/**
 * AccountType's rules: the account types of field 3 by category (debit, credit, transfer, enquiry,
 * payments) and, by the response action, the original from account put back on the reply.
 */
class AccountTypeTest
{
	/**
	 * The stub environment drops every recorded event and has no sink node.
	 */
	static final AIntegrationDriverEnvironment ENV = new AIntegrationDriverEnvironment()
	{
		public int getSupportTeam() { return 0; }
		public String getUserParameters() { return ""; }
		public String getName() { return "NidSrc"; }
		public String getSinkNodeName() { return null; }
		public String getSourceNodeName() { return "NidSrcNode"; }
		protected void recordEvent(Throwable event) {}
		protected void recordEvent(AEventRecord event) {}
	};

	static Iso8583Post msg(int msg_type, String processing_code) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(msg_type);
		msg.putField(3, processing_code);
		// Every message built here carries the same private field 2 value.
		msg.putPrivField(2, "1215:023526:0200:000000021261");
		return msg;
	}

	@Test
	void debitAccountTypesAreOverriddenAndTheFromAccountRestoredOnTheReply() throws Exception
	{
		AccountType driver = new AccountType();
		// With these parameters, request "011020" (from 10, to 20) becomes "010000", and reply
		// "010000" gets from account 10 back as "011000" while its to account stays 00.
		driver.init(ENV, "3 0 0 0 0 2", null);
		Iso8583Post request = msg(0x0200, "011020");
		driver.processMsgFromRemote(ENV, request);
		assertEquals("010000", request.getField(3));
		Iso8583Post reply = msg(0x0210, "010000");
		driver.processMessageFromTranmgrSourceNode(ENV, reply);
		assertEquals("011000", reply.getField(3));
	}

	@Test
	void categoryLeftAtZeroResponseActionZeroOrTooFewParametersLeaveFieldThreeAlone() throws Exception
	{
		AccountType driver = new AccountType();
		// Response action 0: the request is rewritten as before, but the reply keeps "010000".
		driver.init(ENV, "3 0 0 0 0 0", null);
		Iso8583Post deposit = msg(0x0200, "211020");
		driver.processMsgFromRemote(ENV, deposit);
		assertEquals("211020", deposit.getField(3));
		Iso8583Post request = msg(0x0200, "011020");
		driver.processMsgFromRemote(ENV, request);
		Iso8583Post reply = msg(0x0210, "010000");
		driver.processMessageFromTranmgrSourceNode(ENV, reply);
		assertEquals("010000", reply.getField(3));

		AccountType short_of_parameters = new AccountType();
		// Only two parameters: the driver leaves the request's field 3 as it came.
		short_of_parameters.init(ENV, "3 3", null);
		request = msg(0x0200, "011020");
		short_of_parameters.processMsgFromRemote(ENV, request);
		assertEquals("011020", request.getField(3));
	}
}
