// Working replacement for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuCreator): builds the
// menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
