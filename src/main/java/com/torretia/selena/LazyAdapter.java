/*
 * Binds a list of DataPack objects to list_row views. Each row shows a title, the added date and
 * size, a progress bar or an extracting label, a downloaded marker and a thumbnail. The thumbnail
 * comes from a bundled asset for a default pack, or from ImageLoader fetching the pack's remote
 * thumb image. Row state follows each pack's downloading, extracting and progress fields and the
 * files on disk, so calling notifyDataSetChanged after changing them redraws the rows.
 */
package com.torretia.selena;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torretia.jigsaw.models.DataPack;
import com.torretia.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private ArrayList<DataPack> arr;
    private LayoutInflater inflater=null;
    /**
     * Built once from the application context and shared by every row.
     */
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, ArrayList<DataPack> arr) {
        activity = a;
        this.arr=arr;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return arr.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(int position, View convertView, ViewGroup parent)
    {
        View vi=convertView;
        // A recycled row keeps its old state, so each visibility and text below is set in every
        // branch.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);
        
        // Setting all values in listview
        TextView title = (TextView)vi.findViewById(R.id.title);
        TextView artist = (TextView)vi.findViewById(R.id.artist);
        TextView duration = (TextView)vi.findViewById(R.id.duration);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);
        
        ProgressBar pb = (ProgressBar) vi.findViewById(R.id.progressbar);
        TextView extracting = (TextView) vi.findViewById(R.id.extracting);
        TextView status = (TextView) vi.findViewById(R.id.status);
        
        DataPack dp = arr.get(position);
        
        
        // Downloading alone shows the bar with progress out of 100, downloading with extracting
        // shows only the label, and anything else hides both; extracting without downloading
        // counts as idle.
        if((dp.downloading == true) && (dp.extracting == false)){
        	pb.setVisibility(View.VISIBLE);
        	extracting.setVisibility(View.INVISIBLE);
        	pb.setMax(100);
            pb.setProgress(dp.progress);
        }else if((dp.downloading == true) && (dp.extracting == true)){
        	pb.setVisibility(View.INVISIBLE);
        	extracting.setVisibility(View.VISIBLE);
        }
        else{
        	pb.setVisibility(View.INVISIBLE);
        	extracting.setVisibility(View.INVISIBLE);
        }
        
        // getDownloaded checks three files on disk, so storage is touched for each row drawn.
        if(dp.getDownloaded() == false)
        	status.setVisibility(View.INVISIBLE);
        else
        	status.setVisibility(View.VISIBLE);
        
        title.setText(dp.artist+" "+dp.codeNumber);
        artist.setText("");
        // created must match yyyy-MM-dd HH:mm:ss; the line then shows only the day part and the
        // readable size, and a parse failure leaves it empty.
        if(dp.created != null){
        	try{
        		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        		Date d = formatter.parse(dp.created);
        	
        	
        		formatter = new SimpleDateFormat("yyyy-MM-dd");
        		String s = formatter.format(d);
        		artist.setText("Added:"+s+"   Size:"+Utils.readableFileSize(dp.filesize));
        	}catch(Exception ex){}
		}
        if(dp.isDefault()){
        	
        	thumb_image.setImageBitmap(
        			Utils.getBitmapFromAsset(activity, "default/thumb.jpg")
        		);
        }else{
        	// With shortname "abc" and codeNumber 3, this gives DATAPACK_URL + "abc/thumb/3.jpg".
        	String thumbLink = Utils.DATAPACK_URL + dp.shortname + "/thumb/"+dp.codeNumber+".jpg";
        	imageLoader.DisplayImage(thumbLink, thumb_image);
        }
        return vi;
    }
}
