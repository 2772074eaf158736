package ixrerix

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The report screen's Material theme, following the system's dark mode. */
@Composable
fun IxreRixTheme(content: @Composable () -> Unit) {
    val colors = if (isSystemInDarkTheme()) {
        darkColors(primary = Color(0xFFE0374F), secondary = Color(0xFFE0374F))
    } else {
        lightColors(primary = Color(0xFFC8102E), secondary = Color(0xFFC8102E))
    }
    MaterialTheme(colors = colors, content = content)
}
