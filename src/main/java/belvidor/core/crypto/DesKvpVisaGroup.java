package belvidor.core.crypto;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.XInvalidParameter;

/**
 * Resolves a KVP index to a DesKvpVisa. The name refers either to a configured key group with one
 * member key per index, or to a single KVP configured under the same name. In the single case that
 * one key serves every index.
 */
public class DesKvpVisaGroup extends ADesKeyGroup {
    /*
     * Hashtable of String objects representing the key index and the DesKvpVisa object representing the PIN
     * verification key
     */
    private Hashtable indexed_kvps;
    /**
     * Set only when the name resolves to a single key rather than a group; indexed_kvps then stays
     * null.
     */
    private DesKvpVisa single_kvp;

    /**
     * Closes all KVPs held by this DesKvpVisaGroup.
     */
    public void close() {
        // Only one of the two fields is in use, so this null test decides which keys get closed.
        if (single_kvp == null) {
            Enumeration enumeration = indexed_kvps.elements();

            while (enumeration.hasMoreElements()) {
                DesKvpVisa visa_kvp = (DesKvpVisa)enumeration.nextElement();
                visa_kvp.close();
            }

            return;
        }

        single_kvp.close();
    }

    /**
     * Verifies a PIN specified in +encrypted_pin_block+ with the PVV provided in +pvv+, using the KVP at +kvp_index+.
     * @param  kvp_index
     *          KVP index, between 0 and 6
     * @param  pan
     *          card number corresponding to the PIN
     * @param  pvv
     *          PIN verification value for the PIN
     * @param  encrypted_pin_block
     *          the PIN block enciphered under +kwp+
     * @param  kwp
     *          the KWP under which +encrypted_pin_block+ is enciphered
     * @return
     *          <b> true </b>
     *         the PIN was successfully verified, <b> false </b> otherwise
     * @throws XInvalidData
     *          if +kvp_index+ is not between 0 and 6, or no key exists at that index
     * @throws XCrypto
     *          if the verification fails
     */
    public boolean verifyPin(int kvp_index, String pan, String pvv, String encrypted_pin_block, DesKwp kwp) throws XCrypto {
        boolean result = false;

        try {
            // The group checks the range here and throws XInvalidData; the member key checks it
            // again with its own test.
            verifyKvpIndex(kvp_index, "verify PIN");

            // Members are keyed by the decimal string of the index; for example, index 3 looks up
            // "3".
            DesKvpVisa kvp = getDesKvpVisa(Integer.toString(kvp_index));
            // The index is still passed on, even when one single key serves every index.
            result = kvp.verifyPin(kvp_index, pan, pvv, encrypted_pin_block, kwp);
        } catch (Exception e) {
            handleException(e, "verify PIN");
        }

        return result;
    }

    /**
     * Constructor available for crypto implementations, using the static crypto configuration.
     * @param  key_group_name   name of this key group
     * @throws XKeyGroupConfigError
     *                          if this group is not of KVP type
     * @throws XKeyEmpty
     *                          if the group has no members
     */
    protected DesKvpVisaGroup(String key_group_name) throws XCrypto {
        this(key_group_name, CryptoManager.getStaticConfiguration().getCryptoCfg());
    }

    protected DesKvpVisaGroup(String key_group_name, CryptoCfg crypto_cfg) throws XCrypto {
        try {
            // A name that is not a configured group is retried as a single KVP name.
            init(key_group_name);
        } catch (XKeyUnknown e) // no key group of this name, so look for a single key
        {
            single_kvp = crypto_cfg.getKvpVisa(key_group_name);
        }

        // validate there is either a group or a single key that match the key group
        if (getType() != DesKeyType.KVP && single_kvp == null) {
            // Reached only when no single key was found and the group is not of KVP type.
            XKeyTypeError x = new XKeyTypeError(key_group_name, DesKeyType.KVP, getType());
            throw new XKeyGroupConfigError(key_group_name, x);
        }

        if (single_kvp != null) {
            return;
        }

        // it is a key group, so initialise list of group keys
        Hashtable index_name_pairs = retrieveMemberKeyNames();
        // A group with no members is rejected as empty instead of being left with an empty table.
        if (index_name_pairs.size() == 0) {
            throw new XKeyEmpty(key_group_name);
        }

        Enumeration indexes = index_name_pairs.keys();

        indexed_kvps = new Hashtable();

        while (indexes.hasMoreElements()) {
            Object index = indexes.nextElement();

            // Member keys are resolved once here and reused by every later call.
            DesKvpVisa key = crypto_cfg.getKvpVisa((String)index_name_pairs.get(index));
            indexed_kvps.put(index, key);
        }
    }

