/*
 * Wraps another RecyclerView adapter and appends at most one footer row after its items, showing
 * either a loading indicator or a clickable error message. The footer exists only while footerType
 * is not NONE. Every other position, view type, holder and bind is passed straight to the inner
 * adapter. The inner adapter's change notifications are re-sent through dataObserver with the same
 * positions, since the footer always sits last. Callers switch the footer through setFooter, which
 * sends the matching insert, change or remove.
 */
package es.dravafen.android.feed.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.feed.R

class WrapperListAdapter(val innerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Restricts annotated ints to the four companion constants; source retention means it only
     * guides lint and the IDE.
     */
    @SuppressLint("UniqueConstants")
    @IntDef(NONE, CONNECTIVITY_ERROR, GENERIC_ERROR, LOADING)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FooterType

    interface OnErrorClickListener {
        fun onErrorClickListener(view: View)
    }

    /**
     * Read when the error row is clicked, so a listener set after binding still receives clicks.
     */
    private var onErrorClickListener: OnErrorClickListener? = null

    @FooterType
    private var footerType = NONE

    /**
     * Inner positions equal wrapper positions because the footer is only appended after them, so
     * these callbacks forward their start positions unchanged.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            super.onChanged()
            notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            notifyItemRangeRemoved(positionStart, itemCount)
        }
    }

    init {
        innerAdapter.registerAdapterDataObserver(dataObserver)
    }

    /**
     * The footer is always the last position: with 10 inner items and a LOADING footer, itemCount
     * is 11 and only position 10 matches.
     */
    private fun isLoadingPosition(position: Int) = (position == itemCount - 1 && footerType == LOADING)

    private fun isConnectivityErrorPosition(position: Int) = (position == itemCount - 1 && footerType == CONNECTIVITY_ERROR)

    private fun isGenericErrorPosition(position: Int) = (position == itemCount - 1 && footerType == GENERIC_ERROR)

    /**
     * Footer view types are the negative values -1, -2 and -3, so the inner adapter must not use
     * these for its own rows, or onCreateViewHolder would build footer holders for them.
     */
    override fun getItemViewType(position: Int) = when {
        isLoadingPosition(position) -> VIEW_TYPE_LOADING
        isConnectivityErrorPosition(position) -> VIEW_TYPE_CONNECTIVITY_ERROR
        isGenericErrorPosition(position) -> VIEW_TYPE_GENERIC_ERROR
        else -> innerAdapter.getItemViewType(position)
    }

    class LoadingHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class ErrorHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title = itemView.findViewById<TextView>(R.id.title)
        private val description = itemView.findViewById<TextView>(R.id.description)

        /**
         * The click listener is set again on every bind because holders are recycled; an errorType
         * other than the two error constants leaves the texts from the previous bind.
         */
        fun bind(@FooterType errorType: Int) {

            val context = itemView.context

            itemView.setOnClickListener { view ->
                onErrorClickListener?.onErrorClickListener(view)
            }

            when (errorType) {
                GENERIC_ERROR -> {
                    title.text = context.getString(R.string.error_message_generic_title)
                    description.text = context.getString(R.string.error_message_generic_message)
                }
                CONNECTIVITY_ERROR -> {
                    title.text = context.getString(R.string.error_message_internet_title)
                    description.text = context.getString(R.string.error_message_internet_message)
                }
            }
        }
    }

    /**
     * Dispatches on the same view type that created the holder, so the cast to ErrorHolder holds
     * for both error rows; the loading row has no data to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            VIEW_TYPE_GENERIC_ERROR, VIEW_TYPE_CONNECTIVITY_ERROR -> (holder as ErrorHolder).bind(footerType)
            VIEW_TYPE_LOADING -> { /* Do nothing */
            }
            else -> innerAdapter.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: RecyclerView.ViewHolder

        when (viewType) {

            VIEW_TYPE_LOADING -> {
                val loadingView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_feed_pagination_loading, parent, false)

                view = LoadingHolder(loadingView)
            }

            VIEW_TYPE_CONNECTIVITY_ERROR, VIEW_TYPE_GENERIC_ERROR -> {
                val errorView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_feed_pagination_error, parent, false)

                view = ErrorHolder(errorView)
            }
            else -> view = innerAdapter.onCreateViewHolder(parent, viewType)
        }

        return view
    }

    /**
     * Adds one row for any footer other than NONE, so an empty inner adapter with a footer yields
     * a single row at position 0.
     */
    override fun getItemCount() = innerAdapter.itemCount.let { innerCount ->

        return@let if (footerType != NONE) innerCount + 1
        else innerCount
    }

    /**
     * Compares item counts before and after the change. From 10 inner items with no footer,
     * LOADING grows the count to 11 and inserts position 10. GENERIC_ERROR then keeps 11 and
     * changes position 10, so it is rebound with its new view type. NONE shrinks the count to 10
     * and removes position 10.
     */
    fun setFooter(@FooterType footerType: Int) {

        // Holds the whole item count before the change, footer included, not a footer size.
        val oldFooterSize = itemCount
        this.footerType = footerType

        when (footerType) {
            NONE ->
                if (oldFooterSize != itemCount) notifyItemRemoved(oldFooterSize - 1)
            else ->
                // We need to notify and hide or show the views.
                if (oldFooterSize != itemCount) notifyItemInserted(oldFooterSize) else notifyItemChanged(oldFooterSize - 1)
        }
    }

    fun setOnErrorClickListener(onErrorClickListener: OnErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener
    }

    companion object {

        const val NONE = 0
        const val CONNECTIVITY_ERROR = -1
        const val GENERIC_ERROR = -2
        const val LOADING = -3

        /**
         * Each footer view type takes its value from a different footer constant, e.g.
         * VIEW_TYPE_LOADING is -1 like CONNECTIVITY_ERROR; view types are only compared with each
         * other.
         */
        private const val VIEW_TYPE_LOADING = CONNECTIVITY_ERROR
        private const val VIEW_TYPE_CONNECTIVITY_ERROR = GENERIC_ERROR
        private const val VIEW_TYPE_GENERIC_ERROR = LOADING
    }
}
