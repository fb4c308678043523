/*
 * Merges two optional component records of one type field by field, so an override record can be
 * layered over a base. Each public combine method hands off to one private merge, which returns
 * the other argument when either is null and otherwise builds a new record from both, leaving the
 * inputs unchanged. String fields fall back to base when the override is blank, meaning empty or
 * whitespace only, while every other field falls back only when the override value is null.
 */
package gg.telvavio.ui.components;

import kotlin.text.StringsKt;

public final class ThemeMergeKt {
    public static final ComponentConfig combineText(ComponentConfig base, ComponentConfig override) {
        return mergeText(base, override);
    }

    public static final ComponentData combineLabel(ComponentData base, ComponentData override) {
        return mergeLabel(base, override);
    }

    public static final ComponentLayout combineBox(ComponentLayout base, ComponentLayout override) {
        return mergeBox(base, override);
    }

    // Values of override win; null or blank ones fall back to base.
    private static ComponentConfig mergeText(ComponentConfig base, ComponentConfig override) {
        // When either side is null the other is returned as the same instance, and two nulls give
        // null, so callers must handle a null result.
        if (base == null || override == null) {
            return override != null ? override : base;
        } else {
            // Arguments must stay in the order the ComponentConfig constructor expects. Blankness,
            // not null, decides text, tooltip, hint and subtitle: an override text of two spaces
            // yields the base text, even when that is blank too. Non-string fields test only for
            // null, so an override enabled of false still wins over a base of true.
            return new ComponentConfig(StringsKt.isBlank(override.getText()) ? base.getText() : override.getText(), override.getWidth() != null ? override.getWidth() : base.getWidth(), override.getHeight() != null ? override.getHeight() : base.getHeight(), StringsKt.isBlank(override.getTooltip()) ? base.getTooltip() : override.getTooltip(), override.getOpacity() != null ? override.getOpacity() : base.getOpacity(), override.getScale() != null ? override.getScale() : base.getScale(), override.getEnabled() != null ? override.getEnabled() : base.getEnabled(), StringsKt.isBlank(override.getHint()) ? base.getHint() : override.getHint(), StringsKt.isBlank(override.getSubtitle()) ? base.getSubtitle() : override.getSubtitle(), override.getIcon() != null ? override.getIcon() : base.getIcon(), override.getPadding() != null ? override.getPadding() : base.getPadding(), override.getLineSpacing() != null ? override.getLineSpacing() : base.getLineSpacing(), override.getMaxLines() != null ? override.getMaxLines() : base.getMaxLines(), override.getMinLines() != null ? override.getMinLines() : base.getMinLines());
        }
    }

    private static ComponentData mergeLabel(ComponentData base, ComponentData override) {
        if (base == null || override == null) {
            return override != null ? override : base;
        } else {
            // Parent and width fall back on null; title, subtitle, text and hint fall back on
            // blankness, so the override can never clear one of them to empty.
            return new ComponentData(override.getParent() != null ? override.getParent() : base.getParent(), StringsKt.isBlank(override.getTitle()) ? base.getTitle() : override.getTitle(), override.getWidth() != null ? override.getWidth() : base.getWidth(), StringsKt.isBlank(override.getSubtitle()) ? base.getSubtitle() : override.getSubtitle(), StringsKt.isBlank(override.getText()) ? base.getText() : override.getText(), StringsKt.isBlank(override.getHint()) ? base.getHint() : override.getHint());
        }
    }

    private static ComponentLayout mergeBox(ComponentLayout base, ComponentLayout override) {
        if (base == null || override == null) {
            return override != null ? override : base;
        } else {
            // Icons, count, visibility, dismissibility and the width bounds fall back on null;
            // title, subtitle, caption, label and tooltip fall back on blankness.
            return new ComponentLayout(override.getLeftIcon() != null ? override.getLeftIcon() : base.getLeftIcon(), override.getRightIcon() != null ? override.getRightIcon() : base.getRightIcon(), override.getCount() != null ? override.getCount() : base.getCount(), override.getOverlayIcon() != null ? override.getOverlayIcon() : base.getOverlayIcon(), StringsKt.isBlank(override.getTitle()) ? base.getTitle() : override.getTitle(), StringsKt.isBlank(override.getSubtitle()) ? base.getSubtitle() : override.getSubtitle(), StringsKt.isBlank(override.getCaption()) ? base.getCaption() : override.getCaption(), override.getTopIcon() != null ? override.getTopIcon() : base.getTopIcon(), override.getBottomIcon() != null ? override.getBottomIcon() : base.getBottomIcon(), override.getVisible() != null ? override.getVisible() : base.getVisible(), override.getDismissible() != null ? override.getDismissible() : base.getDismissible(), StringsKt.isBlank(override.getLabel()) ? base.getLabel() : override.getLabel(), StringsKt.isBlank(override.getTooltip()) ? base.getTooltip() : override.getTooltip(), override.getMinWidth() != null ? override.getMinWidth() : base.getMinWidth(), override.getMaxWidth() != null ? override.getMaxWidth() : base.getMaxWidth());
        }
    }
}
