package belvidor.core.card;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.CardsBinNotFound;
import belvidor.core.eventrecorder.events.IssCardsCardInvalid;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XInvalidInput;
import belvidor.core.util.XSoftwareFailure;

/**
 * The CardScheme class provides access to a card scheme. It contains the
 * following information elements (for the card product associated with the
 * supplied PAN)
 *
 * <pre>
 *
 * CardScheme.getAccountParameters(): ......... attached account parameter sets
 * CardScheme.getCvvOffset(): ....................... CVV offset in track2 (data)
 * CardScheme.getMinNrPinDigits(): .......................... minimum # PIN dig.
 * CardScheme.getMaxNrPinDigits(): .......................... maximum # PIN dig.
 * CardScheme.isForeign(): ................................... is foreign card?
 * CardScheme.isRestricted(name): in/exluded from given restr. card set
 * CardScheme.shouldCheckServiceRestrictionCode(): .. shld check svc restr. code?
 * CardScheme.getCvv(discr_data): .................................. get CVV #.
 * CardScheme.getInterveneAction(): ....................... get intervene action
 * CardScheme.getLanguage(discr): get lang. code.
 * CardScheme.getCardSeqNr(discr): get card sequence number
 * CardScheme.getPinCode(discr): get PIN code (from discretionary data)
 * CardScheme.isActive(): .............................. is card product active?
 * CardScheme.isIssuerConnected(): ...................... is issuer connected?
 * CardScheme.isPanValid(): ...................................... is valid PAN?
 * CardScheme.isExpired(expiry,tran): ................ is card expired at tran?
 * CardScheme.isExpiryDateValid(expiry_date): ......... is expiry date valid ?
 * CardScheme.shouldCheckExpiryDate(): ..............   should check expiry date?
 * CardScheme.getCardProductName(): ............. get linked card product name.
 * CardScheme.getSlipDescription(): ...................... get slip description
 * CardScheme.getBinListSupplier(): .................. get BinListSupplier name.
 * CardScheme.getAcceptorAuthIdRsp(): ...........  Auth ident rsp for acceptor
 * CardScheme.getIssuerAuthIdRsp(): .........    Auth ident rsp for card issuer.
 * CardScheme.isCardSequenceNumberRequired(): .. is card sequence required?
 *
 * </pre>
 *
 * @see belvidor.core.card.CardsConfiguration
 */
public class CardScheme {
	/** Used for synchronization purposes */
	private static Object cards_cfg_mutex = new Object();
	/**
	 * Shared by every instance. The constructors that take a configuration replace it for all
	 * instances. The PAN-only constructor creates it once under cards_cfg_mutex.
	 */
	private static CardsConfiguration cards_cfg;
	private Connection cn;
	private CardProduct card_rec;
	private BinCandidate bin_rec;
	/**
	 * Keyed by account type name and filled once at construction from the card product. If two
	 * attached accounts share a type name, the later one in enumeration order replaces the earlier
	 * one.
	 */
	private Hashtable accounts = new Hashtable();

	private static final byte CheckValidPeriod_NO = 0;
	private static final byte CheckValidPeriod_USING_TRACK2 = 1;
	private static final byte CheckValidPeriod_USING_PROFILE = 2;

	/**
	 * Has this card scheme should marked as active? The card profile to which
	 * this card scheme is linked is checked in order to verify if it marked as
	 * active.
	 *
	 * @return Is this card scheme active?
	 */
	public boolean isActive() {
		return card_rec.getCardProfile().isActive();
	}

	/**
	 * Provide the 3-digit CVV from the specified discretionary data
	 *
	 * @param discretionary_data
	 *            track2 dicretionary data
	 * @return 3-digit CVV
	 */
	public String getCvv(String discretionary_data) {
		// The CVV length is fixed at 3. The result is null when the profile's CVV offset is 0 or
		// less.
		String cvv = getDiscretionaryDataField(discretionary_data, card_rec.getCardProfile().getCvvOffset(), 3);
		return cvv;
	}

