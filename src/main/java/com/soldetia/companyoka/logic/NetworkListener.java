/*
 * Keeps GlobalVar.isNetworkConnected in step with the device's connectivity. On each broadcast it
 * reads the active network and stores whether it is connected, and RequestFactory.post checks that
 * flag before sending.
 */
package com.soldetia.companyoka.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldetia.companyoka.util.GlobalVar;
import com.soldetia.companyoka.util.LogX;

//网络状态监听器
public class NetworkListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Having no active network counts as disconnected.
        GlobalVar.isNetworkConnected=activeNetwork==null?false:activeNetwork.isConnected();  
        LogX.print("NetWork changed: "+GlobalVar.isNetworkConnected);
    }



}
