/*
 * Lists the app's own signing certificates as Base64-encoded digests. On API 28 and later it reads
 * SigningInfo, using apkContentsSigners when there are several signers and
 * signingCertificateHistory otherwise. Earlier versions read the signatures array instead. Each
 * certificate is hashed separately, and any exception yields an empty list.
 */
package kr.co.torronor.lifelongeducation.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.security.MessageDigest

class SigningKeyProvider {

    fun signatureList(context: Context): List<String> {
        val pm: PackageManager = context.packageManager
        val packageNm: String = context.packageName

        try {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = pm.getPackageInfo(packageNm, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = packageInfo.signingInfo
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners.map {
                        // A new MessageDigest is made for each certificate, so no digest state
                        // carries over between entries.
                        val md = MessageDigest.getInstance(ALGORITHM)
                        md.update(it.toByteArray())
                        val digest = md.digest()
                        bytesToSignature(digest)
                    }
                } else {
                    signingInfo.signingCertificateHistory.map {
                        val md = MessageDigest.getInstance(ALGORITHM)
                        md.update(it.toByteArray())
                        val digest = md.digest()
                        bytesToSignature(digest)
                    }
                }
            } else {
                val packageInfo = pm.getPackageInfo(packageNm, PackageManager.GET_SIGNATURES)
                packageInfo.signatures.map {
                    val md = MessageDigest.getInstance(ALGORITHM)
                    md.update(it.toByteArray())
                    val digest = md.digest()
                    bytesToSignature(digest)
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing package or an unknown algorithm, returns an empty
            // list, the same result as having no signers.
            return emptyList()
        }
    }

    /**
     * Base64.DEFAULT ends the output with a newline, so a 20-byte digest becomes 28 characters
     * followed by "\n".
     */
    private fun bytesToSignature(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.DEFAULT)

    companion object {
        // "SHA" is the standard Java alias for SHA-1, which gives a 20-byte digest.
        const val ALGORITHM = "SHA"
    }
}
