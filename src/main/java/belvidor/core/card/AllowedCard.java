package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;

/**
 * This class represents a single allowed card in the database. It specifies
 * the card type of a particular card set.
 * 
 * @see belvidor.core.card.CardSet
 * @see belvidor.core.card.CardType
 */
class AllowedCard
{
										// private attributes
	private CardSet 			card_set;
	private CardType 			card_type;

    /**
     * This constructor requires two objects, a card set and
     * a card type.
     * 
     * @param card_set an instance of the CardSet class
     * @param card_type an instance of the CardType class
     */
	private AllowedCard (	
						CardSet 	card_set,
			 			CardType 	card_type
						)
	{
		this.card_set 	= card_set;
		this.card_type 	= card_type;
	}


	/**
	 * Use this method to return the card set that belongs to this
	 * allowed card. 
	 * 
	 * @return An instance of the CardSet class
	 */
	CardSet getCardSet()
	{
		return card_set;
	}

	
	/**
	 * Use this method to return the card type that belongs to this
	 * allowed card. 
	 * 
	 * @return An instance of the CardType class.
	 */
	CardType getCardType()
	{
		return card_type;
	}
	
	
	/**
	 * Use this method to return a key to be used in a hashtable 
	 * when processing a query for card set and card type information.
	 * 
	 * @param card_set		The name of the card set
	 * @param card_type		The name of the card type
	 * @return 				A key formatted as appropriate for hashtable use
	 */
	static String getKey(String card_set, String card_type)
	{
		// Joins the two names with a colon, so getKey("SET1", "TYPE1") gives "SET1:TYPE1".
		// StringBuffer appends a null name as the text "null", so getKey(null, "TYPE1") gives
		// "null:TYPE1".
		StringBuffer 	key = new StringBuffer();
		
		key.append(card_set)
		.append(":")
		.append(card_type);
		
		return key.toString();	
	}


	/**
	 * Loads all allowed cards from the database and links each card type
	 * to the card set it belongs to.
	 * 
	 * @param cn An instance of the Connection class
	 * @param card_sets A hashtable of the card_set_names and objects
	 * @param card_types A hashtable of the card_type_names and objects
	 * @return An instance of the CaselessHashtable class. The objects stored in the Hashtable are of the type AllowedCard
	 */
	static CaselessHashtable refresh(
										Connection cn,
										CaselessHashtable card_sets, 
										CaselessHashtable card_types
									) 	throws SQLException
	{
        // Card sets and card types must both be loaded before this runs, because every row is
        // resolved against them.
        CallableStatement    stmt = null;
		ResultSet rs   = null;

		try
		{
			// Initialise
			CaselessHashtable allowed_cards_table = new CaselessHashtable();
			CardSet 		card_set              = null;
			CardType 		card_type             = null;
			String			card_set_name         = null;
			String			card_type_name        = null;
	
			 
			// Prepare the statement
			stmt = cn.prepareCall("{call cp_get_allowed_cards}");
			// Execute  the statement
			if (stmt.execute())
			{
				// get the result set
				rs = stmt.getResultSet();
				// loop through the results
				while(rs.next())
				{
					// set reusable variable values to those of the current recordset
					card_set_name   = rs.getString(1);
					// Only the card set name is stripped. The card type name is used exactly as
					// read, both for the lookup and in the key.
					card_type_name  = rs.getString(2);
	
					// strip trailing spaces from card set string
					card_set_name   = Convert.strip(card_set_name, ' ', true, 0);
					
					// get the card_set and card_type objects 
					card_set  = (CardSet) card_sets.get(card_set_name);
					card_type = (CardType)card_types.get(card_type_name);
					
					// add this item to the CaselessHashtable
					allowed_cards_table.put(getKey(card_set_name, card_type_name), new AllowedCard(card_set, card_type));
					// An unknown card set name leaves a null card set in the AllowedCard. An
					// unknown card type name throws a NullPointerException here, and the rows read
					// so far are lost.
					card_type.setCardSetBelongedTo(card_set_name, card_set);
				}
			}
	
			// Empty when execute reports no result set.
			return allowed_cards_table;
		}
		finally
		{
			// close the recordset if it was used
			if (rs != null) rs.close();
			// close the statement
			if (stmt != null) stmt.close();
		}
	}
}
