/*
 * Binds reading-history Books to the shared record card and adds an add-to-shelf button; unlike
 * the shelf adapter, it does not resize the card. On each bind, an io-thread query checks whether
 * the book is already on the shelf, and the button's visibility is set on the main thread. The
 * holder keeps that subscription, so a recycled holder cancels the lookup for its previous book
 * before starting a new one. Tapping add takes the reading position from any existing shelf
 * record, adds the book and hides the button. Tapping the card opens the reader.
 */
package com.pelsatra.reader.bookshelf.adapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookshelf.data.BookShelfDao;
import com.pelsatra.reader.bookshelf.data.BookShelfManager;
import com.pelsatra.reader.data.BookStore;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;

import java.util.List;

public class MoreRecordAdapter extends RecyclerView.Adapter<BookShelfRecordViewHolder> {
    private Context context;
    private List<Book> books;

    public MoreRecordAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public BookShelfRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookShelfRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shelf_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BookShelfRecordViewHolder holder, int position) {
        final Book book = books.get(position);
        // lastOrder counts from zero, so one is added: 0 shows chapter 1.
        String progress = "您上次阅读至 第" + (book.lastOrder + 1) + "章";

        ImageLoader.load(context, book.cover, R.drawable.default_cover, holder.mCover);
        holder.mTitle.setText(book.title);
        holder.mAuthor.setText(book.author);
        holder.mProgress.setText(progress);

        // hide the add button when the book is already on the shelf; a lookup still pending for the
        // book this holder showed before is dropped
        if (holder.shelfLookup != null) {
            // Without this, a slow lookup for the earlier book could set the button for the wrong
            // row.
            holder.shelfLookup.dispose();
        }
        holder.shelfLookup = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Emits one value and never completes; it ends only when disposed.
                emitter.onNext(BookStore.shelf().contains(book.id));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean onShelf) throws Exception {
                // INVISIBLE keeps the button's space, so the card layout does not shift.
                holder.mAddShelf.setVisibility(onShelf ? View.INVISIBLE : View.VISIBLE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // If the lookup fails, the button stays available so the user can still add the
                // book.
                holder.mAddShelf.setVisibility(View.VISIBLE);
            }
        });

        holder.mAddShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the book already has a shelf record, its chapter and position replace the
                // history values and the date becomes now, before the add.
                Book shelfBook = BookShelfDao.find(book.id);
                if (shelfBook != null) {
                    book.lastId = shelfBook.lastId;
                    book.lastOrder = shelfBook.lastOrder;
                    book.lastPos = shelfBook.lastPos;
                    book.lastDate = TimeUtils.now();
                }
                BookShelfManager.add(book);
                // Hidden at once, without waiting for a new shelf lookup.
                holder.mAddShelf.setVisibility(View.INVISIBLE);
                ToastUtils.show(1, "加入书架成功！");
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK lets the start succeed even when context is not an Activity.
                context.startActivity(ReadActivity.newIntent(context, book)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
