/*
 * Binds the collection viewer's pager, its two RelativeLayouts and its counter label by resource
 * id, casting each found view to its field's type; unbind nulls the same four fields.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class LookScPicActivity$$ViewBinder<T extends LookScPicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw instead of leaving the field null; the quoted
    // label is what that message reports.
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
