/*
 * ButterKnife binder for BindQQActivity. bind casts the required R.id.et_qq view into et_qq, and
 * unbind sets et_qq back to null.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class BindQQActivity$$ViewBinder<T extends BindQQActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_qq, "field 'et_qq'");
    target.et_qq = finder.castView(view, R.id.et_qq, "field 'et_qq'");
  }

  @Override
  public void unbind(T target) {
    target.et_qq = null;
  }
}
