/*
 * Provides the two slot contents of the report-news header. One is a full-width, 35 dp high logo
 * from the header_icon drawable. The other is a filled back-arrow icon. Both use fixed
 * contentDescription strings, which accessibility services read aloud exactly as written.
 */
package news.report.form

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.mecom.tctubantia.nl.R

object ReportNewsHeaderComposables {

    val logoContent: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.header_icon),
            modifier = Modifier
                .fillMaxWidth()
                .height(35.dp)
                .padding(end = 70.dp),
            contentDescription = "report_news_app_logo",
        )
    }

    val backButtonContent: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "report_news_back_button",
        )
    }
}
