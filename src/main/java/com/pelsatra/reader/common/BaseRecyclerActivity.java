/*
 * Base for list screens. onCreate inflates the shared layout and binds the title bar, refresh
 * layout, list, loading view and error view, then calls initRefresh and initTitleBar so the
 * subclass can set them up. The subclass fetches in loadInitialData, which a tap on the error view
 * calls again, and it toggles showLoading and showError itself. Subscriptions passed to
 * addDisposable are disposed together in onDestroy.
 */
package com.pelsatra.reader.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.reader.R;
import com.pelsatra.reader.widget.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A screen with a title bar and a list in a refresh layout, with a loading view shown at start and
 * an error view that retries when tapped.
 */
public abstract class BaseRecyclerActivity extends Activity {
    protected Context mContext;
    protected TitleBar mTitleBar;
    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    private View mLoadingView;
    private View mErrorView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycler);
        mContext = this;
        mTitleBar = findViewById(R.id.titleBar);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mLoadingView = findViewById(R.id.loading);
        mErrorView = findViewById(R.id.error);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInitialData();
            }
        });

        // Runs after every field is bound, so the hooks can use them; onCreate never calls
        // loadInitialData itself.
        initRefresh();
        initTitleBar();
    }

    public abstract void initRefresh();

    public abstract void initTitleBar();

    public abstract void loadInitialData();

    protected void showLoading(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showError(boolean show) {
        mErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy; in RxJava a disposed CompositeDisposable also disposes
        // anything added to it later.
        disposables.dispose();
        super.onDestroy();
    }
}
