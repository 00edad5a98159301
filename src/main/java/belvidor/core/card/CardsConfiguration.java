package belvidor.core.card;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

/**
 * The CardsConfiguration class groups the current cards configuration
 * information together. The class must be refresh periodically by calling the
 * {@link belvidor.core.card.CardsConfiguration#refresh()} method.
 */
public class CardsConfiguration {
	/**
	 * All tables are null until the first refresh, so any lookup before then throws
	 * NullPointerException.
	 */
	private BinTree bin_tree = null; // BinCandidates
	private CaselessHashtable account_profile_table = null; // AccountProfile
	private CaselessHashtable account_type_table = null; // AccountType
	private CaselessHashtable allowed_card_table = null; // AllowedCard
	private CaselessHashtable allowed_transaction_table = null; // AllowedTransaction
	private CaselessHashtable attached_account_table = null; // AttachedAccounts
	private CaselessHashtable bin_list_supplier_table = null; // BinListSupplier
	private CaselessHashtable card_product_table = null; // CardProduct
	private CaselessHashtable card_profile_table = null; // CardProfile
	private CaselessHashtable card_set_table = null; // CardSet
	private CaselessHashtable card_type_table = null; // CardType
	private CaselessHashtable language_table = null; // Language
	/**
	 * Keyed by Integer limit id; getLimits boxes the int to look it up.
	 */
	private Hashtable limits_table = null; // Limits
	private CaselessHashtable limits_class_table = null; // LimitsClass
	private CaselessHashtable limits_profile_table = null; // LimitsProfile
	private CaselessHashtable totals_group_table = null; // TotalsGroup

	/**
	 * Create a <code>CardResult</code> object get the available card, account and
	 * account profile information.
	 *
	 * @param pan
	 *            Primary Account Number
	 * @param expiry_date
	 *            notional expiry date. For manual configured BINs, this date is the
	 *            order after which a match is to be discarded.
	 * @return The <code>CardResult</code> structure, giving access to the available
	 *         card, account and account profile information.
	 */
	public CardResult createCardResult(String pan, String expiry_date) throws XCardNotFound {
		CardResult card_result = new CardResult(this, pan, expiry_date);
		return card_result;
	}

	BinListSupplier getBinListSupplier(String bin_list_supplier_name) {
		return (BinListSupplier) bin_list_supplier_table.get(bin_list_supplier_name);
	}

	/**
	 * Get an AllowedTransaction from the in-memory table with the specified name
	 *
	 * @param account_profile
	 *            account profile name
	 * @param transaction_type
	 *            transaction type
	 * @return transaction which has the specified name or <code>null</code> if it
	 *         does not exist.
	 */
	AllowedTransaction getAllowedTransaction(String account_profile, String transaction_type) {
		String key = AllowedTransaction.getKey(account_profile, transaction_type);
		return (AllowedTransaction) allowed_transaction_table.get(key);
	}

	/**
	 * Provide the totals group with the specifed totals group name.
	 *
	 * @param totals_group
	 *            totals group
	 * @return The totals group which has the specified name or <code>null</code> if
	 *         it does not exist.
	 */
	public TotalsGroup getTotalsGroup(String totals_group) {
		return (TotalsGroup) totals_group_table.get(totals_group);
	}

	AttachedAccount getAttachedAccount(String card_name, String account_profile_name) {
		return (AttachedAccount) attached_account_table.get(AttachedAccount.getKey(card_name, account_profile_name));
	}

	LimitsClass getLimitsClass(String limits_class) {
		return (LimitsClass) limits_class_table.get(limits_class);
	}

	/**
	 * Provide the account profile with the specified description.
	 *
	 * @param acct_profile_name
	 *            account profile name
	 * @return account with the specified name or <code>null</code> if it does not
	 *         exist.
	 */
	AccountProfile getAccountProfile(String acct_profile_name) {
		return (AccountProfile) account_profile_table.get(acct_profile_name);
	}

	AllowedCard getAllowedCard(String card_set, String card_type_name) {
		String key = AllowedCard.getKey(card_set, card_type_name);
		return (AllowedCard) allowed_card_table.get(key);
	}

	CardProfile getCardProfile(String card_profile_name) {
		return (CardProfile) card_profile_table.get(card_profile_name);
	}

	/**
	 * Provide, as a BinCandidate object, the manually configured Bin for the
	 * supplied PAN and notional expiry date. The first manually configured,
	 * non-excluded match is returned.
	 *
	 * @param pan
	 *            Primary Account Number
	 * @param expiry_date
	 *            notional expiry date. For manual configured BINs, this date is the
	 *            order after which a match is to be discarded.
	 *
	 * @return a BinCandidate, if no matches are found then <code>null</code> is
	 *         returned.
	 */
	BinCandidate getManuallyConfiguredBinMatch(String pan, String expiry_date) {
		BinCandidate[] bins;

		// The first candidate in array order is returned. That order comes from Hashtable
		// enumeration in getBinMatches and is not sorted.
		bins = getBinMatches(pan, expiry_date);

		// Null means nothing matched. An empty array, where every match was excluded, falls
		// through the loop and also gives null.
		if (bins == null) {
			return null;
		}

		for (int i = 0; i < bins.length; i++) {
			if (bins[i].isManuallyConfigured() && !bins[i].isExcluded()) {
				return bins[i];
			}
		}

		return null;
	}

