package belvidor.integration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.IMessage;
import belvidor.core.node.AInterchangeDriver;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;

/*
 * Service Provided Interchange 'Integration' driver class.
 * Receives XML messages and hands each one to the Operation class
 * named by its extended transaction type, recording requests and
 * responses so that repeats can be answered from the stored response.
 */

public class IntegrationDriver extends AInterchangeDriver {

    //==========================================
    // Initialization:

    /**
     * Initializes the driver.
     * @param ich_decoded the interchange this driver serves.
     * @throws Exception on any exception.
     */
    public void init(IInterchange ich_decoded) throws Exception {
        super.init(ich_decoded);
    }

    /**
     * Service Provided Interchange interface method: The driver does not handle transactions concurrently.
     * @return boolean false
     */
    public boolean isFreeThreaded() {
        return false;
    }
    
    /**
     * Reports the interchange as always signed on.
     * @return boolean always true.
     */
    public boolean isSignedOn(final IInterchange interchange) {
        return true;
    }        

    //===================================
    // Business logic for this interchange:

    /**
     * Interchange Driver method: Called by Node when it has received a message from a remote host.
     * @param interchange an <i>IInterchange</i> instance corresponding to the Service Provider.
     * @param msg it is assumed that this is an instance of <i>belvidor.integration.IntegrationMsg</i>
     * @return the <i>Action</i> instance containing the response to the remote host 
     * @throws XBelvidor if the transaction store cannot be read or written
     */
    public Action processMsgFromRemote(final IInterchange interchange, final IMessage msg) throws XBelvidor
    {
        IntegrationMsg msg_from_remote = (IntegrationMsg)msg;
        
        String ext_tran_type = msg_from_remote.getFieldPrivate("33");
        if (ext_tran_type != null && ext_tran_type.length() == 4) {
            IProcessingClass processing_class = null;

            try {
                String full_classname = "belvidor.integration.Operation" + ext_tran_type;

                Class tmp_class = Class.forName(full_classname);
                processing_class = (IProcessingClass)tmp_class.newInstance();
            }
            catch (Exception e) {
                msg_from_remote.setField("39", "96");
                msg_from_remote.setFieldSd("response_text", "class instantiation exception: " + e.getMessage());
                msg_from_remote.makeResponse();
                return (new Action(null, msg_from_remote, null, null));
            }

            String msg_type                = msg_from_remote.getType();
            String stan                    = msg_from_remote.getField("11");
            String transmission_datetime   = msg_from_remote.getField("7");

            if (msg_type != null && msg_type.length() == 4) {
                if (stan != null && stan.length() == 6) {
                    if (transmission_datetime != null && transmission_datetime.length() == 10) {
                        String message_id            = constructMessageId(msg_type, stan, transmission_datetime);
                        boolean is_repeat            = msg_type.endsWith("1");
                        IntegrationTran previous_tran = loadPreviousTran(message_id);

                        if (!is_repeat) {
                            if (previous_tran != null) {
                                msg_from_remote.makeResponse();
                                msg_from_remote.setField("39", "94");
                                return (new Action(null, msg_from_remote, null, null));
                            }
                        }
                        else {
                            if (previous_tran != null) {
                                if (previous_tran.response_xml != null) {
                                    msg_from_remote = new IntegrationMsg();
                                    msg_from_remote.fromString(previous_tran.response_xml);
                                    return (new Action(null, msg_from_remote, null, null));
                                }
                                else {
                                    msg_from_remote.makeResponse();
                                    msg_from_remote.setField("39", "09");
                                    return (new Action(null, msg_from_remote, null, null));
                                }
                            }
                        }

                        saveNewTransaction(message_id, msg_from_remote.getRequestXml());

                        try {
                            processing_class.process(msg_from_remote);
                        }
                        catch (Exception e) {
                            EventRecorder.recordEvent(e);
                            msg_from_remote.setField("39", "96");
                            msg_from_remote.setFieldSd("response_text", "processing exception: " + e.getMessage());
                            msg_from_remote.makeResponse();
                        }

                        updateExistingTransaction(message_id, msg_from_remote.getResponseXml());
                        return (new Action(null, msg_from_remote, null, null));
                    }
                    else {
                        msg_from_remote.setField("39", "30");
                        msg_from_remote.setFieldSd("response_text", "missing or invalid transmission date and time");
                        msg_from_remote.makeResponse();
                        return (new Action(null, msg_from_remote, null, null));
                    }
                }
                else {
                    msg_from_remote.setField("39", "30");
                    msg_from_remote.setFieldSd("response_text", "missing or invalid systems trace audit number");
                    msg_from_remote.makeResponse();
                    return (new Action(null, msg_from_remote, null, null));
                }
            }
            else {
                msg_from_remote.setField("39", "30");
                msg_from_remote.setFieldSd("response_text", "missing or invalid message type");
                msg_from_remote.makeResponse();
                return (new Action(null, msg_from_remote, null, null));
            }
        }
        else {
            msg_from_remote.setField("39", "30");
            msg_from_remote.setFieldSd("response_text", "missing or invalid extended transaction type");
            msg_from_remote.makeResponse();
            return (new Action(null, msg_from_remote, null, null));
        }        
    }
    
