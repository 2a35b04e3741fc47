package railway.cellcom.bus.db.uid;

/**
 * Source of string IDs; getLastId repeats the latest nextId result without advancing.
 */
public interface IDGenerator 
{
	/**
	 * Gets the last generated ID.
	 * @return last ID
	 */
	public String getLastId();

	/**
	 * Gets the next ID.
	 * @return new ID
	 */
	public String nextId();

}
