/*
 * Dialog button handler built with an EditActivity. Whichever button is pressed, it only dismisses
 * the dialog.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.DialogInterface;

final class CloseDialogListener
  implements android.content.DialogInterface.OnClickListener
{

  CloseDialogListener(EditActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
	  dialog.dismiss();
  }

  final EditActivity activity;
}
