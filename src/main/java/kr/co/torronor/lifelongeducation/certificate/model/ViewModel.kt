/*
 * Confirms the password for a PKCS#12 bundle and stores the bundle's contents as separate files on
 * disk. onPasswordConfirm reads the trimmed password, loads certAuth.pkcs12byte and takes key
 * entries 0 and 1 with their certificates, plus the CA bundle. It saves each non-null part under a
 * folder built from the signing certificate's organisation and subject DN. The outcome goes to the
 * callback: onResponse on success, or onFailure with a message chosen by exception type.
 */
package kr.co.torronor.lifelongeducation.certificate.model

import android.content.Context
import androidx.databinding.ObservableField
import com.kica.android.util.CommonUtil
import com.sg.openews.api.SGAPI
import com.sg.openews.api.crypto.SGFile
import com.sg.openews.api.exception.SGCertificateException
import com.sg.openews.api.exception.SGCryptoException
import com.sg.openews.api.pkcs12.SGPKCS12
import com.sg.openews.api.pkcs12.SGPKCS12Exception
import java.io.File
import java.io.IOException
import kr.co.torronor.lifelongeducation.R
import kr.co.torronor.lifelongeducation.certificate.newCertiPath
import kr.co.torronor.lifelongeducation.certificate.vo.CertificationAuth

open class ViewModel : androidx.lifecycle.ViewModel() {

    /**
     * Runs at construction, so it always comes before any onPasswordConfirm call on this instance.
     */
    init {
        SGAPI.init()
    }
    // 비밀번호
    val password = ObservableField<String>("")

    // 비밀번호 확인
    fun onPasswordConfirm(context: Context, certAuth: CertificationAuth, callback: ResponseCallback<*>) {

        // A null field counts as empty, and surrounding spaces are dropped, so "  " is treated as
        // no password.
        val password = password.get()?.trim() ?: ""
        // 비밀번호를 입력하지 않았을 경우
        if (password.isEmpty()) {
            // The message travels only inside the throwable; the message argument stays null here.
            callback.onFailure(throwable = Throwable("패스워드를 입력해주세요."))
            return
        }

        // 비밀번호 확인
        val pkcs12Bytes = certAuth.pkcs12byte
        try {
            val pk: SGPKCS12 = SGPKCS12()

            // PKCS12 파일 로드
            pk.load(pkcs12Bytes, password)

            //서명용 개인키
            val signPriKey = pk.getPrivateKeyBytes(0, password)
            //서명용 인증서 정보
            val signCert = pk.getCertificate(0)

            //암호화용 개인키
            val keyPriKey = pk.getPrivateKeyBytes(1, password)
            //암호화용 인증서 정보
            val keyCert = pk.getCertificate(1)

            val caPubs = pk.getCaPubs()

            val subjectDN = signCert.subjectDN

            val orgName = CommonUtil.getOrgName(subjectDN)

            // Gives <base><org>/USER/<subjectDN>/; the trailing slash lets the file names below be
            // appended directly.
            val certPath = "${context.newCertiPath}${orgName}/USER/$subjectDN/"


            val certStore = File(certPath)
            // 폴더가 없을 경우 폴더를 새로 생성한다.
            if(!certStore.exists()){
                certStore.mkdirs()
            }

            //파일로 인증서 파일들을 저장한다.
            if (signPriKey != null) SGFile.writeBytes(signPriKey, "${certPath}signPri.key")
            if (signCert != null) SGFile.writeBytes(signCert.encoded, "${certPath}signCert.der")
            if (keyPriKey != null) SGFile.writeBytes(keyPriKey, "${certPath}kmPri.key")
            if (keyCert != null) SGFile.writeBytes(keyCert.encoded, "${certPath}kmCert.der")
            if (caPubs != null) SGFile.writeBytes(caPubs, "${certPath}CaPubs")

            // Reached only if loading and every write succeed; any exception above skips it.
            callback.onResponse(null)
        } catch (e: SGCryptoException) {
            // SGPKCS12Exception and SGCertificateException share error_02, IOException gets
            // error_03, and any other exception is passed on with no message.
            callback.onFailure(context.getString(R.string.error_01), e)
        } catch (e: SGPKCS12Exception) {
            callback.onFailure(context.getString(R.string.error_02), e)
        } catch (e: SGCertificateException) {
            callback.onFailure(context.getString(R.string.error_02), e)
        } catch (e: IOException) {
            callback.onFailure(context.getString(R.string.error_03), e)
        } catch (e: Exception) {
            callback.onFailure(throwable = e)
        }
    }



}
