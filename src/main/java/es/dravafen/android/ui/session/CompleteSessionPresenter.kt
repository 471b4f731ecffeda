/*
 * Ties the session-completion view to BasePresenter without adding any behavior.
 */
package es.dravafen.android.ui.session

import android.content.Context

import cr.legend.base.framework.BasePresenter

class CompleteSessionPresenter constructor(ctx: Context, view: CompleteSessionContract.View) : BasePresenter(ctx, view), CompleteSessionContract.Presenter
