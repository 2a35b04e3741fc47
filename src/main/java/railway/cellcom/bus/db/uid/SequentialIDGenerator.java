package railway.cellcom.bus.db.uid;

/**
 * Simple generator of sequential integer identifiers.
 * A <code>counter</code> integer
 * keeps track of next identifier and is incremented internally
 * every time a new ID is obtained.
 */
public final class SequentialIDGenerator extends AbstractIDGenerator 
{
    /**
     * Holds the last issued value, not the next one.
     */
    private int counter; 
    /**
     * Creates a sequential generator that starts from 0.
     */
    public SequentialIDGenerator()
    {
        counter = 0;
    }
    /**
     * Creates a sequential generator that starts a given number.
     * @param start starting index
     */
    public SequentialIDGenerator(int start)
    {
        counter = start;
    }
    
    public String nextIdImpl()
    {
        // The counter increments before it is returned, so start 100000 yields "100001" first.
        // Past Integer.MAX_VALUE it wraps to negative.
        counter ++;
        return Integer.toString(counter);
    }
    
    /** Gets the current counter value. */
    public int getCount()
    {
        // Equals the numeric form of the last issued ID, or the start value if none has been
        // issued.
        return counter;
    }

}
