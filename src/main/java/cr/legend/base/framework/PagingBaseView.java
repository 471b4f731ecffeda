package cr.legend.base.framework;

/**
 * The Base View for MVP pattern for views that support paging scenarios.
 */
public interface PagingBaseView extends BaseView {

}
