/*
 * Feeds a ListView with incoming parcel log rows held as thirteen parallel string lists, one list
 * per field, all indexed by row position. The constructor stores the lists and fetches a
 * LayoutInflater from the activity. getView then inflates a custom_list_item row and fills its
 * four labels from five of the lists.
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

public class IncomingLogsAdapter extends  BaseAdapter {
	
	private Context mAdapter;
	private LayoutInflater inflater = null;
	private Activity activity;  
	/**
	 * Parallel lists: entry i of each list belongs to the same log record. getView reads only
	 * income source, added-on, status, courier and tracking number.
	 */
	ArrayList<String> logUser, LogLocation, LogAddedOn, LogActive, LogParcel, 
	LogCourier, LogStatus, LogTrackingNumber, LogMemberNumber, LogBarcodeNumber,
	LogIncomeSource,LogCourierID,LogPickupCharges; 
	
	public IncomingLogsAdapter(
			Activity parentActivity,
			ArrayList<String> Log_User,
			ArrayList<String> Log_Location,
			ArrayList<String> Log_AddedOn,
			ArrayList<String> Log_Active,
			ArrayList<String> Log_Parcel,
			ArrayList<String> Log_Courier,
			ArrayList<String> Log_Status,
			ArrayList<String> Log_TrackingNumber,
			ArrayList<String> Log_MemberNumber,
			ArrayList<String> Log_BarcodeNumber,
			ArrayList<String> Log_IncomeSource,
			ArrayList<String> Log_CourierID,
			ArrayList<String> Log_PickupCharges) 
	{ 
		// Lists are stored by reference, so the adapter sees any later changes the caller makes to
		// them.
		logUser = Log_User;
		LogLocation = Log_Location;
		LogAddedOn = Log_AddedOn;
		LogActive = Log_Active;
		LogParcel = Log_Parcel;
		LogCourier = Log_Courier;
		LogStatus = Log_Status; 
		LogTrackingNumber = Log_TrackingNumber;
		LogMemberNumber = Log_MemberNumber;
		LogBarcodeNumber = Log_BarcodeNumber;
		LogIncomeSource = Log_IncomeSource;
		LogCourierID = Log_CourierID;
		LogPickupCharges = Log_PickupCharges;
		activity = parentActivity;
        // The activity must be non-null here. The inflater is fetched once and reused by every
        // getView call.
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
  
	
	@Override 
	public int getCount() {
		// The row count comes from logUser alone. Every other list read in getView must hold at
		// least this many entries, or that call throws IndexOutOfBoundsException.
		return logUser.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not a record, so callers must index the
		// lists to get data.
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
		  // Each call inflates a fresh row and builds a new Holder, so convertView is not used.
		  Holder holder=new Holder();
	        View rowView; 
	        rowView = inflater.inflate(R.layout.custom_list_item, null);
	 
	        holder.LogType=(TextView) rowView.findViewById(R.id.lblLogTitle);  
	        holder.LogDate=(TextView) rowView.findViewById(R.id.lblDate);  
	        holder.LogTrackingNumber=(TextView) rowView.findViewById(R.id.lblTrackingNumber);
	        holder.LogStatus=(TextView) rowView.findViewById(R.id.lblStatus);
	        
	        Date now = new Date(); 
            
	        holder.LogType.setText(LogIncomeSource.get(position));
	        // The stored added-on text acts as the format pattern, so text without format
	        // specifiers prints unchanged.
	        holder.LogDate.setText(String.format( LogAddedOn.get(position),"%tF\n",now)); 
	        holder.LogStatus.setText(LogStatus.get(position)); 
	        // Joins courier and tracking number with a colon: courier A and number 123 give A:123.
	        holder.LogTrackingNumber.setText(LogCourier.get(position)+ ":" + 
			LogTrackingNumber.get(position));  
	         
	        return rowView;
	    }
 
}
