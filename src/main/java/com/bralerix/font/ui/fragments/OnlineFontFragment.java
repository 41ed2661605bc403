/*
 * Lists fonts fetched from a font server in a grid, leaving out fonts that are already downloaded.
 * d() starts the request, and the result comes back on OnlineFontCallback, which holds the
 * fragment only through a weak reference. On success the callback filters the server list against
 * FontCenter's downloaded fonts and hands the rest to showFonts; on failure it passes the message
 * to showErrorMessage. Results that arrive before onViewCreated has created the adapter are
 * dropped by the null check in showFonts. x(), z(), pauseAdapter and resumeAdapter forward to the
 * adapter's start, stop, pause and resume.
 */
package com.bralerix.font.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.kikatech.ime.indian.uc.R;
import com.bralerix.utils.ErrorLogger;
import com.bralerix.font.ui.adapters.OnlineFontAdapter;
import com.bralerix.ui.fragment.BaseFragment;
import com.bralerix.ui.fragment.FragmentCallback;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.IHttpCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 在线字体Fragment
 */
public class OnlineFontFragment extends BaseFragment implements FragmentCallback {
    private OnlineFontAdapter adapter;

    public static OnlineFontFragment newInstance() {
        return new OnlineFontFragment();
    }

    @Override
    protected int getSpanCount() {
        return 4;
    }

    @Override
    protected synchronized void loadOnlineFonts() {
        // The request returns asynchronously through OnlineFontCallback, which does not keep this
        // fragment alive while it waits.
        FontCenter.getInstance()
                .getCateFontListFromServer(new OnlineFontCallback(this), "315");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(l(),
                m().getInteger(R.integer.recycler_view_grid_layout_manager_font_span_count));
        recyclerView.setLayoutManager(layoutManager);
        // Items of view type 2 get layoutManager.b() spans; every other item takes one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                if (2 == adapter.getItemViewType(position)) {
                    spanSize = layoutManager.b();
                } else {
                    spanSize = 1;
                }
                return spanSize;
            }
        });
        adapter = new OnlineFontAdapter(k());
        recyclerView.setAdapter(adapter);
        recyclerView.showProgress();
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_local_font;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_font);
    }

    @Override
    protected String getTabKey() {
        return "font_online";
    }

    @Override
    protected int getFabColor() {
        return m().getColor(R.color.fab_bg_font);
    }

    private synchronized void showFonts(List<Font> datas) {
        // A null list shows the empty-data message only when k() is non-null, while an empty but
        // non-null list goes to the adapter as is.
        if (datas == null) {
            if (k() != null) {
                showErrorMessage(getString(R.string.empty_data));
            }
        } else {
            if (adapter != null) {
                adapter.setFonts(datas);
            }
        }
    }

    @Override
    public void pauseAdapter() {
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void resumeAdapter() {
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Loading starts here, after super.d.
        loadOnlineFonts();
    }

    @Override
    public void x() {
        super.x();
        if (adapter != null) {
            adapter.start();
        }
    }

    @Override
    public void z() {
        // The adapter is stopped before super.z runs.
        if (adapter != null) {
            adapter.stop();
        }
        super.z();
    }

    private static class OnlineFontCallback implements IHttpCallBack {
        /**
         * A weak reference, so an unanswered request never keeps the fragment from being
         * collected.
         */
        private WeakReference<OnlineFontFragment> fragmentRef;

        public OnlineFontCallback(OnlineFontFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onErr(String msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            try {
                OnlineFontFragment fragment = fragmentRef.get();
                // When fragment.q() returns true the error message is dropped.
                if (fragment.q()) {
                    return;
                }
                fragmentRef.get().showErrorMessage(msg);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            try {
                // The raw result is cast unchecked; a wrong type throws inside this try and is
                // only logged.
                List<Font> fonts = FontCenter.getInstance().getFonts((List<Font>) obj);
                // 获取已下载的本地字体
                List<Font> downloadedFonts = FontCenter.getInstance().getDownloadedFonts();
                // 剔除服务器返回字体列表中已经下载过的字体
                List<Font> list = new ArrayList<>();
                for (int i = 0; i < fonts.size(); i++) {
                    // Matching uses Font.equals; for example a server list A, B, C with B
                    // downloaded leaves A, C.
                    if (!downloadedFonts.contains(fonts.get(i))) {
                        list.add(fonts.get(i));
                    }
                }
                // The reference is read again after filtering because the fragment may have been
                // collected meanwhile.
                OnlineFontFragment fragment = fragmentRef.get();
                if (fragment == null || fragment.q()) {
                    return;
                }
                fragment.showFonts(list);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
