package belvidor.core.tranmgr.authorizers;

import belvidor.core.card.AccountParameters;
import belvidor.core.card.Hotcard;
import belvidor.core.card.Limits;
import belvidor.core.card.XCardLimitNotFound;
import belvidor.core.currency.Currency;
import belvidor.core.extract.ATranProxy;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.tranmgr.AAuthorizer;
import belvidor.core.tranmgr.AuthorizingTranProxy;
import belvidor.core.tranmgr.XTmCardLimitNotFound;
import belvidor.core.tranmgr.XTmDeclineTran;
import belvidor.core.util.DateTime;
import belvidor.core.util.XSoftwareFailure;

/**
 * Acquirer-side authorizer. It stands in for the sink node when it is offline or times out,
 * authorizes debits and reversals locally before routing, and keeps the local hotcard table in
 * step with hotcard file updates and admin transactions.
 */
public class AuthorizerAcquirer extends AAuthorizer
{
	private int auth_capability;

	public void postAdviceTranCompletion (AuthorizingTranProxy tran, Iso8583Post msg) throws Exception
	{
	}

	//-------------------------------------------------------------------------

	private String placeHoldOnCard (AuthorizingTranProxy tran, String hold_rsp_code) throws XTmDeclineTran, Exception
	{
		// Adds a hotcard row for the PAN and card sequence number and returns the response code
		// stored with it. A null hold_rsp_code becomes 43 for reason codes 1802 or 3001, and 41
		// otherwise, including when no reason code is present.
		Hotcard hotcard                = null;
		String  msg_reason_code        = "";

		//
		// if no response code was provided for the hotcard we use 43 or 41
		// depending on the reason code
		//
		if (tran.getMsgReasonCodeReqIn() != null)
		{
			msg_reason_code = tran.getMsgReasonCodeReqIn();
		}
		else if (tran.getMsgReasonCodeAdv() != null)
		{
			msg_reason_code = tran.getMsgReasonCodeAdv();
		}

		if (hold_rsp_code == null)
		{
			if (msg_reason_code.equals("1802")
				|| msg_reason_code.equals("3001")
			)
			{
				hold_rsp_code = "43";
			}
			else
			{
				hold_rsp_code = "41";
			}
		}

		//
		// add in a new hotcard for this pan and card sequence number
		//
		String auth_id_rsp = generateAuthIdRsp();
		// The auth id is the current time as HHmmss, so two holds placed in the same second share
		// an id.
		hotcard = new Hotcard(tran.getPan(), tran.getCardSeqNr(), hold_rsp_code, auth_id_rsp, null);
		hotcard.insert();
		return hold_rsp_code;
	}

	//-------------------------------------------------------------------------

	public void postAdviceResponse (AuthorizingTranProxy tran, Iso8583Post msg) throws Exception
	{
	}

	//--------------------------------------------------------------------------

