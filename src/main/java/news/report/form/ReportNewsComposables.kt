/*
 * Holds two composable lambdas for the report-news form. The first shows the body text from a
 * string resource. The second shows the choose-photo-or-video label in upper case, with 4 dp
 * padding, 16 sp text and the theme's primaryText colour over the button typography.
 */
package news.report.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mecom.tctubantia.nl.R
import theme.primaryText

internal object ReportNewsComposables {

    val contentText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.report_news_content),
        )
    }

    /**
     * The RowScope receiver means this lambda runs only as a Row-based slot, such as a Button's
     * content.
     */
    val chooseButton: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(4.dp),
            text = stringResource(R.string.report_news_choose_photo_video).uppercase(),
            style = MaterialTheme.typography.button.copy(
                color = MaterialTheme.colors.primaryText,
                fontSize = 16.sp,
            ),
        )
    }
}
