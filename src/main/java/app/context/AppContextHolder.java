/*
 * Keeps one process-wide Android Context in a lazily built singleton; getContext returns null
 * until setContext has stored one.
 */
package app.context;

import android.content.Context;

/**************************************************************************************************
 * 全局唯一上下文类
 *************************************************************************************************/
public class AppContextHolder {
    private static volatile AppContextHolder instance;
    private Context context;
    private AppContextHolder(){}
    /**
     * Double-checked locking: the volatile field makes the unlocked check see a fully built
     * instance, and the locked recheck stops two racing threads from each creating one.
     */
    public static AppContextHolder getInstance(){
        if(instance == null){
            synchronized (AppContextHolder.class){
                if(instance == null){
                    instance = new AppContextHolder();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
