package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * A named card type, loaded from the database, together with the card sets
 * it belongs to.
 * 
 * @see belvidor.core.card.CardSet
 * @see belvidor.core.card.AllowedCard
 */
class CardType {
	private String card_type_name = new String();
	/**
	 * Empty after refresh. It is filled through setCardSetBelongedTo and looked up by set name.
	 */
	private CaselessHashtable card_sets_belonged_to = new CaselessHashtable();

	void setCardSetBelongedTo(String card_set_name, CardSet card_set) {
		card_sets_belonged_to.put(card_set_name, card_set);
	}

	private CardType(String card_type_name) {
		this.card_type_name = card_type_name;
	}

	boolean doesCardTypeBelongTo(String card_set_name) {
		return card_sets_belonged_to.containsKey(card_set_name);
	}

	static CaselessHashtable refresh(Connection cn) throws SQLException {
		CallableStatement stmt = null;
		ResultSet rs = null;
		CaselessHashtable card_type_table = new CaselessHashtable();

		String card_type_name = null;

		try {
			stmt = cn.prepareCall("{call cp_get_card_types}");

			if (stmt.execute()) {
				rs = stmt.getResultSet();
				while (rs.next()) {
					card_type_name = rs.getString(1);
					// Unlike card set names, card type names are stored as read, without stripping
					// spaces. A repeated name replaces the earlier entry.
					card_type_table.put(card_type_name, new CardType(card_type_name));
				}
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}
		return card_type_table;
	}

	/**
	 * Provide the name of the card type.
	 * 
	 * @return name of the card type
	 */
	String getCardTypeName() {
		return card_type_name;
	}
}
