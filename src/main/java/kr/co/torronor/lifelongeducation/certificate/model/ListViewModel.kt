/*
 * Lists the device's stored certificates for display. fetchCertificationItems runs on the IO
 * dispatcher inside viewModelScope. It uses fetchFiles to collect user certificate folders under
 * two storage roots, loads each folder into one CertinfoList, and turns each unexpired, distinct
 * entry into a Cert. The list then goes to the callback's onResponse on the main thread, and any
 * thrown error goes to onFailure through the exception handler.
 */
package kr.co.torronor.lifelongeducation.certificate.model

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.kica.android.util.CertSet
import com.kica.android.util.CertinfoList
import com.kica.android.util.CommonUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.torronor.lifelongeducation.certificate.newCertiPath
import kr.co.torronor.lifelongeducation.certificate.oldCertPath
import kr.co.torronor.lifelongeducation.certificate.vo.Cert

class ListViewModel : ViewModel() {
    fun fetchCertificationItems(
        context: Context, callback: ResponseCallback<List<Cert>>
    ) {
        // A failure is reported on the main thread; a fetch cancelled because the screen has gone
        // (its view model cleared) reports nothing.
        val reportFailure = CoroutineExceptionHandler { _, th ->
            viewModelScope.launch { callback.onFailure(throwable = th) }
        }
        // The IO dispatcher keeps folder listing and certificate parsing off the main thread, and
        // an exception from the async block also reaches the reportFailure handler.
        viewModelScope.launch(Dispatchers.IO + reportFailure) {
            val asyncItems = async {
                val items = arrayListOf<Cert>()
                val certinfoList = CertinfoList()
                certinfoList.setAllowOid(
                    arrayOf(
                        "1.2.410.200004.5.2.1.2",
                        "1.2.410.200004.5.1.1.5",
                        "1.2.410.200005.1.1.1",
                        "1.2.410.200004.5.3.1.9",
                        "1.2.410.200004.5.4.1.1",
                        "1.2.410.200012.1.1.1",
                        "1.2.410.200004.2.2"
                    )
                )

                val oldFile = File(context.oldCertPath)
                val newFile = File(context.newCertiPath)
                // Old-path folders are loaded before new-path ones, so old-path certificates are
                // added to certSetList first.
                val oldCertFolderList = fetchFiles(oldFile)
                val newCertFolderList = fetchFiles(newFile)

                with(certinfoList) {
                    for (oldCertFolder in oldCertFolderList) {
                        loadAppCert(oldCertFolder)
                    }

                    for (newCertFolder in newCertFolderList) {
                        loadAppCert(newCertFolder)
                    }

                    // Keep only unexpired certificates, skipping duplicates
                    for (certSet in certSetList) {
                        if (isDateValid(certSet)) {
                            Cert(
                                name = CommonUtil.getName(certSet.subjectDN),
                                certOrg = CommonUtil.getCertOrg(certSet.subjectDN),
                                certLastDate = CommonUtil.getLastDate(certSet.notAfter),
                                certPath = certSet.certPath
                            ).also {
                                // Duplicates are judged by Cert's equals, and the first equal Cert
                                // met is the one kept.
                                if (items.contains(it).not()) {
                                    items.add(it)
                                }
                            }
                        }
                    }
                }

                items
            }

            // The result is delivered on the main thread, so the callback may touch UI directly.
            withContext(Dispatchers.Main) {
                callback.onResponse(asyncItems.await())
            }
        }
    }

    private fun isDateValid(certSet: CertSet): Boolean {
        // notAfter must be fourteen digits (year, month, day, hour, minute, second) read in the
        // default time zone. Text that can't be parsed throws, which fails the whole fetch through
        // reportFailure.
        val inpDate = SimpleDateFormat("yyyyMMddHHmmss").parse(certSet.notAfter)
        val now = Calendar.getInstance().time
        // The comparison is strict, so a certificate whose expiry equals the current instant is
        // dropped.
        return now.before(inpDate)
    }

    // Collects "<dir>/<uid>/USER/<name>/" paths; a USER folder that can't be listed adds none
    private fun fetchFiles(uidFolderPath: File): List<String> {
        val fileList = arrayListOf<String>()
        if (uidFolderPath.exists()) {
            // Every child of the root is tried as a uid folder, and list() returning null (not a
            // directory, or an I/O error) adds nothing.
            uidFolderPath.list()?.forEach {
                val file = File("${uidFolderPath.absolutePath}/${it}/USER/")
                if (file.exists()) {
                    file.list()?.forEach {
                        fileList.add("${file.absolutePath}/${it}/")
                    }
                }
            }
        }
        // A missing root gives an empty list, so the loading loops do nothing.
        return fileList
    }
}
