/*
 * Binds a news feed card: category, title, cover image and a lock panel. setContent loads the
 * cover image, falling back to the thumbnail and then to a bundled placeholder. A lock overlay is
 * shown when the model's subscription check, given the user's subscription type, denies access.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import es.dravafen.android.R
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.databinding.ViewFeedItemNewsBinding
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl

class VCFNewsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewFeedItemNewsBinding.inflate(LayoutInflater.from(context), this)

    fun setContent(newsModel: FeedNewsModel, subscriptionModel: SubscriptionModel?) {

        binding.newsCategory.text = newsModel.getCategoryStr()
        binding.newsTitle.text = newsModel.title

        // Each ?: step runs only when the previous chain is null, so the thumbnail is used only
        // when there is no image.
        newsModel.cover?.image?.let {
            it.loadPictureFromUrl(context, binding.newsImage, R.drawable.placeholder_main, R.drawable.placeholder_main)
        } ?: newsModel.cover?.thumb?.let {
            it.loadPictureFromUrl(context, binding.newsImage, R.drawable.placeholder_main, R.drawable.placeholder_main)
        } ?: binding.newsImage.setImageResource(R.drawable.placeholder_main)

        // A null subscription is passed as an empty type, so the model decides whether free
        // content stays unlocked.
        val canUserSeeContent = newsModel.hasSubscription(subscriptionModel?.type ?: "")
        binding.lockPanel.visibility = if (canUserSeeContent) View.GONE else View.VISIBLE
    }
}
