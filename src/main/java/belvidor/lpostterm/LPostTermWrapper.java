/*
 * Carries an AVS value between field 60 of the terminal message and private fields of the
 * Iso8583Post exchanged with the transaction manager. Field 60 is read as a chain of tags, each
 * made of a four-digit length, a two-character tag and a value. On the way in, processMsg removes
 * tag "14" from field 60 before the superclass parses it. It then puts the tag's value in private
 * field 15 of the first message to the manager. On the way back, private field 16 of a response is
 * appended to field 60 as a new tag "14".
 */
package belvidor.lpostterm;

import belvidor.core.crypto.IDea1Key;
import belvidor.core.message.IMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.Action;
import belvidor.core.util.Convert;

public class LPostTermWrapper extends LPostTerm {

    /**
     * For avsResult "Y" the prefix value is 3, so the string "14Y" is added after its
     * four-character length.
     */
    private String appendAvsResult(String allTags, String avsResult) {
        // The length prefix covers the two-character tag plus the value.
        return (allTags + 
                Convert.resize(String.valueOf(avsResult.length() + 2), 4, '0', false) + 
                "14" + 
                avsResult);
    }

    // Returns the length given by the prefix of the first tag in allTags, or -1
    // if the prefix is not four digits or does not fit the remaining data.
    private static int getTagLength(String allTags) {
        // The shortest possible tag is four length digits plus the two tag characters.
        if (allTags.length() < 6)
            return -1;
        for (int i = 0; i < 4; i++) {
            char c = allTags.charAt(i);
            if (c < '0' || c > '9')
                return -1;
        }
        // For "000314Y0004AB12" the length is 3, which covers tag "14" and the one-character value
        // "Y".
        int lengthInt = Integer.parseInt(allTags.substring(0, 4));
        // A length below 2 cannot hold the tag. A length that runs past the end means the data is
        // truncated.
        if (lengthInt < 2 || 4 + lengthInt > allTags.length())
            return -1;
        return lengthInt;
    }

    /**
     * Returns the value of the first tag "14", or null if there is none. Scanning stops at the
     * first malformed length prefix, so tags after it are never seen.
     */
    private String getAvsData(String allTags) {
        while (allTags.length() > 0) {
            int lengthInt = getTagLength(allTags);
            if (lengthInt < 0)
                break;
            String tag = allTags.substring(4, 6);
            // The value is lengthInt - 2 characters long, so a length of 2 yields an empty value.
            String value = allTags.substring(6, 4 + lengthInt);
            if (tag.equals("14"))
                return value;
            allTags = allTags.substring(4 + lengthInt);
        }
        return null;
    }

    /**
     * Lets the superclass build the response, then adds the AVS result only when private field 16
     * is set and at least one remote message was produced.
     */
    public Action processAuthReqRspFromTranmgr(Iso8583Post msgFrom) throws Exception {
        Action result = super.processAuthReqRspFromTranmgr(msgFrom);
        
        if (msgFrom.isPrivFieldSet(16) && result.getMsgToRemote().size() > 0) {
            // Only the first remote message receives the tag.
            Iso8583LPostTerm msgTo = (Iso8583LPostTerm)result.getMsgToRemote().elementAt(0);
            // A response without field 60 gets the AVS tag alone.
            msgTo.putField(60, appendAvsResult(msgTo.isFieldSet(60) ? msgTo.getField(60) : "", msgFrom.getPrivField(16)));
        }
        return result;
    }
    
    public Action processMsg(IMessage msg, IDea1Key kwp) throws Exception {
        String avsData = null;
        Iso8583LPostTerm msgFrom = (Iso8583LPostTerm)msg;
        
        // The AVS tag is stripped before the superclass runs, so it never sees tag 14. If field 60
        // held only that tag, the field is set to "".
        if (msgFrom.isFieldSet(60)) {
            String f60 = msgFrom.getField(60);
            avsData = getAvsData(f60);
            if (avsData !=  null) {
                msgFrom.putField(60, removeAvsData(f60));
            }
        }
        
        Action result = super.processMsg(msg, kwp);
        
        // The saved AVS value goes only to the first message for the transaction manager. Nothing
        // is added if the superclass produced no such message.
        if (avsData != null && result.getMsgToTranmgr().size() > 0) {
            Iso8583Post msgTo = (Iso8583Post)result.getMsgToTranmgr().elementAt(0);
            msgTo.putPrivField(15, avsData);
        }
        
        return result;
    }
    
    /**
     * Rebuilds field 60 without any tag "14", copying other tags with their original prefixes. For
     * "000314Y0004AB12" the result is "0004AB12". From a malformed prefix onward, the remainder is
     * copied unchanged.
     */
    private String removeAvsData(String allTags) {
        String result = "";
        while (allTags.length() > 0) {
            int lengthInt = getTagLength(allTags);
            if (lengthInt < 0) {
                result += allTags;
                break;
            }
            String lengthStr = allTags.substring(0, 4);
            String tag = allTags.substring(4, 6);
            String value = allTags.substring(6, 4 + lengthInt);
            if (!tag.equals("14")) {
	            result += lengthStr + tag + value;
            }
            allTags = allTags.substring(4 + lengthInt);
        }
        return result;
    }
}
