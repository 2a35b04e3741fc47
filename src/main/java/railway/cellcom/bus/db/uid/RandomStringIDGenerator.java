/*
 * Produces random string IDs from the first UUID_LENGTH hex characters of a random UUID, hyphens
 * removed.
 */
package railway.cellcom.bus.db.uid;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class RandomStringIDGenerator extends AbstractIDGenerator {

	/**
	 * Static and so shared: each constructor call resets it for every instance, the newest value
	 * winning.
	 */
	private static  int UUID_LENGTH=10;
	
	 public RandomStringIDGenerator() {
		 this(UUID_LENGTH);
	}
	 public RandomStringIDGenerator(int uuid_length) {
		 this.UUID_LENGTH=uuid_length;
	}
	@Override
	protected String nextIdImpl() {
		UUID uuid=UUID.randomUUID();
        String uuidStr = uuid.toString().replaceAll("-","");
        // The stripped UUID has 32 characters, so a length above 32 throws
        // StringIndexOutOfBoundsException.
        return uuidStr.substring(0,UUID_LENGTH);
	}
	 
	public static void main(String[] args) {
		Set<String> s= new HashSet<String>();
		RandomStringIDGenerator gen = new RandomStringIDGenerator();
		for (int i = 0; i < 10; i++) {
			s.add(gen.nextIdImpl().substring(0));
		}
		System.out.println(s.size());
		for (String string : s) {
			System.out.println(string);
		}
		System.gc();
	}
}
