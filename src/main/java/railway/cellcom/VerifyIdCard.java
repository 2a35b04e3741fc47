package railway.cellcom;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks a resident ID card number: 15 digits, or 17 digits and a check character (GB 11643, MOD 11-2),
 * with a real birth date.
 */
public class VerifyIdCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECKS = "10X98765432";

	public boolean verify(String card) {
		if (card == null) {
			return false;
		}
		card = card.toUpperCase();
		String birth;
		if (card.matches("\\d{15}")) {
			birth = "19" + card.substring(6, 12);
		} else if (card.matches("\\d{17}[\\dX]")) {
			birth = card.substring(6, 14);
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (card.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECKS.charAt(sum % 11) != card.charAt(17)) {
				return false;
			}
		} else {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			format.parse(birth);
		} catch (ParseException e) {
			return false;
		}
		return true;
	}
}
