/*
 * Binds the eleven views of MpDetailActivity's layout into its public fields, and clears them
 * again. bind looks up each view by resource id inside the given source and casts it to the
 * field's type. unbind then nulls exactly the same fields.
 */
package com.mitaro.mpzxjl.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mitaro.mpzxjl.R;

public class MpDetailActivity$$ViewBinder<T extends MpDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description if an id is absent from the source,
   * so every id here must exist in the inflated layout. castView converts the view to the declared
   * field type, so a field whose type changes in the activity needs a matching widget in the
   * layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imv_mp, "field 'imv_mp'");
    target.imv_mp = finder.castView(view, R.id.imv_mp, "field 'imv_mp'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'll_main'");
    target.ll_main = finder.castView(view, R.id.ll_main, "field 'll_main'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tv_total'");
    target.tv_total = finder.castView(view, R.id.tv_total, "field 'tv_total'");
    view = finder.findRequiredView(source, R.id.imv_uppload, "field 'imv_uppload'");
    target.imv_uppload = finder.castView(view, R.id.imv_uppload, "field 'imv_uppload'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_remark, "field 'et_remark'");
    target.et_remark = finder.castView(view, R.id.et_remark, "field 'et_remark'");
    view = finder.findRequiredView(source, R.id.btn_sure_submit, "field 'btn_sure_submit'");
    target.btn_sure_submit = finder.castView(view, R.id.btn_sure_submit, "field 'btn_sure_submit'");
  }

  /**
   * Nulls the same eleven fields that bind set. Any activity code that runs after unbind and
   * touches them sees null.
   */
  @Override public void unbind(T target) {
    target.imv_mp = null;
    target.ll_main = null;
    target.tv_name = null;
    target.tv_price = null;
    target.tv_num = null;
    target.tv_total = null;
    target.imv_uppload = null;
    target.et_address = null;
    target.et_phone = null;
    target.et_remark = null;
    target.btn_sure_submit = null;
  }
}
