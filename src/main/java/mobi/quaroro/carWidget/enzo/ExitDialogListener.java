/*
 * Dialog click handler that dismisses the dialog and then finishes the Config activity, which
 * leaves the configuration screen.
 */
package mobi.quaroro.carWidget.enzo;

import android.content.DialogInterface;

final class ExitDialogListener
  implements android.content.DialogInterface.OnClickListener
{

  ExitDialogListener(Config config)
  {
    this.config = config;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    config.finish();
  }

  final Config config;
}
