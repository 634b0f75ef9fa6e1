/*
 * Overrides the four BaseActivity hooks and onClick with empty bodies, so this activity sets no
 * layout, binds no views, loads no data and ignores clicks.
 */
package franchisee.jobnew.foxconnjoin.activity;

import android.view.View;

import franchisee.jobnew.foxconnjoin.activity.base.BaseActivity;

public class WuLiuMessageDetailsAty extends BaseActivity {

    @Override
    protected void setContentview() {

    }

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void initializeonclick() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {

    }
}
