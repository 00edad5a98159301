package belvidor.core.node;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * A class that bundles static utilities related to the node support framework.
 */
public class NodeSupportUtils {

  /**
   * Binds an array of message parameters to a sql query/statement.
   *
   * @param index A pointer to the first question parameter.
   * @param expected_number Expected number of prepared statement parameters.
   * @param msg_params The prepared statement parameters.
   * @param stmt The SQL query/statement.
   *
   * @return the index to the next parameter after the binding.
   *
   * @throws SQLException
   */
  public static int bindSqlParameters(int index, int expected_number,
                                      String[] msg_params, CallableStatement stmt)
                                                             throws SQLException {
    // Binds the parameters in order starting at index, then pads with nulls up to expected_number.
    // Example: index 1, two parameters, expected 4 binds 1-2, sets 3-4 to null and returns 5.
    // Parameters beyond expected_number are still bound.
    int param_count = 0;
    if (msg_params!=null)
      for (; param_count < msg_params.length;param_count++ ) {
        stmt.setString(index++, msg_params[param_count]);
      }

    // If there is not enough parameters provided we bind the question marks
    // afterwards with nulls.
    if (param_count < expected_number) {
      // With msg_params null, param_count is 0, so both branches give expected_number.
      int missing = msg_params == null ? expected_number :
                    expected_number - param_count;
      for (int i = 0; i < missing; i++) {
        stmt.setString(index++, null);
      }
    }
    return index;
  }
}
