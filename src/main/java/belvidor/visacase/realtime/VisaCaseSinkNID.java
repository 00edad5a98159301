package belvidor.visacase.realtime;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.XBelvidor;

/** VISA CASE Network Integration Driver (NID) for the sink side. */
public final class VisaCaseSinkNID extends AIntegrationDriver
{
	/**
	 * Overwrites field 32 with the BIN stored in structured data by the source or representment
	 * driver.
	 */
	private static void updateAcquiringInstitutionId(Iso8583Post m, StructuredData sd) throws XBelvidor
	{
		// acquiring institution id code
		m.putField(32, sd.get(VisaCaseGlobal.SD_VISA_CASE_BIN));
	}

	public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment env, Iso8583Post m) throws Exception
	{
		Action action = super.processMessageFromTranmgrSinkNode(env, m);
		if (action != null && action.getMsgToRemote() != null) {
			for (int i = 0, size = action.getMsgToRemote().size(); i < size; i++) {
				processMsg((Iso8583Post) action.getMsgToRemote().elementAt(i));
			}
			return action;
		}
		return action;
	}

	/**
	 * Determines if the message carries VISA CASE details in its structured data,
	 * and if so sets the acquiring institution id code to the VISA CASE BIN.
	 */
	private static void processMsg(Iso8583Post m) throws XBelvidor
	{
		StructuredData sd = m.getStructuredData();
		// The SMI key is the only marker checked. The BIN value itself is not checked before it is
		// written.
		if (sd != null && sd.get(VisaCaseGlobal.SD_VISA_CASE_SMI) != null) {
			updateAcquiringInstitutionId(m, sd);
		}
	}

	public void init(AIntegrationDriverEnvironment env, String integrationDriverParams, String characteristicsFileName) throws Exception
	{
		processResyncCommand(env, integrationDriverParams, characteristicsFileName);
	}

	public Action processMsgFromRemote(AIntegrationDriverEnvironment env, Iso8583Post m) throws Exception
	{
		Action action = super.processMsgFromRemote(env, m);
		if (action != null && action.getMsgToTranmgr() != null) {
			// Field 32 is cleared on every message going to the transaction manager, whether or
			// not it carried VISA CASE details.
			for (int i = 0, size = action.getMsgToTranmgr().size(); i < size; i++) {
				Iso8583Post msg = (Iso8583Post) action.getMsgToTranmgr().elementAt(i);
				msg.clearField(32);
			}
			return action;
		}
		return action;
	}
}
