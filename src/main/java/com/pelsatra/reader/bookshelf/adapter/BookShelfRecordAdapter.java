/*
 * Binds a list of Books to reading-record cards sized from the screen width. Each card shows the
 * cover, title, author and last-read chapter, and opens the reader when tapped. The list is kept
 * by reference, so changes the caller makes appear after the matching notify call.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtils;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.ScreenUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;

import java.util.List;

public class BookShelfRecordAdapter extends RecyclerView.Adapter<BookShelfRecordViewHolder> {
    private Context context;
    private List<Book> books;

    public BookShelfRecordAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public BookShelfRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookShelfRecordViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_shelf_record, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull BookShelfRecordViewHolder holder, int position) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.shadow.getLayoutParams();
        // The cover frame is a third of the screen width less 90dp: on a 1080 px screen at 3x
        // density, (1080 - 270) / 3 gives 270 px.
        layoutParams.width = (int) ((ScreenUtils.getScreenWidth() - DensityUtils.dp2px(90.0F)) / 3.0f);
        holder.shadow.setLayoutParams(layoutParams);

        layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The card takes three quarters of the screen width, so 810 px on a 1080 px screen.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
        holder.itemView.setLayoutParams(layoutParams);

        final Book book = books.get(position);
        // lastOrder counts from zero, so one is added for display: lastOrder 4 shows chapter 5.
        String progress = "您上次阅读至 第" + (book.lastOrder + 1) + "章";

        ImageLoader.load(context, book.cover, R.drawable.default_cover, holder.mCover);
        holder.mTitle.setText(book.title);
        holder.mAuthor.setText(book.author);
        holder.mProgress.setText(progress);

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
