package kr.co.torronor.lifelongeducation.certificate

import android.content.Context
import android.os.Environment

/**
 * Context에 newCertiPath, oldCertPath 확장 프로퍼티 추가
 */
val Context.newCertiPath: String
    get() = "${getExternalFilesDir(null)}/NPKI/"
/**
 * This is the NPKI folder on shared storage, beside the app-specific one above. Both end in a
 * slash, so a file name can be appended directly.
 */
val Context.oldCertPath: String
    get() = "${Environment.getExternalStorageDirectory()}/NPKI/"
