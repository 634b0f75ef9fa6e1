package franchisee.jobnew.foxconnjoin.activity;

import android.view.View;
import android.widget.TextView;

import franchisee.jobnew.foxconnjoin.R;

/**
 * 添加地址: EditAddressActivity's form, opened without an address, so saving inserts a new one.
 */
public class AddAddressActivity extends EditAddressActivity {

    @Override
    protected void initializeData() {
        // Runs the edit form's setup first, so the title and hidden delete button set below
        // override whatever it set.
        super.initializeData();
        ((TextView) findViewById(R.id.acbar_title_on)).setText("添加地址");
        findViewById(R.id.tv_delete_address).setVisibility(View.GONE);
    }
}
