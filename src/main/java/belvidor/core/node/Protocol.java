/*
 * Integer codes naming the transport or link protocols a node can use, kept as constants on a
 * class that cannot be instantiated.
 */
package belvidor.core.node;

public class Protocol {

    /**
     * The codes are not contiguous: 3 and 4 are not assigned here, and the values run from 5 to 24
     * before jumping to GENERIC at 100.
     */
    public static final int TCP = 0;

    public static final int X25 = 1;

    public static final int LU62 = 2;

    public static final int MODEM = 5;

    public static final int UDP = 6;

    public static final int NETBIOS = 7;

    public static final int DIAL_ATM = 8;

    public static final int DIAL_MDC = 9;

    public static final int APACS30_HOST_OVER_TCP = 10;

    public static final int INETCO_TCP = 11;

    public static final int VISANET_TCP = 12;

    public static final int ETHERPAD_TCP = 13;

    public static final int APACS30_TERM_OVER_X25 = 14;

    public static final int RAW_TCP = 15;

    public static final int TELNET_TCP_NBS = 16;

    public static final int ISO8583_93_OVER_TCP = 17;

    public static final int BELVIDOR_2_TCP = 18;

    public static final int DIALUP_TCP = 19;

    public static final int TNS_TCP = 20;

    public static final int DIALUP_X25 = 21;

    public static final int REX_TCP = 22;

    public static final int GE_TCP = 23;

    public static final int VISA2_INETCO_TCP = 24;

    public static final int GENERIC = 100;

    /**
     * The private constructor blocks instantiation, because the class only carries the static
     * codes.
     */
    private Protocol() {
    }

}
