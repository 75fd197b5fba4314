/*
 * Feeds a ListView with drop-off log rows held as four parallel string lists indexed by row
 * position. The constructor stores the lists and fetches a LayoutInflater from the activity.
 * getView inflates the same custom_list_item row layout and puts one list's value in each of its
 * four labels.
 */
package ca.sellelio.pd.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ca.sellelio.pd.R;

import java.util.ArrayList;
import java.util.Date;

public class MemberDropOffLogsAdapter extends  BaseAdapter {
	
	private LayoutInflater inflater = null;
	private Activity activity;  
	/**
	 * Parallel lists: entry i of each list describes the same drop-off.
	 */
	ArrayList<String> LogTrackingNumber,LogDroppedOn,LogParcel,LogCourier;   
	
	public MemberDropOffLogsAdapter(
			Activity parentActivity,
			ArrayList<String> Log_DroppedOn,
			ArrayList<String> Log_Parcel,
			ArrayList<String> Log_Courier,
			ArrayList<String> Log_TrackingNumber) 
	{ 
		LogDroppedOn = Log_DroppedOn; 
		LogParcel =  Log_Parcel;
		LogCourier = Log_Courier;
		LogTrackingNumber = Log_TrackingNumber;
		activity = parentActivity;
        // The activity must be non-null; the inflater is fetched once and reused for every row.
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override 
	public int getCount() {
		// The row count is taken from LogDroppedOn, so the other three lists need at least as many
		// entries.
		return LogDroppedOn.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	} 
	
	   public class Holder{  
		    TextView LogType;
		    TextView LogDate;
		    TextView LogStatus;
		    TextView LogTrackingNumber;
	    }
	  
	   @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		  Holder holder=new Holder();
	        View rowView; 
	        rowView = inflater.inflate(R.layout.custom_list_item, null);
	 
	        holder.LogType=(TextView) rowView.findViewById(R.id.lblLogTitle);  
	        holder.LogDate=(TextView) rowView.findViewById(R.id.lblDate);  
	        holder.LogTrackingNumber=(TextView) rowView.findViewById(R.id.lblTrackingNumber);
	        holder.LogStatus=(TextView) rowView.findViewById(R.id.lblStatus);
	        
	        Date now = new Date();  
	        // Label ids do not match their content here: the title label gets the tracking number,
	        // the date label the courier, and the status label the parcel.
	        holder.LogType.setText(LogTrackingNumber.get(position));
	        holder.LogDate.setText(LogCourier.get(position));
	        holder.LogStatus.setText(LogParcel.get(position));
	        // The tracking-number label gets the dropped-on text, used as the format pattern, so
	        // text without format specifiers prints unchanged.
	        holder.LogTrackingNumber.setText(String.format( LogDroppedOn.get(position),"%tF\n",now)); 
	          
	        return rowView;
	    }

}
