package es.dravafen.android.feed.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class FeedScrollListener(private val linearLayoutManager: LinearLayoutManager) :
  RecyclerView.OnScrollListener() {

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    super.onScrolled(recyclerView, dx, dy)
    // Only downward scrolls can trigger loading.
    if (dy > 0) {
      //Obteniendo elementos totales del scroll
      val totalItemCount = linearLayoutManager.itemCount
      //Si el total es igual a cero no seguimos
      if (totalItemCount == 0) {
        return
      }
      //Obteniendo el número de elementos visibles
      val visibleItemCount = linearLayoutManager.childCount
      //Obteniendo la posición del primer elemento visible
      val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()

      //Si vemos ciertos items ya antes de llegar al fondo, hacemos el cargue de la siguiente página
      if (totalItemCount - (firstVisibleItem + visibleItemCount) < DEFAULT_BOTTOM_VISIBLE_NUM_ITEMS_THRESHOLD) {
        // Example: with 20 items, the first visible at 10 and 7 visible, 3 remain below. That is
        // under the threshold of 4, so loading starts. This can fire on every later scroll event
        // while near the end.
        onLoadMore()
      }
    }
  }

  abstract fun onLoadMore()

  companion object {
    private const val DEFAULT_BOTTOM_VISIBLE_NUM_ITEMS_THRESHOLD = 4
  }
}
