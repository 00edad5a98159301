/*
 * Builds the ITrack1 converter for one interchange from the cfg_custom_classes table. It reads the
 * row whose unique_name is the fixed prefix plus the interchange name. It loads the class named in
 * that row by reflection and falls back to Track1 when there is no row or any step fails. Failures
 * are recorded as events, not thrown. The row's parameter string is handed to initParams whichever
 * converter results.
 */
package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.CustomClassesRetrievalError;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.visabase12.eventrecorder.events.UsingCustomTrack1converter;

// Creates the ITrack1 implementation configured for an interchange in
// cfg_custom_classes, falling back to the default Track1
public class Track1Converter
{
    /**
     * Prefix of the lookup key: interchange "ABC" is looked up as "VB12 TRACK1TRACK2
     * CONVERTER:ABC".
     */
    private static final String UNIQUE_NAME = "VB12 TRACK1TRACK2 CONVERTER:";

    public static ITrack1 getInstance(String interchange_name) throws SQLException, XBelvidor
    {
        ITrack1 track1converter = null;
        InterchangeContext interchange_context = new InterchangeContext(interchange_name);

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        String class_name = null;
        String parameters = null;

        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall ("select class_name, parameters from cfg_custom_classes where unique_name = ?");
            stmt.setString(1, UNIQUE_NAME + interchange_name);
            rs = stmt.executeQuery();
            if (rs.next())
            {
                class_name = rs.getString(1);
                parameters = rs.getString(2);

                // Class loading has its own catch so that a bad class name, a missing no-arg
                // constructor or a failed ITrack1 cast leaves track1converter null, and the
                // default is used below.
                try
                {
                    Class track1converter_class = Class.forName(class_name);
                    track1converter = (ITrack1)track1converter_class.newInstance();

                    EventRecorder.recordEvent(new UsingCustomTrack1converter(new AContext[] { interchange_context }, new String[] { class_name } ));
                }
                catch(Exception e)
                {
                    EventRecorder.recordEvent(new CustomClassesRetrievalError(new AContext[] { interchange_context },
                          new String[] { (UNIQUE_NAME + interchange_name), (e.toString()) }));
                }
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            EventRecorder.recordEvent(new CustomClassesRetrievalError(new AContext[] { interchange_context }, new String[] { (UNIQUE_NAME + interchange_name), (e.toString()) }));
        }
        finally
        {
            // Runs whether the query succeeded or threw, after commitAndClose on the normal path.
            JdbcUtils.cleanup(cn, stmt, rs);
        }

        // Null here after no matching row, a class load or cast failure, or any database error.
        if (track1converter == null){
            track1converter = new Track1();
        }
        // parameters stays null when no row matched. It keeps the row's value even if loading the
        // custom class failed, so Track1 then receives it.
        track1converter.initParams(interchange_context, parameters);

        return track1converter;
    }
}
