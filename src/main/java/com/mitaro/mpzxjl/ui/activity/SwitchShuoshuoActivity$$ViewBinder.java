/*
 * Wires the two view fields of SwitchShuoshuoActivity: bind looks up the list and title views in
 * the given source, failing if either is missing, and casts them into the target; unbind clears
 * both references again.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class SwitchShuoshuoActivity$$ViewBinder<T extends SwitchShuoshuoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_main, "field 'lv_main'");
    target.lv_main = finder.castView(view, R.id.lv_main, "field 'lv_main'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.lv_main = null;
    target.title = null;
  }
}
