/*
 * Supplies the alert's close-button row content: the report_news_alert_close string shown in upper
 * case.
 */
package news.report.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mecom.tctubantia.nl.R

object ReportNewsAlertButtonContent {

    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.report_news_alert_close).uppercase(),
        )
    }
}
