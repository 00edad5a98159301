-- StoreAndForwardQueue's restart recovery (its first resume): the transactions a node still has
-- to receive, oldest first, by their tran_nr.

-- Those waiting in a store and forward state (3 completion, 4 reversal advice, 5 advice,
-- 6 reconciliation advice, 7 activation advice, 9 admin advice) for the node as their sink.
CREATE OR REPLACE PROCEDURE tm_tran_get_sf_trans(IN p_node VARCHAR(64))
	SELECT tran_nr FROM tm_trans
	WHERE sink_node = p_node AND state IN (3, 4, 5, 6, 7, 9)
	ORDER BY tran_nr;

-- The notifications the node has not answered as the control node of a transaction: those due
-- (state 97) and those sent early while the transaction is still in store and forward.
CREATE OR REPLACE PROCEDURE tm_tran_get_pending_notifications(IN p_node VARCHAR(64))
	SELECT tran_nr FROM tm_trans
	WHERE control_node = p_node AND in_notify_adv_rsp IS NULL AND state IN (3, 4, 5, 6, 7, 9, 97)
	ORDER BY tran_nr;
