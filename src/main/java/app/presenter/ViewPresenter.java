package app.presenter;

import com.ml512.mvp.d_2;
import com.ml512.mvp.f_2;
import reactive.subscription.SubscriptionSet;

/**************************************************************************************************
 * 为各种layout的View服务的Preseneter  用于处理各种Layout数据的父类
 *************************************************************************************************/
public class ViewPresenter<V extends f_2> extends d_2<V> {
    private SubscriptionSet subscriptions = new SubscriptionSet();

    protected void clearSubscriptions(){
        if(subscriptions != null) subscriptions.clear();
    }

    @Override
    public void a(V view) {
        super.a(view);
    }

    @Override
    public void a(boolean retainInstance) {
        // Subscriptions are cleared before the set is dropped. Afterwards the null check makes
        // clearSubscriptions do nothing, and the set is never recreated.
        super.a(retainInstance);
        clearSubscriptions();
        subscriptions = null;
    }
}
