/*
 * Connects the login screen's views to LoginMpActivity. bind looks up each required view by id in
 * the source, casts it into the matching public field of the target, and for seven clickable views
 * attaches a listener that forwards the click to target.onClick. unbind clears the seven fields
 * that bind filled. bind has to run before the activity reads any of these fields. The description
 * string passed with each lookup names the field or method that ButterKnife reports when that id
 * is missing from the layout.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mitaro.mpzxjl.R;
import com.mitaro.mpzxjl.ui.view.ClearEditText;

public class LoginMpActivity$$ViewBinder<T extends LoginMpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_userpwd, "field 'et_userpwd'");
    target.et_userpwd = finder.castView(view, R.id.et_userpwd, "field 'et_userpwd'");
    // btn_login is both stored in a field and given a click handler, so the description names
    // both; the same pattern holds for imv_hidepwd and btn_sms.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    // The debouncing listener ignores a repeat click that arrives before the previous click has
    // been processed. Every listener here calls the same target.onClick, which tells the views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_phone, "field 'imv_phone'");
    target.imv_phone = finder.castView(view, R.id.imv_phone, "field 'imv_phone'");
    view = finder.findRequiredView(source, R.id.imv_userpwd, "field 'imv_userpwd'");
    target.imv_userpwd = finder.castView(view, R.id.imv_userpwd, "field 'imv_userpwd'");
    view = finder.findRequiredView(source, R.id.imv_hidepwd, "field 'imv_hidepwd' and method 'onClick'");
    target.imv_hidepwd = finder.castView(view, R.id.imv_hidepwd, "field 'imv_hidepwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sms, "field 'btn_sms' and method 'onClick'");
    target.btn_sms = finder.castView(view, R.id.btn_sms, "field 'btn_sms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // tv_protocol and the views after it are bound only for their clicks, so the activity keeps no
    // field for them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_protocol2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_qqlogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_wxlogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and keep their
   * reference to target.
   */
  @Override public void unbind(T target) {
    target.et_username = null;
    target.et_userpwd = null;
    target.btn_login = null;
    target.imv_phone = null;
    target.imv_userpwd = null;
    target.imv_hidepwd = null;
    target.btn_sms = null;
  }
}
