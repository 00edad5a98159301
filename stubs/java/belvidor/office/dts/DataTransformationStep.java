/*
 * Stand-in for belvidor.office.dts.DataTransformationStep of the Office host program's SDK (not in
 * this tree): moves the reader's rows through the transformation into the writer's table.
 */
package belvidor.office.dts;

import java.sql.SQLException;

import belvidor.office.sdk.XOffice;

public class DataTransformationStep extends AJavaDtsStep
{
    private final SqlDataReader reader;
    private final SqlTableWriter writer;
    private final ATransformation transformation;

    public DataTransformationStep(String name, SqlDataReader reader, SqlTableWriter writer, ATransformation transformation)
    {
        super(name);
        this.reader = reader;
        this.writer = writer;
        this.transformation = transformation;
    }

    int execute() throws XOffice
    {
        int rows = 0;
        try
        {
            try
            {
                reader.open();
                writer.open();
                transformation.init(reader.fields, writer.fields);
                while (reader.next())
                {
                    // Fields the transformation leaves unset are written as NULL.
                    writer.fields.clear();
                    if (transformation.transform() == 0)
                    {
                        writer.write();
                        rows++;
                    }
                }
            }
            finally
            {
                try
                {
                    reader.close();
                }
                finally
                {
                    writer.close();
                }
            }
        }
        catch (SQLException e)
        {
            throw new XOffice(e);
        }
        return rows;
    }
}
