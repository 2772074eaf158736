/*
 * Supplies the send button's row content: the report_news_send_tip string in upper case, padded 4
 * dp, styled from the theme's button typography at 16 sp.
 */
package news.report.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mecom.tctubantia.nl.R

object ReportNewsSendButtonContent {

    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(4.dp),
            text = stringResource(R.string.report_news_send_tip).uppercase(),
            style = MaterialTheme.typography.button.copy(
                color = Color.Green,
                fontSize = 16.sp,
            ),
        )
    }
}