    /**
     * Generates a PIN Verification Value (PVV) from the supplied PIN block, using the KVP at +kvp_index+.
     * @param  kvp_index      The KVP index, between 0 and 6.
     * @param  pan            card number corresponding to the PIN
     * @param  encrypted_pin_block the PIN block enciphered under +kwp+
     * @param  kwp            the KWP under which +encrypted_pin_block+ is enciphered
     * @return                the generated PVV
     * @throws XInvalidData
     *          if +kvp_index+ is not between 0 and 6, or no key exists at that index
     * @throws XCrypto
     *          if the PVV generation fails
     */
    public String generatePvv(int kvp_index, String pan, String encrypted_pin_block, DesKwp kwp) throws XCrypto {
        String pvv = null;

        try {
            verifyKvpIndex(kvp_index, "generate PVV");

            DesKvpVisa kvp = getDesKvpVisa(Integer.toString(kvp_index));
            pvv = kvp.generatePvv(kvp_index, pan, encrypted_pin_block, kwp);
        } catch (Exception e) {
            handleException(e, "generate PVV");
        }

        return pvv;
    }

    /**
     * @param  key_index    the index of the key to get
     * @return              the DesKvpVisa key object
     * @throws XInvalidParameter
     *          if +key_index+ is null
     * @throws XInvalidData
     *          the key with the specified index was not found
     */
    public DesKvpVisa getDesKvpAtIndex(String key_index) throws XCrypto {
        if (key_index == null) {
            throw new XInvalidParameter("getDesKvpAtIndex", "key_index", "null");
        }

        // In single-key mode every index returns the same key.
        if (indexed_kvps == null) {
            return single_kvp;
        }

        // Lookup needs the exact index text; if no key is stored under that text, XInvalidData is
        // thrown.
        DesKvpVisa kvp = (DesKvpVisa)indexed_kvps.get(key_index);

        if (kvp == null) {
            throw new XInvalidData(getName(), "KVP index", "key with index " + key_index + " was not found", "find indexed KVP");
        }

        return kvp;
    }

    private DesKvpVisa getDesKvpVisa(String index) throws XCrypto {
        // In single-key mode every index returns the same key.
        if (indexed_kvps == null) {
            return single_kvp;
        }

        return getDesKvpAtIndex(index);
    }

    /**
     * Generates a clear text PIN.
     * @param  in_kvp_index    KVP index, between 0 and 6
     * @param  in_pan                card number corresponding to the new PIN
     * @param  out_pvv               new PVV
     * @param  out_pin_in_clear      PIN in clear text
     * @throws XInvalidData
     *          <ul>
     *            <li> +in_kvp_index+ is not between 0 and 6
     *            <li> key group does not contain a key at +in_kvp_index+ position
     *          </ul>
     */
    public void generatePin(int in_kvp_index, String in_pan, StringBuffer out_pvv, StringBuffer out_pin_in_clear) throws XCrypto {
        try {
            verifyKvpIndex(in_kvp_index, "generate PIN");

            DesKvpVisa kvp = getDesKvpVisa(Integer.toString(in_kvp_index));
            kvp.generatePin(in_kvp_index, in_pan, out_pvv, out_pin_in_clear);
        } catch (Exception e) {
            handleException(e, "generate PIN");
        }
    }

    /**
     * Generates a clear text PIN (plus the encryption of the corresponding PIN block). The PIN is encrypted with the supplied KWP.
     * @param  in_kvp_index    KVP index, between 0 and 6
     * @param  in_pan        card number corresponding to the new PIN
     * @param  in_kwp        KWP to use for encrypting the new PIN
     * @param  out_pvv       new PVV
     * @param  out_pin_in_clear    PIN in clear text
     * @param  out_pin_block_under_kwp    PIN block under KWP
     * @throws XInvalidData
     *          <ul>
     *            <li> if +in_kvp_index+ is not between 0 and 6
     *            <li> key group does not contain a key at +in_kvp_index+ position
     *          </ul>
     */
    public void generatePin(int in_kvp_index, String in_pan, DesKwp in_kwp, StringBuffer out_pvv, StringBuffer out_pin_in_clear, StringBuffer out_pin_block_under_kwp)
        throws XCrypto {
        try {
            verifyKvpIndex(in_kvp_index, "generate PIN");

            DesKvpVisa kvp = getDesKvpVisa(Integer.toString(in_kvp_index));
            kvp.generatePin(in_kvp_index, in_pan, in_kwp, out_pvv, out_pin_in_clear, out_pin_block_under_kwp);
        } catch (Exception e) {
            handleException(e, "generate PIN");
        }
    }

    /**
     * Uses the same 0 to 6 range as DesKvpVisa.verifyKvpIndex, but reports a violation as
     * XInvalidData.
     */
    private void verifyKvpIndex(int kvp_index, String operation) throws XCrypto {
        if (kvp_index < 0 || kvp_index > 6) {
            throw new XInvalidData(this.getName(), "KVP index", "index (" + kvp_index + ") is not between 0 and 6", operation);
        }
    }
}
