/*
 * The membership page reads its records under other names than their files give them. The
 * member's card is MembershipInfo: greeting = subtitle, greetingEnd = key, since =
 * icon, details = options (rows 58 tall, as MembershipLayout counts them), upgrade = trigger (70
 * tall), footnote = footer, footnoteActionLabel = tooltip, footnoteAction = style. A detail row is
 * an Option4: id = label, actionLabel = hint, action = style. The page content
 * is PremiumPageContent: notice = shape, profile = style, and its texts withoutLabel =
 * icon, withLabel = tooltip, scrollHint = description, columnWithout = label, columnWith = title.
 * The workspace's plans are its options, the cancellation copy its footerText and the paid-through
 * line its errorMessage (MembershipLayout sizes the cancellation panel by those two).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

val MembershipInfo.greeting: String get() = subtitle
val MembershipInfo.greetingEnd: String get() = key
val MembershipInfo.since: String? get() = icon
val MembershipInfo.details: List<Option4> get() = options
val MembershipInfo.upgrade: Upgrade? get() = trigger
val MembershipInfo.footnote: String? get() = footer
val MembershipInfo.footnoteActionLabel: String? get() = tooltip
val MembershipInfo.footnoteAction: Icon2? get() = style

val Option4.id: String get() = label
val Option4.actionLabel: String? get() = hint
val Option4.action: Icon2? get() = style

val PremiumPageContent.notice: Notice? get() = shape
val PremiumPageContent.profile: Header2 get() = style
val PremiumPageContent.withoutLabel: String get() = icon
val PremiumPageContent.withLabel: String get() = tooltip
val PremiumPageContent.scrollHint: String get() = description
val PremiumPageContent.columnWithout: String get() = label
val PremiumPageContent.columnWith: String get() = title

val Workspace.plans: List<PlanOption> get() = options
val Workspace.cancelCopy: String? get() = footerText
val Workspace.paidThrough: String? get() = errorMessage

/** A notice's description is its message; its action's label is its action text (its icon is the action). */
val Notice.description: String? get() = message
val Notice.actionLabel: String? get() = action

/** MembershipLayout wraps text at a whole-pixel width. */
fun TextMeasurer.countWrappedLines(text: String, containerWidth: Int, fontSize: Float, maxLines: Int = Int.MAX_VALUE): Int =
    countWrappedLines(text, containerWidth.toDouble(), fontSize, maxLines)

/** [props] under the path prefix [path], in the function form WorkspaceRenderer calls. */
fun withPathPrefix(props: ComponentProps, path: String): ComponentProps = props.withPathPrefix(path)
