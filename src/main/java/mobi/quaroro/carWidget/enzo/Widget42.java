/*
 * Adds nothing to Widget; WidgetPreferences uses it when the stored widget value is 42.
 */
package mobi.quaroro.carWidget.enzo;

public class Widget42 extends Widget
{
}
