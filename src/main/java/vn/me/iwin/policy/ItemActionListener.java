/*
 * Callbacks for selecting an item, checking a selection against a limit, and receiving loaded
 * items.
 */
package vn.me.iwin.policy;

import java.util.ArrayList;

public interface ItemActionListener {
	public void onSelected(int position);
	
	public boolean canSelect(int position, int limit);

	void onItemsLoaded(int size, int updateCount, ArrayList items);
}
