/*
 * Adapts one DesKwp working key, held in a private field, to the IDea1Key interface. Methods with
 * a DesKwp counterpart check that a key is held and then forward to it, while the rest throw
 * XCryptoModuleFailure with code 98. The field is set by the DesKwp constructor, by get(name)
 * through CryptoManager.getKwp, or by create through CryptoManager.newKwp. Until then, key
 * operations throw XDea1KeyUnknown and accessors return defaults such as null, 0, false or true.
 * DesKeyContents converts database byte codes for type, parity, length and pin block format in
 * both directions.
 */
package belvidor.core.crypto;

import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Every call on the interface goes through this wrapper's single field, so one instance stands for
 * exactly one working key at a time.
 */
public
class DesKwpIDea1Wrapper
	implements IDea1Key
{
// -----------------------------------------------------------------------------
	public String rtksValidateTranReqWithPinCi(
	    String       pan,
	    IDea1Key     zone_pin_key,
	    byte[]       msg,
	    String[]     keyval
	) throws
	    XCryptoModuleFailure
	{
		// Like every method here that throws straight away, this one fails with its own name, an
		// empty second argument and code 98, and it never touches the held key.
		throw new XCryptoModuleFailure("rtksValidateTranReqWithPinCi", "", 98);
	}

// -----------------------------------------------------------------------------
	public void translateForDistribution(
	    IDea1Key   new_parent,
	    String[]   val_under_new_parent,
	    String[]   check_digits
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("translateForDistribution", "", 98);
	}

// -----------------------------------------------------------------------------
	public void generateIbmPin(
	    int       nr_digits,
	    String    pan,
	    char[]    pin_offset,
	    char[]    pin_in_clear
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("generateIbmPin", "", 98);
	}

// -----------------------------------------------------------------------------
	public String translateDukptPinWithDerivedIpek(
	    String      key_serial_nr,
	    String      pin,
	    IDea1Key    dst_kwp,
	    String      pan
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("translateDukptPinWithDerivedIpek", "", 98);
	}

// -----------------------------------------------------------------------------
	public void loadFromSmartCard(
	    String smart_card_pin
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("loadFromSmartCard", "", 98);
	}

// -----------------------------------------------------------------------------
	public DesKwp getAsDesKwp()
	{
		// Hands back the wrapped key itself. The result is null on a wrapper built with no
		// arguments before get or create has run.
		return kwp;
	}

// -----------------------------------------------------------------------------
	public String rtksValidateTranReqWithPinAcq(
	    Track2       track2,
	    int          pin_block_pointer,
	    IDea1Key     terminal_pin_key,
	    byte[]       msg
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("rtksValidateTranReqWithPinAcq", "", 98);
	}

// -----------------------------------------------------------------------------
	public void loadEncrypted(
	    String key_under_parent
	) throws
	    XBelvidor
	{
		
		// Loading needs a key object to load into, so a wrapper with no key fails before anything
		// is parsed.
		if (kwp == null)
			throw new XDea1KeyUnknown("unknown");

		kwp.loadEncrypted(key_under_parent);

	}

// -----------------------------------------------------------------------------
	public int getKeyLength()
	{
		
		// A missing key reports length 0, not an exception. Otherwise the key's DesKeyLength is
		// turned into its database code.
		if (kwp == null)
			return 0;

		return DesKeyContents.mapLengthToDb(kwp.getKeyLength());
	}

// -----------------------------------------------------------------------------
	public String rtksValidateAdminReq(
	    String      merchant_number,
	    byte[]      msg
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("rtksValidateAdminReq", "", 98);
	}

// -----------------------------------------------------------------------------
	public boolean initialiseDukptCard(
	    IDea1Key    new_card_access_key,
	    IDea1Key    initial_pek,
	    String      key_serial_no,
	    IDea1Key    app_access_key
	) throws
	    XBelvidor
	{
		throw new XCryptoModuleFailure("initialiseDukptCard", "", 98);	
	}

// -----------------------------------------------------------------------------
	public void loadClear(
	    String key_in_clear
	) throws
	    XBelvidor
	{
		if (kwp == null)
			throw new XDea1KeyUnknown("unknown");

		kwp.loadClear(key_in_clear);
	}

// -----------------------------------------------------------------------------
	public boolean verifyCvv(
	    String                 pan,
	    String                 expiry_date,
	    ServiceRestrictionCode service_code,
	    String                 cvv
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("verifyCvv", "", 98);	
	}

// -----------------------------------------------------------------------------
	public String getName()
	{
		// With no key held, the name is null, and callers that resolve keys by name must allow for
		// that.
		if (kwp == null)
			return null;

		return kwp.getName();
	}

// -----------------------------------------------------------------------------
	public void deriveTransactionKey(
	    IDea1Key   old_key,
	    String     pin_under_key,
	    String     key_under_new_key
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("deriveTransactionKey", "", 98);
	}

// -----------------------------------------------------------------------------
	public byte getKeySpaceId()
	{
		// The key space id is 0 whether or not a key is held. The held key is never consulted.
		if (kwp == null)
			return 0;
		return 0;
	}

// -----------------------------------------------------------------------------
	public byte getType()
	{
		// With no key held this returns 2, the same code that create insists on for db_type, so an
		// empty wrapper still reports the only type it can hold.
		if (kwp == null)
			return 2;

		return (byte)DesKeyContents.mapTypeToDb(kwp.getType());
	}

// -----------------------------------------------------------------------------
	public String getCheckDigits()
	{
		if (kwp == null)
			return null;

		return kwp.getCheckDigits();
	}

// -----------------------------------------------------------------------------
	public byte getParity()
	{

		// The signature declares no checked exception, so both a missing key and any XBelvidor
		// from the mapping are rethrown as the unchecked XSoftwareFailure.
		try
		{

			if (kwp == null)
				throw new XDea1KeyUnknown("unknown");

			return (byte)DesKeyContents.mapParityToDb(kwp.getParity());

		}
		catch (XBelvidor x)
		{
			throw new XSoftwareFailure(x);
		}

	}

// -----------------------------------------------------------------------------
	public boolean isEmpty()
	{
		// Having no key at all counts as empty. Otherwise the key's own emptiness decides.
		if (kwp == null)
			return true;

		return kwp.isEmpty();
	}

// -----------------------------------------------------------------------------
	public String mstTranslatePin(
	    String    terminal_data_a, 
	    String                 terminal_data_b,
        String                 transaction_data_a,
        String    transaction_data_b, 
	    String                 pin,
        String    pan, 
	    IDea1Key  zone_pin_key
	) throws XCryptoModuleFailure

	{
		throw new XCryptoModuleFailure("mstTranslatePin", "", 98);
	}

// -----------------------------------------------------------------------------
	public String rtksValidateTranReqWithoutPin(
	    String       pan,
	    byte[]       msg
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("rtksValidateTranReqWithoutPin", "", 98);
	}

// -----------------------------------------------------------------------------
	public String translatePin(
	    String     pin,
	    IDea1Key   dst_kwp,
	    String     pan
	) throws
	    XBelvidor
	{

		if (kwp == null)
			throw new XDea1KeyUnknown("unknown");


		// Only dst_kwp's name is used: the destination is looked up again in CryptoManager, so any
		// IDea1Key whose name matches a registered working key will serve.
		return kwp.translatePin(pin, CryptoManager.getKwp(dst_kwp.getName()), pan);

	}

// -----------------------------------------------------------------------------
	public boolean verifyVisaPin(
	    String      pin,
	    
	    IDea1Key    kvp,
	    String      pan,
	    byte        kvp_index,
	    String      pvv
	) throws
	    XBelvidor
	{

		if (kwp == null)
			throw new XDea1KeyUnknown("unknown");

		DesKvpVisa visa_kvp;

		// Index 0 selects a single Visa verification key registered under kvp's name. Any other
		// index looks up a group under that name and takes the member keyed by the index in
		// decimal, so index 3 selects member "3".
		if (kvp_index == 0)

			visa_kvp = CryptoManager.getKvpVisa(kvp.getName());

		else
		{

			DesKvpVisaGroup group = CryptoManager.getKvpVisaGroup(kvp.getName());

			visa_kvp = group.getDesKvpAtIndex(Integer.toString(kvp_index));

		}

		// The same index is passed on with the held working key, and the result comes from the
		// chosen verification key.
		return visa_kvp.verifyPin(kvp_index, pan, pvv, pin, kwp);

	}

// -----------------------------------------------------------------------------
	public String rtksTranslateRspWithAuthFromCi(
	    IDea1Key     old_key,
	    String       pan,
	    String       auth_parameter,
	    boolean      auth_parameter_is_encrypted_under_zpk,
	    IDea1Key     zone_pin_key,
	    String       request_msg_mac_residue,
	    byte[]       msg,
	    String[]     response_msg_mac_residue
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("rtksTranslateRspWithAuthFromCi", "", 98);	
	}

// -----------------------------------------------------------------------------
	public String generateVisaPvv(
	    String      pin,
	    byte        kvp_index,
	    IDea1Key    kvp,
	    String      pan
	) throws
	    XCryptoModuleFailure
	{

		// Key selection works as in verifyVisaPin, but every XBelvidor, including a missing key,
		// is rewrapped as XCryptoModuleFailure to fit the declared throws clause.
		try
		{

			if (kwp == null)
				throw new XDea1KeyUnknown("unknown");

			DesKvpVisa visa_kvp;

			if (kvp_index == 0)

				visa_kvp = CryptoManager.getKvpVisa(kvp.getName());

			else
			{

				DesKvpVisaGroup group = CryptoManager.getKvpVisaGroup(kvp.getName());

				visa_kvp = group.getDesKvpAtIndex(Integer.toString(kvp_index));

			}

			return visa_kvp.generatePvv(kvp_index, pan, pin, kwp);

		}
		catch (XBelvidor x)
		{
			throw new XCryptoModuleFailure(x);
		}

	}

// -----------------------------------------------------------------------------
	public void close()
	{

		// Closing a wrapper with no key does nothing, so close can be called whether or not get or
		// create ever succeeded.
		if (kwp != null)
			kwp.close();

	}

// -----------------------------------------------------------------------------
	public void loadRootPinKeyUsingDea2Key(
	    IDea2Key    dea2_key,
	    String      encrypted_key
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("loadRootPinKeyUsingDea2Key", "", 98);	
	}

	public boolean rtksVerifyConfirmation(
	    String                    pan,
	    String                    previous_msg_mac_residue,
	    byte[]                    msg
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("rtksVerifyConfirmation", "", 98);	
	}

// -----------------------------------------------------------------------------
	public void get(
	    String name
	) throws
	    XCrypto
	{
		// If the lookup throws XCrypto, the assignment is skipped and any key held before stays in
		// place.
		kwp = CryptoManager.getKwp(name);
	}

// -----------------------------------------------------------------------------
	public String generateIbmPinOffset(
	    String     pin,
	    int        nr_digits_in_pinoffset,
	    IDea1Key   kvp,
	    String     pan
	) throws
	    XCryptoModuleFailure
	{

		try
		{

			// The IBM verification key is found by kvp's name. Only XCrypto is rewrapped as
			// XCryptoModuleFailure, matching the declared throws clause.
			DesKvpIbm ibm_kvp = CryptoManager.getKvpIbm(kvp.getName());

			return ibm_kvp.generatePinOffset(pin, nr_digits_in_pinoffset, kwp, pan);

		}
		catch (XCrypto x)
		{
			throw new XCryptoModuleFailure(x);
		}

	}

// -----------------------------------------------------------------------------
	public String getValue()
	{

		if (kwp == null)
			return null;

		try
		{
		// Yields the key's value under its parent. A failing read is rethrown unchecked, because
		// getValue declares no checked exception.
		return kwp.getValueUnderParent();
	}
		catch (XCrypto x)
		{
			throw new XSoftwareFailure(x);
		}
		
	}

// -----------------------------------------------------------------------------
	public void create(
	    String    name,
	    String    key_space_name,
	    String    parent_name,
	    byte      db_type,
	    byte      db_parity,
	    byte      db_pin_block_format,
	    boolean   is_single_length,
	    int       type_user_sub_type
	) throws
	    XDea1KeyInvalidType, XCrypto
	{

		// The boolean is turned into the length code that the int overload expects: true becomes 1
		// and false becomes 0. Validation and creation then happen there.
		create(name, key_space_name, parent_name, db_type, db_parity, db_pin_block_format, is_single_length ? 1 : 0, type_user_sub_type);

	}

// -----------------------------------------------------------------------------
	public void create(
	    String    name,
	    String    key_space_name,
	    String    parent_name,
	    byte      db_type,
	    byte      db_parity,
	    byte      db_pin_block_format,
	    int       db_key_length,
	    int       type_user_sub_type
	) throws
	    XDea1KeyInvalidType, XCrypto
	{
		
		// Type code 2 is the only one accepted. Any other code fails with the key name and the
		// rejected code before anything is created.
		if (db_type != 2)
			throw new XDea1KeyInvalidType(name, db_type);

		// Each database code is mapped to its DesKeyContents value, the domain coming from both
		// the type and the user subtype. key_space_name is read as a DesKeyVariant. The new key
		// replaces any held one only if newKwp returns normally.
		kwp = CryptoManager.newKwp(
			name,
			parent_name,
			DesKeyContents.mapLengthFromDb(db_key_length),
			DesKeyContents.mapParityFromDb(db_parity),
			DesKeyContents.mapDomainFromDb(db_type, type_user_sub_type),
			DesKeyContents.mapPinBlockFormatFromDb(db_pin_block_format),
			false,
			DesKeyVariant.getFromValue(key_space_name)
		);

	}

// -----------------------------------------------------------------------------
	public void generate() throws
	    XBelvidor
	{
		// Generating needs a key object to fill, so a wrapper without one fails straight away.
		if (kwp == null)
			throw new XDea1KeyUnknown("<unknown>");

		kwp.generate();
	}

// -----------------------------------------------------------------------------
	public DesKwpIDea1Wrapper()
	{
	}

// -----------------------------------------------------------------------------
	public DesKwpIDea1Wrapper (DesKwp kwp)
	{
		// The given key is stored as it is, and it may be null. In that case the wrapper acts
		// exactly like one built with no arguments until get or create runs.
		this.kwp = kwp;
	}

// -----------------------------------------------------------------------------
	public String generateCvv(
	    String                 pan,
	    String                 expiry_date,
	    ServiceRestrictionCode service_code
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("generateCvv", "", 98);	
	}

// -----------------------------------------------------------------------------
	public String rtksGenerateAuthAndTranRsp(
	    IDea1Key     old_key,
	    String       pan,
	    String       approval_code_and_auth_para_data_block,
	    String       request_msg_mac_residue,
	    byte[]       msg,
	    String[]     response_msg_mac_residue
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("rtksGenerateAuthAndTranRsp", "", 98);	
	}

// -----------------------------------------------------------------------------
	public String getKeySpaceName()
	{
		// Any held key reports the fixed key space name "unknown", and a wrapper with no key
		// reports null.
		if (kwp == null)
			return null;

		return "unknown";
	}

// -----------------------------------------------------------------------------
	public boolean isTerminalKey()
	{
		
		if (kwp == null)
			return false;

		// Only the TERMINAL domain counts as a terminal key. Every other domain, or no key at all,
		// gives false.
		if (kwp.getDomain() != DesKeyDomain.TERMINAL)
			return false;

		return true;

	}

// -----------------------------------------------------------------------------
	public void generateVisaPin(
	    String    pan,
	    byte      kvp_index,
	    char[]    pvv,
	    char[]    pin_in_clear
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("generateVisaPin", "", 98);	
	}

// -----------------------------------------------------------------------------
	public byte getPinBlockFormat()
	{
		
		// As in getParity, a missing key or a mapping failure is rethrown as the unchecked
		// XSoftwareFailure.
		try
		{
			if (kwp == null)
				throw new XDea1KeyUnknown("unknown");

			return (byte)DesKeyContents.mapPinBlockFormatToDb(kwp.getPinBlockFormat());

		}
		catch (XBelvidor x)
		{
			throw new XSoftwareFailure(x);
		}

	}

// -----------------------------------------------------------------------------
	public String translateDukptPin(
	    String      key_serial_nr,
	    String      pin,
	    IDea1Key    dst_kwp,
	    String      pan
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("translateDukptPin", "", 98);	
	}

// -----------------------------------------------------------------------------
	public boolean verifyIbmPin(
	    String       pin,
	    IDea1Key     kvp,
	    String       pan_or_dataBlock,
	    String       pin_offset
	) throws
	    XBelvidor
	{
		// The verification key is resolved by kvp's name. The held working key and the caller's
		// data are then passed on to it, and its answer is returned unchanged.
		DesKvpIbm ibm_kvp = CryptoManager.getKvpIbm(kvp.getName());

		return ibm_kvp.verifyPin(pin, kwp, pan_or_dataBlock, pin_offset);
	}

// -----------------------------------------------------------------------------
	public void copy(
	    IDea1Key dest_key
	) throws
	    XBelvidor
	{

		// With no key held, copying quietly does nothing. Otherwise the key is copied under
		// dest_key's name, and nothing else from dest_key is used.
		if (kwp == null)
			return;

		kwp.copy(dest_key.getName());

	}

// -----------------------------------------------------------------------------
	public String mstDecryptCardHolderData(
	    String    terminal_data_a, 
	    String    terminal_data_b,
        String    transaction_data_a,
	    String                 transaction_data_b,
        String    card_holder_data
	) throws XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("mstDecryptCardHolderData", "", 98);	
	}

