// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview): the list asks it to
// fill a fresh SwipeMenu for every row it builds.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
