/*
 * Builds the upload tab of the transfer list: it reads the upload records from CloudTransfer once,
 * when its view is created. Each record goes under an in-progress or a finished section by its
 * status, and both sections are handed to a SeparatedListAdapter on the ListView.
 */
package com.zalneno.inshian.view.cloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zalneno.inshian.R;
import com.zalneno.inshian.model.cloud;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class uploadListFragment extends Fragment{

	   
    /** 项目标题的Key */
    public final static String ITEM_TITLE = "title";

    /** 项目内容的Key */
    public final static String ITEM_CAPTION = "caption";
    
    /**
     * 创建一个项目Item
     * @param title 标题
     * @param caption 内容
     * @return Map数据
     */
    public Map<String, ?> createItem( String title, String caption )
    {
        // The keys must match the from-array given to SimpleAdapter below, which binds the title
        // and caption views by these names.
        Map<String, String> item = new HashMap<String, String>();
        item.put( ITEM_TITLE, title );
        item.put( ITEM_CAPTION, caption );
        return item;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_uploadlist, null);
		// 准备两种数据（使用Map实际上仍然使用SimpleAdapter来使用，即和ListView中的带标题的项目功能一样）
        List<Map<String, ?>> finishedItems = new LinkedList<Map<String, ?>>();
        // 传输记录：进行中的一段，完成或失败的一段
        List<String> running = new ArrayList<String>();
        for (cloud c : CloudTransfer.list(CloudTransfer.UPLOAD)) {
            String name = new File(c.getFilepath()).getName();
            // Status 0 puts just the file name under the in-progress header; status 1 captions the
            // row with the value CloudTransfer.key returns for the record, and any other status
            // gets the failure text.
            if (c.getStatus() == 0)
                running.add(name);
            else
                finishedItems.add( createItem( name, c.getStatus() == 1 ? "已上传到：" + CloudTransfer.key(c) : "上传失败" ) );
        }
        
        // 创建主数据
        SeparatedListAdapter adapter = new SeparatedListAdapter(getActivity());
        
        // 添加第一个部分
        adapter.addSection("正在上传", new ArrayAdapter<String>(getActivity(), R.layout.list_section_item, running));
        
        // 添加第二个部分
        adapter.addSection( "上传完成", new SimpleAdapter( getActivity(), finishedItems, R.layout.list_section_complex, new String[] { ITEM_TITLE, ITEM_CAPTION }, new int[] { R.id.list_complex_title, R.id.list_complex_caption } ) );
        // 使用ListView来显示数据
        ListView list = ( ListView ) view.findViewById( R.id.lv );
        // The list is filled only here; showing and hiding the fragment does not call onCreateView
        // again, so the rows stay as they were at creation.
        list.setAdapter( adapter );
        return view;
	}

}
