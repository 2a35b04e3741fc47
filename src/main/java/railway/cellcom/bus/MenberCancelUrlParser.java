/*
 * Declares an empty class with no fields or methods.
 */
package railway.cellcom.bus;

public class MenberCancelUrlParser {

	
	
}
