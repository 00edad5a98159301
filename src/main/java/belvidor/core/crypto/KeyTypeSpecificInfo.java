/*
 * Holds int codes that pick a variant within one key type. Values 1 and 2 recur across groups, so
 * a code is only meaningful alongside its key type.
 */
package belvidor.core.crypto;

public class KeyTypeSpecificInfo
{
    public static final int _0_DEFAULT = 0;

    public static final int _1_KVP_IBM = 1;
    public static final int _2_KVP_VISA = 2;

    // eg single-length vs double-length
    public static final int _1_BDK_IPEK_SINGLE = 1;
    public static final int _2_BDK_IPEK_DOUBLE = 2;
    
    public static final int _1_KWA_ANSI_X9_19 = 1;
    public static final int _2_KWA_ANSI_X9_9 = 2;
}
