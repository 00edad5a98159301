package belvidor.eservice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;

/**
 * Decline problems - 
 * 
 * 1 - Decline contactless requests without PIN above the amount limit when CVM results start with 1F, 5F or 00
 * 2 - Reject fallbacks from contact for certain vPay BINS
 */
public class DeclineProblemsFix
    extends AIntegrationDriver
{
    /**
     * Set from the first installer parameter.
     */
    private boolean ctlsErrorsEnabled = false;

    // BINs indexed by their length
    private HashSet[] vpayBins = new HashSet[20];
    /**
     * Set from the second installer parameter. When false, the vpayBins sets are never created.
     */
    private boolean vpayBinsEnabled = false;
    /**
     * Starting at the opposite extremes, the first BIN read sets both bounds. With no rows the
     * lookup range stays empty and isVPay always returns false.
     */
    private int vpayBinsLong = Integer.MIN_VALUE;
    private int vpayBinsShort = Integer.MAX_VALUE;
    
    @Override
    public void init(AIntegrationDriverEnvironment nodeApplication, String integrationDriverParameters, String customClassParameters) throws Exception
    {
        super.init(nodeApplication, integrationDriverParameters, customClassParameters);
        
        // Parameters are space separated, and at least two are required. A value other than "1"
        // disables that check.
        String[] params = integrationDriverParameters.split(" ");
        this.ctlsErrorsEnabled = params[0].equals("1");
        this.vpayBinsEnabled = params[1].equals("1");
        
        if (this.vpayBinsEnabled)
            initializeVpayBins();
    }
    
    private void initializeVpayBins() throws SQLException
    {
        for (int i = 0; i < this.vpayBins.length; i++)
            this.vpayBins[i] = new HashSet<String>();
        
        Connection cn = JdbcUtils.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            stmt = cn.prepareStatement("select bin from eservice_vpay_bins");

            rs = stmt.executeQuery();

            while (rs.next())
            {
                String bin = rs.getString(1);
                // A BIN's length is its index in vpayBins, so lengths must stay below 20.
                this.vpayBins[bin.length()].add(bin);
                if (bin.length() < this.vpayBinsShort)
                    this.vpayBinsShort = bin.length();
                if (bin.length() > this.vpayBinsLong)
                    this.vpayBinsLong = bin.length();
            }
            
            rs.close();
            stmt.close();
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }
    
    private boolean isVPay(Iso8583Post msg)
        throws XBelvidor
    {
        String pan = msg.getField(2);
        
        if (pan != null)
        {
            // Tries every stored BIN length, shortest first. For example, with lengths 6 to 8 it
            // tests the first 6, 7 and 8 digits of the PAN.
            for (int i = this.vpayBinsShort; i <= this.vpayBinsLong; i++)
            {
                String bin = pan.substring(0, i);
                
                if (this.vpayBins[i].contains(bin))
                {
                    return true;
                }
            }
            
            return false;
        }
        
        return false;
    }

    @Override
    public Action processMessageFromTranmgrSinkNode(AIntegrationDriverEnvironment node_application, Iso8583Post msg) throws Exception
    {
        if (this.ctlsErrorsEnabled) 
        {
            int msgType = msg.getMsgType();
            
            // Only authorization and financial requests or repeats qualify, and only when field 52
            // (PIN data) is absent.
            if ((msgType == 0x100 || msgType == 0x101 || msgType == 0x200 || msgType == 0x201) && !msg.isFieldSet(52))
            {
                String posEntryMode = msg.getField(22);
    
                if (posEntryMode != null && posEntryMode.startsWith("07"))
                {
                    String amount = msg.getField(4);
                    String currency = msg.getField(49);
                    
                    // This is a string comparison, so it only orders amounts correctly when they
                    // are zero-padded to 12 digits. "000000005001" passes; "000000005000" does
                    // not.
                    if (amount != null && "000000005000".compareTo(amount) < 0 && "985".equals(currency))
                    {
                        StructuredIccData structuredIccData = msg.getStructuredIccData();
                  
                        if (structuredIccData != null)
                        {
                            IccData iccData = structuredIccData.getIccData();
                            if (iccData != null)
                            {
                                IccRequest iccRequest = iccData.getIccRequest();
                                if (iccRequest != null)
                                {
                                    String cvmResults = iccRequest.getCvmResults();
                                    if (cvmResults != null)
                                    {
                                        // CVM results are lowercased so hex prefixes match either
                                        // case.
                                        cvmResults = cvmResults.toLowerCase();
                                        if (cvmResults.startsWith("1f") || cvmResults.startsWith("5f") || cvmResults.startsWith("00"))
                                        {
                                            // The request is turned into its response in place and
                                            // returned to the transaction manager instead of going
                                            // to the remote.
                                            msg.putMsgType(Iso8583Post.MsgType.getResponse(msgType));
                                            msg.putField(39, "63"); 
                                            msg.clearPrivField(25);
                                            
                                            // send response back to transaction-manager
                                            return new Action(msg, null, null, null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        if (this.vpayBinsEnabled)
        {
            StructuredIccData structuredIccData = msg.getStructuredIccData(); 
            
            // Only applies to messages without ICC data.
            if (structuredIccData == null)
            {
                String serviceRestrictionCode = msg.getField(40);
                if (serviceRestrictionCode != null && (serviceRestrictionCode.startsWith("2") || serviceRestrictionCode.startsWith("6")))
                {
                    String posEntryMode = msg.getField(22);
                    if (posEntryMode != null && (posEntryMode.startsWith("02") || posEntryMode.startsWith("90")))
                    {
                        if (this.isVPay(msg))
                        {
                            // decline with 63
                            msg.putMsgType(Iso8583Post.MsgType.getResponse(msg.getMsgType()));
                            msg.putField(39, "63");
                            return new Action(msg, null, null, null);
                        }
                    }
                }
            }
        }
    
        // send request on to the remote entity
        return new Action (null, msg, null, null);
    }

}
