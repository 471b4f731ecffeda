/*
 * Generic holder for an API result: either a parsed error model or a payload of type T, both
 * nullable.
 */
package es.dravafen.android.base

import es.dravafen.android.data.model.ValenciaErrorModel

class BaseResponse<T> {

    var error: ValenciaErrorModel? = null
    var data: T? = null

}
