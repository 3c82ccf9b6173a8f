/*
 * Holds one reading-record card's views, which ButterKnife binds from the item_shelf_record
 * layout. The rounded corners and shadow of the cover frame are set once, when the holder is
 * created, so binds do not redo them. shelfLookup keeps the last async shelf check so that a
 * rebind can cancel it.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import io.reactivex.disposables.Disposable;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtils;

public class BookShelfRecordViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.shadow)
    public QMUIFrameLayout shadow;
    @BindView(R.id.cover)
    public ImageView mCover;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.author)
    public TextView mAuthor;
    @BindView(R.id.progress)
    public TextView mProgress;
    @BindView(R.id.read)
    public View mRead;
    @BindView(R.id.addShelf)
    public View mAddShelf;
    /**
     * The shelf lookup of the last bind, set by MoreRecordAdapter.
     */
    public Disposable shelfLookup;

    public BookShelfRecordViewHolder(@NonNull View itemView) {
        super(itemView);
        // The binding must run before the next line, because shadow is null until then.
        ButterKnife.bind(this, itemView);

        // Applies a 4dp corner radius, an 8dp shadow and a shadow alpha of 0.5.
        shadow.setRadiusAndShadow(DensityUtils.dp2px(4.0F), DensityUtils.dp2px(8.0F), 0.5f);
    }
}
