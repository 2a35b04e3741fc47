package railway.cellcom.bus.db.uid;

import java.util.Random;

/**
 * Simple generator of random integer identifiers.
 * Uses a <code>java.util.Random</code> random number generator
 * internally.
 */
public final class RandomIDGenerator extends AbstractIDGenerator
{
    /**
     * Each instance owns its own unseeded Random, so sequences differ between instances and runs.
     */
    private Random random;
    private boolean onlyPositiveIds;
    
    /** Creates a random ID generator with only positive identifiers. */
    public RandomIDGenerator()
    {
        random = new Random();
        onlyPositiveIds = true;
    }
    /**
     * Creates a random ID generator.
     * @param onlyPositiveIds true if only positive numbers should be created
     */
    public RandomIDGenerator(boolean onlyPositiveIds)
    {
        this.random = new Random();
        setPositiveIds(onlyPositiveIds);
    }

    public String nextIdImpl()
    {
        // nextInt spans the full int range, so about half the draws are negative.
        int next = random.nextInt();
        // Negative draws are redrawn by recursing. Zero is kept, so "positive" here means
        // non-negative.
        if (onlyPositiveIds && next < 0) {
            return nextIdImpl();
        } else {
            return Integer.toString(next);
        }
    }

    /** Gets whether only positive IDs are allowed. */
    public boolean getPositiveIds()
    {
        return onlyPositiveIds;
    }
    /** Sets whether only positive IDs are allowed. */
    public void setPositiveIds(boolean onlyPositiveIds)
    {
        this.onlyPositiveIds = onlyPositiveIds;
    }
}
