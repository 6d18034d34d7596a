/*
 * Binds the driver's order lists to list rows. The row count comes from ids, and each row shows
 * the id, zone, time and vehicle at the same index. getItem and getItemId both return the position
 * itself, and the remaining lists are stored without being read here.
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

public class driverhistoryOrderAdapter extends ArrayAdapter {

    /**
     * These are the caller's list instances as passed in, so zone, date and vehicle must have at
     * least as many entries as ids.
     */
    ArrayList<String> vehicle, ids, zone, date, troutd, cashout, paidtype, custid, pucity, docity, fare, ispaid;
    private LayoutInflater inflater = null;

    public driverhistoryOrderAdapter(Context con, int resourceId, ArrayList<String> vehicle, ArrayList<String> ids, ArrayList<String> zone, ArrayList<String> date, ArrayList<String> troutd, ArrayList<String> cashout, ArrayList<String> paidtype,ArrayList<String> custid,ArrayList<String> pucity,ArrayList<String> docity,ArrayList<String> fare,ArrayList<String> ispaid) {
        // ids is handed to ArrayAdapter too, but getCount is overridden to read ids directly.
        super(con, resourceId, ids);

        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ids = ids;
        this.date = date;
        this.zone = zone;
        this.vehicle = vehicle;
        this.troutd = troutd;
        this.cashout = cashout;
        this.paidtype = paidtype;
        this.custid = custid;
        this.pucity = pucity;
        this.docity = docity;
        this.fare = fare;
        this.ispaid = ispaid;

    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }




    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        View views = convertView;
        // A fresh Holder is made on every call, and the four views are looked up again each time;
        // only the row view itself is reused.
        Holder holder = new Holder();
        if (views == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            Activity act = (Activity) getContext();
            LayoutInflater inflator = act.getLayoutInflater();
            views = inflator.inflate(R.layout.driverhistory_orderitem, null);
        }

        holder.id = views.findViewById(R.id.id);
        holder.zone = views.findViewById(R.id.zone);
        holder.date = views.findViewById(R.id.timedate);
        holder.vehicle = views.findViewById(R.id.vehicle);



        holder.id.setText(ids.get(i));
        holder.zone.setText(zone.get(i));
        holder.date.setText(date.get(i));
        holder.vehicle.setText(vehicle.get(i));

        return views;
    }

    /**
     * Only id, zone, vehicle and date are assigned, inside getView; the other fields stay null.
     */
    public class Holder {
        TextView id;
        TextView zone;
        TextView vehicle;
        TextView date;
        ImageView img;
        TextView troutd;
        TextView cashout;
        TextView paidtype;
        TextView custid;
        TextView pucity;
        TextView docity;
    }


}
