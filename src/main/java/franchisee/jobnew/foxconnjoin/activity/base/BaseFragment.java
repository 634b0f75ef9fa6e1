/*
 * Gives fragments a context captured on attach, routes view creation to creatFragmentView and
 * calls freshData on every resume. The loading-dialog and network-error helpers forward to the
 * host only when it is a BaseActivity and do nothing otherwise.
 */
package franchisee.jobnew.foxconnjoin.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of every fragment. context is the host activity, set in onAttach; onCreateView returns
 * creatFragmentView. The loading dialog and the network-error message are the host BaseActivity's.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * getStatusBarHeight and startActivity(Class) use this, so they need the fragment to be
     * attached.
     */
    protected Context context;
    protected LayoutInflater inFlater;
    /**
     * Paging defaults for subclasses: page 1, with 10 rows a page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;
    /**
     * Placeholder rows for the prototype lists.
     */
    protected List<String> testList = new ArrayList<String>(Arrays.asList("1", "2", "3"));

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return creatFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // freshData runs on every resume, including the first one after the view is created, so a
        // screen reloads each time it is shown again.
        freshData();
    }

    protected abstract View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Refresh hook, run each time the fragment resumes.
     */
    protected abstract void freshData();

    public void showLoadingDialog() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, and instanceof is false for null, so
        // the call is then skipped.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    public void closeLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeLoadingDialog();
        }
    }

    public void netError() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).netError();
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform's "status_bar_height" dimension and returns 0 when it is not
        // defined.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
