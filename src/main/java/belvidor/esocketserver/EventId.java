/*
 * Event codes for eSocketServer events, which share the numbering used by the event record
 * classes.
 */
package belvidor.esocketserver;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore 
{
    /**
     * Low 16 bits run consecutively from 0x2710 to 0x2720; e.g. this value equals
     * FailedToRetrieveOrder.EVENT_ID.
     */
    public static final int FAILED_TO_RETRIEVE_ORDER                                    = 0xC0002710;
    public static final int NO_NWRK_MNG_INFO_CODE                                       = 0xC0002711;
    public static final int INVALID_MSG_FROM_REMOTE                                     = 0xC0002712;
    public static final int MERCHANT_NOT_CONFIGURED                                     = 0xC0002713;
    public static final int ACQUIRER_NOT_CONFIGURED                                     = 0xC0002714;
    public static final int ISSUER_NOT_CONFIGURED                                       = 0xC0002715;
    public static final int ENTITY_NOT_CONFIGURED                                       = 0xC0002716;
    public static final int INVALID_ENTITY_TYPE                                         = 0xC0002717;
    public static final int FAILED_TO_INITIALIZE_PROFILES                               = 0xC0002718;
    /**
     * This code and INVALID_CERT_FOR_ENTITY use high word 0x8000 instead of 0xC000;
     * INVALID_CERT_FOR_ENTITY matches InvalidCertForEntity.EVENT_ID, which is categorised as a
     * warning.
     */
    public static final int INVALID_CLIENT_CONNECTION                                   = 0x80002719;
    public static final int INVALID_CERT_FOR_ENTITY                                     = 0x8000271A;
    public static final int WALLET_ERROR                                                = 0xC000271B;
    public static final int WALLET_UNEXPECTED_CONDITION                                 = 0xC000271C;
    public static final int INVALID_USER_PARAMETER_STRING                               = 0xC000271D;
    public static final int INVALID_USER_PARAMETERS                                     = 0xC000271E;
    public static final int KWP_GET_VALUE_UNDER_PARENT_ERROR                            = 0xC000271F;
    public static final int KWP_GET_ERROR                                               = 0xC0002720;
    
}
