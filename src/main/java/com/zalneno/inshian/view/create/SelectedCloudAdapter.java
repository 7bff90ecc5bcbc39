/*
 * Renders a directory listing of ossFile entries as cloud_item rows and keeps lfile, a list of
 * full object URLs the user has picked. Each row's icon and right-hand indicator depend on the
 * file type. Type 0 rows get the folder icon with the next arrow, and types 1 and 2 get the video
 * or picture icon with a check mark only when their URL is in lfile. Any other type shows no
 * indicator. Callers change lfile through addLfile, removeLfile and setLfile, and getView redraws
 * the checks from it when the list refreshes.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.ossFile;

import java.util.ArrayList;
import java.util.List;

public class SelectedCloudAdapter extends BaseAdapter {
	private Context activity;
	private List<ossFile> data;
	private LayoutInflater inflater = null;
    /**
     * URLs are compared by exact string equality, so entries must be built the same way getView
     * builds them.
     */
    private ArrayList<String> lfile;
    /**
     * Scratch value overwritten by each getView call for type 1 and type 2 rows.
     */
    private String urlString;
    private String bucketName;

    public ArrayList<String> getLfile() {
        return lfile;
    }

    public void setLfile(ArrayList<String> urls){
        this.lfile = urls;
    }
	/**
	 * Adding the same URL twice keeps two entries, and removeLfile drops only the first
	 * occurrence.
	 */
	public void addLfile(String string){
        this.lfile.add(string);
    }
    public void removeLfile(String string){
        this.lfile.remove(string);
    }
    public boolean contain(String string){
        return  this.lfile.contains(string);
    }

	public SelectedCloudAdapter(Context context,List<ossFile> filelist) {
		activity = context;
        data = filelist;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lfile = new ArrayList<String>();
        // The bucket name is read once, so every URL built in getView uses the session that was
        // active when the adapter was created.
        bucketName = InShianManager.getInstance().getVDCSession().getSzBucketName();

	}

    public void setData(List<ossFile> filelist) {
        data = filelist;
        notifyDataSetChanged();
    }

    public void addData(List<ossFile> filelist){

        if(filelist!=null){
            if(data==null){
                data = new ArrayList<ossFile>();
            }
            data.addAll(filelist);
            notifyDataSetChanged();
        }
    }

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ossFile at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.cloud_item, null);
		TextView Txt_Name = (TextView) vi.findViewById(R.id.Txt_Name);
		TextView Txt_Size = (TextView) vi.findViewById(R.id.Txt_Size);
		ImageView image   = (ImageView) vi.findViewById(R.id.image);
		ImageView next    = (ImageView) vi.findViewById(R.id.next);
        // a recycled row may still have the indicator hidden
        next.setVisibility(View.VISIBLE);
        ossFile tmpFile   = data.get(position);
        // The first entry's name is replaced by a fixed label, but its size is still shown.
        if (position == 0)
            Txt_Name.setText("上级目录");
        else Txt_Name.setText(tmpFile.getFileName());
        // Size is shown as the raw value with a B suffix and no unit scaling; for example, 2048
        // shows as 2048B.
        Txt_Size.setText(tmpFile.getFileSize() + "B");
        if (tmpFile.getType() == 0) {
        	image.setImageDrawable(activity.getResources().getDrawable(R.drawable.cloud_folder));
            next.setImageDrawable(activity.getResources().getDrawable(R.drawable.cloud_next));
        }
        else if (1 == tmpFile.getType()) {
            // The bucket name becomes the first label of the host name and the file's path key
            // becomes the path, matching the strings callers add to lfile.
            urlString ="http://"+bucketName+".oss-cn-beijing.aliyuncs.com/"+tmpFile.getPathkey();
            image.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder_video));
            // An unselected media row hides the indicator; the setVisibility(VISIBLE) call above
            // brings it back when the view is reused.
            if(lfile.contains(urlString))
                next.setImageDrawable(activity.getResources().getDrawable(R.drawable.cloud_check));
            else
                next.setVisibility(View.GONE);

        }
        else if (2 == tmpFile.getType()){
            urlString ="http://"+bucketName+".oss-cn-beijing.aliyuncs.com/"+tmpFile.getPathkey();
            image.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder_picture));
            if(lfile.contains(urlString)){
                next.setImageDrawable(activity.getResources().getDrawable(R.drawable.cloud_check));
            }
            else
                next.setVisibility(View.GONE);
        }
        else{
            // Unknown types get the generic icon and never show an indicator, even if their URL is
            // in lfile.
            image.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder_others));
            next.setVisibility(View.GONE);
        }

        Log.i("1111",String.valueOf(position));
		return vi;
	}
	

}
