/*
 * Keeps the full item array aside and starts the adapter empty. Each filter pass scans the array
 * in order and collects the items whose text matches the typed prefix. It then replaces the
 * adapter's contents with them.
 */
package railway.cellcom.gd.telecom.formal.ui.quickSearchCity;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * Suggestions for the city search: an item "name(abbr)" matches when the typed text starts its name
 * or its abbreviation. maxMatch limits the suggestions (-1: no limit).
 */
public class SearchAdapter<T> extends ArrayAdapter<T> {

	private T[] items;
	private int maxMatch;

	public SearchAdapter(Context context, int textViewResourceId, T[] items, int maxMatch) {
		super(context, textViewResourceId, new ArrayList<T>());
		this.items = items;
		this.maxMatch = maxMatch;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<T> found = new ArrayList<T>();
				// A null prefix becomes the empty string, which every name starts with, so every
				// item matches up to maxMatch.
				String typed = prefix == null ? "" : prefix.toString().toLowerCase();
				for (T item : items) {
					// Checked before each item, so at most maxMatch items are kept; a maxMatch of
					// 0 yields none.
					if (maxMatch != -1 && found.size() >= maxMatch) {
						break;
					}
					String text = item.toString();
					int index = text.indexOf("(");
					String name = index < 0 ? text : text.substring(0, index);
					// For "株洲(zz)" the index is 2, so name is "株洲" and abbr is "zz)", and typing
					// "zz" matches by abbreviation.
					String abbr = index < 0 ? "" : text.substring(index + 1).toLowerCase();
					if (name.startsWith(typed) || abbr.startsWith(typed)) {
						found.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				clear();
				addAll((List<T>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
