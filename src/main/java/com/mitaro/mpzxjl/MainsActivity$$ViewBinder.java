/*
 * Copies eight bottom-bar views of a MainsActivity into its public fields, and clears them on
 * unbind. bind resolves ids for cells 1, 2, 3 and 5 only, since the activity declares no fields
 * for cell 4. Each lookup fails with the quoted field description if the view is missing, and
 * castView converts it to the field type.
 */
package com.mitaro.mpzxjl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainsActivity$$ViewBinder<T extends MainsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in declaration order; the first absent id ends binding with an error, leaving
   * later fields unset.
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
    view = finder.findRequiredView(source, R.id.imv_item5, "field 'imv_item5'");
    target.imv_item5 = finder.castView(view, R.id.imv_item5, "field 'imv_item5'");
    view = finder.findRequiredView(source, R.id.tv_item5, "field 'tv_item5'");
    target.tv_item5 = finder.castView(view, R.id.tv_item5, "field 'tv_item5'");
  }

  /**
   * Mirrors bind field for field, so none of the eight views stays referenced.
   */
  @Override public void unbind(T target) {
    target.imv_item1 = null;
    target.tv_item1 = null;
    target.imv_item2 = null;
    target.tv_item2 = null;
    target.imv_item3 = null;
    target.tv_item3 = null;
    target.imv_item5 = null;
    target.tv_item5 = null;
  }
}
