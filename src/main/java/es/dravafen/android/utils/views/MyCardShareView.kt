/*
 * Shows one shared-membership entry: the user's name, the sharing date, a profile picture and a
 * remove-access button whose click is handed back to the caller.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import es.dravafen.android.R
import es.dravafen.android.data.model.MyCardShareModel
import es.dravafen.android.databinding.ViewMyCardShareBinding
import es.dravafen.android.utils.tools.ExtensionUtils.convertToMembershipSharedDateFormat

class MyCardShareView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
        // The layout's views become children of this ConstraintLayout.
        private val binding = ViewMyCardShareBinding.inflate(LayoutInflater.from(context), this)

        // Can be called again to rebind the view to another model; each call replaces the click
        // listener and starts a new image load into the same ImageView.
        fun configureInformation(
            myCardShare: MyCardShareModel,
            onRemoveAccessClicked: () -> Unit,
        ) {
            binding.name.text = myCardShare.user.name
            binding.cardSharedDate.text = context.getString(R.string.membership_card_shared_date, myCardShare.createdAt.convertToMembershipSharedDateFormat())
            binding.removeAccess.setOnClickListener { onRemoveAccessClicked.invoke() }

            val profile = myCardShare.user.profile

            // profile is nullable, so a missing profile passes a null model; the image is
            // center-cropped to fill the view.
            Glide
                .with(this)
                .load(profile?.thumb)
                .apply(RequestOptions().centerCrop())
                .placeholder(R.drawable.edit_profile_usr_placeholder)
                .into(binding.profilePicture)
        }
    }
