/*
 * Pairs an Iso8583Post message (msg_from_tm) with the Iso8583Diners message for the remote side;
 * only the constructor sets them, and getters read them.
 */
package belvidor.diners;

import belvidor.core.message.bitmap.Iso8583Post;

public class HashElement
{
    public Iso8583Diners getRemoteMessage(){return msg_to_remote; }

    public HashElement(Iso8583Post msg_from_tm, Iso8583Diners msg_to_remote) 
    {
        this.msg_from_tm = msg_from_tm;
        this.msg_to_remote = msg_to_remote;
    }

    public Iso8583Post getTmMessage() { return msg_from_tm; }

    private Iso8583Post msg_from_tm;
    private Iso8583Diners msg_to_remote;
}
