package mobi.quaroro.carWidget.enzo;

import android.view.View;

/**
 * Stores "_hd" as the suffix added to the theme name, then adds the widget through Config.
 */
final class HdQualityListener
  implements android.view.View.OnClickListener
{

  HdQualityListener(Config config)
  {
    this.config = config;
  }

  public final void onClick(View view)
  {
	SettingsStore.getInstance(config.context).setQuality("_hd");
    config.addWidget();
  }

  final Config config;
}