// -----------------------------------------------------------------------------
	public void clear()
	{

		// Clearing a wrapper with no key is a silent no-op. An XCrypto from the key is rethrown
		// unchecked, because clear declares no checked exception.
		if (kwp == null)
			return;
		
		try
		{
		kwp.clear();
	}
		catch (XCrypto x)
		{
			throw new XSoftwareFailure(x);

		}
		
	}

// -----------------------------------------------------------------------------
	public String authenticate(
	    byte[]    msg
	) throws
	    XCryptoModuleFailure
	{
		throw new XCryptoModuleFailure("authenticate", "", 98);	
	}

// -----------------------------------------------------------------------------
	public void delete()
	{

		if (kwp == null)
			return;

		try
		{
			// The held key is deleted, but the field still points at it afterwards. Calls made
			// after delete therefore still reach that key object.
			kwp.delete();
			return;
		}
		catch (XCrypto x)
		{
			throw new XSoftwareFailure(x);
		}

	}

// -----------------------------------------------------------------------------
	public boolean isSingle()
	{
		
		if (kwp == null)
			return false;

		// Only a key of length SINGLE counts. Longer keys and a missing key both give false.
		if (kwp.getKeyLength() != DesKeyLength.SINGLE)
			return false;

		return true;
	}

// -----------------------------------------------------------------------------
	public String getParentName()
	{

		// With no key held, the parent name is null, just as getName is.
		if (kwp == null)
			return null;

		return kwp.getParentName();
	}

	/**
	 * Every forwarding method acts on this one key. Null means nothing is bound yet, and each
	 * accessor turns that into its own default.
	 */
	private DesKwp kwp = null;

}
