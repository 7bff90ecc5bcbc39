package com.zalneno.inshian.view.cloud;

import android.net.Uri;

/**
 * One grid entry; FileDetailActivity stores a bare file name, not a path, in fileName.
 */
class CustomGallery {
	public String fileName;
	public int type;
	public Uri uri;
	public String datetime;

	public boolean isSeleted = false;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
