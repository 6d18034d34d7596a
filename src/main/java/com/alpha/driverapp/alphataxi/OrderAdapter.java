/*
 * Lists orders as rows of the order_item layout, each showing an id, a zone, pickup text and a
 * vehicle type. The four lists are indexed together by row position, and the row count comes from
 * the id list, so every other list must be at least as long.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderAdapter extends ArrayAdapter {

    ArrayList<String> ids, date,vehicle;
    ArrayList<String> zone;

    private LayoutInflater inflater = null;

    /**
     * The id list also goes to ArrayAdapter. The argument order is vehicle, id, zone, date, and
     * Order_List passes its pickup-time list as date.
     */
    public OrderAdapter(Context context, int textViewResourceId,
                              ArrayList<String> vehicle,ArrayList<String> id, ArrayList<String> zone,ArrayList<String> date) {
        super(context, textViewResourceId,id);
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Initialize
        this.ids = id;
        this.date=date;
        this.zone=zone;
        this.vehicle=vehicle;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position rather than the order's id; the id is read from the row's view
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public class Holder {
        TextView id,date, zone,vehicle;
        ImageView img;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder=new Holder();
        View rowView=convertView;
        if(convertView==null) {
            // Needs an Activity as context, because this cast fails for any other Context.
            Activity activity = (Activity) getContext();
            rowView = activity.getLayoutInflater().inflate(R.layout.order_item, null);
        }
            // A fresh Holder is made on each call and not kept as a tag, so these lookups repeat
            // for recycled rows.
            holder.id =  rowView.findViewById(R.id.id);
            holder.zone = rowView.findViewById(R.id.zone);
            holder.date = rowView.findViewById(R.id.timedate);
            holder.vehicle = rowView.findViewById(R.id.vehicle);
            holder.id.setText(ids.get(position));
            holder.zone.setText(zone.get(position));
            holder.date.setText(date.get(position));
            holder.vehicle.setText(vehicle.get(position));
        return rowView;
    }
}
