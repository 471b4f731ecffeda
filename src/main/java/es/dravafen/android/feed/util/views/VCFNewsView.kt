/*
 * Shows a news card in the feed. setContent fills the category and title, then loads a cover
 * picture, preferring the full image, then the thumbnail, then a bundled placeholder. A lock panel
 * covers the card when the user's subscription does not include the item.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.view_feed_item_news.view.*

class VCFNewsView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.view_feed_item_news, this)
    }

    fun setContent(newsModel: FeedNewsModel, subscriptionModel: SubscriptionModel?) {
        newsCategory.text = newsModel.categoryStr
        newsTitle.text = newsModel.title
        // The thumbnail is tried only when the cover or its image is null, and the placeholder
        // resource is used when both are missing.
        newsModel.cover?.image?.let {
            with(ExtensionUtils) {
                it.loadPictureFromUrl(context, newsImage, R.drawable.placeholder_main, R.drawable.placeholder_main)
            }
        } ?: newsModel.cover?.thumb?.let {
            with(ExtensionUtils) {
                it.loadPictureFromUrl(context, newsImage, R.drawable.placeholder_main, R.drawable.placeholder_main)
            }
        } ?: newsImage.setImageResource(R.drawable.placeholder_main)

        // A missing subscription is checked as an empty type; the lock panel only overlays the
        // card and does not block the content already bound above.
        val canUserSeeContent = newsModel.hasSubscription(subscriptionModel?.getType() ?: "")
        lockPanel.visibility = if (canUserSeeContent) View.GONE else View.VISIBLE
    }
}
