package belvidor.core.card;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.XSoftwareFailure;

/**
 * Node of a decimal trie over BIN digits. Child i follows digit i, so candidates stored at a node
 * have a BIN whose length equals the node's depth (the root holds BINs of length 0).
 */
class BinNode {
	private BinNode[] nodes = new BinNode[10];
	private Vector issuer_connected_candidates = null;
	private Vector non_issuer_connected_candidates = null;
	private Vector excluded_candidates = null;

	/**
	 * If the CaseLessHashtable (matches) already have a bin_candidate which matches the key of the bin_candidate parameter
	 * then set the new match to be the best match based on pan length and bin length
	 * otherwise add the new match to the table
	 */
	private void setNewMatch(CaselessHashtable matches, BinCandidate bin_candidate) {		
		String bin_candidate_key = BinCandidate.getKey(bin_candidate);

		// The new candidate replaces any earlier one under the same key, so a later (deeper,
		// longer-BIN) match wins. The only exception is below: with equal BIN lengths, an earlier
		// candidate with a specific PAN length is restored.
		BinCandidate prev_best = (BinCandidate) matches.put(bin_candidate_key, bin_candidate);
		if (prev_best != null) {
			// bin_candidate_key found in our list of candidates. select best match based on length of bin and pan
			if (prev_best.getBinLength() == bin_candidate.getBinLength() && prev_best.getPanLength() != 0) {
				// with equal bin lengths, keep the previous match that has a specific pan length
				matches.put(bin_candidate_key, prev_best);
			}
		}
	}

	void addCandidate(BinCandidate candidate) {
		if (candidate == null) {
			throw new XSoftwareFailure();
		}
		// Each candidate goes into exactly one list. Excluded takes precedence over issuer
		// connected.
		if (candidate.isExcluded()) {
			excluded_candidates.addElement(candidate);
		} else if (candidate.isIssuerConnected()) {
			issuer_connected_candidates.addElement(candidate);
		} else {
			non_issuer_connected_candidates.addElement(candidate);
		}
	}

	public String toString() {
		return toString(0);
	}

	BinNode() {
		issuer_connected_candidates = new Vector();
		non_issuer_connected_candidates = new Vector();
		excluded_candidates = new Vector();
	}

	BinNode(BinCandidate candidate) {
		this();
		addCandidate(candidate);
	}

	/**
	 * Recursive method
	 * 
	 * Read the details of the BinCandidate entries currently in the tree.
	 * 
	 * @return A String containing details of all BinCandidates currently in the BinTree.
	 */
	String toString(int recursion_count) {
		String return_string = new String();
		return_string += "\nIC: ";
		for (int i = 0; i < issuer_connected_candidates.size(); i++) {
			return_string += issuer_connected_candidates.elementAt(i).toString();
		}
		return_string += "\nNIC: ";
		for (int i = 0; i < non_issuer_connected_candidates.size(); i++) {
			return_string += non_issuer_connected_candidates.elementAt(i).toString();
		}
		return_string += "\nEXCL: ";
		for (int i = 0; i < excluded_candidates.size(); i++) {
			return_string += excluded_candidates.elementAt(i).toString();
		}

		recursion_count++;
		for (int i = 0; i < 10; i++) {
			if (nodes[i] != null) {
				return_string += ("\n" + recursion_count + "[" + i + "]:" + nodes[i].toString(recursion_count));
			}
		}
		return return_string;
	}

	/** Recursively add all BIN (and repetitive BIN) candidates under each tree node */
	int insert(BinCandidate candidate, int char_position) {
		int bin_count = 0;
		// Reached the node whose depth equals the BIN length. The return value is always 1 per
		// inserted candidate, which BinTree sums into its count.
		if (char_position == candidate.getBinLength()) {
			addCandidate(candidate);
			bin_count++;
			if (candidate.getBinLength() > BinCandidate.getMaxBinLength()) {
				BinCandidate.setMaxBinLength(candidate.getBinLength());
			}
			return bin_count;
		}
		char current_char = candidate.getCharAt(char_position);
		// BIN characters must be decimal digits. Character.digit gives -1 for anything else, and
		// indexing nodes with -1 throws.
		int digit_value = Character.digit(current_char, 10);
		if (nodes[digit_value] == null) {
			nodes[digit_value] = new BinNode();
		}

		bin_count += nodes[digit_value].insert(candidate, char_position + 1);
		return bin_count;
	}

	/**
	 * Adds a new child to this node.
	 * 
	 * @param index Child position in nodes array.
	 */
	void addChild(int index) {
		if (index >= 0 && index <= 9) {
			nodes[index] = new BinNode();
		} else {
			throw new XSoftwareFailure();
		}
	}

	/**
	 * Walks through the tree, adding all valid BIN candidates to the provided CaseLessHashtable
	 * 
	 * @param matches CaseLessHashtable to add matches to.
	 * @param pan_as_char_array PAN in the form of a char array.
	 * @param zero_expiry_date True if the expiry date is zero.
	 * @param char_position Position of the character in pan_as_char_array now being read.
	 */
	void setBinMatches(CaselessHashtable matches, char[] pan_as_char_array, boolean zero_expiry_date, int char_position) {
		int pan_length = pan_as_char_array.length;
		// Candidates at this node are BINs that are a prefix of the PAN up to char_position. The
		// three lists are matched in this order, and setNewMatch lets later ones replace earlier
		// ones for the same key.
		matchCandidates(matches, issuer_connected_candidates, pan_length, zero_expiry_date);
		matchCandidates(matches, non_issuer_connected_candidates, pan_length, zero_expiry_date);
		matchCandidates(matches, excluded_candidates, pan_length, zero_expiry_date);

		// The walk stops at the end of the PAN, so a BIN longer than the PAN never matches.
		if (char_position == pan_length) {
			return;
		} else {
			char current_char = pan_as_char_array[char_position];
			// A non-digit PAN character gives -1 here and fails the array index, the same as in
			// insert.
			int digit_value = Character.digit(current_char, 10);
			if (nodes[digit_value] != null) {
				nodes[digit_value].setBinMatches(matches, pan_as_char_array, zero_expiry_date, char_position + 1);
			}
		}
	}

	/**
	 * Iterates through a list of BinCandidates, testing each one; if it is a valid match, it is added to the Hashtable.
	 * 
	 * @param matches CaseLessHashtable to add matches to.
	 * @param candidates Vector of BinCandidates to be added to Hashtable.
	 * @param pan_length Length of the PAN.
	 * @param expiry_date_is_zero Is the current expiry_date 0?
	 */
	void matchCandidates(CaselessHashtable matches, Vector candidates, int pan_length, boolean expiry_date_is_zero) {
		BinCandidate bin_candidate = null;
		if (candidates.isEmpty()) {
			return;
		}
		for (Enumeration e = candidates.elements(); e.hasMoreElements();) {
			bin_candidate = (BinCandidate) e.nextElement();
			// PAN length 0 means the candidate applies to any PAN length.
			if (bin_candidate.getPanLength() != 0 && bin_candidate.getPanLength() != pan_length) {
				continue;
			}
			if (bin_candidate.binHasExt()) {
				// A BIN extension of zero matches only a zero expiry date. Any other extension
				// matches only a non-zero expiry date.
				if (bin_candidate.hasBinExtOfZero()) {
					if (expiry_date_is_zero) {
						setNewMatch(matches, bin_candidate);
					}
				} else {
					if (!expiry_date_is_zero) {
						setNewMatch(matches, bin_candidate);
					}
				}
			} else {
				setNewMatch(matches, bin_candidate);
			}
		}
	}
} // class BinNode
