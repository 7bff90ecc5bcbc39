/*
 * Callback interface that takes either a list of cloud items or an integer count.
 */
package com.zalneno.inshian.interf;

import com.zalneno.inshian.model.cloud;

import java.util.List;

public interface OnMultiSelectListener {
	void multiSelect(List<cloud> list);
	void cacheCloud(int downloadSum);

}
