package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;

/**
 * A named card set, loaded from the database.
 * 
 * @see belvidor.core.card.CardType
 * @see belvidor.core.card.AllowedCard
 */
class CardSet {
	private String card_set_name = new String();

	private CardSet(String card_set_name) {
		this.card_set_name = card_set_name;
	}

	/**
	 * Provide the name of the card set.
	 * <p>
	 * <i>Note:</i> spaces are stripped in the returned string.
	 * 
	 * @return name of the card set
	 */
	String getCardSetName() {
		return card_set_name;
	}

	static CaselessHashtable refresh(Connection cn) throws SQLException {
		CallableStatement stmt = null;
		ResultSet rs = null;
		CaselessHashtable card_set_table = new CaselessHashtable();

		String card_set_name = null;

		try {
			stmt = cn.prepareCall("{call cp_get_card_sets}");

			// With no result set, the table stays empty.
			if (stmt.execute()) {
				rs = stmt.getResultSet();
				while (rs.next()) {
					card_set_name = rs.getString(1);
					// Names are stripped of spaces before being used as both key and stored name.
					// A repeated name replaces the earlier entry.
					card_set_name = Convert.strip(card_set_name, ' ', true, 0);
					card_set_table.put(card_set_name, new CardSet(card_set_name));
				}
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
		return card_set_table;
	}
}
