/*
 * Builds the exception raised when an Atalla NSP command reports a PIN sanity check code. The
 * constructor stores the command and sanity codes, looks the sanity code up in a static table to
 * extend the description, then records a CryptoModuleFailure event on the superclass with the
 * operation, command code, sanity code and description in that order.
 */
package belvidor.core.crypto.impl.atalla;

import java.util.Hashtable;

import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoModuleFailure;

/**
 * Throwable to use when an Atalla NSP command reports a PIN sanity check failure.
 */
@SuppressWarnings("serial")
public class XAtallaSanityCheckFailure extends XCryptoHsmFailure
{
    String description = null;
    String failure_code;
    String command_code;
    /**
     * Maps one- or two-letter sanity codes to readable text. It is filled once by the static block
     * and only read afterwards, with values cast back to String.
     */
    private static Hashtable code_descr = new Hashtable(10);
    
    static
    {
        code_descr.put("Y", "PIN block passes the sanity check and is successfully verified");
        code_descr.put("N", "PIN block passes the sanity check but did not verify");
        code_descr.put("S", "PIN block contains invalid pad or PIN characters or PIN length is out of range");
        code_descr.put("L", "PIN Length error encountered");
        code_descr.put("LO", "PIN length error occurred during processing of Old PIN");
        code_descr.put("NO", "No Old PIN field");
        code_descr.put("SO", "sanity check error occurred during processing of Old PIN");
        code_descr.put("LN", "PIN length error occurred during processing of New PIN");
        code_descr.put("SN", "Sanity check error occurred during processing of New PIN");
    }


    /**
     * Constructor
     * @param operation     Operation description to go into event
     * @param command_code  Atalla command code
     * @param sanity_code   Sanity check code
     */
    public XAtallaSanityCheckFailure(String operation, String command_code, String sanity_code)
    {
        this.command_code = command_code;
        this.failure_code = sanity_code;
        description = "<Atalla NSP> Sanity code failure";
        // An unknown code leaves the description as the bare "Sanity code failure" text. A null
        // sanity_code throws NullPointerException here, because Hashtable rejects null keys.
        String descr = (String)code_descr.get(sanity_code);
        if (descr != null)
        {
            description += " (" + descr + ")";
        }
        AEventRecord event_record = new CryptoModuleFailure(new String[] {operation, command_code, failure_code, description});
        super.setEventRecord(event_record);
    }
}
