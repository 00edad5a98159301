/*
 * Copies country rows (name, numeric code, two- and three-letter codes) from the tm_countries
 * table on the mirror connection into the adjustment_countries table on the office connection,
 * using a single transformation step. init opens both connections and must run before getSteps,
 * because the reader and writer are built with whatever the connection fields hold at that moment.
 * done closes both connections. The step pairs a SqlDataReader running SQL_QUERY with a
 * SqlTableWriter, and the nested CountriesTransformation copies each column value from the
 * reader's fields to the writer's fields by column name.
 */
package belvidor.office.adjustment.dts;

import java.sql.Connection;
import java.sql.SQLException;

import belvidor.office.OfficeLib;
import belvidor.office.dts.AJavaDtsDriver;
import belvidor.office.dts.AJavaDtsStep;
import belvidor.office.dts.ATransformation;
import belvidor.office.dts.DataTransformationStep;
import belvidor.office.dts.IDtsInfo;
import belvidor.office.dts.IJavaDtsEnvironment;
import belvidor.office.dts.SqlDataReader;
import belvidor.office.dts.SqlTableWriter;
import belvidor.office.sdk.XOffice;
import belvidor.office.sdk.sql.AValueGetter;
import belvidor.office.sdk.sql.AValueWrapper;
import belvidor.office.sdk.sql.IFieldRegistry;
import belvidor.office.sdk.sql.SqlColumnDefinition;
import belvidor.office.sdk.sql.StandardTypes;

public class CountriesDts extends AJavaDtsDriver
{
  /**
   * Source connection, set by init and closed by done; it is null until init has run.
   */
  private Connection conn_realtime;
  private Connection conn_office;

  public CountriesDts()
  {
    conn_realtime = null;
    conn_office = null;
  }

  private AJavaDtsStep[] createTransformationSteps()
    throws XOffice
  {
    AJavaDtsStep countries_transformation_step = createCountriesTransformationStep();
    return (new AJavaDtsStep[] {
      countries_transformation_step
    });
  }

  private AJavaDtsStep createCountriesTransformationStep()
    throws XOffice
  {
    String sql = SQL_QUERY;
    // These column names must match the names returned by SQL_QUERY and the target table's
    // columns, because both field registries are looked up by these names.
    SqlColumnDefinition tm_columns[] = {
      new SqlColumnDefinition(Columns.NAME, StandardTypes.getSqlDataType(40, 50), false, false), new SqlColumnDefinition(Columns.CODE_NUMERIC, StandardTypes.getSqlDataType(10), false, false), new SqlColumnDefinition(Columns.CODE_ALPHA_2, StandardTypes.getSqlDataType(30, 2), false, false), new SqlColumnDefinition(Columns.CODE_ALPHA_3, StandardTypes.getSqlDataType(30, 3), false, false)
    };
    // Source and target share one column array, so the target table is written with exactly the
    // columns and types that are read.
    SqlColumnDefinition adjustment_columns[] = tm_columns;
    SqlDataReader reader = new SqlDataReader(SQL_READER_NAME, conn_realtime, tm_columns, sql);
    SqlTableWriter writer = new SqlTableWriter(SQL_WRITER_NAME, conn_office, OFFICE_TABLE_NAME, adjustment_columns);
    writer.setAutoDelete();
    // A new transformation is created for each step; its getters and wrappers are bound later
    // through its own init.
    DataTransformationStep step = new DataTransformationStep(DATA_TRANSFORMATION_STEP_NAME, reader, writer, new CountriesTransformation());
    return step;
  }

  public void rollback(int n)
    throws XOffice
  {
  }

  public void done(boolean bSuccessful)
    throws XOffice
  {
    try
    {
      // Both connections go through cleanupConnection, and an SQLException from either is rethrown
      // as XOffice.
      OfficeLib.cleanupConnection(conn_realtime, null, null);
      OfficeLib.cleanupConnection(conn_office, null, null);
    }
    catch (SQLException sqle)
    {
      throw new XOffice(sqle);
    }
  }

  public void init(IDtsInfo dtsinfo, IJavaDtsEnvironment environment)
    throws XOffice
  {
    try
    {
      conn_realtime = OfficeLib.getMirrorConnection();
      conn_office = OfficeLib.getOfficeConnection();
    }
    catch (Exception e)
    {
      throw new XOffice(e);
    }
  }

  public AJavaDtsStep[] getSteps()
    throws XOffice
  {
    return createTransformationSteps();
  }

  private static String SQL_QUERY = "SELECT name, code_numeric, code_alpha_2, code_alpha_3 from tm_countries";
  private static String SQL_READER_NAME = "Belvidor Realtime Countries";
  private static String SQL_WRITER_NAME = "Belvidor Office Countries";
  private static String OFFICE_TABLE_NAME = "adjustment_countries";
  private static String DATA_TRANSFORMATION_STEP_NAME = "Transforming Countries";

  static private class Columns
  {
    static String NAME = "name";
    static String CODE_NUMERIC = "code_numeric";
    static String CODE_ALPHA_2 = "code_alpha_2";
    static String CODE_ALPHA_3 = "code_alpha_3";

  }


  static private class CountriesTransformation extends ATransformation
  {

    /**
     * Copies the four current source values into the target wrappers. init must have run first,
     * because until then these fields are still null.
     */
    public int transform()
      throws XOffice
    {
      adjustment_name.copyFrom(tm_name);
      adjustment_code_numeric.copyFrom(tm_code_numeric);
      adjustment_code_alpha_2.copyFrom(tm_code_alpha_2);
      adjustment_code_alpha_3.copyFrom(tm_code_alpha_3);
      return 0;
    }

    /**
     * Getters come from the source registry and wrappers from the target registry, both looked up
     * by the Columns names.
     */
    public void init(IFieldRegistry fieldregistry_tm, IFieldRegistry fieldregistry_adjustment)
      throws XOffice
    {
      tm_name = fieldregistry_tm.getGetter(Columns.NAME);
      tm_code_numeric = fieldregistry_tm.getGetter(Columns.CODE_NUMERIC);
      tm_code_alpha_2 = fieldregistry_tm.getGetter(Columns.CODE_ALPHA_2);
      tm_code_alpha_3 = fieldregistry_tm.getGetter(Columns.CODE_ALPHA_3);
      adjustment_name = fieldregistry_adjustment.getWrapper(Columns.NAME);
      adjustment_code_numeric = fieldregistry_adjustment.getWrapper(Columns.CODE_NUMERIC);
      adjustment_code_alpha_2 = fieldregistry_adjustment.getWrapper(Columns.CODE_ALPHA_2);
      adjustment_code_alpha_3 = fieldregistry_adjustment.getWrapper(Columns.CODE_ALPHA_3);
    }

    AValueGetter tm_name;
    AValueGetter tm_code_numeric;
    AValueGetter tm_code_alpha_2;
    AValueGetter tm_code_alpha_3;
    AValueWrapper adjustment_name;
    AValueWrapper adjustment_code_numeric;
    AValueWrapper adjustment_code_alpha_2;
    AValueWrapper adjustment_code_alpha_3;

    private CountriesTransformation()
    {
    }
  }

}
