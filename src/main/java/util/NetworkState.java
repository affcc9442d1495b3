/*
 * Lazily created singleton around ConnectivityManager; init(Context) must be called before
 * isNetworkAvailable, since the manager field starts out null.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络情况
 */
public class NetworkState {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile NetworkState instance = null;
    private ConnectivityManager connectivityManager = null;

    private NetworkState() {

    }

    public static NetworkState getInstance(){
        if(instance == null){
            // The null check is repeated inside the lock, so racing callers share one instance.
            synchronized(NetworkState.class){
                if(instance == null)
                    instance = new NetworkState();
            }
        }
        return instance;
    }

    public void init(Context context){
        // The application context is used so the singleton does not hold on to an activity.
        connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable(){
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself available.
        return !(networkInfo == null || !networkInfo.isAvailable());
    }

}
