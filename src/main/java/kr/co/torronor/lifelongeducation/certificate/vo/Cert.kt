/*
 * Serializable certificate entry whose equality and hash use only name and certOrg. Entries that
 * differ only in date or path therefore count as duplicates in sets and maps.
 */
package kr.co.torronor.lifelongeducation.certificate.vo

import java.io.Serializable

data class Cert(
    val name: String,
    val certOrg: String,
    val certLastDate: String,
    val certPath: String
): Serializable
{
    // 이름과 발급기관만으로 동일 여부를 판단한다.
    override fun hashCode(): Int = name.hashCode() * 31 + certOrg.hashCode()

    override fun equals(other: Any?): Boolean =
        when (other) {
            is Cert -> name == other.name && certOrg == other.certOrg
            else -> false
        }
}
