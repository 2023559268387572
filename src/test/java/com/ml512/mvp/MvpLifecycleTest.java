/*
 * Checks under Robolectric that the MVP base activity, fragment and dialog fragment attach their
 * presenter before they call initData, and detach it when they are torn down. Each subclass below
 * creates a RecordingPresenter on the shared events list and logs its own initData there too, so
 * the order of the list is the order of the calls. The list is static and outlives every test, so
 * each scenario clears it first.
 */
package com.ml512.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MvpLifecycleTest {

    /** Records what happens to it, in order, with the events of its view. */
    static class RecordingPresenter extends BasePresenter<MvpView> {
        /**
         * The list is handed in rather than owned, so the presenter and its view log into one
         * sequence. Each event is added after the super call, so it marks an attach or detach that
         * has finished.
         */
        final List<String> events;

        RecordingPresenter(List<String> events) {
            this.events = events;
        }

        @Override
        public void attachView(MvpView view) {
            super.attachView(view);
            events.add("attach");
        }

        @Override
        public void detachView(boolean retainInstance) {
            super.detachView(retainInstance);
            events.add("detach");
        }
    }

    /**
     * Static because the framework builds the activity and fragments through their no-argument
     * constructors, so the list can't be passed to them.
     */
    static final List<String> events = new ArrayList<>();

    /**
     * Public and static so that Robolectric and the fragment manager can instantiate it by
     * reflection.
     */
    public static class UserActivity extends MvpActivity<MvpView, RecordingPresenter> {
        @Override
        protected RecordingPresenter createPresenter() {
            return new RecordingPresenter(events);
        }

        @Override
        protected int getLayoutId() {
            // A framework layout, so the test needs no resource of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            events.add("initData");
        }
    }

    public static class UserFragment extends MvpFragment<MvpView, RecordingPresenter> {
        @Override
        protected RecordingPresenter createPresenter() {
            return new RecordingPresenter(events);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            events.add("initData");
        }
    }

    public static class UserDialogFragment extends MvpDialogFragment<MvpView, RecordingPresenter> {
        @Override
        protected RecordingPresenter createPresenter() {
            return new RecordingPresenter(events);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            events.add("initData");
        }
    }

    @Test
    public void activityAttachesBeforeInitDataAndDetachesOnDestroy() {
        events.clear();
        // setup() takes the activity through create, start and resume, so both events are logged
        // by the time it returns.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        assertEquals(List.of("attach", "initData"), events);
        assertTrue(controller.get().presenter != null);
        controller.destroy();
        assertEquals(List.of("attach", "initData", "detach"), events);
    }

    @Test
    public void fragmentsAttachBeforeInitDataAndDetachWhenTheirViewGoes() {
        // A plain FragmentActivity hosts the fragments. android.R.id.content exists in any
        // activity's window, so it serves as the container.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = host.getSupportFragmentManager();

        events.clear();
        UserFragment fragment = new UserFragment();
        // commitNow runs the transaction at once, so the events can be asserted on the next line
        // without idling the looper.
        manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(List.of("attach", "initData"), events);
        // Removing the fragment destroys its view, and that is what triggers the detach.
        manager.beginTransaction().remove(fragment).commitNow();
        assertEquals(List.of("attach", "initData", "detach"), events);

        events.clear();
        UserDialogFragment dialog = new UserDialogFragment();
        dialog.showNow(manager, "dialog");
        assertEquals(List.of("attach", "initData"), events);
        // The dialog is removed by a transaction, like the plain fragment, rather than dismissed.
        manager.beginTransaction().remove(dialog).commitNow();
        assertEquals(List.of("attach", "initData", "detach"), events);
    }
}
