/*
 * Prompts for login before an article is saved to read later, then reports the outcome as an
 * event. showLoginPopup packs the texts, icon, article id and screen name into the fragment
 * arguments, and the dialog reads them back lazily when it is dismissed.
 */
package app.readlater

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.auth.AuthStore
import app.bridge.result.RequestLoginDialogFragment
import app.events.EventPublisher

class ReadLaterLoginDialog : RequestLoginDialogFragment() {

  private val articleId by lazy {
    arguments?.getString(KEY_ARTICLE_ID).orEmpty()
  }

  /**
   * The literal key equals KEY_PAGE_SCREEN_NAME, and a null screen name stored by showLoginPopup
   * reads back as an empty string.
   */
  private val pageScreenName: String by lazy {
    arguments?.getString("pageScreenName").orEmpty()
  }

  /**
   * Being logged in when the dialog closes counts as success; any other dismissal is reported as a
   * cancel.
   */
  override fun onDismissed() {
    if (AuthStore.isLoggedIn()) {
      EventPublisher().publish(
        "read_later_add_article", mapOf(
          "articleID" to articleId,
          "pageScreenName" to pageScreenName
        )
      )
    } else {
      EventPublisher().publish(
        "read_later_add_article_cancel"
      )
    }
  }

  companion object {

    private const val KEY_DESCRIPTION = "description"
    private const val KEY_TITLE = "title"
    private const val KEY_ICON = "icon"
    private const val KEY_ARTICLE_ID = "article_id"
    private const val KEY_PAGE_SCREEN_NAME = "pageScreenName"
    private const val TAG = "read_later_request_login_popup_tag"

    fun showLoginPopup(
      fragmentManager: FragmentManager,
      articleId: String,
      pageScreenName: String?,
      @StringRes title: Int,
      @DrawableRes icon: Int,
      @StringRes description: Int
    ) {
      // The tag lookup keeps a repeated call from stacking a second popup while one is attached;
      // that call then does nothing.
      val existingPopup = fragmentManager.findFragmentByTag(TAG)
      if (existingPopup == null) {
        val loginFragment = ReadLaterLoginDialog().apply {
          arguments = bundleOf(
            KEY_DESCRIPTION to description,
            KEY_TITLE to title,
            KEY_ICON to icon,
            KEY_ARTICLE_ID to articleId,
            KEY_PAGE_SCREEN_NAME to pageScreenName
          )
        }
        loginFragment.show(
          fragmentManager,
          TAG
        )
      }
    }
  }
}
