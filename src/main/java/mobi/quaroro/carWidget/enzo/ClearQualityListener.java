package mobi.quaroro.carWidget.enzo;

import android.view.View;

/**
 * Clears the quality suffix added to the theme name, then adds the widget through Config.
 */
final class ClearQualityListener
  implements android.view.View.OnClickListener
{

  ClearQualityListener(Config config)
  {
    this.config = config;
  }

  public final void onClick(View view)
  {
	SettingsStore.getInstance(config.context).setQuality("");
    config.addWidget();
  }

  final Config config;
}
