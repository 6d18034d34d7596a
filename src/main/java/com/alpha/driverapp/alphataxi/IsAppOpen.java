package com.alpha.driverapp.alphataxi;

import android.os.AsyncTask;
import android.util.Log;

import com.alpha.driverapp.Helper.Constant;

import java.util.HashMap;

/**
 * Tells the server whether the driver's app is open: execute("1", driver_id) at login and
 * execute("0", driver_id) at logout. Nobody waits for the reply, which is only logged.
 */
public class IsAppOpen extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("isappopen", params[0]);
        String returnfeed = new MakeConnection().sendPut(Constant.baseUrlNew + "IsAppOpen/" + params[1], hash);
        Log.d("IsAppOpen", returnfeed);
        return returnfeed;
    }
}
