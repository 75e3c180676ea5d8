/*
 * Declares one callback, RefreshList, which receives a list of integers.
 */
package com.gartedor;

import java.util.List;

public interface BookDownLoadCleanListener {
	void RefreshList(List<Integer> list);
}
