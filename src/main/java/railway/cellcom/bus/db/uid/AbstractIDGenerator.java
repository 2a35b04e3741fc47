package railway.cellcom.bus.db.uid;

/**
 * Abstract base class for ID generators. Provides the basic support for
 * interface methods.
 */
public abstract class AbstractIDGenerator implements IDGenerator 
{
    private String lastId;
    public AbstractIDGenerator()
    {
        // getLastId returns "0" until the first nextId call.
        lastId = "0";
    }

    public final String getLastId()
    {
        return lastId;
    }
    
    protected abstract String nextIdImpl();
    
    public final String nextId()
    {
        lastId = nextIdImpl();
        return lastId;
    }
}
