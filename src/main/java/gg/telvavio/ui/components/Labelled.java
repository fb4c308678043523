/*
 * Sealed interface over a closed set of item and setting types, each of which exposes a label
 * string.
 */
package gg.telvavio.ui.components;

public sealed interface Labelled permits AccountRow, AccountRowModel, ActionItem3, ButtonSpec5, FlagItem, Icon, IconItem, ImageSetting, Item3, KeyItem, KeyedValue, RangeItem, Section4, SelectionSetting, SettingOption2, Slider, SliderItem, TextItem, TintedAction, ToggleItem2 {
    String label();
}
