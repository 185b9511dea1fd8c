/*
 * Dialog button listener whose onClick does nothing, so the dialog just closes on its own.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.DialogInterface;

class EmptyClickListener
  implements DialogInterface.OnClickListener
{
  final MinesFragment fragment;
  
  EmptyClickListener(MinesFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
