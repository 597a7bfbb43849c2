// Stand-in for the RongCloud IM SDK 2 (io.rong.imkit.fragment.ConversationListFragment), the chat kit's list of
// conversations: plain and empty, no conversation is listed. Its view is the layout
// res/layout/rong_conversation_list.xml, which holds the app's header rows that subclasses look up.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvarex.carnt.R;

public class ConversationListFragment extends Fragment {

    private Uri uri;

    /**
     * The uri is only stored here, whereas the SDK's fragment reads from it which conversation
     * types to list.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rong_conversation_list, container, false);
    }
}
