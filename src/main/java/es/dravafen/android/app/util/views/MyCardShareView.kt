package es.dravafen.android.app.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import es.dravafen.android.app.R
import es.dravafen.android.dao.model.MyCardShareModel
import es.dravafen.android.util.tools.ExtensionUtils.convertToMembershipSharedDateFormat
import kotlinx.android.synthetic.main.view_my_card_share.view.cardSharedDate
import kotlinx.android.synthetic.main.view_my_card_share.view.name
import kotlinx.android.synthetic.main.view_my_card_share.view.profilePicture
import kotlinx.android.synthetic.main.view_my_card_share.view.removeAccess

class MyCardShareView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
        init {
            // attachToRoot is true, so the layout's views become children of this ConstraintLayout
            // and the synthetic lookups below find them.
            LayoutInflater.from(context).inflate(R.layout.view_my_card_share, this, true)
        }

        fun configureInformation(
            myCardShare: MyCardShareModel,
            onRemoveAccessClicked: () -> Unit,
        ) {
            name.text = myCardShare.user.name
            cardSharedDate.text = context.getString(R.string.membership_card_shared_date, myCardShare.createdAt.convertToMembershipSharedDateFormat())
            // Each call replaces the earlier listener, so a reused view never runs an old
            // callback.
            removeAccess.setOnClickListener { onRemoveAccessClicked.invoke() }

            // profile may be null, and then its thumb is loaded as null.
            val profile = myCardShare.user.profile

            Glide
                .with(this)
                .load(profile?.thumb)
                .apply(RequestOptions().g())
                .n(R.drawable.edit_profile_usr_placeholder)
                .into(profilePicture)
        }
    }
