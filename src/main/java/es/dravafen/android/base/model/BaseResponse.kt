/*
 * Holds either a nullable payload of type T or a nullable error model.
 */
package es.dravafen.android.base.model

class BaseResponse<T> {

    var data: T? = null

    var error: ValenciaErrorModel? = null
}
