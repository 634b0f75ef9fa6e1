// Stand-in for RongCloud IMKit's ConversationListFragment: a plain support Fragment that keeps
// the conversation-list URI it is given (there is no IM service to list conversations from).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
