/*
 * Reports a game launch by sending the game's display name and package name as query parameters to
 * the startGame endpoint through OkhttpRequestUtil.get. The callback overrides have empty bodies,
 * so nothing is done with the reply.
 */
package com.elriren.zone.other;

import android.app.Activity;

import com.elriren.zone.ServiceInterface;
import com.elriren.zone.http.TCallback;
import com.elriren.zone.utils.OkhttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class MyGameManager {

    /**
     * The volatile field and the second null check inside the lock make sure that, under
     * double-checked locking, only one instance is created and that other threads see it fully
     * built.
     */
    private volatile static  MyGameManager sInstance;

    public static MyGameManager getInstance() {
        if (sInstance == null) {
            synchronized (MyGameManager.class) {
                if (sInstance == null) {
                    sInstance = new MyGameManager();
                }
            }
        }
        return sInstance;
    }

    public void statisticGameLaunchTimes(Activity activity, String name, String packageName) {
        Map<String,Object> map=new HashMap<>();
        map.put("game_name", name);
        map.put("pkg_name", packageName);
        OkhttpRequestUtil.get(activity, ServiceInterface.startGame, map, new TCallback<String>(activity, String.class) {
            @Override
            public void onSuccess(String response, int id) {

            }

            @Override
            public void onFaild(int code, String errorMsg) {

            }

            @Override
            public void onNoData(int code, String errorMsg) {

            }

        });

    }
}
