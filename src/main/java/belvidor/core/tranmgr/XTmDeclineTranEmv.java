/*
 * Declines a transaction after an EMV scheme validation failure, taking the response code from the
 * failure and recording the scheme name, the card sequence number and that code as
 * TranmgrDeclineEmv details.
 */
package belvidor.core.tranmgr;

import belvidor.core.tranmgr.emv.XEmvSchemeValidationFailed;

public class XTmDeclineTranEmv extends XTmDeclineTran {
	public XTmDeclineTranEmv(AuthorizingTranProxy tran, String emv_scheme_name, XEmvSchemeValidationFailed e) {
		super(tran, e.getResponseCode(), tranmgrDeclineEmvClass != null ? tranmgrDeclineEmvClass : (tranmgrDeclineEmvClass = loadClass("belvidor.core.eventrecorder.events.TranmgrDeclineEmv")), new String[] { emv_scheme_name, tran.getCardSeqNr(), e.getResponseCode() });
		return;
	}

	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static Class tranmgrDeclineEmvClass;
}
