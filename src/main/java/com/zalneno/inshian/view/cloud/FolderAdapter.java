/*
 * Fills a draft_box_item row for a local FileFolder with its first file as the thumbnail, its
 * name, and its count followed by 张; for example, 12 gives "12张".
 */
package com.zalneno.inshian.view.cloud;

import android.content.Context;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.model.FileFolder;

class FolderAdapter extends CommonAdapter<FileFolder> {

    public FolderAdapter(Context context) {
        super(context, R.layout.draft_box_item);
    }

    @Override
    public void convert(ViewHolder helper, FileFolder item, int position) {
    	helper.setImageByUrl2(R.id.order1_image, item.getFirstFilePath());
		helper.setText(R.id.Txt_Name, item.getName());
		helper.setText(R.id.Txt_Size, item.getCount()+"张");
		
    }
}
