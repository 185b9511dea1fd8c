/*
 * Shows a static page whose one active element copies a fixed text to the clipboard and confirms
 * with a toast. The page is built once and kept in rootView, and loadData returns an empty result
 * at once because there is nothing to fetch.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.view.ContentPage;
import com.mitaro.mpzxjl.utils.CommonUtil;
import com.mitaro.mpzxjl.utils.LogUtils;

public class FindFragment extends BaseFragment {
    private ContentPage rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached page is detached from its old parent before being returned, because a view can
        // be attached to only one parent.
        if (rootView == null) {
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_find, null);
                    view.findViewById(R.id.tv_qun).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.i("开始复制");
                            // getActivity is non-null here, since the click can only happen while
                            // the view is attached to the activity.
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context
                            .CLIPBOARD_SERVICE);

                            // "Label" is only a description attached to the clip; the fixed second
                            // argument is the text that gets pasted.
                            ClipData mClipData = ClipData.newPlainText("Label", "123456789");
                            cm.setPrimaryClip(mClipData);
                            LogUtils.toast("已复制!");
                        }
                    });
                    return view;
                }

                @Override
                public Object loadData() {
                    return "";
                }
            };
        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }
}
