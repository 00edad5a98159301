/*
 * Represents one transaction manager source node. The constructor loads the node's flags and
 * default values from its tm_source_nodes row and, when the node has a PIN key name, takes the
 * matching key from the supplied crypto configuration. setCardInfo chooses card set, limits class
 * and routing group for a transaction. validateSourceFieldsForRecon checks that the fields needed
 * by the recon granularity are present. setReconEntityInfo and updateReconEntityInfo assign or
 * adjust source and sink batch numbers and settlement dates, and each chooses its sink or source
 * path by isSinkNodeMsgType of the stored message type. inject serializes a message, records it as
 * an injected event and queues it to the transaction manager.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import belvidor.core.crypto.CryptoCfg;
import belvidor.core.crypto.DesKwp;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.events.TranmgrMessageInjected;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

final class SourceNode extends Node
{

    //---------------------------------------------------------------------
    //                                                      M E M B E R S
    //---------------------------------------------------------------------

    private PerfMonSourceNodeInstance   source_perfmon          = null;

    /**
     * getSourceNodeFromDataBase sets this and the other boolean flags below once, from integer
     * columns of the node's row.
     */
    private boolean                     pin_verification;
    /**
     * When true, setCardInfo lets the transaction's card acceptor supply the routing group.
     */
    private boolean                     card_acceptor_routing;
    /**
     * When true, setCardInfo lets the transaction's card acceptor supply the card set and the
     * limits class.
     */
    private boolean                     card_acceptor_card_processing;
    private boolean                     clear_surcharge;
    private boolean                     secure_pins;
    private boolean                     allow_file_updates;
    private boolean                     receive_hotcard_notifications;

    /**
     * Read as a plain int from column 11 and returned unchanged by getSfwdTransmitLimit, with no
     * range check here.
     */
    private int                         sfwd_transmit_limit;
    /**
     * routing_group, limits_class and card_set are node-level defaults that setCardInfo uses
     * whenever the card acceptor gives no value.
     */
    private String                      routing_group;
    private String                      limits_class;
    private String                      card_set;

    /**
     * PIN key looked up in the crypto configuration by getPinKeyName. It stays null when the node
     * has no PIN key name, and close closes it and sets it back to null.
     */
    private DesKwp                      kwp_key             = null;

    /**
     * Built once from the node name and returned by getAsContext, so every event raised for this
     * node carries the same context object.
     */
    private SourceNodeContext           context             = null;

    //---------------------------------------------------------------------
    //                                                            M E T H O D S
    //---------------------------------------------------------------------

    protected void inject(Iso8583Post msg, AAuthorizer authorizer) throws XBelvidor
    {
        byte[]                          data_to_send;
        TranmgrMsg                      tranmgr_msg;
        AEventRecord                    event;
        String                          authorizer_name;

        // create a message
        data_to_send = msg.toMsg();
        // The message is serialized once, and the same bytes are parsed into the TranmgrMsg and
        // attached to the event record. What is logged therefore matches what is queued.
        tranmgr_msg = new TranmgrMsg();
        tranmgr_msg.fromMsg( data_to_send );

        // Only the simple class name is kept: everything up to and including the last dot is
        // dropped, so a.b.MyAuth becomes MyAuth. A name with no dot gives lastIndexOf -1, and
        // substring(0) keeps it whole.
        authorizer_name = authorizer.getClass().getName();
        authorizer_name = authorizer_name.substring( authorizer_name.lastIndexOf('.') + 1 );

        // record on the Event Log
        event = new TranmgrMessageInjected();
        // Detail 0 carries the authorizer's short name and detail 1 the message itself. Two
        // contexts are attached: the node's context and one built from the message type.
        event.addContext( getAsContext() );
        event.addContext( new MessageContext( msg.getMsgType() ) );
        event.setDetail( 0, authorizer_name );
        event.setDetail( 1, msg );
        event.setData( data_to_send );
        // The event is recorded before the message is queued, so an exception thrown while
        // recording stops the message from being sent.
        EventRecorder.recordEvent( event );

        // Send the message
        queueMessageEventToTM( tranmgr_msg, data_to_send );
    }


    public final boolean useSecurePins()
    {
        return secure_pins;
    }


    /**
     * Fills every configuration field from the single row whose node column matches this node's
     * name. A missing row throws XSoftwareFailure, which propagates out of the constructor, so no
     * node object is produced for an unconfigured name.
     */
    private void getSourceNodeFromDataBase() throws SQLException
    {
        Connection cn        = null;
        PreparedStatement stmt  = null;
        ResultSet rs    = null;
        String query;

        try
        {
            cn         = JdbcUtils.getConnection();
            // The getInt and getString indexes below depend on this column order. Inserting a
            // column anywhere but at the end shifts every later index.
            query = "SELECT pin_verification,ca_card_processing,ca_routing,routing_group," +
                "limits_class,card_set,clear_surcharge,secure_pins,allow_file_updates," +
                "receive_hotcard_notifications,sfwd_transmit_limit FROM tm_source_nodes WHERE node = ?";
            stmt  = cn.prepareStatement( query );
            stmt.setString( 1, getNodeName() );
            rs = stmt.executeQuery();

            // Only the first matching row is read.
            if ( !rs.next() )
            {
                throw new XSoftwareFailure();
            }

            // assign to member vars the data returned by the resultset
            int x = rs.getInt( 1 );

            // Integer flags become booleans: 0 gives false, and any other value, including a
            // negative one, gives true.
            pin_verification    = (x != 0);

            x = rs.getInt( 2 );
            card_acceptor_card_processing = (x != 0);

            x = rs.getInt( 3 );
            card_acceptor_routing = (x != 0);

            routing_group  =  rs.getString( 4 );
            limits_class   =  rs.getString( 5 );
            card_set       =  rs.getString( 6 );
            // card_set is also passed through Convert.strip with the space character after it is
            // read.
            card_set       =  Convert.strip( card_set, ' ', true, 0 );


            x = rs.getInt( 7 );
            clear_surcharge = (x != 0);

            x = rs.getInt( 8 );
            secure_pins = (x != 0);

            x = rs.getInt( 9 );
            allow_file_updates = (x != 0);

            x = rs.getInt( 10 );
            receive_hotcard_notifications = (x != 0);

            sfwd_transmit_limit = rs.getInt( 11 );

            // commitAndClose is reached only when every read succeeded. The finally block hands
            // the same three objects to JdbcUtils.cleanup on every path, including after the
            // missing-row throw.
            JdbcUtils.commitAndClose( cn, stmt, rs );
        }
        finally
        {
            JdbcUtils.cleanup( cn, stmt, rs );
        }
    }

    public final boolean receiveHotCardNotifications()
    {
        return receive_hotcard_notifications;
    }


    /**
     * Synchronized on the node, and the key is set to null after closing, so a second or
     * concurrent call skips it. The base class then closes the rest of the node.
     */
    public synchronized void close()
    {
        if( kwp_key != null )
        {
            kwp_key.close();
            kwp_key = null;
        }

        super.close();
    }


    /**
     * Reuses the performance monitor instance of the node being replaced instead of registering a
     * new one. old_node must be a SourceNode, or the cast throws ClassCastException.
     */
    protected void copyPerfMonInstance( Node old_node )
    {
        source_perfmon = ((SourceNode)old_node).source_perfmon;
    }


    /**
     * The row is loaded before the PIN key name is asked for. Any SQL failure or missing row
     * propagates out, so a node is never built half-loaded. When getPinKeyName returns null,
     * kwp_key stays null and getKwp returns null.
     */
    public SourceNode( String name, CryptoCfg crypto_cfg ) throws Exception
    {
        super( name );

        context = new SourceNodeContext( name );

        getSourceNodeFromDataBase();

        String kwp_name = getPinKeyName();

        if( kwp_name != null )
        {
            kwp_key = crypto_cfg.getKwp( kwp_name );
        }
    }


    /**
     * The currency source depends on the node's recon granularity. Values 0 and 1 use the card
     * acceptor found by the transaction's card acceptor id code, 2 uses the acquirer found through
     * getAcquiringInst, and 3 uses the base Node rule. A failed lookup also falls back to the base
     * rule: granularity 1 with an unknown card acceptor id returns super.getCurrencyCode. Any
     * other value throws XSoftwareFailure naming the transaction number.
     */
    public String getCurrencyCode( Tran tran )
    {
        switch( getReconGranularity() )
        {
            // card acceptor and terminal, or card acceptor
            case 0:
            case 1:
            {
                CardAcceptor    acceptor;

                acceptor = Config.card_acceptor_mgr.get( tran.db.card_acceptor_id_code );
                if( acceptor == null )
                    return super.getCurrencyCode( tran );
                else
                    return acceptor.getCurrencyCode();
            }

            // acquirer
            case 2:
            {
                String          acquiring_inst_id;
                Acquirer        acquirer;

                acquiring_inst_id = getAcquiringInst( tran );
                acquirer = Config.acquirer_mgr.get( acquiring_inst_id );

                if( acquirer == null )
                    return super.getCurrencyCode( tran );
                else
                    return acquirer.getCurrencyCode();
            }

            case 3:
                return super.getCurrencyCode( tran );

            default:
                throw new XSoftwareFailure( "Invalid recongranularity for tran " +
                                            tran.db.tran_nr );
        }
    }


    /**
     * Used for sink-node message types. getReconEntity is called with a null message, so the
     * entity's current batch is always used. The entity id, batch number and settlement date (both
     * as a string and as a Timestamp) all come from that one batch object.
     */
    private void setReconEntityInfoSinkNode( Tran tran ) throws Exception
    {
        ReconEntity         recon_entity;

        Batch               batch;

        recon_entity = getReconEntity( tran, null );
        batch = recon_entity.getCurrentBatch();

        tran.db.sink_node_settlement_entity = recon_entity.getId();

        tran.db.sink_node_batch = batch.getNr();
        tran.db.sink_node_date_settlement = batch.getSettlementDateAsString();

        tran.db.sink_node_batch_settlement_date = batch.getSettlementDateAsTimestamp();
    }


    /**
     * When the node follows the sink's business date, the source batch is realigned to the batch
     * for the sink's settlement date. The source batch exception flag is then recomputed.
     */
    private void updateReconEntityInfoSourceNode( Tran tran)
        throws Exception
    {
        ReconEntity         recon_entity;

        Batch               batch;

        recon_entity = getReconEntity( tran, null );

        //
        // The requestadvice will have the same batch number as the request and ignore sink node batch status.
        //

        if( useSinkBusinessDate() && !( Iso8583.MsgType.isRequestAdvice( tran.db.msg_type ) &&
                tran.mem.getOriginalTran() != null ))
        {
            // The sink settlement Timestamp is formatted as month and day, so 3 June gives "0603",
            // and the batch for that key is fetched. The year is not part of the key. A closed
            // batch aborts the update.
            batch = recon_entity.getBatchByDateSettlement(
                                new DateTime( tran.db.sink_node_batch_settlement_date).get("MMdd") );
            if( batch.isClosed())
            {
                throw new XSoftwareFailure(
                                "ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. " +
                                "It is not possible to assign a transaction to a closed batch.");
            }

            // The source date string is copied from the sink's string rather than taken from the
            // batch found above.
            tran.db.source_node_batch = batch.getNr();
            tran.db.source_node_date_settlement = tran.db.sink_node_date_settlement;

            tran.db.source_node_batch_settlement_date = batch.getSettlementDateAsTimestamp();
        }

        // The flag is recomputed whether or not the branch above ran. A source batch number kept
        // from an earlier assignment, after the entity has moved to a new current batch, yields
        // true.
        tran.db.source_node_batch_exception =
                ((recon_entity.getCurrentBatchNr() != tran.db.source_node_batch) ? true : false);
    }


    public DesKwp getKwp()
    {
        return kwp_key;
    }


    protected AContext getAsContext()
    {
        return context;
    }


    /**
     * Declines the transaction when the fields its recon granularity needs are missing.
     * Granularity 0 needs terminal id (field 41) and card acceptor id (field 42), 1 needs only
     * field 42, 2 needs an acquiring institution, and 3 needs nothing. The granularity is read
     * from the transaction's own source node, and an unknown value throws XSoftwareFailure instead
     * of a decline.
     */
    void validateSourceFieldsForRecon( Tran tran, TranmgrMsg msg )
        throws XTmDeclineTran
    {
        int             g;

        g = tran.mem.source_node.getReconGranularity();

        switch( g )
        {
            // card acceptor and terminal
            case 0:
            {
                // The terminal id is checked first, so when both fields are missing the decline
                // names field 41.
                if( tran.db.card_acceptor_term_id == null )
                {
                    throw new XTmRoutingFieldNotPresent( tran, 41 );
                }

                if( tran.db.card_acceptor_id_code == null )
                {
                    throw new XTmRoutingFieldNotPresent( tran, 42 );
                }
                break;
            }

            // card acceptor
            case 1:
            {
                if( tran.db.card_acceptor_id_code == null )
                {
                    throw new XTmRoutingFieldNotPresent( tran, 42 );
                }
                break;
            }

            // acquirer
            case 2:
            {
                if( tran.mem.source_node.getAcquiringInst( tran ) == null )
                {
                    throw new XTmReconGranularityNoAcquirerId
                        (
                            tran,
                            tran.mem.source_node.getNodeName()
                        );
                }
                break;
            }

            case 3:
                break;

            default:
                throw new XSoftwareFailure( "Invalid recongranularity for tran " +
                                            tran.db.tran_nr );
        }
    }


    /**
     * Keeps the registered instance in source_perfmon, so copyPerfMonInstance can hand it to a
     * replacement node on reload.
     */
    protected PerfMonNodeInstance initPerfMon()
    {
        source_perfmon = PerfMonManager.registerSourceNode( this );
        return source_perfmon;
    }


    /**
     * Makes the first source-side batch assignment, trying three cases in order. First, an
     * external business date with field 15 present selects the batch for that message date.
     * Second, with the sink business date in use and a request advice that has an original
     * transaction, the original's batch date is reused. Otherwise, the current batch is used. In
     * the first two cases a closed batch throws XSoftwareFailure.
     */
    private void setReconEntityInfoSourceNode( Tran tran, TranmgrMsg msg )
        throws Exception
    {
        ReconEntity         recon_entity;
        String              date_settlement_in_msg;

        Batch               batch;

        recon_entity = getReconEntity( tran, msg );

        tran.db.source_node_settlement_entity = recon_entity.getId();

        //
        // check if batch-assignment should take place in terms of the date-settlement
        // on the msg or in terms of the settlement date in the batch.
        //

        date_settlement_in_msg = null;
        // With a null message, field 15 counts as absent, so the first case cannot apply.
        if( msg != null )
        {
            date_settlement_in_msg = msg.getField( 15 );
        }

        batch = null;
        if( useExternalBusinessDate() &&
            date_settlement_in_msg != null )
        {
            //
            //  Business date is defined as that on the message, and present
            //  on the message, therefore use the message date and batch to
            //  assign the transaction.
            //
            batch = recon_entity.getBatchByDateSettlement(
                                date_settlement_in_msg );
            if( batch.isClosed())
            {
                throw new XSoftwareFailure(
                        "ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. " +
                        "It is not possible to assign a transaction to a closed batch.");
            }

            tran.db.source_node_date_settlement = date_settlement_in_msg;
        }
        else if( useSinkBusinessDate() &&
            Iso8583.MsgType.isRequestAdvice( tran.db.msg_type ) &&
            tran.mem.getOriginalTran() != null )
        {
            Timestamp original_batch_settlement_date;

            original_batch_settlement_date =
                tran.mem.getOriginalTran().db.source_node_batch_settlement_date;

            // If the original transaction has no stored settlement Timestamp, this falls back to
            // the current batch instead of formatting a null date.
            if( original_batch_settlement_date == null )
            {
                batch = recon_entity.getCurrentBatch();
            }
            else
            {
                batch = recon_entity.getBatchByDateSettlement(
                            new DateTime(original_batch_settlement_date).get("MMdd"));
            }
            if( batch.isClosed())
            {
                throw new XSoftwareFailure(
                        "ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. " +
                        "It is not possible to assign a transaction to a closed batch.");
            }

            // The date string comes from the original transaction, not from the batch just found.
            tran.db.source_node_date_settlement =
                tran.mem.getOriginalTran().db.source_node_date_settlement;

        }
        else
        {
            //
            //  The business date is the one defined by when the transaction happens.
            //
            batch = recon_entity.getCurrentBatch();
            tran.db.source_node_date_settlement = batch.getSettlementDateAsString();
        }

        tran.db.source_node_batch = batch.getNr();

        tran.db.source_node_batch_settlement_date =
            batch.getSettlementDateAsTimestamp();

        // At this first assignment the exception flag is set to true on every path, unlike the
        // update methods, which compare against the current batch.
        tran.db.source_node_batch_exception = true;
    }


    /**
     * Moves the sink batch only when an external business date is in use and field 15 is present.
     * Otherwise the stored sink batch fields stay as they were. The exception flag is then set by
     * comparing the stored sink batch with the entity's current batch, so a message dated for an
     * earlier, still open batch yields true.
     */
    private void updateReconEntityInfoSinkNode(Tran tran, TranmgrMsg msg)
        throws Exception
    {
        ReconEntity         recon_entity;

        String              date_settlement_in_msg;
        Batch               batch;

        recon_entity = getReconEntity( tran, msg );

        date_settlement_in_msg = null;
        if( msg != null )
        {
            date_settlement_in_msg = msg.getField( 15 );
        }

        //
        // check if batch-assignment should take place in terms of the date-settlement
        // on the msg or in terms of the CURRENT settlement date in the batch.
        // If predetermined that it is supposed to be in terms of daily business
        // cutover then do not touch anything.
        //

        if( useExternalBusinessDate() &&
            date_settlement_in_msg != null )
        {
            //
            //  Business date is defined as that on the message,
            //  therefore use the message date and batch to
            //  assign the transaction.
            //
            batch = recon_entity.getBatchByDateSettlement(
                        date_settlement_in_msg );
            if( batch.isClosed())
            {
                throw new XSoftwareFailure(
                        "ReconEntity.getBatchByDateSettlement(String) has returned a closed batch. " +
                        "It is not possible to assign a transaction to a closed batch.");
            }

            tran.db.sink_node_batch = batch.getNr();
            tran.db.sink_node_date_settlement = date_settlement_in_msg;
            tran.db.sink_node_batch_settlement_date =
                    batch.getSettlementDateAsTimestamp();
        }

        tran.db.sink_node_batch_exception =
                (recon_entity.getCurrentBatchNr() != tran.db.sink_node_batch);
    }


    /**
     * Sink-node message types update sink batch data using the message. All other types update
     * source batch data through a variant that takes no message.
     */
    void updateReconEntityInfo( Tran tran, TranmgrMsg msg )
        throws Exception
    {
        if( Iso8583.MsgType.isSinkNodeMsgType( tran.db.msg_type ))
        {
            updateReconEntityInfoSinkNode( tran, msg );
        }
        else
        {
            updateReconEntityInfoSourceNode( tran );
        }
    }


    /**
     * Each of card set, limits class and routing group comes from the card acceptor only when the
     * matching flag is on, an acceptor is attached, and it returns a non-null value. Otherwise the
     * node default is used. The fallbacks are independent: with card processing on and routing
     * off, an acceptor's card set is used but the routing group always comes from the node. An
     * acceptor with a card set but a null limits class still gets the node's limits class.
     */
    final void setCardInfo( Tran tran ) throws Exception
    {
        String ca_card_set       = null;
        String ca_limits_class   = null;
        String ca_routing_group  = null;

        if( card_acceptor_card_processing && tran.mem.card_acceptor != null )
        {
            ca_card_set      = tran.mem.card_acceptor.getCardSet();
            ca_limits_class  = tran.mem.card_acceptor.getLimitsClass();
        }

        tran.mem.card_set        = (ca_card_set     != null) ? ca_card_set     : card_set;
        tran.mem.limits_class    = (ca_limits_class != null) ? ca_limits_class : limits_class;

        if( card_acceptor_routing && tran.mem.card_acceptor != null )
        {
            ca_routing_group = tran.mem.card_acceptor.getRoutingGroup();
        }

        tran.mem.routing_group = (ca_routing_group != null) ? ca_routing_group : routing_group;
    }


    public final boolean canVerifyPins()
    {
        return pin_verification;
    }


    public final boolean shouldClearSurcharge()
    {
        return clear_surcharge;
    }


    public final boolean allowFileUpdates()
    {
        return allow_file_updates;
    }


    /**
     * Store-and-forward transmit limit exactly as read from column 11.
     */
    public int getSfwdTransmitLimit()
    {
        return sfwd_transmit_limit;
    }


    /**
     * Performs the first batch assignment. Sink-node message types always take the current batch
     * and ignore msg. All other types may read field 15 of msg.
     */
    void setReconEntityInfo( Tran tran, TranmgrMsg msg )
        throws Exception
    {
        //
        //  This should be set, but if it is not then return anyhow.
        //
        if( tran.mem.source_node == null )
        {
            return;
        }

        if( Iso8583.MsgType.isSinkNodeMsgType( tran.db.msg_type ))
        {
            setReconEntityInfoSinkNode( tran );
        }
        else
        {
            setReconEntityInfoSourceNode( tran, msg );
        }
    }


    /**
     * The base class copies its state first, and then the replaced node's PIN key is closed. This
     * node already holds the key it took from the new crypto configuration in its constructor.
     * old_node must be a SourceNode.
     */
    protected void copyHijackedInformation( Node old_node )
    {
        SourceNode      old_source_node;

        super.copyHijackedInformation( old_node );
        old_source_node = (SourceNode) old_node;

        if( old_source_node.kwp_key != null )
        {
            old_source_node.kwp_key.close();
            old_source_node = null;
        }
    }
}