	/**
	 * Provide the bin list supplier name for this card.
	 *
	 * @return bin list supplier name
	 */
	public String getBinListSupplier() {
		return bin_rec.getBinListSupplier().getBinListSupplierName();
	}

	/**
	 * This method builds the attached accounts Hashtable from the card product
	 * record, keyed by account type name.
	 */
	private void buildAttachedAccounts() {
		// card_rec is null when the BinCandidate constructor gets a candidate without a product;
		// the map then stays empty.
		if (card_rec == null)
			return;
		Enumeration e = card_rec.getAttachedAccounts();
		while (e.hasMoreElements()) {
			AttachedAccount account = (AttachedAccount) e.nextElement();
			String account_type = account.getAccountTypeName();
			accounts.put(account_type, account);
		}
	}

	/**
	 * Provide the name of the card product associated with the supplied PAN.
	 *
	 * @return name of card product.
	 */
	public String getCardProductName() {
		return card_rec.getCardProductName();
	}

	/**
	 * Provide the intervene action for the card scheme. The intervene value
	 * configured for the card profile associated with the supplied PAN is
	 * provided.
	 *
	 * @return intervene action
	 */
	public String getInterveneAction() {
		return card_rec.getCardProfile().getInterventionAction();
	}

	/**
	 * Provide the name of the slip description for the card scheme. The slip
	 * description configured for the associated BIN range is provided.
	 *
	 * @return slip description
	 */
	public String getSlipDescription() {
		return bin_rec.getSlipDescription();
	}

