/*
 * Shows the user's reading history, fetched from the server 20 books per page, with load-more
 * paging and pull-to-refresh turned off. loadHistory requests currentPage on an io thread and
 * parses the reply on the main thread. Parsed Books are appended to the list that the adapter
 * shares and are also saved to the local history store on an io thread. currentPage is advanced
 * before each load-more request and rolled back to lastPage on failure. totalPages, taken from the
 * first page's "nums", decides when load-more stops. The refresh layout's Loading state tells a
 * load-more apart from the first load, which uses the full-screen loading and error views.
 */
package com.pelsatra.reader.bookshelf;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.bookshelf.adapter.MoreRecordAdapter;
import com.pelsatra.reader.net.NetworkHelper;
import com.pelsatra.reader.common.BaseRecyclerActivity;
import com.pelsatra.reader.common.rx.EmptySubscriber;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreRecordActivity extends BaseRecyclerActivity {
    private List<Book> books = new ArrayList<>();
    private MoreRecordAdapter adapter;
    /**
     * Set only when page 1 arrives, from the total count in that reply.
     */
    private int totalPages;
    private int currentPage = 1;
    /**
     * Page to fall back to if the next request fails.
     */
    private int lastPage = currentPage;

    public static Intent newIntent(Context context) {
        return new Intent(context, MoreRecordActivity.class);
    }

    @Override
    public void initRefresh() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page moves forward before the request, and onError restores it.
                lastPage = currentPage;
                ++currentPage;
                loadHistory();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initTitleBar() {
        mTitleBar.setMiddleText("阅读历史");
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.getRightImageView().setVisibility(View.GONE);

        mRecyclerView.setAdapter(adapter = new MoreRecordAdapter(mContext, books));

        loadHistory();
    }

    @Override
    public void loadInitialData() {
        showLoading(true);
        showError(false);

        loadHistory();
    }

    private void loadHistory() {
        JSONObject obj = JsonUtils.newObject();
        JsonUtils.put(obj, "page", currentPage);
        // Page size must stay equal to the divisor in countPages, or the page count will be wrong.
        JsonUtils.put(obj, "size", 20);

        Map<String, String> map = NetworkHelper.buildParams("/index/user/user_history", NetworkHelper.encode(obj));
        NetworkHelper.getInstance().request("/index/user/user_history", map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Hands the subscription to the base activity.
                    addDisposable(d);
                }

                @Override
                public void onNext(String response) {
                    parseHistory(response);
                }

                @Override
                public void onError(Throwable e) {
                    // "custom" marks server-side errors that were already handled
                    if (!"custom".equals(e.getMessage())) {
                        ToastUtils.show(3, "网络罢工啦！");
                    }

                    // Restores the page so the next load-more retries it: a failed request for
                    // page 3 leaves currentPage at 2.
                    currentPage = lastPage;
                    // Loading means a load-more is in flight, so only the footer is closed;
                    // otherwise the first load failed and the error view is shown.
                    if (mRefreshLayout.getState() == RefreshState.Loading) {
                        mRefreshLayout.finishLoadMore();
                    } else {
                        showLoading(false);
                        showError(true);
                    }
                }

                @Override
                public void onComplete() {
                }

                public void parseHistory(String response) {
                    JSONObject obj = JsonUtils.parse(response);
                    String code = JsonUtils.getString(obj, "ServerNo");

                    // Any code other than "SN000" goes to handleServerCode and then to onError as
                    // "custom", which rolls back the page without the network toast.
                    if ("SN000".equals(code)) {
                        JSONObject data = JsonUtils.getObject(obj, "ResultData");

                        int nums = JsonUtils.getInt(data, "nums");

                        // total page count comes with the first page
                        if (currentPage == 1) {
                            totalPages = countPages(nums);
                        }

                        JSONArray array = JsonUtils.getArray(data, "booklist");
                        JSONObject item;

                        final List<Book> newBooks = new ArrayList<>();

                        for (int i = 0; array != null && i < array.length(); ++i) {
                            item = JsonUtils.getObjectAt(array, i);
                            if (item != null) {
                                Book book = new Book();

                                book.id = JsonUtils.getInt(item, "wid");
                                book.title = JsonUtils.getString(item, "title");
                                book.cover = JsonUtils.getString(item, "h_url");
                                book.author = JsonUtils.getString(item, "author");
                                book.desc = JsonUtils.getString(item, "description");
                                book.sort = JsonUtils.getString(item, "sort");

                                book.wordCount = JsonUtils.getInt(item, "word_total");
                                book.counts = JsonUtils.getInt(item, "counts");

                                book.lastId = JsonUtils.getInt(item, "cid");
                                // The server's chapter order is stored one lower and clamped at
                                // zero: order 5 becomes 4, and order 0 becomes -1 and then 0.
                                book.lastOrder = JsonUtils.getInt(item, "order") - 1;
                                book.lastOrder = Math.max(0, book.lastOrder);
                                book.lastDate = JsonUtils.getInt(item, "readtime");

                                newBooks.add(book);
                            }
                        }

                        appendBooks(newBooks);
                    } else {
                        NetworkHelper.handleServerCode(code);
                        onError(new Throwable("custom"));
                    }
                }
            });
    }

    /**
     * Ceiling of total / 20, but never below 1: 0 gives 1, 40 gives 2, 41 gives 3.
     */
    private int countPages(int total) {
        int pages = 0;

        if ((total % 20) == 0) {
            pages = Math.max(1, total / 20);
        } else {
            pages = Math.max(1, total / 20 + 1);
        }

        return pages;
    }

    private void appendBooks(final List<Book> newBooks) {
        books.addAll(newBooks);

        if (mRefreshLayout.getState() == RefreshState.Loading) {
            // The footer goes to no-more-data once the last page has loaded, for example page 3 of
            // 3.
            if (currentPage >= totalPages) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else {
            showLoading(false);
            // On the first load there is no footer animation to end, so the no-more flag is set
            // directly.
            mRefreshLayout.setNoMoreData(currentPage >= totalPages);
        }

        // books already holds the new items, so the inserted range starts at count minus added: 20
        // existing plus 20 new gives start 20 and count 20.
        adapter.notifyItemRangeInserted(adapter.getItemCount() - newBooks.size(), newBooks.size());

        // Saving happens off the main thread; the observable emits nothing, and the subscriber
        // only triggers the work.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                BookStore.history().saveAll(newBooks);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new EmptySubscriber<String>());
    }
}
