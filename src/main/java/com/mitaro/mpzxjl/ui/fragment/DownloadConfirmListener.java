/*
 * Dialog button listener for a download prompt: it closes the fragment's mainAlertDialog and then
 * starts the download of the URL it was constructed with.
 */
package com.mitaro.mpzxjl.ui.fragment;

import android.content.DialogInterface;

class DownloadConfirmListener
  implements DialogInterface.OnClickListener
{
  final MinesFragment fragment;
  final String url;
  
  DownloadConfirmListener(MinesFragment fragment, String url)
  {
    this.fragment = fragment;
    this.url = url;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.fragment.mainAlertDialog.dismiss();
    this.fragment.downLoad(this.url);
  }
}
