/*
 * Wraps another RecyclerView adapter and can append one footer row after its items, showing either
 * a loading row or a clickable connectivity or generic error row. Positions below the footer are
 * passed to the inner adapter unchanged, since the footer is always last. An observer registered
 * on the inner adapter forwards its change notifications with the same positions, so the wrapper
 * stays in sync. setFooter switches the footer and emits the matching insert, change or remove
 * notification.
 */
package es.dravafen.android.ui.feed.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.utils.inflate

class WrapperListAdapter(private val innerAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnErrorClickListener {
        fun onErrorClickListener(view: View)
    }

    companion object {

        const val NONE: Int = 0
        const val CONNECTIVITY_ERROR: Int = -1
        const val GENERIC_ERROR: Int = -2
        const val LOADING: Int = -3

        /**
         * These view types form a separate set from the footer constants above. The inner adapter
         * must not use -1, -2 or -3, or its rows are routed to the footer holders.
         */
        private const val VIEW_TYPE_CONNECTIVITY_ERROR: Int = -2
        private const val VIEW_TYPE_GENERIC_ERROR: Int = -3
        private const val VIEW_TYPE_LOADING: Int = -1

    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NONE, CONNECTIVITY_ERROR, GENERIC_ERROR, LOADING)
    annotation class FooterType

    @FooterType
    private var footerType: Int = NONE
    private var onErrorClickListener: OnErrorClickListener? = null

    /**
     * Forwards every inner change to this adapter at the same positions, which holds because the
     * footer comes after all inner items.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            this@WrapperListAdapter.notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            this@WrapperListAdapter.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            this@WrapperListAdapter.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            this@WrapperListAdapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            this@WrapperListAdapter.notifyItemRangeRemoved(positionStart, itemCount)
        }
    }

    init {
        innerAdapter.registerAdapterDataObserver(dataObserver)
    }

    /**
     * True only for the last row and only while that footer is set; with NONE, itemCount equals
     * the inner count and no position matches.
     */
    private fun isConnectivityErrorPosition(position: Int) = position == itemCount - 1 && footerType == CONNECTIVITY_ERROR

    private fun isGenericErrorPosition(position: Int) = position == itemCount - 1 && footerType == GENERIC_ERROR

    private fun isLoadingPosition(position: Int) = position == itemCount - 1 && footerType == LOADING

    inner class ErrorHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)

        fun bind(@FooterType footerType: Int) {
            // Taps on either error row go to the listener set by setOnErrorClickListener; with no
            // listener set, a tap does nothing.
            val resources = itemView.context
            itemView.setOnClickListener {
                onErrorClickListener?.onErrorClickListener(it)
            }
            when (footerType) {
                CONNECTIVITY_ERROR -> {
                    title.text = resources.getString(R.string.error_message_internet_title)
                    description.text = resources.getString(R.string.error_message_internet_message)
                }
                GENERIC_ERROR -> {
                    title.text = resources.getString(R.string.error_message_generic_title)
                    description.text = resources.getString(R.string.error_message_generic_message)
                }
            }
        }

    }

    inner class LoadingHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Gives callers access to the wrapped adapter, for example to update its data directly; those
     * changes reach this adapter through the observer.
     */
    fun getInnerAdapter() = innerAdapter

    override fun getItemCount(): Int {
        val innerItemCount = innerAdapter.itemCount
        // Example: 10 inner items with a footer give 11 rows, and the footer is at position 10.
        return if (footerType != NONE) innerItemCount + 1 else innerItemCount
    }

    /**
     * Footer checks run first, so the inner adapter is asked only about its own positions.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            isLoadingPosition(position) -> VIEW_TYPE_LOADING
            isConnectivityErrorPosition(position) -> VIEW_TYPE_CONNECTIVITY_ERROR
            isGenericErrorPosition(position) -> VIEW_TYPE_GENERIC_ERROR
            else -> innerAdapter.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_CONNECTIVITY_ERROR,
            VIEW_TYPE_GENERIC_ERROR -> {
                // The cast holds because onCreateViewHolder builds an ErrorHolder for both error
                // view types.
                val errorHolder = holder as ErrorHolder
                errorHolder.bind(footerType)
            }
            VIEW_TYPE_LOADING -> {
                // Loading footer has nothing to bind
            }
            else -> innerAdapter.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CONNECTIVITY_ERROR,
            VIEW_TYPE_GENERIC_ERROR -> {
                ErrorHolder(parent.inflate(R.layout.list_feed_pagination_error))
            }
            VIEW_TYPE_LOADING -> {
                LoadingHolder(parent.inflate(R.layout.list_feed_pagination_loading))
            }
            else -> innerAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * The count is read before and after the change to choose the notification. Example with 10
     * inner items: NONE to LOADING inserts at 10. LOADING to GENERIC_ERROR changes row 10. Any
     * footer to NONE removes row 10. Going from NONE to NONE sends nothing.
     */
    fun setFooter(@FooterType footerType: Int) {
        val size = itemCount
        this.footerType = footerType

        if (footerType != NONE) {
            if (size != itemCount) notifyItemInserted(size) else notifyItemChanged(size - 1)
        } else if (size != itemCount) {
            notifyItemRemoved(size - 1)
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnErrorClickListener(listener: OnErrorClickListener) {
        this.onErrorClickListener = listener
    }

}
