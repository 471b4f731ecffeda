/*
 * Concrete presenter that passes its context and view to BasePresenter and adds no behaviour of
 * its own.
 */
package es.dravafen.android.base

import android.content.Context
import cr.legend.base.framework.BasePresenter

class VCFBasePresenter(ctx: Context, view: VCFBaseContract.View) :
    BasePresenter(ctx, view),
    VCFBaseContract.Presenter
