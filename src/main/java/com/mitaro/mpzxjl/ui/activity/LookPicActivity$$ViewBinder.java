/*
 * Fills the activity's four public view fields from its inflated layout, finding each by resource
 * id and casting it to the field's type; unbind sets the same four fields back to null.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class LookPicActivity$$ViewBinder<T extends com.mitaro.mpzxjl.ui.activity.LookPicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.vp_main, "field 'vp_main'");
    target.vp_main = finder.castView(view, R.id.vp_main, "field 'vp_main'");
    view = finder.findRequiredView(source, R.id.rl_sc, "field 'rl_sc'");
    target.rl_sc = finder.castView(view, R.id.rl_sc, "field 'rl_sc'");
    view = finder.findRequiredView(source, R.id.rl_dz, "field 'rl_dz'");
    target.rl_dz = finder.castView(view, R.id.rl_dz, "field 'rl_dz'");
    view = finder.findRequiredView(source, R.id.tv_index, "field 'tv_index'");
    target.tv_index = finder.castView(view, R.id.tv_index, "field 'tv_index'");
  }

  @Override public void unbind(T target) {
    target.vp_main = null;
    target.rl_sc = null;
    target.rl_dz = null;
    target.tv_index = null;
  }
}
