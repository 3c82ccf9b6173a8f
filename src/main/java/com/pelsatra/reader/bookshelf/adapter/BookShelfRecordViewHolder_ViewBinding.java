/*
 * ButterKnife binder for the record-card holder. The constructor finds each view by id and assigns
 * it to the matching holder field. unbind sets those fields to null and drops the target, and
 * shelfLookup is left untouched. A second unbind throws, because target is already null.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.pelsatra.reader.R;

public class BookShelfRecordViewHolder_ViewBinding implements Unbinder {
  private BookShelfRecordViewHolder target;

  @UiThread
  public BookShelfRecordViewHolder_ViewBinding(BookShelfRecordViewHolder target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has another type, and the quoted
    // field name appears in that error.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUIFrameLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.author, "field 'mAuthor'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", TextView.class);
    target.mRead = Utils.findRequiredView(source, R.id.read, "field 'mRead'");
    target.mAddShelf = Utils.findRequiredView(source, R.id.addShelf, "field 'mAddShelf'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfRecordViewHolder target = this.target;
    // Clearing target below makes a repeated unbind fail loudly rather than do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.mCover = null;
    target.mTitle = null;
    target.mAuthor = null;
    target.mProgress = null;
    target.mRead = null;
    target.mAddShelf = null;
  }
}
