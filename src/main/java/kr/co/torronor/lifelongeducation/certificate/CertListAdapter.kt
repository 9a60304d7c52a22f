/*
 * Shows Cert values in a RecyclerView, one data-bound row each, and passes a tapped row's Cert to
 * the itemClick function given at construction. Assigning items redraws the list, and
 * onBindViewHolder gives each holder the Cert at its position.
 */
package kr.co.torronor.lifelongeducation.certificate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kr.co.torronor.lifelongeducation.certificate.vo.Cert
import kr.co.torronor.lifelongeducation.databinding.RowCertificateBinding

class CertListAdapter(private val itemClick: (Cert) -> Unit) :
    RecyclerView.Adapter<CertListAdapter.ViewHolder>() {
    var items: List<Cert> = arrayListOf()
        set(value) {
            field = value
            // Every assignment refreshes all rows, even when the same list is set again, because
            // no per-item difference is computed.
            notifyDataSetChanged()
        }

    inner class ViewHolder(private val binding: RowCertificateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Cert) {
            itemView.setOnClickListener { itemClick(item) }
            binding.item = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertListAdapter.ViewHolder {
        val binding = RowCertificateBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CertListAdapter.ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
