/*
 * Copies the ten bottom-bar views of a MainActivity into its public fields, and clears them again.
 * bind looks up each id in source through the finder, which fails with the quoted field
 * description if the view is absent, then casts the view to the field's type. unbind sets the same
 * ten fields to null so the activity no longer references those views. bind must run before
 * MainActivity.initView reads the fields.
 */
package com.mitaro.mpzxjl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines resolves one id in declaration order; the first id that is missing ends
   * binding with an error, so later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imv_item1, "field 'imv_item1'");
    target.imv_item1 = finder.castView(view, R.id.imv_item1, "field 'imv_item1'");
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tv_item1'");
    target.tv_item1 = finder.castView(view, R.id.tv_item1, "field 'tv_item1'");
    view = finder.findRequiredView(source, R.id.imv_item2, "field 'imv_item2'");
    target.imv_item2 = finder.castView(view, R.id.imv_item2, "field 'imv_item2'");
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tv_item2'");
    target.tv_item2 = finder.castView(view, R.id.tv_item2, "field 'tv_item2'");
    view = finder.findRequiredView(source, R.id.imv_item3, "field 'imv_item3'");
    target.imv_item3 = finder.castView(view, R.id.imv_item3, "field 'imv_item3'");
    view = finder.findRequiredView(source, R.id.tv_item3, "field 'tv_item3'");
    target.tv_item3 = finder.castView(view, R.id.tv_item3, "field 'tv_item3'");
    view = finder.findRequiredView(source, R.id.imv_item4, "field 'imv_item4'");
    target.imv_item4 = finder.castView(view, R.id.imv_item4, "field 'imv_item4'");
    view = finder.findRequiredView(source, R.id.tv_item4, "field 'tv_item4'");
    target.tv_item4 = finder.castView(view, R.id.tv_item4, "field 'tv_item4'");
    view = finder.findRequiredView(source, R.id.imv_item5, "field 'imv_item5'");
    target.imv_item5 = finder.castView(view, R.id.imv_item5, "field 'imv_item5'");
    view = finder.findRequiredView(source, R.id.tv_item5, "field 'tv_item5'");
    target.tv_item5 = finder.castView(view, R.id.tv_item5, "field 'tv_item5'");
  }

  /**
   * Clears exactly the fields that bind assigned, no more and no fewer.
   */
  @Override public void unbind(T target) {
    target.imv_item1 = null;
    target.tv_item1 = null;
    target.imv_item2 = null;
    target.tv_item2 = null;
    target.imv_item3 = null;
    target.tv_item3 = null;
    target.imv_item4 = null;
    target.tv_item4 = null;
    target.imv_item5 = null;
    target.tv_item5 = null;
  }
}
