/*
 * Binds four views of the ClothByCategoryActivity layout to the activity's fields by looking each
 * one up through the finder by resource id and casting it to the field's type, and reset sets
 * those same fields back to null.
 */
package com.dalnerix.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalnerix.R;
import com.lanvavex.view.ObservableScrollViewWithFling;

public class ClothByCategoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClothByCategoryActivity target, Object source) {
    View view;
    // The text passed to findRequiredView names the field, so a layout that lacks this id fails
    // with a message that points at the field left unbound.
    view = finder.findRequiredView(source, R.id.observable_sv, "field 'mScrollView'");
    target.mScrollView = (ObservableScrollViewWithFling) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_above_photo, "field 'llTintLayer'");
    target.llTintLayer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fl_image, "field 'flImage'");
    target.flImage = (FrameLayout) view;
  }

  public static void reset(ClothByCategoryActivity target) {
    target.mScrollView = null;
    target.mTitle = null;
    target.llTintLayer = null;
    target.flImage = null;
  }
}
