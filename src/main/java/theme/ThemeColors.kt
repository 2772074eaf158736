package theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Text on the theme's background. */
val Colors.primaryText: Color get() = onBackground
