/*
 * Binds FindPassWordActivity's six annotated view fields for ButterKnife. bind finds each id in
 * source as a required view and casts it to the field's type. The quoted field description labels
 * the failure if an id is missing. unbind sets the same six fields back to null so the target
 * stops holding the views.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class FindPassWordActivity$$ViewBinder<T extends com.mitaro.mpzxjl.ui.activity.FindPassWordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_userpwd, "field 'et_userpwd'");
    target.et_userpwd = finder.castView(view, R.id.et_userpwd, "field 'et_userpwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view = finder.findRequiredView(source, R.id.imv_phone, "field 'imv_phone'");
    target.imv_phone = finder.castView(view, R.id.imv_phone, "field 'imv_phone'");
    view = finder.findRequiredView(source, R.id.imv_userpwd, "field 'imv_userpwd'");
    target.imv_userpwd = finder.castView(view, R.id.imv_userpwd, "field 'imv_userpwd'");
    view = finder.findRequiredView(source, R.id.imv_hidepwd, "field 'imv_hidepwd'");
    target.imv_hidepwd = finder.castView(view, R.id.imv_hidepwd, "field 'imv_hidepwd'");
  }

  /**
   * Clears exactly the fields that bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.et_username = null;
    target.et_userpwd = null;
    target.btn_login = null;
    target.imv_phone = null;
    target.imv_userpwd = null;
    target.imv_hidepwd = null;
  }
}