	Language getLanguage(String code) {
		return (Language) language_table.get(code);
	}

	CardSet getCardSet(String card_set_name) {
		return (CardSet) card_set_table.get(card_set_name);
	}

	LimitsProfile getLimitsProfile(String limits_profile) {
		return (LimitsProfile) limits_profile_table.get(limits_profile);
	}

	/**
	 * Get all non-excluded matching BinCandidate objects for the supplied PAN and
	 * notional expiry date.
	 *
	 * @param pan
	 *            primary account number
	 * @param expiry_date
	 *            notional expiry date
	 * @return an array containing the <code>BinCandidate</code> objects found for
	 *         the supplied PAN/notional expiry date, or <code>null</code> if none
	 *         match.
	 */
	BinCandidate[] getBinMatches(String pan, String expiry_date) {
		// ok, lets grab all matches!
		CaselessHashtable matches = bin_tree.getBinMatches(pan, expiry_date);
		// null means none found!
		if (matches.isEmpty()) {
			// Null is returned only when nothing matched. If every match is excluded the result is
			// an empty array, so callers must handle both.
			return null;
		}
		// ok, lets go and pick the best (not excluded)
		Enumeration e = matches.elements();
		BinCandidate bin = null;
		Vector v = new Vector();
		while (e.hasMoreElements()) {
			bin = (BinCandidate) e.nextElement();
			// lets see if its excluded!
			if (!bin.isExcluded()) {
				v.addElement(bin);
			}
		}
		// convert it to an array
		BinCandidate candidates[] = new BinCandidate[v.size()];
		v.copyInto(candidates);
		// finally
		return candidates;
	}

	AccountType getAccountType(String acct_type_code) {
		return (AccountType) account_type_table.get(acct_type_code);
	}

	CardType getCardType(String card_type_name) {
		return (CardType) card_type_table.get(card_type_name);
	}

	Limits getLimits(int limit_id) {
		return (Limits) limits_table.get(Integer.valueOf(limit_id));
	}

	/**
	 * Refresh the configuration maintained in this class. An exception is thrown if
	 * the configuration has an error.
	 *
	 * @throws java.sql.SQLException
	 */
	public void refresh() throws SQLException {
		// connection
		Connection cn = null;
		try {
			// Order matters because each step takes tables built by earlier ones. Account types
			// come before account profiles, and profiles before allowed transactions and products.
			// Card types, card sets and card profiles come before products. Products and suppliers
			// come before the BIN tree, sets and types before allowed cards, limits and limits
			// classes before limits profiles, and totals groups before attached accounts.
			cn = JdbcUtils.getConnection();
			// refresh all the configuration
			account_type_table = AccountType.refresh(cn);
			account_profile_table = AccountProfile.refresh(cn, account_type_table);
			allowed_transaction_table = AllowedTransaction.refresh(cn, account_profile_table);
			card_type_table = CardType.refresh(cn);
			card_set_table = CardSet.refresh(cn);
			card_profile_table = CardProfile.refresh(cn);
			card_product_table = CardProduct.refresh(cn, card_type_table, card_profile_table, account_profile_table);
			bin_list_supplier_table = BinListSupplier.refresh(cn);
			bin_tree = BinTree.populateTree(cn, card_product_table, bin_list_supplier_table);
			allowed_card_table = AllowedCard.refresh(cn, card_set_table, card_type_table);
			language_table = Language.refresh(cn);
			limits_table = Limits.refresh(cn);
			limits_class_table = LimitsClass.refresh(cn);
			limits_profile_table = LimitsProfile.refresh(cn, account_profile_table, limits_class_table, limits_table);
			totals_group_table = TotalsGroup.refresh(cn);
			attached_account_table = AttachedAccount.refresh(cn, card_product_table, account_profile_table,
					totals_group_table);
			// commit and close
			JdbcUtils.commitAndClose(cn);
		} finally {
			// If a step throws, tables assigned before it keep their new contents and later ones
			// keep their previous contents. The SQLException propagates after cleanup.
			JdbcUtils.cleanup(cn);
		}
	}

	BinTree getBinTree() {
		return bin_tree;
	}

	/**
	 * Create a <code>CardResult</code> object that gives access to the available
	 * card, account and account profile information.
	 *
	 * @param pan
	 *            Primary Account Number
	 * @param expiry_date
	 *            notional expiry date. For manual configured BINs, this date is the
	 *            order after which a match is to be discarded.
	 * @param account_type
	 *            account type
	 * @return The <code>CardResult</code> structure, giving access to the
	 *         configuration information for manually configured BINs.
	 * @throws belvidor.core.card.XCardNotFound
	 * @throws belvidor.core.card.XCardAccountNotFound
	 */
	public CardResult createCardResult(String pan, String expiry_date, String account_type)
			throws XCardNotFound, XCardAccountNotFound {
		CardResult card_result = new CardResult(this, pan, expiry_date, account_type);
		return card_result;
	}

	CardProduct getCardProduct(String card_name) {
		return (CardProduct) card_product_table.get(card_name);
	}

}
