package app.ixrerix

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Colours of the report form, for the light and the dark theme. */
val Colors.buttonBackground: Color get() = if (isLight) Color(0xFFC8102E) else Color(0xFFE0374F)

val Colors.buttonBackgroundColor: Color get() = buttonBackground

val Colors.fieldAccent: Color get() = if (isLight) Color(0xFFC8102E) else Color(0xFFFF8A80)

val Colors.labelTextColor: Color get() = if (isLight) Color(0xFF5C5C5C) else Color(0xFFB0B0B0)

fun Colors.reportTextColor(): Color = onBackground
