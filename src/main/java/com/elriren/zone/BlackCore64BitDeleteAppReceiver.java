/*
 * Passes two broadcast actions to the result callback. A delete action forwards the packageName
 * and userID extras. A start action forwards an empty name with -1000 as a marker. Other actions,
 * or a null callback, do nothing.
 */
package com.elriren.zone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elriren.zone.utils.ResultCallback;

public class BlackCore64BitDeleteAppReceiver extends BroadcastReceiver {

    private ResultCallback callback;

    public BlackCore64BitDeleteAppReceiver(ResultCallback<String> callback){
        this.callback = callback;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(action.equals("com.black.core.delete.app")){
            if (callback!=null){
                String packageName = intent.getStringExtra("packageName");
                // A missing userID extra falls back to user 0.
                int userID = intent.getIntExtra("userID",0);
                callback.onResult(packageName,userID);
            }
        }else if(action.equals("com.black.core.start.app")){
            if (callback!=null){
                callback.onResult("",-1000);
            }
        }
    }
}
