/*
 * Callback contract that fills a SwipeMenu passed in by the caller.
 */
package com.valvibex.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
