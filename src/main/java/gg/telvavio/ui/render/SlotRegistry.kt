/*
 * Shared fixed tables: 128 nullable row-element slots, 128 brush slots and one mutable index.
 */
package gg.telvavio.ui.render

import androidx.compose.ui.graphics.Brush
import gg.telvavio.ui.render.Element

internal object SlotRegistry { val layers = arrayOfNulls<Element.RowElement?>(128); val brushes = arrayOfNulls<Brush?>(128); var index = 0 }
