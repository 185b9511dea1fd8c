/*
 * Click listener that closes the Dialog it was built with; the fragment reference is kept but
 * never read in onClick.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener
  implements OnClickListener
{
  final MinesFragment fragment;
  final Dialog dialog;

  DismissClickListener(MinesFragment fragment, Dialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }
  
  public void onClick(View v)
  {
    this.dialog.dismiss();
  }
}
