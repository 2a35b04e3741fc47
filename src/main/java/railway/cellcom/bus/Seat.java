/*
 * Pairs a group name with its child list. The list is kept by reference, so later changes to it
 * show through getChildlist.
 */
package railway.cellcom.bus;

import java.util.ArrayList;

/**
 * 席别分组（如"普速列车"、"高速列车"）及组内可选席别，供席别选择的可展开列表使用。
 */
public class Seat {

	private String groupName;
	private ArrayList<String> childlist;

	public Seat(String groupName, ArrayList<String> childlist) {
		this.groupName = groupName;
		this.childlist = childlist;
	}

	public String getGroupName() {
		return groupName;
	}

	public ArrayList<String> getChildlist() {
		return childlist;
	}
}
