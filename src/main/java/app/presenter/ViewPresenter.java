/*
 * Base presenter for layout views that owns a CompositeSubscription and clears it when the view
 * detaches, so Rx work started for a view does not outlive it.
 */
package app.presenter;

import com.ml512.mvp.BasePresenter;
import com.ml512.mvp.MvpView;
import rx.subscriptions.CompositeSubscription;

/**************************************************************************************************
 * 为各种layout的View服务的Preseneter  用于处理各种Layout数据的父类
 *************************************************************************************************/
public class ViewPresenter<V extends MvpView> extends BasePresenter<V> {
    private CompositeSubscription subscriptions = new CompositeSubscription();

    protected void clearSubscriptions(){
        if(subscriptions != null) subscriptions.clear();
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        clearSubscriptions();
        // Leaves the field null, so later clearSubscriptions calls skip through their null check;
        // attachView does not create a new one.
        subscriptions = null;
    }
}
