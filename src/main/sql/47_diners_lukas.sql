-- The Diners and LUKAS interchange drivers (belvidor.diners.DinersDriver, belvidor.lukas.LukasDriver).

-- The card acceptor name and location DinersDriver sends in field 43 for the card acceptor of field 42
-- (no row, or no name: the driver sends field 43 as the TM gave it).
CREATE OR REPLACE PROCEDURE dinerspos_get_card_acceptor_details(IN p_card_acceptor VARCHAR(15))
	SELECT name_location FROM tm_card_acceptor WHERE card_acceptor = p_card_acceptor;
