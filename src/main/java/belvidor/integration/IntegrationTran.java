/*
 * Holds one row of eservice_integration_trans; the driver answers repeated messages from its
 * stored response_xml.
 */
package belvidor.integration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/*
 * A row in the eservice_integration_trans table
 */
public class IntegrationTran
{
    public Timestamp     date_and_time;
    public String         switch_key;
    public String         request_xml;
    public String        response_xml;

    /**
     * Reads columns by position, so the select must list date_and_time, switch_key, request_xml
     * and response_xml in that order.
     */
    public IntegrationTran(ResultSet rs) throws SQLException {
        date_and_time            = rs.getTimestamp(1);
        switch_key               = rs.getString(2);
        request_xml              = rs.getString(3);
        response_xml             = rs.getString(4);
    }
}
