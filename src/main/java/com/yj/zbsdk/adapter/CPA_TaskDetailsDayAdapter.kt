/*
 * Fills a list of per-day step rows, where each row holds three alternative frames and, for every
 * handled status, shows exactly one of them. The caller passes the list in at construction, and
 * addData and setList change that same list and redraw all rows. onBindViewHolder looks up every
 * child view on each bind. It matches the record's status to a frame and an optional status icon,
 * then writes the date, total price, a unit from getUnit and a supply-price note into that frame's
 * own text views. The three frames follow one pattern but use separate view ids, so each status
 * group fills its own set.
 */
package com.yj.zbsdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yj.zbsdk.R
import com.yj.zbsdk.data.cpa_taskdetails.TaskDaySteps

class CPA_TaskDetailsDayAdapter(
    var context: Context,
    var datas: MutableList<TaskDaySteps>
) :
    RecyclerView.Adapter<CPA_TaskDetailsDayAdapter.MyViewHolder>() {
    /**
     * Inside this method the parameter shadows the property, so this.datas is the adapter's list
     * and datas is the incoming items.
     */
    fun addData(datas: List<TaskDaySteps>) {
        this.datas!!.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas!!.size
    }

    /**
     * Replaces the contents in place instead of swapping the reference, so the list handed to the
     * constructor changes as well.
     */
    fun setList(datas: List<TaskDaySteps>) {
        this.datas!!.clear()
        this.datas!!.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.cpa_item_day, parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // MyViewHolder caches nothing, so all sixteen views are looked up on every bind. The item
        // layout must contain each id, because a missing one returns null and assigning that to
        // these non-null types throws.
        var mFl1: FrameLayout = holder.itemView.findViewById<FrameLayout>(R.id.fl1)
        var mFl2: FrameLayout = holder.itemView.findViewById<FrameLayout>(R.id.fl2)
        var mFl3: FrameLayout = holder.itemView.findViewById<FrameLayout>(R.id.fl3)
        var mIvStatus: ImageView = holder.itemView.findViewById<ImageView>(R.id.iv_status)
        var mTv1TotalPrice: TextView = holder.itemView.findViewById<TextView>(R.id.tv1_total_price)
        var mTv1TotalUnit: TextView = holder.itemView.findViewById<TextView>(R.id.tv1_total_unit)
        var mTv1SupplyPrice: TextView = holder.itemView.findViewById<TextView>(R.id.tv1_supply_price)
        var mTv1Date: TextView = holder.itemView.findViewById<TextView>(R.id.tv1_date)
        var mTv2TotalPrice: TextView = holder.itemView.findViewById<TextView>(R.id.tv2_total_price)
        var mTv2TotalUnit: TextView = holder.itemView.findViewById<TextView>(R.id.tv2_total_unit)
        var mTv2SupplyPrice: TextView = holder.itemView.findViewById<TextView>(R.id.tv2_supply_price)
        var mTv2Date: TextView = holder.itemView.findViewById<TextView>(R.id.tv2_date)
        var mTv3TotalPrice: TextView = holder.itemView.findViewById<TextView>(R.id.tv3_total_price)
        var mTv3TotalUnit: TextView = holder.itemView.findViewById<TextView>(R.id.tv3_total_unit)
        var mTv3SupplyPrice: TextView = holder.itemView.findViewById<TextView>(R.id.tv3_supply_price)
        var mTv3Date: TextView = holder.itemView.findViewById<TextView>(R.id.tv3_date)

        // Statuses fall into three groups: 0, 2 and 1001 use frame 1 with no icon, 1 and 1000 use
        // frame 2, and 7, 12 and 8 use frame 3, each with its own icon. Every branch sets all
        // three frames and the icon's visibility, so a recycled row drops the previous status's
        // look. A status outside these eight values matches no branch, and the row keeps whatever
        // the last bind set.
        when (datas!!.get(position).status) {
            0, 2, 1001 -> {
                mFl1.visibility = View.VISIBLE
                mFl2.visibility = View.GONE
                mFl3.visibility = View.GONE
                // Hiding the icon here clears one left behind by a recycled frame 2 or frame 3
                // row.
                mIvStatus.visibility = View.GONE
                // The date and total price are shown as the strings they arrive in. The unit
                // beside the price follows is_coin, as the supply note does.
                mTv1Date.text = datas!!.get(position).date
                mTv1TotalPrice.text = datas!!.get(position).total_price
                mTv1TotalUnit.setText(getUnit(datas!!.get(position).is_coin))
                // Only the exact string "0" hides the note, so "0.00" would still show it. With
                // supply_price "3" the text is "含3红包券" when is_coin is 1 and "含3元红包券" otherwise.
                if (datas!!.get(position).supply_price != "0") {
                    mTv1SupplyPrice.visibility = View.VISIBLE
                    if (datas!!.get(position).is_coin == 1) {
                        mTv1SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "红包券"
                    } else {
                        mTv1SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "元红包券"
                    }
                } else {
                    mTv1SupplyPrice.visibility = View.GONE
                }
            }

            // Shares frame 2 and its fields with status 1000; only the icon resource differs.
            1 -> {
                mFl1.visibility = View.GONE
                mFl2.visibility = View.VISIBLE
                mFl3.visibility = View.GONE
                mIvStatus.visibility = View.VISIBLE
                // The icon is applied as the view's background rather than its image source, so
                // the drawable is stretched to the view's bounds.
                mIvStatus.setBackgroundResource(R.mipmap.cpa_detail_day_status_dsh)
                mTv2Date.text = datas!!.get(position).date
                mTv2TotalPrice.text = datas!!.get(position).total_price
                mTv2TotalUnit.setText(getUnit(datas!!.get(position).is_coin))
                if (datas!!.get(position).supply_price != "0") {
                    mTv2SupplyPrice.visibility = View.VISIBLE
                    if (datas!!.get(position).is_coin == 1) {
                        mTv2SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "红包券"
                    } else {
                        mTv2SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "元红包券"
                    }
                } else {
                    mTv2SupplyPrice.visibility = View.GONE
                }
            }

            // Same frame, fields and supply-price rule as status 1, with the
            // cpa_detail_day_status_dks icon instead.
            1000 -> {
                mFl1.visibility = View.GONE
                mFl2.visibility = View.VISIBLE
                mFl3.visibility = View.GONE
                mIvStatus.visibility = View.VISIBLE
                mIvStatus.setBackgroundResource(R.mipmap.cpa_detail_day_status_dks)
                mTv2Date.text = datas!!.get(position).date
                mTv2TotalPrice.text = datas!!.get(position).total_price
                mTv2TotalUnit.setText(getUnit(datas!!.get(position).is_coin))
                if (datas!!.get(position).supply_price != "0") {
                    mTv2SupplyPrice.visibility = View.VISIBLE
                    if (datas!!.get(position).is_coin == 1) {
                        mTv2SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "红包券"
                    } else {
                        mTv2SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "元红包券"
                    }
                } else {
                    mTv2SupplyPrice.visibility = View.GONE
                }
            }

            // Statuses 7, 12 and 8 all fill frame 3 and differ only in the icon resource they set.
            7 -> {
                mFl1.visibility = View.GONE
                mFl2.visibility = View.GONE
                mFl3.visibility = View.VISIBLE
                mIvStatus.visibility = View.VISIBLE
                mIvStatus.setBackgroundResource(R.mipmap.cpa_detail_day_status_ysb)
                mTv3Date.text = datas!!.get(position).date
                mTv3TotalPrice.text = datas!!.get(position).total_price
                mTv3TotalUnit.setText(getUnit(datas!!.get(position).is_coin))
                if (datas!!.get(position).supply_price != "0") {
                    mTv3SupplyPrice.visibility = View.VISIBLE
                    if (datas!!.get(position).is_coin == 1) {
                        mTv3SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "红包券"
                    } else {
                        mTv3SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "元红包券"
                    }
                } else {
                    mTv3SupplyPrice.visibility = View.GONE
                }
            }

            12 -> {
                mFl1.visibility = View.GONE
                mFl2.visibility = View.GONE
                mFl3.visibility = View.VISIBLE
                mIvStatus.visibility = View.VISIBLE
                mIvStatus.setBackgroundResource(R.mipmap.cpa_detail_day_status_ywc)
                mTv3Date.text = datas!!.get(position).date
                mTv3TotalPrice.text = datas!!.get(position).total_price
                mTv3TotalUnit.setText(getUnit(datas!!.get(position).is_coin))
                if (datas!!.get(position).supply_price != "0") {
                    mTv3SupplyPrice.visibility = View.VISIBLE
                    if (datas!!.get(position).is_coin == 1) {
                        mTv3SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "红包券"
                    } else {
                        mTv3SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "元红包券"
                    }
                } else {
                    mTv3SupplyPrice.visibility = View.GONE
                }
            }

            // Last handled case: the frame, fields and supply-price rule match statuses 7 and 12.
            8 -> {
                mFl1.visibility = View.GONE
                mFl2.visibility = View.GONE
                mFl3.visibility = View.VISIBLE
                mIvStatus.visibility = View.VISIBLE
                mIvStatus.setBackgroundResource(R.mipmap.cpa_detail_day_status_ygq)
                mTv3Date.text = datas!!.get(position).date
                mTv3TotalPrice.text = datas!!.get(position).total_price
                mTv3TotalUnit.setText(getUnit(datas!!.get(position).is_coin))
                if (datas!!.get(position).supply_price != "0") {
                    mTv3SupplyPrice.visibility = View.VISIBLE
                    if (datas!!.get(position).is_coin == 1) {
                        mTv3SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "红包券"
                    } else {
                        mTv3SupplyPrice.text =
                            "含" + datas!!.get(position).supply_price + "元红包券"
                    }
                } else {
                    mTv3SupplyPrice.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns "币" only when is_coin is exactly 1. A value of 0, 2 or anything else gives "元".
     */
    fun getUnit(is_coin: Int): String {
        var unit = ""
        unit = if (is_coin == 1) {
            "币"
        } else {
            "元"
        }
        return unit
    }

    /**
     * Holds no view references, which is why onBindViewHolder repeats every lookup.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
