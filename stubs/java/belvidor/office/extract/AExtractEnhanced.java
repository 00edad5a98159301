/*
 * Stand-in for belvidor.office.extract.AExtractEnhanced of the Office host program's SDK (not in
 * this tree): the base of an extract plug-in, with the hooks the host calls (ExtractRunner here):
 * init, getSelectStatement, processExtractedTransaction for each row selected, done.
 */
package belvidor.office.extract;

import java.sql.ResultSet;

public abstract class AExtractEnhanced
{
    public abstract void init(String[] user_parameters, String output_directory, IExtractInfo info) throws Exception;

    public abstract String getSelectStatement(String component_select_prefix, String component_from_prefix,
        String component_where_prefix, String component_where_postfix);

    public abstract ExtractResult processExtractedTransaction(ResultSet rs, int first_plugin_column_index,
        boolean was_opened_in_earlier_session) throws Exception;

    public abstract void done() throws Exception;
}