	/**
	 * Builds a card scheme for a fixed sample PAN and prints any exception.
	 *
	 * @param args
	 *            command arguments (not used)
	 */
	public static void main(String[] args) {
		try {
			// Runs the full PAN constructor, which refreshes the configuration from the database.
			// Any failure, including XCardNotFound, is only printed.
			new CardScheme("5234567890123456789", "9809");
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Is the issuing bank for this card connected?
	 *
	 * @return Is the issuing bank for this card connected?
	 */
	public boolean isIssuerConnected() {
		return bin_rec.isIssuerConnected();
	}

	/**
	 * Is the specified PAN valid according to the Luhn check digit algorithm?
	 *
	 * @param pan
	 *            Primary Account Number
	 * @return <code>true</code> if the specified PAN is valid according to the
	 *         Luhn check digit algorithm.
	 */
	public boolean isPanValid(String pan) {
		// When the profile does not require verification, every PAN passes, including non-numeric
		// ones.
		if (!card_rec.getCardProfile().isPanVerificationRequired())
			return true;

		int nb = pan.length();
		// At least one payload digit and the check digit are needed.
		if (nb < 2)
			return false;
		for (int i = 0; i < nb; i++) {
			if (pan.charAt(i) < '0' || pan.charAt(i) > '9')
				return false;
		}
		// The rightmost character is the check digit. The sum covers the other digits from right
		// to left, and the digit next to the check digit is doubled first.
		int cd = pan.charAt(nb - 1) - '0';
		boolean even = false;
		int sum = 0;
		for (int i = nb - 2; i != -1; i--) {
			int digit = pan.charAt(i) - '0';
			if (even)
				sum += digit;
			else
				sum += (2 * digit) % 10 + (digit / 5);
			even = !even;
		}
		// The check digit must equal (10 - sum % 10) % 10. Example: for PAN "18", 1 doubled gives
		// 2, so the check digit must be 8.
		if (sum % 10 == 0) {
			if (cd != 0)
				return false;
		} else if (cd != (10 - sum % 10))
			return false;
		return true;
	}

	/**
	 * Is the specified expiry date (YYMM) valid? The date must consist of four
	 * digits with a month between 01 and 12.
	 * {@link belvidor.core.card.CardScheme#isExpired(String,String)} relies on
	 * a valid expiry date.
	 */
	public boolean isExpiryDateValid(String expiry_date) {
		// The exemptions match isExpired: no check configured, a null date, or the profile's
		// null-expiry value all count as valid.
		if (!card_rec.getCardProfile().shouldCheckExpiryDate()) {
			return true;
		}
		// something else we should see if its exempt!
		if (expiry_date == null) {
			return true;
		}

		if (card_rec.getCardProfile().getNullExpiryDate() != null
				&& card_rec.getCardProfile().getNullExpiryDate().equals(expiry_date)) {
			return true;
		}

		int expiry_date_length = expiry_date.length();
		// Only the month is range checked; any two-digit year is accepted. The format is YYMM, so
		// characters 2 and 3 are the month.
		if (expiry_date_length != 4)
			return false;
		else if (!Validator.isValidN(expiry_date))
			return false;
		// or else, lets check the month
		String exp_mm_str = expiry_date.substring(2, 4);
		int exp_mm = Integer.parseInt(exp_mm_str);
		if (exp_mm < 1 || exp_mm > 12)
			return false;
		return true;
	}

	/**
	 * Refresh the cards configuration maintained in this class.
	 *
	 * @throws java.sql.SQLException
	 */
	public static void refreshCardRecs() throws SQLException {
		// Lazy creation is guarded by the mutex; the refresh itself runs outside it.
		synchronized (cards_cfg_mutex) {
			if (cards_cfg == null)
				cards_cfg = new CardsConfiguration();
		}
		// refresh the available cards
		cards_cfg.refresh();
	}

	/**
	 * Is this card foreign?
	 *
	 * @return Is this card foreign?
	 */
	public boolean isForeign() {
		return card_rec.isForeign();
	}

	/**
	 * Get the authentication identifier response for the card acceptor.
	 *
	 * @return Authentication identifier response for the card acceptor.
	 */
	public String getAcceptorAuthIdRsp() {
		return card_rec.getCardProfile().getCardAcceptorAuthIdRsp();
	}

	/**
	 * Retrieve the expected offset of the 3-digit CVV in the discretionary data of
	 * the track2, provided at construction time.
	 *
	 * @return 3-digit CVV offset
	 */
	public int getCvvOffset() {
		return card_rec.getCardProfile().getCvvOffset();
	}

	/**
	 * Provide the textual description of this card scheme. The textual description
	 * of the card scheme is also the name of the card product record to which this
	 * card scheme is attached.
	 *
	 * @return textual description of this card scheme.
	 */
	public String getDescription() {
		return getCardProductName();
	}

	/**
	 * Provide the default totals group to which to write the transaction log
	 * information for the specified the account type.
	 *
	 * @param account_type
	 *            account type
	 * @return a TotalsGroup object describing the totals group, or <code>null</code>
	 *         if the specified account type is invalid or does not apply to the
	 *         related card scheme.
	 */
	public TotalsGroup getTotalsGroup(String account_type) {
		// first check if the account type matched one on the list
		AttachedAccount account = card_rec.getAttachedAccount(account_type);
		// An exact type match wins. Otherwise "00" maps to the single account only when exactly
		// one is attached, counted in the local accounts map. Any other case gives null.
		if (account != null) {
			return account.getTotalsGroup();
		}
		// ok, now lets check the deafults
		else if (hasOnlyOneAttachedAccount() && account_type.equals("00"))
			return getDefaultAccountTotalsGroup();
		// we found none!
		else
			return null;
	}

	/**
	 * Provide the totals group of the first attached account.
	 *
	 * @return totals group of the first attached account.
	 */
	TotalsGroup getDefaultAccountTotalsGroup() {
		// With exactly one entry, which getTotalsGroup ensures before calling, the first element
		// is the only one.
		Enumeration e = accounts.elements();
		AttachedAccount only_account = (AttachedAccount) e.nextElement();
		if (only_account != null) {
			return only_account.getTotalsGroup();
		}
		// else, we found none
		return null;
	}

	/**
	 * Provide a flag, indicating whether a card sequence number is required
	 * <p>
	 * Note: this is configured for the card profile associated with this card
	 * scheme.
	 *
	 * @return flag, indicating whether the card sequence number is needed for
	 *         authorizations using this card scheme
	 */
	public boolean isCardSequenceNumberRequired() {
		return card_rec.getCardProfile().isCardSequenceNumberRequired();
	}

	/**
	 * Constructor which refreshes the shared cards configuration and builds the
	 * local metadata for the card scheme.
	 *
	 * @param pan
	 *            Primary Account Number
	 * @param expiry_date
	 *            notional expiry date. For manual configured BINs, this date is the
	 *            order after which a match is to be discarded.
	 *
	 * @exception belvidor.core.card.XCardNotFound
	 *                thrown in case the BIN is not found for the supplied PAN.
	 */
	public CardScheme(String pan, String expiry_date) throws XCardNotFound {
		try {
			// The shared configuration is created lazily under the mutex. The refresh after it
			// reloads every table from the database on each construction.
			synchronized (cards_cfg_mutex) {
				if (cards_cfg == null) {
					cards_cfg = new CardsConfiguration();
				}
			}
			// ok, lets refresh, just in case !
			cards_cfg.refresh();
		} catch (SQLException sqle) {
			// A failed refresh is reported as XCardNotFound, after recording IssCardsCardInvalid
			// with the PAN and expiry date.
			EventRecorder.recordEvent(new IssCardsCardInvalid(new String[] { pan, expiry_date }));
			throw new XCardNotFound();
		}
		// Only a manually configured, non-excluded BIN is accepted.
		bin_rec = cards_cfg.getManuallyConfiguredBinMatch(pan, expiry_date);
		if (bin_rec == null) {
			EventRecorder.recordEvent(new CardsBinNotFound(new String[] { pan, expiry_date }));
			throw new XCardNotFound();
		}
		// lets obtain its card product
		card_rec = bin_rec.getCardProduct();
		// A missing product or profile also ends in XCardNotFound, but no event is recorded here.
		if (card_rec == null)
			throw new XCardNotFound();
		CardProfile card_profile = card_rec.getCardProfile();
		if (card_profile == null)
			throw new XCardNotFound(); // odd....
		// ok, lets build all the attached accounts
		buildAttachedAccounts();
	}

	/**
	 * Constructor (3 param) which stores the supplied cards configuration and
	 * builds the local metadata for the card scheme.
	 *
	 * @param cards_cfg
	 *            the cards configuration parameters
	 * @param pan
	 *            Primary Account Number
	 * @param expiry_date
	 *            notional expiry date. For manual configured BINs, this date is the
	 *            order after which a match is to be discarded.
	 *
	 * @exception belvidor.core.card.XCardNotFound
	 *                thrown in case the BIN is not found for the supplied PAN.
	 */
	public CardScheme(CardsConfiguration cards_cfg, String pan, String expiry_date) throws XCardNotFound {
		// save it
		synchronized (cards_cfg_mutex) {
			// This assigns the static field, so this configuration becomes the one seen by every
			// CardScheme instance.
			this.cards_cfg = cards_cfg;
		}
		// The supplied configuration is used as is; no refresh is done.
		bin_rec = cards_cfg.getManuallyConfiguredBinMatch(pan, expiry_date);
		if (bin_rec == null) {
			EventRecorder.recordEvent(new CardsBinNotFound(new String[] { pan, expiry_date }));
			throw new XCardNotFound();
		}
		// lets obtain its card product
		card_rec = bin_rec.getCardProduct();
		if (card_rec == null) {
			EventRecorder.recordEvent(new CardsBinNotFound(new String[] { pan, expiry_date }));
			throw new XCardNotFound();
		}
		CardProfile card_profile = card_rec.getCardProfile();
		if (card_profile == null) {
			throw new XCardNotFound(); // odd....
		}
		// ok, lets build all the attached accounts
		buildAttachedAccounts();
	}

	/**
	 * Constructor (2 param) which stores the supplied cards configuration and
	 * builds the local metadata for the card scheme.
	 *
	 * @param cards_cfg
	 *            the cards configuration parameters
	 * @param bin_rec
	 *            Bin candidate found for pan
	 */
	CardScheme(CardsConfiguration cards_cfg, BinCandidate bin_rec) {
		// save it
		synchronized (cards_cfg_mutex) {
			// Nothing here checks the candidate's product or profile. The profile-based getters
			// need both to be set.
			this.cards_cfg = cards_cfg;
		}
		this.bin_rec = bin_rec;
		// lets obtain its card product
		card_rec = bin_rec.getCardProduct();
		// ok, lets build all the attached accounts
		buildAttachedAccounts();
	}

	/**
	 * Constructor (2 param) which stores the supplied cards configuration and
	 * builds the local metadata for the card scheme.
	 *
	 * @param cards_cfg
	 *            the cards configuration parameters
	 * @param card_product_name
	 *            card product name
	 *
	 * @exception belvidor.core.card.XCardNotFound
	 *                thrown in case the card product is not found.
	 */
	public CardScheme(CardsConfiguration cards_cfg, String card_product_name) throws XCardNotFound {
		// save it
		synchronized (cards_cfg_mutex) {
			this.cards_cfg = cards_cfg;
		}
		// bin_rec stays null here, so getBinListSupplier, getSlipDescription and isIssuerConnected
		// cannot be used on such an instance. The profile is not checked either.
		card_rec = cards_cfg.getCardProduct(card_product_name);
		if (card_rec == null)
			throw new XCardNotFound();
		// ok, lets build all the attached accounts
		buildAttachedAccounts();
	}

	/**
	 * Provide the PIN code from the specified discretionary data.
	 *
	 * @param discretionary_data
	 *            discretionary data
	 * @return PIN code
	 */
	public String getPinCode(String discretionary_data) {
		// The PIN code's offset and length both come from the card profile.
		String pin_code = getDiscretionaryDataField(discretionary_data, card_rec.getCardProfile().getPinCodeOffset(),
				card_rec.getCardProfile().getPinCodeLength());
		return pin_code;
	}

	/**
	 * Has this card scheme an attached account?
	 *
	 * @param account_type
	 *            account type (00, 30 etc)
	 * @return Has this card scheme an account with the specified type attached?
	 */
	boolean hasAttachedAccount(String account_type) {
		return (accounts.containsKey(account_type));
	}

	/**
	 * Provide the informaiton in the specified offset.
	 *
	 * @param discretionary_data
	 *            discretionary data
	 * @param offset
	 *            offset in discrtionary data
	 * @param len
	 *            length of the field
	 * @return discretionary data
	 */
	private String getDiscretionaryDataField(String discretionary_data, int offset, int len) {
		// A non-positive offset means the field is not configured. Null is returned in that case,
		// even when the data is null.
		if (offset <= 0)
			return null; // not defined (might be ok)
		if (discretionary_data == null)
			throw new XSoftwareFailure("No discretionary data present in track2");

		// The configured offset is 1-based and counts 7 further leading
		// characters before the discretionary data.
		offset = offset - 1 - 4 - 3;

		// Example: a configured offset of 10 with length 3 gives index 2, so characters 2 to 4 of
		// the discretionary data. Configured offsets 1 to 7 fall before the data and end in
		// XInvalidInput.
		int data_len = discretionary_data.length();
		if (offset < 0 || (offset + len > data_len))
			throw new XInvalidInput(
					"Could not extract data field from track2. " + "This may have occured if invalid track 2 data was provided "
							+ "(particularly in the discretionary data), or the offsets "
							+ "for the field were incorrectly configured.");
		String field = discretionary_data.substring(offset, offset + len);
		return field;
	}

	/**
	 * Provide the authentication identifier response of the card issuer.
	 * <p>
	 * Note: this is configured for the card profile associated for the PAN provided
	 * at construction time.
	 *
	 * @return authentication identifier response of the card issuer.
	 */
	public String getIssuerAuthIdRsp() {
		return card_rec.getCardProfile().getCardIssuerAuthIdRsp();
	}

	/**
	 * Retrieve the minimum number of digits for a PIN using this BIN range.
	 *
	 * @return minimum number of digits for PIN
	 */
	public int getMinNrPinDigits() {
		return card_rec.getCardProfile().getMinimumPinLength();
	}

	/**
	 * Provide the card sequence number in the specified discretionary data.
	 *
	 * @param discretionary_data
	 *            discretionary data
	 * @return card sequence number
	 */
	public String getCardSeqNr(String discretionary_data) {
		String seq_nr = getDiscretionaryDataField(discretionary_data, card_rec.getCardProfile().getSequenceNumberOffset(),
				card_rec.getCardProfile().getSequenceNumberLength());
		// A null value (offset not configured) passes through. Otherwise the value is resized to 3
		// characters with '0' as the fill character.
		if (seq_nr != null)
			seq_nr = Convert.resize(seq_nr, 3, '0', false);
		return seq_nr;
	}

	/**
	 * Provide the language code from the specified discretionary data.
	 *
	 * @param discretionary_data
	 *            discretionary data
	 * @return language code
	 */
	public String getLanguage(String discretionary_data) {
		// get the language code offset etc from card profile
		String language = getDiscretionaryDataField(discretionary_data, card_rec.getCardProfile().getLanguageCodeOffset(),
				card_rec.getCardProfile().getNbLanguageCode());
		return language;
	}

	/**
	 * Should the service restriction code of the track2 data be checked? The answer
	 * to this question depends of the associated card profile.
	 *
	 * @return should the service restriction be checked?
	 */
	public boolean shouldCheckServiceRestrictionCode() {
		return card_rec.getCardProfile().shouldCheckServiceRestrictionCode();
	}

	/**
	 * Provide an Enumeration of the attached account types of this card scheme.
	 *
	 * @return an Enumeration of the attached account types of this card scheme.
	 */
	public Enumeration getAccountTypes() {
		// These are the keys of the local accounts map, built at construction.
		return accounts.keys();
	}

	/**
	 * Retrieve the maximum number of digits for a PIN using this BIN range.
	 *
	 * @return maximum number of digits for PIN
	 */
	public int getMaxNrPinDigits() {
		return card_rec.getCardProfile().getMaximumPinLength();
	}

	/**
	 * Provide the parameters for the specified account type.
	 *
	 * @param account_type_code
	 *            account type (00, 30 etc)
	 * @return parameters for an account of the specified type or <code>null</code>
	 *         if the specified account type is invalid or does not apply to the
	 *         related card scheme.
	 */
	public AccountParameters getAccountParameters(String account_type_code) {
		// A missing product or missing attached accounts give null rather than an exception.
		if (card_rec != null && card_rec.getAttachedAccounts() != null) {
			AccountProfile account_prof = null;
			// check if the attached account exists
			AttachedAccount account_match = card_rec.getAttachedAccount(account_type_code);
			// An exact type match wins. XCardAccountNotFound from AccountParameters gives null.
			if (account_match != null) {
				try {
					account_prof = account_match.getAccountProfile();
					return new AccountParameters(account_match, this);
				} catch (XCardAccountNotFound e) {
					return null;
				}
			}
			// lets check if its a generic account match requested
			else if (account_type_code.equals("00") && card_rec.getAttachedAccountsCount() == 1) {
				// The generic type "00" maps to the only account. The count used here is the card
				// product's, not the local accounts map's.
				Enumeration elem = card_rec.getAttachedAccounts();
				account_match = (AttachedAccount) elem.nextElement();
				account_prof = account_match.getAccountProfile();
				try {
					return new AccountParameters(account_match, this);
				} catch (XCardAccountNotFound e) {
					return null;
				}
			} else
				// found none
				return null;
		} else
			// found none
			return null;
	}

	/**
	 * Should the expiry date be checked for this card scheme? The answer to this
	 * questino depends on the associated card profile.
	 * <p>
	 * If this method returned <code>true</code> then the following methods might be
	 * called:
	 * <ul>
	 * <li>{@link belvidor.core.card.CardScheme#isExpired(String,String)}
	 * <li>{@link belvidor.core.card.CardScheme#isExpiryDateValid(String)}
	 * </ul>
	 *
	 * @return should the expiry date for PAN be checked?
	 * @see belvidor.core.card.CardScheme#isExpired(String,String)
	 */
	public boolean shouldCheckExpiryDate() {
		return card_rec.getCardProfile().shouldCheckExpiryDate();
	}

	/**
	 * Has the specified card expired for the specified transaction date?
	 *
	 * @param expiry_date
	 *            expiry date (YYMM)
	 * @param transaction_date
	 *            transaction date (MMDDhhmmss)
	 * @return <code>true</code> if the card has expired for the specified date;
	 *         <code>false</code> otherwise
	 */
	public boolean isExpired(String expiry_date, String transaction_date) {
		// This returns false (not expired) for the same exemptions that isExpiryDateValid treats
		// as valid. It expects a YYMM expiry date and a transaction date that starts with MM.
		if (!card_rec.getCardProfile().shouldCheckExpiryDate()) {
			return false;
		}
		// something else we should see if its exempt!
		if (expiry_date == null) {
			return false;
		}

		if (card_rec.getCardProfile().getNullExpiryDate() != null
				&& card_rec.getCardProfile().getNullExpiryDate().equals(expiry_date)) {
			return false;
		}

		// The transaction year is derived from the transaction month by DateTime.getYY.
		String tran_mm_str = transaction_date.substring(0, 2);
		int tran_mm = Integer.parseInt(tran_mm_str);
		String tran_yy_str = DateTime.getYY(tran_mm_str);
		int tran_yy = Integer.parseInt(tran_yy_str);
		int expiry_mm = Integer.parseInt(expiry_date.substring(2, 4));
		int expiry_yy = Integer.parseInt(expiry_date.substring(0, 2));

		// In the expiry year, the expiry month itself is still valid. Other years compare in a
		// 100-year cycle, where a transaction year 1 to 49 years after expiry counts as expired.
		// Example: expiry 99 with transaction 01 gives (1 - 99 + 100) % 100 = 2, so expired.
		// Expiry 01 with transaction 99 gives 98, so not expired.
		if (tran_yy == expiry_yy) {
			if (tran_mm > expiry_mm)
				return true;
		} else if (((tran_yy - expiry_yy) + 100) % 100 < 50)
			return true;
		return false;
	}

	/**
	 * Is this card scheme in/exluded from the specified restricted card set?
	 *
	 * @param card_set_name
	 *            card set name
	 * @return Is this card scheme in/exluded from the specified restricted card
	 *         set?
	 */
	public boolean isRestricted(String card_set_name) {
		return card_rec.isRestricted(card_set_name);
	}

	boolean hasOnlyOneAttachedAccount() {
		// This compares against the local map. Its size can be below the product's
		// attached-account count when type names repeat.
		if (accounts.size() != 1)
			return false;
		return true;
	}

	/**
	 * Get the cards configuration associated with the object.
	 *
	 * @return The cards configuration
	 */
	public CardsConfiguration getCardsConfiguration() {
		// This is the static field, so a later constructor may have replaced it.
		return cards_cfg;
	}
}