	private boolean mayAuthorize (AuthorizingTranProxy tran) throws Exception
	{ 
		if (tran.getSinkNodeAuthCapability() == 3)
		{
			return false;
		}
		else if (!tran.isStandInPermitted())
		{
			return false;
		}
		else if (tran.is3dSecureTransaction() || tran.isUcafTransaction())
		{
			return false;
		}
		else if (tran.isIccChipTransaction())
		{
			return false;
		}
		else if (tran.isIccFallbackToMagstripeTransaction())
		{
			return false;
		}
		else if (!tran.isStandinAllowedForThisTranType())
		{
			return false;
		}
		// no stand-in for budget transactions
		else if (tran.isBudget())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	//--------------------------------------------------------------------------

	public void authorizeRequestOffline (AuthorizingTranProxy tran, Iso8583Post msg,
			boolean online_auth_already_attempted)
		throws Exception
	{
		//
		// a reversal, for example, may have already resulted in an rsp
		// code being set. in this case, don't override the rsp code
		//
		String current_rsp_code_req_rsp = tran.getRspCodeReqRsp();
		// Starts from 91 as a fallback code, but keeps any decline already set, for example by a
		// reversal. Later steps overwrite it only when they reach a decision.
		if (current_rsp_code_req_rsp == null || Iso8583.RspCode.isApprove(current_rsp_code_req_rsp))
		{
			tran.setRspCodeReqRsp("91");
		}

		if (tran.getMsgClass() == 4)
		{
			tran.setMessageReasonCodeRev("1003");
		}
		else
		{
			tran.setMessageReasonCodeAdv("1003");
		}

		tran.setAuthReason("4");
		tran.setAuthType("1");

		// True also covers a decline by card validation. False means nobody decided, so the 91
		// above stays in place.
		boolean approved = authorizeRequestOfflineOrTimeout(tran, "4",
		    online_auth_already_attempted);

		if (!approved && online_auth_already_attempted)
		{
			//
			// take over the auth profile received in the request response, if any
			//
			if (msg == null) { return; } // nothing to do
			// Only a request response carries an auth profile worth taking over. Other message
			// types, or no message at all, leave the tran unchanged.
			if (!Iso8583.MsgType.isRequestResponse(msg.getMsgType())) { return; } // nothing to do
			tran.updateAuthProfileReceivedInResponse(msg.getPrivField(6));
			return;
		}

		tran.setStandIn(2);

	}

	// ----------------------------------------------------------------------------------------------------------------

	public void authorizeRequestTimeout (AuthorizingTranProxy tran) throws Exception
	{
		//
		// a reversal, for example, may have already resulted in an rsp
		// code being set. in this case, don't override the rsp code
		//
		String current_rsp_code_req_rsp = tran.getRspCodeReqRsp();
		if (current_rsp_code_req_rsp == null || Iso8583.RspCode.isApprove(current_rsp_code_req_rsp))
		{
			tran.setRspCodeReqRsp("91");
		}

		if (tran.getMsgClass() == 4)
		{
			tran.setMessageReasonCodeRev("1003");
		}
		else
		{
			tran.setMessageReasonCodeAdv("1003");
		}

		tran.setStandIn(3);

		//
		// reason for performing auth. is 3 = timeout
		//
		tran.setAuthReason("3");
		tran.setAuthType("0");

		authorizeRequestOfflineOrTimeout(tran, "3", true);
	}

	// ----------------------------------------------------------------------------------------------------------------

	private final boolean authorizeRequestOfflineOrTimeout (AuthorizingTranProxy tran, String auth_reason,
			boolean online_auth_already_attempted)
		throws Exception
	{
		// An online attempt has already run the hotcard, PIN and AVS checks the tran is configured
		// to decline on. This pass only repeats the checks that were not enforced then.
		if (!validateCardOfflineOrTimeout(tran, online_auth_already_attempted))
		{
			return true; // card validation already declined the tran
		}
		else if (mayAuthorizeOfflineOrTimeout(tran))
		{
			switch (tran.getMsgClass())
			{
				case 1:
				case 2:
					return authorizeFinancialRequestOfflineOrTimeout(tran, auth_reason);

				case 4:
					// Once mayAuthorizeOfflineOrTimeout allows a reversal, it is always approved.
					tran.setRspCodeReqRsp("00");
					return true;

				case 6:
					return authorizeAdminRequestOfflineOrTimeout(tran, auth_reason);

				default:
					throw new XSoftwareFailure("Invalid ISO message class for authorizeRequestOffline() in AuthorizerAcquirer");
			}
		}
		else
		{
			return false;
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	private void postAdviceFileUpdate (AuthorizingTranProxy tran) throws Exception
	{
		// accept only hotcard file update advices
		if (tran.getFileUpdateName().equals("HOTCARDS"))
		{
			// File update code 1 places a hold, 2 places or removes one depending on the response
			// code, and 3 removes one. Any other code is declined with 24.
			String fuc = tran.getFileUpdateCode();
			String rsp_code;

			if ("1".equals(fuc))
			{
				//
				// place a hold on the card
				//
				rsp_code = tran.getRspCodeRev();

				// If the hold response code is also null, placeHoldOnCard falls back to 41 or 43.
				if (rsp_code == null || Iso8583.RspCode.isApprove(rsp_code))
				{
					//
					// use the hold response code if no decline response code
					// was received
					//
					rsp_code = tran.getHoldResponseCode();
				}

				tran.setRspCodeRevRsp(rsp_code);
				placeHoldOnCard(tran, rsp_code);
			}
			else if ("2".equals(fuc))
			{
				rsp_code = tran.getRspCodeRev();
				// A missing response code falls back to the hold code, so a configured decline
				// hold code keeps the card on hold.
				rsp_code = rsp_code == null ? tran.getHoldResponseCode() : rsp_code;

				if (!Iso8583.RspCode.isApprove(rsp_code))
				{
					//
					// a decline response code means the card must stay on hold
					//
					tran.setRspCodeRevRsp(rsp_code);
					placeHoldOnCard(tran, rsp_code);
				}
				else
				{
					//
					// remove the hotcard from our own hotcard table
					//
					removeHoldOnCard(tran);
				}
			}
			else if ("3".equals(fuc))
			{
				rsp_code = tran.getRspCodeRev();

				if (rsp_code == null || !Iso8583.RspCode.isApprove(rsp_code))
				{
					tran.setRspCodeRevRsp("00");
				}

				removeHoldOnCard(tran);
			}
			else
			{
				throw new XTmDeclineTran(tran, "24");
			}

			// seems all went well
			tran.setRspCodeReqRsp("00");
		}
		else
		{
			//
			// Don't know how to process other files so return 24 file update
			// not supported by receiver
			//
			throw new XTmDeclineTran(tran, "24");
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	public AuthorizerAcquirer (int auth_capability)
	{
		this.auth_capability = auth_capability;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public boolean authorizeRequestOnline (AuthorizingTranProxy tran, Iso8583Post msg) throws Exception
	{
		// True means this authorizer settled the tran, whether by approving or declining. False
		// sends it on for authorization elsewhere.
		if (!validateCardOnline(tran))
		{
			// card validation already declined the tran
			return true;
		}
		else if (!mayAuthorizeOnline(tran))
		{
			return false;
		}
		else if (!authorizeRequestOnline(tran))
		{
			return false;
		}

		// tran was approved online, validate the card again
		if (Iso8583.RspCode.isApprove(tran.getRspCodeReqRsp()))
		{
			// An online approval is only kept if the card also passes the offline checks. If it
			// does not, the code is cleared, and the offline and timeout paths then replace the
			// null code with 91.
			if (!validateCardOfflineOrTimeout(tran, true))
			{
				tran.setRspCodeReqRsp(null);
				return false;
			}
		}
		tran.setStandIn(1);
		return true;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void postAdviceFromSink (AuthorizingTranProxy tran, Iso8583Post msg) throws Exception
	{
		postAdviceFileUpdate(tran);
	}

	// ----------------------------------------------------------------------------------------------------------------

	private boolean authorizeRequestOnline (AuthorizingTranProxy tran) throws Exception
	{
		// Admin messages, class 6, are never authorized online. They are only handled through the
		// offline or timeout path.
		switch (tran.getMsgClass())
		{
			case 1:
			case 2:
				return authorizeFinancialRequestOnline(tran);

			case 4:
				return authorizeReversalRequestOnline(tran);

			case 6:
				return false;

			default:
				throw new XSoftwareFailure("Invalid ISO message class for authorizeRequestOnline() in AuthorizerAcquirer");
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	private final boolean authorizeReversalRequestOnline (AuthorizingTranProxy tran) throws Exception
	{
		// return tran approved code
		tran.setRspCodeReqRsp("00");

		tran.setAuthReason("2");
		tran.setAuthType("1");
		tran.setAuthorizingInst(tran.getSinkNodeAuthorizingInst());

		return true;
	}

	// ----------------------------------------------------------------------------------------------------------------

	private void removeHoldOnCard (AuthorizingTranProxy tran) throws XTmDeclineTran, Exception
	{
		// Removing a card that has no hotcard row is a no-op.
		Hotcard hotcard = Hotcard.get(tran.getPan(), tran.getCardSeqNr());

		if (hotcard != null)
		{
			hotcard.delete();
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Processes the PIN information of the transaction: either copies the source node PIN data to the sink node
	 * unchanged or translates the PIN, depending on the sink node PIN processing type. Does not validate PINs.
	 */
	private final void processSecurityInfoPin (AuthorizingTranProxy tran) throws Exception
	{
		//
		// check whether PIN information is present that needs to be processed
		//
		if (tran.shouldProcessPin() == false) { return; } // nothing to do

		// Type 0 passes the PIN block through unchanged and type 1 translates it. Any other type
		// is a configuration the code cannot handle, so it fails.
		int pin_processing_type = tran.getSinkNodePinProcessingType();

		if (pin_processing_type == 0)
		{
			tran.setSinkNodePinData(tran.getSourceNodePinData()); // copy PIN across unchanged.
			return;
		}

		switch (pin_processing_type)
		{
			case 1:
			{
				tran.translatePin();
				break;
			}

			default:
			{
				throw new XSoftwareFailure();
			}
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	private boolean validateHotCard (AuthorizingTranProxy tran) throws Exception
	{
		// Without a PAN there is nothing to look up, so the card counts as valid.
		if (tran.getPan() == null) { return true; } // proceed with tran

		//
		// check whether the card is on the hotcard table
		//
		Hotcard hotcard = Hotcard.get(tran.getPan(), tran.getCardSeqNr());

		if (hotcard != null)
		{
			// Only financial classes carry approved amounts that would feed month-to-date totals.
			if (tran.getMsgClass() == 1
				|| tran.getMsgClass() == 2)
			{
				// zero approved amount fields to ensure they aren't added to month-to-date totals
				tran.zeroApprovedAmounts();
			}

			// return the decline response code to the acquirer
			if (tran.getRspCodeReqRsp() != null && Iso8583.RspCode.isApprove(tran.getRspCodeReqRsp()))
			{
				// If an approving code is already set, only the outgoing reason code is marked.
				// The code itself is not replaced by the hotcard's.
				tran.setMessageReasonCodeReqOut("1800");
			}
			else
			{
				tran.setMessageReasonCodeAdv("1800");
				tran.setRspCodeReqRsp(hotcard.getRspCode());
				tran.setAuthIdRsp(hotcard.getAuthIdRsp());

				//
				// pass the hotcard telephone number on as additional response data
				//
				tran.setAdditionalResponseData(hotcard.getTelNr());
			}

			return false; // card on Hotcard Table
		}

		return true;
	}

	// ----------------------------------------------------------------------------------------------------------------

	private String generateAuthIdRsp ()
	{
		DateTime date_time = new DateTime();
		// Example: 14:05:09 gives "140509".
		return date_time.get("HHmmss");
	}

	// ----------------------------------------------------------------------------------------------------------------

	public int getAuthCapability () throws Exception
	{
		return auth_capability;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void postRequestResponse (AuthorizingTranProxy tran, Iso8583Post msg) throws Exception
	{
		// Only admin class 6 needs any post-response work. A hold for tran type 90 is placed only
		// once the sink approved it.
		if (tran.getMsgClass() == 1 || tran.getMsgClass() == 2
			|| tran.getMsgClass() == 4)
		{
			//
			// nothing to do
			//
		}
		else if (tran.getMsgClass() == 6)
		{
			if (tran.getTranType().equals("90"))
			{
				if (Iso8583.RspCode.isApprove(tran.getRspCodeReqRsp()))
				{
					placeHoldOnCard(tran, tran.getHoldResponseCode());
				}
			}
			else if (tran.getTranType().equals("92"))
			{
			}

		}
		else
		{
			throw new XSoftwareFailure("Invalid ISO message class for postRequestResponse() in AuthorizerAcquirer");
		}
	}

	// -------------------------------------------------------------------------

	/** Returns false if the tran was declined by the card validation. */
	private boolean validateCardOnline (AuthorizingTranProxy tran) throws Exception
	{
		//
		// ignore reversals for all cards
		//
		if (tran.getMsgClass() == 4)
		{
			return true;
		}
		//
		// check whether the card is on a hotcard table
		//
		else if (tran.shouldDeclineHotcards() && !validateHotCard(tran))
		{
			tran.setStandIn(1);
			return false;
		}

		//
		// process security-related information in the PINs. Does not validate PINs.
		//
		processSecurityInfo(tran);

		//
		// check cardholder AVS
		//
		if (tran.shouldDeclineInvalidAVS() && !validateAVS(tran))
		{
			tran.setStandIn(1);
			return false;
		}

		return true;
	}

	// -------------------------------------------------------------------------

	/** Returns false if the tran was declined by the card validation. */
	private boolean validateCardOfflineOrTimeout (AuthorizingTranProxy tran, boolean online_auth_already_attempted)
		throws Exception
	{
		//
		// ignore reversals for all cards
		//
		if (tran.getMsgClass() == 4)
		{
			return true;
		}
		//
		// check whether the card is on a hotcard table
		//
		else if ((online_auth_already_attempted && tran.shouldDeclineHotcards()) || validateHotCard(tran))
		{
			//
			// process security-related information in the PINs only if this
			// was not already done during online authorization
			//
			if (!online_auth_already_attempted)
			{
				processSecurityInfo(tran);
			}
		}
		else
		{
			return false; // tran already declined
		}

		//
		// check cardholder AVS
		//
		if (online_auth_already_attempted && tran.shouldDeclineInvalidAVS())
		{
			// AVS was already enforced online in this case, so it is not checked a second time.
			return true;
		}
		else if (!validateAVS(tran))
		{
			return false;
		}

		return true;
	}

	private boolean mayAuthorizeOfflineOrTimeout (AuthorizingTranProxy tran) throws Exception
	{
		if (!mayAuthorize(tran)) { return false; }

		switch (tran.getMsgClass())
		{
			case 1:
			case 2:
				return tran.isStandInAllowedOnEntryMode();

			case 4:
				// allow the reversal if the original tran needed no reversal or
				// an advice was sent for the original tran
				return (!tran.isReversalRequiredForOriginalTran() || tran.getOriginalTransaction().wasAdviceSentForTran());

			case 6:
				return true;

			default:
				return false;
		}
	}

	private final boolean authorizeFinancialRequestOfflineOrTimeout (AuthorizingTranProxy tran, String auth_reason)
		throws Exception
	{
		// Credits are always approved offline. Debits are limited by the account parameters.
		if (Iso8583.TranType.isCredit(tran.getTranType()))
		{
			// offline authorization for credits is to always approve these
			tran.setRspCodeReqRsp("00");
			tran.setAuthIdRsp(generateAuthIdRsp());
			tran.approveRequestedAmounts();
		}
		else if (Iso8583.TranType.isDebit(tran.getTranType()))
		{
			AccountParameters.OfflineAuthResult r = null;
			CurrencyHelper currency_helper = new CurrencyHelper(tran, Limits.getCurrencyCode());
			double cash = currency_helper.getAmountCashRequested();
			// Goods is the requested amount less cash. Example: 100 requested with 40 cash gives
			// 60 goods.
			double goods = currency_helper.getAmountTranRequested() - cash;
			String currency = currency_helper.getCurrencyCode();

			// validate limit and available balance
			try
			{
				AccountParameters ap = tran.getAccountParameters();
				if (ap != null)
				{
					r = ap.authorizeDebitOffline(goods, cash, currency, tran.getLimitsClass(), tran.getServiceRestrictionCode(),
						tran.getPan());
				}
			}
			catch (XCardLimitNotFound e)
			{
				throw (XTmCardLimitNotFound) new XTmCardLimitNotFound(tran).initCause(e);
			}

			// With no account parameters there is no basis for a decision, so false leaves the
			// code as it is.
			if (r == null) { return false; }

			String auth_result_rsp_code = r.getRspCode();

			// A 91 from the account check leaves the current code unchanged, so an earlier decline
			// or the default 91 stays.
			if (!auth_result_rsp_code.equals("91"))
				tran.setRspCodeReqRsp(auth_result_rsp_code);

			double nett_fee = tran.getFeeTranOriginal();
			if (Iso8583.RspCode.isApprove(auth_result_rsp_code))
			{
				tran.setAuthIdRsp(r.getAuthIdRsp());
				nett_fee = tran.getFeeTranOriginal();
			}
			else
			{
				// A declined tran carries no fee in its approved amounts.
				nett_fee = 0;
			}

			if (auth_result_rsp_code.equals("00"))
			{
				tran.approveRequestedAmounts();
			}
			else
			{
				// A partial approval comes back in the limits currency and is converted to the
				// tran currency. Goods plus cash becomes the approved total, and cash alone
				// becomes the approved cash.
				tran.setApprovedAmounts(currency_helper.getAsTranAmount(r.getGoodsAmount() + r.getCashAmount()),
					currency_helper.getAsTranAmount(r.getCashAmount()), nett_fee);
			}

			tran.setAuthorizingInst(tran.getSinkNodeAuthorizingInst());
			tran.setAuthReason(auth_reason);
			tran.setAuthType(r.getAuthType());
		}
		else
		{
			return false; // neither credit nor debit
		}

		return true;
	}

	private boolean validateAVS (AuthorizingTranProxy tran) throws Exception
	{
		if (tran.containsInvalidAVSResult())
		{
			//
			// zero approved amount fields to ensure that this amount is not added
			// to month-to-date totals.
			//
			if (tran.getMsgClass() == 1
				|| tran.getMsgClass() == 2)
			{
				tran.zeroApprovedAmounts();
			}

			// return the decline response code to the acquirer
			if (tran.getRspCodeReqRsp() != null && Iso8583.RspCode.isApprove(tran.getRspCodeReqRsp()))
			{
				tran.setMessageReasonCodeReqOut("4001");
			}
			else
			{
				tran.setMessageReasonCodeAdv("4001");
				tran.setRspCodeReqRsp("59");
			}

			return false;
		}
		return true;
	}

	private void processSecurityInfo (AuthorizingTranProxy tran) throws Exception
	{
		processSecurityInfoPin(tran);
	}

	// -------------------------------------------------------------------------

	private boolean mayAuthorizeOnline (AuthorizingTranProxy tran) throws Exception
	{
		if (!mayAuthorize(tran)) { return false; }

		switch (tran.getMsgClass())
		{
			case 1:
			case 2:
				if (!tran.isStandInAllowedOnEntryMode())
				{
					return false;
				}
				else
				{
					// only debits are authorized online
					return (Iso8583.TranType.isDebit(tran.getTranType()));
				}

			case 4:
				// allow the reversal if the original tran needed no reversal or
				// an advice was sent for the original tran
				return ((!tran.isReversalRequiredForOriginalTran()) || tran.getOriginalTransaction().wasAdviceSentForTran());

			case 6:
				return false;

			default:
				return false;
		}
	}

	private final boolean authorizeFinancialRequestOnline (AuthorizingTranProxy tran) throws Exception
	{
		double cash = tran.getAmountCashRequested();
		double goods = tran.getAmountTranRequested() - cash;

		//
		// if the tran. request amount is zero then decline it
		//
		if (Math.floor(goods + cash) == 0)
		{
			tran.setRspCodeReqRsp("13");
			tran.setAuthReason("2");
			return true;
		}

		AccountParameters.LocalAuthResult r = null;
		CurrencyHelper currency_helper = new CurrencyHelper(tran, Limits.getCurrencyCode());
		cash = currency_helper.getAmountCashRequested();
		goods = currency_helper.getAmountTranRequested() - cash;
		String currency = currency_helper.getCurrencyCode();

		// authorize against limit and available balance
		try
		{
			AccountParameters ap = tran.getAccountParameters();
			if (ap != null)
			{
				r = ap.authorizeDebitLocal(goods, cash, currency, tran.getLimitsClass(),
					tran.getServiceRestrictionCode(), tran.getPan());
			}
		}
		catch (XCardLimitNotFound e)
		{
			throw (XTmCardLimitNotFound) new XTmCardLimitNotFound(tran).initCause(e);
		}

		// Returning false lets the caller pass the tran on without this authorizer deciding it.
		// Both reason codes record that no local decision was made.
		if (r == null)
		{
			tran.setMessageReasonCodeReqOut("1510");
			tran.setMessageReasonCodeAdv("1510");
			return false;
		}

		tran.setRspCodeReqRsp(r.getRspCode());

		if (r.getRspCode().equals("00"))
		{
			tran.setAuthIdRsp(r.getAuthIdRsp());
			tran.setMessageReasonCodeAdv("1006");
			tran.approveRequestedAmounts();
		}
		else
		{
			tran.setMessageReasonCodeAdv("1510");
		}

		tran.setAuthReason("2");
		tran.setAuthType(r.getAuthType());
		tran.setAuthorizingInst(tran.getSinkNodeAuthorizingInst());

		return true;
	}

	// ----------------------------------------------------------------------------------------------------------------

	private final boolean authorizeAdminRequestOfflineOrTimeout (AuthorizingTranProxy tran, String auth_reason)
		throws Exception
	{
		boolean approved = false;

		// Tran type 90 places a hold and type 91 is approved as is. Every other admin type stays
		// unapproved, with no response code set.
		if (tran.getTranType().equals("90"))
		{
			placeHoldOnCard(tran, tran.getHoldResponseCode());
			approved = true;
		}
		else if (tran.getTranType().equals("91"))
		{
			approved = true;
		}

		if (approved)
		{
			tran.setRspCodeReqRsp("00");
			tran.setMessageReasonCodeAdv(tran.getMsgReasonCodeReqIn());
		}
		return approved;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void postAdvice (AuthorizingTranProxy tran, Iso8583Post msg) throws Exception
	{
		if (tran.getMsgClass() == 1
			|| tran.getMsgClass() == 2)
		{
			//
			// nothing to update
			//
		}
		else if (tran.getMsgType() == 800
			|| tran.getMsgType() == 801)
		{
			postAdviceFileUpdate(tran);
		}
		else if (tran.getMsgClass() == 4)
		{
			//
			// nothing to update
			//
		}
		else if (tran.getMsgClass() == 6)
		{
			if (tran.getTranType().equals("92"))
			{
				// An advice of admin tran type 92 is declined with 12.
				throw new XTmDeclineTran(tran, "12");
			}
			else if (tran.getTranType().equals("90"))
			{
				placeHoldOnCard(tran, tran.getHoldResponseCode());
			}
		}
		else
		{
			// Any other message class in an advice is declined with 40.
			throw new XTmDeclineTran(tran, "40");
		}
	}

	// ----------------------------------------------------------------------------------------------------------------

	private static class CurrencyHelper
	{
		/**
		 * Picks the first of three currencies that matches the limits currency: the tran currency,
		 * the source settlement currency, then the sink settlement currency. The requested amounts
		 * and the currency code are read in that currency, and results are converted back.
		 */
		private ATranProxy tran = null;
		private int using_currency = NO_CURRENCY;

		private static final int NO_CURRENCY = -1;
		private static final int TRAN_CURRENCY = 0;
		private static final int SRC_SETTLE_CURRENCY = 1;
		private static final int SNK_SETTLE_CURRENCY = 2;

		// ----------------------------------------------------------------------------------------------------------------

		/**
		 * Return the value as the tran currency.
		 */
		public double getAsTranAmount (double amount)
		{
			double rate_applied = 0;
			switch (using_currency)
			{
				case TRAN_CURRENCY:
					return amount;

				case SRC_SETTLE_CURRENCY:
				{
					rate_applied = Currency.getRate(tran.getSourceNodeConversionRate());
					break;
				}

				case SNK_SETTLE_CURRENCY:
				{
					rate_applied = Currency.getRate(tran.getSinkNodeConversionRate());
					break;
				}

				default:
				{
					rate_applied = Currency.getRate(tran.getSourceNodeConversionRate());
				}

			}

			// The rate converts tran amounts into the settlement currency, so its inverse converts
			// them back.
			return Currency.convert(amount, (1 / rate_applied));
		}

		// ----------------------------------------------------------------------------------------------------------------

		public double getAmountTranRequested ()
		{
			switch (using_currency)
			{
				case TRAN_CURRENCY:
				{
					return tran.getAmountTranRequested();
				}

				case SNK_SETTLE_CURRENCY:
				{
					return tran.getSinkNodeAmountRequested();
				}

				default:
				{
					return tran.getSourceNodeAmountRequested();
				}
			}
		}

		// ----------------------------------------------------------------------------------------------------------------

		public double getAmountCashRequested ()
		{
			switch (using_currency)
			{
				case TRAN_CURRENCY:
				{
					return tran.getAmountCashRequested();
				}

				case SNK_SETTLE_CURRENCY:
				{
					return tran.getSinkNodeCashRequested();
				}

				default:
				{
					return tran.getSourceNodeCashRequested();
				}
			}
		}

		// ----------------------------------------------------------------------------------------------------------------

		public CurrencyHelper (ATranProxy tran, Currency target_currency)
		{
			this.tran = tran;
			using_currency = NO_CURRENCY;
			Currency tran_currency = new Currency(tran.getCurrencyCodeTran());

			if (tran_currency.equals(target_currency))
				using_currency = TRAN_CURRENCY;

			if (using_currency == NO_CURRENCY)
			{
				Currency source_currency = new Currency(tran.getSourceNodeCurrencyCode());

				if (source_currency.equals(target_currency))
					using_currency = SRC_SETTLE_CURRENCY;
			}

			// The sink currency is only a candidate when it has a conversion rate, because
			// getAsTranAmount needs that rate to convert back.
			if (using_currency == NO_CURRENCY && tran.getSinkNodeCurrencyCode() != null
				&& tran.getSinkNodeConversionRate() != null)
			{

				Currency sink_currency = new Currency(tran.getSinkNodeCurrencyCode());

				if (sink_currency.equals(target_currency))
					using_currency = SNK_SETTLE_CURRENCY;
			}

			// With no match, source settlement is used. This agrees with the default branches of
			// the getters.
			if (using_currency == NO_CURRENCY)
				using_currency = SRC_SETTLE_CURRENCY;
		}

		// ----------------------------------------------------------------------------------------------------------------

		public String getCurrencyCode ()
		{
			switch (using_currency)
			{
				case TRAN_CURRENCY:
				{
					return tran.getCurrencyCodeTran();
				}

				case SNK_SETTLE_CURRENCY:
				{
					return tran.getSinkNodeCurrencyCode();
				}

				default:
				{
					return tran.getSourceNodeCurrencyCode();
				}
			}
		}
	}

}
