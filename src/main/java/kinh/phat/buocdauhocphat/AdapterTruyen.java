/*
 * Feeds an adapter view with one row per Truyen in the list it is given, showing each entry's ten
 * field. getView reuses a recycled row when one is passed in, reading its TextView back from a
 * View_Mot_O holder stored as the row's tag. It inflates list_row and looks up the view only when
 * no row is available.
 */
package kinh.phat.buocdauhocphat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterTruyen extends BaseAdapter {

	/**
	 * Must be an Activity, because getView casts it to get a LayoutInflater; any other Context
	 * throws ClassCastException on the first row.
	 */
	Context context;
	/**
	 * Kept as given, not copied; getCount and getView read it on every call.
	 */
	ArrayList<Truyen> ds;
	

	AdapterTruyen(Context _context, ArrayList<Truyen> ds) {
		this.context = _context;
		this.ds = ds;
	}
	
	@Override
	public int getCount() { 
		return ds.size(); 
	}

	@Override
	public Object getItem(int position) { return position; }

	@Override
	public long getItemId(int position) { return 0; }
	
    /**
     * Row holder kept in each row's tag, so a recycled row needs no new findViewById.
     */
    public static class View_Mot_O {        
        TextView tv_tieude1;
        TextView tv_tieude2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        LayoutInflater inf = ((Activity) context).getLayoutInflater();
        View rowView = convertView;
        View_Mot_O view = null;
        // A null convertView means there is no row to recycle, so one is inflated and given a
        // fresh holder; otherwise the holder set here earlier is read back from the tag.
        if (rowView == null) {
            view = new View_Mot_O();        
            
            rowView = inf.inflate(R.layout.list_row, null);
            
            view.tv_tieude1= (TextView) rowView.findViewById(R.id.tv_tieude1);
            rowView.setTag(view);            
        }
        else { view = (View_Mot_O) rowView.getTag(); }
          
        //lay bai hat tu danh sach
        view.tv_tieude1.setText(ds.get(position).ten);
        
        return rowView;   
    }
}
