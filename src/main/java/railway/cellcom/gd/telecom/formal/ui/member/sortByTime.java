/*
 * Sorts PushNews by push-time string in descending lexicographic order; a null time on either item
 * throws NullPointerException.
 */
package railway.cellcom.gd.telecom.formal.ui.member;

import java.util.Comparator;

import railway.cellcom.bus.PushNews;

//按推送时间倒序排列
class sortByTime implements Comparator<PushNews> {
	public int compare(PushNews n1, PushNews n2) {
		String pushnewstime1 = n1.getPushnewsTime();
		String pushnewstime2 = n2.getPushnewsTime();
		return pushnewstime2.compareTo(pushnewstime1);
	}

}
