/*
 * ButterKnife binder for BdzfbActivity. bind casts the required view R.id.et_content into et_zfb,
 * and unbind sets that field back to null.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class BdzfbActivity$$ViewBinder<T extends BdzfbActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_zfb'");
    target.et_zfb = finder.castView(view, R.id.et_content, "field 'et_zfb'");
  }

  @Override
  public void unbind(T target) {
    target.et_zfb = null;
  }
}
