/*
 * Lays out one social-list row inside a component scope. It first works out pixel slots for the
 * trailing controls, the text width, and the status and meta strings from the SocialEntry. It then
 * emits one keyed group holding the background, optional warmth overlays, avatar, name, status,
 * meta and at most one trailing control. Every child key is built from key, and every coordinate
 * passes through dimension with the ui scale. The same branch order picks both the text limit and
 * which trailing control is drawn, so the two must change together.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun renderEntry(
  sc: ComponentScope,
  key: String,
  row: SocialEntry,
  left: Int,
  top: Int,
  props: ComponentProps,
  rowWidth: Int,
  rowHeight: Int,
  ui: Float,
  theme: Theme,
  sp: Int,
  premium: Int,
) {
  // Trailing slots are measured from the right edge. With rowWidth 300 and a btn of 24, acceptLeft
  // is 264 and rejectLeft is 234, which leaves a 6 gap between the two request buttons and 12 to
  // the edge.
  val btn = ButtonSize.Small.height
  val acceptLeft: Int = rowWidth - 12 - btn
  val rejectLeft: Int = acceptLeft - 6 - btn
  // Friend actions need a non-request row that does not hide actions and has either an id starting
  // with "friend-" or a context handler. A "friend-" row without a handler still counts but gets
  // no context button.
  val hasActions = !row.isRequest() && !row.hidesActions() && (row.id().startsWith("friend-") || row.onContext() != null)
  val contextLeft = rowWidth - 12 - btn
  // The unread bell is 18 square and sits 16 in from the right, so for rowWidth 300 bellLeft is
  // 266.
  var bell = 18
  var bellLeft = rowWidth - 16 - bell
  // Text stops short of whichever trailing control the row shows.
  var rightL0 = when {
    // The branch order matches the trailing-control chain below: requests win over the context
    // button, which wins over the bell, and each leaves an 8 gap before its control.
    row.isRequest() -> rejectLeft - 8
    hasActions && row.onContext() != null -> contextLeft - 8
    row.hasUnread() -> bellLeft - 8
    else -> rowWidth - 12
  }
  // premium reserves extra room on the right. With rowWidth 300 and premium 40, text never extends
  // past 252, even when no control is shown.
  val rightLimit = rowWidth - premium - 8
  if (rightL0 > rightLimit) {
    rightL0 = rightLimit
  }
  val textLeft = 64
  // Text starts at 64, just right of the avatar. Coercing to at least 1 keeps the width positive
  // when the limit falls left of that start.
  val textW = (rightL0 - textLeft).coerceAtLeast(1)
  val isPending = row.isRequest()
  val status: String
  val statusColor: Color
  // Requests show their status in the primary colour. Friends use the row's tint or a colour
  // derived from the status text. Other rows prefer non-blank activity text over status, drawn in
  // the surface colour. An active friend row is filled in the text colour, so its status (a tint
  // aside) takes the surface colour, as its name does.
  when {
    isPending -> {
      status = row.statusText()
      statusColor = sc.palette().getPrimary()
    }
    hasActions -> {
      status = row.statusText()
      statusColor = row.tintOverride() ?: if (row.isActive()) sc.palette().getSurface() else statusColor(sc.palette(), row.statusText())
    }
    else -> {
      val trimmed = row.activityText()
      status = trimmed.ifBlank { row.statusText() }
      statusColor = sc.palette().getSurface()
    }
  }
  val isFriend = hasActions
  val meta: String
  when {
    isPending -> {
      val raw = row.metaText()
      val trimmed = raw.trim()
      // For requests, a meta line that only repeats "Pending", in any case and with surrounding
      // whitespace, is dropped. Friends never show meta.
      val filtered: String? = if (trimmed.equals("Pending", ignoreCase = true)) null else trimmed
      meta = filtered ?: ""
    }
    isFriend -> meta = ""
    else -> meta = row.metaText()
  }
  val avatarText = avatarOrDefault(row.identity())
  val avatarColor = defaultAvatarIcon(sc.palette(), row.identity())
  sc.group(key) { gc ->
    gc.value(TextValue.literal(row.isActive()))
    gc.leadingIcon(if (row.isRequest()) null else row.onClick())
    gc.trailingIcon(row.onContext())
    gc.bounds { b ->
      b.left(dimension(left, ui))
      b.top(dimension(top, ui))
      b.width(dimension(rowWidth, ui))
      b.height(dimension(rowHeight, ui))
    }
    gc.style { s ->
      s.background(TextValue.literal(if (row.isActive()) theme.colors().getPrimary() else Color.ColorPalette.transparent))
      s.cornerRadius(8f * ui)
      s.shadow(s.palette().getMuted(), 0.06f, 0.10f)
      s.spacing(sp)
    }
    gc.card { card -> applyTo(card, props, ComponentKind.Button, null) }
    // Outside Android, active rows and request rows each get a full-size warmth overlay at the
    // group's origin. The keys differ, so a row that is both active and a request gets two layers.
    if (row.isActive() && !isAndroid(theme)) {
      gc.group("$key-active-warmth") { wc ->
        wc.bounds { b ->
          b.left(dimension(0, ui))
          b.top(dimension(0, ui))
          b.width(dimension(rowWidth, ui))
          b.height(dimension(rowHeight, ui))
        }
        wc.style { s ->
          s.background(TextValue.literal(theme.highlights().getWarmth()))
          s.spacing(sp)
        }
        wc.card { card -> applyTo(card, withPath(props, "$key-active-warmth", ComponentKind.Card, null), ComponentKind.Card, null) }
      }
    }
    if (row.isRequest() && !isAndroid(theme)) {
      gc.group("$key-request-warmth") { wc ->
        wc.bounds { b ->
          b.left(dimension(0, ui))
          b.top(dimension(0, ui))
          b.width(dimension(rowWidth, ui))
          b.height(dimension(rowHeight, ui))
        }
        wc.style { s ->
          s.background(TextValue.literal(theme.highlights().getWarmth()))
          s.spacing(sp)
        }
        wc.card { card -> applyTo(card, withPath(props, "$key-request-warmth", ComponentKind.Card, null), ComponentKind.Card, null) }
      }
    }
    // A pending identity draws a placeholder in the avatar's 42-square box at 12,10 instead of the
    // image.
    if (isPendingIdentity(row.identity())) {
      drawAvatarPlaceholder(
        gc,
        "$key-avatar-pending",
        withPath(props, "$key-avatar", null, null),
        12,
        10,
        42,
        6f,
        ui,
        sp + 1,
      )
    } else {
      gc.image("$key-avatar") { ac ->
        ac.text(TextValue.literal(avatarText))
        ac.bounds { b ->
          b.left(dimension(12, ui))
          b.top(dimension(10, ui))
          b.width(dimension(42, ui))
          b.height(dimension(42, ui))
        }
        ac.style { s ->
          if (avatarColor != null) {
            s.textColor(TextValue.literal(avatarColor))
          }
          s.spacing(sp + 1)
        }
        ac.card { card ->
          val avatarProps = withPath(props, "$key-avatar", null, avatarText)
          applyTo(card, avatarProps, null, null)
          // The reveal animation is keyed by the placeholder's key, not by the image's own key.
          card.animated(revealAnimationFor("$key-avatar-pending"))
        }
      }
    }
    // When isBlankPending holds for the name and identity, the name falls back to a placeholder at
    // the same position and width.
    if (isBlankPending(row.displayName(), row.identity())) {
      drawNamePlaceholder(
        gc,
        "$key-name-pending",
        withPath(props, "$key-name", null, null),
        textLeft,
        8,
        textW,
        20,
        16f,
        ui,
        sp + 1,
      )
    } else {
      showTruncatedLabel(
        gc,
        "$key-name",
        row.displayName(),
        textLeft,
        8,
        textW,
        20,
        withPath(props, "$key-name", null, null),
        ui,
        sp + 1,
        TextStyle.Subtitle,
        // An active row is filled in the text colour, so its name takes the surface colour; a
        // request row's name lies on the warmth, in the text colour.
        if (row.isActive()) gc.palette().getSurface() else if (row.isRequest()) gc.palette().getPrimary() else gc.palette().getMuted(),
        null,
        false,
        null,
      )
    }
    // Status sits on the second line at 28, and Android requests render it in the Button style.
    showLabelBlock(
      gc,
      "$key-status",
      status,
      textLeft,
      28,
      textW,
      18,
      if (isAndroid(theme) && row.isRequest()) TextStyle.Button else TextStyle.Body,
      statusColor,
      withPath(props, "$key-status", null, null),
      ui,
      sp + 1,
    )
    // Meta takes a third line at 44 only when non-blank. After the filtering above, that rules it
    // out for friends and for requests whose meta was just "Pending".
    if (meta.isNotBlank()) {
      showLabelBlock(
        gc,
        "$key-meta",
        meta,
        textLeft,
        44,
        textW,
        16,
        if (isAndroid(theme)) TextStyle.Button else TextStyle.Meta,
        gc.palette().getPrimary(),
        withPath(props, "$key-meta", null, null),
        ui,
        sp + 1,
      )
    }
    // Both request buttons get !row.isBusy() in the same argument slot, so they follow the busy
    // flag together. The accept button goes in the inner slot at rejectLeft and the reject button
    // in the outer one at acceptLeft.
    if (row.isRequest()) {
      gc.buildButtonContent(
        "$key-accept",
        TextValue.literal(""),
        row.onAccept(),
        if (isAndroid(theme)) ButtonStyle2.Success else ButtonStyle2.Green01,
        null,
        null,
        null,
        null,
        TextValue.literal(!row.isBusy()),
        null,
        null,
        gc.palette().getMuted(),
        null,
        ButtonSize.Small,
        ListItemAccessory.IconAccessory("asset.launcher.social.check"),
        null,
        false,
        ui,
        theme,
        withPath(props, "$key-accept", ComponentKind.Button, null),
        sp + 2,
        null,
        null,
        null,
        null,
        0f,
        0,
        null,
        null,
        false,
        null,
        null,
        null,
        null,
        null,
        null,
        { b ->
          b.left(dimension(rejectLeft, ui))
          b.top(dimension(15, ui))
          b.width(dimension(btn, ui))
        },
        null,
      )
      gc.buildButtonContent(
        "$key-reject",
        TextValue.literal(""),
        row.onReject(),
        ButtonStyle2.Danger,
        null,
        null,
        null,
        null,
        TextValue.literal(!row.isBusy()),
        null,
        null,
        null,
        null,
        ButtonSize.Small,
        ListItemAccessory.IconAccessory("asset.launcher.close.icon"),
        null,
        false,
        ui,
        theme,
        withPath(props, "$key-reject", ComponentKind.Button, null),
        sp + 2,
        null,
        null,
        null,
        null,
        0f,
        0,
        null,
        null,
        false,
        null,
        null,
        null,
        null,
        null,
        null,
        { b ->
          b.left(dimension(acceptLeft, ui))
          b.top(dimension(15, ui))
          b.width(dimension(btn, ui))
        },
        null,
      )
    } else if (hasActions && row.onContext() != null) {
      // The context button shares the outer slot and is drawn only under the same condition that
      // set the text limit to contextLeft - 8.
      gc.buildButtonContent(
        "$key-context",
        TextValue.literal(""),
        row.onContext(),
        ButtonStyle2.NeutralSmall,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        gc.palette().getMuted(),
        null,
        ButtonSize.Small,
        ListItemAccessory.IconAccessory("asset.launcher.theme.dawn-ui.icon.bulletlist-sharp"),
        null,
        false,
        ui,
        theme,
        withPath(props, "$key-context", ComponentKind.Button, null),
        sp + 2,
        null,
        null,
        null,
        null,
        0f,
        0,
        null,
        null,
        false,
        null,
        null,
        null,
        null,
        null,
        null,
        { b ->
          b.left(dimension(contextLeft, ui))
          b.top(dimension(15, ui))
          b.width(dimension(btn, ui))
        },
        null,
      )
    } else if (row.hasUnread()) {
      // The bell appears only when neither request buttons nor a context button took the slot,
      // matching the third branch of the text limit. It sits lower, at 22, than the buttons at 15.
      gc.image("$key-unread") { uc ->
        uc.text(TextValue.literal("asset.launcher.social.bell-ring"))
        uc.bounds { b ->
          b.left(dimension(bellLeft, ui))
          b.top(dimension(22, ui))
          b.width(dimension(bell, ui))
          b.height(dimension(bell, ui))
        }
        uc.style { s ->
          s.textColor(TextValue.literal(s.palette().getOnAccent()))
          s.spacing(sp + 2)
        }
        // The badge props carry the bell asset name as their text.
        uc.card { card ->
          val unreadProps = withPath(props, "$key-unread", ComponentKind.Badge, "asset.launcher.social.bell-ring")
          applyTo(card, unreadProps, ComponentKind.Badge, null)
        }
      }
    }
  }
}