    private String constructMessageId(String message_type, String stan, String transmission_datetime)
    {
        if (message_type.endsWith("1")) {
            message_type = new StringBuffer().append(message_type.substring(0, 3)).append("0").toString();
        }

        return (new StringBuffer().append(message_type).append(stan).append(transmission_datetime).toString());
    }

    private IntegrationTran loadPreviousTran(String message_id) throws XBelvidor
    {
        IntegrationTran     result = null;
        Connection             cn = null;
        PreparedStatement        stmt = null;
        ResultSet                rs = null;

        try {
            cn = JdbcUtils.getConnection();        

            stmt = cn.prepareStatement("select date_and_time,switch_key,request_xml,response_xml from eservice_integration_trans with (nolock) where switch_key=?");
            stmt.setString(1, message_id);

            rs = stmt.executeQuery();
            if (rs.next()) {
                result = new IntegrationTran(rs);
            }
        }
        catch (SQLException e) {
            EventRecorder.recordEvent(e);
            throw new XBelvidor();
        }
        finally {
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (Exception e) {
                EventRecorder.recordEvent(e);
                throw new XBelvidor();
            }
        }
        return (result);
    }

    private void saveNewTransaction(String message_id, String request_xml) throws XBelvidor
    {
        Connection         cn = null;
        PreparedStatement stmt = null;

        try {
            cn = JdbcUtils.getConnection();            

            stmt = cn.prepareStatement("insert into eservice_integration_trans(switch_key,request_xml) values(?,?)");
            stmt.setString(1, message_id);
            stmt.setString(2, request_xml);
            stmt.executeUpdate();

            JdbcUtils.commitAndClose(cn, stmt);
        }
        catch (SQLException e) {
            e.printStackTrace();
            EventRecorder.recordEvent(e);
            throw new XBelvidor();
        }
        finally {
            try {
                JdbcUtils.cleanup(cn, stmt);
            }
            catch (Exception e) {
                EventRecorder.recordEvent(e);
                throw new XBelvidor();
            }
        }
    }

    private void updateExistingTransaction(String message_id, String response_xml) throws XBelvidor
    {
        Connection         cn = null;
        PreparedStatement stmt = null;

        try {
            cn = JdbcUtils.getConnection();            

            stmt = cn.prepareStatement("update eservice_integration_trans set response_xml=? where switch_key=?");
            stmt.setString(1, response_xml);
            stmt.setString(2, message_id);
        
            stmt.executeUpdate();
            JdbcUtils.commitAndClose(cn, stmt);
        }
        catch (SQLException e) {
            EventRecorder.recordEvent(e);
            throw new XBelvidor();
        }
        finally {
            try {
                JdbcUtils.cleanup(cn, stmt);
            }
            catch (Exception e) {
                EventRecorder.recordEvent(e);
                throw new XBelvidor();
            }
        }
    }

    //==========================================
    // Helper methods for incoming connection notifications:

    /**
     * Interface method: Called by Node when primary connection has successfully connected remote host.
     * This method does not perform any processing.
     * @param inter <i>IInterchange</i> instance connected to a remote host.
     * @return always an empty <i>Action</i>.
     */
    public Action processInterchangeConnected(final IInterchange inter) throws XBelvidor {
        return new Action();
    }

    /**
     * Interface method: Called by Node when interchange has disconnected from remote host.
     * This method does not perform any processing.
     * @param inter corresponding <i>IInterchange</i> instance.
     * @return always an empty <i>Action</i>.
     */
    public Action processInterchangeDisconnected(final IInterchange inter) throws XBelvidor {
        return new Action();
    }

    //===============================
    // Converting messages from and to binary format:

    /**
     * Message conversion method: This method builds a message out of a byte array.
     * @param msg byte array holding the UTF-8 encoded XML message.
     * @return the parsed <i>IntegrationMsg</i>.
     * @throws XBelvidor on failure. 
     */
    public IMessage newMsg(byte[] msg) throws XBelvidor {
        IntegrationMsg im = new IntegrationMsg();
        im.fromMsg(msg);
        return (im);
    }
}
