package com.pelsatra.reader.bookshelf.adapter;

import a.a.a.b.a_2;
import a.a.ab;
import a.a.ad;
import a.a.ae;
import a.a.f.g;
import a.a.m.b;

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

/**
 * Full history list, using the same item layout as the shelf row plus an add-to-shelf button.
 */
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
        String progress = "您上次阅读至 第" + (book.lastOrder + 1) + "章";

        ImageLoader.load(context, book.cover, R.drawable.default_cover, holder.mCover);
        holder.mTitle.setText(book.title);
        holder.mAuthor.setText(book.author);
        holder.mProgress.setText(progress);

        // hide the add button when the book is already on the shelf
        ab.a(new ae<Boolean>() {
            @Override
            public void a(ad<Boolean> emitter) throws Exception {
                emitter.onNext(BookStore.shelf().contains(book.id));
            }
        }).c(b.b()).a(a_2.a()).b(new g<Boolean>() {
            @Override
            public void accept(Boolean onShelf) throws Exception {
                holder.mAddShelf.setVisibility(onShelf ? View.INVISIBLE : View.VISIBLE);
            }
        }, new g<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // If the shelf lookup fails, the add button stays visible.
                holder.mAddShelf.setVisibility(View.VISIBLE);
            }
        });

        holder.mAddShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the book already has a saved shelf entry, its reading position is copied
                // over so that adding does not reset progress. The date is set to now.
                Book shelfBook = BookShelfDao.find(book.id);
                if (shelfBook != null) {
                    book.lastId = shelfBook.lastId;
                    book.lastOrder = shelfBook.lastOrder;
                    book.lastPos = shelfBook.lastPos;
                    book.lastDate = TimeUtils.now();
                }
                BookShelfManager.add(book);
                // The button is hidden right away, without waiting for a new shelf lookup.
                holder.mAddShelf.setVisibility(View.INVISIBLE);
                ToastUtils.show(1, "加入书架成功！");
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
