package belvidor.core.node;

import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583;

/**
 * Interchange driver base class that dispatches ISO 8583 messages received from the interchange
 * to a callback per message type.
 *
 */
public abstract class AInterchangeDriver8583 extends AInterchangeDriver
{

    /**
     * This callback handles authorization advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The authorization advice.
     * @return null
     * @throws Exception
     */
    public Action processAuthAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0120 and for its repeat 0x0121. Read msg.getMsgType() if the two must be
        // handled differently. Subclasses override this to act on the advice.
        return null;
    }

    /**
     * This callback handles authorization advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The authorization advice response.
     * @return null
     * @throws Exception
     */
    public Action processAuthAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0130 reaches this. A response type ending in 1 is not listed in the switch, so it
        // goes to processMsgFromInterchange.
        return null;
    }

    /**
     * This callback handles authorization requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The authorization request.
     * @return null
     * @throws Exception
     */
    public Action processAuthReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0100 and for its repeat 0x0101.
        return null;
    }

    /**
     * This callback handles authorization request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The authorization request response.
     * @return null
     * @throws Exception
     */
    public Action processAuthReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0110 reaches this.
        return null;
    }

    /**
     * This callback handles transaction advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction advice.
     * @return null
     * @throws Exception
     */
    public Action processTranAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0220 and for its repeat 0x0221.
        return null;
    }

    /**
     * This callback handles transaction advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction advice response.
     * @return null
     * @throws Exception
     */
    public Action processTranAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0230 reaches this.
        return null;
    }

    /**
     * This callback handles transaction requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction request.
     * @return null
     * @throws Exception
     */
    public Action processTranReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0200 and 0x0201. 0x0202 and 0x0203 go to processTranCmpFromInterchange
        // instead.
        return null;
    }

    /**
     * This callback handles transaction request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction request response.
     * @return null
     * @throws Exception
     */
    public Action processTranReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0210 reaches this. 0x0212 goes to processTranCmpRspFromInterchange.
        return null;
    }

    /**
     * This callback handles acquirer file update advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer file update advice.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerFileUpdateAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0320 and 0x0321. 0x0322 and 0x0323 go to the card issuer variant.
        return null;
    }

    /**
     * This callback handles acquirer file update advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer file update advice response.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerFileUpdateAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0330 reaches this. 0x0332 goes to the card issuer variant.
        return null;
    }

    /**
     * This callback handles acquirer file update requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer file update request.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerFileUpdateReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0300 and 0x0301. 0x0302 and 0x0303 go to the card issuer variant.
        return null;
    }

    /**
     * This callback handles acquirer file update request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer file update request response.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerFileUpdateReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0310 reaches this. 0x0312 goes to the card issuer variant.
        return null;
    }

    /**
     * This callback handles acquirer revesal advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reversal advice.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerRevAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0420 and 0x0421. 0x0422 and 0x0423 go to the card issuer variant.
        return null;
    }

    /**
     * This callback handles acquirer reversal advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reversal advice response.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerRevAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0430 reaches this.
        return null;
    }

    /**
     * This callback handles acquirer reversal requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reversal request.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerRevReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0400 and 0x0401. 0x0402 and 0x0403 go to the card issuer variant.
        return null;
    }

    /**
     * This callback handles acquirer reversal request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reversal request response.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerRevReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0410 reaches this.
        return null;
    }

    /**
     * This callback handles administrative advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The administrative advice.
     * @return null
     * @throws Exception
     */
    public Action processAdminAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0620 and 0x0621. The 06xx group has no card issuer split, so 0x0622 is not
        // listed and goes to processMsgFromInterchange.
        return null;
    }

    /**
     * This callback handles administrative advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The administrative advice response.
     * @return null
     * @throws Exception
     */
    public Action processAdminAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0630 reaches this.
        return null;
    }

    /**
     * This callback handles administrative requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The administrative request.
     * @return null
     * @throws Exception
     */
    public Action processAdminReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0600 and 0x0601.
        return null;
    }

    /**
     * This callback handles administrative request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The administrative request response.
     * @return null
     * @throws Exception
     */
    public Action processAdminReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0610 reaches this.
        return null;
    }

    /**
     * This callback handles authorization notification responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The authorization notification response.
     * @return null
     * @throws Exception
     */
    public Action processAuthNotificationRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x9130 reaches this. No request type in the switch leads to an authorization
        // notification callback in this class.
        return null;
    }

    /**
     * This callback handles card issuer file update advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer file update advice.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerFileUpdateAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0322 and its repeat 0x0323.
        return null;
    }

    /**
     * This callback handles card issuer file update advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer file update advice response.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerFileUpdateAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0332 reaches this.
        return null;
    }

    /**
     * This callback handles card issuer file update requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer file update request.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerFileUpdateReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0302 and its repeat 0x0303.
        return null;
    }

    /**
     * This callback handles card issuer file update request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer file update request response.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerFileUpdateReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0312 reaches this.
        return null;
    }

    /**
     * This callback handles card issuer reversal advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reversal advice.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerRevAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0422 and its repeat 0x0423.
        return null;
    }

    /**
     * This callback handles card issuer reversal advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reversal advice response.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerRevAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0432 reaches this.
        return null;
    }

    /**
     * This callback handles card issuer reversal requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reversal request.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerRevReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0402 and its repeat 0x0403.
        return null;
    }

    /**
     * This callback handles card issuer reversal request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reversal request response.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerRevReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0412 reaches this.
        return null;
    }

    /**
     * This callback handles reversal notification responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The reversal notification response.
     * @return null
     * @throws Exception
     */
    public Action processRevNotificationRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x9430 reaches this.
        return null;
    }

    /**
     * This callback handles network management requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The network management request.
     * @return null
     * @throws Exception
     */
    public Action processNwrkMngReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0800 and its repeat 0x0801.
        return null;
    }

    /**
     * This callback handles network management request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The network management request response.
     * @return null
     * @throws Exception
     */
    public Action processNwrkMngReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0810 reaches this.
        return null;
    }

    /**
     * This callback handles network management advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The network management advice.
     * @return null
     * @throws Exception
     */
    public Action processNwrkMngAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0820 and its repeat 0x0821.
        return null;
    }

    /**
     * This callback handles network management advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The network management advice response.
     * @return null
     * @throws Exception
     */
    public Action processNwrkMngAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0830 reaches this.
        return null;
    }

    /**
     * This callback handles transaction completion notices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction completion notice.
     * @return null
     * @throws Exception
     */
    public Action processTranCmpFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0202 and 0x0203. In the 02xx group a last digit of 2 marks a completion
        // notice, not the card issuer side as in 03xx to 05xx.
        return null;
    }

    /**
     * This callback handles transaction completion notice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction completion notice response.
     * @return null
     * @throws Exception
     */
    public Action processTranCmpRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0212 reaches this.
        return null;
    }

    /**
     * This callback handles transaction notification responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The transaction notification response.
     * @return null
     * @throws Exception
     */
    public Action processTranNotificationRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x9230 reaches this.
        return null;
    }

    /**
     * This callback handles a message received from the interchange by dispatching it as an ISO 8583 message.
     *
     * @param interchange Interchange sending the message.
     * @param msg The message.
     * @return the Action resulting from the processing
     * @throws Exception
     */
    public Action processMsgFromRemote(IInterchange interchange, IMessage msg) throws Exception
    {
        // This is the entry point for every message from the remote side. The cast throws
        // ClassCastException for any IMessage that is not an Iso8583, before any callback runs.
        return processIso8583MsgFromInterchange(interchange, (Iso8583)msg);
    }

    /**
     * Dispatches a message received from the interchange to the callback for its message type.
     *
     * @param interchange Interchange sending the message.
     * @param msg The message.
     * @return the Action resulting from the processing
     * @throws Exception
     */
    private Action processIso8583MsgFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Types are written in hex so that each literal reads as its four-digit type code: 0x0200
        // is type 0200. A type ending in 1 or 3 shares the callback of the type one below it. This
        // means a repeat reaches the same handler as the first send. In the 03xx, 04xx and 05xx
        // groups, a last digit of 2 or 3 selects the card issuer callback instead of the acquirer
        // one. Every listed type reaches a callback whose default returns null, so a subclass gets
        // no Action for a type it does not override.
        switch (msg.getMsgType()) {
            case 0x0100:
            case 0x0101:
                return processAuthReqFromInterchange(interchange, msg);

            case 0x0110:
                return processAuthReqRspFromInterchange(interchange, msg);

            case 0x0120:
            case 0x0121:
                return processAuthAdvFromInterchange(interchange, msg);

            case 0x0130:
                return processAuthAdvRspFromInterchange(interchange,msg);

            case 0x0200:
            case 0x0201:
                return processTranReqFromInterchange(interchange, msg);

            case 0x0202:
            case 0x0203:
                return processTranCmpFromInterchange(interchange, msg);

            case 0x0210:
                return processTranReqRspFromInterchange(interchange, msg);

            case 0x0212:
                return processTranCmpRspFromInterchange(interchange, msg);

            case 0x0220:
            case 0x0221:
                return processTranAdvFromInterchange(interchange, msg);

            case 0x0230:
                return processTranAdvRspFromInterchange(interchange, msg);

            case 0x0300:
            case 0x0301:
                return processAcquirerFileUpdateReqFromInterchange(interchange, msg);

            case 0x0302:
            case 0x0303:
                return processCardIssuerFileUpdateReqFromInterchange(interchange, msg);

            case 0x0310:
                return processAcquirerFileUpdateReqRspFromInterchange(interchange, msg);

            case 0x0312:
                return processCardIssuerFileUpdateReqRspFromInterchange(interchange, msg);

            case 0x0320:
            case 0x0321:
                return processAcquirerFileUpdateAdvFromInterchange(interchange, msg);

            case 0x0322:
            case 0x0323:
                return processCardIssuerFileUpdateAdvFromInterchange(interchange, msg);

            case 0x0330:
                return processAcquirerFileUpdateAdvRspFromInterchange(interchange, msg);

            case 0x0332:
                return processCardIssuerFileUpdateAdvRspFromInterchange(interchange, msg);

            case 0x0400:
            case 0x0401:
                return processAcquirerRevReqFromInterchange(interchange, msg);

            case 0x0402:
            case 0x0403:
                return processCardIssuerRevReqFromInterchange(interchange, msg);

            case 0x0410:
                return processAcquirerRevReqRspFromInterchange(interchange, msg);

            case 0x0412:
                return processCardIssuerRevReqRspFromInterchange(interchange, msg);

            case 0x0420:
            case 0x0421:
                return processAcquirerRevAdvFromInterchange(interchange, msg);

            case 0x0422:
            case 0x0423:
                return processCardIssuerRevAdvFromInterchange(interchange, msg);

            case 0x0430:
                return processAcquirerRevAdvRspFromInterchange(interchange, msg);

            case 0x0432:
                return processCardIssuerRevAdvRspFromInterchange(interchange, msg);

            case 0x0500:
            case 0x0501:
                return processAcquirerReconReqFromInterchange(interchange, msg);

            case 0x0502:
            case 0x0503:
                return processCardIssuerReconReqFromInterchange(interchange, msg);

            case 0x0510:
                return processAcquirerReconReqRspFromInterchange(interchange, msg);

            case 0x0512:
                return processCardIssuerReconReqRspFromInterchange(interchange, msg);

            case 0x0520:
            case 0x0521:
                return processAcquirerReconAdvFromInterchange(interchange, msg);

            case 0x0522:
            case 0x0523:
                return processCardIssuerReconAdvFromInterchange(interchange, msg);

            case 0x0530:
                return processAcquirerReconAdvRspFromInterchange(interchange, msg);

            case 0x0532:
                return processCardIssuerReconAdvRspFromInterchange(interchange, msg);

            case 0x0600:
            case 0x0601:
                return processAdminReqFromInterchange(interchange, msg);

            case 0x0610:
                return processAdminReqRspFromInterchange(interchange, msg);

            case 0x0620:
            case 0x0621:
                return processAdminAdvFromInterchange(interchange, msg);

            case 0x0630:
                return processAdminAdvRspFromInterchange(interchange, msg);

            case 0x0800:
            case 0x0801:
                return processNwrkMngReqFromInterchange(interchange, msg);

            case 0x0810:
                return processNwrkMngReqRspFromInterchange(interchange, msg);

            case 0x0820:
            case 0x0821:
                return processNwrkMngAdvFromInterchange(interchange, msg);

            case 0x0830:
                return processNwrkMngAdvRspFromInterchange(interchange,msg);

            // The four types with a leading 9 are the only ones routed to notification-response
            // callbacks. Their requests are not listed here.
            case 0x9130:
                return processAuthNotificationRspFromInterchange(interchange,msg);

            case 0x9230:
                return processTranNotificationRspFromInterchange(interchange,msg);

            case 0x9430:
                return processRevNotificationRspFromInterchange(interchange,msg);

            case 0x9630:
                return processAdminNotificationRspFromInterchange(interchange,msg);

            // Any type not listed, for example 0x0111 or 0x0700, goes to the generic
            // processMsgFromInterchange instead of a typed callback.
            default:
                return processMsgFromInterchange(interchange, msg);
        }
    }

    /**
     * This callback handles acquirer reconciliation advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reconciliation advice.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerReconAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0520 and its repeat 0x0521.
        return null;
    }

    /**
     * This callback handles acquirer reconciliation advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reconciliation advice response.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerReconAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0530 reaches this.
        return null;
    }

    /**
     * This callback handles acquirer reconciliation requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reconciliation request.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerReconReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0500 and its repeat 0x0501.
        return null;
    }

    /**
     * This callback handles acquirer reconciliation request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The acquirer reconciliation request response.
     * @return null
     * @throws Exception
     */
    public Action processAcquirerReconReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0510 reaches this.
        return null;
    }

    /**
     * This callback handles card issuer reconciliation advices received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reconciliation advice.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerReconAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0522 and its repeat 0x0523.
        return null;
    }

    /**
     * This callback handles card issuer reconciliation advice responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reconciliation advice response.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerReconAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0532 reaches this.
        return null;
    }

    /**
     * This callback handles card issuer reconciliation requests received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reconciliation request.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerReconReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Reached for 0x0502 and its repeat 0x0503.
        return null;
    }

    /**
     * This callback handles card issuer reconciliation request responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The card issuer reconciliation request response.
     * @return null
     * @throws Exception
     */
    public Action processCardIssuerReconReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x0512 reaches this.
        return null;
    }

    /**
     * This callback handles administrative notification responses received from the interchange.
     *
     * @param interchange Interchange sending the message.
     * @param msg The administrative notification response.
     * @return null
     * @throws Exception
     */
    public Action processAdminNotificationRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
    {
        // Only 0x9630 reaches this.
        return null;
    }
}
