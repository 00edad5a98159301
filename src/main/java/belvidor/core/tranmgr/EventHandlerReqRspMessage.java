/*
 * Widens the sink-node-unavailable check so an auth profile reason of "A" or "B" also counts as
 * unavailable. Such messages fall back to the subclass's offline authorization, and reason "B"
 * first records reversal codes.
 */
package belvidor.core.tranmgr;

import belvidor.core.message.bitmap.AuthProfile;

abstract class EventHandlerReqRspMessage extends EventHandlerResponseMessage {

	protected abstract void performOfflineAuthorization(TranmgrMsg tm, Tran tran) throws Exception;

	@Override
	protected boolean isSinkNodeUnavailableMsg(TranmgrMsg tm, Tran tran) throws Exception {
		if (super.isSinkNodeUnavailableMsg(tm, tran)) {
			return true;
		}

		String auth_reason = null;
		AuthProfile auth_profile = tm.getAuthProfile();
		if (auth_profile != null) {
			auth_reason = auth_profile.getReason();
		}

		if (auth_reason == null) {
			return false;
		}

		return (auth_reason.equals("A") || auth_reason.equals("B"));
	}

	@Override
	protected void handleSinkNodeUnavailableMsg(TranmgrMsg tm, Tran tran) throws Exception {
		AuthProfile auth_profile = tm.getAuthProfile();
		if (auth_profile != null) {
			String auth_reason = auth_profile.getReason();
			if ("B".equals(auth_reason)) {
				// Field 39 is the response code
				tran.db.rsp_code_rev = tm.getField(39);
				tran.db.msg_reason_code_rev = "4020";
			}
		}
		// Runs even with no auth profile, as when only the superclass check matched.
		performOfflineAuthorization(tm, tran);
	}
}
