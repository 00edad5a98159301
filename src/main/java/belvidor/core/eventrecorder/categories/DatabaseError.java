package belvidor.core.eventrecorder.categories;

/**
 * Event category: An error reported by or about the database.
 */
public class DatabaseError extends Systemic
{

    private static final DatabaseError instance = new DatabaseError();

    private DatabaseError()
    {
    }

    public static DatabaseError getInstance()
    {
        return instance;
    }

}
