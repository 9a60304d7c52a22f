/*
 * Reports an outcome: onResponse with optional data, or onFailure with a throwable.
 */
package kr.co.torronor.lifelongeducation.certificate.model

/**
 * 콜백
 */
interface ResponseCallback<T> {
    fun onResponse(data: T? = null)
    fun onFailure(message: String? = null, throwable: Throwable)
}
