package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ICollection;
import belvidor.core.util.WorkloadGovernor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Tracks the number of inserted candidates and exposes it through size() to the
 * CollectionRegistry.
 */
class BinTree implements ICollection {
	private BinNode root = null;
	private int bin_count = 0;

	int getBinCount() {
		return bin_count;
	}

	public String toString() {
		/* recursive print of all nodes */
		return root.toString();
	}

	BinTree() {
		root = new BinNode();
		// Every tree registers itself under the same name, including each one built by
		// populateTree.
		CollectionRegistry.getInstance().registerCollection("BinTree.bin_count", this);
	}

	void insert(BinCandidate candidate) {
		bin_count += root.insert(candidate, 0);
	} // insert()

	public int size() {
		return bin_count;
	}

	/**
	 * Returns a CaselessHashtable of BinCandidates based on the current PAN and expiry date.
	 * 
	 * @param pan
	 *            PAN of the card used in the transaction.
	 * @param expiry_date
	 *            Expiry date on the card used in the transaction
	 * @return CaselessHashtable containing any BinCandidates that match the parameters supplied.
	 */
	CaselessHashtable getBinMatches(String pan, String expiry_date) {
		boolean zero_expiry_date = false;

		CaselessHashtable card_product_matches_per_bin_list_provider = new CaselessHashtable();

		if (pan == null) {
			throw new XSoftwareFailure("Called getBinMatches with null pan!");
		}

		// A missing expiry date is treated like "0000".
		if (expiry_date == null || expiry_date.equals("0000")) {
			zero_expiry_date = true;
		}

		char[] pan_as_char_array = new char[pan.length()];
		pan.getChars(0, pan.length(), pan_as_char_array, 0);

		// One table is shared across the whole walk, so it ends up with at most one candidate per
		// BinCandidate key: the best of all matching prefix lengths.
		root.setBinMatches(card_product_matches_per_bin_list_provider, pan_as_char_array, zero_expiry_date, 0);
		return card_product_matches_per_bin_list_provider;

	} // getBinMatches ()

	/**
	 * Create and populate the bin tree by means of prepared statement cp_get_bins.
	 * 
	 * @param cn
	 *            SQL connection
	 * @param card_products
	 *            Card production information in the form of CaseLessHashtable
	 * @param bin_list_suppliers
	 *            Bin list supplier information in the form of CaseLessHashtable
	 */
	static BinTree populateTree(Connection cn, CaselessHashtable card_products, CaselessHashtable bin_list_suppliers) throws java.sql.SQLException {
		CallableStatement stmt = null;
		ResultSet rs = null;

		BinTree tree = new BinTree();
		String bin_name = null;
		BinCandidate bin = null;
		CardProduct card_product = null;
		BinListSupplier bin_list_supplier = null;

		String card_product_name = null;
		String description = null;
		String bin_list_supplier_name = null;

		try {
			stmt = cn.prepareCall("{call cp_get_bins}");
			// When the procedure returns no result set, an empty tree is returned.
			if (!stmt.execute()) {
				return tree;
			}
			rs = stmt.getResultSet();

			// Governed loading defaults to on. The governor is checked after every row, with
			// defaults of throttle 80 and low threshold 100.
			boolean governed_bintree_loading = SystemProperties.getAsBoolean("belvidor.tranmgr.governed_bintree_loading", true);
			WorkloadGovernor governor = null;
			if (governed_bintree_loading) {
				governor = new WorkloadGovernor(SystemProperties.getAsInt("belvidor.tranmgr.background_processing_throttle",
						80), App.getQueue(), SystemProperties.getAsInt(
						"belvidor.tranmgr.queue.low_threshold", 100));
			}
			while (rs.next()) {
				/* Retrieve values from row */
				bin_name = rs.getString(1);
				card_product_name = rs.getString(2);
				description = rs.getString(3);
				// Column order must follow cp_get_bins: bin, card product, description, PAN
				// length, exclude, issuer connected, supplier.
				int pan_length = rs.getInt(4);
				int exclude = rs.getInt(5);
				int issuer_connected = rs.getInt(6);
				bin_list_supplier_name = rs.getString(7);

				card_product = (CardProduct) card_products.get(card_product_name);

				// An unknown card product aborts the whole load. The finally block still closes
				// the result set and statement.
				if (card_product == null) {
					throw new XRuntimeCardProductNotFound(card_product_name);
				}

				// Without a supplier name, a fresh BinListSupplier is used. A name missing from
				// bin_list_suppliers yields null.
				if (bin_list_supplier_name != null) {
					bin_list_supplier = (BinListSupplier) bin_list_suppliers.get(bin_list_supplier_name);
				} else {
					bin_list_supplier = new BinListSupplier();
				}

				/* Create BinCandidate and add to BinTree */
				bin = new BinCandidate(bin_name, card_product, description, (byte) pan_length, exclude == 1, issuer_connected == 1, bin_list_supplier);
				tree.insert(bin);
				if (governed_bintree_loading) {
					governor.timeCheck();
				}
			} // while
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return tree;
	} // populateTree()
} // class BinTree
